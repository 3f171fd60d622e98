/*
 * Binds habit tags into a label flow layout and keeps the activity's selectTags list in step with
 * them. A tag matches an entry when it is the same object, shares a non-zero id, or has the same
 * name, and every add and remove uses that test. Typed values select or deselect a tag through
 * onItemSelectState, which recolours the view and updates timer values. Clicks on unselected tags
 * that take a list value open the activity's text list.
 */
package com.alravik.flowmark.ui.widget

import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alravik.flowmark.R
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.getAppString
import com.zhengsr.tablib.view.adapter.LabelFlowAdapter

class QuickCheckInTagAdapter(
    list: MutableList<TagBean>,
    private val activity: QuickCheckInActivity,
    private val habit: HabitBean,
    i: Int
) : LabelFlowAdapter<TagBean>(i, list) {

    /**
     * Both arguments are dereferenced with !!, so the base adapter must never pass a null view or
     * tag here.
     */
    override fun bindView(view: View?, t: TagBean?, position: Int) {
        bindTagView(view!!, t!!, position)
    }

    override fun onItemClick(v: View?, t: TagBean?, position: Int) {
        handleTagClick(v, t, position)
    }

    /**
     * Reads the TagBean that bindTagView stored on the view, so it works only on views this
     * adapter has bound.
     */
    override fun onItemSelectState(v: View?, isSelect: Boolean) {
        val tagBean = v!!.tag as TagBean
        super.onItemSelectState(v, isSelect)
        if (isSelect) {
            // Guarded add: a tag already held under any of the three matches is not added again,
            // so repeated selection leaves one entry.
            if (activity.selectTags.none { it === tagBean || (it.id != 0L && it.id == tagBean.id) || it.name == tagBean.name }) {
                activity.selectTags.add(tagBean)
            }
        } else {
            activity.selectTags.removeAll { it === tagBean || (it.id != 0L && it.id == tagBean.id) || it.name == tagBean.name }
        }
        v.findViewById<TextView>(R.id.item_text).isSelected = isSelect
        // Selected tags use their own colour or else the habit colour; Color.parseColor throws on
        // a malformed string.
        val bgColor =
            if (isSelect) Color.parseColor(tagBean.color ?: habit.habitColor) else ContextCompat.getColor(
                activity,
                R.color.grey_bg
            )
        AppUtils.setBackgroundFillColor(v, bgColor)
        activity.updateTimerValueTags(activity.startTimer, activity.endTimer, tagBean)
    }

    fun bindTagView(view: View, tag: TagBean, position: Int) {
        view.tag = tag
        setText(view, R.id.item_text, tag.name)
        val tvName = view.findViewById<TextView>(R.id.item_text)
        val tvUnit = view.findViewById<TextView>(R.id.item_unit)
        val unitGroup = view.findViewById<View>(R.id.group_unit)
        val etValue = view.findViewById<EditText>(R.id.et_tag_value)
        val arrowIcon = view.findViewById<View>(R.id.iv_arrow)
        // Selection comes from selectTags, not from the view, so a recycled view shows the right
        // state for the tag now bound.
        val isSel =
            activity.selectTags.any { it === tag || (it.id != 0L && it.id == tag.id) || it.name == tag.name }
        val bgColor =
            if (isSel) Color.parseColor(tag.color ?: habit.habitColor) else ContextCompat.getColor(
                activity,
                R.color.grey_bg
            )
        AppUtils.setBackgroundFillColor(view, bgColor)
        tvName.isSelected = isSel
        view.isSelected = isSel
        tvUnit.text = tag.unit
        when (tag.type) {
            // The unit row and arrow appear only when a unit is set, and the arrow also hides for
            // time units on a timer habit, the same cases handleTagClick ignores.
            0 -> {
                val hasUnit = !tag.unit.isNullOrEmpty()
                unitGroup.visibility = if (hasUnit) View.VISIBLE else View.GONE
                tvUnit.visibility = if (hasUnit) View.VISIBLE else View.GONE
                etValue.hint = R.string.check_value.getAppString()
                val isTimerTag = habit.timerEnabled && UIString.isTimeUnit(tag.unit)
                arrowIcon.visibility =
                    if (!hasUnit || isTimerTag) View.GONE else View.VISIBLE
                etValue.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            }

            1 -> {
                unitGroup.visibility = View.VISIBLE
                tvUnit.visibility = View.GONE
                etValue.hint = R.string.tag_text_mode.getAppString()
                arrowIcon.visibility = View.VISIBLE
                etValue.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
        // The old watcher is removed before setText and the new one added after it, so filling in
        // the stored value while binding never selects or deselects anything.
        val prevWatcher = etValue.getTag(R.id.et_tag_value) as? TextWatcher
        if (prevWatcher != null) {
            etValue.removeTextChangedListener(prevWatcher)
        }
        etValue.setText(tag.value)
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val t = s?.toString()?.trim()
                // A non-empty trimmed value is stored and selects the tag; whitespace-only input
                // counts as empty and clears both the value and the selection.
                if (!t.isNullOrEmpty()) {
                    tag.value = t
                    activity.binding.labelTags.selecteds.add(position)
                    if (activity.selectTags.none { it === tag || (it.id != 0L && it.id == tag.id) || it.name == tag.name }) {
                        activity.selectTags.add(tag)
                    }
                    activity.tagAdapter.onItemSelectState(view, true)
                } else {
                    tag.value = null
                    activity.selectTags.removeAll { it === tag || (it.id != 0L && it.id == tag.id) || it.name == tag.name }
                    activity.tagAdapter.onItemSelectState(view, false)
                    activity.binding.labelTags.selecteds.remove(position)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        etValue.addTextChangedListener(watcher)
        // Kept under R.id.et_tag_value so the next bind of this view can find and remove it.
        etValue.setTag(R.id.et_tag_value, watcher)
    }

    fun handleTagClick(v: View?, t: TagBean?, position: Int) {
        super.onItemClick(v, t, position)
        if (v == null || v.isSelected) return
        val tag = t ?: return
        val isTimeUnit = habit.timerEnabled && UIString.isTimeUnit(tag.unit)
        when (tag.type) {
            0 -> {
                // Numeric tags with no unit, or with a time unit on a timer habit, open no list;
                // unknown types also stop here.
                if (tag.unit.isNullOrEmpty() || isTimeUnit) return
            }

            1 -> {

            }

            else -> return
        }
        activity.showTagTextList(tag)
    }
}
