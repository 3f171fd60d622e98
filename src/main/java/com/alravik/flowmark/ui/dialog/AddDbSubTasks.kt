/*
 * Appends sub-tasks loaded from the database to the dialog's list, then redraws that list.
 */
package com.alravik.flowmark.ui.dialog

import com.alravik.flowmark.model.CheckInItemBean
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.addDbSubTasks(dialog: TodoCheckInDialog, dbSubTasks: List<CheckInItemBean>) {
    dialog.subTasks.addAll(dbSubTasks)
    dialog.refreshSubTasks()
}
