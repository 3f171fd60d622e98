/*
 * Replaces the sub-task at the position fixed at construction with the updated item, then
 * refreshes the dialog.
 */
package com.alravik.flowmark.ui.dialog

import com.alravik.flowmark.model.CheckInItemBean

class SubTaskUpdatedCallback(
    private val dialog: TodoCheckInDialog,
    private val position: Int,
) : (CheckInItemBean) -> Unit {
    override fun invoke(updatedSubTask: CheckInItemBean) {
        // Throws IndexOutOfBoundsException if position no longer fits the list.
        dialog.subTasks[position] = updatedSubTask
        dialog.refreshSubTasks()
    }
}
