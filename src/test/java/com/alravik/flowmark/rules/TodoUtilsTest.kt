package com.alravik.flowmark.rules

import com.alravik.flowmark.AppTest
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.CheckInItemBean.Companion.REPEAT_DAILY
import com.alravik.flowmark.model.CheckInItemBean.Companion.REPEAT_MONTHLY
import com.alravik.flowmark.model.CheckInItemBean.Companion.REPEAT_WEEKLY
import com.alravik.flowmark.model.CheckInItemBean.Companion.REPEAT_YEARLY
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.TodoState
import com.alravik.flowmark.util.TodoUtils
import com.alravik.flowmark.util.TodoUtils.withCheckMark
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Calendar

class TodoUtilsTest : AppTest() {
    private fun todo(ts: Long, type: Int = 0, days: List<Int>? = null, id: Long = 0) = CheckInItemBean(checkId = id, habitId = AppConfig.noHabitId,
        checkTimeStamp = ts, checkDayOfMonth = if (ts > 0) DateUtils.toDayTransfer(ts) else 0, isTodo = true, todoName = "t",
        groupId = AppConfig.todoGroupId, repeatType = type, repeatDays = days)

    private fun inDays(n: Int, h: Int = 10) = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, h); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0); add(Calendar.DAY_OF_MONTH, n) }.timeInMillis

    @Test
    fun repeatOccurrencesAndStates() {
        // Expected: the Jan 31 start, then the 15th and the last day of each month (Feb 28, Mar
        // 31).
        val monthly = todo(at(2023, 1, 31, 9), REPEAT_MONTHLY, listOf(131, 199, 115))
        assertEquals(listOf(at(2023, 1, 31, 9), at(2023, 2, 15, 9), at(2023, 2, 28, 9), at(2023, 3, 15, 9), at(2023, 3, 31, 9)),
            TodoUtils.occurrencesBetween(monthly, at(2023, 1, 20, 0), at(2023, 3, 31, 23)))
        // 0 is Sunday (see dow below), so days 0 and 3 give Wed Jun 5, Sun Jun 9 and Wed Jun 12;
        // nothing before the start is returned, though the range opens on Jun 1.
        val weekly = todo(at(2024, 6, 5, 8), REPEAT_WEEKLY, listOf(0, 3))
        assertEquals(listOf(at(2024, 6, 5, 8), at(2024, 6, 9, 8), at(2024, 6, 12, 8)),
            TodoUtils.occurrencesBetween(weekly, at(2024, 6, 1, 0), at(2024, 6, 12, 23)))
        // Feb 29 falls back to Feb 28 in the following, non-leap year.
        val leap = todo(at(2024, 2, 29, 7), REPEAT_YEARLY)
        assertEquals(listOf(at(2024, 2, 29, 7), at(2025, 2, 28, 7)), TodoUtils.occurrencesBetween(leap, at(2024, 1, 1, 0), at(2025, 12, 31, 0)))

        val daily = todo(inDays(-3), REPEAT_DAILY, id = 5)
        // Today's instance is keyed by (5, today 10:00), so the next pending one is tomorrow.
        assertEquals(inDays(1), TodoUtils.findNextPendingItem(daily, mapOf((5L to inDays(0)) to daily))!!.checkTimeStamp)
        // The returned instance points back at its source, id 6, through recurringTemplateId.
        val review = todo(inDays(-2), 5, id = 6)
        assertEquals(listOf(inDays(1), 6L), TodoUtils.findNextPendingItem(review, emptyMap())!!.let { listOf(it.checkTimeStamp, it.recurringTemplateId) })
        assertNull(TodoUtils.findNextPendingItem(todo(inDays(-3), REPEAT_DAILY).apply { repeatEndTime = inDays(-1) }, emptyMap()))
        // The cutoff is 1 ms past tomorrow 8:00, one hour before tomorrow's 9:00 occurrence, and
        // the expected answer is the day after tomorrow.
        assertEquals(inDays(2, 9), TodoUtils.findNextOccurrence(todo(inDays(-1, 9), REPEAT_DAILY), 3_600_000L, inDays(1, 8) + 1))

        val dow = Calendar.getInstance().apply { timeInMillis = inDays(2) }.get(Calendar.DAY_OF_WEEK) - 1
        // The weekday also matched 19, 12 and 5 days ago, but the expected hit is two days ahead,
        // keeping the start's 7:00.
        assertEquals(inDays(2, 7), TodoUtils.findNextScheduledDay(REPEAT_WEEKLY, listOf(dow), inDays(-20, 7)))
        assertEquals(inDays(-20, 7), TodoUtils.findNextScheduledDay(REPEAT_WEEKLY, null, inDays(-20, 7)))
        // A 31st-only monthly schedule searched from Feb 1 lands on Mar 31, 58 days on.
        assertEquals(at(2099, 3, 31, 9), TodoUtils.findNextScheduledDay(REPEAT_MONTHLY, listOf(131), at(2099, 2, 1, 9)))

        assertEquals(listOf(TodoState.DONE, TodoState.NOTIME, TodoState.EXPIRED, TodoState.TODAY, TodoState.FUTURE),
            listOf(todo(inDays(-1)).apply { endTime = 1 }, todo(0), todo(inDays(-1)), todo(inDays(0, 23)), todo(inDays(1, 0))).map { TodoUtils.computeState(it) })
        val linked = todo(inDays(0)).apply { linkHabitId = 9; checkNote = "n" }.withCheckMark(inDays(0, 11))
        assertEquals(listOf(9L, false, " ✔t\nn", null), listOf(linked.habitId, linked.isTodo, linked.checkNote, linked.linkHabitId))
    }

    @Test
    fun recurringInstancesForAPeriodSkipCompletedOnes() = runBlocking {
        val dao = db.checkInDao()
        val (ws, we) = DateUtils.getMonthRange(2024, 6)
        val id = dao.insertRecordReturnId(todo(at(2024, 6, 10, 9), REPEAT_WEEKLY))
        // This completed instance removes Jun 17 from the weekly template's Jun 10, 17 and 24, and
        // it is not returned itself.
        dao.insertRecord(todo(at(2024, 6, 17, 9)).apply { recurringTemplateId = id; endTime = at(2024, 6, 17, 10) })
        dao.insertRecordReturnId(todo(at(2024, 6, 28, 8), REPEAT_MONTHLY, listOf(101, 199)))
        val list = TodoUtils.calculateRecurringTodosForPeriod(ws, we)
        assertEquals(listOf(at(2024, 6, 10, 9), at(2024, 6, 24, 9), at(2024, 6, 30, 8)), list.map { it.checkTimeStamp }.sorted())
        assertEquals(setOf(0), list.map { it.repeatType }.toSet())
    }
}
