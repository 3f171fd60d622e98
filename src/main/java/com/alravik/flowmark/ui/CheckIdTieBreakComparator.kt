/*
 * Wraps another comparator and breaks its ties by checkId, which gives a repeatable order.
 */
package com.alravik.flowmark.ui

import com.alravik.flowmark.model.CheckInItemBean
import java.util.Comparator
import kotlin.comparisons.compareValues

class CheckIdTieBreakComparator(private val comparator: Comparator<CheckInItemBean>) : Comparator<CheckInItemBean> {
    override fun compare(o1: CheckInItemBean, o2: CheckInItemBean): Int {
        val result = comparator.compare(o1, o2)
        // Only a zero result falls through to checkId, and any other sign is returned as is.
        return if (result == 0) compareValues(o1.checkId, o2.checkId) else result
    }
}
