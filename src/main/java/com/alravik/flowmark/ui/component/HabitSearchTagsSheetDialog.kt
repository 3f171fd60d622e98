/*
 * Shows a bottom sheet where the user filters habit search by picking tags and typing a note
 * query, then hands the choice back through onConfirm. The constructor copies the given tags into
 * allTags and a mutable selectedTags list, and the init block sets up the sheet, insets and note
 * field. It then calls setupTagsView, which builds two sections: a flow of tags whose type isn't
 * 3, and, for each type-3 tag, a row of sub-tag chips. Both sections read and write the shared
 * selectedTags list, so rebuilding the views redraws selection from it. Confirm dismisses the
 * sheet, while cancel clears the selection and rebuilds in place without closing.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.SheetHabitSearchTagsBinding
import com.alravik.flowmark.model.SubTagBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.util.AppConfig
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zhengsr.tablib.view.adapter.LabelFlowAdapter
import com.zhengsr.tablib.view.flow.LabelFlowLayout
import com.alravik.flowmark.util.getAppColor
import com.alravik.flowmark.util.getAppString
import com.alravik.flowmark.util.AppUtils

class HabitSearchTagsSheetDialog(
    private val context: Context,
    private val tags: List<TagBean>,
    private val initialSelectTags: List<TagBean>,
    private val initialNoteQuery: String,
    private val onConfirm: ((selectedTags: List<TagBean>, noteQuery: String) -> Unit)? = null,
    private val onClear: (() -> Unit)? = null
) {

    private val dialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)
    /**
     * Each tag is copied, so the value that bindView writes on a type-1 tag lands on these copies
     * rather than on the caller's objects.
     */
    private val allTags = tags.map { it.copy() }
    /**
     * Each selected tag gets a fresh mutable subTags list, so sub-tag clicks change only these
     * copies. This list is the one selection state for both sections and is what onConfirm
     * receives.
     */
    private val selectedTags = initialSelectTags.map { it.copy(subTags = it.subTags.toMutableList()) }.toMutableList()
    private val binding = SheetHabitSearchTagsBinding.inflate(LayoutInflater.from(context))
    /**
     * Updated only on confirm or cancel; the live text stays in etNote.
     */
    private var note = initialNoteQuery
    /**
     * Assigned only in setupSingleTags when there are non-type-3 tags; the TextWatcher that uses
     * it can only fire after that assignment.
     */
    private lateinit var tagAdapter: LabelFlowAdapter<*>

    init {
        dialog.setContentView(binding.root)
        dialog.dismissWithAnimation = true
        dialog.window?.navigationBarColor = ContextCompat.getColor(context, R.color.grey_bg)
        (binding.root.parent as View).let {
            BottomSheetBehavior.from(it).apply {
                isDraggable = true
                isFitToContents = true
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        // Pads the root's bottom by the navigation-bar height so the buttons aren't drawn under
        // it. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            applyNavigationInsets(view, insets)
        }
        // Set before the tag views and listeners are built; etNote has no watcher, so this
        // triggers nothing else.
        if (initialNoteQuery.isNotEmpty()) binding.etNote.setText(initialNoteQuery)
        // 初始化标签
        setupTagsView()
        // 绑定监听器
        bindListeners()
    }

    private fun applyNavigationInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val navigationBarsInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        view.updatePadding(bottom = navigationBarsInsets.bottom)

        return insets
    }


    fun bindListeners() {
        binding.btnConfirm.setOnClickListener {
            // The note is read from the field at confirm time, and selectedTags is passed as the
            // live list, not a copy.
            note = binding.etNote.text.toString()
            onConfirm?.invoke(selectedTags, note)
            dismiss()
        }

        // Cancel resets without dismissing: it calls onClear, empties the state, then rebuilds
        // both sections so every chip redraws unselected.
        binding.btnCancle.setOnClickListener {
            onClear?.invoke()
            note=""
            selectedTags.clear()
            binding.etNote.setText("")
            setupTagsView()
        }
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun setupTagsView() {
        // Type-3 tags are groups with sub-tags and go to the second section. singleTags is passed
        // there only to decide whether the first group row needs a divider.
        val singleTags = allTags.filter { it.type != 3 }
        setupSingleTags(singleTags)
        setupMultipleTags(singleTags)
    }


    /**
     * 设置单选标签
     */
    private fun setupSingleTags(singleTags: List<TagBean>) {
        if (singleTags.isNotEmpty()) {
            // The flow layout allows at most 10 selected tags at once.
            binding.labelTags.maxSelectCount = 10
            binding.labelTags.visibility = View.VISIBLE
            tagAdapter = object : LabelFlowAdapter<TagBean>(R.layout.item_checkin_tag, singleTags) {
                override fun bindView(view: View, data: TagBean, i: Int) {
                    view.tag = data
                    setText(view, R.id.item_text, data.name)

                    val itemText = view.findViewById<TextView>(R.id.item_text)
                    val itemUnit = view.findViewById<TextView>(R.id.item_unit)
                    val unitGroup = view.findViewById<View>(R.id.group_unit)
                    val etTagValue = view.findViewById<EditText>(R.id.et_tag_value)

                    val select = selectedTags.contains(data)
                    // A selected tag with no color falls back to the normal background.
                    val tagColor = if (select) data.color ?: AppConfig.backgroundColor
                    else AppConfig.backgroundColor

                    AppUtils.setBackgroundFillColorHex(view, tagColor)
                    itemText.isSelected = select
                    view.isSelected = select
                    unitGroup.visibility = View.GONE
                    itemUnit.visibility = View.GONE

                    // Only type-1 tags show the text field, prefilled from the selected copy with
                    // the same id. Other types keep the value group hidden.
                    if (data.type == 1) {
                        unitGroup.visibility = View.VISIBLE
                        itemUnit.visibility = View.GONE
                        etTagValue.hint = R.string.tag_text_mode.getAppString()
                        etTagValue.inputType = InputType.TYPE_CLASS_TEXT

                        selectedTags.find { it.id == data.id }?.value?.let {
                            etTagValue.setText(it)
                        }
                    }

                    // A blank trimmed value deselects the tag. Otherwise the tag's index is marked
                    // selected, any entry with the same name is removed, and the value is stored
                    // on data before onItemSelectState adds a copy. For example, typing " run "
                    // gives value "run", so the copy added to selectedTags carries "run". Removing
                    // first makes sure the re-added copy holds the new value.
                    etTagValue.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                        override fun afterTextChanged(editable: Editable?) {
                            val value = editable?.toString()?.trim().orEmpty()
                            if (value.isEmpty()) {
                                tagAdapter.onItemSelectState(view, false)
                                selectedTags.remove(data)
                                // selecteds is the layout's own set of selected indexes; it is
                                // kept in step here because this selection comes from text input,
                                // not a tap.
                                binding.labelTags.selecteds.remove(i)
                            } else {
                                binding.labelTags.selecteds.add(i)
                                selectedTags.removeAll { it.name == data.name }
                                data.value = value
                                tagAdapter.onItemSelectState(view, true)
                            }
                        }
                    })
                }

                // Runs on a tap and from the watcher above. Selecting adds a copy only if an equal
                // entry isn't already there; deselecting removes every entry with the same id. The
                // chip is then recolored.
                override fun onItemSelectState(view: View, select: Boolean) {
                    val bean = view.tag as TagBean
                    super.onItemSelectState(view, select)
                    if (select) {
                        if (!selectedTags.contains(bean)) {
                            selectedTags.add(bean.copy())
                        }
                    } else {
                        selectedTags.removeAll { it.id == bean.id }
                    }
                    val itemTextView = view.findViewById<TextView>(R.id.item_text)
                    itemTextView.isSelected = select
                    val tagColor = if (select) bean.color ?: AppConfig.backgroundColor
                    else AppConfig.backgroundColor

                    AppUtils.setBackgroundFillColorHex(view, tagColor)
                }
            }
            binding.labelTags.adapter = tagAdapter
        } else {
            binding.labelTags.visibility = View.GONE
        }
    }

    /**
     * 设置多选标签
     */
    private fun setupMultipleTags(singleTags: List<TagBean>) {
        val multipleTags = allTags.filter { it.type == 3 }
        if (multipleTags.isNotEmpty()) {
            binding.linearMultipleTags.visibility = View.VISIBLE
            // Clearing first keeps a rebuild after cancel from adding the group rows twice.
            binding.linearMultipleTags.removeAllViews()


            multipleTags.forEachIndexed { idx, b ->


                // 添加分割线
                val item = LayoutInflater.from(context)
                    .inflate(R.layout.item_quick_checkin_tag_multiple, binding.linearMultipleTags, false)

                val divider = item.findViewById<View>(R.id.divider)

                // The divider is hidden only on the first group row when no single-tag section
                // sits above it. For example, idx 0 with no single tags gives GONE, and idx 0 with
                // single tags gives VISIBLE.
                divider.visibility = if (idx <= 0 && singleTags.isEmpty()) View.GONE else View.VISIBLE

                val txtName = item.findViewById<TextView>(R.id.tv_tag_name)
                txtName.text = b.name
                val flowTagsSub = item.findViewById<LabelFlowLayout>(R.id.flow_tags_sub)


                flowTagsSub.maxSelectCount = 10

                // 设置子标签流式布局适配器
                val subTagAdapter = object : LabelFlowAdapter<SubTagBean>(R.layout.item_tag_sub_show, b.subTags) {
                    override fun bindView(view: View, data: SubTagBean, i: Int) {
                        val itemText = view.findViewById<TextView>(R.id.item_text)
                        itemText.text = data.name

                        // A sub-tag counts as selected when the parent's entry in selectedTags,
                        // found by b.id, holds it. b.color must be a string Color.parseColor
                        // accepts, or drawing a selected chip throws.
                        val tagSelected = selectedTags.firstOrNull { it.id == b.id }
                        val isSelected = tagSelected?.subTags?.contains(data) == true
                        AppUtils.setBackgroundFillColor(itemText, 
                            if (isSelected)
                                Color.parseColor(b.color)
                            else
                                R.color.grey_bg.getAppColor()
                        )
                        itemText.isSelected = isSelected
                        view.isSelected = isSelected
                    }

                    // Toggles the sub-tag inside the parent's entry. For example, with nothing
                    // chosen for b, tapping A adds a copy of b with subTags [A]. Tapping A again
                    // removes it, and the now empty entry is dropped from selectedTags.
                    override fun onItemClick(view: View?, data: SubTagBean?, i: Int) {
                        super.onItemClick(view, data, i)
                        val tagSelected = selectedTags.firstOrNull { it.id == b.id }
                        if (tagSelected?.subTags?.contains(data) == true) {
                            tagSelected.subTags.remove(data)
                            if (tagSelected.subTags.isNullOrEmpty())
                                selectedTags.remove(tagSelected)
                        } else {
                            val tempTagBean = tagSelected ?: b.copy(subTags = mutableListOf())
                            tempTagBean.subTags.add(data!!)
                            // Removing by id before adding keeps at most one entry per parent; a
                            // reused entry moves to the end of the list.
                            selectedTags.removeAll { it.id == tempTagBean.id }
                            selectedTags.add(tempTagBean)
                        }
                    }

                    // Only recolors the chip; the selection list itself changes in onItemClick.
                    override fun onItemSelectState(view: View?, selected: Boolean) {
                        super.onItemSelectState(view, selected)
                        view?.let {
                            val itemTextView = it.findViewById<TextView>(R.id.item_text)
                            AppUtils.setBackgroundFillColor(itemTextView, 
                                if (selected)
                                    Color.parseColor(b.color)
                                else
                                    R.color.grey_bg.getAppColor()
                            )
                        }
                    }
                }
                flowTagsSub.adapter = subTagAdapter

                binding.linearMultipleTags.addView(item)

            }

        } else {
            binding.linearMultipleTags.visibility = View.GONE
        }
    }


    fun show() {
        dialog.show()
    }
}
