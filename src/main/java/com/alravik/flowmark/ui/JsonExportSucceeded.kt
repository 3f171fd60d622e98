/*
 * Records a successful JSON export and stamps its time in lastExport.
 */
package com.alravik.flowmark.ui

import com.alravik.flowmark.util.MMKVConstants

internal fun MainViewModel.onJsonExportSucceeded() {
    backUpResult.value = true
    MMKVConstants.lastExport = System.currentTimeMillis()
}
