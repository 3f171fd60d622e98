/*
 * Pins down the rules that reminder scheduling and home-screen widgets rest on, under Robolectric,
 * with the database and app from AppTest. The reminder tests feed fixed calendars built by at to
 * HabitReminderScheduler and compare exact millisecond results. The ICS test swaps the default
 * time zone and always restores it. The widget tests insert one habit, store a WidgetInfo for each
 * widget id in MMKV, and drive each provider by broadcast or by calling updateAppWidget directly.
 * After each broadcast they idle the main looper so the provider has run before the views held by
 * the shadow AppWidgetManager are inspected.
 */
package com.alravik.flowmark.system

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.graphics.drawable.BitmapDrawable
import android.util.SizeF
import android.util.TypedValue
import android.widget.ImageView
import com.alravik.flowmark.AppTest
import com.alravik.flowmark.R
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.WidgetInfo
import com.alravik.flowmark.ui.widget.BaseCheckInWidgetProvider
import com.alravik.flowmark.ui.widget.CheckInWidgetProvider
import com.alravik.flowmark.ui.widget.CheckInWidgetProvider3x1
import com.alravik.flowmark.ui.widget.TimelineWidgetProvider
import com.alravik.flowmark.ui.widget.WidgetRegistry
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.HabitReminderScheduler
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.ScheduleImporter
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.xmlpull.v1.XmlPullParser
import java.util.Calendar
import java.util.TimeZone
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours

/** The rules reminders and widgets rest on: next reminder times, month/week day rules, the provider table, sizing. */
class SystemRulesTest : AppTest() {
    /**
     * Month is 1-based here and shifted to Calendar's 0-based field; clear() zeroes seconds and
     * milliseconds so results compare exactly; the default time zone applies.
     */
    private fun at(y: Int, m: Int, d: Int, h: Int, min: Int = 0) =
        Calendar.getInstance().apply { clear(); set(y, m - 1, d, h, min) }

    /**
     * A reminder-enabled habit in group 1 with optional weekday list, time-of-day list and last
     * check time; widget tests switch remindEnable off before inserting it.
     */
    private fun habit(days: List<Int>? = null, times: List<Long>? = null, last: Long? = null) = HabitBean(groupId = 1, createTime = 1L,
        showType = AppConfig.modeA, habitName = "h", habitColor = "#FF8800", remindEnable = true, reminderDays = days, reminderTimes = times,
        lastCheckTime = last)

    @Test fun monthlyReminderFindsTheNextMatchingDayIncludingTheLastDayOfEachMonth() {
        // Only the time of day counts: a 2020 timestamp still gives 9:00 on the 2026 dates below.
        val nine = listOf(at(2020, 1, 1, 9).timeInMillis)
        // The encoding maps day 15 to 115 and leaves 199 unchanged; the results below and
        // describeReminderDays show 199 stands for the month's last day.
        val days = HabitReminderScheduler.encodeMonthDays(listOf(15, 199))
        assertEquals(listOf(115, 199), days)
        fun next(base: Calendar, d: List<Int> = days) = HabitReminderScheduler.nextMonthlyReminderTime(d, nine, base)
        // From 10:00 on Feb 27 2026, the last day of a 28-day February comes before March 15.
        assertEquals(at(2026, 2, 28, 9).timeInMillis, next(at(2026, 2, 27, 10)))
        // A slot later the same day counts, but a base exactly at 9:00, as in the next check, is
        // passed over for March 15.
        assertEquals(at(2026, 2, 28, 9).timeInMillis, next(at(2026, 2, 28, 8)))
        assertEquals(at(2026, 3, 15, 9).timeInMillis, next(at(2026, 2, 28, 9)))
        // In leap year 2028 the last day is the 29th, so the 28th is not taken as last.
        assertEquals(at(2028, 2, 29, 9).timeInMillis, next(at(2028, 2, 28, 10)))
        // Day 31 has no match in a 30-day April, so the search moves on to May 31.
        assertEquals(at(2026, 5, 31, 9).timeInMillis, next(at(2026, 4, 30, 12), listOf(131)))
        // A raw, unencoded day 3 matches nothing and yields null.
        assertEquals(null, next(at(2026, 4, 30, 12), listOf(3)))
        // Times need not be sorted: 21:00 is listed before 9:00.
        val times = listOf(at(2020, 1, 1, 21).timeInMillis, at(2020, 1, 1, 9).timeInMillis)
        // At 10:00 on the 15th, today's 21:00 slot is still ahead and wins over next month.
        assertEquals(at(2026, 3, 15, 21).timeInMillis, HabitReminderScheduler.nextMonthlyReminderTime(listOf(115), times, at(2026, 3, 15, 10)))
        // After 22:00 on the 15th, the earliest time (9:00) on April 15 is chosen.
        assertEquals(at(2026, 4, 15, 9).timeInMillis, HabitReminderScheduler.nextMonthlyReminderTime(listOf(115), times, at(2026, 3, 15, 22)))
    }

    @Test fun icsTimesInUtcAreReadOnTheDeviceClock() {
        val zone = TimeZone.getDefault()
        // Shanghai is UTC+8, so 01:45Z reads as 09:45 local; the time zone is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        try {
            val ics = "BEGIN:VCALENDAR\r\nBEGIN:VEVENT\r\nSUMMARY:Algebra\r\nDTSTART;TZID=Asia/Shanghai:20260302T094500\r\nDTEND;TZID=Asia/Shanghai:20260302T111500\r\n" +
                "RRULE:FREQ=WEEKLY;UNTIL=20260316T014500Z\r\nEND:VEVENT\r\nBEGIN:VEVENT\r\nSUMMARY:Physics\r\nDTSTART:20260303T014500Z\r\nDTEND:20260303T031500Z\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n"
            val courses = ScheduleImporter.parseSchedule(ics.byteInputStream())!!.courses.associateBy { it.name }
            // UNTIL 20260316T014500Z is 09:45 local on Monday March 16, so the third weekly
            // meeting is included; weeks count from 1.
            assertEquals(listOf(1, 2, 3), courses["Algebra"]!!.weeks)
            // Times given in UTC come out as 09:45 and 11:15 device time; March 3 2026 is a
            // Tuesday, giving day 2 when Monday is 1.
            assertEquals(listOf("09:45", "11:15", 2), courses["Physics"]!!.let { listOf(it.startTime, it.endTime, it.dayOfWeek) })
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test fun weeklyAndIntervalRemindersGiveTheNextSlot() {
        val now = Calendar.getInstance()
        // Weekday index with Sunday as 0, the form reminderDays uses here.
        val today = now[Calendar.DAY_OF_WEEK] - 1
        val midnight = (now.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        val nextWeek = (midnight.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 7) }.timeInMillis
        // Today's midnight has already passed, so the same weekday's slot falls seven days later.
        assertEquals(nextWeek, HabitReminderScheduler.nextReminderTime(habit(listOf(today), listOf(midnight.timeInMillis))))
        val tomorrow = (midnight.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 1) }
        // A reminder on tomorrow's weekday at 00:00 gives tomorrow's midnight.
        assertEquals(tomorrow.timeInMillis, HabitReminderScheduler.nextReminderTime(habit(listOf(tomorrow[Calendar.DAY_OF_WEEK] - 1), listOf(midnight.timeInMillis))))
        // Last check 25 hours ago, so adding two days still lands in the future.
        val anchor = System.currentTimeMillis() - 25.hours.inWholeMilliseconds
        // The expected time is the last check time plus exactly two days, with no rounding to a
        // clock time.
        assertEquals(anchor + 2.days.inWholeMilliseconds, HabitReminderScheduler.nextReminderTime(habit(last = anchor).apply { remindUnit = 2; remindInterval = 1 }))
        // An interval of zero yields no reminder at all.
        assertEquals(null, HabitReminderScheduler.nextReminderTime(habit(last = anchor).apply { remindInterval = 0 }))
        // Output puts day 3 before the last day even though 199 is passed first; items are joined
        // with "、" after the month prefix.
        assertEquals(app.getString(R.string.remind_month_prefix) + app.getString(R.string.remind_month_day_format, 3) + "、" + app.getString(R.string.remind_month_last_day),
            HabitReminderScheduler.describeReminderDays(app, listOf(199, 103)))
    }

    /**
     * Steps the parser to the first appwidget-provider start tag and reads a raw android-namespace
     * attribute, so reference attributes come back as "@" plus the resource id.
     */
    private fun xmlAttr(xml: Int, name: String): String? {
        val p = app.resources.getXml(xml)
        while (p.next() != XmlPullParser.START_TAG || p.name != "appwidget-provider") Unit
        return p.getAttributeValue("http://schemas.android.com/apk/res/android", name)
    }

    /** Every provider of the table: its class, layout, manifest entry and appwidget-provider XML agree; it draws from the database; edit mode opens the XML's configure screen. */
    @Test fun everyWidgetProviderAgreesWithItsTableEntryXmlAndConfigScreen() {
        // single() also checks that the table held no other habit.
        val h = runBlocking {
            db.checkInDao().insertHabit(habit().apply { goalType = 0; goalValueFloat = 3f; timerEnabled = true; remindEnable = false })
            db.checkInDao().getAllHabits().single()
        }
        // Twenty-one distinct provider classes; a class entered twice in the table would lower
        // this count.
        assertEquals(21, WidgetRegistry.widgetInfos.map { it.providerClass }.distinct().size)
        val awm = AppWidgetManager.getInstance(app)
        // Set before the loop, so each click broadcast below must open configuration.
        MMKVConstants.widgetEditMode = true
        for (cfg in WidgetRegistry.widgetInfos) {
            // Each provider needs a no-argument constructor and must extend
            // BaseCheckInWidgetProvider.
            val p = cfg.providerClass.getDeclaredConstructor().newInstance() as BaseCheckInWidgetProvider
            val name = cfg.providerClass.name
            assertEquals(name, cfg.layoutId, p.getLayoutId())
            assertEquals(name, cfg.providerClass, p.getWidgetClass())
            val info = app.packageManager.getReceiverInfo(ComponentName(app, cfg.providerClass), PackageManager.GET_META_DATA)
            // The manifest receiver's meta-data names the appwidget-provider XML resource.
            val xml = info.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)
            assertEquals(name, "@${cfg.layoutId}", xmlAttr(xml, "initialLayout"))
            @Suppress("UNCHECKED_CAST") val id = shadowOf(awm).createWidget(cfg.providerClass as Class<out AppWidgetProvider>, cfg.layoutId)
            // Binds the new widget id to the inserted habit and this table entry's type.
            MMKV.defaultMMKV().encode(AppConfig.widgetKey(id), WidgetInfo(arrayListOf(h.habitId), cfg.type, 1f))
            app.sendBroadcast(Intent(app, cfg.providerClass).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
            // Runs the queued broadcast so the provider has updated the views before they are
            // read.
            ShadowLooper.idleMainLooper()
            assertNotNull(name, shadowOf(awm).getViewFor(id).findViewById(R.id.widget_background))
            // Custom click action carrying the widget id under "widgetId".
            app.sendBroadcast(Intent(app, cfg.providerClass).setAction("com.alravik.flowmark.ACTION_HABIT_CLICK").putExtra("widgetId", id))
            ShadowLooper.idleMainLooper()
            // nextStartedActivity removes the intent from the queue, so each loop pass sees only
            // its own start.
            val started = shadowOf(app).nextStartedActivity
            // The XML's configure attribute holds the fully qualified activity class name.
            assertEquals(name, xmlAttr(xml, "configure"), started.component!!.className)
            assertEquals(name, id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        }
    }

    /** Two widgets show the same habit: in edit mode a tap on the first opens the configuration of the first. */
    @Test fun editModeTapOpensTheConfigOfTheWidgetTapped() {
        val h = runBlocking { db.checkInDao().insertHabit(habit().apply { remindEnable = false }); db.checkInDao().getAllHabits().single() }
        val awm = AppWidgetManager.getInstance(app)
        // Two widgets of the same provider; createWidget returns a distinct id for each.
        val ids = List(2) { shadowOf(awm).createWidget(CheckInWidgetProvider::class.java, R.layout.widget_check_in22) }
        for (id in ids) {
            MMKV.defaultMMKV().encode(AppConfig.widgetKey(id), WidgetInfo(arrayListOf(h.habitId), AppConfig.WidgetIds.widget2x2Id, 1f))
            // Direct update, without a broadcast, builds each widget's views and click targets.
            CheckInWidgetProvider().updateAppWidget(app, awm, id)
        }
        // Set only after both widgets are drawn, so edit mode takes effect for taps on views built
        // before it was on.
        MMKVConstants.widgetEditMode = true
        shadowOf(awm).getViewFor(ids[0]).findViewById<android.view.View>(R.id.habit_container_1)!!.performClick()
        ShadowLooper.idleMainLooper()
        // The started configuration carries the tapped widget's id, not the other widget's, even
        // though both show the same habit.
        assertEquals(ids[0], shadowOf(app).nextStartedActivity.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
    }

    @Test fun widgetsFitTheirContentToTheSizeTheHostGives() {
        val h = runBlocking { db.checkInDao().insertHabit(habit().apply { remindEnable = false }); db.checkInDao().getAllHabits().single() }
        val awm = AppWidgetManager.getInstance(app)
        val id = shadowOf(awm).createWidget(CheckInWidgetProvider3x1::class.java, R.layout.widget_check_in31)
        MMKV.defaultMMKV().encode(AppConfig.widgetKey(id), WidgetInfo(arrayListOf(h.habitId), AppConfig.WidgetIds.widget3x1Id, 1f))
        // dp to pixels via display density, as layout params are in pixels.
        val px = { dp: Int -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), app.resources.displayMetrics).toInt() }
        // Width stays 250 dp; a 110 dp height gives a 75 dp ring, and 60 dp shrinks it to 36 dp.
        for ((w, hDp, ring) in listOf(Triple(250, 110, 75), Triple(250, 60, 36))) {
            // Stored options are read by the explicit update on the next line.
            awm.updateAppWidgetOptions(id, Bundle().apply { putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, w); putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, hDp) })
            CheckInWidgetProvider3x1().updateAppWidget(app, awm, id)
            assertEquals(px(ring), shadowOf(awm).getViewFor(id).findViewById<android.view.View>(R.id.ring_1)!!.layoutParams.width)
        }
        val tl = shadowOf(awm).createWidget(TimelineWidgetProvider::class.java, R.layout.widget_timeline44)
        val d = app.resources.displayMetrics.density
        val sizes = { w: Float, h: Float -> Bundle().apply { putParcelableArrayList(AppWidgetManager.OPTION_APPWIDGET_SIZES, arrayListOf(SizeF(w, h))) } }
        // Expected canvas sizes in dp: the 40×300 size list gives 300×274, the min/max bundle
        // 180×154, and 250×250 gives 230×204; in each case the height is the width less 26.
        for ((opts, size) in listOf(sizes(40f, 300f) to (300f to 274f),
            Bundle().apply { putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 150); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 300)
                putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 100); putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 200) } to (180f to 154f),
            sizes(250f, 250f) to (230f to 204f))) {
            awm.updateAppWidgetOptions(tl, opts)
            TimelineWidgetProvider().updateAppWidget(app, awm, tl)
            val bmp = (shadowOf(awm).getViewFor(tl).findViewById<ImageView>(R.id.iv_timeline_canvas)!!.drawable as BitmapDrawable).bitmap
            // Bitmap pixels equal dp times density, truncated by toInt.
            assertEquals(listOf((size.first * d).toInt(), (size.second * d).toInt()), listOf(bmp.width, bmp.height))
        }
    }
}
