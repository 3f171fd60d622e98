/*
 * Binds each habit to a monthly summary row with its name, check-in day count, optional tag total,
 * optional times count, tinted icon, day grid, and a progress bar with a percentage label.
 * onCreateViewHolder inflates a row per holder, and onBindViewHolder sets each optional view to
 * GONE or VISIBLE on every bind, so a recycled row does not keep an earlier habit's visibility.
 */
package com.alravik.flowmark.ui.summary

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.databinding.ItemSummaryMonthBinding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.withAlpha

class MonthAdapter : BaseQuickAdapter<HabitBean, MonthAdapter.VH>() {
    class VH(parent: ViewGroup, val binding: ItemSummaryMonthBinding = ItemSummaryMonthBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: VH, position: Int, item: HabitBean?) {
        holder.binding.tvName.text = item?.habitName
        holder.binding.tvDays.text = "${item?.checkInDays}"
        /**
         * Only an empty tag string hides the sum and its divider; a null item or null tag makes
         * the comparison false and takes the else branch.
         */
        if (item?.displayTagContent?.length == 0) {
            holder.binding.tvSumValue.visibility = View.GONE
            holder.binding.dividerSum.visibility = View.GONE
        } else {
            holder.binding.tvSumValue.text = "${item?.displayTagContent}"
            holder.binding.tvSumValue.visibility = View.VISIBLE
            holder.binding.dividerSum.visibility = View.VISIBLE
        }
        /**
         * A count of zero hides the count, its unit and the days divider together; a count of 3
         * shows "3" with all three visible.
         */
        if (item?.checkInTimes == 0) {
            holder.binding.tvTimes.visibility = View.GONE
            holder.binding.tvTimesUnit.visibility = View.GONE
            holder.binding.dividerDays.visibility = View.GONE
        } else {
            holder.binding.tvTimes.text = "${item?.checkInTimes}"
            holder.binding.tvTimes.visibility = View.VISIBLE
            holder.binding.tvTimesUnit.visibility = View.VISIBLE
            holder.binding.dividerDays.visibility = View.VISIBLE
        }
        /**
         * The icon background is the habit colour at 0.3 alpha through withAlpha, falling back to
         * AppConfig.backgroundColor when habitColor is null.
         */
        holder.binding.ivIcon.setIcon(
            item?.icon,
            item?.habitColor,
            Color.parseColor(item?.habitColor?.withAlpha(0.3f) ?: AppConfig.backgroundColor)
        )
        holder.binding.gridMonth.setData(item?.checkInDayData ?: emptyList())

        // 设置进度条
        holder.binding.pbCheck.run {
            setIndicatorColor(Color.parseColor(item!!.habitColor))
            this.setTrackColor(item.secondColor)
            this.setProgress(item.progressDays)
        }
        holder.binding.tvPbProgress.text = "${item!!.progressDays}%"
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent = parent)
    }

}
