/*
 * Holds app-level channel helpers: usage events that only go to the log, a version check against
 * records in the Bmob cloud, the privacy-policy consent dialog, a QQ chat link, and a
 * promotion-code update of the signed-in user. The version flow runs from checkVersion to
 * checkUpdate. The daily gate reads MMKVConstants.updatelast, and checkUpdate writes it back
 * together with the newest version record. Cancelling the update dialog stores that version code
 * so automatic checks stop offering it. The activity is held through a WeakReference, and a dialog
 * appears only if it still exists and is not finishing when the result arrives.
 */
package com.alravik.flowmark.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FetchUserInfoListener
import cn.bmob.v3.listener.FindListener
import cn.bmob.v3.listener.UpdateListener
import com.alravik.flowmark.R
import com.alravik.flowmark.data.user.MyAppVersion
import com.alravik.flowmark.data.user.UserInfo
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.lang.ref.WeakReference

/** Usage events (logged), the cloud version check, the privacy-policy prompt and contact links. */
object ChannelUtil {
    private const val TAG = "ChannelUtil"

    fun recordEvent(context: Context, name: String) {
        // Events only go to the log under TAG; nothing is sent elsewhere.
        Log.i(TAG, "event $name")
    }

    fun recordEventWithValue(context: Context, name: String, value: String) {
        Log.i(TAG, "event $name=$value")
    }

    fun recordChangeColorEvent(context: Context, color: String) = recordEventWithValue(context, "changeColor", color)

    /** Start-up check, at most once a day; a version the user dismissed is not offered again. */
    fun checkVersion(activity: WeakReference<Activity>, callback: (() -> Unit)?) {
        // Example: if the last successful check was 10 hours ago, this returns at once without
        // querying.
        if (System.currentTimeMillis() - MMKVConstants.updatelast < 24 * 3600 * 1000L) return
        checkUpdate(activity, callback ?: {}, false)
    }

    /** Reads the newest version record from the cloud, keeps its prices and offers the update when it is newer. */
    fun checkUpdate(activity: WeakReference<Activity>, callback: () -> Unit, manual: Boolean) {
        BmobQuery<MyAppVersion>().findObjects(object : FindListener<MyAppVersion>() {
            override fun done(list: List<MyAppVersion>?, e: BmobException?) {
                // Picks the record with the highest version_i, treating a missing value as 0.
                val latest = list?.maxByOrNull { it.version_i ?: 0 }
                val host = activity.get()?.takeUnless { it.isFinishing }
                if (e != null || latest == null) {
                    // Errors are shown only for a manual check; the callback still runs on every
                    // path.
                    if (manual) showAppToast(e?.message ?: R.string.check_save_update.getAppString())
                    callback()
                    return
                }
                MMKVConstants.myVersion = latest
                // The daily gate restarts only after a successful fetch, so a failed check is
                // retried on the next start.
                MMKVConstants.updatelast = System.currentTimeMillis()
                val code = latest.version_i ?: 0
                // The dialog needs a live activity and a newer code; an automatic check also skips
                // a code the user cancelled before.
                if (host != null && code > UIString.getVersionCode() && (manual || MMKVConstants.update != code)) {
                    MaterialAlertDialogBuilder(host)
                        .setTitle(R.string.check_save_update)
                        .setPositiveButton(android.R.string.ok) { _, _ -> AppUtils.openAppMarket(host) }
                        .setNegativeButton(android.R.string.cancel) { _, _ -> MMKVConstants.update = code }
                        .show()
                }
                callback()
            }
        })
    }

    /** Asks once for consent to the privacy policy; declining closes the app. */
    fun showPrivacyPolicy(activity: Activity) {
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.setting_privacy_tip)
            .setMessage(AppConfig.privacyUrl)
            .setCancelable(false)
            .setNeutralButton(R.string.setting_privacy_tip) { _, _ ->
                AppUtils.openUrl(activity, AppConfig.privacyUrl)
                // A dialog button closes the dialog, so it is opened again to keep asking until
                // the user accepts or declines.
                showPrivacyPolicy(activity)
            }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                MMKVConstants.privatePolicy = true
                // Recreates the activity so it restarts with consent now stored.
                activity.recreate()
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> activity.finish() }
            .show()
    }

    fun openQQChat(context: Context, qq: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=$qq"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No app handles the chat link, so the error text or the number is shown.
            showAppToast(e.message ?: qq)
        }
    }

    /** Hands the promotion code to the signed-in user's cloud record and returns the record the cloud then holds. */
    fun queryPromotion(code: String, onUpdated: (UserInfo) -> Unit) {
        val user = BmobUser.getCurrentUser(UserInfo::class.java)
        if (user == null) {
            showAppToast(R.string.account_not_logged_in)
            return
        }
        // The code is set on the local user, uploaded, and then the user is fetched again so the
        // callback sees the cloud's copy.
        user.vipExt = code
        user.update(object : UpdateListener() {
            override fun done(e: BmobException?) {
                if (e != null) {
                    showAppToast(e.message ?: code)
                    return
                }
                BmobUser.fetchUserInfo(object : FetchUserInfoListener<UserInfo>() {
                    override fun done(info: UserInfo?, e: BmobException?) {
                        if (info != null) onUpdated(info) else showAppToast(e?.message ?: code)
                    }
                })
            }
        })
    }
}
