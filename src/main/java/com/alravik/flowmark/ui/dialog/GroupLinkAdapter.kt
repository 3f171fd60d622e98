/*
 * Shows CheckGroupBean items as tag chips and highlights the chip or chips whose groupId equals
 * the adapter's mutable groupId field. Creation only inflates an ItemTagBinding per holder. All
 * colouring, text and selected state are set in onBindViewHolder. A changed groupId takes effect
 * only on items bound after the change.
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
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ColorTools

class GroupLinkAdapter(var groupId: Long) :
    BaseQuickAdapter<CheckGroupBean, GroupLinkAdapter.VH>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH =
        VH(parent)

    override fun onBindViewHolder(
        holder: VH, position: Int, item: CheckGroupBean?
    ) {
        val habit = item ?: return
        // Every item sharing the current groupId counts as selected, so duplicate group ids
        // produce several highlighted chips.
        val isSelected = habit.groupId == groupId
        // Resolved on every bind, even for selected items. The value chosen below is passed to
        // setBackgroundFillColor as the chip's fill, despite its name.
        val bgColor = Color.parseColor(ContextCompat.getString(context, R.color.grey_bg))
        // The selected item is filled with the group's own color. An empty or unparseable
        // groupColor falls back to ColorTools.getDefaultColor(), so a bad stored value cannot make the
        // bind throw. Unselected items get grey_bg.
        val textColor = if (isSelected) {
            if (habit.groupColor.isNullOrEmpty()) {
                ColorTools.getDefaultColor()
            } else {
                try {
                    Color.parseColor(habit.groupColor)
                } catch (e: Exception) {
                    ColorTools.getDefaultColor()
                }
            }
        } else {
            bgColor
        }

        AppUtils.setBackgroundFillColor(holder.binding.root, textColor)
        holder.binding.itemText.text = habit.name
        // Sets the text view's selected state, which any state-list colours in the item layout can
        // follow.
        holder.binding.itemText.isSelected = isSelected
        // 关键：让 RecyclerView 重新测量子项布局
        holder.binding.root.requestLayout()
    }

    /**
     * The binding defaults to an inflation against parent with attachToParent false, so
     * RecyclerView itself adds the root view.
     */
    class VH(
        parent: ViewGroup,
        val binding: ItemTagBinding = ItemTagBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) : RecyclerView.ViewHolder(binding.root)
}
