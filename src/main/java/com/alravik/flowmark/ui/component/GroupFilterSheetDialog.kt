/*
 * Shows a bottom sheet that lists groups with checkboxes and hands the chosen states back through
 * a callback. Everything is built in the constructor, and nothing appears until show() is called.
 * The dialog works on its own list, selectedGroups, and never edits the caller's list. Tapping a
 * row writes a copy of that item back into this list and resubmits it to the adapter. The confirm
 * button passes the list to onConfirm and closes the sheet, and the other button flips every
 * item's checked flag.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemHabitFilterBinding
import com.alravik.flowmark.databinding.SheetHabitFilterBinding
import com.alravik.flowmark.ui.GroupItem
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.alravik.flowmark.util.getAppString
import com.alravik.flowmark.util.AppUtils

class GroupFilterSheetDialog(
    private val context: Context,
    private val groupList: List<GroupItem>,
    private val title: String,
    private val onConfirm: ((List<GroupItem>) -> Unit)?,
) {

    private val dialog: BottomSheetDialog
    private val binding: SheetHabitFilterBinding
    private lateinit var adapter: FilterAdapter
    /**
     * Working copy that starts in the same order as groupList. Items are replaced by index with
     * copy(), so the caller's list and its items keep their original values.
     */
    private val selectedGroups = groupList.toMutableList()

    init {
        dialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)

        binding = SheetHabitFilterBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)

        dialog.dismissWithAnimation = true

        dialog.window?.setNavigationBarColor(
            ContextCompat.getColor(
                context,
                R.color.grey_bg
            )
        )

        // 默认完全展开（可拖动）
        val behavior = BottomSheetBehavior.from(binding.root.parent as View)
        behavior.isDraggable = true
        behavior.isFitToContents = true
        // With the collapsed state skipped, dragging down from expanded goes straight to hidden,
        // which dismisses the dialog.
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // Bottom padding is 16dp plus the navigation bar height, so content stays above the
            // bar. For example, if 16dp is 32px and the bar is 48px, the padding is 80px.
            val bottomMargin = AppUtils.dpToPx(16f) + insets.bottom

            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottomMargin)
            // The insets are returned unconsumed, so child views still receive them.
            windowInsets
        }

        binding.apply {

            tvTitle.text = title

            setupRecyclerView()
            bindListeners()
        }

    }

    private fun dismiss() {
        dialog.dismiss()
    }

    private fun bindListeners() {

        binding.btnConfirm.setOnClickListener {
            onConfirm?.invoke(selectedGroups)
            dismiss()
        }

        binding.btnSelectAll.setOnClickListener {
            // Inverts each item on its own rather than setting them all true. With [checked,
            // unchecked], the result is [unchecked, checked].
            selectedGroups.forEachIndexed { index, groupItem ->
                selectedGroups[index] = groupItem.copy(checked = !groupItem.checked)
            }
            adapter.submitList(selectedGroups.toList())
        }

    }

    private fun setupRecyclerView() {
        binding.rvHabits.layoutManager = LinearLayoutManager(context)

        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            val drawable = GradientDrawable().apply {
                setColor(ContextCompat.getColor(context, R.color.grey_segment))
                setSize(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPxFloat(0.7f).toInt())
            }
            setDrawable(drawable)
        }
        binding.rvHabits.addItemDecoration(divider)

        // Runs when a row's checkbox changes. The position is the one captured when that row was
        // last bound.
        adapter = FilterAdapter { position, isChecked ->
            selectedGroups[position] = selectedGroups[position].copy(checked = isChecked)
            adapter.submitList(selectedGroups)
        }

        // When the submitted list is empty, the adapter shows R.layout.view_empty in place of
        // rows.
        adapter.isStateViewEnable = true
        adapter.setEmptyViewLayout(context, R.layout.view_empty)
        binding.rvHabits.adapter = adapter

        // The first submit is queued on the RecyclerView until after the constructor has finished.
        binding.rvHabits.post {
            adapter.submitList(selectedGroups)
        }
    }

    fun show() {
        dialog.show()
    }

    class FilterAdapter(
        private val onCheckChanged: (Int, Boolean) -> Unit
    ) :
        BaseQuickAdapter<GroupItem, FilterAdapter.VH>() {

        class VH(
            parent: ViewGroup,
            val binding: ItemHabitFilterBinding =
                ItemHabitFilterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        ) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): VH {
            return VH(parent)
        }

        override fun onBindViewHolder(holder: VH, position: Int, item: GroupItem?) {
            item ?: return
            with(holder.binding) {
                // A group whose name equals the group_all string is shown with the group_unknown
                // label. Every other name is shown as is.
                tvHabitName.text = if (item.name == R.string.group_all.getAppString()) {
                    R.string.group_unknown.getAppString()
                } else item.name

                // The old listener is removed first, so setting isChecked on a recycled row does
                // not report a change for that row's stale position.
                checkbox.setOnCheckedChangeListener(null)
                checkbox.isChecked = (item.checked)
                checkbox.setOnCheckedChangeListener { _, isChecked ->
                    onCheckChanged.invoke(position, isChecked)
                }

                // Tapping anywhere on the row toggles the checkbox, which fires the listener
                // above. Row taps and checkbox taps therefore follow the same path.
                holder.itemView.setOnClickListener {
                    holder.binding.checkbox.isChecked = !holder.binding.checkbox.isChecked
                }
            }
        }
    }
}
