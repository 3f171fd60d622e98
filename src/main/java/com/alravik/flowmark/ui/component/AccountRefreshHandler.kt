/*
 * Callback that ignores the received UserInfo and redraws the dialog's price section, then its
 * account section.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.data.user.UserInfo

internal class AccountRefreshHandler(
    private val dialog: ProIntroSheetDialog
) : (UserInfo) -> Unit {
    override fun invoke(it: UserInfo) {
        dialog.refreshPriceUi()
        dialog.refreshAccountUi()
    }
}
