/*
 * Shows the check-in dialog's tags as flow labels and keeps the dialog's selectedTags in step with
 * what the user picks. bindTag colours each label by whether a matching tag is already selected,
 * then sets up the value field for the tag's type. Clicking the -100 placeholder opens a quick-add
 * dialog, and other clicks can open the dialog's tag text list. Each change of selection updates
 * selectedTags, recolours the label and asks the dialog to recompute the tag timer value.
 */
package com.alravik.flowmark.ui.component

import android.graphics.Color
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.alravik.flowmark.R
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.UIString
import com.zhengsr.tablib.view.adapter.LabelFlowAdapter
import com.alravik.flowmark.util.getAppString

/**
 * 打卡标签适配器
 */
internal class HandleTagsAdapter(list: List<TagBean>, private val dialog: CheckInSheetDialog, resId: Int) :
    LabelFlowAdapter<TagBean>(resId, list) {
    override fun bindView(itemView: View, item: TagBean, position: Int) {
        bindTag(itemView, item, position)
    }


    private fun bindTag(holder: View, data: TagBean, position: Int) {
        // Storing the bean on the view lets onItemSelectState read it back later.
        holder.tag = data
        setText(holder, R.id.item_text, data.name)

        val tvName = holder.findViewById<TextView>(R.id.item_text)
        val tvUnit = holder.findViewById<TextView>(R.id.item_unit)
        val groupUnit = holder.findViewById<View>(R.id.group_unit)
        val etValue = holder.findViewById<EditText>(R.id.et_tag_value)
        val ivArrow = holder.findViewById<View>(R.id.iv_arrow)

        // -100 为“新增标签”占位项
        if (data.id == -100L) {
            groupUnit.isVisible = false
            ivArrow.isVisible = false
            AppUtils.setBackgroundFillColor(holder, ContextCompat.getColor(dialog.context, R.color.grey_bg))
            tvName.isSelected = false
            holder.isSelected = false
            return
        }

        // A tag counts as selected if it is the same instance, shares a non-zero id, or has the
        // same name, so tags whose id is 0 match only by identity or name.
        val selected = dialog.selectedTags.any {
            it === data || (it.id != 0L && it.id == data.id) || it.name == data.name
        }

        // 状态背景颜色
        AppUtils.setBackgroundFillColor(
            holder,
            if (selected) Color.parseColor(data.color ?: dialog.getHabit().habitColor)
            else ContextCompat.getColor(dialog.context, R.color.grey_bg)
        )
        // 选中
        tvName.isSelected = selected
        holder.isSelected = selected
        tvUnit.text = data.unit

        // 标签类型
        when (data.type) {
            // 数值
            0 -> {
                groupUnit.isVisible = data.unit.isNullOrEmpty().not()
                tvUnit.isVisible = data.unit.isNullOrEmpty().not()
                // True when the habit's timer is on and the unit is a time unit; the arrow is
                // hidden then because onItemClick opens no list for such tags.
                val handledUnit = data.unit.run {
                    dialog.getHabit().timerEnabled && UIString.isTimeUnit(this)
                }
                ivArrow.isVisible = data.unit.isNullOrEmpty().not() && handledUnit.not()
                etValue.hint = R.string.check_value.getAppString()
                etValue.inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            }

            // 文本
            1 -> {
                groupUnit.isVisible = true
                tvUnit.isVisible = false
                etValue.hint = R.string.tag_text_mode.getAppString()
                ivArrow.isVisible = true
                etValue.inputType = InputType.TYPE_CLASS_TEXT
            }
        }

        (etValue.getTag(R.id.et_tag_value) as? TextWatcher)?.let {
            etValue.removeTextChangedListener(it)
        }
        etValue.setText(data.value)
        val newWatcher = TagTextWatcher(data, dialog, holder, position)
        etValue.addTextChangedListener(newWatcher)
        // The new watcher is kept in the view's tag slot so the next bind can find and remove it.
        etValue.setTag(R.id.et_tag_value, newWatcher)
    }


    override fun onItemClick(parent: View?, item: TagBean?, position: Int) {
        val tag = item

        // The placeholder skips the base click handling, so it is never selected.
        if (tag?.id == -100L) {
            // 新增标签
            QuickAddTagDialog(dialog.context, false) { TagCreatedCallback(dialog)(it) }.show()
        } else {
            super.onItemClick(parent, item, position)

            // 打开标签输入列表
            if (parent != null && !parent.isSelected && tag != null) {
                val handledUnit = dialog.getHabit().timerEnabled && UIString.isTimeUnit(tag.unit)

                when (tag.type) {
                    0 -> {
                        if (tag.unit.isNullOrEmpty() || handledUnit) return
                        dialog.showTagTextList(tag)
                    }

                    1 ->
                        dialog.showTagTextList(tag)
                }
            }
        }
    }

    override fun onItemSelectState(holder: View, select: Boolean) {
        val data = holder.tag as TagBean
        // The add-tag placeholder never takes part in selection.
        if (data.id == -100L) return

        super.onItemSelectState(holder, select)
        if (select) {
            // Uses the same match rule as bindTag, so selecting the tag again does not add a
            // duplicate.
            if (!dialog.selectedTags.any {
                    it === data || (it.id != 0L && it.id == data.id) || it.name == data.name
                }) dialog.selectedTags.add(data)
        } else {
            // Removes every selected entry that TagMatchPredicate matches, not just the first one.
            dialog.selectedTags.removeAll(TagMatchPredicate(data))
        }
        holder.findViewById<TextView>(R.id.item_text).isSelected = select
        // 状态背景颜色
        AppUtils.setBackgroundFillColor(
            holder,
            if (select)
                Color.parseColor(data.color ?: dialog.getHabit().habitColor)
            else
                ContextCompat.getColor(dialog.context, R.color.grey_bg)
        )
        // Each change of selection makes the dialog recompute the timer value from its current
        // start and end times.
        dialog.updateTagTimerValue(dialog.getStartTime(), dialog.getEndTime(), dialog.binding, data)
    }

}
