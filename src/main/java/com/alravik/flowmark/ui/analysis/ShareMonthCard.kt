/*
 * Shares a rendered month card bitmap through UIString.shareImage, using the application context
 * rather than the activity.
 */
package com.alravik.flowmark.ui.analysis

import android.graphics.Bitmap
import com.alravik.flowmark.util.UIString

internal suspend fun HabitAnalysisActivity.shareMonthCard(bitmap: Bitmap) {
    UIString.shareImage(applicationContext, bitmap)
}
