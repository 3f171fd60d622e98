package com.alravik.flowmark.ui.summary

import com.alravik.flowmark.model.HabitBean
import kotlin.comparisons.compareValues

/**
 * Sorts by the sort field in descending order, so the highest value comes first.
 */
class HabitSortComparator : Comparator<HabitBean> {
    override fun compare(o1: HabitBean, o2: HabitBean): Int {
        return compareValues(o2.sort, o1.sort)
    }
}
