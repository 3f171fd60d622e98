/*
 * Shows a bottom sheet with a three-column grid of habit templates grouped under full-width title
 * rows, plus a row of tags (one per title) that scrolls the grid to the matching title. Templates
 * come from HabitManager. The user's own custom templates live in customHabits, which is loaded
 * from MMKVConstants.customTemplates and written back after every change. Each change rebuilds the
 * grid through buildItems and submitList. Tapping a template passes its HabitBean and the sheet to
 * the select listener. The save button passes null instead. Long-pressing a custom template
 * deletes it, and the import button copies chosen habits from allHabits into custom templates.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemHabitTemplateBinding
import com.alravik.flowmark.databinding.ItemHabitTemplateTitleBinding
import com.alravik.flowmark.databinding.SheetHabitTemplateBinding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.ui.HabitTemplateItem
import com.alravik.flowmark.ui.HabitFilterItem
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.HabitManager
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.getAppString
import com.alravik.flowmark.util.withAlpha
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zhengsr.tablib.view.adapter.LabelFlowAdapter
import com.alravik.flowmark.util.applyOfficialEdgeToEdge

/**
 * A null allHabits is treated as empty, so the import picker then lists nothing.
 */
class HabitTemplateSheetDialog(private val context: Context, val allHabits: List<HabitBean>?) {

    private val sheet: BottomSheetDialog =
        BottomSheetDialog(context, com.alravik.flowmark.R.style.AppTheme_BottomSheetDialog_Official)
    private val binding: SheetHabitTemplateBinding = SheetHabitTemplateBinding.inflate(LayoutInflater.from(context))
    /**
     * Stays null until setOnSelectListener runs, and taps do nothing until then. The sheet is
     * handed over so the listener decides whether to dismiss it, because nothing here dismisses on
     * selection.
     */
    private var selectListener: ((HabitBean?, BottomSheetDialog) -> Unit)? = null
    /**
     * An in-memory mirror of the persisted custom templates. Each mutation writes the whole list
     * back, so memory and storage agree after every add or delete.
     */
    private val customHabits: MutableList<HabitBean> = mutableListOf()

    init {
        sheet.setContentView(binding.root)
        sheet.setDismissWithAnimation(true)
        sheet.applyOfficialEdgeToEdge(binding.rvTemplates)
        // The root only gains a parent once setContentView has run, so this must follow it or the
        // cast fails.
        val parent = binding.root.parent as View
        BottomSheetBehavior.from<View?>(parent).apply {
            isDraggable = true
            isFitToContents = true
            // With collapsed skipped and the state forced to expanded, the sheet opens at full
            // content height, and dragging it down hides it instead of stopping halfway.
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        // Must run before buildItems below, which reads customHabits.
        loadCustomHabits()

        binding.rvTemplates.apply {
            // Three columns. Title rows take a whole row because TitleItemProvider reports itself
            // as full-span.
            layoutManager = QuickGridLayoutManager(this.context, 3)
            isNestedScrollingEnabled = true
            adapter = TemplateAdapter(this@HabitTemplateSheetDialog)
        }

        val adapter = binding.rvTemplates.adapter as TemplateAdapter
        adapter.isStateViewEnable = false
        // The same list feeds the tag row. Later rebuilds only insert Habit items, so the set of
        // titles, and therefore the tags, stays valid.
        val items = buildItems()
        // Submission is queued on the view's message queue, so the list is applied after the
        // current setup pass finishes.
        binding.rvTemplates.post {
            submitTemplates(adapter, items)
        }

        adapter.setOnItemClickListener { _, _, position ->
            onTemplateClick(adapter, this, position)
        }
        // Only the title at position 0 shows this button, and onImportClick ignores any other
        // position.
        adapter.addOnItemChildClickListener(com.alravik.flowmark.R.id.btn_import) { _, _, position ->
            onImportClick(this, adapter, position)
        }

        adapter.setOnItemLongClickListener { _, _, position ->
            onTemplateLongClick(adapter, this, position)
        }

        binding.btnSave.setOnClickListener {
            onSaveClick(this, it)
        }
        binding.btnCancle.setOnClickListener {
            dismissSheet(this, it)
        }

        setupTagFlow(items)
    }

    /**
     * Returns this so it can be chained with show().
     */
    fun setOnSelectListener(listener: (HabitBean?, BottomSheetDialog) -> Unit): HabitTemplateSheetDialog {
        this.selectListener = listener
        return this
    }

    fun show() {
        sheet.show()
    }

    private fun submitTemplates(
        adapter: TemplateAdapter,
        items: MutableList<HabitTemplateItem>
    ) {
        adapter.submitList(items)
    }

    /**
     * Tags are the title texts in list order. Selecting tag 0 highlights the first section at
     * open.
     */
    private fun setupTagFlow(items: MutableList<HabitTemplateItem>) {
        val tags = items.filterIsInstance<HabitTemplateItem.Title>().map { it.text }
        val selectedColor = ColorTools.getDefaultColor()
        val unselectedStrokeColor = ContextCompat.getColor(context, R.color.grey_segment)
        val unselectedTextColor = ContextCompat.getColor(context, R.color.tv_black_high)
        binding.flowTags.setAdapter(TagFlowAdapter(
            tags = tags,
            unselectedTextColor = unselectedTextColor,
            selectedColor = selectedColor,
            unselectedStrokeColor = unselectedStrokeColor,
            items = items,
            dialog = this,
            layoutId = R.layout.item_icon_title_tag
        ))

        binding.flowTags.setSelects(0)
    }

    /**
     * getOrNull tolerates a position the list no longer has. Title rows fall through without
     * calling the listener.
     */
    private fun onTemplateClick(adapter: TemplateAdapter, dialog: HabitTemplateSheetDialog, position: Int) {
        val item = adapter.items.getOrNull(position)
        if (item is HabitTemplateItem.Habit) {
            val listener = this.selectListener
            listener?.invoke(item.habitBean, sheet)
        }
    }

    /**
     * Only custom habits can be deleted. Returning false for anything else leaves the long-press
     * unconsumed.
     */
    private fun onTemplateLongClick(adapter: TemplateAdapter, dialog: HabitTemplateSheetDialog, position: Int): Boolean {
        val item = adapter.items.getOrNull(position)
        if (item is HabitTemplateItem.Habit && item.custom) {
            MaterialAlertDialogBuilder(dialog.context)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok) {
                        _, _ ->
                    dialog.deleteCustomTemplate((item as HabitTemplateItem.Habit).habitBean)
                    adapter.submitList(dialog.buildItems())
                }
                .setTitle(R.string.dialog_delete_title)
                .show()
            return true
        }
        return false
    }

    /**
     * Builds the picker from allHabits and pre-selects each habit whose name already matches a
     * custom template. For example, with allHabits [Run, Read] and custom [Read], Run opens
     * unchecked and Read checked.
     */
    private fun onImportClick(dialog: HabitTemplateSheetDialog, adapter: TemplateAdapter, position: Int) {
        if (position != 0) return
        
        val templates = dialog.allHabits?.map {
            val selected = dialog.customHabits.any {
                custom -> custom.habitName == it.habitName
            }
            HabitFilterItem(it.habitId, it.habitName, selected)
        } ?: emptyList()
        
        HabitFilterSheetDialog(
            dialog.context,
            templates,
            R.string.filter_habit_title.getAppString()
        ) {
            // Selected ids are mapped back to the full HabitBean objects in allHabits. Unchecking
            // an existing custom habit does not remove it, because this path only adds. An empty
            // selection changes nothing.
            val selectedIds = it.filter { habit -> habit.isSelected }.map { habit -> habit.habitId }
            if (selectedIds.isNotEmpty()) {
                val selectedTemplates = dialog.allHabits?.filter { template ->
                    selectedIds.contains(template.habitId)
                } ?: emptyList()
                dialog.addCustomTemplates(selectedTemplates)
                adapter.submitList(dialog.buildItems())
            }
        }.show()
    }

    private fun onSaveClick(dialog: HabitTemplateSheetDialog, view: View) {
        // Passes no template to the listener
        val listener = dialog.selectListener
        // The meaning of a null selection is left to the listener. The sheet stays open unless the
        // listener dismisses it.
        listener?.invoke(null, sheet)
    }

    private fun dismissSheet(dialog: HabitTemplateSheetDialog, view: View) {
        dialog.sheet.dismiss()
    }

    /**
     * Custom items are inserted at index 1, right after whatever item is first. For example,
     * templates [T1, A, B, T2, C] with custom [X, Y] become [T1, X, Y, A, B, T2, C]. Each inserted
     * item is flagged custom = true, which enables long-press deletion.
     */
    private fun buildItems(): MutableList<HabitTemplateItem> {
        val data = HabitManager.getTemplateItems(context).toMutableList()
        if (customHabits.isNotEmpty()) {
            data.addAll(1, customHabits.map { HabitTemplateItem.Habit(it, true) })
        }
        return data
    }

    private fun loadCustomHabits() {
        customHabits.clear()
        customHabits.addAll(MMKVConstants.customTemplates)
    }

    /**
     * Each copy gets habitId 0, a fresh createTime and no lastCheckTime, so the template carries
     * none of the source habit's identity or check history.
     */
    private fun addCustomTemplates(templates: List<HabitBean>) {
        if (templates.isEmpty()) return
        val templateHabits = templates.map { habit ->
            val template = habit.copy()
            template.habitId = 0
            template.createTime = System.currentTimeMillis()
            template.lastCheckTime = null
            template
        }
        // Duplicates are checked against the list as it grows, so names repeated within one batch
        // are also skipped. For example, custom [Read] plus [Read, Run] gives [Read, Run], and the
        // existing Read entry is kept rather than replaced.
        templateHabits.forEach { habit ->
            if (!customHabits.any { it.habitName == habit.habitName }) {
                customHabits.add(habit)
            }
        }
        MMKVConstants.customTemplates = customHabits
    }

    private fun deleteCustomTemplate(habitBean: HabitBean) {
        // Removes every entry with that name, not just the tapped one, and then persists.
        customHabits.removeAll { it.habitName == habitBean.habitName }
        MMKVConstants.customTemplates = customHabits
    }

    class TemplateAdapter(
        private val dialog: HabitTemplateSheetDialog
    ) : BaseMultiItemAdapter<HabitTemplateItem>() {

        companion object {
            private const val TYPE_TITLE = 0
            private const val TYPE_HABIT = 1
        }

        /**
         * Maps the item's class to a view type. Any other HabitTemplateItem subtype throws when it
         * is laid out.
         */
        init {
            addItemType(TYPE_HABIT, HabitItemProvider())
                .addItemType(TYPE_TITLE, TitleItemProvider())
                .onItemViewType { position, _ ->
                    when (getItem(position)) {
                        is HabitTemplateItem.Title -> TYPE_TITLE
                        is HabitTemplateItem.Habit -> TYPE_HABIT
                        else -> throw IllegalStateException("Unknown view type")
                    }
                }
        }

        private class HabitItemProvider : BaseMultiItemAdapter.OnMultiItemAdapterListener<HabitTemplateItem, VHHabit> {
            override fun onCreate(
                context: Context,
                parent: ViewGroup,
                viewType: Int
            ): VHHabit {
                val binding = ItemHabitTemplateBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return VHHabit(binding)
            }

            /**
             * habitColor must be a string that toColorInt can parse, such as "#RRGGBB", or binding
             * throws. The card fill and icon background use withAlpha variants at 0.1 and 0.4 of
             * that colour, while the stroke uses it unchanged.
             */
            override fun onBind(holder: VHHabit, position: Int, item: HabitTemplateItem?) {
                if (item is HabitTemplateItem.Habit) {
                    val habitBean = item.habitBean
                    val b = holder.binding
                    b.tvHabitName.text = habitBean.habitName
                    b.root.setCardBackgroundColor(
                        habitBean.habitColor.toColorInt().withAlpha(0.1f)
                    )
                    b.root.setStrokeColor(habitBean.habitColor.toColorInt())
                    b.ivHabitIcon.setIcon(
                        habitBean.icon,
                        habitBean.habitColor,
                        habitBean.habitColor.toColorInt().withAlpha(0.4f)
                    )
                }
            }
        }
        private class TitleItemProvider : BaseMultiItemAdapter.OnMultiItemAdapterListener<HabitTemplateItem, VHTitle> {
            override fun onCreate(
                context: Context,
                parent: ViewGroup,
                viewType: Int
            ): VHTitle {
                val binding = ItemHabitTemplateTitleBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return VHTitle(binding)
            }

            /**
             * A full span makes each title occupy all three columns, so it acts as a section
             * header.
             */
            override fun isFullSpanItem(itemType: Int): Boolean {
                return true
            }

            override fun onBind(holder: VHTitle, position: Int, item: HabitTemplateItem?) {
                if (item is HabitTemplateItem.Title) {
                    val b = holder.binding
                    b.tvTitle.text = item.text
                    // The position is checked on every bind because holders are recycled. A title
                    // moved away from position 0 must hide a button it showed earlier.
                    b.btnImport.isVisible = position == 0
                }
            }
        }

        class VHHabit(val binding: ItemHabitTemplateBinding) : RecyclerView.ViewHolder(binding.root)
        class VHTitle(val binding: ItemHabitTemplateTitleBinding) : RecyclerView.ViewHolder(binding.root)
    }

    private class TagFlowAdapter(
        tags: List<String>,
        private val unselectedTextColor: Int,
        private val selectedColor: Int,
        private val unselectedStrokeColor: Int,
        private val items: MutableList<HabitTemplateItem>,
        private val dialog: HabitTemplateSheetDialog,
        layoutId: Int
    ): LabelFlowAdapter<String>(layoutId, tags) {

        /**
         * Every label starts in the unselected style. onItemSelectState later restyles whichever
         * labels change state.
         */
        override fun bindView(itemView: View, value: String, position: Int) {
            setText(itemView, R.id.item_text, value)
            HabitTemplateSheetDialog.styleTag(unselectedTextColor, selectedColor, unselectedStrokeColor, itemView, false)
        }

        override fun onItemClick(itemView: View, value: String, position: Int) {
            super.onItemClick(itemView, value, position)
            // This searches the list the grid currently shows. The first title whose text
            // matches the tag is used.
            val index = (dialog.binding.rvTemplates.adapter as TemplateAdapter).items
                .indexOfFirst { it is HabitTemplateItem.Title && it.text == value }
            // scrollToPosition alone only brings the title into view. The following call with
            // offset 0 pins it to the top edge of the grid.
            dialog.binding.rvTemplates.scrollToPosition(index)
            val layoutManager = dialog.binding.rvTemplates.layoutManager as GridLayoutManager
            layoutManager.scrollToPositionWithOffset(index, 0)
        }

        override fun onItemSelectState(itemView: View, isSelected: Boolean) {
            super.onItemSelectState(itemView, isSelected)
            // Called on each selection change, so the clicked label and the label losing selection
            // are both repainted.
            HabitTemplateSheetDialog.styleTag(unselectedTextColor, selectedColor, unselectedStrokeColor, itemView, isSelected)
        }
    }

    companion object {
        /**
         * Builds a new rounded drawable with a 14dp radius on every call. A selected tag is filled
         * and stroked in selectedColor with white text. An unselected tag has a transparent fill,
         * a grey stroke and unselectedTextColor. The text view is looked up as nullable, so a
         * layout without item_text gets only the background.
         */
        private fun styleTag(
            unselectedTextColor: Int,
            selectedColor: Int,
            unselectedStrokeColor: Int,
            view: View,
            selected: Boolean
        ) {
            val tv = view.findViewById<TextView?>(R.id.item_text)
            val bg = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = AppUtils.dpToPx(14f).toFloat()
                if (selected) {
                    setColor(selectedColor)
                    setStroke(AppUtils.dpToPx(1f), selectedColor)
                } else {
                    setColor(Color.TRANSPARENT)
                    setStroke(AppUtils.dpToPx(1f), unselectedStrokeColor)
                }
            }
            view.background = bg
            tv?.setTextColor(if (selected) Color.WHITE else unselectedTextColor)
        }
    }
}
