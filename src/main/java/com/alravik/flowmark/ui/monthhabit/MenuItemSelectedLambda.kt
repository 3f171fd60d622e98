/*
 * Passes the habit filter menu's selection to HabitFilterManager.saveFilter, together with the
 * current habit list and the home view model.
 */
package com.alravik.flowmark.ui.monthhabit

class MenuItemSelectedLambda(
    private val fragment: MonthHabitFragment
) : (List<Long>, Boolean, Boolean) -> Unit {
    override fun invoke(
        selectedHabitIds: List<Long>,
        showArc: Boolean,
        showArchived: Boolean
    ) {
        val habits = fragment.mainViewModel.allhabits.value
        com.alravik.flowmark.util.HabitFilterManager.saveFilter(
            selectedHabitIds,
            showArc,
            showArchived,
            habits ?: emptyList(),
            fragment.homeViewModel
        )
    }
}
