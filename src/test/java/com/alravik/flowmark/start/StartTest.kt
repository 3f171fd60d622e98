/*
 * Launches MainActivity and checks what it opens, with the first-launch flags either set or left
 * at their start values. It covers the four tabs and back handling, and the long-press sheets on
 * two tab items. It also covers the guide and privacy dialog on a first start, the exit when the
 * notice is declined, and the manual version check. Tests that only need the tabs set
 * privatePolicy true and showLaunchGuide false before launch. firstLaunchGuideAndPrivacy leaves
 * both flags alone and checks that they change.
 */
package com.alravik.flowmark.start

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.alravik.flowmark.AppTest
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.ui.activity.GuideActivity
import com.alravik.flowmark.util.MMKVConstants
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The start: MainActivity with its tabs, the first-launch guide and privacy notice, the timeline long-press, the version check. */
class StartTest : AppTest() {
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private fun MainActivity.nav() = findViewById<BottomNavigationView>(R.id.nav_view)!!
    /**
     * True only for a fragment under that tag that is visible and has a view; a missing fragment
     * counts as not shown.
     */
    private fun MainActivity.shown(tag: String) = supportFragmentManager.findFragmentByTag(tag)?.let { it.isVisible && it.view != null } == true

    @Test fun tabsAndBack() {
        MMKVConstants.privatePolicy = true
        MMKVConstants.showLaunchGuide = false
        val a = main()
        assertTrue(a.findViewById<Toolbar>(R.id.toolbar)!!.isShown && a.nav().isShown)
        // Idles so the home fragment's transaction runs before it is checked.
        ShadowLooper.idleMainLooper()
        assertTrue(a.shown(MainActivity.HOME))
        for ((id, tag) in listOf(R.id.navigation_habit_month to MainActivity.CALENDAR, R.id.navigation_habit_summary to MainActivity.SUMMARY,
            R.id.navigation_setting to MainActivity.SETTINGS)) {
            a.nav().findViewById<View>(id)!!.performClick()
            ShadowLooper.idleMainLooper()
            assertTrue(tag, a.shown(tag))
            assertEquals(id, a.nav().selectedItemId)
            // Every other fragment in the pool must be hidden, so a tab switch hides the previous
            // tab.
            MainActivity.FragmentType.getFragmentPool().keys.filter { it != tag }.forEach { assertFalse(it, a.shown(it)) }
        }
        // The title carries two trailing spaces.
        assertEquals(a.getString(R.string.title_setting) + "  ", a.supportActionBar!!.title)
        // The first back press from another tab returns to home; the second finishes the activity.
        a.onBackPressedDispatcher.onBackPressed(); ShadowLooper.idleMainLooper()
        assertTrue(a.shown(MainActivity.HOME) && !a.shown(MainActivity.SETTINGS))
        assertEquals(R.id.navigation_home, a.nav().selectedItemId)
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test fun longPressOpensTimeline() {
        MMKVConstants.privatePolicy = true
        MMKVConstants.showLaunchGuide = false
        val a = main()
        for (id in listOf(R.id.navigation_home, R.id.navigation_habit_month)) {
            ShadowLooper.idleMainLooper()
            // performLongClick returning true means the item handled the long press; each one must
            // open a sheet with a non-blank date title.
            assertTrue(a.nav().findViewById<View>(id)!!.performLongClick())
            assertTrue(waitFor { (ShadowDialog.getLatestDialog() as? BottomSheetDialog)?.isShowing == true })
            val d = ShadowDialog.getLatestDialog()
            assertTrue(d.findViewById<TextView>(R.id.tv_title_date)!!.text.isNotBlank())
            d.dismiss(); ShadowLooper.idleMainLooper()
        }
    }

    @Test fun firstLaunchGuideAndPrivacy() {
        val a = main()
        // A first launch starts GuideActivity and shows the privacy dialog at the same time.
        assertEquals(GuideActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        val privacy = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(privacy.isShowing)
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); ShadowLooper.idleMainLooper()
        assertTrue(MMKVConstants.privatePolicy)

        val g = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        val next = g.findViewById<TextView>(R.id.btnNext)!!
        // Three Next clicks reach the last page, where the button reads guide_start; the guide
        // flag stays set until that button is pressed.
        repeat(3) { next.performClick(); ShadowLooper.idleMainLooper() }
        assertEquals(g.getString(R.string.guide_start), next.text.toString())
        assertTrue(MMKVConstants.showLaunchGuide)
        next.performClick()
        assertTrue(g.isFinishing)
        assertFalse(MMKVConstants.showLaunchGuide)

        ShadowDialog.reset()
        // Pops every queued started intent, so the check on b sees only what b itself starts.
        while (shadowOf(g).nextStartedActivity != null) Unit
        val b = main()
        // With both flags now settled, a second launch starts nothing and shows no dialog.
        assertNull(shadowOf(b).nextStartedActivity)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test fun declinedPrivacyClosesApp() {
        MMKVConstants.showLaunchGuide = false
        val a = main()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); ShadowLooper.idleMainLooper()
        assertTrue(a.isFinishing)
        assertFalse(MMKVConstants.privatePolicy)
    }

    @Test fun manualVersionCheckReportsCloudAnswer() {
        MMKVConstants.privatePolicy = true
        MMKVConstants.showLaunchGuide = false
        val a = main()
        a.nav().findViewById<View>(R.id.navigation_setting)!!.performClick()
        assertTrue(waitFor { a.shown(MainActivity.SETTINGS) })
        // Tapping the version runs the check, which must answer with the Bmob toast and leave
        // updatelast at 0.
        a.findViewById<TextView>(R.id.tv_version)!!.performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("The Bmob cloud service is not available in this build", ShadowToast.getTextOfLatestToast())
        assertEquals(0L, MMKVConstants.updatelast)
    }
}
