/*
 * Removes the sub-task at the position fixed at construction, ignoring the passed item, then
 * refreshes the dialog.
 */
package com.alravik.flowmark.ui.dialog

import com.alravik.flowmark.model.CheckInItemBean

class SubTaskRemovedCallback(
    private val dialog: TodoCheckInDialog,
    private val position: Int,
) : (CheckInItemBean) -> Unit {
    override fun invoke(removedSubTask: CheckInItemBean) {
        // Throws IndexOutOfBoundsException if the list has shrunk below position.
        dialog.subTasks.removeAt(position)
        dialog.refreshSubTasks()
    }
}
