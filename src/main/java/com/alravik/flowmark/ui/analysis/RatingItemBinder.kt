/*
 * Binds the rating row, which reuses the value chart layout but shows only the average rating
 * beside the title and entry count. The chart, its colors and its tooltip work as in the value
 * row: it draws valuePairs and echoes the touched point's value.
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
import com.alravik.flowmark.ui.analysis.TagValueAdapter.VHRating
import com.alravik.flowmark.ui.view.ChartTooltip
import com.alravik.flowmark.util.withAlpha
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.getAppString
import com.alravik.flowmark.util.buildHighlightedText
import com.alravik.flowmark.util.ColorTools

class RatingItemBinder : BaseMultiItemAdapter.OnMultiItemAdapterListener<TagStatsData, VHRating> {

    override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): VHRating {
        val binding = ItemTagsChartValueBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return VHRating(binding)
    }

    override fun onBind(holder: VHRating, position: Int, item: TagStatsData?) {
        holder.binding.apply {
            // Shown whenever the user is not pro, even when the item is null.
            proOverlay.isVisible = !VipManager.isVip()
            item?.let { data ->
                tvName.text = buildHighlightedText(
                    data.tag.name, " ${data.tagCount}${R.string.create_goal_type_times.getAppString()}", 0.7f
                )
                // The average goes into the days slot with an average suffix, while the times
                // fields and divider are hidden; only this binder ever binds VHRating holders, so
                // those views never need to be shown again.
                val avgValueText = UIString.formatFloat(data.avgValue)
                tvDays.text = avgValueText
                tvDaysUnit.text = "/${R.string.action_avg.getAppString()}"
                tvTimes.isVisible = false
                tvTimesUnit.isVisible = false
                dividerDays.isVisible = false
                val line = chartLineCheckValues
                line.labelsFormatter = { UIString.formatFloat(it) }
                // A null tag color falls back to the theme default; the color adjusted with 0.2
                // tints the line, the gradient top and the tooltip line.
                val valueColor = data.tag.color?.let { Color.parseColor(it) } ?: ColorTools.getDefaultColor()
                val fadedColor = valueColor.withAlpha(0.2f)
                line.lineColor = fadedColor
                line.gradientFillColors = intArrayOf(fadedColor, Color.TRANSPARENT)
                val state = line.tooltip as ChartTooltip
                state?.applyBgColor(fadedColor)
                // Reads the touched point by index from valuePairs and writes it to the tooltip
                // label with one decimal, so 4 becomes 4.0.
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
