package com.alravik.flowmark.ui.component

import com.alravik.flowmark.databinding.SheetCreateHabitBinding
import com.alravik.flowmark.util.DateUtils
import java.util.Calendar

class EndTimePickedCallback(
    private val dialog: CheckInSheetDialog,
    private val binding: SheetCreateHabitBinding,
) : (Long?) -> Unit {
    /**
     * Mirrors the start callback: picked date plus the existing end time's hour and minute, or
     * now's when unset.
     */
    override fun invoke(selectedTime: Long?) {
        val originalCalendar = Calendar.getInstance()
        originalCalendar.timeInMillis = dialog.getEndTime() ?: System.currentTimeMillis()
        val hour = originalCalendar.get(Calendar.HOUR_OF_DAY)
        val minute = originalCalendar.get(Calendar.MINUTE)
        val newCalendar = Calendar.getInstance()
        newCalendar.timeInMillis = selectedTime!!
        newCalendar.set(Calendar.HOUR_OF_DAY, hour)
        newCalendar.set(Calendar.MINUTE, minute)
        dialog.setEndTime(newCalendar.timeInMillis)
        binding.btnEndDate.text = DateUtils.formatDate(dialog.getEndTime()!!)
        binding.btnEndTime.text = DateUtils.formatHourMinute(dialog.getEndTime()!!)
        // Recomputed after each change so the shown timer follows the new end value.
        dialog.updateTimerValue(dialog.getStartTime(), dialog.getEndTime(), dialog.binding)
    }
}
