/*
 * Turns a possibly null cloud drive response into a list of backup entries and submits it to the
 * activity's list adapter.
 */
package com.alravik.flowmark.ui.setting

import com.alicloud.databox.opensdk.ResultResponse

class BackupUploadResultHandler(private val activity: BackupActivity) : (ResultResponse?) -> Unit {
    override fun invoke(result: ResultResponse?) {
        val fileList = CloudFileConverter.parseBackups(result)
        activity.listAdapter.submitList(fileList)
    }
}
