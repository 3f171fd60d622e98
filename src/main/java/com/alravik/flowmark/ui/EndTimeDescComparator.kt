/*
 * Orders items by endTime, latest first, and counts a null endTime as 0, so unfinished items sort
 * after finished ones.
 */
package com.alravik.flowmark.ui

import com.alravik.flowmark.model.CheckInItemBean
import java.util.Comparator
import kotlin.comparisons.compareValues

class EndTimeDescComparator : Comparator<CheckInItemBean> {
    override fun compare(o1: CheckInItemBean, o2: CheckInItemBean): Int {
        return compareValues(o2.endTime ?: 0L, o1.endTime ?: 0L)
    }
}
