/*
 * Appends a newly created sub-task to the end of the dialog's list, then refreshes the list.
 */
package com.alravik.flowmark.ui.dialog

import com.alravik.flowmark.model.CheckInItemBean

class SubTaskAddedCallback(private val dialog: TodoCheckInDialog) : (CheckInItemBean) -> Unit {
    override fun invoke(newSubTask: CheckInItemBean) {
        dialog.subTasks.add(newSubTask)
        dialog.refreshSubTasks()
    }
}
