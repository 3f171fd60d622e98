/*
 * Login form validation state: optional Int errors per field plus overall validity.
 */
package com.alravik.flowmark.ui.login

data class LoginFormState(
    val usernameError: Int? = null,
    val passwordError: Int? = null, val isDataValid: Boolean = false
)
