package com.alravik.flowmark.ui.monthhabit

import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean

class TodoToggleUpdate(
    private val habit: HabitBean?,
    private val fragment: MonthHabitFragment,
    private val updatedItem: CheckInItemBean
) {
    fun execute() {
        val bean = habit
        val viewModel = fragment.mainViewModel

        if (bean != null && !bean.speedMode) {
            viewModel.insertCheckInItem(updatedItem, false)
            fragment.showLinkedHabitCheckInDialog(bean)
        } else {
            viewModel.insertCheckInItem(updatedItem)
        }

        val binding = fragment.bookFlipView
        // The current left and right days are passed back in, so the same spread is set again
        // after the insert.
        binding.setSpreadDays(binding.currentLeftDay, binding.currentRightDay)
    }
}
