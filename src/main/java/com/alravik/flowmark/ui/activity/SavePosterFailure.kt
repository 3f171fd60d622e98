/*
 * Shows a short failure toast on the main thread; savePosterImage calls it when the decoded bytes
 * yield no bitmap.
 */
package com.alravik.flowmark.ui.activity

import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun savePosterFailure(activity: YearSummaryActivity) = withContext(Dispatchers.Main) {
    Toast.makeText(
        activity, "海报生成失败",
        Toast.LENGTH_SHORT
    ).show()
}
