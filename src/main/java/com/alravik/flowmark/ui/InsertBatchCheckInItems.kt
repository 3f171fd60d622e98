/*
 * Inserts check-in items one at a time, passes the habit update only with the last item, then
 * refreshes all widgets once.
 */
package com.alravik.flowmark.ui

import com.alravik.flowmark.App
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.updateAllWidgets

 suspend fun insertBatchCheckInItems(viewModel: MainViewModel, items: List<CheckInItemBean>, habitToUpdate: HabitBean?) {
    items.forEachIndexed { index, item ->
        // 只在最后一条记录时更新习惯
        val habitParam = if (index == items.lastIndex) {
            habitToUpdate
        } else {
            // Earlier items pass null, so the habit is updated only once per batch.
            null
        }
        viewModel.insertCheckInItemSuspend(item, habitToUpdate = habitParam)
    }
    App.context.updateAllWidgets()
}
