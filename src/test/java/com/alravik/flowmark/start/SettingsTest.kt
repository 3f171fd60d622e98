/*
 * Covers the settings tab, reached through openSettings. For each choice a test clicks the row,
 * picks from its popup, dialog or switch, and checks the MMKVConstants value and the applied
 * platform state. It then builds settings again and checks the text or switch shown. popupPick
 * finds the popup menu's list through the window manager's view list by reflection, because a
 * popup lives in its own window rather than under the activity's views. a always holds the
 * activity from the latest settings() call, so asserts after a rebuild read the new screen.
 */
package com.alravik.flowmark.start

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import com.alravik.flowmark.AppTest
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.component.SwitchButton
import com.alravik.flowmark.util.MMKVConstants
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.timepicker.MaterialTimePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The settings tab: each choice is stored, applied, and read back when the screen is built again. */
class SettingsTest : AppTest() {
    private lateinit var a: MainActivity

    /**
     * Replaces a on each call.
     */
    private fun settings(): MainActivity = openSettings().also { a = it }

    private fun v(id: Int): View = settingsView(id)
    private fun text(id: Int) = (v(id) as TextView).text.toString()
    private fun sw(id: Int) = v(id) as SwitchButton
    /**
     * Idles after the click so the posted popup or dialog exists.
     */
    private fun click(id: Int) { v(id).performClick(); ShadowLooper.idleMainLooper() }

    @Suppress("UNCHECKED_CAST")
    private fun popupPick(itemId: Int) {
        // Lets the popup window get attached before the window list is read.
        ShadowLooper.idleMainLooper()
        val wmg = Class.forName("android.view.WindowManagerGlobal")
        // Reads the private mViews list of the WindowManagerGlobal singleton, which holds the root
        // view of every window added in the process.
        val views = wmg.getDeclaredField("mViews").apply { isAccessible = true }.get(wmg.getMethod("getInstance").invoke(null)) as List<View>
        fun lists(v: View): List<ListView> = (if (v is ListView) listOf(v) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { lists(v.getChildAt(it)) } else emptyList())
        // Newest window first; the first ListView whose first item is a MenuItem is taken as the
        // open popup.
        val lv = views.asReversed().flatMap { lists(it) }.first { it.adapter?.count?.let { n -> n > 0 && it.adapter.getItem(0) is MenuItem } == true }
        val i = (0 until lv.adapter.count).first { (lv.adapter.getItem(it) as MenuItem).itemId == itemId }
        // Clicks through the adapter's own row view and item id, as a tap on that row would.
        lv.performItemClick(lv.adapter.getView(i, null, lv), i, lv.adapter.getItemId(i))
        ShadowLooper.idleMainLooper()
    }

    @Test fun nightMode() {
        settings()
        // Follow-system is stored and also applied as the AppCompat default night mode.
        click(R.id.item_theme); popupPick(R.id.current_theme_auto)
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, MMKVConstants.nightMode)
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
        settings()
        assertEquals(a.getString(R.string.setting_theme_mode_auto), text(R.id.tv_theme_value))
    }

    /** A language choice restarts MainActivity, which then shows that language (values-zh-rTW; values-zh the same way). */
    @Test fun language() {
        settings()
        click(R.id.item_lang); popupPick(R.id.switch_lang_zh_tw)
        // The tag is stored and set as the application locales.
        assertEquals("zh-Hant", MMKVConstants.languageConfig)
        assertEquals("zh-Hant", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        // A new language finishes this activity and starts MainActivity again.
        assertTrue(a.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // The system applies the app's chosen locales to its configuration; Robolectric's host doesn't, so the test does.
        RuntimeEnvironment.setQualifiers("b+zh+Hant")
        settings()
        assertEquals(listOf("設定", "繁體中文"), listOf(a.getString(R.string.title_setting), text(R.id.tv_lang_value)))
        click(R.id.item_lang); popupPick(R.id.switch_lang_zh_tw)
        // Picking the language already in use leaves the activity running.
        assertFalse("the same language again restarts nothing", a.isFinishing)
        // With plain "zh" qualifiers, the simplified string comes back.
        RuntimeEnvironment.setQualifiers("b+zh")
        assertEquals("设置", app.getString(R.string.title_setting))
    }

    @Test fun weekStartRecreates() {
        settings()
        val before = MMKVConstants.startMonday
        // Picks whichever start day is not set, so the test holds from either stored value.
        click(R.id.item_week); popupPick(if (before) R.id.week_start_sunday else R.id.week_start_monday)
        assertEquals(!before, MMKVConstants.startMonday)
        settings()
        assertEquals(a.getString(if (before) R.string.week_sunday else R.string.week_monday), text(R.id.tv_week_value))
    }

    @Test fun nightOwlCutoff() {
        settings()
        // The switch turns owl mode on before the cutoff row is opened.
        sw(R.id.sw_owl_mode).performClick()
        assertTrue(MMKVConstants.nightOwlMode)
        click(R.id.item_night_owl)
        val d = ShadowDialog.getLatestDialog()
        // Opens the MaterialTimePicker that the dialog adds to the settings fragment's child
        // manager, sets the time, and presses OK, which is found by resource name because its id
        // belongs to the Material library.
        fun pick(h: Int, m: Int) {
            d.findViewById<View>(R.id.btn_select_time)!!.performClick(); ShadowLooper.idleMainLooper()
            val fm = a.supportFragmentManager.findFragmentByTag(MainActivity.SETTINGS)!!.childFragmentManager
            val p = fm.findFragmentByTag("NightOwlTimePicker") as MaterialTimePicker
            p.setHour(h); p.setMinute(m)
            p.requireDialog().findViewById<View>(a.resources.getIdentifier("material_timepicker_ok_button", "id", a.packageName))!!.performClick()
            ShadowLooper.idleMainLooper()
        }
        // 9:00 is refused with the toast "8 clock", and the stored value reads 200.
        pick(9, 0)
        assertEquals("8 clock", ShadowToast.getTextOfLatestToast())
        assertEquals(200, MMKVConstants.nightOwlTime)
        // 5:30 is stored as hour × 100 + minute = 530 and shown as "05:30" in both the row and the
        // dialog button.
        pick(5, 30)
        assertEquals(530, MMKVConstants.nightOwlTime)
        assertEquals("05:30", text(R.id.tv_owl_time))
        assertEquals("05:30", d.findViewById<TextView>(R.id.btn_select_time)!!.text.toString())
        settings()
        assertEquals("05:30", text(R.id.tv_owl_time))
        assertTrue(sw(R.id.sw_owl_mode).isChecked)
    }

    @Test fun widgetEditAndDisplaySwitches() {
        settings()
        val vm = ViewModelProvider(a)[MainViewModel::class.java]
        // Read before toggling: afterwards the switch shows the opposite of timeLineToday.
        val timeline = sw(R.id.sw_month_timeline).isChecked
        // Toggles all five switches in one pass, then idles once.
        listOf(R.id.sw_widget_edit, R.id.sw_konfetti, R.id.sw_touch_anti, R.id.sw_todo_hide, R.id.sw_month_timeline).forEach { sw(it).performClick() }
        ShadowLooper.idleMainLooper()
        assertTrue(MMKVConstants.widgetEditMode)
        assertEquals(true, vm.todoHideTab.value)
        assertTrue(MMKVConstants.todoHide)
        assertEquals(timeline, MMKVConstants.timeLineToday)
        // Whatever the toggles stored, the rebuilt switches must show the same.
        val konfetti = MMKVConstants.checkKonfetti; val touch = MMKVConstants.touchAnti
        // Opening the widget-edit row clears its badge and shows a dialog; after the rebuild the
        // badge stays hidden.
        click(R.id.item_widget_edit)
        assertFalse(MMKVConstants.widgetEditModeBadge)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        settings()
        assertTrue(sw(R.id.sw_widget_edit).isChecked)
        assertEquals(konfetti, sw(R.id.sw_konfetti).isChecked)
        assertEquals(touch, sw(R.id.sw_touch_anti).isChecked)
        assertTrue(sw(R.id.sw_todo_hide).isChecked)
        assertEquals(!timeline, sw(R.id.sw_month_timeline).isChecked)
        assertFalse(v(R.id.setting_badge_weight).isShown)
    }

    @Test fun proOnlySettingsStopAtTheProSheet() {
        settings()
        for (id in listOf(R.id.item_theme_color, R.id.sw_month_tag_mode, R.id.item_data_import)) {
            // Reset so that getLatestDialog returns only a sheet this click opened.
            ShadowDialog.reset()
            click(id)
            val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
            assertTrue(sheet.isShowing)
            assertNotNull(sheet.findViewById<View>(R.id.pro_buy))
            sheet.dismiss()
        }
        // Stopping at the Pro sheet changes nothing: tag mode stays off, the theme colour stays
        // "#795548", and the Pro label offers the free trial.
        assertFalse(sw(R.id.sw_month_tag_mode).isChecked)
        assertFalse(MMKVConstants.displayTagMode)
        assertEquals("#795548", MMKVConstants.themeColor)
        assertEquals(a.getString(R.string.pro_free_try), text(R.id.pro_lab))
    }
}
