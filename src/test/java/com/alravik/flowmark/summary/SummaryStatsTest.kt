package com.alravik.flowmark.summary

import com.alravik.flowmark.AppTest
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.util.DatasUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

class SummaryStatsTest : AppTest() {
    private fun monthsAgo(n: Int, day: Int = 10) = Calendar.getInstance().apply { add(Calendar.MONTH, -n); set(Calendar.DAY_OF_MONTH, day); set(Calendar.HOUR_OF_DAY, 12) }.timeInMillis
    private fun timed(at: Long, minutes: Long) = CheckInItemBean(habitId = 1, checkTimeStamp = at, checkDayOfMonth = 10, startTime = at, endTime = at + minutes * 60_000 + 30_000)

    @Test fun durationsGroupByMonthSinceTheHabitStarted() {
        val recs = listOf(timed(monthsAgo(2), 20), timed(monthsAgo(2, 11), 40), timed(monthsAgo(0), 5), timed(monthsAgo(4), 600))
        val d = DatasUtil.buildDurationByYearOrMonth(recs, false, monthsAgo(2, 1), listOf("a", "b", "c"))
        assertEquals(listOf("a", "b", "c"), d.valuePairs.map { it.first })
        assertEquals(listOf(61f, Float.NaN, 5f), d.valuePairs.map { it.second })
        assertEquals(2, d.count)
    }
}
