/*
 * Applies a day picked for the end of a timed check-in. The picked day is combined with the hour
 * and minute of the dialog's current end time, or of now if no end time is set. The result is
 * stored on the dialog and shown on the end date and time buttons. The dialog then recomputes its
 * timer value from the start and end times.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.databinding.SheetCreateHabitBinding
import com.alravik.flowmark.util.DateUtils
import java.util.Calendar
import java.util.TimeZone

class EndTimePickedCallback(
    private val dialog: CheckInSheetDialog,
    private val binding: SheetCreateHabitBinding,
) : (Long?) -> Unit {
    override fun invoke(selectedTime: Long?) {
        val originalCalendar = Calendar.getInstance()
        // With no end time yet, the current local hour and minute are kept, so picking a day sets
        // the end to that day at the present clock time.
        originalCalendar.timeInMillis = dialog.getEndTime() ?: System.currentTimeMillis()
        val hour = originalCalendar.get(Calendar.HOUR_OF_DAY)
        val minute = originalCalendar.get(Calendar.MINUTE)
        // The picker reports the chosen day as UTC midnight, so the day is read in UTC; seconds are 0.
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = selectedTime!! }
        val newCalendar = Calendar.getInstance().apply { clear() }
        newCalendar.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DATE), hour, minute)
        dialog.setEndTime(newCalendar.timeInMillis)
        binding.btnEndDate.text = DateUtils.formatDate(dialog.getEndTime()!!)
        binding.btnEndTime.text = DateUtils.formatHourMinute(dialog.getEndTime()!!)
        dialog.updateTimerValue(dialog.getStartTime(), dialog.getEndTime(), dialog.binding)
    }
}
