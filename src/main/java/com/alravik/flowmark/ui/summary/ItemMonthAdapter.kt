/*
 * Binds each month of a summary year to a row that shows the month label and a grid of that
 * month's days. BaseQuickAdapter calls onCreateViewHolder to inflate a row and onBindViewHolder to
 * fill it from the MonthInfoBean at that position.
 */
package com.alravik.flowmark.ui.summary

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.data.DayInfoBean
import com.alravik.flowmark.data.MonthInfoBean
import com.alravik.flowmark.databinding.ItemSummaryYearnItemMonthBinding
import com.alravik.flowmark.model.CheckInDayData

class ItemMonthAdapter : BaseQuickAdapter<MonthInfoBean, ItemMonthAdapter.VH>() {
    class VH(parent: ViewGroup, val binding: ItemSummaryYearnItemMonthBinding = ItemSummaryYearnItemMonthBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: VH, position: Int, item: MonthInfoBean?) {
        /**
         * A null item or a null dayInfo becomes an empty list, so setData receives an empty list
         * rather than null.
         */
        val days: List<DayInfoBean> = item?.dayInfo ?: emptyList()
        holder.binding.tvName.text = "${item?.month}"
        holder.binding.gridMonth.setData(days as List<CheckInDayData>)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent = parent)
    }
}
