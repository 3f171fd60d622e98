package com.alravik.flowmark.ui.component

import com.alravik.flowmark.databinding.SheetCreateHabitBinding
import com.alravik.flowmark.util.DateUtils
import java.util.Calendar

class StartTimePickedCallback(
    private val dialog: CheckInSheetDialog,
    private val binding: SheetCreateHabitBinding,
) : (Long?) -> Unit {
    /**
     * Takes the date from the picker and keeps the hour and minute of the current start time, or
     * of now when none is set.
     */
    override fun invoke(selectedTime: Long?) {
        val originalCalendar = Calendar.getInstance()
        originalCalendar.timeInMillis = dialog.getStartTime() ?: System.currentTimeMillis()
        val hour = originalCalendar.get(Calendar.HOUR_OF_DAY)
        val minute = originalCalendar.get(Calendar.MINUTE)
        val newCalendar = Calendar.getInstance()
        newCalendar.timeInMillis = selectedTime!!
        // Seconds and milliseconds stay as they came from the picked value; only hour and minute
        // are overwritten.
        newCalendar.set(Calendar.HOUR_OF_DAY, hour)
        newCalendar.set(Calendar.MINUTE, minute)
        dialog.setStartTime(newCalendar.timeInMillis)
        binding.btnStartDate.text = DateUtils.formatDate(dialog.getStartTime()!!)
        binding.btnStartTime.text = DateUtils.formatHourMinute(dialog.getStartTime()!!)
        // Passes both ends so the timer value is recomputed even when the end time is still null.
        dialog.updateTimerValue(dialog.getStartTime(), dialog.getEndTime(), dialog.binding)
    }
}
