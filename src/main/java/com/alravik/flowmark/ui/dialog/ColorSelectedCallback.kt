/*
 * Handles a picked color string by storing it on the dialog, painting the color swatch with it and
 * redrawing every sub-task row.
 */
package com.alravik.flowmark.ui.dialog

import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.setBackgroundFillColorHex

class ColorSelectedCallback(private val dialog: TodoCheckInDialog) : (String) -> Unit {
    override fun invoke(value: String) {
        dialog.color = value
        // Uses the theme color when the dialog's color reads back as null.
        dialog.binding4.viewColor.setBackgroundFillColorHex(dialog.color ?: MMKVConstants.themeColor)
        dialog.subTaskAdapter.notifyDataSetChanged()
    }
}
