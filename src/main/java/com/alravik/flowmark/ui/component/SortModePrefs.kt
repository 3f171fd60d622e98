package com.alravik.flowmark.ui.component

/** List types of [HabitManagerListSheetDiloag]: reorder habits, or restore archived ones. */
object SortModePrefs {
    fun getSortType(): Int = 0
    fun getArchiveType(): Int = 1
}
