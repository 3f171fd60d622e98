package com.alravik.flowmark.ui.component

import com.alravik.flowmark.data.user.UserInfo

private class AccountRefreshHandler(
    private val dialog: ProIntroSheetDialog
) : (UserInfo) -> Unit {
    override fun invoke(it: UserInfo) {
        refreshPriceUiOf(dialog)
        refreshAccountUiOf(dialog)
    }
}
