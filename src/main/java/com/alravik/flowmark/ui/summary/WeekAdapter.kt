/*
 * Binds each habit into a weekly summary row showing its name, the number of check-in days, its
 * icon and a grid built from its check-in day data.
 */
package com.alravik.flowmark.ui.summary

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.databinding.ItemSummaryWeekBinding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.withAlpha

class WeekAdapter : BaseQuickAdapter<HabitBean, WeekAdapter.VH>() {

    override fun onBindViewHolder(holder: VH, position: Int, item: HabitBean?) {
        holder.binding.tvName.text = item?.habitName
        holder.binding.tvDays.text = "${item?.checkInDays}"
        // The icon background is the habit color at 30% alpha, or AppConfig.backgroundColor when
        // the item or its color is null. Either string must be parseable by Color.parseColor.
        holder.binding.ivIcon.setIcon(
            item?.icon,
            item?.habitColor,
            Color.parseColor(item?.habitColor?.withAlpha(0.3f) ?: AppConfig.backgroundColor)
        )
        holder.binding.gridMonth.setData(item?.checkInDayData ?: emptyList())
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): VH {
        return VH(parent)
    }

    /**
     * The binding defaults to a fresh inflation against parent without attaching to it, so callers
     * pass only the parent.
     */
    class VH(parent: ViewGroup, val binding: ItemSummaryWeekBinding = ItemSummaryWeekBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false)) : RecyclerView.ViewHolder(binding.root)

}
