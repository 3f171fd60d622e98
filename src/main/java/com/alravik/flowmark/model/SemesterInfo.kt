/*
 * Describes a semester by its start date and length, and maps a day to a 1-based week number.
 * Weeks start on the Monday of the week that holds startDate. Days before that Monday, days past
 * totalWeeks, and start dates that fail to parse all give null.
 */
package com.alravik.flowmark.model

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

data class SemesterInfo(
    val name: String = "当前学期",
    val startDate: String = "2026-09-01", // yyyy-MM-dd
    val totalWeeks: Int = 20
) {
    // 获取指定时间所在的周数 (从1开始)
    fun getWeekIndex(dayStartMillis: Long): Int? {
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val start = sdf.parse(startDate) ?: return null
            val startCal = Calendar.getInstance().apply {
                time = start
                // 对齐到周一
                val dayOfWeek = get(Calendar.DAY_OF_WEEK)
                // Calendar.SUNDAY is 1 and MONDAY is 2, so a Sunday start moves back 6 days rather
                // than forward 1. A Tuesday start, such as 2026-09-01, moves back 1 day to the
                // Monday before it.
                val diff =
                    if (dayOfWeek == Calendar.SUNDAY) -6 else Calendar.MONDAY - dayOfWeek
                add(Calendar.DATE, diff)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }

            val targetCal = Calendar.getInstance().apply {
                timeInMillis = dayStartMillis
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }

            val diffMillis = targetCal.timeInMillis - startCal.timeInMillis
            // A day before the aligned Monday belongs to no week.
            if (diffMillis < 0) return null

            // Whole days since the aligned Monday: 10 days gives 10 / 7 + 1, which is week 2.
            val offsetDelta =
                (targetCal.get(Calendar.ZONE_OFFSET) + targetCal.get(Calendar.DST_OFFSET)) -
                    (startCal.get(Calendar.ZONE_OFFSET) + startCal.get(Calendar.DST_OFFSET))
            val diffDays = ((diffMillis + offsetDelta) / (24 * 60 * 60 * 1000)).toInt()
            val weekIndex = (diffDays / 7) + 1
            return if (weekIndex <= totalWeeks) weekIndex else null
        } catch (e: Exception) {
            // Parse failures, and any other exception, give null like an out-of-range day.
            return null
        }
    }
}
