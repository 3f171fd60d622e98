package com.alravik.flowmark.ui

import androidx.lifecycle.MutableLiveData
import com.alravik.flowmark.R
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.TodoState
import com.alravik.flowmark.util.TodoUtils

/**
 * Groups a set of todos into [TodoState] buckets and updates [MainViewModel.groupedTodosState] and [MainViewModel.todoGroupBeans].
 */
suspend fun MainViewModel.updateGroupedTodos(
    oneTimeTodos: List<CheckInItemBean>?,
    allGroups: List<CheckGroupBean>?
) {
    if (oneTimeTodos == null || allGroups == null) {
        (groupedTodosState as MutableLiveData<Map<TodoState, List<CheckInItemBean>>>).postValue(emptyMap())
        return
    }

    // Load templates and compute pending items for recurrent todos
    val templates = repository.getTodoCheckTemplatesSync() ?: emptyList()
    val recurrentTodos = if (templates.isEmpty()) emptyList() else {
        val templateIds = templates.map { it.checkId }
        val now = DateUtils.getDayBounds().first
        val farFuture = Long.MAX_VALUE  // Get all records to determine pending instances
        val completionRecords = repository.getCompletionRecordsForTemplates(templateIds, now, farFuture)
        // Keyed by template and scheduled timestamp so findNextPendingItem can look up whether a
        // given occurrence already has a completion record; the !! throws if a returned record
        // lacks a template id.
        val recordMap = completionRecords.associateBy { it.recurringTemplateId!! to it.checkTimeStamp }
        templates.mapNotNull { template ->
            TodoUtils.findNextPendingItem(template, recordMap)
        }
    }

    val allTodos = oneTimeTodos + recurrentTodos

    // Aggregate and mount sub-tasks
    val tasksByParent = allTodos.groupBy { it.parentId }
    val topLevelTodos = allTodos.filter { it.parentId == null }
    for (parent in topLevelTodos) {
        val children = tasksByParent[parent.checkId] ?: emptyList()
        parent.subTasks = children
        parent.subTaskCount = children.size
        parent.subTaskDoneCount = children.count { it.endTime != null }
    }

    // Copies are taken so the posted list does not share instances with the caller's groups.
    val newGroups = allGroups.map { it.copy() }

    // Keep only groups that have active todos
    val groupIdsUsed = repository.getActiveTodoGroupIds().toSet()
    val filteredGroups = newGroups
        .filter { it.groupId in groupIdsUsed }
        .toMutableList()
    // Ensure the "all" group is present as the first entry
    if (filteredGroups.none { it.groupId == AppConfig.todoGroupId }) {
        filteredGroups.add(0, CheckGroupBean(AppConfig.todoGroupId, 0, app.getString(R.string.group_all), ""))
    } else {
        // The "all" group is moved rather than re-added, so it appears exactly once and always at
        // index 0.
        val generalGroup = filteredGroups.removeAt(filteredGroups.indexOfFirst { it.groupId == AppConfig.todoGroupId })
        filteredGroups.add(0, generalGroup)
    }
    
    // Filter by group if a group is selected
    var todosToGroup = topLevelTodos
    // Group filtering applies to parents only; sub-tasks follow their parent regardless of their
    // own groupId.
    if (todoGroupFilter.value != AppConfig.todoGroupId) {
        todosToGroup = todosToGroup.filter { it.groupId == todoGroupFilter.value }
    }
    
    val groupedByState = todosToGroup.groupBy { TodoUtils.computeState(it) }

    // Sort each bucket and keep parent/child order (sub-items after their parent)
    val finalSortedGroupedMap = groupedByState.mapValues { (state, todos) ->
        val sortedParents = when (state) {
            TodoState.TODAY, TodoState.FUTURE -> todos.sortedWith(compareBy { it.checkTimeStamp })
            TodoState.EXPIRED -> todos.sortedWith(compareByDescending { it.checkTimeStamp })
            TodoState.NOTIME -> todos.sortedWith(compareByDescending { it.startTime })
            TodoState.DONE -> todos.sortedWith(compareByDescending { it.endTime })
        }
        // Flatten with sub-tasks directly after their parent; sub-tasks without a time go last
        val childComparator = compareBy<CheckInItemBean> {
            // A zero timestamp means no time, so mapping it to Long.MAX_VALUE sorts untimed
            // sub-tasks after timed ones; checkId breaks ties for a stable order.
            if (it.checkTimeStamp == 0L) Long.MAX_VALUE else it.checkTimeStamp
        }.thenBy { it.checkId }
        val result = mutableListOf<CheckInItemBean>()
        for (parent in sortedParents) {
            result.add(parent)
            result.addAll(parent.subTasks.sortedWith(childComparator))
        }
        result
    }

    // Update groups list for UI only when its content changed.
    if (todoGroupBeans.value != filteredGroups) {
        todoGroupBeans.postValue(filteredGroups)
    }
    (groupedTodosState as MutableLiveData<Map<TodoState, List<CheckInItemBean>>>).postValue(finalSortedGroupedMap)
}
