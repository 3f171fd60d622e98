package com.alravik.flowmark.ui.summary

import com.alravik.flowmark.model.HabitBean
import kotlin.comparisons.compareValues

/**
 * Sorts in descending order, by check-in times when byTimes is set and by check-in days otherwise.
 * Equal values compare as 0, so a stable sort keeps their existing order.
 */
class HabitCountComparator(private val byTimes: Boolean) : Comparator<HabitBean> {
    override fun compare(o1: HabitBean, o2: HabitBean): Int {
        return compareValues(
            if (byTimes) o2.checkInTimes else o2.checkInDays,
            if (byTimes) o1.checkInTimes else o1.checkInDays
        )
    }
}
