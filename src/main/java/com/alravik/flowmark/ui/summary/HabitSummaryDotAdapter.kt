/*
 * Binds one row per habit in the summary list, showing its name, icon, a count or a duration, and
 * that habit's share as a percent and a progress bar. The display depends on two mutable flags.
 * isShowTimes picks check-in times over check-in days. isTimerMode swaps the count for a formatted
 * duration and the computed share for the item's own progressDays. Totals are recomputed from the
 * adapter's whole item list on every bind, so a change to either flag or to the list only appears
 * once rows are rebound.
 */
package com.alravik.flowmark.ui.summary

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemSummaryHeaderDotBinding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.buildHighlightedText
import com.alravik.flowmark.util.getAppString
import com.alravik.flowmark.util.withAlpha

/**
 * 汇总页中每个习惯的打卡数量与占比列表
 */
class HabitSummaryDotAdapter(var isShowTimes: Boolean = true, var isTimerMode: Boolean = false,) :
    BaseQuickAdapter<HabitBean, HabitSummaryDotAdapter.VH>() {

    class VH(parent: ViewGroup, val binding: ItemSummaryHeaderDotBinding = ItemSummaryHeaderDotBinding.inflate(
        LayoutInflater.from(
            parent.context
        ), parent, false
    )) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    override fun onBindViewHolder(holder: VH, position: Int, item: HabitBean?) {
        item ?: return
        holder.binding.tvName.text = item.habitName
        // Both totals cover every item in the adapter, not just this row; for habits with 3 and 1
        // check-in times, totalTimes is 4.
        val totalTimes = items.sumOf { it.checkInTimes }
        val totalDays = items.sumOf { it.checkInDays }
        val itemDays = if (isShowTimes) item.checkInTimes else item.checkInDays
        // 计时模式直接使用进度，否则按占全部习惯总数的百分比计算
        val pro = if (isTimerMode) item.progressDays else {
            val total = if (isShowTimes) totalTimes else totalDays
            // The share is truncated, not rounded: 1 of 3 gives 33.33 and shows 33. A zero total
            // skips the division and yields 0.
            if (total > 0) (itemDays / total.toDouble() * 100).toInt() else 0
        }

        if(isTimerMode){
            holder.binding. tvDaysUnit.visibility = View.GONE
            // Here checkInDays holds the timed amount, and the unit label is hidden. Multiplying
            // by 1000L makes the product a Long, so large values do not overflow Int.
            val progress = item.checkInDays *1000L
            holder.binding.tvDays.text = DateUtils.formatDuration(progress,false,false)
        }else {
            val unit = if (isShowTimes)R.string.create_goal_type_times.getAppString() else R.string.time_day.getAppString()
            val num = if (isShowTimes) item.checkInTimes.toString() else item.checkInDays.toString()
            holder.binding.tvDaysUnit.text = unit
            holder.binding.tvDays.text = num
        }

        holder.binding.tvPercent.text = buildHighlightedText("·$pro", "%")




        // The icon background is the habit colour at 0.3 alpha, or the app background colour when
        // habitColor is null.
        holder.binding.ivIcon.setIcon(
            item.icon,
            item.habitColor,
            Color.parseColor(item.habitColor?.withAlpha(.3F) ?: AppConfig.backgroundColor)
        )

        holder.binding.pbGoal.apply {
            // Color.parseColor throws on a malformed habitColor; a null one falls back to the
            // background colour, as for the icon above.
            this.setIndicatorColor(Color.parseColor(item.habitColor ?: AppConfig.backgroundColor))
            // The track colour is taken unchanged from secondColor. pro sets the fill, which in
            // count mode lies between 0 and 100.
            this.setTrackColor(item.secondColor)
            this.progress = pro
        }
    }
}
