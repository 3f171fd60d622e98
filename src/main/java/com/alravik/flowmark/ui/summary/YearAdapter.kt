/*
 * Binds each habit into a yearly summary card with its name, day and time counts, a progress bar,
 * an optional tag total and a nested month grid. Each holder owns its own ItemMonthAdapter for the
 * grid, while all grids share the RecycledViewPool passed in, so inner views are reused across
 * cards. Non-VIP users see a pro overlay on the card.
 */
package com.alravik.flowmark.ui.summary

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.databinding.ItemSummaryYearBinding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.withAlpha

class YearAdapter(val pool: RecyclerView.RecycledViewPool) : BaseQuickAdapter<HabitBean, YearAdapter.VH>() {

    override fun onBindViewHolder(holder: VH, position: Int, item: HabitBean?) {
        holder.binding.tvName.text = item?.habitName
        holder.binding.tvDays.text = item?.checkInDays?.toString()
        holder.binding.proOverlay.isVisible = !VipManager.isVip()
        holder.binding.ivIcon.setIcon(
            item?.icon,
            item?.habitColor,
            Color.parseColor(item?.habitColor?.withAlpha(0.3f) ?: AppConfig.backgroundColor)
        )

        holder.monthItemAdapter.submitList(item?.monthListData ?: emptyList())

        // A habit with zero check-in times hides the count, its unit and the divider. Any other
        // value shows all three again, so a recycled holder is reset in both directions.
        if (item != null && item.checkInTimes == 0){
            holder.binding.tvTimes.isVisible = false
            holder.binding.tvTimesUnit.isVisible = false
            holder.binding.dividerDays.isVisible = false
        } else {
            holder.binding.tvTimes.text = "${item?.checkInTimes}"
            holder.binding.tvTimes.isVisible = true
            holder.binding.tvTimesUnit.isVisible = true
            holder.binding.dividerDays.isVisible = true
        }

        holder.binding.pbCheck.apply {
            // progressDays drives both the bar's progress and the percent label below it.
            setIndicatorColor(Color.parseColor(item!!.habitColor))
            trackColor = item.secondColor
            progress = item.progressDays
        }
        holder.binding.tvPbProgress.text = "${item!!.progressDays}%"
        holder.binding.gridMonth.setHasFixedSize(true) // 优化固定大小

        // Only an empty displayTagContent hides the sum value and its divider.
        if (item.displayTagContent?.isEmpty() == true) {
            holder.binding.tvSumValue.isVisible = false
            holder.binding.dividerSum.isVisible = false
        } else {
            holder.binding.tvSumValue.text = item.displayTagContent.toString()
            holder.binding.tvSumValue.isVisible = true
            holder.binding.dividerSum.isVisible = true
        }

    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): VH {
        return VH(parent).apply {
            // Set at creation so that every nested month grid draws its item views from the one
            // shared pool.
            binding.gridMonth.setRecycledViewPool(pool)
        }
    }


    class VH(
        parent: ViewGroup,
        val binding: ItemSummaryYearBinding =
            ItemSummaryYearBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root) {

        val monthItemAdapter = ItemMonthAdapter()

        init {
            binding.gridMonth.adapter = monthItemAdapter
            binding.gridMonth.isNestedScrollingEnabled = false
            // Touches on the inner grid are passed to the card's itemView, so presses on the grid
            // reach the card's own touch handling.
            binding.gridMonth.setOnTouchListener { _, event ->
                // 把触摸事件交给条目的 itemView 处理
                itemView.onTouchEvent(event)
            }
        }
    }

}
