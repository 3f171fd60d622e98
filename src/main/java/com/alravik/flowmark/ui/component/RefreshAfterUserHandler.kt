package com.alravik.flowmark.ui.component

import com.alravik.flowmark.data.user.UserInfo

private class RefreshAfterUserHandler(
    private val dialog: ProIntroSheetDialog
) : (UserInfo) -> Unit {
    override fun invoke(res: UserInfo) {
        refreshPriceUiOf(dialog)
        refreshAccountUiOf(dialog)
    }
}
