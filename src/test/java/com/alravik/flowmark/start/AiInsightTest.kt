/*
 * Opens AI insight from the settings row, then drives AiInsightActivity through its gates. Without
 * a cloud config, the generate button only reports that the config is loading. With a channel
 * known but nobody signed in, it reports insufficient points, and the buy button leads to the
 * login dialog. The second test starts a local Python server on a free port and points
 * MMKVConstants.deepSeekBaseUrl at it. It checks that a finished report is saved to
 * MMKVConstants.aiReportList and that a failed connection saves nothing.
 */
package com.alravik.flowmark.start

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.AppTest
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AiReportBean
import com.alravik.flowmark.data.user.MyAppVersion
import com.alravik.flowmark.ui.ai.AiInsightActivity
import com.alravik.flowmark.ui.component.AiReportSheetDialog
import com.alravik.flowmark.ui.home.ProViewModel
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.MMKVConstants
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket
import java.net.Socket

/** AI insight from settings: the expiry switch, the config, points and login gates, saved reports, and the DeepSeek client against the stand-in server. */
class AiInsightTest : AppTest() {
    /**
     * Each call builds a new activity, so it reads MMKVConstants afresh.
     */
    private fun insight() = Robolectric.buildActivity(AiInsightActivity::class.java).setup().get()
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    @Test fun openedFromSettingsAndGated() {
        MMKVConstants.privatePolicy = true
        MMKVConstants.showLaunchGuide = false
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        a.findViewById<View>(R.id.navigation_setting)!!.performClick()
        assertTrue(waitFor { a.supportFragmentManager.findFragmentByTag(MainActivity.SETTINGS)?.view != null })
        val row = a.findViewById<View>(R.id.item_vibrator)!!
        // The row, under the id item_vibrator, is shown exactly when AppConfig.isExpired() is
        // true, and it carries the AI insight title.
        assertEquals(AppConfig.isExpired(), row.isShown)
        assertEquals(listOf(a.getString(R.string.ai_insight_title)), texts(row))
        row.performClick()
        assertEquals(AiInsightActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        // One saved report gives the adapter two items.
        MMKVConstants.aiReportList = listOf(AiReportBean("r1", "Weekly", "## Saved", 1L))
        var ai = insight()
        val rv = ai.findViewById<RecyclerView>(R.id.rv_content)!!
        assertEquals(2, rv.adapter!!.itemCount)
        ai.findViewById<View>(R.id.btn_generate_report)!!.performClick()
        assertEquals(ai.getString(R.string.ai_insight_loading_config), toast())

        // the cloud config has loaded (a channel is known) but nobody is signed in: no points
        MMKVConstants.myVersion = Gson().fromJson("""{"platform":"Android","channel":"android"}""", MyAppVersion::class.java)
        // A new activity is needed to pick up the MyAppVersion just stored.
        ai = insight()
        ai.findViewById<View>(R.id.btn_generate_report)!!.performClick()
        assertEquals(ai.getString(R.string.ai_insight_insufficient_points), toast())
        ai.findViewById<View>(R.id.btn_buy)!!.performClick(); ShadowLooper.idleMainLooper()
        val login = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(login.isShowing && login.findViewById<View>(R.id.username) != null)
    }

    @Test fun deepSeekReportStreamsAndIsSaved() {
        // Binds port 0 to get a free port number, then closes the socket so the server can take
        // the port.
        val port = ServerSocket(0).use { it.localPort }
        // The script is looked for relative to the working directory first, then one level up.
        val server = ProcessBuilder("python3", File("stubs/server/deepseek_standin.py").takeIf { it.exists() }?.path ?: "../stubs/server/deepseek_standin.py", "$port")
            .redirectErrorStream(true).start()
        try {
            // Polls for up to 10000 until a TCP connection succeeds, so the first request cannot
            // reach a closed port.
            check(waitFor(10000) { runCatching { Socket("127.0.0.1", port).close() }.isSuccess })
            MMKVConstants.deepSeekBaseUrl = "http://127.0.0.1:$port"
            val ai = insight()
            val vm = ViewModelProvider(ai)[ProViewModel::class.java]
            // Builds and shows a sheet whose data text is sent to the server; the saved content is
            // what that server returns.
            fun report(data: String) = AiReportSheetDialog(ai, "Weekly", "Summarise", data, vm, false, false, null, null).also { it.showSheet() }
            // "run run read" and "second line" make five words, with "run" the most frequent,
            // which the saved content must report.
            report("run run read\nsecond line")
            assertTrue(waitFor(10000) { MMKVConstants.aiReportList.isNotEmpty() })
            val saved = MMKVConstants.aiReportList.single()
            assertEquals("Weekly", saved.title)
            assertTrue(saved.content, saved.content.contains("Words read: 5") && saved.content.contains("Most frequent word: run"))

            // Nothing accepts connections on port 1, so the sheet must show "分析中断" and the list
            // keeps its single report.
            MMKVConstants.deepSeekBaseUrl = "http://127.0.0.1:1"
            report("anything")
            val sheet = ShadowDialog.getLatestDialog()
            assertTrue(waitFor(10000) { texts(sheet.window!!.decorView).any { "分析中断" in it } })
            assertEquals(1, MMKVConstants.aiReportList.size)
        } finally {
            // Runs even when an assert fails, so the Python process does not outlive the test.
            server.destroy()
        }
    }

}
