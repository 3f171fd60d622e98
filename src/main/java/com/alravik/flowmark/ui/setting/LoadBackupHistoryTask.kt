/*
 * Lists files on the WebDAV server using the given credentials and submits them to the activity's
 * list adapter.
 */
package com.alravik.flowmark.ui.setting

import com.alravik.flowmark.util.WebDavUtil

class LoadBackupHistoryTask(private val url: String, private val account: String, private val password: String, private val activity: BackupActivity) {
    suspend fun run() {
        val files = WebDavUtil.listFiles(url, account, password)
        activity.listAdapter.submitList(files)
    }
}
