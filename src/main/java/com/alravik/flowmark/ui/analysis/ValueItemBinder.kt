/*
 * Binds the numeric-value row: a title with the entry count, the average and total with their
 * unit, and a line chart of valuePairs whose touched point is shown in the slider tooltip. When
 * the tag's unit is a time unit, values are taken as minutes and formatted as durations.
 */
package com.alravik.flowmark.ui.analysis

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemTagsChartValueBinding
import com.alravik.flowmark.model.TagStatsData
import com.alravik.flowmark.ui.analysis.TagValueAdapter.VHValues
import com.alravik.flowmark.ui.view.ChartTooltip
import com.alravik.flowmark.util.withAlpha
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.getAppString
import com.alravik.flowmark.util.buildHighlightedText
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.UIString

class ValueItemBinder : BaseMultiItemAdapter.OnMultiItemAdapterListener<TagStatsData, VHValues> {
    override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): VHValues {
        val binding = ItemTagsChartValueBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return VHValues(binding)
    }

    override fun onBind(holder: VHValues, position: Int, item: TagStatsData?) {
        holder.binding.apply {
            // This is set before the null check, so the overlay follows the pro state even for a
            // null item; it shows for every non-pro user.
            proOverlay.isVisible = !VipManager.isVip()
            item?.let { data ->
                tvName.text = buildHighlightedText(
                    data.tag.name, " ${data.tagCount}${R.string.create_goal_type_times.getAppString()}", 0.7f
                )
                val isTimeUnit = UIString.isTimeUnit(data.tag.unit)
                // Durations carry their own units, so the unit label stays empty for time units.
                val timesDayUnit = if (isTimeUnit) ("") else data.tag.unit
                // Values of a time unit are minutes, shown as a duration
                val avgValue = if (isTimeUnit) DateUtils.formatDuration(
                    (data.avgValue * 1000 * 60).toLong()
                    ) else UIString.formatFloat(data.avgValue)
                // Minutes become milliseconds: a total of 1.5 minutes gives 1.5 * 1000 * 60 =
                // 90000 ms before formatDuration, and toLong drops any fraction of a millisecond.
                val totlaValue = if (isTimeUnit) DateUtils.formatDuration(
                    (data.totalValue * 1000 * 60).toLong()
                    ) else UIString.formatFloat(data.totalValue)
                tvTimes.text = avgValue
                tvTimesUnit.text = "$timesDayUnit/${R.string.action_avg.getAppString()}"
                tvDays.text = totlaValue
                tvDaysUnit.text = "$timesDayUnit"
                val line = chartLineCheckValues
                line.labelsFormatter = { UIString.formatFloat(it) }
                // A null tag color falls back to the theme default; the parsed color, adjusted
                // with alpha factor 0.2, tints the line, the top of the fill gradient and the
                // tooltip line.
                val valueColor = data.tag.color?.let { Color.parseColor(it) } ?: ColorTools.getDefaultColor()
                val fadedColor = valueColor.withAlpha(0.2f)
                line.lineColor = fadedColor
                line.gradientFillColors = intArrayOf(fadedColor, Color.TRANSPARENT)
                // The tooltip was installed by VHValues' init, and this cast relies on that.
                val state = line.tooltip as ChartTooltip
                state?.applyBgColor(fadedColor)
                // Looks up the touched index in valuePairs' own order and shows it with one
                // decimal in the default locale, so 7.36 becomes 7.4; the closure captures this
                // bind's data.
                line.onDataPointTouchListener = { index, _, _ ->
                    val value = String.format("%.1f", data.data.toList()[index].second)
                    val state = line.tooltip as? ChartTooltip
                    state?.valueView?.text = value
                    Unit
                }
                line.show(data.data)
            }
        }
    }
}
