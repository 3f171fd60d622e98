package com.alravik.flowmark.ui

import com.alravik.flowmark.App
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.util.CalanderSyncUtil
import com.alravik.flowmark.util.updateAllWidgets

internal suspend fun MainViewModel.deleteTodoCheckInCascade(item: CheckInItemBean) {
    if (item.isRepeatCheckIn()) {
        // Repeating items are kept with endTime set to -1 instead of being deleted.
        item.endTime = -1L
        repository.insertCheckInItem(item)
    } else {
        repository.deleteCheckIn(item)
    }
    CalanderSyncUtil.deleteCalendarEvent(app, item)
    deleteAllImagePath(item.imgs)
    App.appContext().updateAllWidgets()
}
