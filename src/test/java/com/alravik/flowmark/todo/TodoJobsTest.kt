package com.alravik.flowmark.todo

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alravik.flowmark.AppTest
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.activity.QuickTodoActivity
import com.alravik.flowmark.ui.checkList.TodoListFragment
import com.alravik.flowmark.ui.component.SwitchButton
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.TodoState
import com.alravik.flowmark.util.TodoUtils
import com.alravik.flowmark.util.VipManager
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.datepicker.MaterialDatePicker
import java.io.File
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The to-do jobs from the home tab's to-do list, as a user runs them. */
class TodoJobsTest : AppTest() {
    /**
     * A getter, so each use reads the current db from AppTest.
     */
    private val dao get() = db.checkInDao()
    private lateinit var vm: MainViewModel

    /**
     * Keeps only to-do rows, leaving out habit check-ins such as the one written when a linked
     * to-do is completed.
     */
    private fun todos() = runBlocking { dao.getAllCheckIns().filter { it.isTodo } }

    /**
     * Looks the habit up by name after insert, so names must be unique within a test.
     */
    private fun habit(name: String, group: Long = AppConfig.allGroupId) = runBlocking {
        dao.insertHabit(HabitBean(groupId = group, createTime = 1L, showType = AppConfig.modeA, habitName = name, habitColor = "#FF8800"))
        dao.getAllHabits().first { it.habitName == name }
    }

    /**
     * Inserts a to-do in the to-do group with no habit and returns its id; the same time is stored
     * as both check time and start time.
     */
    private fun todo(name: String, time: Long = System.currentTimeMillis(), link: Long? = null, parent: Long? = null) = runBlocking {
        dao.insertRecordReturnId(CheckInItemBean(habitId = AppConfig.noHabitId, checkTimeStamp = time, checkDayOfMonth = 1, todoName = name,
            isTodo = true, groupId = AppConfig.todoGroupId, linkHabitId = link, parentId = parent, startTime = time))
    }

    /**
     * Depth-first through child fragment managers, returning the first instance of cls found.
     */
    private fun <T : Fragment> find(fm: FragmentManager, cls: Class<T>): T? =
        fm.fragments.firstNotNullOfOrNull { if (cls.isInstance(it)) cls.cast(it) else find(it.childFragmentManager, cls) }

    /** Starts the app and opens the home tab's to-do page. */
    private fun todoPage(): TodoListFragment {
        // setup() takes the activity through create, start and resume.
        val act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        vm = ViewModelProvider(act)[MainViewModel::class.java]
        // An observer keeps the LiveData active so its value is filled in for the wait below.
        vm.nonArchivedHabits.observeForever {}
        assertTrue(waitFor { vm.appGroups.value?.any { it.groupId == AppConfig.todoGroupId } == true && vm.nonArchivedHabits.value != null })
        // The page index is the to-do group's position in appGroups; no smooth scroll, so the
        // switch is immediate.
        act.requireViewById<ViewPager2>(R.id.view_pager).setCurrentItem(vm.appGroups.value!!.indexOfFirst { it.groupId == AppConfig.todoGroupId }, false)
        var f: TodoListFragment? = null
        // Captures the fragment only once its view exists.
        assertTrue(waitFor { find(act.supportFragmentManager, TodoListFragment::class.java)?.also { f = it }?.view != null })
        return f!!
    }

    /**
     * The most recently shown dialog, idled so its content is bound before use.
     */
    private fun sheet(): Dialog = ShadowDialog.getLatestDialog().also { ShadowLooper.idleMainLooper() }
    private fun Dialog.name(s: String) = requireViewById<EditText>(R.id.et_name).setText(s)
    private fun Dialog.click(id: Int) { requireViewById<View>(id).performClick(); ShadowLooper.idleMainLooper() }

    /** Taps the row of a horizontal/vertical list in a sheet whose item shows [text] (or the last row). */
    private fun Dialog.tapRow(list: Int, text: String?) = tapRow(list) { rows -> if (text == null) rows.last() else rows.first { texts(it).any { t -> t == text } } }
    private fun Dialog.tapRow(list: Int, index: Int) = tapRow(list) { it[index] }
    private fun Dialog.tapRow(list: Int, pick: (List<View>) -> View) {
        val rv = requireViewById<RecyclerView>(list)
        // Measures and lays out at 2000×2000 px so the list creates child views without a real
        // window; only rows that fit become children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 2000, 2000)
        val rows = (0 until rv.childCount).map { rv.getChildAt(it) }
        pick(rows).performClick(); ShadowLooper.idleMainLooper()
    }


    @Test fun createWithGroupColourLinkedHabitAndSubTask() {
        // A custom group with its own colour, which the new to-do must take over.
        runBlocking { dao.insertGroup(CheckGroupBean(createTime = 1L, name = "Work", groupColor = "#3366CC")) }
        val group = runBlocking { dao.getAllGroups().first { it.name == "Work" } }
        val h = habit("Read", group.groupId)
        val page = todoPage()
        // The group must reach the view model before the sheet can list it.
        assertTrue(waitFor { vm.appGroups.value?.any { it.name == "Work" } == true })
        page.requireView().requireViewById<View>(R.id.fab_add).performClick()
        val s = sheet()
        // The sheet shows the time, linked-habit and repeat sections.
        assertTrue(listOf(R.string.todo_time, R.string.todo_link_habit, R.string.todo_repeat).all { app.getString(it) in texts(s.window!!.decorView) })
        s.name("Buy milk")
        s.tapRow(R.id.rv_groups, "Work")
        s.tapRow(R.id.rv_habits, "Read")
        // Tapping the last sub-task row opens a nested sheet.
        s.tapRow(R.id.rv_sub_tasks, null)
        val sub = sheet()
        sub.name("Skim milk")
        // The sub-task sheet is saved first, then the parent sheet.
        sub.click(R.id.btn_save)
        s.click(R.id.btn_save)
        assertTrue(waitFor { todos().size == 2 })
        val parent = todos().first { it.todoName == "Buy milk" }
        assertEquals(group.groupId, parent.groupId)
        // The to-do takes its colour from the chosen group.
        assertEquals("#3366CC", parent.color)
        assertEquals(h.habitId, parent.linkHabitId)
        val child = todos().first { it.todoName == "Skim milk" }
        // The sub-task points at the parent's row id and inherits its group.
        assertEquals(parent.checkId, child.parentId)
        assertEquals(group.groupId, child.groupId)
    }

    @Test fun photoFromTheGalleryIsSavedWithTheTodo() {
        val page = todoPage()
        page.requireView().requireViewById<View>(R.id.fab_add).performClick()
        val s = sheet()
        s.name("Receipt")
        // A 4×4 PNG in the cache directory serves as the gallery pick.
        val pick = File(app.cacheDir, "pick.png").apply { outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // Pro only around the tap on the first preview row, which starts the picker for a result.
        VipManager.cachedVipStatus = true
        s.tapRow(R.id.rv_preview_list, 0)
        VipManager.cachedVipStatus = false
        val act = page.requireActivity()
        val started = shadowOf(act).nextStartedActivityForResult
        // Feeds the pick back as a file Uri, as the gallery would.
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pick)))
        assertTrue(waitFor { vm.imagePreviewsLive?.value?.size == 1 })
        s.click(R.id.btn_save)
        assertTrue(waitFor { todos().size == 1 })
        val img = File(todos().single().imgs!!.single())
        // A file of the same size as the pick exists at the path stored with the to-do.
        assertTrue(img.exists() && img.length() == pick.length())
    }

    @Test fun quickTodoSavesForProAndStopsAtTheGateOtherwise() {
        // The to-do must land in the group passed as the extra.
        val intent = Intent(app, QuickTodoActivity::class.java).putExtra("groupId", 7L)
        val free = Robolectric.buildActivity(QuickTodoActivity::class.java, intent).setup().get()
        free.binding.etName.setText("Pay rent")
        free.binding.btnSave.performClick()
        ShadowLooper.idleMainLooper()
        // A free user gets the pro toast and nothing is saved.
        assertEquals(app.getString(R.string.pro_free_done_dialog), ShadowToast.getTextOfLatestToast())
        assertTrue(todos().isEmpty())
        VipManager.cachedVipStatus = true
        val pro = Robolectric.buildActivity(QuickTodoActivity::class.java, intent).setup().get()
        pro.binding.etName.setText("Pay rent")
        pro.binding.btnSave.performClick()
        assertTrue(waitFor { todos().size == 1 })
        assertEquals(7L, todos().single().groupId)
        // After a pro save the activity finishes itself.
        assertTrue(pro.isFinishing)
    }

    @Test fun emptyTitleIsRefused() {
        todoPage().requireView().requireViewById<View>(R.id.fab_add).performClick()
        val s = sheet()
        s.click(R.id.btn_save)
        // The sheet stays open and no row is written.
        assertTrue(s.isShowing)
        assertEquals(app.getString(R.string.create_habit_empty), ShadowToast.getTextOfLatestToast())
        assertTrue(todos().isEmpty())
    }

    @Test fun editFromTheListSavesTheRow() {
        val id = todo("Call Ann")
        val page = todoPage()
        val rv = page.requireView().requireViewById<RecyclerView>(R.id.rv_check)
        assertTrue(waitFor { (0 until rv.childCount).any { texts(rv.getChildAt(it)).contains("Call Ann") } })
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { texts(it).contains("Call Ann") }.requireViewById<View>(R.id.card_view).performClick()
        val s = sheet()
        s.name("Call Ann back")
        s.click(R.id.btn_save)
        assertTrue(waitFor { todos().singleOrNull()?.todoName == "Call Ann back" })
        // The same row id shows the edit updated the row rather than inserting a new one.
        assertEquals(id, todos().single().checkId)
    }

    @Test fun editingATodoWithNoTimeKeepsItsCreationTime() {
        // Three days ago, in milliseconds.
        val created = System.currentTimeMillis() - 3 * 86_400_000L
        // A check timestamp of 0 leaves the time switch off, as asserted below.
        val id = runBlocking { dao.insertRecordReturnId(CheckInItemBean(habitId = AppConfig.noHabitId, checkTimeStamp = 0L, checkDayOfMonth = 1,
            todoName = "Someday", isTodo = true, groupId = AppConfig.todoGroupId, startTime = created)) }
        todoPage().onItemClick(runBlocking { dao.getCheckSyncById(id)!! })
        val s = sheet()
        assertFalse(s.requireViewById<SwitchButton>(R.id.sw_todo_time).isChecked)
        s.name("Someday soon")
        s.click(R.id.btn_save)
        assertTrue(waitFor { todos().singleOrNull()?.todoName == "Someday soon" })
        // Saving without a time must not overwrite the start time.
        assertEquals(created, todos().single().startTime)
    }

    @Test fun datePickedWestOfUtcIsSavedOnThatDay() {
        val zone = TimeZone.getDefault()
        // In New York, a picker day at UTC midnight is still the evening before in local time, so
        // the saved timestamp must be moved onto the chosen date.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            val page = todoPage()
            page.requireView().requireViewById<View>(R.id.fab_add).performClick()
            val s = sheet()
            s.name("Dentist")
            s.click(R.id.btn_date)
            val picker = find(page.childFragmentManager, MaterialDatePicker::class.java)!!
            val months = picker.requireDialog().requireViewById<RecyclerView>(com.google.android.material.R.id.mtrl_calendar_months)
            rows(months)
            val grid = months.getChildAt(0).requireViewById<GridView>(com.google.android.material.R.id.month_grid)
            // Grid cells may hold no date, hence the nullable Long; each date is read in UTC as
            // the picker stores it.
            val utcDay = { pos: Int -> (grid.adapter.getItem(pos) as Long?)?.let { Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate() } }
            // The first cell whose UTC date is the 15th.
            val pos = (0 until grid.adapter.count).first { utcDay(it)?.dayOfMonth == 15 }
            val picked = utcDay(pos)
            // Child index is offset by the first visible position.
            grid.performItemClick(grid.getChildAt(pos - grid.firstVisiblePosition), pos, grid.adapter.getItemId(pos)); ShadowLooper.idleMainLooper()
            picker.requireDialog().requireViewById<View>(com.google.android.material.R.id.confirm_button).performClick(); ShadowLooper.idleMainLooper()
            s.click(R.id.btn_save)
            assertTrue(waitFor { todos().size == 1 })
            assertEquals(picked, Instant.ofEpochMilli(todos().single().checkTimeStamp).atZone(ZoneId.systemDefault()).toLocalDate())
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test fun completeChecksInTheLinkedHabitAndSubTasksThenReopens() {
        val h = habit("Run")
        // The to-do is linked to the habit, and a sub-task hangs under it.
        val id = todo("Jog 5k", link = h.habitId)
        todo("Stretch", parent = id)
        val page = todoPage()
        val item = runBlocking { dao.getCheckSyncById(id)!! }
        page.onItemCheck(item, true)
        // Completing the parent also completes the sub-task.
        assertTrue(waitFor { todos().all { it.endTime != null } })
        val habitRows = runBlocking { dao.getAllCheckIns().filter { it.habitId == h.habitId } }
        // Exactly one check-in row is written for the linked habit, and its note names the to-do.
        assertEquals(1, habitRows.size)
        assertTrue(habitRows[0].checkNote!!.contains("Jog 5k"))
        page.onItemCheck(runBlocking { dao.getCheckSyncById(id)!! }, false)
        // Unchecking clears the end time on every to-do row, sub-task included.
        assertTrue(waitFor { todos().all { it.endTime == null } })
    }

    @Test fun deleteRemovesTheRow() {
        val id = todo("Old task")
        val page = todoPage()
        page.onItemClick(runBlocking { dao.getCheckSyncById(id)!! })
        val s = sheet()
        // The delete button opens a confirmation alert; its positive button confirms.
        s.click(R.id.btn_cancle)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitFor { todos().isEmpty() })
    }

    @Test fun repeatingTodoMakesItsNextOccurrence() {
        val page = todoPage()
        page.requireView().requireViewById<View>(R.id.fab_add).performClick()
        val s = sheet()
        s.name("Water plants")
        val chips = s.requireViewById<ChipGroup>(R.id.toggle_cycle_type)
        VipManager.cachedVipStatus = true
        (0 until chips.childCount).map { chips.getChildAt(it) as Chip }.first { it.tag == 1 }.isChecked = true
        s.click(R.id.btn_save)
        VipManager.cachedVipStatus = false
        assertTrue(waitFor { todos().any { it.repeatType == 1 } })
        // Only the template is stored at first; today's occurrence is derived in the view model.
        val template = todos().single()
        assertTrue(waitFor { vm.groupedTodosState.value?.get(TodoState.TODAY)?.any { it.recurringTemplateId == template.checkId } == true })
        val today = vm.groupedTodosState.value!![TodoState.TODAY]!!.first { it.recurringTemplateId == template.checkId }
        page.onItemCheck(today, true)
        assertTrue(waitFor { vm.groupedTodosState.value?.get(TodoState.FUTURE)?.any { it.recurringTemplateId == template.checkId } == true })
        // Completing the occurrence stores it as its own row, linked to the template, with the
        // same timestamp.
        val done = todos().single { it.recurringTemplateId == template.checkId }
        assertEquals(today.checkTimeStamp, done.checkTimeStamp)
        assertNotNull(done.endTime)
        val next = vm.groupedTodosState.value!![TodoState.FUTURE]!!.first { it.recurringTemplateId == template.checkId }
        // The next occurrence is one day (86,400,000 ms) later, in the future bucket, and none is
        // left in today.
        assertEquals(today.checkTimeStamp + 86_400_000L, next.checkTimeStamp)
        assertNull(vm.groupedTodosState.value!![TodoState.TODAY]?.firstOrNull { it.recurringTemplateId == template.checkId })
    }

    @Test fun freeUsersStopAfterTwentyOneTodos() {
        // Twenty seeded rows; the free limit allows one more.
        repeat(20) { todo("t$it") }
        val page = todoPage()
        fun create(name: String) {
            page.requireView().requireViewById<View>(R.id.fab_add).performClick()
            val s = sheet()
            s.name(name)
            s.click(R.id.btn_save)
        }
        assertTrue(waitFor { vm.todoChecks.value?.size == 20 })
        create("twenty-first")
        // The twenty-first is saved.
        assertTrue(waitFor { vm.todoChecks.value?.size == 21 })
        create("twenty-second")
        assertEquals(app.getString(R.string.pro_free_done_dialog), ShadowToast.getTextOfLatestToast())
        // The twenty-second is refused with the pro toast and the count stays at 21.
        assertEquals(21, todos().size)
    }

    @Test fun deletingARepeatRemovesItsTemplateOrEndsADoneOccurrence() {
        val tpl = runBlocking { dao.insertRecordReturnId(CheckInItemBean(habitId = AppConfig.noHabitId, checkTimeStamp = System.currentTimeMillis(),
            checkDayOfMonth = 1, todoName = "Weekly", isTodo = true, repeatType = 1)) }
        val page = todoPage()
        // withTimestamp turns the template into an occurrence for now; deleting that occurrence
        // removes the template row itself.
        page.onItemClick(TodoUtils.run { runBlocking { dao.getCheckSyncById(tpl)!! }.withTimestamp(System.currentTimeMillis()) })
        sheet().click(R.id.btn_cancle)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitFor { todos().isEmpty() })
        // A completed occurrence row linked to template 77, for which no row exists.
        val done = runBlocking { dao.insertRecordReturnId(CheckInItemBean(habitId = AppConfig.noHabitId, checkTimeStamp = 5L, checkDayOfMonth = 1,
            todoName = "Once", isTodo = true, recurringTemplateId = 77, endTime = 6L)) }
        page.onItemClick(runBlocking { dao.getCheckSyncById(done)!! })
        sheet().click(R.id.btn_cancle)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting it keeps the row and sets its end time to -1.
        assertTrue(waitFor { runBlocking { dao.getCheckSyncById(done) }?.endTime == -1L })
    }

    @Test fun reminderStopsAtTheGateThenRingsAtTheNextOccurrence() {
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        // Notification permission and exact alarms are granted so that scheduling is not blocked.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val page = todoPage()
        page.requireView().requireViewById<View>(R.id.fab_add).performClick()
        val s = sheet()
        s.name("Pills")
        val remind = s.requireViewById<SwitchButton>(R.id.sw_todo_remind)
        s.click(R.id.sw_todo_remind)
        // For a free user the switch stays off and another dialog appears over the sheet.
        assertTrue(!remind.isChecked && ShadowDialog.getLatestDialog() !== s)
        VipManager.cachedVipStatus = true
        s.click(R.id.sw_todo_remind)
        assertTrue(remind.isChecked)
        val chips = s.requireViewById<ChipGroup>(R.id.toggle_cycle_type)
        (0 until chips.childCount).map { chips.getChildAt(it) as Chip }.first { it.tag == 1 }.isChecked = true
        s.click(R.id.btn_save)
        VipManager.cachedVipStatus = false
        assertTrue(waitFor { todos().size == 1 })
        val row = todos().single()
        // The reminder offset is saved as 0.
        assertEquals(0L, row.remindOffset)
        val alarms = shadowOf(app.getSystemService(android.app.AlarmManager::class.java)).scheduledAlarms.map { it.triggerAtTime }
        // An alarm is scheduled one day after the row's timestamp, at the next occurrence of the
        // repeat.
        assertTrue(alarms.toString(), row.checkTimeStamp + 86_400_000L in alarms)
    }
}
