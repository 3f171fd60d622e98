/*
 * Checks a typed goal value before showing it on the goal value button, and silently drops text
 * that doesn't parse as a float.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.CreateHabitSheetContentBinding
import com.alravik.flowmark.util.showAppToast

private class GoalValueHandler(
    private val binding: CreateHabitSheetContentBinding
) : (String, String) -> Unit {
    override fun invoke(text: String, color: String) {
        val floatValue = text.toFloatOrNull()
        if (floatValue != null) {
            // With the low-direction button checked, zero is accepted; otherwise the value must be
            // strictly positive, so negative values never pass.
            val isAllowNegative = binding.toggleGoalDirection.checkedButtonId == R.id.btn_goal_low
            val isValid = when {
                isAllowNegative -> floatValue >= 0f
                else -> floatValue > 0f
            }
            // Example: "0" with another direction checked shows the zero tip and leaves the button
            // unchanged, while "-3" is ignored without a message.
            if (floatValue == 0f && !isAllowNegative) {
                showAppToast(R.string.goal_zero_tip)
            }
            if (isValid) {
                binding.btnGoalValue.text = text
            }
        }
    }
}
