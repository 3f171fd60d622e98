/*
 * Adapter for a list of habits that can be reordered by dragging. Each row shows the habit's name,
 * its icon and a drag handle. Each move reorders the adapter's items and then calls changeListener
 * so the owner can react to the new order.
 */
package com.alravik.flowmark.ui.widget

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemHabitManagerListBinding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.withAlpha
import com.chad.library.adapter4.dragswipe.listener.DragAndSwipeDataCallback

class ListAdapter(var changeListener: (() -> Unit)? = null) :
    BaseQuickAdapter<HabitBean, ListAdapter.VH>(), DragAndSwipeDataCallback {

    override fun onBindViewHolder(holder: VH, position: Int, item: HabitBean?) {
        holder.binding.tvName.text = item?.habitName

        holder.binding.ivAction.setImageResource(R.drawable.touch_long_24)
        holder.binding.ivTop.visibility = View.VISIBLE
        // The icon background is the habit color at 30% alpha, or the app background color when
        // the item or its color is null.
        holder.binding.ivIcon.setIcon(
            item?.icon,
            item?.habitColor,
            Color.parseColor(item?.habitColor?.withAlpha(0.3f) ?: AppConfig.backgroundColor)
        )
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    class VH(
        parent: ViewGroup,
        val binding: ItemHabitManagerListBinding = ItemHabitManagerListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) :
        RecyclerView.ViewHolder(binding.root)

    override fun dataMove(fromPosition: Int, toPosition: Int) {
        /**
         * Items are moved first, so the listener sees the new order.
         */
        this.move(fromPosition, toPosition)
        changeListener?.invoke()
    }

    override fun dataRemoveAt(position: Int) {

    }
}
