/*
 * Orders items by checkTimeStamp ascending, but moves any stamp of zero or below to the end.
 */
package com.alravik.flowmark.ui

import com.alravik.flowmark.model.CheckInItemBean
import java.util.Comparator
import kotlin.comparisons.compareValues

class CheckTimeZeroLastComparator : Comparator<CheckInItemBean> {
    override fun compare(o1: CheckInItemBean, o2: CheckInItemBean): Int {
        // Items without a check time sort after all others
        val o1Time = if (o1.checkTimeStamp > 0) o1.checkTimeStamp else Long.MAX_VALUE
        val o2Time = if (o2.checkTimeStamp > 0) o2.checkTimeStamp else Long.MAX_VALUE
        // For example, stamps 0 and 500 compare as MAX_VALUE against 500, so the stamped item
        // comes first, and two unstamped items compare equal.
        return compareValues(o1Time, o2Time)
    }
}
