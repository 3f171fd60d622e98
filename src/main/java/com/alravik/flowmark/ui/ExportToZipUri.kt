/*
 * Exports to a ZIP at the given URI through the check-in DAO and reports the result.
 */
package com.alravik.flowmark.ui

import android.content.Context
import android.net.Uri
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.MMKVConstants

internal suspend fun MainViewModel.exportZipToUri(
    context: Context,
    uri: Uri,
    format: String?
) {
    val ok = ImageStorageUtil.exportToZip(context, uri, repository.checkInDao)
    backUpResult.postValue(ok)
    // Only a successful export updates lastExport.
    if (ok) {
        MMKVConstants.lastExport = System.currentTimeMillis()
    }
}
