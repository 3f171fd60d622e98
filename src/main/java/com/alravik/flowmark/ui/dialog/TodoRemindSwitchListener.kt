/*
 * Mirrors the remind switch's new checked state onto the sheet's swTodoRemind switch and shows a
 * reminder toast only when the switch turns on.
 */
package com.alravik.flowmark.ui.dialog

import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.SheetCreateTodoBinding
import com.alravik.flowmark.ui.component.SwitchButton
import com.alravik.flowmark.util.showAppToast

class TodoRemindSwitchListener(
    private val binding: SheetCreateTodoBinding,
    private val dialog: TodoCheckInDialog,
) : SwitchButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
        binding.swTodoRemind.isChecked = isChecked
        if (isChecked) {
            showAppToast(R.string.create_remind_title)
        }
    }
}
