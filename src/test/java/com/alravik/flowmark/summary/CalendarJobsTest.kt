/*
 * Tests the month calendar, summary tabs and habit analysis screens by driving MainActivity under
 * Robolectric against the test database. Each test seeds a "Water" habit with one 250 ml check-in
 * dated now through start, optionally with a timed "Focus" habit, and only then builds the
 * activity so its first load sees the rows. Screens are read as pipe-joined visible text, and
 * tests assert on substrings of it. Dialogs are always reached through ShadowDialog's latest
 * dialog, so every step must act on the dialog the previous click just opened. The @After hook
 * clears the tab order and habit filter that some tests persist, so later tests start from the
 * same settings.
 */
package com.alravik.flowmark.summary

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alravik.flowmark.AppTest
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.analysis.HabitAnalysisActivity
import com.alravik.flowmark.ui.summary.ItemDaySummaryFragment
import com.alravik.flowmark.ui.summary.TabOrderRepository
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.DateUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.progressindicator.LinearProgressIndicator
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class CalendarJobsTest : AppTest() {
    /**
     * Kept as a field so the analysis tests can pause, stop and destroy the main activity once the
     * analysis activity has been built from its intent.
     */
    private lateinit var ctl: org.robolectric.android.controller.ActivityController<MainActivity>
    private lateinit var act: MainActivity
    private lateinit var habit: HabitBean
    private lateinit var focus: HabitBean
    /**
     * Read once per test instance; every seeded timestamp and expected day label derives from it,
     * so records and assertions agree on which day is today.
     */
    private val now = System.currentTimeMillis()

    /**
     * Collects text depth-first in child-index order, which the "Water|1| times" style assertions
     * depend on; a hidden group returns nothing, so its whole subtree is skipped.
     */
    private fun shownTexts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { shownTexts(v.getChildAt(it)) }
        else -> emptyList()
    }
    /**
     * Unlike findViewById, returns every matching view in the subtree, including the root, and
     * drops those not shown; this separates the grid on the current pager page from copies on
     * off-screen pages.
     */
    private fun all(v: View, id: Int): List<View> = (if (v.id == id && v.isShown) listOf(v) else emptyList()) +
        ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it), id) } } ?: emptyList())
    /**
     * Joins all visible text of the whole window with "|"; rows is called on the decor view before
     * the text is read.
     */
    private fun screen(): String { val d = act.window.decorView; rows(d); return shownTexts(d).joinToString("|") }
    /**
     * ViewPager2 keeps its pages in an internal RecyclerView at child 0; the !! throws if the
     * current position has no bound view holder yet.
     */
    private fun page(vp: ViewPager2): View = (vp.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(vp.currentItem)!!.itemView
    /**
     * Idles the main looper before reading so posted updates reach the dialog, and returns an
     * empty string when no dialog has been shown.
     */
    private fun dialog(): String = ShadowDialog.getLatestDialog()?.let { ShadowLooper.idleMainLooper(); shownTexts(it.window!!.decorView).joinToString("|") } ?: ""

    /**
     * Seeds the database, builds MainActivity, waits for the view model's habit list, then selects
     * the given bottom-navigation tab.
     */
    private fun start(tab: Int, timer: Boolean = false) {
        habit = HabitBean(groupId = AppConfig.allGroupId, createTime = now, showType = AppConfig.modeA, habitName = "Water", habitColor = "#3357FF", checkUnit = "ml")
        runBlocking {
            db.checkInDao().insertHabit(habit)
            // The day value comes from the same DateUtils.toDayTransfer call the tests use to find
            // today's cell.
            db.checkInDao().insertRecord(CheckInItemBean(habitId = habit.habitId, checkTimeStamp = now, checkDayOfMonth = DateUtils.toDayTransfer(now), checkValue = 250f, checkNote = "sip"))
            if (timer) {
                focus = HabitBean(groupId = AppConfig.allGroupId, createTime = now, showType = AppConfig.modeA, habitName = "Focus", habitColor = "#33AA55", timerEnabled = true).also { db.checkInDao().insertHabit(it) }
                // The session runs from 30 minutes before now to 5 minutes before now: 1_800_000 −
                // 300_000 = 1_500_000 ms, the 25 minutes that focusTimerSummary expects to see as
                // "25m".
                db.checkInDao().insertRecord(CheckInItemBean(habitId = focus.habitId, checkTimeStamp = now - 1_800_000, checkDayOfMonth = DateUtils.toDayTransfer(now), startTime = now - 1_800_000, endTime = now - 300_000))
            }
        }
        ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        act = ctl.get()
        val vm = ViewModelProvider(act)[MainViewModel::class.java]
        // The tab switch waits for the habit list, so the tab's content is built after the data
        // has loaded.
        assertTrue(waitFor { !vm.allhabits.value.isNullOrEmpty() })
        act.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = tab
        // The predicate never holds, so this call simply lets 1500 ms of queued work run.
        waitFor(1500) { false }
    }
    /**
     * Undoes the tab order saved by summaryFirst and the filter chosen in summaryHabitFilter.
     */
    @After fun resetSettings() { TabOrderRepository.saveTabOrder(emptyList()); MMKVConstants.habitFilterIsAllSelected = true; MMKVConstants.habitFilterSavedHabitIds = "" }
    /**
     * Fires the toolbar action as if the item were tapped, then lets 800 ms pass for the resulting
     * dialog or view change.
     */
    private fun menu(id: Int) { act.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0); waitFor(800) { false } }

    @Test fun calendarViews() {
        // A to-do for today is inserted before start so that the day dialog lists it next to the
        // habit's check-in.
        runBlocking { db.checkInDao().insertRecord(CheckInItemBean(habitId = AppConfig.noHabitId, checkTimeStamp = now, checkDayOfMonth = DateUtils.toDayTransfer(now), todoName = "Call Ann", isTodo = true, groupId = AppConfig.todoGroupId, startTime = now)) }
        start(R.id.navigation_habit_month)
        val today = DateUtils.toDayTransfer(now).toString()
        screen()
        // Takes the single shown month grid on the current page, then the first cell whose first
        // text is today's day number.
        val cell = rows(all(page(act.findViewById(R.id.vp_month)), R.id.rv_month_calander).single()).first { shownTexts(it).firstOrNull() == today }
        cell.performClick(); waitFor(500) { false }
        rows(ShadowDialog.getLatestDialog().findViewById(R.id.rv_day))
        val day = dialog()
        // The day dialog must show the check-in's note and value as well as the to-do.
        assertTrue(day, "sip" in day && "250" in day && "Call Ann" in day)
        ShadowDialog.getLatestDialog()?.dismiss()
        // The first toggle switches to the week pager; the second, below, leaves both pagers
        // hidden and shows the book view.
        menu(R.id.menu_toggle_view)
        assertTrue(act.findViewById<View>(R.id.vp_week).isShown)
        menu(R.id.menu_toggle_view)
        // Text is read only once the book view has been laid out with a height.
        val book = act.findViewById<View>(R.id.book_flip_view).let { if (it.height > 0) shownTexts(it) else emptyList() }
        // The book view is expected to show both today and the previous day, one day (86_400_000
        // ms) earlier.
        assertTrue(book.toString(), listOf(R.id.vp_week, R.id.vp_month).none { act.findViewById<View>(it).isShown } && today in book && DateUtils.toDayTransfer(now - 86_400_000).toString() in book)
        menu(R.id.menu_filter_habit)
        assertTrue("Water" in dialog())
    }

    @Test fun addOnADate() {
        start(R.id.navigation_habit_month)
        // A long press on the cell labelled "1", the first of the month, opens the quick check-in
        // dialog instead of the day dialog.
        rows(all(page(act.findViewById(R.id.vp_month)), R.id.rv_month_calander).single()).first { shownTexts(it).firstOrNull() == "1" }.performLongClick()
        waitFor(300) { false }
        val quick = ShadowDialog.getLatestDialog()
        // Picks the Water row on the dialog's current pager page.
        rows(page(quick.findViewById(R.id.view_pager))).first { "Water" in texts(it) }.performClick()
        waitFor(300) { false }
        // The value dialog is the latest one; entering 100 and saving writes a new record.
        ShadowDialog.getLatestDialog().run { findViewById<TextView>(R.id.et_value).text = "100"; findViewById<View>(R.id.btn_save).performClick() }
        assertTrue(waitFor { runBlocking { db.checkInDao().getAllCheckIns() }.any { it.checkValue == 100f } })
        val rec = runBlocking { db.checkInDao().getAllCheckIns() }.single { it.checkValue == 100f }
        // Both sides are formatted with the default time zone, so the saved timestamp must fall on
        // the first day of the current month.
        assertEquals(java.text.SimpleDateFormat("yyyy-MM").format(now) + "-01", java.text.SimpleDateFormat("yyyy-MM-dd").format(rec.checkTimeStamp))
        assertEquals(habit.habitId, rec.habitId)
    }

    @Test fun calendarPagingKeepsTheFreeHistoryLimit() {
        start(R.id.navigation_habit_month)
        val vp = act.findViewById<ViewPager2>(R.id.vp_month)
        fun title() = act.supportActionBar!!.title.toString()
        val month = title()
        // Paging back one month must change the action bar title.
        vp.setCurrentItem(vp.currentItem - 1, false); waitFor(300) { false }
        assertTrue(title() != month)
        // Jumps five more months back, six in total, without waiting; the pager is expected to
        // settle on the month five months back, and an upgrade prompt is expected to appear.
        vp.setCurrentItem(vp.currentItem - 5, false)
        val limit = java.util.Calendar.getInstance().apply { add(java.util.Calendar.MONTH, -5) }.timeInMillis
        assertTrue(title(), waitFor { title() == DateUtils.formatYearMonth(limit) })
        assertTrue(dialog(), waitFor { "Upgrade now" in dialog() })
    }

    @Test fun photoWallOpensPreview() {
        // Writes an 8×8 PNG into the app's external "flowmark_images" folder; the record refers to
        // it by file name only.
        val dir = java.io.File(app.getExternalFilesDir(null), "flowmark_images").apply { mkdirs() }
        java.io.File(dir, "p1.png").outputStream().use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        // The Water habit does not exist until start runs, so the record is inserted under habit
        // id 99 and moved to Water's id right after start.
        runBlocking { db.checkInDao().insertRecord(CheckInItemBean(habitId = 99, checkTimeStamp = now, checkDayOfMonth = 1, imgs = listOf("p1.png"))) }
        start(R.id.navigation_habit_month)
        runBlocking { db.checkInDao().getAllCheckIns().forEach { if (it.habitId == 99L) db.checkInDao().update(it.copy(habitId = habit.habitId)) } }
        menu(R.id.menu_photo_wall)
        val wall = ShadowDialog.getLatestDialog()
        // Gives the photo wall 1500 ms to load its tiles.
        waitFor(1500) { false }
        val tile = rows(wall.findViewById(R.id.rv_photos)).first()
        assertTrue(shownTexts(tile).toString(), "Water" in shownTexts(tile))
        tile.performClick()
        // Builds the preview activity from the intent the tile click started.
        val p = Robolectric.buildActivity(com.alravik.flowmark.ui.activity.PreviewPhotoActivity::class.java, shadowOf(act).nextStartedActivity).setup().get()
        val saved = java.io.ByteArrayOutputStream()
        // Routes the MediaStore image URI to an in-memory stream, so whatever the download writes
        // lands in saved.
        shadowOf(p.contentResolver).run { setNextDatabaseIdForInserts(0); registerOutputStream(android.net.Uri.parse("${android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), saved) }
        all(p.window.decorView, R.id.iv_download).single().performClick()
        assertTrue(waitFor { saved.size() > 0 })
        // The saved bytes must equal the original file exactly, so the download copies the file
        // rather than re-encoding the bitmap.
        assertTrue(saved.toByteArray().contentEquals(java.io.File(dir, "p1.png").readBytes()))
    }

    @Test fun summaryTabs() {
        start(R.id.navigation_habit_summary)
        val vp = all(act.window.decorView, R.id.viewPager).first() as ViewPager2
        // The first tab reports the single seeded check-in and its value with the habit's unit.
        assertTrue(waitFor { "Today you recorded 1 check-ins" in screen() && "Water: 250 ml" in screen() })
        vp.setCurrentItem(1, false)
        assertTrue(waitFor { "·100%" in shownTexts(page(vp)).joinToString("|") })
        val day = act.supportFragmentManager.fragments.filterIsInstance<ItemDaySummaryFragment>().single()
        // Refreshes the day summary directly and then detaches its fragment; this part passes as
        // long as neither step throws.
        day.updateSummaryData(true)
        day.parentFragmentManager.beginTransaction().detach(day).commitNow()
        waitFor(1000) { false }
    }

    private fun summaryFirst(vararg tabs: String, timer: Boolean = false): ViewPager2 {
        // sortedBy on a Boolean key puts false first and is stable, so the named tabs move to the
        // front in the order loadTabs returns them, before the pager is built by start.
        TabOrderRepository.saveTabOrder(TabOrderRepository.loadTabs(app).sortedBy { it.resourceName !in tabs })
        start(R.id.navigation_habit_summary, timer)
        return all(act.window.decorView, R.id.viewPager).first() as ViewPager2
    }

    @Test fun monthAndYearSummaries() {
        val vp = summaryFirst("time_month", "time_year")
        // Page 0 is expected to be the month summary labelled yyyy-MM and page 1 the year summary
        // labelled yyyy, which depends on loadTabs listing the month tab before the year tab.
        for ((i, label) in listOf(0 to java.text.SimpleDateFormat("yyyy-MM").format(now), 1 to java.text.SimpleDateFormat("yyyy").format(now))) {
            vp.setCurrentItem(i, false)
            // The habit name, count and unit are separate text views, so they appear as "Water|1|
            // times".
            assertTrue(waitFor { shownTexts(page(vp)).joinToString("|").let { "Water|1| times" in it && "|$label|" in it } })
        }
    }

    @Test fun focusTimerSummary() {
        val vp = summaryFirst("create_timer_title_tab", timer = true)
        // 25m is the seeded session length from start.
        assertTrue(waitFor { "Focus|25m" in shownTexts(page(vp)).joinToString("|") })
        all(page(vp), R.id.btn_timer_stats).single().performClick()
        // The stats dialog repeats the name and duration, followed by 100%.
        assertTrue(waitFor { "Focus|25m|100%" in dialog() })
    }

    @Test fun summaryHabitFilter() {
        start(R.id.navigation_habit_summary, timer = true)
        // With the timer habit seeded there are two check-ins today, one from Water and one from
        // Focus.
        assertTrue(waitFor { "Today you recorded 2 check-ins" in screen() })
        menu(R.id.menu_filter_habit_sumary)
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        rows(sheet.findViewById(R.id.rvGroupCards))
        // Tapping Focus in the group's habit list deselects it, so after confirming only Water's
        // check-in is counted.
        rows(all(sheet, R.id.rvGroupHabits).first()).first { "Focus" in texts(it) }.performClick()
        sheet.findViewById<View>(R.id.btnConfirm).performClick()
        assertTrue(waitFor { "Today you recorded 1 check-ins" in screen() })
    }

    @Test fun analysis() {
        start(R.id.navigation_home)
        HabitAnalysisActivity.start(act, habit, 1, emptyList())
        val a = Robolectric.buildActivity(HabitAnalysisActivity::class.java, shadowOf(act).nextStartedActivity).setup().get()
        // The main activity is destroyed while the analysis activity stays alive, before any of
        // its content is read.
        ctl.pause().stop().destroy()
        waitFor(2000) { false }
        val shown = shownTexts(a.window.decorView).joinToString("|")
        // With one 250 ml check-in, the total and the average are both 250 and the streak is one
        // day.
        assertTrue(shown, "Streak: 1 days" in shown && "250|ml/total|250|ml/avg" in shown && "Check-ins|1" in shown)
        val today = DateUtils.toDayTransfer(now).toString()
        // Returns the value text of today's cell on the analysis month pager, or null if no cell
        // carries today's number.
        fun heatmapValue(): String? { val vp = a.findViewById<ViewPager2>(R.id.vp_month); rows(vp)
            return rows(all(page(vp), R.id.rv_month_calander).single()).firstOrNull { shownTexts(it).firstOrNull() == today }
                ?.findViewById<TextView>(R.id.tv_value)?.text?.toString() }
        // In the default display mode a cell shows the day's value followed by the unit.
        assertEquals("250ml", heatmapValue())
        // Moving to the next month is expected to put a dialog on screen rather than just page
        // silently.
        a.findViewById<View>(R.id.iv_next).performClick(); waitFor(300) { false }
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        shadowOf(a).clickMenuItem(R.id.menu_analy_more)
        val labels = listOf(R.string.photo_wall, R.string.batch_checkIn_menu, R.string.export_as_template, R.string.analysis_menu_personalize, R.string.heatmap_value_display_rules_title,
            R.string.month_view_tag_content, R.string.tag_color_display_rules_title, R.string.title_archive, R.string.nfc_bind_tag, R.string.pro_badge, R.string.title_delete).map(a::getString)
        // Every listed label must appear as a whole text in the "more" sheet, and the personalize
        // item must be laid out.
        assertTrue(dialog(), dialog().split("|").containsAll(labels) && ShadowDialog.getLatestDialog().findViewById<View>(R.id.item_personalize).height > 0)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.item_personalize).performClick()
        // Turning the count chart off and confirming hides the times chart and stores false under
        // the habit's analysisShowCountChart key.
        ShadowDialog.getLatestDialog().run { findViewById<View>(R.id.switch_count_chart).performClick(); findViewById<View>(R.id.btn_confirm).performClick() }
        assertEquals(View.GONE, a.findViewById<View>(R.id.group_times_chart).visibility)
        assertTrue(!MMKVConstants.getUserBoolean(habit.habitId, "analysisShowCountChart", true))
        shadowOf(a).clickMenuItem(R.id.menu_analy_more)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.item_number_mode).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).run { listView.setItemChecked(1, true); getButton(AlertDialog.BUTTON_POSITIVE).performClick() }
        assertTrue(waitFor { MMKVConstants.getUserInt(habit.habitId, "KEY_HABIT_MONTH_SHOW_VALUE", 0) == 1 })
        waitFor(2000) { false }
        // In mode 1 a cell shows the number of check-ins, here 1, instead of the value.
        assertEquals("the heatmap redraws with the count", "1" + app.getString(R.string.create_goal_type_times), heatmapValue())
    }

    @Test fun analysisGoalCard() {
        // Builds one styleC habit with a 20 km goal and one styleB habit with no unit and a goal
        // of 4.
        val goals = listOf(AppConfig.IdConstants.styleC to "km", AppConfig.IdConstants.styleB to null).map { (type, unit) ->
            HabitBean(groupId = AppConfig.allGroupId, createTime = now, showType = AppConfig.modeA, habitName = "G$type", habitColor = "#33AA55", checkUnit = unit, goalType = type, goalValue = if (unit == null) 4 else 20)
        }
        val day = DateUtils.getDayStart(now)
        // Each habit gets three records of 5: two just after today's start and one 10 hours
        // (36_000_000 ms) before it, on the previous day.
        runBlocking { goals.forEach { g -> db.checkInDao().insertHabit(g); listOf(day + 60_000, day + 120_000, day - 36_000_000).forEach { t -> db.checkInDao().insertRecord(CheckInItemBean(habitId = g.habitId, checkTimeStamp = t, checkDayOfMonth = DateUtils.toDayTransfer(t), checkValue = 5f)) } } }
        start(R.id.navigation_home)
        // The intents are captured while the main activity exists; it is destroyed before the
        // analysis activities are built from them.
        val intents = goals.map { HabitAnalysisActivity.start(act, it, 1, emptyList()); shadowOf(act).nextStartedActivity }
        ctl.pause().stop().destroy()
        val shown = intents.map { Robolectric.buildActivity(HabitAnalysisActivity::class.java, it).setup().get() }
        fun card(a: HabitAnalysisActivity) = "${a.findViewById<TextView>(R.id.tv_goal_progress).text}|${a.findViewById<TextView>(R.id.tv_goal_percent).text}|${a.findViewById<LinearProgressIndicator>(R.id.pb_goal).progress}"
        // The styleC card counts all three values, 3 × 5 = 15 of 20, which gives 75%, while the
        // styleB card counts only today's two check-ins, 2 of 4, which gives 50%.
        val want = listOf("15/20.0|75%|75", "2/4.0|50%|50")
        // Waits for the cards to settle, then asserts again so a mismatch fails with both lists
        // shown.
        waitFor { shown.map(::card) == want }
        assertEquals(want, shown.map(::card))
    }
}
