package com.alravik.flowmark.ui.summary

import com.alravik.flowmark.model.HabitBean
import kotlin.comparisons.compareValues

/**
 * Sorts in descending order, by check-in times when isShowTimes is set and by check-in days otherwise.
 * Equal values compare as 0, so a stable sort keeps their existing order.
 */
class HabitCountComparator(private val isShowTimes: Boolean) : Comparator<HabitBean> {
    /**
     * Descending: the habit with more check-in times (or more check-in days) is placed first.
     */
    override fun compare(o1: HabitBean, o2: HabitBean): Int {
        return if (isShowTimes) {
            compareValues(o2.checkInTimes, o1.checkInTimes)
        } else {
            compareValues(o2.checkInDays, o1.checkInDays)
        }
    }
}
