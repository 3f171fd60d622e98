/*
 * Sorts habits by last check time, oldest first; a null time counts as 0, so those habits come
 * first.
 */
package com.alravik.flowmark.ui

import com.alravik.flowmark.model.HabitBean
import java.util.Comparator

class AscendingCheckTimeComparator : Comparator<HabitBean> {
    override fun compare(o1: HabitBean, o2: HabitBean): Int {
        return compareValues(o1.lastCheckTime ?: 0L, o2.lastCheckTime ?: 0L)
    }
}
