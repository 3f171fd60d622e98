package com.alravik.flowmark.ui.component

import android.util.Log
import com.alravik.flowmark.R
import com.alravik.flowmark.util.ChannelUtil
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.pay.AliPayUtil
import com.alravik.flowmark.util.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun payWithAliPay(
    userId: String,
    proType: String,
    dialog: ProIntroSheetDialog,
    money: String
) {
    val orderId = AliPayUtil.buildOrderId(proType, userId)
    val currentTimestamp = DateUtils.formatNowTimestamp()
    try {
        val result = AliPayUtil.pay(dialog.activity, currentTimestamp, money, orderId, proType)
        withContext(Dispatchers.Main) {
            // Result status "9000" is treated as a successful payment
            if (result.resultStatus == "9000") {
                AliPayUtil.handlePayResult(
                    activity = dialog.activity,
                    result = result,
                    authId = proType,
                    price = money,
                    loginViewModel = dialog.loginViewModel
                )
                ChannelUtil.recordEventWithValue(dialog.activity, "AliPayResult", "9000")
            } else {
                showToast(R.string.pro_pay_fail)
                ChannelUtil.recordEventWithValue(dialog.activity, "AliPayResult", result.resultStatus)
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            showToast(R.string.pro_pay_fail)
            Log.e("666 aliPay error", e.toString())
        }
    }
}
