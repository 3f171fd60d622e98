/*
 * Draws one month as calendar cells, one DayInfoBean per cell. A cell shows its day number, or
 * nothing for dayIndex 0 or below, and lists that day's habits when the item is a CheckInDayData.
 * The cell for today is circled only when the adapter was created with isCurrMonth true.
 */
package com.alravik.flowmark.ui.monthhabit

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.App
import com.alravik.flowmark.R
import com.alravik.flowmark.data.DayInfoBean
import com.alravik.flowmark.databinding.ItemMonthCalanderBinding
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils

class MonthAdapter(val isCurrMonth: Boolean) :
    BaseQuickAdapter<DayInfoBean, MonthAdapter.VH>() {

    class VH(parent: ViewGroup, val binding: ItemMonthCalanderBinding = ItemMonthCalanderBinding
        .inflate(LayoutInflater.from(parent.context), parent, false))
        : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(
        holder: VH,
        position: Int,
        item: DayInfoBean?
    ) {
        /**
         * A plain DayInfoBean yields null here, which later becomes an empty habit list.
         */
        val checkInDayData = item as? CheckInDayData
        val textView = holder.binding.tvDay
        /**
         * The !! throws on a null item; dayIndex 0 or below marks a padding cell and shows blank
         * text.
         */
        textView.text = if (item!!.dayIndex > 0) item.dayIndex.toString() else ""

        // 高亮显示当前日期
        if (isCurrMonth && item.dayIndex == App.instance.todayIndex) {
            textView.setTextColor(Color.WHITE)
            textView.setBackgroundResource(R.drawable.circle_shape_primary)
            AppUtils.setBackgroundFillColorHex(textView, AppConfig.errorColor)
        } else {
            // Background and text color are reset explicitly because a recycled holder may still
            // carry the today highlight.
            textView.background = null
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.tv_black_high))
        }
        /**
         * Folding is turned off before setData so the list is laid out unfolded from the first
         * bind.
         */
        holder.binding.listHabits.setFoldEnabled(false)
        holder.binding.listHabits.setData(checkInDayData?.habitListOneDay ?: emptyList())
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): VH {
        return VH(parent)
    }
}
