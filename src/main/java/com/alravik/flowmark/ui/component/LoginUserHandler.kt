/*
 * After login, shows the returned username on the login button, then refreshes the price and
 * account sections.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.data.user.UserInfo

internal class LoginUserHandler(
    private val dialog: ProIntroSheetDialog
) : (UserInfo) -> Unit {
    override fun invoke(res: UserInfo) {
        dialog.binding.btnLogin.text = res.username
        dialog.refreshPriceUi()
        dialog.refreshAccountUi()
    }
}
