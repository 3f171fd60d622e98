/*
 * Shows a non-cancelable sign-in dialog that sends the user's input to a LoginViewModel and
 * updates itself from the view model's LiveData. Each edit sends both fields to loginDataChanged.
 * The form state that comes back enables the login button and sets field errors. A login result
 * hides the spinner and either toasts the error or welcomes the user, calls onSuccess and
 * dismisses. show() attaches both observers with observeForever, and every dismissal detaches
 * them.
 */
package com.alravik.flowmark.ui.login

import android.content.Context
import android.content.DialogInterface
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.alravik.flowmark.R
import com.alravik.flowmark.data.user.UserInfo
import com.alravik.flowmark.databinding.DialogLoginBinding
import com.alravik.flowmark.util.ChannelUtil
import com.alravik.flowmark.util.MMKVConstants
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.alravik.flowmark.util.addAfterTextChangedListener
import com.alravik.flowmark.util.showAppToast

class LoginDialog(
    private val context: Context,
    private val viewModel: LoginViewModel,
    private val onSuccess: ((success: UserInfo) -> Unit)? = null,
) {

    /**
     * Inflated without a parent so that init can hand the root view to the dialog builder.
     */
    private val binding = DialogLoginBinding.inflate(LayoutInflater.from(context))
    private val loginFormStateObserver = Observer<LoginFormState> { onLoginFormStateChanged(it) }
    private val loginResultObserver = Observer<LoginResult> { onLoginResultChanged(it) }
    /**
     * Set when a login is requested; cleared on show, on dismiss and when a result is handled, so
     * only results that follow a request in the current showing are acted on.
     */
    private var loginPending = false

    private lateinit var dialog: AlertDialog

    init {
        // The buttons get null listeners here. The neutral button gets its real handlers in
        // onDialogShow, because getButton has no view to return until the dialog is shown.
        val dialog: AlertDialog = MaterialAlertDialogBuilder(context)
            .setView(binding.root)
            .setCancelable(false)
            .setTitle(R.string.action_sign_in)
            .setNegativeButton(android.R.string.cancel, null)
            .setNeutralButton(R.string.forget_password, null)
            .create()
        dialog.setOnShowListener { onDialogShow(dialog, it) }
        dialog.setOnDismissListener { onDialogDismiss(it) }
        this.dialog = dialog
        initListeners()
        // The password is prefilled only when the saved-password preference is on.
        binding.username.setText(MMKVConstants.userEmail)
        if (MMKVConstants.cbSavePwd) binding.password.setText(MMKVConstants.pwd)
    }

    /**
     * 输入的用户名密码 状态改变通知
     */
    private fun onLoginFormStateChanged(loginState: LoginFormState) {
        // Errors are only ever set, never cleared here; a null error leaves the field's current
        // error in place.
        binding.login.isEnabled = loginState.isDataValid
        if (loginState.usernameError != null) {
            binding.username.error = binding.root.context.getString(loginState.usernameError)
        }
        if (loginState.passwordError != null) {
            binding.password.error = binding.root.context.getString(loginState.passwordError)
        }
    }

    /**
     * 登录结果通知
     */
    private fun onLoginResultChanged(loginResult: LoginResult) {
        // observeForever replays the current value at once, so a result left from an earlier
        // showing is ignored unless a login is pending.
        if (!loginPending) return
        loginPending = false
        binding.loading.visibility = View.GONE
        if (loginResult.error != null) showAppToast(loginResult.error)
        if (loginResult.success != null) {
            showWelcome(loginResult.success)
            onSuccess?.invoke(loginResult.success)
            dialog.dismiss()
        }
    }

    /**
     * 用户名密码 输入框改变监听
     */
    private fun initListeners() {
        binding.username.addAfterTextChangedListener {
            viewModel.loginDataChanged(
                binding.username.text.toString(), binding.password.text.toString()
            )
        }
        binding.password.addAfterTextChangedListener {
            viewModel.loginDataChanged(
                binding.username.text.toString(), binding.password.text.toString()
            )
        }
        // The keyboard's Done key starts a login only while the button is enabled. Returning false
        // lets the default editor action still run.
        binding.password.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE && binding.login.isEnabled) {
                loginPending = true
                binding.loading.visibility = View.VISIBLE
                ChannelUtil.recordEvent(binding.password.context, "LoginButton")
                viewModel.login(
                    binding.username.text.toString(),
                    binding.password.text.toString(),
                    binding.cbSavePwd.isChecked
                )
            }
            false
        }
        // Unlike the Done path, validity is not rechecked because a disabled button gets no
        // clicks.
        binding.login.setOnClickListener {
            loginPending = true
            binding.loading.visibility = View.VISIBLE
            ChannelUtil.recordEvent(context, "LoginButton")
            viewModel.login(
                binding.username.text.toString(),
                binding.password.text.toString(),
                binding.cbSavePwd.isChecked
            )
        }
        binding.pwdVisible.setOnClickListener {
            // Any transformation other than HideReturns counts as masked, so a tap from that state
            // reveals the text and the next tap masks it again.
            binding.password.transformationMethod =
                if (binding.password.transformationMethod is HideReturnsTransformationMethod) {
                    PasswordTransformationMethod.getInstance()
                } else {
                    HideReturnsTransformationMethod.getInstance()
                }
        }
    }

    private fun onDialogShow(dialog: AlertDialog, di: DialogInterface) {
        // Listeners put straight on the button view replace the dialog's own handler, so tapping
        // the neutral button does not dismiss the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
            .setOnClickListener { onForgetPasswordClick(it) }
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
            .setOnLongClickListener { onForgetPasswordLongClick(it) }
    }

    private fun onForgetPasswordClick(view: View) {
        showAppToast("长按重置密码")
    }

    private fun onForgetPasswordLongClick(view: View): Boolean {
        viewModel.sendEmailReset(binding.username.text.toString())
        // True consumes the long press, so no click toast follows the reset request.
        return true
    }

    private fun onDialogDismiss(di: DialogInterface) {
        // Runs for every way the dialog closes, so observers registered with observeForever never
        // outlive it.
        this.loginPending = false
        viewModel.loginFormState.removeObserver(loginFormStateObserver)
        viewModel.loginResult.removeObserver(loginResultObserver)
    }

    fun show() {
        loginPending = false
        // The observers are attached before the dialog is shown, so form state and results are
        // handled from the first frame.
        viewModel.loginFormState.observeForever(loginFormStateObserver)
        viewModel.loginResult.observeForever(loginResultObserver)
        dialog.show()
    }

    private fun showWelcome(info: UserInfo) {
        val welcome = "${binding.root.context.getString(R.string.welcome)} ${info.username}"
        Toast.makeText(binding.root.context, welcome, Toast.LENGTH_LONG).show()
    }
}
