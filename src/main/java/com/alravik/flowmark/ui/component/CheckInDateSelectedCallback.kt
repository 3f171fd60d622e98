package com.alravik.flowmark.ui.component

import java.util.Calendar
import java.util.TimeZone

class CheckInDateSelectedCallback(
    private val dialog: CheckInSheetDialog,
) : (Long?) -> Unit {
    override fun invoke(selectedTime: Long?) {
        val calendar = Calendar.getInstance()
        // The picker reports the chosen day in UTC; carry that date over to the local calendar.
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        utc.timeInMillis = selectedTime!!
        // Only year, month and day are copied, so the local time of day already in the calendar is
        // kept.
        calendar.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DATE))
        val oldTime = dialog.checkTime
        dialog.checkTime = calendar.timeInMillis
        dialog.updateDateText()
        // The previous time is captured first so listeners receive both the old and the new value.
        dialog.onTimerRangeChanged(oldTime, dialog.checkTime)
    }
}
