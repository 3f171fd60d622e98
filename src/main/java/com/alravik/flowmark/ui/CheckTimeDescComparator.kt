/*
 * Orders check-in items by checkTimeStamp, latest first, because passing o2 before o1 to
 * compareValues reverses the ascending order.
 */
package com.alravik.flowmark.ui

import com.alravik.flowmark.model.CheckInItemBean
import java.util.Comparator
import kotlin.comparisons.compareValues

class CheckTimeDescComparator : Comparator<CheckInItemBean> {
    override fun compare(o1: CheckInItemBean, o2: CheckInItemBean): Int {
        return compareValues(o2.checkTimeStamp, o1.checkTimeStamp)
    }
}
