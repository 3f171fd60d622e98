/*
 * Checks the statistics helpers directly on hand-built records, with no UI involved. DatasUtil's
 * month and year groupings are fed a start time and caller-supplied labels, and the tests check
 * each label's value, NaN or a missing period and the reported count. buildStepValueMap is checked
 * for its value text, level, actual value and trend under the display modes stored per habit in
 * MMKV.
 */
package com.alravik.flowmark.summary

import com.alravik.flowmark.AppTest
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.buildStepValueMap
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

class SummaryStatsTest : AppTest() {
    /**
     * Builds noon on the given day of the month, n months before now.
     */
    private fun monthsAgo(n: Int, day: Int = 10) = Calendar.getInstance().apply { add(Calendar.MONTH, -n); set(Calendar.DAY_OF_MONTH, day); set(Calendar.HOUR_OF_DAY, 12) }.timeInMillis
    /**
     * Each session lasts the given minutes plus 30 seconds, so the half minutes show how partial
     * minutes are totalled.
     */
    private fun timed(at: Long, minutes: Long) = CheckInItemBean(habitId = 1, checkTimeStamp = at, checkDayOfMonth = 10, startTime = at, endTime = at + minutes * 60_000 + 30_000)

    @Test fun durationsGroupByMonthSinceTheHabitStarted() {
        // The 600-minute session four months back comes before the start passed below and is left
        // out.
        val recs = listOf(timed(monthsAgo(2), 20), timed(monthsAgo(2, 11), 40), timed(monthsAgo(0), 5), timed(monthsAgo(4), 600))
        val d = DatasUtil.buildDurationByYearOrMonth(recs, false, monthsAgo(2, 1), listOf("a", "b", "c"))
        assertEquals(listOf("a", "b", "c"), d.valuePairs.map { it.first })
        // Two months back: 20.5 + 40.5 = 61 minutes; the month between has no sessions and gives
        // NaN; the current month's 5.5 minutes shows as 5.
        assertEquals(listOf(61f, Float.NaN, 5f), d.valuePairs.map { it.second })
        // 2 here matches the number of months that have sessions.
        assertEquals(2, d.count)
    }

    @Test fun valuesGroupByYearAsSumsOrAverages() {
        val y = Calendar.getInstance().get(Calendar.YEAR)
        fun jan(year: Int, day: Int) = Calendar.getInstance().apply { set(year, Calendar.JANUARY, day, 12, 0) }.timeInMillis
        // One January record per value: 10 and 20 in the previous year, 6 in the current year, and
        // 4 two years back, which is before the start passed below.
        val recs = listOf(10f to y - 1, 20f to y - 1, 6f to y, 4f to y - 2).map { (v, yr) -> CheckInItemBean(habitId = 1, checkTimeStamp = jan(yr, 15), checkDayOfMonth = 15, checkValue = v) }
        val h = HabitBean(habitId = 1, groupId = AppConfig.allGroupId, createTime = 1, showType = AppConfig.modeA, habitName = "h", habitColor = "#3366CC")
        val sums = DatasUtil.buildCheckValuesByYearOrMonth(recs, h, true, jan(y - 1, 10), listOf("a", "b"))
        // As sums: last year 10 + 20 = 30 and this year 6; the record from two years back is
        // dropped.
        assertEquals(listOf("a" to 30f, "b" to 6f), sums.valuePairs)
        assertEquals(DateUtils.getDayCountInclusive(jan(y - 1, 10), System.currentTimeMillis()), sums.count)
        // apply changes h itself, so isAvgValue stays true for the rest of the test.
        val avgs = DatasUtil.buildCheckValuesByYearOrMonth(recs, h.apply { isAvgValue = true }, true, jan(y - 1, 10), listOf("a", "b"))
        // As averages, last year gives (10 + 20) / 2 = 15.
        assertEquals(listOf("a" to 15f, "b" to 6f), avgs.valuePairs)
        assertEquals(4, avgs.count)
        // The count of 4 includes the record before the start, and avgValue is (10 + 20 + 6 + 4) /
        // 4 = 10.
        assertEquals("10", avgs.avgValue)
    }

    @Test fun heatmapValueModesLevelsAndTrend() {
        val h = HabitBean(habitId = 1, groupId = AppConfig.allGroupId, createTime = 1, showType = AppConfig.modeA, habitName = "h", habitColor = "#3366CC", checkUnit = "ml")
        // The value is also used as the timestamp, so records order by time in the same order as
        // their values.
        fun r(v: Float) = CheckInItemBean(habitId = 1, checkTimeStamp = v.toLong(), checkDayOfMonth = 1, checkValue = v)
        val days = mapOf(1 to listOf(r(100f)), 2 to listOf(r(150f), r(100f)), 3 to listOf(r(400f)), 4 to emptyList(), 5 to listOf(r(200f)))
        // map() is rebuilt on each call, so it picks up each change to the stored mode and to h.
        fun map() = buildStepValueMap(days, h, true)!!.let { m -> (1..5).map { m[it]!! } }
        // Values of a day are summed, day 2 being 150 + 100 = 250; a day with no records shows a
        // single space.
        assertEquals(listOf("100ml", "250ml", "400ml", " ", "200ml"), map().map { it.valueString })
        assertEquals(listOf(1, 3, 5, 1, 2), map().map { it.stepValue })
        MMKVConstants.saveUserInt(1, "KEY_HABIT_MONTH_SHOW_VALUE", 1)
        // Mode 1 stored for habit 1 switches the text to check-in counts, and an empty day shows
        // "0 times".
        assertEquals(listOf("1 times", "2 times", "1 times", "0 times", "1 times"), map().map { it.valueString })
        assertEquals(listOf(1, 5, 1, 1, 1), map().map { it.stepValue })
        MMKVConstants.saveUserInt(1, "KEY_HABIT_MONTH_SHOW_VALUE", 3)
        h.isAvgValue = true
        assertEquals(listOf(100f, 100f, 400f, 0f, 200f), map().map { it.actualValue })
        assertEquals(listOf(0, 0, 1, 0, -1), map().map { it.trend })
    }
}
