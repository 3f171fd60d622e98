package com.alravik.flowmark.ui.setting

import com.alicloud.databox.opensdk.n_2

class BackupUploadResultHandler(private val activity: BackupActivity) : (n_2) -> Unit {
    override fun invoke(result: n_2) {
        val fileList = CloudFileConverter.convert(result)
        // The converted list fully replaces what the adapter was showing.
        activity.listAdapter.submitList(fileList)
    }
}
