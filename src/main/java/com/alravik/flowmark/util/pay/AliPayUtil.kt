/*
 * Starts Alipay payments and then checks the outcome against the Bmob user record.
 * startAlipayPayment signs the order, saves a PendingOrder under the username, blocks in
 * PayTask.payV2 and wraps the result in a PayResult. Callers pass that to handlePayResult for
 * membership or to handPointsPayResult for points. The membership path re-fetches the user on a
 * main-looper Handler up to three times until orderId/proType match, and sets
 * MMKVConstants.needSyncVipAfterPay when every attempt fails. encrypt and decrypt are a symmetric
 * XOR-plus-Base64 pair over xorKey, used for the signing key and for the pwd field of
 * buildPayParams.
 */
package com.alravik.flowmark.util.pay

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FetchUserInfoListener
import com.alipay.sdk.app.PayTask
import com.alravik.flowmark.App
import com.alravik.flowmark.R
import com.alravik.flowmark.data.user.UserInfo
import com.alravik.flowmark.ui.login.LoginViewModel
import com.alravik.flowmark.util.ChannelUtil
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.SecureUtil
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.VipManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import org.json.JSONObject
import com.alravik.flowmark.util.showAppToast

/**
 * 支付宝支付与支付后同步工具类。
 *
 * 该类封装了支付宝下单、加密、环境检测、本地待同步订单处理以及支付后权益同步流程。
 */
object AliPayUtil {

    /** XOR 加解密使用的密钥 */
    private val xorKey: String = VipManager.ProductIds.proMaxId

    /**
     * Base64-decodes with NO_WRAP, then XORs byte i with key byte i % key.size, so the key repeats
     * over longer input; any exception, such as malformed Base64, returns "" instead of throwing.
     */
    fun decrypt(encrypted: String): String {
        return try {
            val key = xorKey.toByteArray(Charsets.UTF_8)
            val bytes = Base64.decode(encrypted, Base64.NO_WRAP)
            val result = ByteArray(bytes.size) { i ->
                (bytes[i].toInt() xor key[i % key.size].toInt()).toByte()
            }
            String(result, Charsets.UTF_8)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Applies the steps of decrypt in reverse (XOR first, then Base64), so decrypt(encrypt(s))
     * gives back s for any UTF-8 text.
     */
    fun encrypt(text: String): String {
        return try {
            val key = xorKey.toByteArray(Charsets.UTF_8)
            val bytes = text.toByteArray(Charsets.UTF_8)
            val result = ByteArray(bytes.size) { i ->
                (bytes[i].toInt() xor key[i % key.size].toInt()).toByte()
            }
            Base64.encodeToString(result, Base64.NO_WRAP)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 根据产品类型和用户名生成支付宝后台订单号，不依赖支付宝返回值。
     */
    fun buildOrderId(proType: String, userId: String): String {
        // MMddHHmmss always yields 10 digits and the random part 4 more, so the suffix is 14
        // digits. With blank arguments the ID is "FM_flowmark_pro_max_anonymous_" plus those 14
        // digits.
        val sdf = SimpleDateFormat("MMddHHmmss", Locale.getDefault())
        // nextInt(9000) returns 0..8999, so adding 1000 keeps the value in 1000..9999 and always
        // four digits long.
        val rand = Random().nextInt(9000) + 1000
        val suffix = sdf.format(Date()) + rand
        val safeUserId = userId.ifBlank { "anonymous" }
        val safeProType = proType.ifBlank { "flowmark_pro_max" }
        return "FM_${safeProType}_${safeUserId}_$suffix"
    }


    fun buildPayParams(): String {
        // security is the negation of SecureUtil's check, so true means an insecure environment.
        // firstOpenTime stays "" unless a positive timestamp was stored.
        val payInfo = PayInfo(
            pro = VipManager.isVip(),
            security = !SecureUtil.isSecureEnvironment(App.appContext()),
            version = UIString.getVersionCode().toString(),
            tryTime = DateUtils.formatDate(MMKVConstants.proFree),
            pwd = encrypt(MMKVConstants.pwd),
            firstOpenTime = if (MMKVConstants.firstOpenTime > 0) DateUtils.formatDate(MMKVConstants.firstOpenTime) else ""
        )
        // The payload text is whatever PayInfo.toString() produces, so changing that method
        // changes what callers send.
        return payInfo.toString()
    }

    /**
     * 从 PayResult 中解析 total_amount 和 out_trade_no。
     * 使用 alipay_trade_app_pay_response 子对象。
     */
    fun parseTradeResult(payResult: PayResult): Pair<String, String> {
        return try {
            // A null raw result returns ("", "") before any JSON parsing. Malformed JSON is caught
            // below and gives the same pair.
            val json = payResult.result ?: return Pair("", "")
            val obj = JSONObject(json)
            // 从 alipay_trade_app_pay_response 子对象取字段
            val payResponse = obj.optJSONObject("alipay_trade_app_pay_response")
            // Without the response sub-object both values are "". A missing field inside it gives
            // "" only for that element of the pair.
            if (payResponse != null) {
                val amount = payResponse.optString("total_amount", "")
                val outTradeNo = payResponse.optString("out_trade_no", "")
                return Pair(amount, outTradeNo)
            }
            Pair("", "")
        } catch (e: Exception) {
            val errorMessage = "解析支付结果失败: ${e.message}"
            Pair("", "")
        }
    }

    /**
     * 处理支付宝支付结果，校验通过后同步会员权益。
     */
    fun handlePayResult(context: Context, payResult: PayResult, proType: String, money: String, loginViewModel: LoginViewModel) {
        // The pair is parsed even on status "9000", because outTradeNo is needed for order
        // matching below.
        val resultCode = payResult.resultStatus
        val (totalAmount, outTradeNo) = parseTradeResult(payResult)
        // 优先以 resultStatus 为准；否则比较 totalAmount 与应付金额
        val amountMatched = if (resultCode == "9000") {
            // 支付宝明确返回成功，直接信任该结果
            true
        } else {
            // Compares as Float, so "9.90" from Alipay and "9.9" passed as money both become 9.9f
            // and count as a match.
            totalAmount.isNotBlank() && totalAmount.toFloatOrNull() == money.toFloatOrNull()
        }
        val currentUser = BmobUser.getCurrentUser(UserInfo::class.java)
        val userId = currentUser?.username ?: ""
        if (!amountMatched) {
            // The event value is the parsed amount, which is "" when the response carried none.
            ChannelUtil.recordEventWithValue(context, "AliPayError", totalAmount)
            showAppToast(R.string.pro_pay_fail)
            return
        }
        // 校验通过：复用公共同步流程（含3次递增重试，失败后写 needSyncVipAfterPay）
        // outTradeNo 可能为空，此时从 PendingOrder 取 out_trade_no 做匹配
        val resolvedOutTradeNo = outTradeNo.ifBlank { PendingOrder.getOrder(userId)?.out_trade_nostring ?: "" }
        // Starts at attempt 0, so the first fetch runs 800 ms later on the main looper.
        syncVipOrderWithRetry(Handler(Looper.getMainLooper()), 0, userId, resolvedOutTradeNo, proType, loginViewModel)
    }

    /**
     * 处理积分购买的支付结果：成功后延迟拉取云端用户信息。
     */
    fun handPointsPayResult(context: Context, payResult: PayResult, proType: String, money: String, loginViewModel: LoginViewModel) {
        val resultCode = payResult.resultStatus
        // 本地只判断 resultStatus，不解析/不校验 total_amount。
        val success = resultCode == "9000"
        val currentUser = BmobUser.getCurrentUser(UserInfo::class.java)
        val userName = currentUser?.username ?: ""
        if (!success) {
            ChannelUtil.recordEventWithValue(context, "AliPayError", money)
            showAppToast(R.string.pro_pay_fail)
            return
        }
        // 支付成功后延迟 800ms 再拉取用户信息。
        Handler(Looper.getMainLooper()).postDelayed({
            refreshUserAfterPoints(loginViewModel, userName)
        }, 800)
    }


    /**
     * Delay before each attempt, indexed by attemptIndex; its length of 3 caps the attempts. All
     * of them together wait 800+1200+2000 = 4000 ms, plus fetch time.
     */
    private val retryDelays = longArrayOf(800, 1200, 2000)

    /**
     * 支付后同步会员权益：向 Bmob 拉取用户信息校验订单，最多重试3次，间隔 800ms→1200ms→2000ms。
     * 3次均失败则设 needSyncVipAfterPay 标志。
     */
    private fun syncVipOrderWithRetry(
        handler: Handler,
        attemptIndex: Int,
        userName: String,
        expectedOrderId: String,
        expectedProType: String,
        loginViewModel: LoginViewModel
    ) {
        // Reached after the third failed attempt. The sync is deferred through the flag, yet the
        // success toast is still shown, because the payment itself already passed the check.
        if (attemptIndex >= retryDelays.size) {
            MMKVConstants.needSyncVipAfterPay = true
            showAppToast(R.string.pro_pay_success)
            return
        }
        handler.postDelayed({
            runSyncAttempt(userName, expectedOrderId, expectedProType, loginViewModel, handler, attemptIndex)
        }, retryDelays[attemptIndex])
    }

    private fun runSyncAttempt(
        userName: String,
        expectedOrderId: String,
        expectedProType: String,
        loginViewModel: LoginViewModel,
        handler: Handler,
        attemptIndex: Int
    ) {
        val currentUser = BmobUser.getCurrentUser(UserInfo::class.java)
        // Stops without retrying or setting the flag when nobody is logged in or another user is
        // now current. A blank userName skips the identity check.
        if (!BmobUser.isLogin() || (userName.isNotBlank() && currentUser?.username != userName)) {
            return
        }
        BmobUser.fetchUserInfo(object : FetchUserInfoListener<UserInfo>() {
            override fun done(user: UserInfo?, e: BmobException?) {
                // Fetch errors, a null user and order mismatches all lead to the next attempt.
                if (e == null && user != null && isOrderMatched(user.orderId, user.proType, expectedOrderId, expectedProType)) {
                    MMKVConstants.needSyncVipAfterPay = false
                    MMKVConstants.lastLoginVerifyTime = System.currentTimeMillis()
                    // Clearing the cached status makes VipManager re-evaluate membership instead
                    // of returning the pre-payment value.
                    VipManager.cachedVipStatus = null
                    loginViewModel.notifyUserUpdated(user)
                    // Removed only on a match, so a deferred sync can still read the pending order
                    // later.
                    PendingOrder.removeOrder(userName)
                    showAppToast(R.string.pro_pay_success)
                } else {
                    syncVipOrderWithRetry(handler, attemptIndex + 1, userName, expectedOrderId, expectedProType, loginViewModel)
                }
            }
        })
    }

    /**
     * Unlike the membership path, the pending order is removed and success is shown whether or not
     * the fetch succeeded.
     */
    private fun refreshUserAfterPoints(loginViewModel: LoginViewModel, userName: String) {
        BmobUser.fetchUserInfo(object : FetchUserInfoListener<UserInfo>() {
            override fun done(user: UserInfo?, e: BmobException?) {
                if (e == null && user != null) {
                    loginViewModel.notifyUserUpdated(user)
                }
                PendingOrder.removeOrder(userName)
                showAppToast(R.string.pro_pay_success)
            }
        })
    }

    fun isOrderMatched(orderId: String?, proType: String?, expectedOrderId: String, expectedProType: String): Boolean {
        // A blank proType on the server record never matches, whatever the order ID.
        if (proType.isNullOrBlank()) return false
        // With a known expected ID, only exact orderId equality counts and proType is not
        // compared. Otherwise proType must equal the expected type and orderId must merely be
        // non-blank; for example, expected ("", "pro_year") matches a user with ("FM_x",
        // "pro_year").
        return if (expectedOrderId.isNotBlank()) {
            orderId == expectedOrderId
        } else {
            proType == expectedProType && !orderId.isNullOrBlank()
        }
    }

    /**
     * 发起支付宝订单并返回 PayResult。
     * 仅负责拉起支付宝SDK，不做业务处理，业务逻辑由调用方决定。
     */
    fun startAlipayPayment(
        activity: FragmentActivity,
        timeString: String,
        money: String,
        orderId: String,
        proType: String,
        extra: String? = null
    ): PayResult {
        // The "ai_points_" prefix only changes the subject label passed to PaySigner.
        val isPoints = proType.startsWith("ai_points_")
        val params = PaySigner.buildParams("YOUR_ALIPAY_APP_ID", timeString, money, orderId, if (isPoints) "FlowMark-AI积分" else "FlowMarkPro", extra)
        val orderInfoStr = PaySigner.buildContent(params)
        // The same params map feeds both the order string and the signature, so they must come
        // from one buildParams call. The signing key is held in encrypt's format and recovered by
        // decrypt at call time.
        val signStr = PaySigner.sign(params, decrypt("KyUmMhswOykeNDMhHQoKCQ4HBjBUFkIpHiE3KR4sMjskJwwACgYhAR4XNy4eAig6Jz0sLilRJgQ0HTskNxgVTgw1KAEMWDAKNRkjGzE0JxANIR5EXzQeRAcyGV0oIDYsXy8pPi4FSyAXF0EaaAUnTCIKQC5fAgQTaiQEHGwYU0sKVSUWCy8zLxxICwcrPBEKLSMaJF4jSlkXGhwDLTUrDQo7WDQ8OBEZPiRCN2wCFDEfHFYkGgQHODozNiBmLxUbBD0YHgsRRSkFMUNcalVTKAE9HCMsNyIfHh8UIQgmWD4HXFdPWDJCPHRFCC4pHwI7KisrMDQUMwUsKUAKaT04Ig4lHRUfVCUnZhcDCDYADgECXxovAAocCSwiPVYVOSQQAj4uPiFKQgApNT8MMlkrV1NfVjIOBUY6aAEQRDYFFTJNDh4cVQUrBToFIDduHFEfByMtPx4bOlknFBs+MFsDKwkZKD4VShknGxILGGhbVgwePzowWDsRXGkhQ1g7IVUqMwAkEg9ZBDseFz8tHiwkOwELKjY3UAoxKwNDHhddNlNSFhxGJCAIBw9bGChqHhMcC18HIgZZBFw1EgEmbScsMRMcXTNdBxUvZ0kfBhkbFUgIKx0/HhEHXj4VMxw9VS0yNVsNMwIGEw8LAiYsNCsKPAxDGQQVOz8BGTM4PywhMTIfPwI0CSQ3Di84WT4uWBtKEigqGTxUKj01QigIJx4ZHggiQA0oV1ksEh0QOgoiJBsCDSFOWFQeJzsIBF4QWhIAXws+FQZUISwPHgA2HQYWGRMJHDskVUoPOh8WIidGGAEwLjgjQjFEGB4kQSQ8OgUMVyosPBdWMFkeRBYqaB4vHwAcPx0+WB4OLiQmWjg9AEsJI1xOPjkRJjoZGFhqD04KEAgIHxpRFSAnQQIKFScJPBIfWE4hOwQELho6DgsMUSxSLx8zVDNLGTMKMCU9GlFTH11YDRQ2OgoGIjE4Mw82EzQEPgReFUBaMCE5LTg8JRESXBguVEoDBG4HAiMeGAYUJCECPl1QRxonNxNccDsTECsUDhJbWCQOFRkWHTUJLyhNISMbAg1FHgo5MyBuIAo7XjwnBjk7CyAcABtZLj9UMwUeOjAISjcYbkYZWBJbJhwfPgETAlY7Mw0VGTw0JyIbVANcACkOPw0aAENdCjtYVy0ZCj49FEdfDTUxDSUKWR41Ah1EGxQjGioCQzoZXhUeHwNaBSIbBhFvBzktODwiChVdBBUpCBQuETMANxwkEiINFlYSBi4zPDYlRBUPXiJAUTguFDsuORMKKB0gCBgEFgMDIUMsNx8/EhEQBBguNggqDy0PLBIHMmZGSgB0ByBPUytYJD5WHjgRAgRaFB1ODhArIi46ThY/MygCNzo5CDQSFT84IBsgRA4ARjYSLCZAX1RcG1okCjgyHishB0YqKxEdXBEYMwgjPBYlGQYjLRkeDwQaABk6PDMhOS04JSMqDhlcPxUwJQQwQwggG1QZFiwfKiABDAUGLiEIXR5YMC8iXR0cOFMLWgobAiwzOSk+Ay8FDVolBFMpEiENCwIQGQNDVwQ9IiQzBgAAXBELVz0uNiNPFSZBLG0YChoKVFkKHgQGTy8pABkSRzYWbgsoHg4gAAMjDDEaNzUzCyYoORMsWQYcIy8aXwlJHDYyKVAtMCJWAD0XNVMIGBQ7GAEGShQNLjw7JCobHh81Ljo0Nj8hXEBCCTUjWWwUAkQYJhc3EAlWBRwOFwFtSR8OKD8ZHT8nWA0KFAozLwI0PhZZCxE/WV8mRiwLXDgUIDkKXARTMihcEiJSJTlvCkRAJyYxTA9fWgQYUjwDKwcVBBwBCholDiQ5DAQAEzJJFkBsCC0pHiAuLS9WGB42SF0aPhogTCUKIhw4OzgMbQooF2YOUQIJHD4PCAsWUm1FOFguDxIBDRgtOV5ZNyg4KTcuLgYGLl8NP0A1DSE+LSI9X2cOIgogWCMaPxRKDTE7Hhw4HBIbUyssMi44Fyd0NTMBOQQrCF81CRUIVh0AOgE/Wm04Fz4pFRUGKSIGInQCQgQyP0o7PB4OPDoLSycyJVlcZl4vTwE6BDpVCQgaLDUHWGcDDR8TOjgnPDY2AgglGF8wWiUPDisnRQ4HJSQ6JD0iGFkpHhQJOCcEVSQYOzo4ICUlUiBJHx8FGBUVVg=="), true)
        val user = BmobUser.getCurrentUser(UserInfo::class.java)
        // Saved before payV2 so that handlePayResult can recover out_trade_no when Alipay's
        // response omits it. It is keyed by username, or by "" when no one is logged in.
        PendingOrder.saveOrder(PendingOrder(orderId, money, proType, user?.username ?: ""))
        // The signature is appended after the order content with "&" to form the string PayTask
        // expects.
        val payInfo = "$orderInfoStr&$signStr"
        val payTask = PayTask(activity)
        // payV2 is synchronous: it returns the result map only after the Alipay flow ends, so this
        // function blocks its calling thread.
        val result = payTask.payV2(payInfo, true)
        return PayResult(result)
    }

    /**
     * 检查 App 层看到的网络环境是否使用了 VPN/代理。
     */
    fun isVpnActive(context: Context): Boolean {
        // 方式1：设置级HTTP代理
        val host = System.getProperty("http.proxyHost")
        val port = System.getProperty("http.proxyPort")
        // A system HTTP proxy counts only when both host and port are set.
        if (!host.isNullOrEmpty() && !port.isNullOrEmpty()) return true

        // 方式2：检查是否存在 TRANSPORT_VPN 网络
        return try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Checks every network, not just the active one. Any network with VPN transport
            // returns true, and a lookup failure is treated as no VPN.
            cm.allNetworks.any { network ->
                cm.getNetworkCapabilities(network)
                    ?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
            }
        } catch (e: Exception) {
            val errorMessage = "检查VPN失败: ${e.message}"
            false
        }
    }
}
