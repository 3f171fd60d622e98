// Stand-in for the Aliyun drive open SDK's sign-in broadcasts: the actions, and the in-process registry that delivers them.
package com.alicloud.databox.opensdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

enum class AliyunpanAction {
    NOTIFY_LOGIN_SUCCESS,
    NOTIFY_LOGIN_CANCEL,
    NOTIFY_LOGIN_FAILED,
    NOTIFY_LOGOUT,
    NOTIFY_RESET_STATUS,
}

/** Receivers get each action as an Intent whose action is the enum name, on the main thread. */
object AliyunpanBroadcastHelper {
    private val receivers = LinkedHashMap<BroadcastReceiver, Context>()

    @JvmStatic
    @Synchronized
    fun registerReceiver(context: Context, receiver: BroadcastReceiver) {
        receivers[receiver] = context
    }

    @JvmStatic
    @Synchronized
    fun unregisterReceiver(context: Context, receiver: BroadcastReceiver) {
        receivers.remove(receiver)
    }

    internal fun send(action: AliyunpanAction, message: String) {
        DriveThreads.main.post {
            val targets = synchronized(this) { receivers.toList() }
            for ((receiver, context) in targets) {
                receiver.onReceive(context, Intent(action.name).putExtra("message", message))
            }
        }
    }
}
