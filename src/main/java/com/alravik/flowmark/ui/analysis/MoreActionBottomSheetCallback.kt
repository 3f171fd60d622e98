/*
 * Reapplies per-habit chart display settings. It toggles the count and time chart groups, then
 * sets smoothing and point markers on both line charts and, when it exists, the tag value chart
 * adapter. Last, it saves the habit through the main view model. All four settings are read by
 * habit id and default to true when unset.
 */
package com.alravik.flowmark.ui.analysis

import androidx.core.view.isVisible
import com.alravik.flowmark.util.MMKVConstants

class MoreActionBottomSheetCallback(private val activity: HabitAnalysisActivity) : () -> Unit {
    override fun invoke() {
        activity.binding.groupTimesChart.isVisible = (MMKVConstants.getUserBoolean(
            activity.habitBean.habitId,
            "analysisShowCountChart",
            true
        ))
        activity.binding.groupClockChart.isVisible = (MMKVConstants.getUserBoolean(
            activity.habitBean.habitId,
            "analysisShowTimeChart",
            true
        ))

        // One smoothing flag and one points flag are shared by the timer chart, the values chart
        // and the tag chart, so the three always match.
        val enableSmooth =
            MMKVConstants.getUserBoolean(activity.habitBean.habitId, "analysisLineChartSmooth", true)
        val enableShowPoints =
            MMKVConstants.getUserBoolean(
                activity.habitBean.habitId,
                "analysisLineChartShowPoints",
                true
            )

        activity.binding.chartLineCheckTimer.smooth = enableSmooth
        activity.binding.chartLineCheckValues.smooth = enableSmooth
        activity.binding.chartLineCheckTimer.showPoints = enableShowPoints
        activity.binding.chartLineCheckValues.showPoints = enableShowPoints

        // The tag chart adapter may not be set up yet; skip it in that case.
        val tagValueChartAdapter = try {
            activity.tagValueChartAdapter
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        // When the adapter is missing this block is skipped, but the line charts and the habit
        // save still go ahead.
        tagValueChartAdapter?.apply {
            isSmooth = enableSmooth
            showPoints = enableShowPoints
            // A full refresh lets rows that are already drawn pick up the new flags.
            notifyDataSetChanged()
        }

        activity.mainViewModel.updateHabit(activity.habitBean)
    }
}
