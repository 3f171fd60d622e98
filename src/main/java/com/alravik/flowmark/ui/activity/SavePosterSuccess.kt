/*
 * On the main thread, shows a long toast only if the gallery save succeeded, then passes the
 * bitmap to UIString.shareImage either way.
 */
package com.alravik.flowmark.ui.activity

import android.graphics.Bitmap
import android.widget.Toast
import com.alravik.flowmark.util.UIString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun savePosterSuccess(isSavedSuccess: Boolean, activity: YearSummaryActivity, bitmap: Bitmap) {
    withContext(Dispatchers.Main) {
        if (isSavedSuccess) {
            Toast.makeText(activity, "✨ 年度生活长海报已保存至相册！", Toast.LENGTH_LONG).show()
        }

        // 3. 通过 UIString 展示海报
        UIString.shareImage(activity, bitmap)
    }
}
