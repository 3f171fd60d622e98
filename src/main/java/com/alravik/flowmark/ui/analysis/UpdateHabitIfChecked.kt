/*
 * Saves the current habit through the main view model only when passed true.
 */
package com.alravik.flowmark.ui.analysis

class UpdateHabitIfChecked(private val activity: HabitAnalysisActivity) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        if (isChecked) activity.mainViewModel.updateHabit(activity.habitBean)
    }
}
