package com.alravik.flowmark.ui.checkList

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemItemTodoNowBinding
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.ui.view.images.ItemsExpandableAdapter
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.TodoState
import com.alravik.flowmark.util.TodoUtils

/**
 * itemsGroup is a var that overrides the base property; its checkList is replaced, not mutated,
 * when an item is removed.
 */
class NowTodoAdapter(
    override var itemsGroup: TodoListBean,
    private val onItemClick: (CheckInItemBean) -> Unit,
    private val onTodoChecked: (CheckInItemBean, Boolean) -> Unit,
    defaultExpanded: Boolean = false,
) : ItemsExpandableAdapter(
    itemsGroup,
    defaultExpanded
) {
    class ListItemVH(binding: ItemItemTodoNowBinding) : ItemVH<ViewBinding>(binding)

    override fun onBindViewHolder(
        binding: ViewBinding,
        position: Int,
        item: CheckInItemBean,
        state: TodoState
    ) {
        /**
         * Returns early for any binding that is not ItemItemTodoNowBinding.
         */
        if (binding !is ItemItemTodoNowBinding) return
        // 设置子项缩进
        val indent = if (item.parentId != null) AppUtils.dpToPxFloat(20f).toInt() else 0
        /**
         * Items with a parentId are indented 20 dp on the left, and the other sides are reset to 0
         * on every bind because views are recycled.
         */
        binding.root.setPadding(indent, 0, 0, 0)
        /**
         * Cancels any running fade from animateCompletion and restores full opacity, so a recycled
         * row that had faded to alpha 0 becomes visible again.
         */
        binding.root.animate().cancel()
        binding.root.alpha = 1f

        // --- 子任务总数 ---
        if (item.subTaskCount > 0) {
            binding.tvSubTaskProgress.isVisible = true
            // Example: 2 of 5 subtasks done shows "2/5".
            val progressText = "${item.subTaskDoneCount}/${item.subTaskCount}"
            binding.tvSubTaskProgress.text = progressText
        } else {
            binding.tvSubTaskProgress.isVisible = false
        }
        /**
         * This visibility is provisional; each branch of the date block below sets it again.
         */
        binding.tvDate.isVisible = item.checkTimeStamp > 0 || item.endTime != null
        binding.ivRepeat.isVisible = item.isRepeatCheckIn() && item.parentId == null

        /**
         * Falls back to the theme color when the item has none; Color.parseColor throws
         * IllegalArgumentException on a string it cannot parse.
         */
        val taskColor = Color.parseColor(item.color ?: MMKVConstants.themeColor)
        val isDone = item.endTime != null
        // 颜色处理
        val colorFinish = ContextCompat.getColor(binding.root.context, R.color.grey_tv999)
        if (isDone) {
            binding.radioButton.buttonTintList = ColorStateList.valueOf(colorFinish)
            binding.tvName.setTextColor(colorFinish)
            binding.tvName.paintFlags = binding.tvName.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            binding.tvNote.setTextColor(colorFinish)
        } else {
            binding.radioButton.buttonTintList = ColorStateList.valueOf(taskColor)
            binding.tvName.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.tv_black_high
                )
            )
            // The strike-through is added with a bit-or and removed with and-inv, so any other
            // paint flags on the recycled TextView are kept.
            binding.tvName.paintFlags = binding.tvName.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            binding.tvNote.setTextColor(ContextCompat.getColor(binding.root.context, R.color.grey_tv))
        }


        // 3️⃣ 日期显示逻辑
        when {
            // 1️⃣ 已完成的任务
            isDone -> {
                binding.tvDate.isVisible = true
                // endTime is non-null here because isDone tested it.
                binding.tvDate.text = TodoUtils.formatRelativeDay(binding.root.context, item.endTime!!)
            }

            // 2️⃣ 没有截止日期
            item.checkTimeStamp <= 0 -> {
                binding.tvDate.isVisible = false
            }

            // 3️⃣ 有截止日期
            else -> {
                binding.tvDate.isVisible = true

                when (state) {
                    TodoState.TODAY,
                    TodoState.FUTURE -> {
                        // 3️⃣ 剩余天数
                        val todayMillis = System.currentTimeMillis()
                        val days = DateUtils.getDayDifference(item.checkTimeStamp, todayMillis)
                        // Example: a day difference of 5 puts the remaining_days text for 5 in
                        // front of the relative day, while 0, 1 or a negative difference adds no
                        // prefix.
                        val prefix = if (days < 2) {
                            ""
                        } else {
                            binding.root.context.getString(R.string.remaining_days, days) + " "
                        }

                        binding.tvDate.text =
                            prefix + TodoUtils.formatRelativeDay(binding.root.context, item.checkTimeStamp)
                    }

                    TodoState.EXPIRED -> {
                        binding.tvDate.text =
                            TodoUtils.formatRelativeDay(binding.root.context, item.checkTimeStamp)
                    }

                    TodoState.NOTIME -> {
                        binding.tvDate.isVisible = false
                    }

                    // Here isDone is false, so endTime is null and the label formats the current
                    // time.
                    TodoState.DONE -> {
                        binding.tvDate.text =
                            TodoUtils.formatRelativeDay(
                                binding.root.context,
                                item.endTime ?: System.currentTimeMillis()
                            )
                    }
                }
            }
        }

        val isToday = binding.tvDate.text == binding.root.context.getString(R.string.today_name)
        // --- 文本 ---
        binding.tvName.text = item.todoName
        // --- 备注 ---
        binding.tvNote.isVisible = !item.checkNote.isNullOrBlank()
        binding.tvNote.text = item.checkNote

        // --- 背景 ---
        val cardColor = ContextCompat.getColor(binding.root.context, R.color.card_bg)
        drawableBottom.setFillColor(ColorStateList.valueOf(cardColor))
        /**
         * Item positions start at 1, so the last item's position equals checkList.size; that row
         * hides its divider and uses the shared drawableBottom as its background.
         */
        val isLast = itemsGroup.checkList.size == position
        binding.divider.visibility = if (isLast) View.GONE else View.VISIBLE
        binding.divider.setDividerColor(ContextCompat.getColor(binding.root.context, R.color.grey_segment))
        if (isLast) {
            binding.cardView.background = drawableBottom
        } else
            binding.cardView.setBackgroundColor(cardColor)


        // --- 点击 ---
        binding.cardView.setOnClickListener { onItemClick(item) }

        // RadioButton 回调
        binding.radioButton.setOnCheckedChangeListener(null)
        /**
         * The listener is cleared before isChecked is set, so restoring a recycled row's state
         * does not fire onTodoChecked; it is attached again right after.
         */
        binding.radioButton.isChecked = isDone
        binding.radioButton.setOnCheckedChangeListener { _, checked ->
            onTodoChecked(item, checked)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payloads, the full bind runs through the base adapter.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        // 局部刷新 widgetType
        if (payloads.contains("widgetType")) {
            // Subtracts the leading offset of one to get the list index; the holder is cast to
            // ListItemVH.
            val item = itemsGroup.checkList[position - 1]
            val binding = (holder as ListItemVH).binding as ItemItemTodoNowBinding
            animateCompletion(binding, item.endTime != null)
            return
        }

        // 其他情况走默认 super
        super.onBindViewHolder(holder, position, payloads)
    }

    private fun animateCompletion(binding: ItemItemTodoNowBinding, isCompleted: Boolean) {
        // When the item is completed the row gets a strike-through and fades to alpha 0 over
        // 300 ms; un-completing it restores alpha 1. A full bind resets alpha to 1.
        if (isCompleted) {
            // 划横线 + 淡出 item
            binding.tvName.paintFlags = binding.tvName.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            binding.root.animate().alpha(0f).setDuration(300).start()
        } else {
            // 取消横线 + 显示 item
            binding.tvName.paintFlags = binding.tvName.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            binding.root.animate().alpha(1f).setDuration(300).start()
        }
    }

    override fun onCreateViewHolderSub(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding = ItemItemTodoNowBinding.inflate(LayoutInflater.from(context), parent, false)
        return ListItemVH(binding)
    }

    /** 带动画删除 item */
    fun removeItemAndAnimate(position: Int) {
        // Valid positions run from 1 to checkList.size, and anything else is ignored. Example:
        // with 3 items, position 3 removes index 2 and notifies position 3.
        if (position > 0 && position <= itemsGroup.checkList.size) {
            // A new list is assigned rather than changing the old one in place, since checkList is
            // typed as a read-only List.
            itemsGroup.checkList = itemsGroup.checkList.toMutableList().apply {
                removeAt(position - 1)
            }
            notifyItemRemoved(position)
        }
    }
}
