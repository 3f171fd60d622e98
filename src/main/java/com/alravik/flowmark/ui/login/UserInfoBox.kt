/*
 * Wraps one UserInfo in a data class, so equality, hashing and copy all follow that single value.
 */
package com.alravik.flowmark.ui.login

import com.alravik.flowmark.data.user.UserInfo

data class UserInfoBox(val userInfo: UserInfo)
