/*
 * Orders check-in records by check time, oldest first; a record whose checkTimeStamp is 0 is
 * ordered by its endTime instead, or by 0 if that is null.
 */
package com.alravik.flowmark.ui.monthhabit

import com.alravik.flowmark.model.CheckInItemBean

class AscendingCheckTimeComparator : Comparator<CheckInItemBean> {
    override fun compare(o1: CheckInItemBean, o2: CheckInItemBean): Int {
        val checkTime1 = if (o1.checkTimeStamp == 0L) o1.endTime ?: 0 else o1.checkTimeStamp
        val checkTime2 = if (o2.checkTimeStamp == 0L) o2.endTime ?: 0 else o2.checkTimeStamp
        return compareValues(checkTime1, checkTime2)
    }
}
