/*
 * Runs one Alipay payment for a pro plan. It builds an order id from the plan and user, then
 * starts the payment with the current formatted timestamp. It then switches to the main thread to
 * either pass a successful result to the shared pay-result handler or show a failure toast. Each
 * outcome is recorded as an analytics event with its status, while an exception only toasts and
 * logs.
 */
package com.alravik.flowmark.ui.component

import android.util.Log
import com.alravik.flowmark.R
import com.alravik.flowmark.util.ChannelUtil
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.pay.AliPayUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.alravik.flowmark.util.showAppToast

internal suspend fun payWithAliPay(
    userId: String,
    proType: String,
    dialog: ProIntroSheetDialog,
    money: String
) {
    val orderId = AliPayUtil.buildOrderId(proType, userId)
    val currentTimestamp = DateUtils.formatDateTime()
    try {
        val result = AliPayUtil.startAlipayPayment(dialog.activity, currentTimestamp, money, orderId, proType)
        // Toasts and the result handling run on the main thread, so the switch happens before
        // both.
        withContext(Dispatchers.Main) {
            // Result status "9000" is treated as a successful payment
            if (result.resultStatus == "9000") {
                AliPayUtil.handlePayResult(
                    context = dialog.activity,
                    payResult = result,
                    proType = proType,
                    money = money,
                    loginViewModel = dialog.loginViewModel
                )
                ChannelUtil.recordEventWithValue(dialog.activity, "AliPayResult", "9000")
            } else {
                showAppToast(R.string.pro_pay_fail)
                ChannelUtil.recordEventWithValue(dialog.activity, "AliPayResult", result.resultStatus)
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            showAppToast(R.string.pro_pay_fail)
            Log.e("666 aliPay error", e.toString())
        }
    }
}
