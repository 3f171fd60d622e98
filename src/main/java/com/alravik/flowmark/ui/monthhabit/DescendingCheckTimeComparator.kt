/*
 * Orders check-in records by check time, newest first, using the same fallback from checkTimeStamp
 * to endTime as the ascending comparator.
 */
package com.alravik.flowmark.ui.monthhabit

import com.alravik.flowmark.model.CheckInItemBean

class DescendingCheckTimeComparator : Comparator<CheckInItemBean> {
    override fun compare(p0: CheckInItemBean, p1: CheckInItemBean): Int {
        // The arguments are swapped relative to AscendingCheckTimeComparator, so larger times sort
        // first; for example 900 comes before 300.
        val checkTime1 = if (p1.checkTimeStamp == 0L) p1.endTime ?: 0 else p1.checkTimeStamp
        val checkTime2 = if (p0.checkTimeStamp == 0L) p0.endTime ?: 0 else p0.checkTimeStamp
        return compareValues(checkTime1, checkTime2)
    }
}
