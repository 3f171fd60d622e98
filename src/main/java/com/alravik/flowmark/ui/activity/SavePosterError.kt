/*
 * Shows a short toast with the exception's message, switching to the main thread first so the
 * toast can be shown.
 */
package com.alravik.flowmark.ui.activity

import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun savePosterError(activity: YearSummaryActivity, e: Exception) = withContext(Dispatchers.Main) {
    Toast.makeText(activity, "保存失败: ${e.message}", Toast.LENGTH_SHORT).show()
}
