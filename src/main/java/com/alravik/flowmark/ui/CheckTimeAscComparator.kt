/*
 * Orders check-in items by checkTimeStamp, earliest first, so a stamp of 0 sorts before every
 * positive stamp.
 */
package com.alravik.flowmark.ui

import com.alravik.flowmark.model.CheckInItemBean
import java.util.Comparator
import kotlin.comparisons.compareValues

class CheckTimeAscComparator : Comparator<CheckInItemBean> {
    override fun compare(o1: CheckInItemBean, o2: CheckInItemBean): Int {
        return compareValues(o1.checkTimeStamp, o2.checkTimeStamp)
    }
}
