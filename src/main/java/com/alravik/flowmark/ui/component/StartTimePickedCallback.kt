/*
 * Applies a day picked for the start of a timed check-in. The picked day keeps the hour and minute
 * of the dialog's current start time, or of now if no start time is set. The new start is stored
 * on the dialog and written to the start date and time buttons. The dialog then recomputes its
 * timer value from the start and end times.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.databinding.SheetCreateHabitBinding
import com.alravik.flowmark.util.DateUtils
import java.util.Calendar
import java.util.TimeZone

class StartTimePickedCallback(
    private val dialog: CheckInSheetDialog,
    private val binding: SheetCreateHabitBinding,
) : (Long?) -> Unit {
    override fun invoke(selectedTime: Long?) {
        val originalCalendar = Calendar.getInstance()
        // Without a start time, the current local hour and minute are used. For example, picking 5
        // March at 09:12 gives a start of 5 March, 09:12.
        originalCalendar.timeInMillis = dialog.getStartTime() ?: System.currentTimeMillis()
        val hour = originalCalendar.get(Calendar.HOUR_OF_DAY)
        val minute = originalCalendar.get(Calendar.MINUTE)
        // The picker reports the chosen day as UTC midnight, so the day is read in UTC; seconds are 0.
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = selectedTime!! }
        val newCalendar = Calendar.getInstance().apply { clear() }
        newCalendar.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DATE), hour, minute)
        dialog.setStartTime(newCalendar.timeInMillis)
        binding.btnStartDate.text = DateUtils.formatDate(dialog.getStartTime()!!)
        binding.btnStartTime.text = DateUtils.formatHourMinute(dialog.getStartTime()!!)
        dialog.updateTimerValue(dialog.getStartTime(), dialog.getEndTime(), dialog.binding)
    }
}
