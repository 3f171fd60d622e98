/*
 * Shows HabitBean items as tag chips and highlights the chip or chips whose habitId equals the
 * adapter's mutable habitId. Holders only inflate ItemTagBinding, and binding sets the fill, the
 * habitName text and the selected state. A changed habitId appears only on rebound items.
 */
package com.alravik.flowmark.ui.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemTagBinding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ColorTools

class HabitLinkAdapter(var habitId: Long) :
    BaseQuickAdapter<HabitBean, HabitLinkAdapter.VH>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH =
        VH(parent)

    override fun onBindViewHolder(
        holder: VH, position: Int, item: HabitBean?
    ) {
        // A null item returns early and leaves the holder showing whatever it was last bound to.
        val habit = item ?: return
        val isSelected = habit.habitId == habitId
        // A selected chip always uses the app-wide default colour, not a per-habit colour.
        // Unselected chips use grey_bg, and the result becomes the background fill.
        val textColor = if (isSelected) ColorTools.getDefaultColor()
        else Color.parseColor(ContextCompat.getString(context, R.color.grey_bg))
        AppUtils.setBackgroundFillColor(holder.binding.root, textColor)
        holder.binding.itemText.text = habit.habitName
        holder.binding.itemText.isSelected = isSelected
        // 关键：让 RecyclerView 重新测量子项布局
        holder.binding.root.requestLayout()
    }

    class VH(
        parent: ViewGroup,
        val binding: ItemTagBinding = ItemTagBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) : RecyclerView.ViewHolder(binding.root)
}
