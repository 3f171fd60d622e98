/*
 * Exports a copy of habitBean to the URI through HabitManager, then toasts whether the export
 * succeeded.
 */
package com.alravik.flowmark.ui.analysis

import android.net.Uri
import com.alravik.flowmark.R
import com.alravik.flowmark.util.HabitManager
import com.alravik.flowmark.util.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HabitAnalysisActivity.exportHabit(uri: Uri) {
    val bean = habitBean.copy()
    val result = HabitManager.exportHabit(this, bean, uri)
    // The export runs on the caller's dispatcher; only the toast is moved onto Main.
    withContext(Dispatchers.Main) {
        showToast(this@exportHabit, if (result) {
            R.string.setting_data_back_ok
        } else {
            R.string.setting_data_back_fail
        })
    }
}
