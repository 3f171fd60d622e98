/*
 * Orders habits by their sort field, largest first; equal values compare as 0.
 */
package com.alravik.flowmark.ui.summary

import com.alravik.flowmark.model.HabitBean
import kotlin.comparisons.compareValues

class HabitSortComparator(): Comparator<HabitBean> {
    override fun compare(p0: HabitBean, p1: HabitBean): Int {
        return compareValues(p1.sort, p0.sort)
    }

}
