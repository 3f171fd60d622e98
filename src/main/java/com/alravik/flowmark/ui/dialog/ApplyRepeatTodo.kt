package com.alravik.flowmark.ui.dialog

import com.alravik.flowmark.model.CheckInItemBean
import kotlinx.coroutines.CoroutineScope

/**
 * Rebinds the dialog's own current item into binding4 when a template is given, and enables the
 * save button in every case.
 */
suspend fun CoroutineScope.applyRepeatTodo(template: CheckInItemBean?, dialog: TodoCheckInDialog) {
    if (template != null) {
        dialog.bindItem(dialog.binding4, dialog.checkInItem)
    }
    dialog.binding4.btnSave.isEnabled = true
}
