/*
 * Renders the sub-tags of one parent TagBean as a flow of labels inside a CheckInSheetDialog and
 * keeps the dialog's selectedTags list in step with what the user picks. selectedTags holds copies
 * of parent tags whose subTags lists record the chosen sub-tags. Binding reads that list to color
 * each item, while clicks or typed values write back to it, adding the parent copy on the first
 * pick and removing it once its last sub-tag is gone. Parents of type 7 take a numeric value per
 * sub-tag through an EditText, and other types toggle on click. A sub-tag with id -100 acts as an
 * add button that opens QuickAddTagDialog and keeps its grey background.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alravik.flowmark.R
import com.alravik.flowmark.model.SubTagBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.UIString
import com.zhengsr.tablib.view.adapter.LabelFlowAdapter
import com.alravik.flowmark.util.getAppString

class SubTagAdapter(
    layoutId: Int,
    data: List<SubTagBean>,
    private val dialog: CheckInSheetDialog,
    private val tagBean: TagBean
) : LabelFlowAdapter<SubTagBean>(layoutId, data) {

    override fun bindView(root: View, entity: SubTagBean, position: Int) {
        bindSubTag(root, entity, position)
    }

    override fun onItemClick(v: View?, entity: SubTagBean?, position: Int) {
        handleSubTagClick(v, entity, position)
    }

    /**
     * The entity comes from the view tag set in bindSubTag, so an unbound view yields null and its
     * color falls back to the parent's or the habit's color.
     */
    override fun onItemSelectState(v: View?, selected: Boolean) {
        val entity = v?.tag as? SubTagBean
        if (entity != null && entity.id == -100L) {
            // 添加按钮保持配色，避免被选中/未选中样式影响
            return
        }
        super.onItemSelectState(v, selected)
        if (v == null) return
        // Type 7 colors the whole item view and marks both it and its text as selected, while
        // other types only recolor the text view.
        if (tagBean.type == 7) {
            val color = if (selected) {
                val viewColor = entity?.color ?: tagBean.color ?: dialog.getHabit().habitColor
                // A sub-tag without its own color falls back to the parent's color string, then to
                // the habit's; the one used must be parseable by Color.parseColor or this throws.
                Color.parseColor(viewColor)
            } else {
                ContextCompat.getColor(dialog.context, R.color.grey_bg)
            }
            AppUtils.setBackgroundFillColor(v, color)
            v.findViewById<TextView>(R.id.item_text).isSelected = selected
            v.isSelected = selected
        } else {
            val textView = v.findViewById<TextView>(R.id.item_text)
            val color = if (selected) {
                val viewColor = entity?.color ?: tagBean.color ?: dialog.getHabit().habitColor
                Color.parseColor(viewColor)
            } else {
                ContextCompat.getColor(dialog.context, R.color.grey_bg)
            }
            AppUtils.setBackgroundFillColor(textView, color)
        }
    }

    /**
     * Stores bean in the view tag for onItemSelectState, derives the selected state from
     * dialog.selectedTags, and colors the item accordingly. For type 7 parents it also wires the
     * value field so that typing selects the sub-tag and clearing the field deselects it.
     */
    private fun bindSubTag(v: View, bean: SubTagBean, position: Int) {
        v.tag = bean
        val textView = v.findViewById<TextView>(R.id.item_text)
        textView.text = bean.name
        val tag = dialog.selectedTags.find { (it.id != 0L && it.id == tagBean.id) || it.name == tagBean.name }
        // Selection is looked up through the parent copy in selectedTags, so a sub-tag counts as
        // selected only while its parent is in that list. It matches by id or name, so a sub-tag
        // whose typed value differs from bean still counts as selected.
        val isSelected = tag?.subTags?.any { it.id == bean.id || it.name == bean.name } == true
        val color = if (isSelected) {
            val viewColor = bean.color ?: tagBean.color ?: dialog.getHabit().habitColor
            Color.parseColor(viewColor)
        } else {
            ContextCompat.getColor(dialog.context, R.color.grey_bg)
        }
        if (bean.id == -100L) {
            // 添加按钮始终使用默认灰色背景，避免叠加选中效果
            if (tagBean.type == 7) {
                AppUtils.setBackgroundFillColor(v, ContextCompat.getColor(dialog.context, R.color.grey_bg))
                v.findViewById<View>(R.id.group_unit)?.visibility = View.GONE
                v.findViewById<View>(R.id.iv_arrow)?.visibility = View.GONE
            } else {
                AppUtils.setBackgroundFillColor(textView, ContextCompat.getColor(dialog.context, R.color.grey_bg))
            }
            textView.isSelected = false
            v.isSelected = false
            return
        }
        if (tagBean.type == 7) {
            // 数值类型标签：每个子标签可输入数值
            AppUtils.setBackgroundFillColor(v, color)
            textView.isSelected = isSelected
            v.isSelected = isSelected
            val itemUnit = v.findViewById<TextView>(R.id.item_unit)
            val groupUnit = v.findViewById<View>(R.id.group_unit)
            val editText = v.findViewById<EditText>(R.id.et_tag_value)
            val arrow = v.findViewById<View>(R.id.iv_arrow)
            // A null or empty unit hides both the unit group and the unit text.
            val hasUnit = tagBean.unit.isNullOrEmpty().not()
            groupUnit.visibility = if (hasUnit) View.VISIBLE else View.GONE
            itemUnit.visibility = if (hasUnit) View.VISIBLE else View.GONE
            itemUnit.text = tagBean.unit
            if (dialog.getHabit().timerEnabled) {
                UIString.isTimeUnit(tagBean.unit)
            }
            arrow.visibility = View.GONE
            editText.hint = R.string.check_value.getAppString()
            // Allows signed decimals such as "-2.5".
            editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            val currentTag = dialog.selectedTags.find { (it.id != 0L && it.id == tagBean.id) || it.name == tagBean.name }
            // Looks up the stored value by sub-tag id only, unlike the id-or-name matching used
            // elsewhere.
            val current = currentTag?.subTags?.find { it.id == bean.id }
            // The active watcher is kept on the EditText under the et_tag_value key, so rebinding
            // a reused view removes the watcher of the item it showed before. Without this, typing
            // would also write into that item's entry.
            val existWatcher = editText.getTag(R.id.et_tag_value) as? TextWatcher
            if (existWatcher != null) {
                editText.removeTextChangedListener(existWatcher)
            }
            // Runs after the old watcher is removed and before the new one is attached, so
            // restoring the stored value does not write it back to selectedTags.
            editText.setText(current?.value)
            val newWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Trimming makes a whitespace-only field count as empty, which deselects the
                    // sub-tag.
                    val content = s?.toString()?.trim()
                    if (!content.isNullOrEmpty()) {
                        // On the first value, a copy of the parent with an empty subTags list is
                        // created and appended to selectedTags.
                        val existingTag = dialog.selectedTags.find { (it.id != 0L && it.id == tagBean.id) || it.name == tagBean.name } ?: tagBean.copy(subTags = arrayListOf()).also { dialog.selectedTags.add(it) }
                        // An existing entry has its value updated in place; otherwise a copy of
                        // bean carrying the text is added.
                        val existingSub = existingTag.subTags.find { it.id == bean.id || it.name == bean.name }
                        if (existingSub != null) {
                            existingSub.value = content
                        } else {
                            existingTag.subTags.add(bean.copy(value = content))
                        }
                        onItemSelectState(v, true)
                    } else {
                        // Clearing the field drops this sub-tag's entry, and the parent copy is
                        // removed from selectedTags once none remain.
                        onItemSelectState(v, false)
                        val existingTag = dialog.selectedTags.find { (it.id != 0L && it.id == tagBean.id) || it.name == tagBean.name }
                        existingTag?.subTags?.removeAll { it.id == bean.id || it.name == bean.name }
                        if (existingTag?.subTags?.isEmpty() == true) {
                            dialog.selectedTags.remove(existingTag)
                        }
                    }
                }
            }
            editText.addTextChangedListener(newWatcher)
            editText.setTag(R.id.et_tag_value, newWatcher)
        } else {
            AppUtils.setBackgroundFillColor(textView, color)
            textView.isSelected = isSelected
            v.isSelected = isSelected
        }
    }

    /**
     * The add button opens QuickAddTagDialog with SubTagAddAction for this parent and returns
     * before the base click handling runs. Other sub-tags toggle their membership in selectedTags,
     * or focus the value field for type 7.
     */
    private fun handleSubTagClick(v: View?, entity: SubTagBean?, position: Int) {
        if (entity != null && entity.id == -100L) {
            QuickAddTagDialog(dialog.context, true, tagBean, onConfirm = SubTagAddAction(dialog, tagBean)).show()
            return
        }
        super.onItemClick(v, entity, position)
        if (tagBean.type != 7) {
            val nameSelected = dialog.selectedTags.find { (it.id != 0L && it.id == tagBean.id) || it.name == tagBean.name }
            // A sub-tag already held by the parent copy is removed, and the parent leaves
            // selectedTags when its list becomes empty.
            if (nameSelected != null && nameSelected.subTags.contains(entity)) {
                nameSelected.subTags.remove(entity)
                if (nameSelected.subTags.isNotEmpty()) return
                if (nameSelected.subTags.isEmpty()) dialog.selectedTags.remove(nameSelected)
            } else {
                // Otherwise the sub-tag is added to the existing parent copy, or to a new copy
                // with an empty subTags list.
                val fixTag = nameSelected ?: tagBean.copy(subTags = arrayListOf())
                if (!fixTag.subTags.contains(entity)) {
                    fixTag.subTags.add(entity!!)
                }
                // Matching entries are removed before the copy is re-added, so selectedTags holds
                // one entry for this parent and that entry moves to the end of the list.
                dialog.selectedTags.removeAll { (it.id != 0L && it.id == fixTag.id) || it.name == fixTag.name }
                dialog.selectedTags.add(fixTag)
            }
        } else {
            // For type 7 a click only focuses the value field and asks for the soft keyboard;
            // selection then follows from the text typed in afterTextChanged.
            val editText = v?.findViewById<EditText>(R.id.et_tag_value)
            editText?.requestFocus()
            val im = dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
