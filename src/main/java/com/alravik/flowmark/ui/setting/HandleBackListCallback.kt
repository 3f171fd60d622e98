package com.alravik.flowmark.ui.setting

import com.alicloud.databox.opensdk.ResultResponse
import com.alravik.flowmark.util.AppConfig

internal class HandleBackListCallback(
  private val deviceId: String,
  private val activity: BackupActivity,
) : (ResultResponse?) -> Unit {
  override fun invoke(response: ResultResponse?) {
    val sparkId = CloudFileConverter.findFolderId(response, AppConfig.appName)
    // When findFolderId returns null, no listing starts and the history list is left as it is.
    sparkId?.let { id ->
      CloudFileConverter.listFiles(
          deviceId,
          id,
          "file",
          callBack = BackupUploadResultHandler(activity)
      )
    }
  }
}
