/*
 * Runs check-in flows as a user would, across MainActivity, HabitAnalysisActivity, SearchActivity
 * and TimerService under Robolectric, and verifies the results through the check-in DAO. start()
 * inserts habits, builds MainActivity and waits until the view model holds them. Helpers then find
 * a habit card on the home list, the dialog that contains a given view id, a popup menu item in
 * its own window root, or the rows of a timeline. lay() forces a fixed measure and layout before
 * RecyclerView children are read. Waiting goes through until(), which idles the main looper and
 * sleeps real time. Tests that need timer time to pass advance the looper clock explicitly.
 */
package com.alravik.flowmark.checkin

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.AppTest
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.SubTagBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.service.TimerService
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.activity.SearchActivity
import com.alravik.flowmark.ui.analysis.HabitAnalysisActivity
import com.alravik.flowmark.ui.view.SmoothSlideToActView
import com.alravik.flowmark.ui.view.rating.AndRatingBar
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.VipManager
import com.google.android.material.search.SearchView
import com.zhengsr.tablib.view.flow.LabelFlowLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import java.io.File
import java.util.concurrent.TimeUnit

/** The check-in jobs from the home tab, the timeline, the analysis screen and the focus timer, as a user runs them. */
class CheckInJobsTest : AppTest() {
    private val dao get() = db.checkInDao()
    /**
     * act, ctl and vm are set only by start(), so any test that uses them must call start() first.
     */
    private lateinit var act: MainActivity
    private lateinit var ctl: org.robolectric.android.controller.ActivityController<MainActivity>
    private lateinit var vm: MainViewModel
    /**
     * A getter, so every read of idle runs the looper again; this is why idle works as a
     * statement.
     */
    private val idle get() = ShadowLooper.idleMainLooper()

    /** Like AppTest.waitFor, but the pauses don't move Robolectric's clock (MainActivity's 3 s check stays ahead). */
    private fun until(n: Int = 2500, done: () -> Boolean): Boolean {
        // Each round idles, checks and then sleeps 2 ms of real time, so the default 2500 rounds
        // allow roughly 5 s plus work. A final idle and check follow the loop.
        repeat(n) { idle; if (done()) return true; TimeUnit.MILLISECONDS.sleep(2) }
        idle; return done()
    }

    /**
     * Sorting by timestamp makes first() and list comparisons independent of the order the DAO
     * returns.
     */
    private fun records(): List<CheckInItemBean> = runBlocking { dao.getAllCheckIns() }.sortedBy { it.checkTimeStamp }

    private fun start(vararg habits: HabitBean) {
        runBlocking { habits.forEach { dao.insertHabit(it) } }
        ctl = Robolectric.buildActivity(MainActivity::class.java).setup(); act = ctl.get()
        vm = ViewModelProvider(act)[MainViewModel::class.java]
        // Cards can only be found once the view model has loaded the habits inserted above.
        assertTrue(until { !vm.allhabits.value.isNullOrEmpty() })
    }

    /**
     * Every test habit shares the all-group id, modeA and one colour; only the name, unit and tags
     * vary.
     */
    private fun habit(name: String, unit: String? = null, tags: List<TagBean>? = null) =
        HabitBean(groupId = AppConfig.allGroupId, createTime = System.currentTimeMillis(), showType = AppConfig.modeA,
            habitName = name, habitColor = "#3357FF", checkUnit = unit, habitTag = tags)

    /**
     * The day of month is derived from the timestamp with the app's own DateUtils, so inserted
     * records match what a real check-in would store.
     */
    private fun record(h: Long, t: Long, note: String, value: Float? = null) =
        CheckInItemBean(habitId = h, checkTimeStamp = t, checkDayOfMonth = DateUtils.toDayTransfer(t), checkNote = note, checkValue = value)

    /**
     * Depth-first collection that includes v itself, with each parent listed before its children.
     */
    private fun <T : View> all(v: View, cls: Class<T>): List<T> =
        (if (cls.isInstance(v)) listOf(cls.cast(v)!!) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it), cls) } else emptyList())

    /**
     * The exact 1080x4000 size decides how many rows the RecyclerView binds; rows past 4000 px are
     * not bound and cannot be found.
     */
    private fun lay(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 4000)
    }


    private fun card(name: String): View {
        var c: View? = null
        // The list is laid out again on every round because its data can arrive later. The match
        // is the first child whose texts contain name as a whole entry.
        assertTrue(until { val rv = act.findViewById<RecyclerView>(R.id.rv_check)!!; lay(rv); c = (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { name in texts(it) }; c != null })
        return c!!
    }

    private fun shown(id: Int): Dialog {
        var d: Dialog? = null
        // getShownDialogs also keeps dialogs that were closed, so isShowing filters them out, and
        // the latest match wins.
        assertTrue("no dialog shows #$id", until { d = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }; d != null })
        return d!!
    }
    private fun alertOk() { (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)!!.performClick(); idle }
    private fun Dialog.click(id: Int) { findViewById<View>(id)!!.performClick(); idle }
    /**
     * Sets the text without idling; the click that follows does the idling.
     */
    private fun Dialog.type(id: Int, s: String) = findViewById<EditText>(id)!!.setText(s)
    private fun View.tap() { performClick(); idle }

    /** Picks [title] in the shown popup menu (the app's popups are AppCompat menus in their own window). */
    private fun popup(title: String) {
        idle
        val g = WindowManagerGlobal.getInstance()
        // Searches every window root and takes the last ListView, taken to be the most recently
        // opened popup; titles must match exactly.
        val lv = g.viewRootNames.map { g.getRootView(it) }.flatMap { all(it, ListView::class.java) }.last()
        val pos = (0 until lv.adapter.count).first { (lv.adapter.getItem(it) as MenuItem).title == title }
        lv.performItemClick(null, pos, 0); idle
    }

    /** Timeline rows as a user sees them after the sheet lays its list out. */
    private fun timeline(d: Dialog, until: (List<String>) -> Boolean): List<String> {
        var t = emptyList<String>()
        // The outer call is the class's until helper and the inner until(t) is the caller's row
        // condition. The helper's result is ignored, so the last rows seen are returned even on
        // timeout, and callers must assert on them.
        until { val rv = d.findViewById<RecyclerView>(R.id.rv_day)!!; lay(rv); t = texts(rv); until(t) }
        return t
    }

    /**
     * The type 3 tag is driven through its sub-tag list and the type 6 tag through a rating bar;
     * the type 0 tag takes a typed value.
     */
    @Test fun checkInFromCardWithTagsRatingAndPhoto() {
        val tags = listOf(
            TagBean(id = 1, name = "pace", type = 0, unit = "min", color = "#FF5733"),
            TagBean(id = 2, name = "mood", type = 3, subTags = mutableListOf(SubTagBean(id = 21, name = "calm"), SubTagBean(id = 22, name = "happy"))),
            TagBean(id = 3, name = "effort", type = 6, color = "#A133FF"))
        start(habit("Run", "km", tags))
        card("Run").findViewById<View>(R.id.pb_check)!!.tap()
        val s = shown(R.id.et_note)
        s.type(R.id.et_value, "3")
        s.type(R.id.et_note, "park")
        // The first child of the tag flow holds exactly one EditText, the pace value.
        all(s.findViewById<LabelFlowLayout>(R.id.lable_tags)!!.getChildAt(0), EditText::class.java).single().setText("5")
        val multi = s.findViewById<ViewGroup>(R.id.linear_multiple_tags)!!
        all(multi, LabelFlowLayout::class.java).single().let { f -> (0 until f.childCount).map { f.getChildAt(it) }.first { "happy" in texts(it) }.tap() }
        // Four right-arrow key presses raise the rating; the test only requires the stored value
        // to be above zero.
        all(multi, AndRatingBar::class.java).single().apply { repeat(4) { onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)) } }
        val photo = File(app.cacheDir, "p.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        lay(s.findViewById(R.id.rv_preview_list)!!)
        // Tapping the first preview cell starts a picker for result. The test answers that intent
        // with the local file's URI, and the preview list must then hold one image before saving.
        s.findViewById<RecyclerView>(R.id.rv_preview_list)!!.getChildAt(0).tap()
        val pick = shadowOf(act).nextStartedActivityForResult
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertTrue(until { vm.imagePreviewsLive.value?.size == 1 })
        s.click(R.id.btn_save)
        assertTrue(until { records().isNotEmpty() })
        val r = records().single()
        assertEquals(3f, r.checkValue)
        assertEquals("park", r.checkNote)
        val byName = r.selectTag!!.associateBy { it.name }
        assertEquals("5", byName["pace"]!!.value)
        assertEquals(listOf("happy"), byName["mood"]!!.subTags.map { it.name })
        assertTrue(byName["effort"]!!.value!!.toFloat() > 0f)
        // The record's image is a separate file holding the same 64 bytes.
        assertTrue(File(r.imgs!!.single()).readBytes().contentEquals(photo.readBytes()))
        assertTrue(until { "3" in texts(card("Run")) })
    }

    /**
     * In speed mode one tap saves the default value 2 with no dialog. A long press followed by
     * confirming the alert removes the record and resets the habit's lastCheckTime to null.
     */
    @Test fun speedModeCheckInAndUndoLatest() {
        start(habit("Water").apply { speedMode = true; defaultValueFloat = 2f })
        card("Water").findViewById<View>(R.id.pb_check)!!.tap()
        assertTrue(until { records().size == 1 })
        assertEquals(2f, records().single().checkValue)
        card("Water").findViewById<View>(R.id.pb_check)!!.performLongClick(); idle
        alertOk()
        assertTrue(until { records().isEmpty() })
        assertTrue(until { runBlocking { dao.getAllHabits() }.single().lastCheckTime == null })
    }

    private fun analysis(h: HabitBean): HabitAnalysisActivity {
        val intent = Intent(app, HabitAnalysisActivity::class.java).putExtra(AppConfig.activityFragTag, h)
            .putExtra(AppConfig.intFragTag, 1).putParcelableArrayListExtra(AppConfig.activity2FragTag, ArrayList(vm.appGroups.value!!))
        // The intent carries the habit, the int extra 1 and the current group list; idling lets
        // the screen's posted work finish.
        return Robolectric.buildActivity(HabitAnalysisActivity::class.java, intent).setup().get().also { idle }
    }

    /**
     * Two records are inserted, one from a day ago with 10 and one from a minute ago with 5, shown
     * as "5p" with the unit. The analysis timeline is searched for "rain", then a row is copied,
     * edited and deleted. Because records() sorts by time, first() is the day-old record, and the
     * final order shows the copy sorts after "sunny". The last step checks the old timeline style.
     */
    @Test fun timelineListsSearchesEditsCopiesAndDeletes() {
        val now = System.currentTimeMillis()
        start(habit("Read", "p"))
        val h = vm.allhabits.value!!.single()
        runBlocking { dao.insertCheckIns(listOf(record(h.habitId, now - 86_400_000L, "rainy day", 10f), record(h.habitId, now - 60_000L, "sunny", 5f))) }
        card("Read").findViewById<View>(R.id.line_last_time)!!.tap()
        val home = shown(R.id.rv_day)
        assertTrue(timeline(home) { "rainy day" in it && "sunny" in it }.containsAll(listOf("rainy day", "sunny", "5p")))
        home.dismiss()
        ctl.pause().stop().destroy(); idle
        val a = analysis(h)
        a.findViewById<View>(R.id.fab_timeline)!!.tap()
        var t = shown(R.id.rv_day)
        t.click(R.id.btn_search)
        shown(R.id.btnConfirm).apply { type(R.id.etNote, "rain"); click(R.id.btnConfirm) }
        assertTrue(timeline(t) { "sunny" !in it }.let { "rainy day" in it && "sunny" !in it })
        // Finds the content card whose parent row shows the note, so a lookup by note picks the
        // first matching row.
        val cardOf = { note: String -> all(t.findViewById<View>(R.id.rv_day)!!, View::class.java).first { it.id == R.id.card_checkin_content && note in texts(it.parent as View) } }
        cardOf("rainy day").performLongClick(); popup("Copy")
        shown(R.id.et_note).apply { type(R.id.et_note, "rainy copy"); click(R.id.btn_save) }
        assertTrue(until { records().any { it.checkNote == "rainy copy" } && records().size == 3 })
        // Saving the copy closes the timeline, so it is reopened below.
        assertFalse("the timeline stays open without the copy", t.isShowing)
        a.findViewById<View>(R.id.fab_timeline)!!.tap()
        t = shown(R.id.rv_day)
        assertTrue(timeline(t) { "rainy copy" in it }.contains("rainy copy"))
        cardOf("rainy day").tap()
        shown(R.id.et_note).apply { type(R.id.et_note, "rainy edited"); click(R.id.btn_save) }
        assertTrue(until { records().first().checkNote == "rainy edited" && records().size == 3 })
        assertTrue(timeline(t) { "rainy edited" in it }.contains("rainy edited"))
        cardOf("rainy edited").performLongClick(); popup(app.getString(R.string.title_delete))
        assertTrue(until { records().map { it.checkNote } == listOf("sunny", "rainy copy") })
        t.dismiss(); idle
        MMKVConstants.timelineNewStyle = false
        a.findViewById<View>(R.id.fab_timeline)!!.tap()
        assertTrue(timeline(shown(R.id.rv_day)) { "rainy copy" in it && "sunny" in it }.containsAll(listOf("rainy copy", "sunny")))
    }

    /**
     * A long press on the home tab opens a timeline that lists a record made now.
     */
    @Test fun homeTabLongPressShowsTodaysTimeline() {
        start(habit("Walk"))
        val h = vm.allhabits.value!!.single().habitId
        runBlocking { dao.insertCheckIns(listOf(record(h, System.currentTimeMillis(), "evening walk"))) }
        idle
        act.findViewById<View>(R.id.navigation_home)!!.performLongClick(); idle
        val d = shown(R.id.rv_day)
        assertTrue(timeline(d) { "evening walk" in it }.contains("evening walk"))
        d.dismiss(); idle
    }

    /**
     * For this user, the batch menu item shows only the pro gate alert; no check-in dialog opens
     * and nothing is saved.
     */
    @Test fun batchCheckInFromAnalysisStopsAtVipGateForFreeUser() {
        start(habit("Yoga", "min"))
        val h = vm.allhabits.value!!.single()
        shadowOf(analysis(h)).clickMenuItem(R.id.menu_batch_chackIn); idle
        val gate = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(gate.isShowing)
        assertEquals(app.getString(R.string.pro_free_done_dialog_content), gate.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(ShadowDialog.getShownDialogs().none { it.findViewById<View>(R.id.et_note) != null })
        assertTrue(records().isEmpty())
    }

    /**
     * Creates a tag through the add cell at the end of the tag flow, first pressing confirm with
     * an empty name to get the toast, then naming it "sea" with the km preset. Then it adds the
     * sub tag "fly" to "style" through the add cell at the end of the sub-tag flow. The saved
     * record holds "sea" with no sub tags and "style" with only "fly"; "pool" is absent.
     */
    @Test fun quickCreateTagAndSubTagWhileCheckingIn() {
        start(habit("Swim", "m", listOf(TagBean(id = 1, name = "pool", type = 1),
            TagBean(id = 2, name = "style", type = 3, color = "#33FF57", subTags = mutableListOf(SubTagBean(id = 21, name = "crawl"))))))
        val saved = { runBlocking { dao.getAllHabits() }.single().habitTag!!.associate { it.name to it.subTags.map { s -> s.name } } }
        card("Swim").findViewById<View>(R.id.pb_check)!!.tap()
        val s = shown(R.id.et_note)
        val flow = s.findViewById<LabelFlowLayout>(R.id.lable_tags)!!
        flow.getChildAt(flow.childCount - 1).tap()
        shown(R.id.et_tag_name).apply {
            assertTrue(texts(window!!.decorView).containsAll(listOf("min", "km", app.getString(R.string.create_color), app.getString(android.R.string.cancel), app.getString(android.R.string.ok))))
            assertEquals(app.getString(R.string.create_num_value), findViewById<EditText>(R.id.et_tag_default_value).hint)
            click(R.id.btn_confirm)
            assertEquals(app.getString(R.string.tag_name_empty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
            type(R.id.et_tag_name, "sea"); click(R.id.tv_preset_km); click(R.id.btn_confirm)
        }
        assertTrue(until { saved().keys == setOf("pool", "style", "sea") })
        assertEquals("km", runBlocking { dao.getAllHabits() }.single().habitTag!!.single { it.name == "sea" }.unit)
        // A lambda, so the sub-tag flow is looked up again after each change instead of holding an
        // old view.
        val subs = { all(s.findViewById<View>(R.id.linear_multiple_tags)!!, LabelFlowLayout::class.java).single() }
        subs().let { it.getChildAt(it.childCount - 1).tap() }
        shown(R.id.et_tag_name).apply { type(R.id.et_tag_name, "fly"); click(R.id.btn_confirm) }
        assertTrue(until { saved()["style"] == listOf("crawl", "fly") })
        subs().let { f -> (0 until f.childCount).map { f.getChildAt(it) }.first { "fly" in texts(it) }.tap() }
        s.click(R.id.btn_save)
        assertTrue(until { records().isNotEmpty() })
        assertEquals(mapOf("sea" to emptyList(), "style" to listOf("fly")), records().single().selectTag!!.associate { it.name to it.subTags.map { t -> t.name } })
    }

    /**
     * The service built here is bound in place of the real one, and its start command is delivered
     * by hand from the next started-service intent, which must post a foreground notification. The
     * looper clock is advanced 1000 ms so the elapsed time reaches at least 1. Pausing stops it,
     * and finishing saves a session of at least 1000 ms.
     */
    @Test fun focusTimerStartPauseFinishSavesSession() {
        start(habit("Focus", "min").apply { timerEnabled = true })
        MMKVConstants.showFloatTip = false
        val service = Robolectric.buildService(TimerService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TimerService::class.java), service.onBind(Intent()))
        card("Focus").findViewById<View>(R.id.pb_check)!!.tap()
        val clock = shown(R.id.slide_view)
        val h = vm.allhabits.value!!.single().habitId
        assertTrue(until { TimerService.isHabitTiming(h) })
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
        assertNotNull(shadowOf(service).lastForegroundNotification)
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        assertTrue(until { service.getTimerState(h)!!.elapsedTime >= 1 })
        clock.click(R.id.btn_timer_state)
        assertFalse(service.getTimerState(h)!!.isRunning)
        slideToFinish(clock, h)
        shown(R.id.et_note).click(R.id.btn_save)
        assertTrue(until { records().isNotEmpty() })
        val r = records().single()
        assertTrue(r.endTime!! - r.startTime!! >= 1000)
    }

    /**
     * Lays the slider out at 1000x150 and drags from x 10 to 990 along y 75, its vertical middle.
     * It then advances the looper clock 260 ms and waits for the timer to stop.
     */
    private fun slideToFinish(clock: Dialog, h: Long) {
        val slide = clock.findViewById<SmoothSlideToActView>(R.id.slide_view)!!
        slide.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY)); slide.layout(0, 0, 1000, 150)
        val t0 = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 990f, MotionEvent.ACTION_UP to 990f).forEach { (a, x) -> slide.dispatchTouchEvent(MotionEvent.obtain(t0, t0, a, x, 75f, 0)) }
        ShadowLooper.idleMainLooper(260, TimeUnit.MILLISECONDS)
        assertTrue(until { !TimerService.isHabitTiming(h) })
    }

    /** The floating window TimerService adds over other apps while a timer runs. */
    private fun bubble(): View? = WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.map { g.getRootView(it) }.firstOrNull { it.id == R.id.card_root } }

    /**
     * Once overlays are allowed, the bubble appears. After 1 s its text reads 00:01 to 00:09. A
     * tap opens MainActivity with OPEN_TIMER set to the habit id, and finishing the timer removes
     * the bubble.
     */
    @Test fun floatingTimerWindowFollowsTheTimerAndOpensTheApp() {
        start(habit("Focus", "min").apply { timerEnabled = true })
        MMKVConstants.showFloatTip = false
        ShadowSettings.setCanDrawOverlays(true)
        val service = Robolectric.buildService(TimerService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TimerService::class.java), service.onBind(Intent()))
        card("Focus").findViewById<View>(R.id.pb_check)!!.tap()
        val clock = shown(R.id.slide_view)
        val h = vm.allhabits.value!!.single().habitId
        assertTrue(until { bubble() != null })
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        assertTrue(until { bubble()!!.findViewById<TextView>(R.id.tv_time)!!.text.matches(Regex("00:0[1-9]")) })
        val t0 = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { bubble()!!.dispatchTouchEvent(MotionEvent.obtain(t0, t0, it, 0f, 0f, 0)) }
        val open = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        assertEquals(h, open.getLongExtra("OPEN_TIMER", -1))
        slideToFinish(clock, h)
        assertTrue(until { bubble() == null })
    }

    /**
     * A 75-minute session saved as starting at 23:30 two days ago ends at 00:45 the next day.
     * Opening the card turns it into a check-in prefilled with 75 and clears the saved state. The
     * record keeps both times and takes its day from the start time, not the end.
     */
    @Test fun timerSessionSavedOnAnEarlierNightResumesAsACheckInOnItsStartDay() {
        start(habit("Focus", "min").apply { timerEnabled = true })
        MMKVConstants.showFloatTip = false
        val h = vm.allhabits.value!!.single().habitId
        val t = java.time.LocalDate.now().minusDays(2).atTime(23, 30).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()
        MMKVConstants.saveTimerState(h, t, t + 75 * 60_000L)
        card("Focus").findViewById<View>(R.id.pb_check)!!.tap()
        val s = shown(R.id.et_note)
        assertEquals("75", s.findViewById<EditText>(R.id.et_value)!!.text.toString())
        assertEquals(null, MMKVConstants.getTimerState(h))
        s.click(R.id.btn_save)
        assertTrue(until { records().isNotEmpty() })
        val r = records().single()
        assertEquals(Triple(t, t + 75 * 60_000L, DateUtils.toDayTransfer(t)), Triple(r.startTime, r.endTime, r.checkDayOfMonth))
    }

    /**
     * For each style, the timeline must page back until the row from two years ago appears, listed
     * after this year's row.
     */
    @Test fun timelinePagesBackThroughTheYearsInBothStyles() {
        val now = System.currentTimeMillis()
        val old = java.time.ZonedDateTime.now().minusYears(2).toInstant().toEpochMilli()
        start(habit("Read", "p"))
        val h = vm.allhabits.value!!.single().habitId
        runBlocking { dao.insertCheckIns(listOf(record(h, now - 60_000L, "this year"), record(h, old, "two years ago"))) }
        for (style in listOf(true, false)) {
            MMKVConstants.timelineNewStyle = style
            card("Read").findViewById<View>(R.id.line_last_time)!!.tap()
            val t = shown(R.id.rv_day)
            val rows = timeline(t) { "two years ago" in it }
            assertEquals(listOf("this year", "two years ago"), rows.filter { it == "this year" || it == "two years ago" })
            t.dismiss(); idle
        }
    }

    @Test fun checkInFromAnalysisMenu() {
        start(habit("Stretch", "min"))
        shadowOf(analysis(vm.allhabits.value!!.single())).clickMenuItem(R.id.menu_analy_add_checkin); idle
        shown(R.id.et_note).apply { type(R.id.et_value, "12"); click(R.id.btn_save) }
        assertTrue(until { records().singleOrNull()?.checkValue == 12f })
    }

    /**
     * Builds only SearchActivity, so start() is not called and act, ctl and vm stay unset. The
     * search for "push" must find "Push ups", and its check button opens the check-in dialog.
     */
    @Test fun checkInFromSearchResults() {
        runBlocking { dao.insertHabit(habit("Push ups", "reps")) }
        val a = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        a.requireViewById<SearchView>(R.id.open_search_view).editText.apply { setText("push"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        var row: View? = null
        assertTrue(until { row = all(a.window.decorView, RecyclerView::class.java).first { it.id == R.id.rv_day }.let { lay(it); (0 until it.childCount).map(it::getChildAt) }.firstOrNull { "Push ups" in texts(it) }; row != null })
        row!!.requireViewById<View>(R.id.fl_check).tap()
        shown(R.id.et_note).apply { type(R.id.et_value, "20"); click(R.id.btn_save) }
        assertTrue(until { records().singleOrNull()?.checkValue == 20f })
    }
}
