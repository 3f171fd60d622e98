package com.alravik.flowmark.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemItemTodoNowBinding
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.util.ColorTools

class TodoGroupAdapter(
    var selectedGroupId: Long,
    var selectionChangedListener: ((Long) -> Unit)? = null
) : BaseQuickAdapter<CheckGroupBean, TodoGroupAdapter.VH>() {

    override fun onBindViewHolder(holder: VH, position: Int, item: CheckGroupBean?) {
        item ?: return
        val context = holder.binding.root.context

        holder.binding.tvDate.visibility = View.GONE
        holder.binding.tvNote.visibility = View.GONE
        holder.binding.ivRepeat.visibility = View.GONE
        holder.binding.tvName.setTextColor(ContextCompat.getColor(context, R.color.tv_black_high))
        holder.binding.radioButton.buttonTintList = ColorStateList.valueOf(ColorTools.getDefaultColor())
        holder.binding.tvName.text = item.name
        holder.binding.radioButton.isEnabled = false
        holder.binding.radioButton.isClickable = false
        // If selectedGroupId matches no group, no row appears checked.
        holder.binding.radioButton.isChecked = (item.groupId == selectedGroupId)

        holder.binding.root.setOnClickListener {
            // With group 4 selected, tapping group 7 sets 7, unchecks 4's row on rebind and
            // reports 7; tapping 7 again does nothing and fires no callback.
            if (selectedGroupId != item.groupId) {
                selectedGroupId = item.groupId
                notifyDataSetChanged()
                selectionChangedListener?.invoke(selectedGroupId)
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    /**
     * The binding defaults to inflating the row layout against the parent without attaching it,
     * leaving attachment to RecyclerView.
     */
    class VH(parent: ViewGroup, val binding: ItemItemTodoNowBinding = ItemItemTodoNowBinding.inflate(LayoutInflater.from(parent.context), parent, false)) : RecyclerView.ViewHolder(binding.root)
}
