/*
 * Checks the day-level calculations in DatasUtil, ColorTools, HabitManager and TimelineCalculator,
 * using records written to the test database or built in memory. The night-owl setting is stored
 * through MMKVConstants and changes how check-ins map to days, so the first test turns it on, runs
 * the adjustments, and turns it off again at its end. The other tests build records with rec,
 * whose day field is derived from the timestamp, and a habit with id 1, then assert exact colours,
 * counts, progress pairs and clipped time blocks. Most expected values come from small
 * hand-counted inputs, so changing an input means recounting the expectation.
 */
package com.alravik.flowmark.rules

import android.graphics.Color
import com.alravik.flowmark.AppTest
import com.alravik.flowmark.data.DayInfoBean
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.ui.view.DayTimelineView
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.SubTagBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HabitManager
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.TimelineCalculator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

class DatasUtilTest : AppTest() {
    /**
     * The day field is derived from the timestamp with DateUtils.toDayTransfer, so callers only
     * choose the habit, the time and an optional value.
     */
    private fun rec(habitId: Long, ts: Long, value: Float? = null) =
        CheckInItemBean(habitId = habitId, checkTimeStamp = ts, checkDayOfMonth = DateUtils.toDayTransfer(ts), checkValue = value)

    /**
     * Id 1 matches the habitId passed to rec in the tests, so stored records belong to this habit.
     */
    private fun habit(id: Long = 1) = HabitBean(habitId = id, groupId = AppConfig.allGroupId, createTime = 1, showType = AppConfig.modeA, habitName = "h", habitColor = "#3366CC")

    @Test
    fun nightOwlCutoffMovesEarlyRecordsToThePreviousDay() = runBlocking(Dispatchers.IO) {
        MMKVConstants.nightOwlMode = true
        MMKVConstants.nightOwlTime = 300
        // With this setting, 02:10 on 1 March 2024 counts as 29 February (a leap year), while
        // 03:00 stays on 1 March.
        assertEquals(29, DatasUtil.getCheckDayCalendar(at(2024, 3, 1, 2, 10)).get(Calendar.DAY_OF_MONTH))
        assertEquals(1, DatasUtil.getCheckDayCalendar(at(2024, 3, 1, 3, 0)).get(Calendar.DAY_OF_MONTH))
        val dao = db.checkInDao()
        val h = habit().also { dao.insertHabitInner(it) }
        val (start, end) = DateUtils.getMonthRange(2024, 3)
        // The March records are at 01:00 on the 1st, 02:22 on the 10th and 09:00 on the 10th; the
        // April records at 02:00 and 04:00 sit just past the month's end.
        val inMonth = listOf(rec(1, at(2024, 3, 1, 1)), rec(1, at(2024, 3, 10, 2, 22)), rec(1, at(2024, 3, 10, 9)))
        dao.insertCheckIns(inMonth + rec(1, at(2024, 4, 1, 2)) + rec(1, at(2024, 4, 1, 4)))
        val moved = DatasUtil.adjustCheckInsForNightOwlMode(1, dao.getCheckRecordsByHabitIdAndTimeRange(1, start, end), start, end)
        // The 01:00 record on 1 March drops out because it belongs to February. The 02:22 record
        // moves to day 9 and is flagged as owl time. The April 02:00 record appears as day 31,
        // even though the list passed in only covered March timestamps.
        assertEquals(listOf(31, 9, 10), moved.map { it.checkDayOfMonth })
        assertEquals(listOf(false, true, false), moved.map { it.isOwlTime })
        val cells = DatasUtil.buildDayInfo(h, start, end, (1..31).map { DayInfoBean(it) })
        // Unlike the adjusted list, the day cells come back ordered by dayIndex.
        assertEquals(listOf(9, 10, 31), cells.filter { !it.checkInListOneDay.isNullOrEmpty() }.map { it.dayIndex })
        // The batch variant, run over every habit's records, must give the same days as the
        // single-habit call.
        val batch = DatasUtil.adjustCheckInsForNightOwlModeBatch(dao.getCheckRecordsByTimeRange(start, end), start, end)
        assertEquals(moved.map { it.checkDayOfMonth }, batch.map { it.checkDayOfMonth })
        // 02:00 on the first of last month falls before the night-owl cutoff, and the mode is
        // still on here.
        val first = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 2); set(Calendar.MINUTE, 0); add(Calendar.MONTH, -1) }.timeInMillis
        val startCal = Calendar.getInstance().apply { timeInMillis = first; add(Calendar.MONTH, -1) }
        val values = DatasUtil.buildCheckValuesByYearOrMonth(listOf(rec(1, first, 2f), rec(1, first + 9 * 86_400_000L, 4f), rec(1, first + 10 * 86_400_000L, 6f)),
            habit().apply { isAvgValue = true }, false, startCal.timeInMillis, listOf("a", "b", "c"))
        // The records 9 and 10 days later share label b and average to 5 because isAvgValue is
        // set, while the 02:00 record stands alone under a.
        assertEquals(listOf("a" to 2f, "b" to 5f), values.valuePairs.take(2))
        // A label with no records gets NaN rather than 0.
        assertTrue(values.valuePairs[2].second.isNaN())
        // The total is 2+4+6=12 and the mean over the three records is 4, both returned as
        // formatted strings.
        assertEquals(listOf("12", "4"), listOf(values.totalValue, values.avgValue))
        MMKVConstants.nightOwlMode = false
        // With the mode off, every record keeps its own day unchanged.
        assertEquals(inMonth.map { it.checkDayOfMonth }, DatasUtil.adjustCheckInsForNightOwlMode(1, inMonth, start, end).map { it.checkDayOfMonth })
    }

    @Test
    fun streaksAndCounts() {
        // Anchoring at noon keeps each days-ago timestamp well away from midnight.
        val noon = DateUtils.getDayStart(System.currentTimeMillis()) + 12 * 3_600_000L
        val daysAgo = { n: Int -> Calendar.getInstance().apply { timeInMillis = noon; add(Calendar.DAY_OF_MONTH, -n) }.timeInMillis }
        // Today (twice) and yesterday give 2: duplicates on one day count once, and the missing
        // day 2 ends the streak before day 3.
        assertEquals(2, DatasUtil.calcCurrentStreak(listOf(0, 0, 1, 3).map { rec(1, daysAgo(it)) }))
        // With nothing today, the streak is counted back from yesterday.
        assertEquals(3, DatasUtil.calcCurrentStreak(listOf(1, 2, 3).map { rec(1, daysAgo(it)) }))
        assertEquals(0, DatasUtil.calcCurrentStreak(listOf(2, 3).map { rec(1, daysAgo(it)) }))
        // Distinct days 1, 4 and 10 give gaps of 3 and 6, averaging 4.5. The repeated day 4 adds
        // no zero gap, and the it*1000 offsets only keep the timestamps distinct.
        assertEquals(4.5f, DatasUtil.averageDaysBetween(listOf(1, 4, 4, 10).map { at(2024, 5, it) + it * 1000L })!!, 0.001f)
        // Records on a single day give null, since there is no gap between days.
        assertNull(DatasUtil.averageDaysBetween(listOf(at(2024, 5, 1, 8), at(2024, 5, 1, 20))))
        // With isAvgValue the result is 7, not the 12 summed below; the null value is ignored in
        // both cases.
        assertEquals(7f, DatasUtil.calcTotalCheckValue(listOf(rec(1, 2, 7f), rec(1, 1, 5f), rec(1, 3)), habit().apply { isAvgValue = true }))
        assertEquals(12f, DatasUtil.calcTotalCheckValue(listOf(rec(1, 2, 7f), rec(1, 1, 5f), rec(1, 3)), habit()))
    }

    @Test
    fun heatLevelsAndGoalRings() {
        val h = habit()
        // generateShades returns columnCount shades, and each one is strictly darker than the one
        // before.
        val shades = ColorTools.generateShades(Color.parseColor(h.habitColor))
        assertEquals(AppConfig.columnCount, shades.size)
        assertTrue(shades.zipWithNext().all { (a, b) -> lum(a) > lum(b) })
        val ts = at(2024, 5, 1)
        val map = mapOf(1 to List(1) { rec(1, ts) }, 2 to List(2) { rec(1, ts) }, 4 to List(5) { rec(1, ts) })
        val cells = DatasUtil.buildDayInfoList(h, listOf(1, 2, 3, 4), shades, map, showAddGoal = false, showProgressColor = true)
        // The shade index is the record count minus one: 1 maps to shades[0], 2 to shades[1] and 5
        // to shades[4]. Day 3, with no records, gets the background colour.
        assertEquals(listOf(shades[0], shades[1], Color.parseColor(AppConfig.backgroundColor), shades[4]), cells.map { it.color })
        // 1+2+5 gives 8 check-ins on 3 distinct days.
        assertEquals(Pair(8, 3), DatasUtil.countCheckInsAndDays(cells))
        h.goalCycleType = AppConfig.IdConstants.styleD; h.goalType = AppConfig.IdConstants.styleA; h.goalValueFloat = 3f
        val goal = DatasUtil.buildDayInfoList(h, listOf(2, 4), shades, map, showAddGoal = true, showProgressColor = false)
        // Two records against a goal of 3 gives 66.67%, truncated to 66, with 34 remaining.
        assertArrayEquals(floatArrayOf(66f, 34f), goal[0].goalProgress, 0f)
        // Five records exceed the goal, so progress is capped at 100 with 0 remaining.
        assertArrayEquals(floatArrayOf(100f, 0f), goal[1].goalProgress, 0f)
        val todos = mutableListOf(rec(1, 5), rec(1, 0).apply { endTime = 2 }, rec(1, 1))
        HabitManager.sortByCheckTime(todos)
        // The record with endTime 2 lands between those at 1 and 5, so its end time is what places
        // it.
        assertEquals(listOf(1L, 0L, 5L), todos.map { it.checkTimeStamp })
    }

    @Test
    fun tagColoursSplitADayByTheirWeights() {
        // Builds a single-choice tag with id 7 holding one subtag of the given colour.
        val mood = { sub: String, color: String -> TagBean(id = 7, name = "mood", type = TagBean.TYPE_SINGLE, subTags = mutableListOf(SubTagBean(id = 1, name = sub, color = color))) }
        val h = habit().apply { colorMax = AppConfig.maxRecords; habitTag = listOf(TagBean(id = 7, name = "mood", type = TagBean.TYPE_SINGLE, color = "#000000")) }
        // Two records pick red "ok" and one picks blue "sad".
        val day = listOf(mood("ok", "#FF0000"), mood("ok", "#FF0000"), mood("sad", "#0000FF")).mapIndexed { i, t -> rec(1, i.toLong()).apply { selectTag = listOf(t) } }
        val (colors, weights) = ColorTools.buildColorWeights(day, h, Color.GRAY)
        assertArrayEquals(intArrayOf(Color.RED, Color.BLUE), colors)
        // Each distinct subtag colour is weighted by its share of the day's records: 2/3 and 1/3.
        assertArrayEquals(floatArrayOf(2 / 3f, 1 / 3f), weights, 1e-5f)
        // The result is blue, the colour of the day's last record, rather than the red majority or
        // the grey fallback.
        assertEquals(Color.BLUE, ColorTools.resolveCheckInColor(listOf(Color.GRAY), day, h, null))
        h.colorMax = AppConfig.columnCount
        // Once colorMax is columnCount, tag colours are not used and only the fallback grey
        // remains.
        assertArrayEquals(intArrayOf(Color.GRAY), ColorTools.buildColorWeights(day, h, Color.GRAY).first)
    }

    @Test
    fun recordsAndTimeSectionsByDay() = runBlocking(Dispatchers.IO) {
        val dao = db.checkInDao()
        val h = habit().also { dao.insertHabitInner(it) }
        val (start, end) = DateUtils.getMonthRange(2024, 7)
        val todo = CheckInItemBean(habitId = AppConfig.noHabitId, checkTimeStamp = at(2024, 7, 3, 10), checkDayOfMonth = 3, isTodo = true, todoName = "mail", color = "#00FF00")
        dao.insertCheckIns(listOf(rec(1, at(2024, 7, 2, 8)), rec(1, at(2024, 7, 2, 9)), rec(2, at(2024, 7, 2, 9)), todo))
        val days = HabitManager.loadHabitRecords(listOf(h), start, end, listOf(0, 2, 3))
        assertEquals(listOf(0, 2, 1), days.map { it.checkInListOneDay!!.size })
        assertEquals(listOf(emptyList(), listOf("h"), listOf("mail")), days.map { d -> d.habitListOneDay!!.map { it.habitName } })
        assertTrue(days[2].habitListOneDay!![0].isTodo)

        // The segments run from 23:00 on 1 July to 01:00 on 2 July, from 06:00 to 06:30, and from
        // 07:00 with no end.
        val timed = mutableListOf(rec(1, 0).apply { startTime = at(2024, 7, 1, 23); endTime = at(2024, 7, 2, 1) },
            rec(1, 0).apply { startTime = at(2024, 7, 2, 6); endTime = at(2024, 7, 2, 6, 30) }, rec(1, 0).apply { startTime = at(2024, 7, 2, 7) })
        h.checkInDayData = listOf(CheckInDayData(2, 0, timed))
        val sections = TimelineCalculator.groupSegmentsByDay(listOf(h), listOf(1, 2))
        // Only day 2 has check-in data, so day 1 gets no blocks even though one segment starts on
        // 1 July. The open-ended segment gives no block.
        assertEquals(listOf(0, 2), sections.map { it.timeBlocks.size })
        val blocks = sections[1].timeBlocks.map { it as DayTimelineView.TimeBlock }
        // The overnight segment is clipped to start at midnight on 2 July.
        assertEquals(listOf(at(2024, 7, 2, 0) to at(2024, 7, 2, 1), at(2024, 7, 2, 6) to at(2024, 7, 2, 6, 30)), blocks.map { it.startTime to it.endTime })
        assertEquals(0f, TimelineCalculator.getMinStartOffset(blocks), 0f)
        // Within 2 July, 60 clipped minutes plus 30 minutes gives 90 minutes, and the record with
        // no end adds nothing.
        assertEquals(90 * 60_000L, TimelineCalculator.getTotalDurationMillis(timed, at(2024, 7, 2, 0), at(2024, 7, 3, 0)))
    }

    /**
     * Relative luminance from AndroidX, used to check that the shades darken in order.
     */
    private fun lum(c: Int) = androidx.core.graphics.ColorUtils.calculateLuminance(c)
}
