/*
 * Shows a bottom sheet with two number pickers for a reminder interval, a count from 1 to 120 and
 * a unit index from 0 to 3, and reports the choice through onConfirm. The init block installs and
 * expands the sheet, then sets the picker ranges before attaching listeners and drawing the title.
 * Because of that order, the first title reflects the clamped starting values.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.SheetCustomRemindIntervalBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.shawnlin.numberpicker.NumberPicker

class ReminderIntervalSheet(
    private val context: Context,
    private val interval: Int,
    private val unit: Int,
    private val onConfirm: ((interval: Int, unit: Int) -> Unit)? = null,
) {

    private val dialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)
    private val binding = SheetCustomRemindIntervalBinding.inflate(LayoutInflater.from(context))

    init {
        dialog.setContentView(binding.root)
        dialog.setDismissWithAnimation(true)
        // The parent exists only after setContentView and is the sheet container that carries the
        // BottomSheetBehavior.
        val parent = binding.root.parent as View
        val behavior = BottomSheetBehavior.from(parent).apply {
            isDraggable = true
            isFitToContents = true
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        setupPickers()
        bindListeners()
        updateTitle()
    }

    fun bindListeners() {
        // The title refreshes when a picker comes to rest, not on each intermediate value during a
        // fling.
        binding.pickerInterval.setOnScrollListener { _, scrollState ->
            if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) updateTitle()
        }
        binding.pickerUnit.setOnScrollListener { _, scrollState ->
            if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) updateTitle()
        }

        // Passes the interval picker value and the unit index, then dismisses; cancelling
        // dismisses without calling onConfirm.
        binding.btnConfirm.setOnClickListener {
            val minute = binding.pickerInterval.value
            val unit = binding.pickerUnit.value
            onConfirm?.invoke(minute, unit)
            dialog.dismiss()
        }
        binding.btnCancel.setOnClickListener {
            dialog.dismiss()
        }
    }

    fun setupPickers() {
        // unit
        binding.pickerUnit.apply {
            displayedValues = arrayOf(
                context.getString(R.string.time_minu),
                context.getString(R.string.time_hour),
                context.getString(R.string.time_day),
                context.getString(R.string.time_month),
            )
            // Indices 0..3 follow the displayedValues order; an out-of-range unit is clamped, so 7
            // selects index 3 and -1 selects index 0.
            maxValue = displayedValues.size - 1
            minValue = 0
            setValue(unit.coerceIn(0, 3))
        }

        // interval
        binding.pickerInterval.apply {
            minValue = 1
            maxValue = 120
            // Clamped the same way, so 0 starts at 1 and 200 starts at 120.
            value = interval.coerceIn(1, 120)
        }

    }

    fun show() {
        dialog.show()
    }

    /**
     * Uses the same index-to-string order as setupPickers, so the title matches the label shown in
     * the unit picker.
     */
    fun updateTitle() {
        val value = binding.pickerInterval.value
        val unit = when (binding.pickerUnit.value) {
            0 -> context.getString(R.string.time_minu)
            1 -> context.getString(R.string.time_hour)
            2 -> context.getString(R.string.time_day)
            3 -> context.getString(R.string.time_month)
            else -> context.getString(R.string.time_day)
        }
        binding.tvTitle.text = context.getString(R.string.reminder_message, value, unit)
    }

}
