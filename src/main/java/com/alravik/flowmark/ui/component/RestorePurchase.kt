package com.alravik.flowmark.ui.component

import com.alravik.flowmark.R
import com.alravik.flowmark.util.ChannelUtil
import com.alravik.flowmark.util.pay.AliPayUtil
import com.alravik.flowmark.util.pay.AlipayQueryUtil
import com.alravik.flowmark.util.pay.PendingOrder
import com.alravik.flowmark.util.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun restorePurchase(userName: String?, dialog: ProIntroSheetDialog) {
    val response = AlipayQueryUtil.queryPaymentStatus()
    // Nothing to restore without a user name
    val queryId = userName?.takeIf { it.isNotBlank() } ?: return
    val pending = PendingOrder.parse(queryId)
    withContext(Dispatchers.Main) {
        if (response != null && pending != null) {
            ChannelUtil.recordEventWithValue(dialog.activity, "RestoryPay", "ok")
            AliPayUtil.handlePayResult(
                activity = dialog.activity,
                result = response,
                authId = pending.proType,
                price = pending.money,
                loginViewModel = dialog.loginViewModel
            )
        } else {
            ChannelUtil.recordEventWithValue(dialog.activity, "RestoryPay", "fail")
            showToast(R.string.pro_restore_fail)
        }
    }
}
