/*
 * Orders habits by check-in times or by check-in days, chosen once at construction, with larger
 * counts first.
 */
package com.alravik.flowmark.ui.summary

import com.alravik.flowmark.model.HabitBean

class CheckCountComparator(private val useTimes: Boolean) : Comparator<HabitBean> {
    override fun compare(a: HabitBean, b: HabitBean): Int {
        return if (useTimes) {
            b.checkInTimes.compareTo(a.checkInTimes)
        } else {
            b.checkInDays.compareTo(a.checkInDays)
        }
    }
}
