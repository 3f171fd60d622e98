/*
 * Shows a bottom-sheet dialog that lists habit filter items with checkboxes and returns the chosen
 * selection. The dialog works on its own mutable copy of the items. Row checkbox changes and the
 * select-all button replace items in that copy and resubmit it to FilterAdapter. Confirm passes
 * the copy to onConfirm and dismisses. The constructor builds everything, and a window-insets
 * listener adjusts the sheet's max height and bottom padding; show() must be called to display it.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemHabitFilterBinding
import com.alravik.flowmark.databinding.SheetHabitFilterBinding
import com.alravik.flowmark.ui.HabitFilterItem
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.getAppString
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class HabitFilterSheetDialog(
    val context: Context,
    val habitList: List<HabitFilterItem>,
    val title: String,
    val onConfirm: ((List<HabitFilterItem>) -> Unit)?
) {
    private val dialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)
    /**
     * New list, so replacing items here does not change the habitList object the caller passed in;
     * the items themselves are replaced by copies, never mutated.
     */
    private val habits = habitList.toMutableList()
    private val binding = SheetHabitFilterBinding.inflate(LayoutInflater.from(context))
    private lateinit var adapter: FilterAdapter

    init {
        dialog.setContentView(binding.root)
        dialog.setDismissWithAnimation(true)
        dialog.window?.navigationBarColor = ContextCompat.getColor(context, R.color.grey_bg)
        // setContentView places the root inside the sheet container, so its parent is the view
        // carrying BottomSheetBehavior; this must run after setContentView.
        val bottomSheet = binding.root.parent as View
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.setDraggable(true)
        behavior.setFitToContents(true)
        behavior.setSkipCollapsed(true)
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        // Initial cap, which the insets listener may later replace using the real status bar
        // inset.
        behavior.setMaxHeight(AppUtils.getScreenHeight() - AppUtils.getStatusBarHeight())

        // 应用 WindowInsetsCompat
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            applyWindowInsets(behavior, v, insets)
        }

        binding.tvTitle.text = title
        setupRecyclerView()
        bindListeners()

    }

    private fun onConfirmClick(view: View) {
        onConfirm?.invoke(habits)
        dismiss()
    }

    private fun onSelectAllClick(view: View) {
        for (i in habits.indices) {
            // Each item's flag is inverted rather than set, so selections true, false become
            // false, true.
            habits[i] = habits[i].copy(isSelected = !habits[i].isSelected)
        }
        // Passes a snapshot instead of the mutable list itself.
        adapter.submitList(habits.toList())
    }

    private fun dismiss() {
        dialog.dismiss()
    }

    private fun bindListeners() {
        binding.btnConfirm.setOnClickListener(::onConfirmClick)
        binding.btnSelectAll.setOnClickListener(::onSelectAllClick)
    }

    private fun setupRecyclerView() {
        binding.rvHabits.layoutManager = LinearLayoutManager(context)
        val dividerItemDecoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        val drawable = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.grey_segment))
            setSize(
                FrameLayout.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPxFloat(0.7f).toInt()
            )
        }
        dividerItemDecoration.setDrawable(drawable)
        binding.rvHabits.addItemDecoration(dividerItemDecoration)

        adapter = FilterAdapter { position, isChecked ->
            val current = habits[position]
            habits[position] = current.copy(isSelected = isChecked)
            adapter.submitList(habits)
        }

        adapter.isStateViewEnable = false
        adapter.setEmptyViewLayout(context, R.layout.view_empty)
        binding.rvHabits.adapter = adapter

        adapter.submitList(habits)
    }

    fun show() {
        dialog.show()
    }


    class FilterAdapter(private val onCheckChanged: (position: Int, isChecked: Boolean) -> Unit)
        : BaseQuickAdapter<HabitFilterItem, FilterAdapter.VH>() {

        class VH(
            parent: ViewGroup,
            val binding: ItemHabitFilterBinding = ItemHabitFilterBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        ) : RecyclerView.ViewHolder(binding.root)


        override fun onBindViewHolder(
            holder: VH,
            position: Int,
            item: HabitFilterItem?
        ) {
            item?.let {
                // An item whose name equals the group_all string is labelled with the
                // group_unknown string; other names show unchanged.
                holder.binding.tvHabitName.text = if (it.habitName == R.string.group_all.getAppString()) {
                    R.string.group_unknown.getAppString()
                } else {
                    it.habitName
                }
                // The listener is cleared before setting isChecked so that rebinding a recycled
                // row does not report a change through the previous binding's listener.
                holder.binding.checkbox.setOnCheckedChangeListener(null)
                holder.binding.checkbox.isChecked = it.isSelected
                holder.binding.checkbox.setOnCheckedChangeListener { _, b ->
                    onCheckChanged(position, b)
                }
                // Tapping the row toggles the checkbox, which in turn fires the checkbox listener,
                // so both routes go through onCheckChanged.
                holder.itemView.setOnClickListener {
                    holder.binding.checkbox.isChecked = !holder.binding.checkbox.isChecked
                }
            }

        }

        override fun onCreateViewHolder(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ) = VH(parent)
    }


    companion object {
        /**
         * Called for every insets dispatch on the sheet root; it updates the same behavior created
         * in init.
         */
        fun applyWindowInsets(
            behavior: BottomSheetBehavior<View>,
            v: View,
            insets: WindowInsetsCompat
        ): WindowInsetsCompat {
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            // With a zero top inset the height set in init is kept.
            if (statusBarInsets.top > 0) {
                behavior.setMaxHeight(AppUtils.getScreenHeight() - statusBarInsets.top)
            }

            val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // For example, a 48 px navigation bar plus 48 px from dpToPx(16f) gives 96 px bottom
            // padding, keeping the buttons above the bar.
            val paddingBottom = navInsets.bottom + AppUtils.dpToPx(16f)
            v.updatePadding(bottom = paddingBottom)
            // Insets are returned unconsumed, so child views still receive them.
            return insets
        }
    }

}
