/*
 * Records a failed JSON export and leaves lastExport unchanged.
 */
package com.alravik.flowmark.ui

internal fun MainViewModel.onJsonExportFailed() {
    backUpResult.value = false
}
