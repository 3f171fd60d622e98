/*
 * Resets the month header after a card bitmap is produced and, given a bitmap, shares it on an IO
 * coroutine in the activity's lifecycle scope.
 */
package com.alravik.flowmark.ui.analysis

import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.alravik.flowmark.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShareMonthCardCallback(private val activity: HabitAnalysisActivity) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        // Header state is set before the share starts: the value button is shown, the month name
        // is hidden, and the help icon with its date-tap hint is set.
        activity.binding.btnShowValue.visibility = View.VISIBLE
        activity.binding.tvMonthName.visibility = View.INVISIBLE

        activity.binding.tvCheckRemind.setIconResource(R.drawable.svg_rounded_help_24_color)
        activity.binding.tvCheckRemind.text = activity.getString(R.string.month_click_date_hint)

        // A null bitmap shares nothing, but the header is still reset.
        if (bitmap != null) {
            activity.lifecycleScope.launch(Dispatchers.IO) {
                activity.shareMonthCard(bitmap)
            }
        }
    }
}
