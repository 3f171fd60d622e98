/*
 * Sorts habits by last check time, newest first; a null time counts as 0, so those habits come
 * last.
 */
package com.alravik.flowmark.ui

import com.alravik.flowmark.model.HabitBean
import java.util.Comparator

class DescendingCheckTimeComparator : Comparator<HabitBean> {
    override fun compare(o1: HabitBean, o2: HabitBean): Int {
        return compareValues(o2.lastCheckTime ?: 0L, o1.lastCheckTime ?: 0L)
    }
}
