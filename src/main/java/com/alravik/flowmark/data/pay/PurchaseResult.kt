/*
 * Represents a billing purchase outcome as either the returned purchases or a response code with a
 * readable message.
 */
package com.alravik.flowmark.data.pay

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.Purchase

sealed class PurchaseResult {
    data class Success(val purchases: List<Purchase>) : PurchaseResult()
    /**
     * Error(code) alone fills the message from getBillingResponseMessage; an explicit message
     * overrides it.
     */
    data class Error(
        val code: Int,
        val message: String = getBillingResponseMessage(code)
    ) : PurchaseResult()
}


/**
 * Codes not listed here, OK included, fall back to a text holding the raw number, e.g. 99 gives
 * "错误码：99".
 */
fun getBillingResponseMessage(responseCode: Int): String = when (responseCode) {
    BillingResponseCode.USER_CANCELED -> "用户取消"
    BillingResponseCode.SERVICE_UNAVAILABLE -> "服务不可用"
    BillingResponseCode.BILLING_UNAVAILABLE -> "支付功能不可用"
    BillingResponseCode.ITEM_UNAVAILABLE -> "商品不可用"
    BillingResponseCode.DEVELOPER_ERROR -> "开发者错误"
    BillingResponseCode.ERROR -> "未知错误"
    BillingResponseCode.ITEM_ALREADY_OWNED -> "已拥有该商品"
    BillingResponseCode.ITEM_NOT_OWNED -> "未拥有该商品"
    BillingResponseCode.SERVICE_DISCONNECTED -> "服务断开连接"
    BillingResponseCode.SERVICE_TIMEOUT -> "连接超时"
    BillingResponseCode.FEATURE_NOT_SUPPORTED -> "设备不支持该功能"
    else -> "错误码：$responseCode"
}
