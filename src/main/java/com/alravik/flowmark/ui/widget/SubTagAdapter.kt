/*
 * Draws the sub-tag chips of one parent tag and keeps the activity's selectTags list in step with
 * what the user picks. Each entry in selectTags is a parent tag holding the chosen sub-tags. For
 * type 7 tags each chip has a numeric field: non-blank text adds or updates that sub-tag's value,
 * and cleared text removes it. For other types a click toggles the sub-tag in or out. When a
 * parent loses its last sub-tag, it is dropped from selectTags. bindView stores the bean in the
 * view's tag so that onItemSelectState can later recolour the chip from it.
 */
package com.alravik.flowmark.ui.widget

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
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.SubTagBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.UIString
import com.zhengsr.tablib.view.adapter.LabelFlowAdapter

class SubTagAdapter(
    layoutId: Int,
    val activity: QuickCheckInActivity,
    val tagBean: TagBean,
    val habit: HabitBean,
    list: MutableList<SubTagBean>
) : LabelFlowAdapter<SubTagBean>(layoutId, list) {

    /**
     * 初始化 view item 数据
     * @param convertView view
     * @param data 模型数据
     * @param index 位置
     */
    override fun bindView(convertView: View, data: SubTagBean, index: Int) {
        // onItemSelectState reads this tag back to find the sub-tag's own colour.
        convertView.tag = data
        val tvName = convertView.findViewById<TextView>(R.id.item_text)
        tvName.text = data.name
        // A null result means nothing under this parent tag is selected yet.
        val mTag = activity.selectTags.find { it.id == tagBean.id }
        // Matches by id or name, so a sub-tag whose typed value differs from data still counts as
        // selected here.
        val isSelected = mTag?.subTags?.any { it.id == data.id || it.name == data.name } == true
        // A sub-tag without its own colour falls back to the parent tag colour, then to the
        // habit's; the one used must be a string Color.parseColor accepts or it throws.
        val subColor = if (isSelected) Color.parseColor(data.color ?: tagBean.color ?: habit.habitColor)
        else ContextCompat.getColor(activity, R.color.grey_bg)
        /**
         * 有些数值，用 edittext 输入
         */
        if (tagBean.type in listOf(7)) {
            // A chip with an edit field is filled as a whole, not just its name view.
            AppUtils.setBackgroundFillColor(convertView, subColor)
            tvName.isSelected = isSelected
            convertView.isSelected = isSelected
            val tvUnit = convertView.findViewById<TextView>(R.id.item_unit)
            val groupUnit = convertView.findViewById<View>(R.id.group_unit)
            val etValue = convertView.findViewById<EditText>(R.id.et_tag_value)
            val ivArrow = convertView.findViewById<View>(R.id.iv_arrow)
            // The unit row and its label are hidden together when the tag has no unit.
            groupUnit.visibility =
                if (tagBean.unit.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvUnit.visibility =
                if (tagBean.unit.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvUnit.text = tagBean.unit
            if (habit.timerEnabled) {
                UIString.isTimeUnit(tagBean.unit)
            }
            ivArrow.visibility = View.GONE
            etValue.hint = activity.getString(R.string.check_value)
            // The field accepts signed decimals, for example "-2.5".
            etValue.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or
                    InputType.TYPE_NUMBER_FLAG_SIGNED
            // This lookup matches by id only, unlike isSelected, so a stored sub-tag that matches
            // only by name shows a selected chip with an empty field.
            val subTag = activity.selectTags
                .find { it.id == tagBean.id }?.subTags
                ?.find { it.id == data.id  }
            // 移除旧的 TextWatcher（避免重复）
            val oldWatcher = etValue.getTag(R.id.et_tag_value) as? TextWatcher
            oldWatcher?.let { etValue.removeTextChangedListener(it) }
            // Setting the text fires any watcher still attached, which is why the old watcher is
            // removed before this line.
            etValue.setText(subTag?.value)

            // 添加新的 TextWatcher
            val textWatcher = object : android.text.TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The input is trimmed, so text made only of spaces counts as empty and
                    // deselects the chip.
                    val input = s?.toString()?.trim()
                    if (!input.isNullOrEmpty()) {
                        // 用户输入了内容，更新 selectTags
                        val mainTag = activity.selectTags.find { it.id == tagBean.id }
                            ?: tagBean.copy(subTags = mutableListOf()).also {
                                activity.selectTags.add(it)
                            }

                        // 检查是否已存在同 id 或同名子标签
                        val existingIndex = mainTag.subTags?.indexOfFirst {
                            it.id == data.id || it.name == data.name
                        } ?: -1

                        // If the parent's subTags is null, existingIndex is -1, and the safe-call
                        // add below does nothing, so no value is stored.
                        if (existingIndex >= 0) {
                            // 更新已有子标签的值
                            mainTag.subTags?.get(existingIndex)?.value = input
                        } else {
                            // 添加新子标签并设置值
                            mainTag.subTags?.add(data.copy(value = input))
                        }
                        // This recolours the chip at once, without waiting for a rebind.
                        onItemSelectState(convertView, true)
                    } else {
                        // 用户清空了内容，视为取消选择
                        onItemSelectState(convertView, false)
                        // 将其从 selectTags 中移除
                        activity.selectTags.find { it.id == tagBean.id }?.apply {
                            // apply returns the parent, so the let block can check whether any
                            // sub-tags remain and remove the parent if none do.
                            subTags?.removeAll { it.id == data.id || it.name == data.name}
                        }?.let { mainTag ->
                            if (mainTag.subTags.isNullOrEmpty()) {
                                activity.selectTags.remove(mainTag)
                            }
                        }

                    }
                }
            }
            etValue.addTextChangedListener(textWatcher)
            // 保存 watcher 到 tag，便于下次移除
            etValue.setTag(R.id.et_tag_value, textWatcher)
        } else {
            // For plain chips only the name view is filled.
            AppUtils.setBackgroundFillColor(tvName, subColor)
            tvName.isSelected = isSelected
            convertView.isSelected = isSelected
        }
    }

    /**
     * Item的点击监听
     * @param view
     * @param data
     * @param position
     */
    override fun onItemClick(view: View?, data: SubTagBean?, position: Int) {
        super.onItemClick(view, data, position)
        // Editable chips do not toggle on click. Their selection follows the field's text, so a
        // click only focuses the field and asks for the keyboard.
        if (tagBean.type in listOf(7)) {
            // 有些数值，用 edittext 输入
            val etValue = view?.findViewById<EditText>(R.id.et_tag_value)
            etValue?.requestFocus()
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(etValue, InputMethodManager.SHOW_IMPLICIT)
        } else {
            val mainTag = activity.selectTags.find { it.id == tagBean.id }

            // contains uses SubTagBean equality, whereas bindView matches by id or name.
            if (mainTag != null && mainTag.subTags?.contains(data) == true) {
                // 已经存在，准备移除
                mainTag.subTags?.remove(data)
                // 如果 subTags 为空，则移除该 tagBean
                if (mainTag.subTags.isNullOrEmpty()) {
                    activity.selectTags.remove(mainTag)
                }
            } else {
                // 不存在，添加进去
                val mainTag = mainTag ?: tagBean.copy(subTags = mutableListOf())
                if (mainTag.subTags?.contains(data) == false) {
                    // data must be non-null here, because the !! throws otherwise.
                    mainTag.subTags?.add(data!!)
                }
                // Removing every entry with this id before adding keeps one entry per parent and
                // moves it to the end of selectTags.
                activity.selectTags.removeAll { it.id == mainTag.id }
                activity.selectTags.add(mainTag)
            }
        }
    }

    /**
     * item 是否被选中的状态样式，会回调
     * @param view
     * @param isCheck 是否被选中
     */
    override fun onItemSelectState(view: View?, isCheck: Boolean) {
        super.onItemSelectState(view, isCheck)
        view?.let { v ->
            val subTag = v.tag as? SubTagBean
            // The colour comes from the bean stored in bindView. If the view has no such tag, it
            // falls back to the parent tag colour and then the habit colour.
            val subColor = if (isCheck) Color.parseColor(subTag?.color ?: tagBean.color ?: habit.habitColor)
            else ContextCompat.getColor(activity, R.color.grey_bg)
            // 如果带有编辑框，那么整个区域都应该着色
            if (tagBean.type in listOf(7)) {
                // Editable chips get the whole view filled and both selected flags set, matching
                // bindView.
                AppUtils.setBackgroundFillColor(v, subColor)
                val tvName = v.findViewById<TextView>(R.id.item_text)
                tvName.isSelected = isCheck
                v.isSelected = isCheck
            } else {
                val tvName = v.findViewById<TextView>(R.id.item_text)
                // Plain chips only have their name background changed here.
                AppUtils.setBackgroundFillColor(tvName, subColor)
            }

        }
    }
}
