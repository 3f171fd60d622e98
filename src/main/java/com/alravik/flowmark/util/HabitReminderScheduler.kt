/*
 * Computes the next reminder timestamp for a habit and formats its reminder settings for display.
 * nextReminderTime picks one of three strategies: a month-day schedule when any stored day is 100
 * or more, a weekly schedule when days and times are set but none is a month day, and otherwise a
 * fixed interval counted from the last check or the creation time. Reminder times are stored as
 * epoch millis, but only their hour and minute in the default time zone are used. Month days are
 * stored offset by 100 by encodeMonthDays and undone by decodeMonthDays, with 199 kept as the
 * last-day-of-month marker.
 */
package com.alravik.flowmark.util

import android.content.Context
import com.alravik.flowmark.R
import com.alravik.flowmark.model.HabitBean
import java.util.Calendar

object HabitReminderScheduler {

    /**
     * 从createTime 或者上次check的时间开始计算时间
     */
    fun nextIntervalReminder(bean: HabitBean): Long? {
        val interval = bean.remindInterval
        val unit = bean.remindUnit
        if (interval <= 0) return null

        // Zero or negative times count as unset, so the anchor falls back from the last check to
        // the creation time and then to now.
        val lastValidCheckTime = bean.lastCheckTime?.takeIf { it > 0L }
        val createdTime = bean.createTime?.takeIf { it > 0L }
        val anchor = lastValidCheckTime ?: createdTime ?: System.currentTimeMillis()
        val intervalMillis = UIString.computeReminderIntervalMillis(interval, unit, anchor)
        // A non-positive interval length disables the reminder instead of looping forever below.
        if (intervalMillis <= 0L) return null

        val now = System.currentTimeMillis()
        val firstTarget = anchor + intervalMillis
        if (firstTarget > now) return firstTarget

        // Jumps past now in one step instead of adding the interval repeatedly: anchor 0, interval
        // 10 and now 25 give steps 3 and next 30; the loop below only moves it further if next is
        // still not after now.
        val steps = ((now - anchor) / intervalMillis) + 1
        var next = anchor + steps * intervalMillis
        while (next <= now) {
            next += intervalMillis
        }
        return next
    }

    /**
     * Defaults to the current moment, but a caller can pass any calendar to search from another
     * point in time.
     */
    fun nextMonthlyReminder(habitBean: HabitBean, baseCalendar: Calendar = Calendar.getInstance()): Long? {
        val days = habitBean.reminderDays
        val times = habitBean.reminderTimes
        return nextMonthlyReminderTime(days,times, baseCalendar)
    }

    fun nextMonthlyReminderTime(days: List<Int>?, times: List<Long>?, baseCalendar:Calendar): Long? {
        if (days.isNullOrEmpty() || times.isNullOrEmpty()) return null

        val targetDays = decodeMonthDays(days)
        if (targetDays.isEmpty()) return null

        // Cloned so the caller's calendar is never changed by the searches below.
        val now = baseCalendar.clone() as Calendar
        val nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        // Each time is reduced to minutes since midnight, so 08:30 becomes 510 and the stored date
        // part is ignored.
        val sortedTimes = times.map { millis ->
            Calendar.getInstance().apply { timeInMillis = millis }
                .let { it.get(Calendar.HOUR_OF_DAY) * 60 + it.get(Calendar.MINUTE) }
        }.sorted()
        if (sortedTimes.isEmpty()) return null

        // 今天是提醒日时，优先安排到今天之后最近的提醒时间
        val today = now.get(Calendar.DAY_OF_MONTH)
        val lastDay = now.getActualMaximum(Calendar.DAY_OF_MONTH)
        val isLastDay = today == lastDay
        val matchesTodayByActualDay = targetDays.contains(today)
        // 199 matches only on the month's real last day, which may be the 28th, 29th, 30th or
        // 31st.
        val matchesTodayByLastDay = isLastDay && targetDays.contains(199)
        if (matchesTodayByActualDay || matchesTodayByLastDay) {
            // Strictly later than the current minute, so a time equal to now moves on to a later
            // slot or day.
            val candidateMinute = sortedTimes.firstOrNull { it > nowMinutes }
            if (candidateMinute != null) {
                val candidate = now.clone() as Calendar
                candidate.set(Calendar.HOUR_OF_DAY, candidateMinute / 60)
                candidate.set(Calendar.MINUTE, candidateMinute % 60)
                candidate.set(Calendar.SECOND, 0)
                candidate.set(Calendar.MILLISECOND, 0)
                return candidate.timeInMillis
            }
        }

        // 今天没有可用的提醒，从“下一个自然日起”找最近的合法日
        val searchCal = now.clone() as Calendar
        // Any later day uses the earliest time of day: days [105], times 08:00 and 20:00, and now
        // the 5th at 21:00 give the 5th of next month at 08:00.
        searchCal.add(Calendar.DAY_OF_YEAR, 1)
        val firstTimeMinute = sortedTimes.first()
        // 最多扫描整年以匹配日期
        repeat(366) {
            val d = searchCal.get(Calendar.DAY_OF_MONTH)
            val isLast = d == searchCal.getActualMaximum(Calendar.DAY_OF_MONTH)
            val matchesByActualDay = targetDays.contains(d)
            val matchesByLastDay = isLast && targetDays.contains(199)
            if (matchesByActualDay || matchesByLastDay) {
                val t = searchCal.clone() as Calendar
                t.set(Calendar.HOUR_OF_DAY, firstTimeMinute / 60)
                t.set(Calendar.MINUTE, firstTimeMinute % 60)
                t.set(Calendar.SECOND, 0)
                t.set(Calendar.MILLISECOND, 0)
                return t.timeInMillis
            } else {
                searchCal.add(Calendar.DAY_OF_YEAR, 1)
            }
        }
        return null
    }

    /**
     * 按星期计算下一次提醒时间：今天还有未到的提醒时间就用今天，否则取之后7天内最近的提醒日
     */
    fun nextWeeklyReminder(bean: HabitBean): Long? {
        val remindDays = bean.reminderDays
        if (remindDays.isNullOrEmpty()) return null

        val remindTimeMillis = bean.reminderTimes
        if (remindTimeMillis.isNullOrEmpty()) return null

        val now = Calendar.getInstance()
        // Calendar's DAY_OF_WEEK starts at 1 for Sunday, so indices run from 0 for Sunday to 6 for
        // Saturday.
        val todayIndex = now.get(Calendar.DAY_OF_WEEK) - 1
        val nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)

        val times = remindTimeMillis.map { millis ->
            Calendar.getInstance().apply { timeInMillis = millis }
                .let { it.get(Calendar.HOUR_OF_DAY) * 60 + it.get(Calendar.MINUTE) }
        }.sorted()

        if (remindDays.contains(todayIndex)) {
            val next = times.firstOrNull { minutes ->
                minutes > nowMinutes
            }
            // 有提醒
            if (next != null) {
                return Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY, next / 60)
                    set(Calendar.MINUTE, next % 60)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.timeInMillis
            }
        }

        // Offset 7 reaches today's weekday next week, so a habit that reminds only today still
        // gets next week's earliest time once today's times have passed.
        for (offset in 1..7) {
            val target = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_YEAR, offset)
            }
            val dayIndex = target.get(Calendar.DAY_OF_WEEK) - 1
            if (remindDays.contains(dayIndex)) {
                val minutes = times.first()
                target.set(Calendar.HOUR_OF_DAY, minutes / 60)
                target.set(Calendar.MINUTE, minutes % 60)
                target.set(Calendar.SECOND, 0)
                target.set(Calendar.MILLISECOND, 0)
                return target.timeInMillis
            }
        }

        return null
    }

    fun todayAtMillis(hour: Int, minute: Int): Long {
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, hour)
        cal.set(Calendar.MINUTE, minute)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.timeInMillis
    }

    /**
     * Values under 100 are weekday indices and are dropped; 105 decodes to 5 and 199 stays 199.
     */
    fun decodeMonthDays(days: List<Int>?): List<Int> {
        if (days == null) return emptyList()
        val actual = mutableListOf<Int>()
        for (value in days) {
            if (value >= 100) {
                val mapped = value - 100
                actual.add(if (value == 199) 199 else mapped)
            }
        }
        return actual
    }

    fun formatTimeOfDay(millis: Long): String {
        val cal = Calendar.getInstance().apply { timeInMillis = millis }
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        val minute = cal.get(Calendar.MINUTE)
        return String.format("%02d:%02d", hour, minute)
    }

    fun nextReminderTime(habitBean: HabitBean): Long? {
        if (!habitBean.remindEnable) return null
        // The weekly and monthly rules need both days and times; otherwise the interval rule runs,
        // which returns null when no positive interval is set.
        if (!habitBean.reminderDays.isNullOrEmpty() && !habitBean.reminderTimes.isNullOrEmpty()) {
            return if (hasMonthDays(habitBean.reminderDays)) {
                nextMonthlyReminder(habitBean)
            } else {
                nextWeeklyReminder(habitBean)
            }
        }
        return nextIntervalReminder(habitBean)
    }

    fun describeReminderDays(context: Context, days: List<Int>?): String {
        if (days == null || days.isEmpty()) return ""
        return if (hasMonthDays(days)) {
            val actualDays = decodeMonthDays(days)
            // Sorted ascending, so the 199 marker always comes after the real day numbers.
            val labels = actualDays.sorted().map { day ->
                if (day == 199) {
                    context.getString(R.string.remind_month_last_day)
                } else {
                    context.getString(R.string.remind_month_day_format, day)
                }
            }
            val prefix = context.getString(R.string.remind_month_prefix)
            prefix + labels.joinToString("、")
        } else {
            val weekNames = DateUtils.getShortWeekNames(context,false)
            // Indices outside the week name list are dropped before counting, so all seven days
            // collapse into the single create_goal_cycle_day label.
            val sortedWeekDays = days.sorted().filter { it in 0..weekNames.lastIndex }
            if (sortedWeekDays.size == 7) {
                context.getString(R.string.create_goal_cycle_day)
            } else {
                sortedWeekDays.map { weekNames[it] }.joinToString("、")
            }
        }
    }

    fun formatReminderTimes(times: List<Long>?): String {
        if (times == null) return ""
        if (times.isEmpty()) return ""
        val formatted = times.map { formatTimeOfDay(it) }
        return formatted.joinToString("、")
    }

    fun hasMonthDays(days: List<Int>?): Boolean {
        // A single encoded month day is enough to treat the whole list as monthly.
        return days?.any { it >= 100 } == true
    }


    /**
     * Inverse of decodeMonthDays: 5 becomes 105 while 199 passes through unchanged.
     */
    fun encodeMonthDays(days: List<Int>): List<Int> {
        return days.map { day ->
            if (day == 199) {
                199
            } else {
                day + 100
            }
        }
    }
    /**
     * Sorts in place by time of day in the default zone, ignoring the date, so 20:00 yesterday
     * sorts after 08:00 today.
     */
    fun sortTimesByMinute(times: MutableList<Long>) {
        if (times.size > 1) {
            times.sortWith { a, b ->
                val calendarA = Calendar.getInstance().apply { timeInMillis = a }
                val minutesA = calendarA.get(Calendar.HOUR_OF_DAY) * 60 +
                    calendarA.get(Calendar.MINUTE)
                val calendarB = Calendar.getInstance().apply { timeInMillis = b }
                val minutesB = calendarB.get(Calendar.HOUR_OF_DAY) * 60 +
                    calendarB.get(Calendar.MINUTE)
                minutesA.compareTo(minutesB)
            }
        }
    }

}
