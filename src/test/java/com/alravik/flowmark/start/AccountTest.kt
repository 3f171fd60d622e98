/*
 * Drives MainActivity to the settings tab and opens the Pro bottom sheet. From there the tests
 * follow the login dialog and each purchase path, checking toasts, dialog state and the stored VIP
 * fields. proSheet sets the privacy and guide flags first so MainActivity opens straight to its
 * tabs. It also keeps the activity in main, which promotionLabelAndFreeTrial uses to build
 * ProIntroSheetDialog directly. Two tests switch Locale to choose a payment path, so the default
 * is restored after each test. The payment tests each end with VipManager.isVip() false.
 */
package com.alravik.flowmark.start

import android.content.DialogInterface
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cn.bmob.v3.BmobUser
import com.alravik.flowmark.AppTest
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.VipManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** Login and the Pro sheet from settings: form checks, the refused sign-in, and each payment path to its unpaid answer. */
class AccountTest : AppTest() {
    /**
     * JUnit creates a new instance for each test, so this captures the locale in effect before
     * that test runs.
     */
    private val locale = Locale.getDefault()
    @After fun restoreLocale() = Locale.setDefault(locale)

    private fun proSheet(): BottomSheetDialog {
        MMKVConstants.privatePolicy = true
        MMKVConstants.showLaunchGuide = false
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { main = it }
        a.findViewById<View>(R.id.navigation_setting)!!.performClick()
        // The Pro card is only searched for once the settings fragment has a view.
        assertTrue(waitFor { a.supportFragmentManager.findFragmentByTag(MainActivity.SETTINGS)?.view != null })
        // Idling runs the posted show of the sheet before the latest dialog is read.
        a.findViewById<View>(R.id.card_pro)!!.performClick(); ShadowLooper.idleMainLooper()
        return (ShadowDialog.getLatestDialog() as BottomSheetDialog).also { assertTrue(it.isShowing) }
    }

    /**
     * Idles the main looper after every click, so the dialogs and toasts the click posts exist
     * before the asserts.
     */
    private fun BottomSheetDialog.click(id: Int) { findViewById<View>(id)!!.performClick(); ShadowLooper.idleMainLooper() }
    /**
     * Null when no toast has been shown since the last ShadowToast.reset().
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    @Test fun loginFormChecksAndRefusedSignIn() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        val sheet = proSheet()
        assertEquals(app.getString(R.string.account_not_logged_in), sheet.findViewById<TextView>(R.id.account_title)!!.text.toString())
        sheet.click(R.id.btn_login)
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        val user = d.findViewById<EditText>(R.id.username)!!
        val pwd = d.findViewById<EditText>(R.id.password)!!
        val login = d.findViewById<View>(R.id.login)!!
        // A value that is not an email sets the field error and keeps the login button disabled.
        user.setText("not-an-email")
        assertEquals(app.getString(R.string.invalid_username), user.error.toString())
        assertFalse(login.isEnabled)
        // With a valid email, a five-character password is still rejected; six characters enable
        // login.
        user.setText("me@example.org"); pwd.setText("12345")
        assertEquals(app.getString(R.string.invalid_password), pwd.error.toString())
        assertFalse(login.isEnabled)
        pwd.setText("123456")
        assertTrue(login.isEnabled)
        // The sign-in is refused with the Bmob toast: the dialog stays open, the loading view is
        // hidden, and no Bmob user is logged in.
        login.performClick()
        assertTrue(waitFor { toast() != null })
        assertEquals("The Bmob cloud service is not available in this build", toast())
        assertTrue(d.isShowing)
        assertEquals(View.GONE, d.findViewById<View>(R.id.loading)!!.visibility)
        assertFalse(BmobUser.isLogin())
        // Cancelling leaves the sheet's title at "not logged in".
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(app.getString(R.string.account_not_logged_in), sheet.findViewById<TextView>(R.id.account_title)!!.text.toString())
    }

    @Test fun playPurchaseRestoreAndPromotionCodeStayUnpaid() {
        // Locale.US selects the path that shows the monthly price card; the yearly price still
        // reads "**".
        Locale.setDefault(Locale.US)
        val sheet = proSheet()
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.month_price_card)!!.visibility)
        assertEquals("**", sheet.findViewById<TextView>(R.id.pro_year_price)!!.text.toString())
        // Buy fails at once with pro_upgrade_failed.
        sheet.click(R.id.pro_buy)
        assertEquals(app.getString(R.string.pro_upgrade_failed), toast())
        // Reset so that the restore's toast is the one waited for.
        ShadowToast.reset()
        sheet.click(R.id.pro_restore)
        assertTrue(waitFor { toast() != null })
        assertEquals(app.getString(R.string.pro_restore_fail), toast())
        ShadowToast.reset()
        // A promotion code while signed out is answered with account_not_logged_in and stores
        // nothing: proType stays empty and the buy button keeps its upgrade text.
        sheet.click(R.id.btn_promotion_code)
        val code = ShadowDialog.getLatestDialog() as AlertDialog
        code.findViewById<EditText>(R.id.et_group_name)!!.setText("SPRING")
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); ShadowLooper.idleMainLooper()
        assertEquals(app.getString(R.string.account_not_logged_in), toast())
        assertFalse(VipManager.isVip())
        assertEquals("", MMKVConstants.proType)
        assertEquals(app.getString(R.string.pro_upgrade_now), sheet.findViewById<TextView>(R.id.pro_buy)!!.text.toString())
    }

    @Test fun alipayPurchaseNeedsSignIn() {
        // Locale.CHINA hides the monthly card and prices the single in-app item in ¥ from
        // MMKVConstants.myVersion.ProInApp.
        Locale.setDefault(Locale.CHINA)
        val sheet = proSheet()
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.month_price_card)!!.visibility)
        assertEquals("¥ ${MMKVConstants.myVersion.ProInApp}", sheet.findViewById<TextView>(R.id.pro_single_inapp_price)!!.text.toString())
        // Buying while signed out opens the login dialog instead of a payment.
        sheet.click(R.id.pro_buy)
        val login = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(login.isShowing && login.findViewById<View>(R.id.username) != null)
        login.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        sheet.click(R.id.pro_restore)
        // Restore while signed out produces no toast, even after 500 of waiting.
        waitFor(500) { false }
        assertNull(toast())
        assertFalse(VipManager.isVip())
    }

    /** The stored promotion shows on the sheet (also on its last day) and the free trial starts once, without making a signed-out user Pro. */
    @Test fun promotionLabelAndFreeTrial() {
        // Dates are formatted in the default locale, giving a window from yesterday to tomorrow
        // around now.
        val day = java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val now = System.currentTimeMillis()
        MMKVConstants.announcementConfig = """{"version":1,"lastUpdate":"","announcements":[{"id":1,"title":"Spring sale","type":"promotion",
            "startTime":"${day.format(now - 86_400_000)}","endTime":"${day.format(now + 86_400_000)}","isActive":true}]}"""
        val sheet = proSheet()
        assertEquals(app.getString(R.string.setting_pro_intro), sheet.findViewById<TextView>(R.id.pro_title)!!.text.toString())
        assertEquals(app.getString(R.string.login_out_action), sheet.findViewById<TextView>(R.id.btn_loginout)!!.text.toString())
        val promo = sheet.findViewById<com.alravik.flowmark.ui.view.SlantedTextView>(R.id.tv_promotion)!!
        assertEquals(listOf(View.VISIBLE, "Spring sale"), listOf(promo.visibility, promo.text))
        val freeTry = sheet.findViewById<TextView>(R.id.pro_free_try)!!
        assertEquals(listOf(View.VISIBLE, app.getString(R.string.pro_free_try)), listOf(freeTry.visibility, freeTry.text.toString()))
        // Starting the trial hides its button and opens the trial window, but does not make the
        // user a VIP.
        sheet.click(R.id.pro_free_try)
        assertTrue(VipManager.hasTrialStarted() && VipManager.isWithinTrialWindow())
        assertEquals(View.GONE, freeTry.visibility)
        assertFalse(VipManager.isVip())
        // Moves the end date to today; a fresh sheet must still show the promotion, so the end day
        // counts as included.
        MMKVConstants.announcementConfig = MMKVConstants.announcementConfig.replace(day.format(now + 86_400_000), day.format(System.currentTimeMillis()))
        assertEquals("a promotion ending today still shows", View.VISIBLE, com.alravik.flowmark.ui.component.ProIntroSheetDialog(main, main).binding.tvPromotion.visibility)
        // With the config cleared and the trial already started, a new sheet hides both the
        // promotion and the free-try button.
        MMKVConstants.announcementConfig = ""
        val again = com.alravik.flowmark.ui.component.ProIntroSheetDialog(main, main).binding
        assertEquals(listOf(View.GONE, View.GONE), listOf(again.tvPromotion.visibility, again.proFreeTry.visibility))
    }
}
