package com.alravik.flowmark.ui

import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.util.AppConfig

// Moves the group's habits and todos to the default groups before deleting it.
internal suspend fun MainViewModel.deleteGroupCascade(item: CheckGroupBean) {
    // The default habit group is never deleted, since its habits would have nowhere to move.
    if (item.groupId == AppConfig.allGroupId) return
    // Habits are reassigned before the group is deleted so none keep a dangling group id.
    allhabits.value?.filter { it.groupId == item.groupId }?.forEach {
        it.groupId = AppConfig.allGroupId
        repository.updateHabit(it)
    }
    repository.checkInDao.reassignTodosGroup(item.groupId, AppConfig.todoGroupId)
    repository.deleteGroup(item)
}
