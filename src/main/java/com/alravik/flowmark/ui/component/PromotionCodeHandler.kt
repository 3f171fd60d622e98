/*
 * Looks up a promotion code, then publishes the returned user through the view model before
 * redrawing prices.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.util.ChannelUtil

internal class PromotionCodeHandler(
    private val dialog: ProIntroSheetDialog
) : (String) -> Unit {
    override fun invoke(code: String) {
        ChannelUtil.queryPromotion(code) { user ->
            dialog.loginViewModel.notifyUserUpdated(user)
            dialog.refreshPriceUi()
        }
    }
}
