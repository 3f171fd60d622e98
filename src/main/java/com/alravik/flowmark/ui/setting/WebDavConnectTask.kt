/*
 * Checks a WebDAV connection by creating a directory with the given credentials, then closes the
 * activity's dialog and shows a toast with the result.
 */
package com.alravik.flowmark.ui.setting

import com.alravik.flowmark.R
import com.alravik.flowmark.util.WebDavUtil
import com.alravik.flowmark.util.showAppToast

class WebDavConnectTask(private val url: String, private val account: String, private val password: String, private val activity: BackupActivity) {
    suspend fun run() {
        val success = WebDavUtil.createDirectory(url, account, password)
        activity.dialog.dismiss()

        // Backup history is loaded only when the directory call succeeds.
        if (success) {
            showAppToast(R.string.webdav_connect_success)
            activity.loadBackupHistory()
        } else {
            showAppToast(R.string.webdav_connect_fail)
        }
    }
}
