package com.alravik.flowmark.ui.login

import com.alravik.flowmark.data.user.UserInfo

/**
 * Authentication result : success (user details) or error message.
 */
data class LoginResult(
    val success: UserInfo? = null,
    val error: String? = null
)
