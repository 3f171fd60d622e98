/*
 * Checks the to-do repeat and completion rules against the test database that AppTest supplies.
 * The date rules run on beans built in memory with item and at. The cascade test saves rows
 * through the check-in DAO, toggles them through MainViewModel and reads them back by id, polling
 * with waitFor before each check. All times are local wall-clock millis, so the expected dates
 * follow the device time zone.
 */
package com.alravik.flowmark.todo

import com.alravik.flowmark.AppTest
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.TodoUtils
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the to-do jobs rest on: repeat occurrences and the completion cascade. */
class TodoRulesTest : AppTest() {
    private val dao get() = db.checkInDao()
    /**
     * Local time in millis with minutes, seconds and millis zeroed. The month is 1-based, so
     * at(2026, 3, 12) is 12 March 2026 at 09:00.
     */
    private fun at(y: Int, m: Int, d: Int, h: Int = 9) = Calendar.getInstance().apply { clear(); set(y, m - 1, d, h, 0) }.timeInMillis
    private fun item(name: String = "t", time: Long = 0L, type: Int = 0, days: List<Int>? = null, end: Long? = null, every: Int? = null,
                     parent: Long? = null, done: Long? = null, template: Long? = null) =
        CheckInItemBean(habitId = AppConfig.noHabitId, checkTimeStamp = time, checkDayOfMonth = DateUtils.toDayTransfer(time), todoName = name,
            isTodo = true, groupId = AppConfig.todoGroupId, repeatType = type, repeatDays = days, repeatEndTime = end, repeatInterval = every,
            parentId = parent, endTime = done, recurringTemplateId = template)
    /**
     * runBlocking lets the test call the suspending DAO methods directly. save gives the new row
     * id, and row gives null once that row is deleted.
     */
    private fun save(i: CheckInItemBean) = runBlocking { dao.insertRecordReturnId(i) }
    private fun row(id: Long) = runBlocking { dao.getCheckSyncById(id) }

    @Test fun findNextOccurrenceStepsEachRepeatKind() {
        val now = at(2026, 3, 12, 10)
        fun next(t: CheckInItemBean, offset: Long = 0, n: Long = now) = TodoUtils.findNextOccurrence(t, offset, n)
        // Daily from 10 March at 09:00, with now at 10:00 on the 12th: that day's slot has passed,
        // so the 13th is next. At 08:00 on the 12th, the 12th itself is still ahead.
        assertEquals(at(2026, 3, 13), next(item(time = at(2026, 3, 10), type = 1)))
        assertEquals(at(2026, 3, 12), next(item(time = at(2026, 3, 10), type = 1), n = at(2026, 3, 12, 8)))
        // A one-hour offset with now at 08:30 puts the 12th's 09:00 out of reach, giving the 13th.
        // An end time of 23:00 on the 12th then leaves no occurrence at all.
        assertEquals(at(2026, 3, 13), next(item(time = at(2026, 3, 10), type = 1), offset = 3_600_000, n = at(2026, 3, 12, 8) + 1_800_000))
        assertNull(next(item(time = at(2026, 3, 10), type = 1, end = at(2026, 3, 12, 23))))
        // Weekly on day 1 from Tuesday 10 March keeps the 08:00 hour and lands on Monday the 16th.
        assertEquals(at(2026, 3, 16, 8), next(item(time = at(2026, 3, 10, 8), type = 2, days = listOf(1))))
        assertEquals(at(2026, 2, 28), next(item(time = at(2026, 1, 31), type = 3, days = listOf(199)), n = at(2026, 2, 10)))
        // Monthly on the 31st: from 12 March the next date is the 31st, but from 10 February it
        // falls back to the 28th, that month's last day.
        assertEquals(at(2026, 3, 31), next(item(time = at(2026, 1, 31), type = 3)))
        assertEquals(at(2026, 2, 28), next(item(time = at(2026, 1, 31), type = 3), n = at(2026, 2, 10)))
        // Every third day from 1 March runs 4, 7, 10, 13, so the first slot after the 12th at
        // 10:00 is the 13th. Type 6 steps one year on the same date, and type 5 yields nothing.
        assertEquals(at(2026, 3, 13), next(item(time = at(2026, 3, 1), type = 4, every = 3)))
        assertEquals(at(2027, 1, 31), next(item(time = at(2026, 1, 31), type = 6)))
        assertNull(next(item(time = at(2026, 3, 10), type = 5)))
    }

    @Test fun pendingAndScheduledDaysSkipWhatIsDone() {
        val today = TodoUtils.startOfDay(System.currentTimeMillis()) + 9 * 3_600_000L
        val daily = item(time = today - 2 * 86_400_000L, type = 1).apply { checkId = 5 }
        // The done map is keyed by template id and slot time. With the map empty, the daily item
        // begun two days ago is pending today. Once today is marked done, the pending copy moves
        // to tomorrow and points back to template 5.
        assertEquals(today, TodoUtils.findNextPendingItem(daily, emptyMap())!!.checkTimeStamp)
        val next = TodoUtils.findNextPendingItem(daily, mapOf((5L to today) to item()))!!
        assertEquals(today + 86_400_000L, next.checkTimeStamp)
        assertEquals(5L, next.recurringTemplateId)
        val from = today + 10 * 86_400_000L
        // DAY_OF_WEEK minus one gives the weekday numbering that findNextScheduledDay takes, with
        // Sunday as 0. An empty day list returns the start time itself.
        val weekday = Calendar.getInstance().apply { timeInMillis = from + 2 * 86_400_000L }.get(Calendar.DAY_OF_WEEK) - 1
        assertEquals(from + 2 * 86_400_000L, TodoUtils.findNextScheduledDay(2, listOf(weekday), from))
        assertEquals(from, TodoUtils.findNextScheduledDay(2, emptyList(), from))
    }

    @Test fun completionCascadesBetweenParentAndSubTasks() {
        val vm = MainViewModel(app)
        val parent = save(item("p"))
        val a = save(item("a", parent = parent))
        val b = save(item("b", parent = parent, done = 5L))
        // Completing the last pending child completes the parent, and reopening any child reopens
        // it.
        vm.toggleTodoStatus(row(a)!!, true)
        assertTrue(waitFor { row(parent)!!.endTime != null })
        vm.toggleTodoStatus(row(b)!!, false)
        assertTrue(waitFor { row(parent)!!.endTime == null })
        // With c still pending, completing b leaves the parent open.
        val c = save(item("c", parent = parent))
        vm.toggleTodoStatus(row(b)!!, true)
        assertTrue(waitFor { row(b)!!.endTime != null })
        assertNull(row(parent)!!.endTime)
        val bDone = row(b)!!.endTime
        // Completing the parent completes its pending children but keeps a done child's earlier
        // end time. Reopening the parent reopens every child.
        vm.toggleTodoStatus(row(parent)!!, true)
        assertTrue(waitFor { row(c)!!.endTime != null })
        assertEquals(bDone, row(b)!!.endTime)
        vm.toggleTodoStatus(row(parent)!!, false)
        assertTrue(waitFor { listOf(a, b, c).all { row(it)!!.endTime == null } })
        val done = save(item("r", time = at(2026, 3, 12), template = 99, done = 6L))
        // Reopening a done copy that carries a recurringTemplateId deletes its row instead of
        // clearing its end time.
        vm.toggleTodoStatus(row(done)!!, false)
        assertTrue(waitFor { row(done) == null })
    }
}
