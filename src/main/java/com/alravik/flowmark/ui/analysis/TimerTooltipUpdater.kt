/*
 * Sets the timer line chart's tooltip text to a formatted duration for the touched point, looked
 * up by index in the value pairs.
 */
package com.alravik.flowmark.ui.analysis

import com.alravik.flowmark.databinding.ActivityHabitAnalysisBinding
import com.alravik.flowmark.model.CheckValuesData
import com.alravik.flowmark.ui.view.ChartTooltip
import com.alravik.flowmark.util.DateUtils

class TimerTooltipUpdater(
    private val valueData: CheckValuesData,
    private val binding: ActivityHabitAnalysisBinding,
) : (Int, Float, Float) -> Unit {
    override fun invoke(index: Int, x: Float, y: Float) {
        val value = valueData.valuePairs.getOrNull(index)
        val valueInMinutes =
            value?.second as? Float
        // An out-of-range index, a non-Float value or NaN leaves the tooltip text unchanged.
        if (valueInMinutes == null || valueInMinutes.isNaN()) return

        // Values are minutes, so 1.5 becomes 90000 ms before formatting.
        val milliseconds = (valueInMinutes * 60 * 1000).toLong()
        val formatDuration = DateUtils.formatDuration(milliseconds, false, false)

        val tooltip = binding.chartLineCheckTimer.tooltip as? ChartTooltip
        tooltip?.valueView?.text = formatDuration
    }
}
