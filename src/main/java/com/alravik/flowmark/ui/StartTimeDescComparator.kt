/*
 * Orders items by startTime, latest first, and counts a null startTime as 0, so those items sort
 * after dated ones.
 */
package com.alravik.flowmark.ui

import com.alravik.flowmark.model.CheckInItemBean
import java.util.Comparator
import kotlin.comparisons.compareValues

class StartTimeDescComparator : Comparator<CheckInItemBean> {
    override fun compare(o1: CheckInItemBean, o2: CheckInItemBean): Int {
        return compareValues(o2.startTime ?: 0L, o1.startTime ?: 0L)
    }
}
