/*
 * Callback for reminder weekday and time choices. It puts both lists into shared Ref boxes that
 * the dialog reads later, and turns each list into display text.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.databinding.CreateHabitSheetContentBinding
import com.alravik.flowmark.util.HabitReminderScheduler
import kotlin.jvm.internal.Ref

private class RemindDaysSelectionHandler(
    private val remindWeekDays: Ref.ObjectRef<List<Int>>,
    private val remindTimesDays: Ref.ObjectRef<List<Long>>,
    private val binding: CreateHabitSheetContentBinding,
    private val dialog: HabitCreateSheetDialog
) : (List<Int>, List<Long>) -> Unit {
    override fun invoke(week: List<Int>, times: List<Long>) {
        remindWeekDays.element = week
        remindTimesDays.element = times
        // Both labels are rebuilt from the new lists on every call, so an empty selection shows
        // whatever the scheduler helpers return for empty input.
        binding.tvRemindWeekDays.text = HabitReminderScheduler.describeReminderDays(
            dialog.requireContext(),
            week
        )
        binding.tvRemindTimesDays.text = HabitReminderScheduler.formatReminderTimes(times)
        StringBuilder().append(week).append(times)
    }
}
