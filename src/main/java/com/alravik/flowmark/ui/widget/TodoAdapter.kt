/*
 * Shows check-in items as rows whose radio button only mirrors selection, and edits the caller's
 * selectTodoIds list in place as rows are tapped. Once maxSelectionCount ids are held, a new pick
 * evicts the earliest-added id. Drag moves reorder the adapter data, and the listener runs after
 * every tap and every move.
 */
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
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.TodoUtils
import com.chad.library.adapter4.dragswipe.listener.DragAndSwipeDataCallback

/**
 * 功能：待办选择列表的 Adapter，最多选中 maxSelectionCount 项
 */
class TodoAdapter(
    private val selectTodoIds: MutableList<Long>,
    private val maxSelectionCount: Int,
    var selectionChangedListener: (() -> Unit)? = null
) : BaseQuickAdapter<CheckInItemBean, TodoAdapter.VH>(), DragAndSwipeDataCallback {

    override fun onBindViewHolder(holder: VH, position: Int, item: CheckInItemBean?) {
        item ?: return
        val context = holder.binding.root.context

        // Every visibility, colour and text is set on each bind because rows are recycled, so
        // nothing from a previously bound item carries over.
        holder.binding.tvDate.visibility = View.VISIBLE
        holder.binding.tvNote.visibility = View.GONE
        holder.binding.ivRepeat.visibility = if (item.isRepeatCheckIn()) View.VISIBLE else View.GONE
        holder.binding.tvName.setTextColor(ContextCompat.getColor(context, R.color.tv_black_high))
        holder.binding.tvNote.setTextColor(ContextCompat.getColor(context, R.color.grey_tv))
        holder.binding.radioButton.buttonTintList = ColorStateList.valueOf(ColorTools.getDefaultColor())
        holder.binding.tvName.text = item.todoName
        holder.binding.tvDate.text = TodoUtils.formatRelativeDay(context, item.checkTimeStamp)
        // Disabled and not clickable, the radio button takes no taps itself; the row's listener
        // alone changes selection.
        holder.binding.radioButton.isEnabled = false
        holder.binding.radioButton.isClickable = false
        // Checked state is read from the shared id list on each bind, so any rebind reflects the
        // list's current contents.
        holder.binding.radioButton.isChecked = selectTodoIds.contains(item.checkId)

        holder.binding.root.setOnClickListener {
            val checkId = item.checkId
            if (selectTodoIds.contains(checkId)) {
                selectTodoIds.remove(checkId)
                holder.binding.radioButton.isChecked = false
            } else {
                // With max 3 and ids [5, 8, 2], tapping 9 removes 5 and appends 9, giving [8, 2,
                // 9].
                if (selectTodoIds.size < maxSelectionCount) {
                    selectTodoIds.add(checkId)
                    holder.binding.radioButton.isChecked = true
                } else {
                    // 达到上限时移除最早选中的一项
                    if (selectTodoIds.isNotEmpty()) {
                        selectTodoIds.removeAt(0)
                    }
                    selectTodoIds.add(checkId)
                    holder.binding.radioButton.isChecked = true
                    // The evicted id's row may be anywhere in the list, so every row is rebound to
                    // clear its radio button.
                    notifyDataSetChanged()
                }
            }
            // Fires on deselect as well as select.
            selectionChangedListener?.invoke()
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    /**
     * Only positions change; selected ids are untouched, but the listener still runs so callers
     * can act on the new order.
     */
    override fun dataMove(fromPosition: Int, toPosition: Int) {
        move(fromPosition, toPosition)
        selectionChangedListener?.invoke()
    }

    override fun dataRemoveAt(position: Int) {
        // 不需要处理移除
    }

    class VH(parent: ViewGroup, val binding: ItemItemTodoNowBinding = ItemItemTodoNowBinding.inflate(LayoutInflater.from(parent.context), parent, false)) : RecyclerView.ViewHolder(binding.root)
}
