/*
 * Sets the values line chart's tooltip for the touched point. It is formatted as a duration when
 * the habit's check unit is a time unit, and as a plain number otherwise.
 */
package com.alravik.flowmark.ui.analysis

import com.alravik.flowmark.databinding.ActivityHabitAnalysisBinding
import com.alravik.flowmark.model.CheckValuesData
import com.alravik.flowmark.ui.view.ChartTooltip
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.UIString

class ValuesTooltipUpdater(
    private val valueData: CheckValuesData,
    private val activity: HabitAnalysisActivity,
    private val binding: ActivityHabitAnalysisBinding,
) : (Int, Float, Float) -> Unit {
    override fun invoke(index: Int, x: Float, y: Float) {
        val value = valueData.valuePairs.getOrNull(index)?.second as? Float
        // The check returns both for a null value (missing index or non-Float) and for NaN.
        if (value?.isNaN() != false) return

        val formatDuration = if (UIString.isTimeUnit(activity.habitBean.checkUnit)) {
            // Time values are minutes, so 2.0 becomes 120000 ms.
            DateUtils.formatDuration((value * 60 * 1000).toLong(), false, false)
        } else {
            UIString.formatFloat(value)
        }

        val tooltip = binding.chartLineCheckValues.tooltip as? ChartTooltip
        tooltip?.valueView?.text = formatDuration
    }
}
