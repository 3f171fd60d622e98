/*
 * Sets or clears a check-in's endTime and keeps parent tasks and their subtasks consistent, saving
 * each changed row through insertCheckInItemSuspend. Checking a top-level item closes its open
 * subtasks, and checking a subtask closes the parent once no sibling is still open. Unchecking
 * reopens the parent or all closed subtasks. Widgets and the list are refreshed afterwards, the
 * list on the main dispatcher.
 */
package com.alravik.flowmark.ui

import com.alravik.flowmark.App
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.util.updateAllWidgets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainViewModel.toggleTodoStatusSuspend(isChecked: Boolean, item: CheckInItemBean) {
    val newEndTime = if (isChecked) System.currentTimeMillis() else null
    // Unchecking a repeating check-in is handled separately
    if (!isChecked && item.isRepeatCheckIn()) {
        // The early return skips the widget update and the list refresh at the end of this
        // function.
        uncheckInTodoCheckIn(item)
        return
    }
    // copy leaves the caller's item unchanged, while the fetched parent and child rows are mutated
    // in place.
    val updatedItem = item.copy(endTime = newEndTime)
    insertCheckInItemSuspend(updatedItem)
    if (!isChecked) {
        if (updatedItem.parentId == null) {
            val children = repository.checkInDao.getSubTasksByParentId(updatedItem.checkId)
            children.filter { it.endTime != null }.forEach { child ->
                child.endTime = null
                insertCheckInItemSuspend(child)
            }
        } else {
            val parent = repository.checkInDao.getCheckSyncById(updatedItem.parentId!!)
            if (parent != null && parent.endTime != null) {
                parent.endTime = null
                insertCheckInItemSuspend(parent)
            }
        }
    } else {
        if (updatedItem.parentId != null) {
            val parent = repository.checkInDao.getCheckSyncById(updatedItem.parentId!!)
            if (parent != null && parent.endTime == null) {
                val siblings = repository.checkInDao.getSubTasksByParentId(updatedItem.parentId!!)
                // The parent is finished only when no other subtask is still open
                val hasUnfinishedSibling = siblings.any { it.checkId != updatedItem.checkId && it.endTime == null }
                if (!hasUnfinishedSibling) {
                    parent.endTime = newEndTime
                    insertCheckInItemSuspend(parent)
                }
            }
        } else {
            val children = repository.checkInDao.getSubTasksByParentId(updatedItem.checkId)
            children.filter { it.endTime == null }.forEach { child ->
                child.endTime = newEndTime
                insertCheckInItemSuspend(child)
            }
        }
    }
    App.instance.updateAllWidgets()
    // toggleTodoRefresh is called on Dispatchers.Main only after all saves have finished.
    withContext(Dispatchers.Main) {
        toggleTodoRefresh(this@toggleTodoStatusSuspend)
    }
}
