/*
 * Callback that stores a picked timestamp on the activity, then shows it formatted on the date
 * button.
 */
package com.alravik.flowmark.ui.widget

import com.alravik.flowmark.util.DateUtils

class HandleTimeListener(private val activity: QuickCheckInActivity) :
    (Long) -> Unit {

    override fun invoke(timestamp: Long) {
        activity.currTimeStamp = timestamp
        activity.binding.btnDate.text = DateUtils.formatDate(activity.currTimeStamp)
    }

}
