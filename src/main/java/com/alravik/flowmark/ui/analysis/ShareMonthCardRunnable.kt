/*
 * When run, captures the activity's month card with a watermark and passes the image to a new
 * ShareMonthCardCallback.
 */
package com.alravik.flowmark.ui.analysis

import android.view.View
import com.alravik.flowmark.util.UIString

class ShareMonthCardRunnable(
    private val view: View,
    private val activity: HabitAnalysisActivity
) : Runnable {
    override fun run() {
        ShareMonthCardCallback(activity)(UIString.captureViewWithWatermark(activity.binding.cardMonth))
    }
}
