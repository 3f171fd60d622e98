/*
 * Callback for a custom goal type name. A non-blank text becomes the button label and the dialog's
 * customGoalType, then the dialog refreshes; the color argument is ignored.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.databinding.CreateHabitSheetContentBinding

private class GoalTypeCustomHandler(
    private val binding: CreateHabitSheetContentBinding,
    private val dialog: HabitCreateSheetDialog
) : (String, String) -> Unit {
    override fun invoke(text: String, color: String) {
        if (text.isNotBlank()) {
            binding.btnGoalTypeCustom.text = text
            dialog.customGoalType = text
            dialog.refreshGoalType()
        }
    }
}
