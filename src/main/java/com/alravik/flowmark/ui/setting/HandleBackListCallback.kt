package com.alravik.flowmark.ui.setting

import com.alicloud.databox.opensdk.n_2
import com.alravik.flowmark.util.AppConfig

internal class HandleBackListCallback(
  private val deviceId: String,
  private val activity: BackupActivity,
) : (n_2) -> Unit {
  override fun invoke(response: n_2) {
    val sparkId = CloudFileConverter.findFolderId(response, AppConfig.appName)
    // When findFolderId returns null, no listing starts and BackupFileListCallback is never
    // created.
    sparkId?.let { id ->
      CloudFileConverter.listFiles(
          deviceId,
          id,
          "file",
          callback = BackupFileListCallback(activity)
      )
    }
  }
}
