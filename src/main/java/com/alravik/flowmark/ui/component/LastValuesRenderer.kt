/*
 * Fills the dialog's last-values row with one small tappable chip per recent value, and tapping a
 * chip copies its text into the value field.
 */
package com.alravik.flowmark.ui.component

import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alravik.flowmark.R
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.UIString
import kotlinx.coroutines.CoroutineScope

class LastValuesRenderer(
    private val list: List<Float>,
    private val dialog: CheckInSheetDialog,
) {
    /**
     * This is declared as a suspend extension on CoroutineScope, but it only builds and adds
     * views, so it must run on the main thread.
     */
    suspend fun CoroutineScope.render() {
        // An empty list leaves the row untouched, so chips from an earlier render stay visible,
        // while a non-empty list replaces them all.
        if (list.isNotEmpty()) {
            dialog.binding.llLastValues.removeAllViews()
            list.forEach { count ->
                val tv = TextView(dialog.context)
                // The same formatted string is both shown and pasted, so a tap inserts exactly
                // what the chip displays.
                val str = UIString.formatFloat(count)
                tv.text = str
                tv.setTextColor(ContextCompat.getColor(dialog.context, R.color.colorPrimary))
                tv.textSize = 12f
                tv.setPadding(
                    AppUtils.dpToPx(4f),
                    AppUtils.dpToPx(2f),
                    AppUtils.dpToPx(4f),
                    AppUtils.dpToPx(2f),
                )
                tv.setOnClickListener {
                    dialog.binding.etValue.setText(str)
                }
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                )
                lp.marginEnd = AppUtils.dpToPx(6f)
                dialog.binding.llLastValues.addView(tv, lp)
            }
        }
    }
}
