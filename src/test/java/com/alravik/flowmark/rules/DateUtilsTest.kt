/*
 * Checks DateUtils calendar arithmetic in the JVM default time zone, using the shared at helper to
 * build local timestamps. It covers month grids with leading blank cells, month, year, day and
 * week bounds, shifting months and weeks, and counts of days and minutes. It also covers the
 * seasonal year cutoff and duration text. One test switches the default zone to a daylight-saving
 * zone and restores it in a finally block, because that setting affects every other test.
 */
package com.alravik.flowmark.rules

import com.alravik.flowmark.AppTest
import com.alravik.flowmark.data.MonthInfoBean
import com.alravik.flowmark.data.WeekInfoBean
import com.alravik.flowmark.data.YearInfoBean
import com.alravik.flowmark.model.SemesterInfo
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar
import java.util.TimeZone

/**
 * Builds a local timestamp from a 1-based month. clear() zeroes the seconds and milliseconds, and
 * the hour defaults to noon.
 */
fun at(y: Int, m: Int, d: Int, h: Int = 12, min: Int = 0): Long =
    Calendar.getInstance().apply { clear(); set(y, m - 1, d, h, min) }.timeInMillis

class DateUtilsTest : AppTest() {
    @Test
    fun monthGridsAndBounds() {
        // 1 September 2024 is a Sunday, so the true flag pads six cells (a Monday-first week).
        // With false there are none, and February 2024, which starts on a Thursday, gets four (a
        // Sunday-first week).
        assertEquals(List(6) { 0 } + (1..30), DateUtils.getDaysOfMonth(2024, 9, true))
        assertEquals((1..30).toList(), DateUtils.getDaysOfMonth(2024, 9, false))
        assertEquals(List(4) { 0 } + (1..29), DateUtils.getDaysOfMonth(2024, 2, false))
        // A month ends one second before the next month starts, while the year range below ends
        // one millisecond before.
        assertEquals(at(2024, 12, 1, 0) to at(2025, 1, 1, 0) - 1000, DateUtils.getMonthRange(2024, 12))
        val year = DateUtils.getYearInfo(YearInfoBean(2024), true)
        assertEquals(366, year.monthList.sumOf { it.dayInfo.size })
        assertEquals(at(2024, 1, 1, 0) to at(2025, 1, 1, 0) - 1, year.start to year.end)
        val jan = MonthInfoBean(2025, 1, 0, 0, emptyList())
        // Shifting back from January 2025 crosses the year boundary to December 2024, with 31 days
        // and a start at midnight on 1 December.
        val dec = DateUtils.getShiftedMonth(jan, false, true)
        assertEquals(listOf(2024, 12, 31), listOf(dec.year, dec.month, dec.dayInfo.size))
        assertEquals(at(2024, 12, 1, 0), dec.start)
    }

    @Test
    fun dayAndWeekArithmetic() {
        // Counting is by calendar day regardless of the hour: 18:00 on the 1st to 08:00 on the 3rd
        // counts as 3.
        assertEquals(3, DateUtils.getDayCountInclusive(at(2024, 3, 1, 18), at(2024, 3, 3, 8)))
        assertEquals(1, DateUtils.getDayCountInclusive(at(2024, 3, 1, 0), at(2024, 3, 1, 23, 59)))
        // The later time comes first. 10:00 on the 5th against 23:00 on the 3rd gives 2 calendar
        // days, though only about 35 hours apart.
        assertEquals(2, DateUtils.getDayDifference(at(2024, 3, 5, 10), at(2024, 3, 3, 23)))
        // Day bounds end one second before the next midnight, and getDayRange must agree with
        // them.
        assertEquals(at(2024, 3, 5, 0) to at(2024, 3, 6, 0) - 1000, DateUtils.getDayBounds(at(2024, 3, 5, 15)))
        assertEquals(DateUtils.getDayBounds(at(2024, 3, 5, 15)), DateUtils.getDayRange(at(2024, 3, 5, 15)))
        val (ws, we) = DateUtils.getWeekRange(true)
        val now = System.currentTimeMillis()
        assertTrue(now in ws..we)
        assertEquals(Calendar.MONDAY, Calendar.getInstance().apply { timeInMillis = ws }.get(Calendar.DAY_OF_WEEK))
        assertEquals(7, DateUtils.getDayCountInclusive(ws, we))
        val week = WeekInfoBean(2024, at(2024, 1, 29, 0), at(2024, 2, 4, 23, 59), emptyList())
        // The week starts Monday 29 January 2024, so shifting forward starts on 5 February and
        // ends one millisecond before 12 February.
        val next = DateUtils.shiftWeek(week, true)
        assertEquals(at(2024, 2, 5, 0), next.start)
        assertEquals(at(2024, 2, 12, 0) - 1, next.end)
        // Shifting back lists days across the month boundary: 29 to 31 January, then 1 to 4
        // February.
        assertEquals(listOf(29, 30, 31, 1, 2, 3, 4), DateUtils.shiftWeek(next, false).dayInfo.map { it.dayIndex })
        // Minutes are floored, so 2 min 59 s gives 2, and a reversed pair gives 0, not a negative
        // value.
        assertEquals(2, DateUtils.getMinutesBetween(at(2024, 1, 1, 10, 0), at(2024, 1, 1, 10, 2) + 59_000))
        assertEquals(0, DateUtils.getMinutesBetween(at(2024, 1, 1, 10, 2), at(2024, 1, 1, 10, 0)))
    }

    /** 2024-03-10 lasts 23 hours in Los Angeles: the days and weeks across it still count whole. */
    @Test
    fun dayCountsAcrossDaylightSaving() {
        // The default zone is JVM-wide, so the original is kept to be restored in finally.
        val tz = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"))
        try {
            assertEquals(3, DateUtils.getDayCountInclusive(at(2024, 3, 9), at(2024, 3, 11)))
            assertEquals(2, DateUtils.getDayDifference(at(2024, 3, 11), at(2024, 3, 9)))
            // Counting from Monday 26 February, midnight on 11 March is 14 days later, which is
            // week 3 counting from 1.
            assertEquals(3, SemesterInfo(startDate = "2024-02-26").getWeekIndex(at(2024, 3, 11, 0)))
            // Five consecutive noons average exactly 1 day apart, even across the 23-hour day.
            assertEquals(1f, DatasUtil.averageDaysBetween((8..12).map { at(2024, 3, it) })!!, 0f)
        } finally { TimeZone.setDefault(tz) }
    }

    @Test
    fun seasonsAndDurations() {
        val cal = { ms: Long -> Calendar.getInstance().apply { timeInMillis = ms } }
        // On these dates the season year turns at 11 February, and the season runs from 15
        // December until before that date.
        assertEquals(2024, DateUtils.getSpringYear(cal(at(2025, 2, 10))))
        assertEquals(2025, DateUtils.getSpringYear(cal(at(2025, 2, 11))))
        assertTrue(DateUtils.isSpringFestivalSeason(cal(at(2024, 12, 15))))
        assertFalse(DateUtils.isSpringFestivalSeason(cal(at(2024, 12, 14))))
        assertFalse(DateUtils.isSpringFestivalSeason(cal(at(2025, 2, 11))))
        // 90,061,000 ms is 25 h 1 min 1 s. With showDay it reads "1d 1h", without it "25h 1m", and
        // seconds are dropped once hours are shown.
        assertEquals("1d 1h", DateUtils.formatDuration(90_061_000, showDay = true, isZh = false))
        assertEquals("25h 1m", DateUtils.formatDuration(90_061_000, isZh = false))
        assertEquals("45m 30s", DateUtils.formatDuration(2_730_000, isZh = false))
        // Zero is shown as "0m" rather than as an empty string.
        assertEquals("0m", DateUtils.formatDuration(0, isZh = false))
    }
}
