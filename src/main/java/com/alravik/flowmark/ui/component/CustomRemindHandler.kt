/*
 * Callback for a custom reminder window. It saves the start and end times as a pair in a shared
 * Ref box, then shows their description.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.databinding.CreateHabitSheetContentBinding
import com.alravik.flowmark.util.UIString
import kotlin.jvm.internal.Ref

private class CustomRemindHandler(
    private val remindCustom: Ref.ObjectRef<Pair<Int, Int>?>,
    private val binding: CreateHabitSheetContentBinding,
    private val dialog: HabitCreateSheetDialog
) : (Int, Int) -> Unit {
    override fun invoke(timeStart: Int, timeEnd: Int) {
        remindCustom.element = timeStart to timeEnd
        binding.tvRemindCustomDesc.text = UIString.buildReminderMessage(dialog.requireContext(), timeStart, timeEnd)
    }
}
