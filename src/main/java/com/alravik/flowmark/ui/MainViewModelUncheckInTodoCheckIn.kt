/*
 * Removes a check-in's traces. The database row is deleted only for repeating check-ins, but the
 * calendar event and stored images are removed in every case, and then the widgets are refreshed.
 */
package com.alravik.flowmark.ui

import com.alravik.flowmark.App
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.util.CalanderSyncUtil
import com.alravik.flowmark.util.updateAllWidgets

internal suspend fun MainViewModel.uncheckInTodoCheckInSuspend(item: CheckInItemBean) {
    if (item.isRepeatCheckIn()) {
        repository.deleteCheckIn(item)
    }
    CalanderSyncUtil.deleteCalendarEvent(app, item)
    deleteAllImagePath(item.imgs)
    App.instance.updateAllWidgets()
}
