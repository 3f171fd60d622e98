/*
 * Opens the check-in timeline dialog in one of two styles, chosen by the
 * MMKVConstants.timelineNewStyle flag, and passes the same inputs to either one.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.util.MMKVConstants

object CheckInDialogLauncher {
    fun show(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        habitBean: HabitBean,
        mainViewModel: MainViewModel,
        initialKeyword: String? = null,
        initialTimestamp: Long? = null
    ) {
        // The flag is read on each call, so a change takes effect the next time a dialog opens.
        if (MMKVConstants.timelineNewStyle) {
            CheckInTimeLineFullDiloagNew(
                context = context,
                lifecycleOwner = lifecycleOwner,
                habitBean = habitBean,
                viewModel = mainViewModel,
                initialKeyword = initialKeyword,
                initialTimestamp = initialTimestamp
            ).showSheet()
        } else {
            // The older dialog takes the keyword as initialNote and the timestamp as initialDate,
            // and is opened with show() rather than showSheet().
            CheckInTimeLineFullDiloag(
                context = context,
                lifecycleOwner = lifecycleOwner,
                habitBean = habitBean,
                mainViewModel = mainViewModel,
                initialNote = initialKeyword,
                initialDate = initialTimestamp
            ).show()
        }
    }
}
