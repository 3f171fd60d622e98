/*
 * Applies an edited habit to the analysis screen by storing it, retitling the toolbar from it, and
 * then passing it to the view model.
 */
package com.alravik.flowmark.ui.analysis

import com.alravik.flowmark.model.HabitBean

internal class HabitBeanUpdateHandler(
    private val activity: HabitAnalysisActivity
) : (HabitBean) -> Unit {
    override fun invoke(habit: HabitBean) {
        activity.habitBean = habit
        activity.binding.collapsingtoolbarlayout.title = activity.habitBean.habitName
        activity.mainViewModel.updateHabit(habit)
    }
}
