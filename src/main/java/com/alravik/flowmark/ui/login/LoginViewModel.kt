/*
 * Handles sign-in, session restore and device management through the Bmob user SDK, and publishes
 * form validity and login outcomes as LiveData for the UI to observe. A manual login first tries
 * signUp and then falls back to loginService. loginService enforces the device limit, stamps the
 * user with device and backup fields, and saves them through updateUserInfo, which emits the
 * result. On startup loginDefault either reuses the cached session, re-checks it in the background
 * with verifyLoginStatus, or logs in silently with the credentials kept in MMKVConstants.
 * Persisted flags such as isManualLogout, cbSavePwd, lastLoginVerifyTime and needSyncVipAfterPay
 * steer these paths, and loginOut is the common exit that ends the session and emits an empty
 * LoginResult.
 */
package com.alravik.flowmark.ui.login

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FetchUserInfoListener
import cn.bmob.v3.listener.SaveListener
import cn.bmob.v3.listener.UpdateListener
import com.alravik.flowmark.App
import com.alravik.flowmark.R
import com.alravik.flowmark.data.user.UserInfo
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.ChannelUtil
import com.alravik.flowmark.util.DeviceUtil
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.pay.AliPayUtil
import kotlin.time.Duration.Companion.days
import com.alravik.flowmark.util.showAppToast

/**
 * Results are written with LiveData.value, which must happen on the main thread, so the public
 * methods and the SDK listeners that reach those writes are expected to run there.
 */
class LoginViewModel : ViewModel() {

    /**
     * The mutable backing field stays private so only this class emits form states; the UI reads
     * loginFormState.
     */
    private val _loginForm = MutableLiveData<LoginFormState>()
    val loginFormState: LiveData<LoginFormState> = _loginForm

    /**
     * A LoginResult holding a user means signed in, the empty LoginResult() comes from loginOut,
     * and one built with error carries a message to show.
     */
    private val _loginResult = MutableLiveData<LoginResult>()
    val loginResult: LiveData<LoginResult> = _loginResult

    /**
     * Returns false when there is no active network or its capabilities cannot be read. Otherwise
     * it reports the INTERNET capability, which does not prove the server is reachable.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = App.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }


    /**
     * Uses the entered address as both username and email and passes the user to singnEmail.
     * Credentials are saved before the asynchronous result is known.
     */
    fun login(username: String, password: String, savePwd: Boolean = true) {
        // Clearing the manual-logout flag re-enables the automatic re-login guards in loginDefault
        // and verifyLoginStatus.
        MMKVConstants.isManualLogout = false

        val userInfo = UserInfo()
        userInfo.username = username
        userInfo.email = username
        userInfo.password = password
        // pwd is separate from password and holds AliPayUtil.encrypt of the plain text;
        // loginService later copies it onto the logged-in user.
        userInfo.pwd = AliPayUtil.encrypt(password)


        singnEmail(userInfo)

        // When savePwd is false, only the checkbox flag changes and the old pwd and userEmail
        // remain, but the cbSavePwd guard then blocks silentLogin.
        MMKVConstants.cbSavePwd = savePwd
        if (savePwd) {
            MMKVConstants.pwd = password
            MMKVConstants.userEmail = username
        }
    }

    /**
     * Checks run in order and only the first failure is reported, so ("abc", "1") yields just
     * usernameError.
     */
    fun loginDataChanged(username: String, password: String) {
        if (!isUserNameValid(username)) {
            _loginForm.value = LoginFormState(usernameError = R.string.invalid_username)
        } else if (!isPasswordValid(password)) {
            _loginForm.value = LoginFormState(passwordError = R.string.invalid_password)
        } else {
            _loginForm.value = LoginFormState(isDataValid = true)
        }
    }

    /**
     * With a cached Bmob user, that user is emitted at once unless a VIP sync is pending or
     * verification is due. Without a session, it falls back to silentLogin only when the user did
     * not log out manually and saved credentials exist.
     */
    fun loginDefault() {
        if (BmobUser.isLogin()) {
            val currentUser = BmobUser.getCurrentUser(UserInfo::class.java)
            currentUser?.let {
                val currentTime = System.currentTimeMillis()
                val lastLoginTime = MMKVConstants.lastLoginVerifyTime
                val timeElapsed = currentTime - lastLoginTime
                // Verification is due when the clock moved backwards (negative elapsed), when more
                // than AppConfig.playCount days passed since the last good check, or when an
                // earlier offline call left verificationNeeded set; e.g. with playCount 7, a check
                // 8 days ago forces one.
                val needVerify = timeElapsed < 0 || timeElapsed > AppConfig.playCount.days.inWholeMilliseconds 
                        || MMKVConstants.verificationNeeded > 0L
                val needSync = MMKVConstants.needSyncVipAfterPay
                if (!needSync && !needVerify) {
                    _loginResult.value = LoginResult(currentUser)
                } else if (isNetworkAvailable()) {
                    // The 1.5-day value becomes the grace period that verifyLoginStatus allows
                    // when the fetch fails for reasons other than the handled codes.
                    verifyLoginStatus(currentUser!!, 1.5.days.inWholeMilliseconds)
                } else {
                    // Offline, the user is logged out only after playCount days plus 1.5 days with
                    // no pending VIP sync. Otherwise the current time goes into verificationNeeded
                    // so the next call verifies, and no LoginResult is emitted on that path.
                    if (timeElapsed > AppConfig.playCount.days.inWholeMilliseconds + 1.5.days.inWholeMilliseconds && !MMKVConstants.needSyncVipAfterPay) {
                        loginOut()
                    } else {
                        MMKVConstants.verificationNeeded = System.currentTimeMillis()
                    }
                }
            }
        } else if (!MMKVConstants.isManualLogout && MMKVConstants.cbSavePwd && MMKVConstants.userEmail.isNotBlank() && MMKVConstants.pwd.isNotBlank()) {
            // Same guard as in the 206 branch of verifyLoginStatus; both depend on the fields that
            // login stores.
            silentLogin(MMKVConstants.userEmail, MMKVConstants.pwd)
        }
    }

    /**
     * 验证登录状态（后台刷新会话）
     *
     * @param userCache 缓存的用户信息
     * @param gracePeriod 当 fetch 失败但网络可用时，允许继续使用缓存登录的超时宽限
     */
    private fun verifyLoginStatus(userCache: UserInfo, gracePeriod: Long) {
        // Fetches the server copy of the current user. Only the success branch resets the failure
        // state and the verification timestamp.
        BmobUser.fetchUserInfo(object : FetchUserInfoListener<UserInfo>() {
            override fun done(latestUser: UserInfo?, exception: BmobException?) {
                if (exception != null) {
                    "fetchUserInfo error: ${exception.message}"
                    // Clearing the password here also stops loginDefault from trying silentLogin
                    // with it afterwards.
                    if (exception.errorCode == 101) {
                        // 账户失效，清除本地密码
                        loginOut(clearPassword = true)
                    } else if (exception.errorCode == 206) {
                        // 会话 token 失效：清除旧 session，用本地保存的密码静默重新登录
                        if (BmobUser.isLogin()) BmobUser.logOut()
                        // Without usable saved credentials the user is logged out, but the stored
                        // values are not wiped.
                        if (!MMKVConstants.isManualLogout && MMKVConstants.cbSavePwd && MMKVConstants.userEmail.isNotBlank() && MMKVConstants.pwd.isNotBlank()) {
                            silentLogin(MMKVConstants.userEmail, MMKVConstants.pwd)
                        } else {
                            loginOut()
                        }
                    } else {
                        // 其他错误（网络波动等）：记录失败时间
                        MMKVConstants.lastFailedVerification = System.currentTimeMillis()
                        // 未超出宽限或支付后待同步时，保持当前缓存用户继续
                        val now = System.currentTimeMillis()
                        // Elapsed time counts from the last successful verification, not from this
                        // failure. With a 1.5-day grace, playCount+1 days keeps the cached session
                        // and playCount+2 days logs out, unless a VIP sync is pending.
                        val elapsed = now - MMKVConstants.lastLoginVerifyTime
                        if (elapsed <= AppConfig.playCount.days.inWholeMilliseconds + gracePeriod || MMKVConstants.needSyncVipAfterPay) {
                            // 允许继续使用缓存
                        } else {
                            loginOut()
                        }
                    }
                    // This early return keeps every error path away from the success handling
                    // below.
                    return
                }

                // 成功获取最新用户
                if (latestUser != null) {
                    // 重置失败相关状态
                    MMKVConstants.lastFailedVerification = 0L
                    MMKVConstants.verificationNeeded = 0L

                    // 更新最后验证时间
                    MMKVConstants.lastLoginVerifyTime = System.currentTimeMillis()
                    // A successful fetch serves as the post-payment sync, so the pending flag is
                    // dropped.
                    MMKVConstants.needSyncVipAfterPay = false

                    // 剔除设备检查（设备列表优先，退化 deviceId）
                    val devicesString = latestUser.devices
                    // A non-blank devices list decides through DeviceUtil.isCurrentDeviceNew.
                    // Otherwise both deviceId fields must be set and equal, and with no device
                    // data the device is allowed.
                    val isStillAllowed = if (!devicesString.isNullOrBlank()) {
                        DeviceUtil.isCurrentDeviceNew(latestUser.devices)
                    } else if (latestUser.deviceId.isNotBlank() && userCache.deviceId.isNotBlank()) {
                        latestUser.deviceId == userCache.deviceId
                    } else {
                        true
                    }

                    if (!isStillAllowed) {
                        // The saved password is cleared as well, so neither loginDefault nor
                        // silentLogin can sign the kicked device back in.
                        loginOut(R.string.login_device_kicked, clearPassword = true)
                        return
                    }

                    // 静默注册/刷新设备并更新云端字段
                    val deviceUtil = DeviceUtil
                    // The device is registered on the freshly fetched user before the write, and
                    // the result is emitted without waiting for the update.
                    latestUser.devices = deviceUtil.registerDevice(latestUser.devices)
                    latestUser.deviceId = deviceUtil.getDeviceId()
                    latestUser.update(object : UpdateListener() {
                        override fun done(e: BmobException?) {
                            // 忽略更新错误，不影响本地登录
                        }
                    })

                    // 使用最新的用户数据
                    _loginResult.value = LoginResult(latestUser)
                    // 强制刷新 VIP 缓存
                    VipManager.reset()
                } else {
                    // 未获取到用户，退出登录
                    loginOut()
                }
            }
        })
    }

    /**
     * Every failure path ends here. isManual marks a user-driven logout, which disables automatic
     * re-login. The toast and the empty LoginResult are emitted even when no session existed.
     */
    fun loginOut(msgId: Int = R.string.login_out, clearPassword: Boolean = false, isManual: Boolean = false, removeFromCloud: Boolean = true) {
        if (isManual) MMKVConstants.isManualLogout = true
        if (BmobUser.isLogin()) {
            val user = BmobUser.getCurrentUser(UserInfo::class.java)

            // 如果是手动退出且需要从云端剔除
            if (isManual && removeFromCloud && user != null && !user.objectId.isNullOrBlank()) {
                // Only a manual logout with removeFromCloud strips this device from the server
                // list. It sends just the devices field on a fresh UserInfo keyed by objectId, and
                // logOut does not wait for the result.
                val cleanedDevices = DeviceUtil.removeDevice(
                    user.devices,
                    DeviceUtil.getDeviceId()
                )
                val updateUser = UserInfo().apply { devices = cleanedDevices }
                updateUser.update(user.objectId, object : UpdateListener() {
                    override fun done(e: BmobException?) {}
                })
            }

            BmobUser.logOut()
        }
        // userEmail survives, but a blank pwd and false cbSavePwd are enough to fail the
        // silent-login guards.
        if (clearPassword) {
            MMKVConstants.pwd = ""
            MMKVConstants.cbSavePwd = false
        }
        showAppToast(msgId)
        _loginResult.value = LoginResult()
    }

    /**
     * 用户服务
     *
     * @param userInfo 登录用的用户信息
     */
    fun loginService(userInfo: UserInfo) {

        userInfo.toString()
        // On success, a device-limit rejection discards the session and saved password and emits
        // an error result. Otherwise the user gets the encrypted pwd, new backUp params, lastTime
        // and this device's registration, and updateUserInfo saves them and emits the result.
        userInfo.login(object : SaveListener<UserInfo>() {
            override fun done(currentUser: UserInfo?, ex: BmobException?) {

                if (ex == null && currentUser != null) {
                    // 判断当前设备是否还能登记到该用户
                    val allowedList = currentUser.devices
                    val deviceUtil = DeviceUtil
                    val can = deviceUtil.canRegisterDevice(allowedList)
                    // The rejection clears credentials directly instead of calling loginOut, so
                    // observers get an error result with the limit message rather than an empty
                    // one.
                    if (!can) {
                        // 设备数量已达上限，则退出
                        if (BmobUser.isLogin()) BmobUser.logOut()
                        MMKVConstants.pwd = ""
                        MMKVConstants.cbSavePwd = false
                        val msg = App.context.getString(R.string.login_device_limit_reached)
                        showAppToast(msg)
                        _loginResult.value =
                            LoginResult(
                                error = msg
                            )
                    } else {
                        // 保存数据
                        currentUser.pwd = userInfo.pwd // 重新保存数据
                        currentUser.backUp = AliPayUtil.buildPayParams() // 重新保存数据
                        currentUser.lastTime = System.currentTimeMillis()

                        // 同步设备列表（安全注册）
                        currentUser.deviceId = deviceUtil.getDeviceId()
                        currentUser.devices = deviceUtil.registerDevice(currentUser.devices)

                        currentUser.toString()

                        updateUserInfo(currentUser)
                    }
                } else {
                    ex.toString()
                    // Any failure, including a null user with no exception, ends in loginOut with
                    // the login_failed toast.
                    loginOut(R.string.login_failed)
                }
            }
        })

    }



    /**
     * Saves the changed fields, then re-fetches from the server. It emits the locally built
     * userInfo through UserInfoBox whatever e or u and ex turn out to be.
     */
    fun updateUserInfo(userInfo: UserInfo) {
        userInfo.update(object : UpdateListener() {
            override fun done(e: BmobException?) {
                BmobUser.fetchUserInfo(object : FetchUserInfoListener<UserInfo>() {
                    override fun done(u: UserInfo?, ex: BmobException?) {
                        val box = UserInfoBox(userInfo)
                        box.toString()
                        u.toString()
                        _loginResult.value = LoginResult(box.userInfo)

                    }


                })
            }
        })

    }


    /**
     * Lets other screens publish an already updated user to observers without a server call.
     */
    fun notifyUserUpdated(userInfo: UserInfo) {
        _loginResult.value = LoginResult(userInfo)
    }

    /**
     * 设备管理页打开时拉取当前用户最新字段，尽量保证设备列表一致；失败则用本地实例。
     * @param onDone 成功时回调最新用户，失败时回调本地用户，未登录时回调 null
     */
    fun refreshCurrentUserForDeviceList(onDone: (UserInfo?) -> Unit) {
        if (!BmobUser.isLogin()) {
            onDone.invoke(null)
            return
        }
        BmobUser.fetchUserInfo(object : FetchUserInfoListener<UserInfo>() {
            override fun done(latest: UserInfo?, e: BmobException?) {
                // On failure the cached local user goes to the callback and loginResult stays
                // unchanged; only a fresh server copy is also published.
                if (e != null || latest == null) {
                    onDone.invoke(BmobUser.getCurrentUser(UserInfo::class.java))
                    return
                }
                _loginResult.value = LoginResult(latest)
                onDone.invoke(latest)
            }
        })
    }

    /**
     * 从云端移除指定设备并回写最新用户，回调 (success, removedSelf)
     */
    fun removeDevice(targetDeviceId: String, onResult: (success: Boolean, removedSelf: Boolean) -> Unit) {
        val currentUser = BmobUser.getCurrentUser(UserInfo::class.java)
        if (currentUser == null || currentUser.objectId.isNullOrBlank()) {
            onResult.invoke(false, false)
            return
        }
        // The device is removed from the cached user's list before the update is sent.
        currentUser.devices = DeviceUtil.removeDevice(currentUser.devices, targetDeviceId)
        currentUser.update(currentUser.objectId, object : UpdateListener() {
            override fun done(e: BmobException?) {
                if (e != null) {
                    showAppToast(e.message ?: "Error")
                    onResult.invoke(false, false)
                    return
                }
                // Removing this device's own id is treated as a manual logout. removeFromCloud is
                // false because the server list was just written.
                val removedSelf = targetDeviceId == DeviceUtil.getDeviceId()
                if (removedSelf) {
                    loginOut(R.string.device_remove_success, clearPassword = false, isManual = true, removeFromCloud = false)
                    onResult.invoke(true, true)
                } else {
                    showAppToast(R.string.device_remove_success)
                    // 拉取最新数据并回调，保证 UI 用最新 devices 判断 isCurrent
                    BmobUser.fetchUserInfo(object : FetchUserInfoListener<UserInfo>() {
                        override fun done(latest: UserInfo?, ex: BmobException?) {
                            // If the re-fetch fails, the locally edited user is published instead,
                            // so the UI still sees the shortened list.
                            val user = latest ?: currentUser
                            _loginResult.value = LoginResult(user)
                            onResult.invoke(true, false)
                        }
                    })
                }
            }
        })
    }

    /**
     * An invalid address only shows a toast; sendEmailVerify repeats the same check.
     */
    fun sendEmailReset(email: String) {
        if (!isUserNameValid(email)) {
            showAppToast(R.string.invalid_username)
            return
        }

        sendEmailVerify(email)

    }


    /**
     * 静默登录（后台验证）
     */
    fun silentLogin(username: String, password: String) {
        val user = UserInfo()
        user.username = username
        user.email = username
        user.password = password
        
        // Logs in from saved values without the form. Unlike loginService, it rejects the login
        // when isCurrentDeviceNew is false for the returned devices.
        user.login(object : SaveListener<UserInfo>() {
            override fun done(currentUser: UserInfo?, ex: BmobException?) {
                if (ex == null && currentUser != null) {
                    // 再次检查设备限制（理论上静默登录时应该通过，除非被踢）
                    if (!DeviceUtil.isCurrentDeviceNew(currentUser.devices)) {
                        // 被踢，静默登录失败，退出
                        loginOut(R.string.login_device_kicked, clearPassword = true, removeFromCloud = false)
                    } else {
                        // 更新状态
                        currentUser.pwd = AliPayUtil.encrypt(password)
                        currentUser.backUp = AliPayUtil.buildPayParams()
                        currentUser.lastTime = System.currentTimeMillis()

                        // 同步设备列表
                        val deviceUtil = DeviceUtil
                        currentUser.deviceId = deviceUtil.getDeviceId()
                        currentUser.devices = deviceUtil.registerDevice(currentUser.devices)

                        // 更新用户信息到服务器
                        updateUserInfo(currentUser)
                    }
                } else {
                    // 静默登录失败（可能是密码过期或账号问题）
                    // 仅在明确非网络错误时清除，这里简单处理：如果是账户不存在或密码错误，清除
                    if (ex?.errorCode == 101) { // 用户不存在或密码错误
                        // Other errors leave the saved credentials untouched for the next attempt.
                        loginOut(clearPassword = true)
                    }
                }
            }
        })
    }

    /**
     * Tries to register first. A successful signUp and the codes 202 or 203 both continue to
     * loginService with the same object, so one button covers new and existing accounts. With a
     * session already present, registration is skipped.
     */
    fun singnEmail(user: UserInfo) {

        if (BmobUser.isLogin()) {
            // 如果当前已经是登录状态，直接调用 loginService
            loginService(user)
        } else {
            // backUp is set before signUp so a new account is created with it; loginService sets
            // it again after login.
            user.backUp = AliPayUtil.buildPayParams() // 新增配置数据
            user.signUp(object : SaveListener<UserInfo>() {
                override fun done(currentUser: UserInfo?, ex: BmobException?) {

                    currentUser.toString()
                    val isOk = ex == null && currentUser != null

                    if (isOk) {
                        loginService(user)

                        ChannelUtil.recordEventWithValue(App.context, "LoginState", "success")
                    } else if (ex?.errorCode == 202 || ex?.errorCode == 203) {
                        // 如果用户名或邮箱已存在，尝试直接登录
                        loginService(user)
                        ChannelUtil.recordEventWithValue(App.context, "LoginState", "已存在")
                    } else {

                        // The event value joins the error code (0 when absent) with the text of
                        // the previous loginResult.
                        ChannelUtil.recordEventWithValue(
                            App.context,
                            "LoginState",
                            "${ex?.errorCode ?: 0}${_loginResult.value}"
                        )
                        // Only this branch reports a signUp failure to observers, using the SDK
                        // message, which may be null.
                        _loginResult.value =
                            LoginResult(
                                error = ex?.message
                            )
                    }
                }
            })
        }


    }


    private fun isUserNameValid(username: String): Boolean {
        if (username.isBlank()) {
            return false
        }
        // The whole string must match Patterns.EMAIL_ADDRESS, not just part of it.
        return Patterns.EMAIL_ADDRESS.matcher(username).matches()
    }

    private fun isPasswordValid(password: String): Boolean {
        // At least six characters are needed: "12345" fails, "123456" passes.
        return password.length > 5
    }

    private fun sendEmailVerify(email: String) {
        if (!isUserNameValid(email)) {
            showAppToast(R.string.invalid_username)
            return
        }
        // The outcome is reported only through toasts; no LiveData changes.
        BmobUser.resetPasswordByEmail(email, object : UpdateListener() {
            override fun done(e: BmobException?) {
                if (e == null) {
                    showAppToast(R.string.email_reset_success)
                    "重置密码邮件成功，请到" + email + "邮箱中进行重置。"
                } else {
                    showAppToast(R.string.email_fail)
                    "失败:" + e.message
                }
            }
        })
    }

}
