/*
 * Shows archived habits as list rows. Each holder wraps one inflated ItemHabitArchiveBinding.
 * Binding fills in the habit's name and coloured icon, a date range from creation to the last
 * check-in, and how long ago that check-in was.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.databinding.ItemHabitArchiveBinding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.withAlpha

class ArchiveHabitAdapter(
    data: MutableList<HabitBean>
) : BaseQuickAdapter<HabitBean, ArchiveHabitAdapter.VH>(data) {

    class VH(val binding: ItemHabitArchiveBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        context: Context, parent: ViewGroup, viewType: Int
    ): VH {
        val binding = ItemHabitArchiveBinding.inflate(LayoutInflater.from(context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int, item: HabitBean?) {
        item ?: return
        val binding = holder.binding
        binding.tvCheckName.text = item.habitName
        // The icon uses the habit colour at full strength on a 20% alpha copy of itself.
        // Color.parseColor throws IllegalArgumentException if habitColor is not a colour string it
        // accepts.
        binding.ivHabitIcon.setIcon(
            item.icon, item.habitColor, Color.parseColor(item.habitColor).withAlpha(0.2f)
        )

        val lastTime = item.lastCheckTime
        // A null or non-positive last check time counts as never checked, so only the creation
        // date is shown. Otherwise the text becomes the creation date, then "~", then the last
        // check's month and day.
        val descSuffix = if (lastTime == null || lastTime <= 0L) "" else "~${DateUtils.formatLocalizedMonthDay(lastTime)}"
        binding.tvHabitDesc.text = DateUtils.formatLocalizedDate(item.createTime) + descSuffix

        if ((lastTime ?: 0L) > 0L) {
            binding.tvCheckLastTime.text = DateUtils.formatRelativeTime(
                context, item.lastCheckTime
            )
        } else {
            // Holders are recycled, so the text must be cleared here or a previous row's relative
            // time would remain.
            binding.tvCheckLastTime.text = ""
        }
    }
}
