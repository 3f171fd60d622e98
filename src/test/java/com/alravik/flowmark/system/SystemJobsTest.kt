/*
 * Every test seeds habits or to-dos through the DAO and then enters through the path the system
 * would use: activity intents, broadcasts to receivers and widget providers, a registered calendar
 * provider, or a dispatched NFC tag. Results are read from Robolectric shadows, such as scheduled
 * alarms with their PendingIntent intents, posted notifications, widget views rendered by the
 * shadow AppWidgetManager, and the activities and services that were started. The shadow-backed
 * properties are getters, so each access sees the current state. Several paths require the VIP
 * flag or runtime permissions to be set first, and waitFor gives background database and work
 * steps time to finish.
 */
package com.alravik.flowmark.system

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.nfc.INfcTag
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.nfc.tech.TagTechnology
import android.os.Bundle
import android.provider.CalendarContract
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.service.TimerService
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.activity.TransparentActivity
import com.alravik.flowmark.ui.analysis.HabitAnalysisActivity
import com.alravik.flowmark.ui.widget.TimelineWidgetProvider
import com.alravik.flowmark.ui.widget.TodoWidget22InfoProvider
import com.alravik.flowmark.ui.widget.WeekPhotoWidgetProvider
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.robolectric.annotation.GraphicsMode
import java.text.SimpleDateFormat
import java.util.Date
import com.alravik.flowmark.util.CourseScheduleManager
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.updateAllWidgets
import org.robolectric.shadows.ShadowNfcAdapter
import java.io.File
import java.lang.reflect.Proxy
import java.util.Calendar
import android.app.AlarmManager
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.alravik.flowmark.AppTest
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.WidgetInfo
import com.alravik.flowmark.ui.activity.QuickTodoActivity
import com.alravik.flowmark.ui.widget.CheckInWidgetProvider
import com.alravik.flowmark.ui.widget.QuickCheckInActivity
import com.alravik.flowmark.ui.widget.WidgetConfigActivity
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.remind.ReminderReceiver
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import kotlin.time.Duration.Companion.days

/** Reminders, widgets, NFC, calendar sync and course schedules, run from their Android hosts. */
class SystemJobsTest : AppTest() {
    private val dao get() = db.checkInDao()
    /**
     * Re-read on each access, so alarms set or cancelled since the last read are reflected.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
    private val notes get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    private val awm get() = AppWidgetManager.getInstance(app)

    /**
     * Sets the VIP flag, the notification permission and exact-alarm permission that reminder
     * scheduling needs.
     */
    private fun allowReminders() {
        VipManager.cachedVipStatus = true
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    /**
     * Pairs each scheduled alarm with the intent saved in its PendingIntent and keeps only those
     * with the given action.
     */
    private fun alarm(action: String) = alarms.map { it to shadowOf(it.operation).savedIntent }.filter { it.second.action == action }

    /**
     * Reads the habit back by name so the returned bean carries the id the database assigned; with
     * duplicate names the first match is returned.
     */
    private fun habit(name: String, speed: Boolean = false, timer: Boolean = false) = runBlocking {
        dao.insertHabit(HabitBean(groupId = AppConfig.allGroupId, createTime = 1L, showType = AppConfig.modeA, habitName = name,
            habitColor = "#FF8800", speedMode = speed, timerEnabled = timer, icon = "A"))
        dao.getAllHabits().first { it.habitName == name }
    }

    private fun Notification.title() = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()

    @Test fun savingAHabitWithAReminderSetsTheAlarmThatNotifiesAndSetsTheNext() {
        allowReminders()
        val act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        act.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.toolbar_create, 0)
        ShadowLooper.idleMainLooper()
        // The first sheet's save leads to the habit editor, which becomes the latest dialog once
        // the looper is idled.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_save)!!.performClick()
        ShadowLooper.idleMainLooper()
        val c = ShadowDialog.getLatestDialog()
        c.findViewById<EditText>(R.id.et_check_name)!!.setText("Drink water")
        // Turns the reminder switch on before saving, so saving also schedules the alarm.
        c.findViewById<View>(R.id.sw_remind)!!.performClick()
        c.findViewById<View>(R.id.btn_save)!!.performClick()
        assertTrue(waitFor { runBlocking { dao.getAllHabits() }.isNotEmpty() })
        val h = runBlocking { dao.getAllHabits() }.single()
        assertTrue(h.remindEnable)
        val (a, _) = alarm(ReminderReceiver.ACTION_HABIT_REMIND).first()
        // The first reminder is expected exactly one day after the habit's createTime.
        assertEquals(h.createTime + 1.days.inWholeMilliseconds, a.triggerAtTime)
        // Simulates the alarm firing by sending the receiver the action and habit id directly.
        app.sendBroadcast(Intent(app, ReminderReceiver::class.java).setAction(ReminderReceiver.ACTION_HABIT_REMIND).putExtra("habitId", h.habitId))
        assertTrue(waitFor { notes.any { it.title() == "Drink water" } })
        // After firing, an alarm for the same habit exists again, so the next reminder is
        // scheduled.
        assertTrue(alarm(ReminderReceiver.ACTION_HABIT_REMIND).any { it.second.getLongExtra("habitId", 0) == h.habitId })
    }

    /** Each to-do gets its own alarm under its row id; one without a time (a harmless slip) gets none. */
    @Test fun todosFromTheQuickSheetWithRemindersEachNotifyAtTheirTime() {
        allowReminders()
        // Opens the quick to-do sheet, switches the time off for an untimed to-do, turns the
        // reminder on, saves, and waits until the row exists.
        fun quickTodo(name: String, timed: Boolean = true) {
            val act = Robolectric.buildActivity(QuickTodoActivity::class.java, Intent(app, QuickTodoActivity::class.java)).setup().get()
            act.binding.etName.setText(name)
            if (!timed) act.binding.swTodoTime.performClick()
            act.binding.swTodoRemind.performClick()
            act.binding.btnSave.performClick()
            assertTrue(waitFor { runBlocking { dao.getAllCheckIns() }.any { it.todoName == name } })
        }
        quickTodo("Call mum"); quickTodo("Pay rent"); quickTodo("Someday", timed = false)
        // Keeps only records with a positive timestamp, expected to be the two timed to-dos, keyed
        // by row id.
        val todos = runBlocking { dao.getAllCheckIns() }.filter { it.checkTimeStamp > 0 }.associateBy { it.checkId }
        assertTrue(waitFor { alarm(ReminderReceiver.ACTION_TODO_NOTIFY).size == 2 })
        val set = alarm(ReminderReceiver.ACTION_TODO_NOTIFY)
        // Each alarm's intent carries the parcelled to-do, and their ids must be exactly the timed
        // to-dos' ids.
        assertEquals(todos.keys, set.map { it.second.getParcelableExtra<CheckInItemBean>("checkInItem")!!.checkId }.toSet())
        set.forEach { (a, intent) ->
            assertEquals(todos[intent.getParcelableExtra<CheckInItemBean>("checkInItem")!!.checkId]!!.checkTimeStamp, a.triggerAtTime)
            app.sendBroadcast(intent)
        }
        assertTrue(waitFor { notes.mapNotNull { it.title() }.toSet() == setOf("Call mum", "Pay rent") })
    }

    private fun <T : AppWidgetProvider> addWidget(cls: Class<T>, layout: Int): Int {
        // Registers provider info so the app can resolve the provider for this id, then sends an
        // update for this one id and idles so the provider draws the views.
        val id = shadowOf(awm).createWidget(cls, layout)
        shadowOf(awm).putWidgetInfo(id, AppWidgetProviderInfo().apply { provider = ComponentName(app, cls) })
        app.sendBroadcast(Intent(app, cls).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        ShadowLooper.idleMainLooper()
        return id
    }

    @Test fun checkInWidgetIsConfiguredDrawsAndChecksInOnTap() {
        val speed = habit("Push-ups", speed = true)
        val slow = habit("Read")
        val id = addWidget(CheckInWidgetProvider::class.java, R.layout.widget_check_in22)
        val cfg = Robolectric.buildActivity(WidgetConfigActivity::class.java,
            Intent(app, WidgetConfigActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()
        // Waits until the config list has loaded both habits before saving.
        assertTrue(waitFor { cfg.listAdapter.items.size == 2 })
        cfg.binding.btnSave.performClick()
        // Saving stores a WidgetInfo in default MMKV under the widget's key.
        val info = MMKV.defaultMMKV().decodeParcelable(AppConfig.widgetKey(id), WidgetInfo::class.java)!!
        assertEquals(AppConfig.WidgetIds.widget2x2Id, info.type)
        assertEquals(setOf(speed.habitId, slow.habitId), info.habitIds.toSet())
        val v = shadowOf(awm).getViewFor(id)
        // Widget slots are numbered from 1 and their view ids are looked up by name, e.g.
        // habit_count_2 for the second habit.
        val pos = info.habitIds.indexOf(speed.habitId) + 1
        fun count(p: Int) = v.findViewById<TextView>(app.resources.getIdentifier("habit_count_$p", "id", app.packageName))!!.text.toString()
        assertEquals("0", count(pos))
        // Tapping the speed-mode habit's slot checks it in at once, and the count goes from 0 to
        // 1.
        v.findViewById<View>(app.resources.getIdentifier("habit_container_$pos", "id", app.packageName))!!.performClick()
        assertTrue(waitFor { runBlocking { dao.getAllCheckIns() }.count { it.habitId == speed.habitId } == 1 })
        assertTrue(waitFor { count(pos) == "1" })
        // With slots 1 and 2, 3 − pos picks the other one: pos 1 gives 2 and pos 2 gives 1.
        val other = 3 - pos
        // The views are fetched again after the redraw; tapping the habit without speed mode opens
        // QuickCheckInActivity instead of checking in.
        shadowOf(awm).getViewFor(id).findViewById<View>(app.resources.getIdentifier("habit_container_$other", "id", app.packageName))!!.performClick()
        ShadowLooper.idleMainLooper()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(QuickCheckInActivity::class.java.name, started.component!!.className)
    }


    private fun records(h: HabitBean) = runBlocking { dao.getAllCheckIns() }.filter { it.habitId == h.habitId }

    @Test fun nfcTagIsWrittenWithTheHabitLinkAndAScanChecksInOrStartsTheTimer() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val h = habit("Meditate")
        val focus = habit("Focus", timer = true)
        // Both the NFC hardware flag and the package feature are set so the adapter is available.
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        // Opens the analysis screen for h with the extras the screen reads, including the full
        // group list.
        val a = Robolectric.buildActivity(HabitAnalysisActivity::class.java, Intent(app, HabitAnalysisActivity::class.java)
            .putExtra(AppConfig.activityFragTag, h).putExtra(AppConfig.intFragTag, 2)
            .putParcelableArrayListExtra(AppConfig.activity2FragTag, ArrayList(runBlocking { dao.getAllGroups() }))).setup().get()
        val adapter = NfcAdapter.getDefaultAdapter(a)
        shadowOf(adapter).setEnabled(true)
        VipManager.cachedVipStatus = true
        shadowOf(a).clickMenuItem(R.id.menu_bind_nfc)
        ShadowLooper.idleMainLooper()
        var written: NdefMessage? = null
        // Proxies the tag service: records the NdefMessage passed as ndefWrite's second argument,
        // and returns true for Boolean methods, 0 for Int methods and null otherwise, so the
        // connect and write calls succeed.
        val service = Proxy.newProxyInstance(INfcTag::class.java.classLoader, arrayOf(INfcTag::class.java)) { _, m, args ->
            if (m.name == "ndefWrite") written = args[1] as NdefMessage
            when (m.returnType) { Boolean::class.javaPrimitiveType -> true; Int::class.javaPrimitiveType -> 0; else -> null }
        } as INfcTag
        // Describes the NDEF technology as a writable Type 2 tag with a 512-byte capacity.
        val extras = Bundle().apply {
            putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 512); putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE); putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2)
        }
        val tag = Tag(byteArrayOf(1, 2, 3, 4), intArrayOf(TagTechnology.NDEF), arrayOf(extras), 1, 0L, service)
        tag.setConnectedTechnology(TagTechnology.NDEF)
        shadowOf(adapter).dispatchTagDiscovered(tag)
        ShadowLooper.idleMainLooper()
        // The written message must hold exactly one record, read back as a URI.
        val link = written!!.records.single().toUri()
        assertEquals(Uri.parse("flowmark://nfc?type=habit&id=${h.habitId}"), link)
        assertEquals(app.getString(R.string.nfc_write_success), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_status)!!.text.toString())

        val scan = Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, link)
        // The manifest must route an NDEF scan of this link to TransparentActivity alone.
        assertEquals(TransparentActivity::class.java.name, app.packageManager.queryIntentActivities(scan, 0).single().activityInfo.name)
        Robolectric.buildActivity(TransparentActivity::class.java, scan).setup()
        // Scanning a plain habit's link adds one check-in.
        assertTrue(waitFor { records(h).size == 1 })
        Robolectric.buildActivity(TransparentActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("flowmark://nfc?type=habit&id=${focus.habitId}"))).setup()
        // Scanning a timer habit's link starts TimerService for it and does not record anything
        // yet.
        assertTrue(waitFor { shadowOf(app).peekNextStartedService() != null })
        val started = shadowOf(app).nextStartedService
        assertEquals(TimerService::class.java.name, started.component!!.className)
        assertEquals(focus.habitId, (started.getParcelableExtra<HabitBean>("HABIT_BEAN"))!!.habitId)
        assertTrue(records(focus).isEmpty())
        // Robolectric only records started services, so the service is built and started here from
        // the recorded intent.
        val timer = Robolectric.buildService(TimerService::class.java, started).create().startCommand(0, 1).get()
        assertTrue(waitFor(15000) { timer.getTimerState(focus.habitId).elapsedTime >= 10 })
        // A second scan while the habit is timing stops the timer and saves the session as one
        // record.
        Robolectric.buildActivity(TransparentActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("flowmark://nfc?type=habit&id=${focus.habitId}"))).setup()
        assertTrue(waitFor { records(focus).size == 1 })
        assertFalse(TimerService.isHabitTiming(focus.habitId))
        val r = records(focus).single()
        assertTrue(r.endTime!! - r.startTime!! >= 10_000)
        // The value is the session in minutes: the difference is divided down to whole seconds and
        // then by 60f, e.g. 12_500 ms gives 12 s, which gives 0.2.
        assertEquals((r.endTime!! - r.startTime!!) / 1000 / 60f, r.checkValue)
    }


    @Test fun habitSyncedToADeviceCalendarWritesItsCheckInsAsEvents() {
        // Registering the provider under CalendarContract.AUTHORITY sends the app's calendar
        // queries and inserts to it.
        val cal = Robolectric.setupContentProvider(CalendarStandIn::class.java, CalendarContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val h = habit("Swim")
        openSettings()
        tapInSettings(R.id.item_data_calander)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_list)!!
        assertTrue(waitFor { rows(list).any { "Swim" in texts(it) } })
        rows(list).first { "Swim" in texts(it) }.performClick()
        assertTrue(waitFor { ShadowDialog.getLatestDialog().findViewById<View>(R.id.rv_calendars) != null })
        // Picking "Personal" binds the habit to calendar 7, which is stored per habit.
        rows(ShadowDialog.getLatestDialog().findViewById(R.id.rv_calendars)!!).first { "Personal" in texts(it) }.performClick()
        assertTrue(waitFor { runBlocking { dao.getHabitByIdSync(h.habitId) }!!.calanderSync })
        assertEquals(7L, MMKVConstants.getHabitCalendarId(h.habitId))
        val vm = ViewModelProvider(main)[MainViewModel::class.java]
        val t = System.currentTimeMillis()
        // The check-in goes through the view model rather than the DAO, so the calendar sync step
        // runs.
        vm.insertCheckInItem(CheckInItemBean(habitId = h.habitId, checkTimeStamp = t, checkDayOfMonth = DateUtils.toDayTransfer(t), checkNote = "50 m"))
        assertTrue(waitFor { cal.events.isNotEmpty() })
        val e = cal.events.values.single()
        // The event carries the habit name as title, the note as description, the chosen calendar
        // and the check-in time as start.
        assertEquals(listOf("Swim", "50 m", 7L, t), listOf(e.getAsString(CalendarContract.Events.TITLE), e.getAsString(CalendarContract.Events.DESCRIPTION),
            e.getAsLong(CalendarContract.Events.CALENDAR_ID), e.getAsLong(CalendarContract.Events.DTSTART)))
        // The record gets the id returned by the provider's insert, here 1.
        assertTrue(waitFor { records(h).singleOrNull()?.eventId == 1L })
    }

    /** To-dos go to the calendar chosen on the sync sheet's to-do row, not the first one; a to-do with no time writes none. */
    @Test fun todosSyncToTheCalendarChosenForThem() {
        val cal = Robolectric.setupContentProvider(CalendarStandIn::class.java, CalendarContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        openSettings()
        tapInSettings(R.id.item_data_calander)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_list)!!
        val todoRow = app.getString(R.string.todo_name)
        assertTrue(waitFor { rows(list).any { todoRow in texts(it) } })
        rows(list).first { todoRow in texts(it) }.performClick()
        assertTrue(waitFor { ShadowDialog.getLatestDialog().findViewById<View>(R.id.rv_calendars) != null })
        // Picking "Work" binds to-dos to calendar 9.
        rows(ShadowDialog.getLatestDialog().findViewById(R.id.rv_calendars)!!).first { "Work" in texts(it) }.performClick()
        assertTrue(MMKVConstants.todoCalander)
        val vm = ViewModelProvider(main)[MainViewModel::class.java]
        val t = System.currentTimeMillis() + 3_600_000
        // One to-do is timed an hour ahead and the other has timestamp 0.
        listOf("Dentist" to t, "Someday" to 0L).forEach { (name, time) ->
            vm.insertCheckInItem(CheckInItemBean(habitId = AppConfig.noHabitId, isTodo = true, todoName = name, checkTimeStamp = time, checkDayOfMonth = DateUtils.toDayTransfer(time)))
        }
        // Once both rows are saved, exactly one event must exist, written for the timed to-do into
        // calendar 9.
        assertTrue(waitFor { runBlocking { dao.getAllCheckIns() }.size == 2 })
        val e = cal.events.values.single()
        assertEquals(listOf("Dentist", 9L), listOf(e.getAsString(CalendarContract.Events.TITLE), e.getAsLong(CalendarContract.Events.CALENDAR_ID)))
    }

    /**
     * Native graphics mode draws real pixels, so the widget's bitmap can be sampled.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun courseScheduleImportedFromSettingsIsDrawnOnTheTimelineWidget() {
        val day = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        // Today's date in the compact yyyyMMdd form the ICS DTSTART and DTEND values use.
        val d = String.format("%04d%02d%02d", day[Calendar.YEAR], day[Calendar.MONTH] + 1, day[Calendar.DAY_OF_MONTH])
        val ics = File(app.cacheDir, "term.ics").apply {
            // One event from 00:01 to 23:59 today, repeated weekly three times, which should
            // import as weeks 1, 2 and 3.
            writeText("BEGIN:VCALENDAR\r\nBEGIN:VEVENT\r\nSUMMARY:Linear Algebra\r\nLOCATION:Room 101\r\nDTSTART:${d}T000100\r\nDTEND:${d}T235900\r\n" +
                "RRULE:FREQ=WEEKLY;COUNT=3\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n")
        }
        openSettings()
        VipManager.cachedVipStatus = true
        tapInSettings(R.id.item_data_import)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // Answers the picker request with the ICS file's URI as if the user had chosen it.
        val req = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(ics)))
        assertTrue(waitFor { MMKVConstants.showCourseSchedule })
        val course = CourseScheduleManager.loadSchedule()!!.courses.single()
        assertEquals(listOf("Linear Algebra", "Room 101", listOf(1, 2, 3)), listOf(course.name, course.classroom, course.weeks))
        assertEquals(listOf("Linear Algebra"), CourseScheduleManager.loadTimelineItems(day.timeInMillis).map { it.name })
        val id = addWidget(TimelineWidgetProvider::class.java, R.layout.widget_timeline44)
        val v = shadowOf(awm).getViewFor(id)
        val now = System.currentTimeMillis()
        // The header is the month-day text, a space and the abbreviated weekday in the default
        // locale.
        assertEquals(DateUtils.formatMonthDay(now) + " " + SimpleDateFormat("EEE").format(Date(now)), v.findViewById<TextView>(R.id.tv_date_week)!!.text.toString())
        val bmp = (v.findViewById<ImageView>(R.id.iv_timeline_canvas)!!.drawable as BitmapDrawable).bitmap
        // Samples a column 33 dp from the left edge, e.g. x = 66 at density 2.
        val stripeX = (33 * app.resources.displayMetrics.density).toInt()
        // Since the course covers almost the whole day, more than half of that column must be
        // drawn in the course's colour.
        assertTrue((0 until bmp.height).count { bmp.getPixel(stripeX, it) == Color.parseColor(course.color) } > bmp.height / 2)
    }

    @Test fun todoWidgetTogglesATodoAndOpensTheQuickSheet() {
        VipManager.cachedVipStatus = true
        val t = System.currentTimeMillis()
        runBlocking { dao.insertRecordReturnId(CheckInItemBean(habitId = AppConfig.noHabitId, checkTimeStamp = t, checkDayOfMonth = DateUtils.toDayTransfer(t),
            todoName = "Buy milk", isTodo = true, groupId = AppConfig.todoGroupId, startTime = t)) }
        val id = addWidget(TodoWidget22InfoProvider::class.java, R.layout.widget_todo_in22_info)
        val grid = shadowOf(awm).getViewFor(id).findViewById<AdapterView<*>>(R.id.grid)!!
        // The widget's grid adapter lists only the seeded to-do.
        assertEquals(1, grid.adapter.count)
        assertTrue("Buy milk" in texts(grid.adapter.getView(0, null, grid)))
        val todo = runBlocking { dao.getAllCheckIns() }.single()
        // Simulates tapping the grid item by broadcasting the click action with the extras the
        // provider builds for that item.
        app.sendBroadcast(Intent(app, TodoWidget22InfoProvider::class.java).setAction("com.alravik.flowmark.ACTION_HABIT_CLICK")
            .putExtras(TodoWidget22InfoProvider().createItemIntent(app, id, todo)))
        // The tap toggles the to-do done, which sets its endTime.
        assertTrue(waitFor { runBlocking { dao.getAllCheckIns() }.single().endTime != null })
        shadowOf(awm).getViewFor(id).findViewById<View>(R.id.iv_add)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(QuickTodoActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test fun timerHabitWidgetTapStartsTheTimerAndEditModeReopensTheConfig() {
        VipManager.cachedVipStatus = true
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val h = habit("Piano", timer = true)
        val id = addWidget(CheckInWidgetProvider::class.java, R.layout.widget_check_in22)
        // Configures the widget directly in MMKV with the habit and 2×2 type, then redraws every
        // widget.
        MMKV.defaultMMKV().encode(AppConfig.widgetKey(id), WidgetInfo(arrayListOf(h.habitId), AppConfig.WidgetIds.widget2x2Id, 1f))
        app.updateAllWidgets()
        ShadowLooper.idleMainLooper()
        // The views are re-read on each tap, since every redraw replaces them.
        val tapHabit = { shadowOf(awm).getViewFor(id).findViewById<View>(R.id.habit_container_1)!!.performClick(); ShadowLooper.idleMainLooper() }
        // Tapping a timer habit's slot starts TimerService carrying that habit.
        tapHabit()
        val svc = shadowOf(app).nextStartedService
        assertEquals(h.habitId, svc.getParcelableExtra<HabitBean>("HABIT_BEAN")!!.habitId)
        // In edit mode the same tap opens WidgetConfigActivity for this widget id with widgetType
        // set to true.
        MMKVConstants.widgetEditMode = true
        tapHabit()
        val cfg = shadowOf(app).nextStartedActivity
        assertEquals(WidgetConfigActivity::class.java.name, cfg.component!!.className)
        assertEquals(id, cfg.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        assertTrue(cfg.getBooleanExtra("widgetType", false))
    }

    @Test fun newWeekPhotoWidgetAndAClockChangeRefreshTheWidgetsThroughWorkManager() {
        // Runs androidx.startup so WorkManager is initialised and getInstance works.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val h = habit("Stretch")
        val id = addWidget(CheckInWidgetProvider::class.java, R.layout.widget_check_in22)
        MMKV.defaultMMKV().encode(AppConfig.widgetKey(id), WidgetInfo(arrayListOf(h.habitId), AppConfig.WidgetIds.widget2x2Id, 1f))
        val count = { shadowOf(awm).getViewFor(id).findViewById<TextView>(R.id.habit_count_1)!!.text.toString() }
        val checkIn = { runBlocking { dao.insertRecord(CheckInItemBean(habitId = h.habitId, checkTimeStamp = System.currentTimeMillis(), checkDayOfMonth = DateUtils.toDayTransfer())) } }
        val work = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("widget_compensate").get() }
        checkIn()
        // Enabling a week photo widget is expected to run the "widget_compensate" work once and
        // redraw the count to 1.
        app.sendBroadcast(Intent(app, WeekPhotoWidgetProvider::class.java).setAction(AppWidgetManager.ACTION_APPWIDGET_ENABLED))
        assertTrue(waitFor { count() == "1" && work().singleOrNull()?.state == WorkInfo.State.SUCCEEDED })
        val first = work().single().id
        // Cancels the single widget alarm so that the final assertion shows the time change sets
        // exactly one again.
        app.getSystemService(AlarmManager::class.java).cancel(alarm(ReminderReceiver.ACTION_WIDGET).single().first.operation)
        checkIn()
        // A clock change must start a new run, with a different id, that redraws the count to 2.
        app.sendBroadcast(Intent(Intent.ACTION_TIME_CHANGED))
        assertTrue(waitFor { count() == "2" && work().any { it.id != first && it.state == WorkInfo.State.SUCCEEDED } })
        assertEquals(1, alarm(ReminderReceiver.ACTION_WIDGET).size)
    }

    @Test fun midnightAlarmRefreshesTheWidgetsAndSetsTheNextOne() {
        val h = habit("Stretch")
        val id = addWidget(CheckInWidgetProvider::class.java, R.layout.widget_check_in22)
        MMKV.defaultMMKV().encode(AppConfig.widgetKey(id), WidgetInfo(arrayListOf(h.habitId), AppConfig.WidgetIds.widget2x2Id, 1f))
        val count = { shadowOf(awm).getViewFor(id).findViewById<TextView>(R.id.habit_count_1)!!.text.toString() }
        assertTrue(count() != "0")
        val (a, midnight) = alarm(ReminderReceiver.ACTION_WIDGET).single()
        // The next widget alarm is due at 00:00:05 tomorrow.
        val next = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 5); set(Calendar.MILLISECOND, 0) }
        assertEquals(next.timeInMillis, a.triggerAtTime)
        // Broadcasting the alarm's own intent refreshes the widgets, so with no check-ins the
        // count shows 0.
        app.sendBroadcast(midnight)
        assertTrue(waitFor { count() == "0" })
        runBlocking { dao.insertRecord(CheckInItemBean(habitId = h.habitId, checkTimeStamp = System.currentTimeMillis(), checkDayOfMonth = DateUtils.toDayTransfer())) }
        app.sendBroadcast(midnight)
        assertTrue(waitFor { count() == "1" })
        // Each refresh replaces the widget alarm, so only one remains after the two broadcasts.
        assertEquals(1, alarm(ReminderReceiver.ACTION_WIDGET).size)
    }
}
