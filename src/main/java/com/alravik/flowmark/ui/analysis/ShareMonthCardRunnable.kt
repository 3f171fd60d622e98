package com.alravik.flowmark.ui.analysis

import android.view.View
import com.alravik.flowmark.util.ViewUtils

class ShareMonthCardRunnable(
    private val view: View,
    private val activity: HabitAnalysisActivity
) : Runnable {
    override fun run() {
        // Captures only the month card, not the view this runnable holds.
        ViewUtils.captureView(activity.binding.cardMonth, activity.window, shareMonthCardView(activity))
    }
}
