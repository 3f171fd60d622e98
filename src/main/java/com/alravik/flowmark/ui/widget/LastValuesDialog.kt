/*
 * Shows a titled dialog listing earlier values, and picking one copies that text into the
 * activity's value field.
 */
package com.alravik.flowmark.ui.widget

import com.alravik.flowmark.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class LastValuesDialog(private val context: QuickCheckInActivity, private val items: Array<String>, private val activity: QuickCheckInActivity) {

    fun show() {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.create_add_value)
            .setPositiveButton(
                android.R.string.ok,
                null
            ).setItems(
                items
            ) { _, id ->
                val text = items[id]
                // An entry whose text equals the toast_empty_content string is ignored, so the
                // field keeps its current text.
                if (text != context.getString(R.string.toast_empty_content)) {
                    activity.binding.etValue.setText(text)
                }
            }.show()
    }

}
