/*
 * Stores a picked date timestamp on the dialog and shows it, formatted, on the date button.
 */
package com.alravik.flowmark.ui.dialog

import com.alravik.flowmark.util.DateUtils

class DateSelectedCallback(private val dialog: TodoCheckInDialog) : (Long) -> Unit {
    override fun invoke(value: Long) {
        dialog.checkTime = value
        dialog.binding4.btnDate.text = DateUtils.formatDate(dialog.checkTime)
    }
}
