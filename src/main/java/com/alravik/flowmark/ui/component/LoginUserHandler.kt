package com.alravik.flowmark.ui.component

import com.alravik.flowmark.data.user.UserInfo

private class LoginUserHandler(
    private val dialog: ProIntroSheetDialog
) : (UserInfo) -> Unit {
    override fun invoke(res: UserInfo) {
        dialog.binding.btnLogin.text = res.username
        refreshPriceUiOf(dialog)
        refreshAccountUiOf(dialog)
    }
}
