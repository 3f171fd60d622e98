/*
 * Only a true value triggers a save of the current habit; false is ignored.
 */
package com.alravik.flowmark.ui.analysis

class UpdateHabitIfChecked3(private val activity: HabitAnalysisActivity) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        if (isChecked) activity.mainViewModel.updateHabit(activity.habitBean)
    }
}
