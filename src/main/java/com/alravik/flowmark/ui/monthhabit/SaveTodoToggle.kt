package com.alravik.flowmark.ui.monthhabit

import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the habit linked to the todo, then applies the toggle on the main thread.
internal suspend fun saveTodoToggle(
    item: CheckInItemBean,
    fragment: MonthHabitFragment,
    updatedItem: CheckInItemBean
) {
    val habit: HabitBean? = AppDatabase.INSTANCE?.checkInDao()?.getHabitByIdSync(item.linkHabitId!!)
    // Only the lookup runs on the caller's dispatcher; TodoToggleUpdate touches views, so it is
    // switched to Main.
    withContext(Dispatchers.Main) { TodoToggleUpdate(habit, fragment, updatedItem).execute() }
}
