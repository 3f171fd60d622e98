/*
 * Tries to restore a purchase by querying the payment status and the pending order saved under the
 * user name. If both are found, the response is handled like a successful payment. Otherwise a
 * failure event is recorded and a toast shown.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.R
import com.alravik.flowmark.util.ChannelUtil
import com.alravik.flowmark.util.pay.AliPayUtil
import com.alravik.flowmark.util.pay.AlipayQueryUtil
import com.alravik.flowmark.util.pay.PendingOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.alravik.flowmark.util.showAppToast

internal suspend fun restorePurchase(userName: String?, dialog: ProIntroSheetDialog) {
    val response = AlipayQueryUtil.queryPaymentStatus()
    // Nothing to restore without a user name
    val queryId = userName?.takeIf { it.isNotBlank() } ?: return
    val pending = PendingOrder.getOrder(queryId)
    withContext(Dispatchers.Main) {
        // Both parts are needed, because the query response supplies the payment result while the
        // pending order supplies the plan type and amount.
        if (response != null && pending != null) {
            ChannelUtil.recordEventWithValue(dialog.activity, "RestoryPay", "ok")
            AliPayUtil.handlePayResult(
                context = dialog.activity,
                payResult = response,
                proType = pending.proType,
                money = pending.money,
                loginViewModel = dialog.loginViewModel
            )
        } else {
            ChannelUtil.recordEventWithValue(dialog.activity, "RestoryPay", "fail")
            showAppToast(R.string.pro_restore_fail)
        }
    }
}
