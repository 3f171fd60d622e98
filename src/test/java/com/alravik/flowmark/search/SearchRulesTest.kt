/*
 * Runs the search rules and the annual report against the test database. Small helpers insert
 * habits and check-ins through the DAO. The tests then drive SearchDataUtil queries, SearchHistory
 * and YearSummaryActivity and compare what comes back. Each record's timestamp also serves as its
 * label, so expected results are written as lists of timestamps. The report helper reads back the
 * JSON that the activity hands to the page's renderSummary call. The test that changes the default
 * time zone restores it in a finally block.
 */
package com.alravik.flowmark.search

import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.alravik.flowmark.AppTest
import com.alravik.flowmark.R
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.SubTagBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.ui.activity.YearSummaryActivity
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.SearchDataUtil
import com.alravik.flowmark.util.SearchHistory
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The rules under search and the annual report: what a query matches, the history list, and how a year is counted. */
class SearchRulesTest : AppTest() {
    /**
     * A getter, so each use asks db for checkInDao again rather than keeping one instance.
     */
    private val dao get() = db.checkInDao()

    /**
     * Inserts into the all-habits group with a fixed createTime and colour, then reads the row
     * back by name to learn the id the database assigned; if two habits share a name, first
     * returns whichever getAllHabits lists first.
     */
    private fun habit(name: String, archived: Boolean = false) = runBlocking {
        dao.insertHabit(HabitBean(groupId = AppConfig.allGroupId, createTime = 1L, showType = AppConfig.modeA, habitName = name, habitColor = "#33AA55", archive = archived))
        dao.getAllHabits().first { it.habitName == name }
    }

    private fun record(habitId: Long, time: Long, note: String? = null, tag: TagBean? = null, todo: String? = null) = runBlocking {
        dao.insertRecordReturnId(CheckInItemBean(habitId = habitId, checkTimeStamp = time, checkDayOfMonth = DateUtils.toDayTransfer(time),
            checkNote = note, selectTag = tag?.let { listOf(it) }, todoName = todo, isTodo = todo != null))
    }

    /**
     * Local epoch millis in the current default time zone; clear() zeroes seconds and millis and m
     * is 1-based, so at(2025, 3, 1) is 1 March 09:00.
     */
    private fun at(y: Int, m: Int, d: Int, h: Int = 9, min: Int = 0) = Calendar.getInstance().apply { clear(); set(y, m - 1, d, h, min) }.timeInMillis

    @Test fun queriesMatchNotesTagNamesAndTodoTitles() {
        val run = habit("Run")
        val gym = habit("Gym")
        habit("Running club", archived = true)
        record(run.habitId, 1L, note = "Hill REPEATS")
        record(gym.habitId, 2L, tag = TagBean(id = 4, name = "repeats", value = "10"))
        record(gym.habitId, 3L, tag = TagBean(id = 5, name = "legs", value = "repeats"))
        record(AppConfig.noHabitId, 4L, todo = "Book repeats")
        val all = runBlocking(Dispatchers.IO) { SearchDataUtil.searchAndConvertToTimeline("repeats", null) }
        assertEquals(listOf(4L, 2L, 1L), all.map { it.checkInItem.checkTimeStamp })
        assertTrue(all.first().habit.isTodo)
        // Passing gym limits the search to that habit, which leaves only timestamp 2.
        assertEquals(listOf(2L), runBlocking(Dispatchers.IO) { SearchDataUtil.searchAndConvertToTimeline("repeats", gym) }.map { it.checkInItem.checkTimeStamp })
        // "run" finds "Run" regardless of case, but not the archived "Running club"; the single
        // record at time 1 gives checkInTimes 1 and lastCheckTime 1.
        val habits = runBlocking(Dispatchers.IO) { SearchDataUtil.searchHabits("run", null) }
        assertEquals(listOf("Run"), habits.map { it.habitName })
        assertEquals(1, habits[0].checkInTimes)
        assertEquals(1L, habits[0].lastCheckTime)
        // A type-1 tag filter matches part of a value: "repe" on tag 5 finds record 3, whose tag 5
        // holds "repeats".
        val tagged = runBlocking(Dispatchers.IO) { SearchDataUtil.search(gym, null, listOf(TagBean(id = 5, name = "legs", value = "repe", type = 1))) }
        assertEquals(listOf(3L), tagged.map { it.checkTimeStamp })
        // Record 2 carries tag 4, but the text "bench" does not match, so text and tag conditions
        // must both hold.
        assertTrue(runBlocking(Dispatchers.IO) { SearchDataUtil.search(gym, "bench", listOf(TagBean(id = 4, name = "repeats"))) }.isEmpty())
    }

    @Test fun tagFiltersMatchWholeIdsAndTheValueOfTheSameTag() {
        val gym = habit("Gym")
        // Ids 1/7 against 12/77 check that ids are compared whole: filtering by tag 1 with sub-tag
        // 7 must not hit 12 or 77 as substrings.
        record(gym.habitId, 1L, tag = TagBean(id = 1, name = "a", type = 3, subTags = mutableListOf(SubTagBean(id = 7, name = "x"))))
        record(gym.habitId, 2L, tag = TagBean(id = 12, name = "b", type = 3, subTags = mutableListOf(SubTagBean(id = 77, name = "y"))))
        // One record carries two type-1 tags, 5 with "10" and 6 with "run".
        runBlocking { dao.insertRecordReturnId(CheckInItemBean(habitId = gym.habitId, checkTimeStamp = 3L, checkDayOfMonth = DateUtils.toDayTransfer(3L),
            selectTag = listOf(TagBean(id = 5, name = "c", type = 1, value = "10"), TagBean(id = 6, name = "d", type = 1, value = "run")))) }
        val find = { t: TagBean -> runBlocking(Dispatchers.IO) { SearchDataUtil.search(gym, null, listOf(t)) }.map { it.checkTimeStamp } }
        assertEquals(listOf(1L), find(TagBean(id = 1, name = "a", type = 3, subTags = mutableListOf(SubTagBean(id = 7, name = "x")))))
        // "run" sits on tag 6, not tag 5, so the value has to match within the tag named by the
        // filter.
        assertTrue(find(TagBean(id = 5, name = "c", type = 1, value = "run")).isEmpty())
        // "ru" matches part of tag 6's "run".
        assertEquals(listOf(3L), find(TagBean(id = 6, name = "d", type = 1, value = "ru")))
    }

    @Test fun historyKeepsTheNewestThirtyWithoutRepeats() {
        (1..31).forEach { SearchHistory.addSearchHistory("q$it") }
        // After 31 adds, q5 is added again and a blank entry is added; q5 moves to the front
        // without a duplicate, the blank is not stored, and q1 and q2 fall off to keep 30.
        SearchHistory.addSearchHistory("q5")
        SearchHistory.addSearchHistory(" ")
        val h = SearchHistory.getSearchHistory()
        assertEquals(30, h.size)
        assertEquals(listOf("q5", "q31", "q30"), h.take(3))
        assertEquals(1, h.count { it == "q5" })
        // Removing q31 moves q30 up behind q5.
        SearchHistory.removeSearchHistory("q31")
        assertEquals(listOf("q5", "q30"), SearchHistory.getSearchHistory().take(2))
    }

    /** Opens the annual report of [year]; the page's payload, or null when the notice shows instead. */
    private fun report(year: Int, override: Boolean = false): JSONObject? {
        // The year travels as the "extra_year" extra.
        val act = Robolectric.buildActivity(YearSummaryActivity::class.java, Intent(app, YearSummaryActivity::class.java).putExtra("extra_year", year)).setup().get()
        val web = act.requireViewById<WebView>(R.id.web_view)
        // The shadow WebView does not run the page, so onPageFinished is called by hand with the
        // last loaded URL.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        val notice = act.requireViewById<android.widget.TextView>(R.id.tv_notice_msg)
        var js: String? = null
        // Records the latest evaluated script into js only when it calls renderSummary; other
        // scripts count as not rendered.
        val rendered = { shadowOf(web).lastEvaluatedJavascript?.takeIf { it.contains("renderSummary(") }?.also { js = it } != null }
        // Either the data reached the page or the notice text was filled in.
        assertTrue(waitFor { rendered() || notice.text.isNotEmpty() })
        // The override button is pressed only when the notice showed, and it must then render the
        // data.
        if (js == null && override) {
            act.requireViewById<View>(R.id.btn_notice_debug_override).performClick()
            assertTrue(waitFor { rendered() })
        }
        // The payload is the text between "renderSummary(" and the last ");", parsed as JSON.
        return js?.let { JSONObject(it.substringAfter("renderSummary(").substringBeforeLast(");")) }
    }

    @Test fun theYearCountsItsOwnLocalDaysAndLongestStreak() {
        val h = habit("Walk").habitId
        // Seven records: 1, 2 (twice), 3 and 10 March, 31 December 23:30, and 1 January 2026
        // 00:10, which belongs to the next local year.
        listOf(at(2025, 3, 1), at(2025, 3, 2), at(2025, 3, 2, 20), at(2025, 3, 3), at(2025, 3, 10), at(2025, 12, 31, 23, 30), at(2026, 1, 1, 0, 10))
            .forEach { record(h, it) }
        val y = report(2025)!!
        // Six records fall in 2025; the distinct local days are 1, 2, 3 and 10 March and 31
        // December, so five days; the longest streak is 1–3 March.
        assertEquals(6, y.getInt("totalTimes"))
        assertEquals(5, y.getInt("totalDays"))
        assertEquals(3, y.getInt("longestStreak"))
        val months = y.getJSONArray("monthlyCounts")
        // March has five records, December one.
        assertEquals(listOf(0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 1), (0 until months.length()).map { months.getInt(it) })
        assertEquals("3月", y.getString("peakMonthTag"))
    }

    /** 2025-03-09 lasts 23 hours in Los Angeles; the days around it are still one run. */
    @Test fun theLongestStreakRunsAcrossADaylightSavingDay() {
        // Saved first so the finally block can put back the zone that later tests expect.
        val tz = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"))
        try {
            val h = habit("Walk").habitId
            listOf(at(2025, 3, 8), at(2025, 3, 9), at(2025, 3, 10)).forEach { record(h, it) }
            assertEquals(3, report(2025)!!.getInt("longestStreak"))
        } finally { TimeZone.setDefault(tz) }
    }

    @Test fun aYearWithOnlyTodosOrALateStartShowsTheNoticeUnlessOverridden() {
        record(AppConfig.noHabitId, at(2024, 5, 5), todo = "Tax")
        assertEquals(null, report(2024))
        // A habit whose only record falls on 5 December also gets the notice, until the override
        // renders its single record.
        record(habit("Late").habitId, at(2023, 12, 5))
        assertEquals(null, report(2023))
        assertEquals(1, report(2023, override = true)!!.getInt("totalTimes"))
    }
}
