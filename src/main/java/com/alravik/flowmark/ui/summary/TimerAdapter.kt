/*
 * Shows a week of timer blocks as a list in which the entry with dayIndex 0 becomes a time-scale
 * header and every other entry becomes a day row with a label and a timeline. All rows share one
 * starting hour derived from every item's blocks, so the scale and the timelines line up. The day
 * label is styled first for today and then for the clicked day held in clickIndex. The timeline
 * itself is shown only to VIP users.
 */
package com.alravik.flowmark.ui.summary

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.App
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemSummaryTimerWeekBinding
import com.alravik.flowmark.ui.view.DayTimelineView
import com.alravik.flowmark.ui.view.TimeScaleView
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DayTimeBlocks
import com.alravik.flowmark.util.TimelineCalculator
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.VipManager

/**
 * clickIndex holds the dayIndex of the selected day, with -1 meaning none. Changing it affects a
 * row only when that row is bound again.
 */
class TimerAdapter(
    var clickIndex: Int = -1
) : BaseQuickAdapter<DayTimeBlocks, RecyclerView.ViewHolder>() {

    companion object {
        const val VIEW_TYPE_TIME_SCALE = 1
        const val VIEW_TYPE_DAY_TIMELINE = 2
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        item: DayTimeBlocks?
    ) {
        // Recomputed on each bind from all items, so every row uses the same earliest offset.
        val minStartHour =
            TimelineCalculator.getMinStartOffset(items.flatMap { it.timeBlocks }.toList())

        if (holder is TimeScaleVH) {
            holder.timeScaleView.visibleStartHour = minStartHour
        } else if (holder is DayTimelineVH) {
            holder.binding.tvName.text = item?.dayIndex.toString()

            // 1. 是否为今天
            if (item != null && App.instance.todayIndex == item.dayIndex) {
                holder.binding.tvName.setBackgroundResource(R.drawable.round_shape_red_12)
                holder.binding.tvName.setTextColor(ContextCompat.getColor(context, R.color.white))
            } else {
                holder.binding.tvName.background = null

                holder.binding.tvName.setTextColor(ContextCompat.getColor(context, R.color.grey_tv))
            }

            // 2. 是否点击
            if (item != null && clickIndex == item.dayIndex) {
                holder.binding.tvName.setBackgroundResource(R.drawable.round_shape_4)
                AppUtils.setBackgroundFillColor(holder.binding.tvName, ColorTools.getDefaultColor()) // 默认高亮色
                holder.binding.tvName.setTextColor(ContextCompat.getColor(context, R.color.white))
            }

            holder.binding.dayTimeLine.setBlocks((item?.timeBlocks ?: emptyList()) as List<DayTimelineView.TimeBlock>, minStartHour)
            holder.binding.dayTimeLine.visibility =
                if (VipManager.isVip()) View.VISIBLE else View.GONE
        }
    }

    /**
     * The row type depends on the item's dayIndex, not its position: any item with dayIndex 0
     * becomes a time-scale row.
     */
    override fun getItemViewType(position: Int, list: List<DayTimeBlocks>): Int {
        return if (list[position].dayIndex == 0) VIEW_TYPE_TIME_SCALE else VIEW_TYPE_DAY_TIMELINE
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_TIME_SCALE) {
            TimeScaleVH(TimeScaleView(context))
        } else {
            DayTimelineVH(ItemSummaryTimerWeekBinding.inflate(LayoutInflater.from(context), parent, false))
        }
    }

    class TimeScaleVH(val timeScaleView: TimeScaleView) : RecyclerView.ViewHolder(timeScaleView)

    class DayTimelineVH(val binding: ItemSummaryTimerWeekBinding) :
        RecyclerView.ViewHolder(binding.root)
}
