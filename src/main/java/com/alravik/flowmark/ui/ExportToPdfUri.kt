/*
 * Writes a PDF report to a chosen document URI and records the time when it succeeds.
 */
package com.alravik.flowmark.ui

import android.content.Context
import android.net.Uri
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.PdfReportExporter

internal suspend fun MainViewModel.exportPdfToUri(context: Context, uri: Uri) {
    var ok = false
    try {
        // A null stream leaves ok false, and use closes the stream even when the export throws.
        context.contentResolver.openOutputStream(uri)?.use { out ->
            ok = PdfReportExporter.exportPdf(
                context,
                repository.checkInDao,
                out
            )
        }
    } catch (e: Exception) {
        ok = false
    }
    backUpResult.postValue(ok)
    // lastExport is stamped only when writing succeeded.
    if (ok) {
        MMKVConstants.lastExport = System.currentTimeMillis()
    }
}
