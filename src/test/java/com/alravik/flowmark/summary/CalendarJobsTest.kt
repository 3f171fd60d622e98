package com.alravik.flowmark.summary

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DateUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class CalendarJobsTest : AppTest() {
    private lateinit var act: MainActivity
    private lateinit var habit: HabitBean
    private val now = System.currentTimeMillis()

    private fun shownTexts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { shownTexts(v.getChildAt(it)) }
        else -> emptyList()
    }
    private fun all(v: View, id: Int): List<View> = (if (v.id == id && v.isShown) listOf(v) else emptyList()) +
        ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it), id) } } ?: emptyList())
    private fun screen(): String { val d = act.window.decorView; rows(d); return shownTexts(d).joinToString("|") }
    private fun page(vp: ViewPager2): View = (vp.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(vp.currentItem)!!.itemView
    private fun dialog(): String = ShadowDialog.getLatestDialog()?.let { ShadowLooper.idleMainLooper(); shownTexts(it.window!!.decorView).joinToString("|") } ?: ""

    private fun start(tab: Int) {
        habit = HabitBean(groupId = AppConfig.lastTimeA, createTime = now, showType = AppConfig.modeA, habitName = "Water", habitColor = "#3357FF", checkUnit = "ml")
        runBlocking {
            db.checkInDao().insertHabit(habit)
            db.checkInDao().insertRecord(CheckInItemBean(habitId = habit.habitId, checkTimeStamp = now, checkDayOfMonth = DateUtils.toDayTransfer(now), checkValue = 250f, checkNote = "sip"))
        }
        act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val vm = ViewModelProvider(act)[MainViewModel::class.java]
        assertTrue(waitFor { !vm.allhabits.value.isNullOrEmpty() })
        act.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = tab
        waitFor(1500) { false }
    }
    private fun menu(id: Int) { act.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0); waitFor(800) { false } }

    @Test fun calendarViews() {
        start(R.id.navigation_habit_month)
        val today = DateUtils.toDayTransfer(now).toString()
        screen()
        val cell = rows(all(page(act.findViewById(R.id.vp_month)), R.id.rv_month_calander).single()).first { shownTexts(it).firstOrNull() == today }
        cell.performClick(); waitFor(500) { false }
        val day = dialog()
        assertTrue(day, "sip" in day && "250" in day)
        ShadowDialog.getLatestDialog()?.dismiss()
        menu(R.id.menu_toggle_view)
        assertTrue(act.findViewById<View>(R.id.vp_week).isShown)
        menu(R.id.menu_toggle_view)
        assertTrue(act.findViewById<View>(R.id.layout_book_day_view).isShown && !act.findViewById<View>(R.id.vp_week).isShown)
        menu(R.id.menu_filter_habit)
        assertTrue("Water" in dialog())
    }

    @Test fun photoWallOpensPreview() {
        val dir = java.io.File(app.getExternalFilesDir(null), "flowmark_images").apply { mkdirs() }
        java.io.File(dir, "p1.png").outputStream().use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        runBlocking { db.checkInDao().insertRecord(CheckInItemBean(habitId = 99, checkTimeStamp = now, checkDayOfMonth = 1, imgs = listOf("p1.png"))) }
        start(R.id.navigation_habit_month)
        runBlocking { db.checkInDao().getAllCheckIns().forEach { if (it.habitId == 99L) db.checkInDao().update(it.copy(habitId = habit.habitId)) } }
        menu(R.id.menu_photo_wall)
        val wall = ShadowDialog.getLatestDialog()
        waitFor(1500) { false }
        val tile = rows(wall.findViewById(R.id.rv_photos)).first()
        assertTrue(shownTexts(tile).toString(), "Water" in shownTexts(tile))
        tile.performClick()
        val p = Robolectric.buildActivity(com.alravik.flowmark.ui.activity.PreviewPhotoActivity::class.java, shadowOf(act).nextStartedActivity).setup().get()
        assertTrue(all(p.window.decorView, R.id.iv_download).isNotEmpty())
    }

    @Test fun summaryTabs() {
        start(R.id.navigation_habit_summary)
        val vp = all(act.window.decorView, R.id.viewPager).first() as ViewPager2
        assertTrue(waitFor { "Today you recorded 1 check-ins" in screen() && "Water: 250 ml" in screen() })
        vp.setCurrentItem(1, false)
        assertTrue(waitFor { "·100%" in shownTexts(page(vp)).joinToString("|") })
    }

    @Test fun analysis() {
        start(R.id.navigation_home)
        HabitAnalysisActivity.start(act, habit, 1, emptyList())
        val a = Robolectric.buildActivity(HabitAnalysisActivity::class.java, shadowOf(act).nextStartedActivity).setup().get()
        waitFor(2000) { false }
        val shown = shownTexts(a.window.decorView).joinToString("|")
        assertTrue(shown, "Streak: 1 days" in shown && "250|ml/total|250|ml/avg" in shown && "Check-ins|1" in shown)
        a.findViewById<View>(R.id.iv_next).performClick(); waitFor(300) { false }
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
    }
}
