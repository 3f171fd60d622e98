/*
 * Returns a new list keeping only habits whose archive flag is false.
 */
package com.alravik.flowmark.ui

import com.alravik.flowmark.model.HabitBean

private val NonArchivedHabitsFilter: (List<HabitBean>) -> List<HabitBean> = { habits ->
    habits.filter { !it.archive }
}
