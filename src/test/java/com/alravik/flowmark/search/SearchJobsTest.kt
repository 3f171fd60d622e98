/*
 * Runs user flows end to end under Robolectric: search with its history, checking in, starting a
 * timer and deleting from search results, the on-this-day page with its VIP-gated random pick, the
 * annual report, image sharing, and exports. Helpers insert habits and records straight through
 * the DAO and drive activities through their views, menus and dialogs. Results are polled from
 * adapters or the database, because the work finishes later. The annual report page's own script
 * runs in a Node process fed with the JavaScript the activity evaluated, and saved images go
 * through a registered content provider that writes files into the cache dir.
 */
package com.alravik.flowmark.search

import android.app.Activity
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.AppTest
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.service.TimerService
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.activity.SearchActivity
import com.alravik.flowmark.ui.activity.TodayHistoryActivity
import com.alravik.flowmark.ui.activity.YearSummaryActivity
import com.alravik.flowmark.ui.analysis.HabitAnalysisActivity
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.SearchHistory
import com.alravik.flowmark.util.VipManager
import com.google.android.material.search.SearchView
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Test stand-in for the device's media store (the gallery): inserted images become files under the app's cache dir. */
class MediaStoreStandIn : ContentProvider() {
    /**
     * Display names are kept in insert order; a row's id is its position plus one.
     */
    private val names = mutableListOf<String>()
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // A missing display name falls back to image plus the current count.
        names += values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) ?: "image${names.size}"
        return ContentUris.withAppendedId(uri, names.size.toLong())
    }
    /**
     * Maps the id back to its name and opens cacheDir/gallery-<name>, creating the file first, so
     * a save can be checked as a file.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(context!!.cacheDir, "gallery-" + names[ContentUris.parseId(uri).toInt() - 1]).apply { createNewFile() }, ParcelFileDescriptor.parseMode(mode))
    /**
     * update, query and delete do nothing beyond these fixed return values.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 1
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun getType(uri: Uri) = "image/*"
}

/** Search, on this day, the annual report, sharing and exports, as a user runs them. */
class SearchJobsTest : AppTest() {
    private val dao get() = db.checkInDao()
    private fun checkIns() = runBlocking { dao.getAllCheckIns() }

    /**
     * Inserts the habit, then reads it back by name to get the generated habitId; if names repeat,
     * the first match wins.
     */
    private fun habit(name: String, timer: Boolean = false, speed: Boolean = false) = runBlocking {
        dao.insertHabit(HabitBean(groupId = AppConfig.allGroupId, createTime = 1L, showType = AppConfig.modeA, habitName = name, habitColor = "#33AA55",
            timerEnabled = timer, speedMode = speed))
        dao.getAllHabits().first { it.habitName == name }
    }

    /**
     * Returns the new record's id; a tag becomes a one-item list with id 3.
     */
    private fun checkIn(h: HabitBean, time: Long, note: String? = null, tag: String? = null) = runBlocking {
        dao.insertRecordReturnId(CheckInItemBean(habitId = h.habitId, checkTimeStamp = time, checkDayOfMonth = DateUtils.toDayTransfer(time),
            checkNote = note, selectTag = tag?.let { listOf(TagBean(id = 3, name = it)) }))
    }


    private fun search(q: String) = Robolectric.buildActivity(SearchActivity::class.java).setup().get().also { it.query(q) }

    /**
     * Types into the search view's field and fires the IME search action, then waits until the
     * query heads the history, so later assertions see finished results.
     */
    private fun SearchActivity.query(q: String) {
        val edit = requireViewById<SearchView>(R.id.open_search_view).editText
        edit.setText(q)
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(waitFor { mHistoryAdapter.items.firstOrNull() == q })
    }

    /**
     * Presses the positive button of the most recently shown dialog, which must be an AlertDialog.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /**
     * Finds the first results row whose texts contain the name and returns its check-in area.
     */
    private fun resultRow(act: SearchActivity, name: String) =
        rows(act.requireViewById(R.id.rv_day)).first { texts(it).contains(name) }.requireViewById<View>(R.id.fl_check)

    @Test fun searchFindsHabitsAndRecordsByNoteAndTagAndKeepsHistory() {
        val park = habit("Park run")
        val gym = habit("Gym")
        checkIn(park, 1_000L, note = "sunny PARK loop")
        checkIn(gym, 3 * 86_400_000L, tag = "parkour")
        checkIn(gym, 3_000L, note = "bench")
        val act = search("park")
        // Matching ignores case; only Park run is found, not Gym, even though one of Gym's records
        // carries the tag parkour.
        assertEquals(listOf("Park run"), act.mHabitSearchAdapter.items.map { it.habitName })
        // Records match by note or by tag name and are listed newest first; the bench record is
        // left out.
        assertEquals(listOf(3 * 86_400_000L, 1_000L), act.mAdapter.items.map { it.checkInItem.checkTimeStamp })
        // Scrolls to position 3 and lays the list out 1 px tall, after which the date header is
        // expected to show the older record's date.
        act.requireViewById<RecyclerView>(R.id.rv_day).run { scrollToPosition(3); measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1) }
        assertEquals(DateUtils.formatDate(1_000L), act.requireViewById<TextView>(R.id.tv_title_date).text.toString())
        act.query("bench")
        // The history lists the newest query first.
        assertEquals(listOf("bench", "park"), SearchHistory.getSearchHistory().take(2))
        // Tapping a history entry runs that search again.
        rows(act.requireViewById(R.id.rv_history)).first { texts(it).contains("bench") }.performClick()
        assertTrue(waitFor { act.mAdapter.items.map { it.checkInItem.checkNote } == listOf("bench") })
    }

    @Test fun checkInFromResults() {
        val h = habit("Push ups", speed = true)
        val act = search("push")
        // For a habit in speed mode, a tap on the check area is expected to add exactly one
        // record.
        resultRow(act, "Push ups").performClick()
        assertTrue(waitFor { checkIns().count { it.habitId == h.habitId } == 1 })
    }

    @Test fun startTimerFromResults() {
        habit("Focus", timer = true)
        MMKVConstants.showFloatTip = false
        val timer = Intent(app, TimerService::class.java)
        // Any bind to TimerService gets the binder of a service instance created here.
        shadowOf(app).setComponentNameAndServiceForBindService(timer.component, Robolectric.buildService(TimerService::class.java, timer).create().get().onBind(timer))
        val act = search("focus")
        resultRow(act, "Focus").performClick()
        // Runs posted main-thread work so the start request is issued.
        ShadowLooper.idleMainLooper()
        assertEquals(TimerService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test fun deleteLatestFromResults() {
        val h = habit("Stretch")
        checkIn(h, 1_000L)
        val latest = checkIn(h, 2_000L)
        val act = search("stretch")
        // A long press asks for confirmation; after confirming, the newer record (time 2000) is
        // expected to be gone and the older one kept.
        resultRow(act, "Stretch").performLongClick()
        confirm()
        assertTrue(waitFor { checkIns().size == 1 })
        assertTrue(checkIns().none { it.checkId == latest })
    }

    @Test fun onThisDayShowsEarlierYearsAndGatesTheRandomDay() {
        val h = habit("Journal")
        val lastYear = Calendar.getInstance().apply { add(Calendar.YEAR, -1) }.timeInMillis
        // Same date one year back; the record from 40 days earlier must not show.
        checkIn(h, lastYear, note = "a year ago")
        checkIn(h, lastYear - 40 * 86_400_000L, note = "other day")
        val act = Robolectric.buildActivity(TodayHistoryActivity::class.java).setup().get()
        assertTrue(waitFor { act.mAdapter.items.map { it.checkInItem.checkNote } == listOf("a year ago") })
        // Without VIP status the random-day item opens a dialog and leaves the list as it was.
        shadowOf(act).clickMenuItem(R.id.menu_today_random)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(1, act.mAdapter.items.size)
        // With VIP status cached, the random day shows one record from either date.
        VipManager.cachedVipStatus = true
        shadowOf(act).clickMenuItem(R.id.menu_today_random)
        assertTrue(waitFor { act.mAdapter.items.size == 1 && act.mAdapter.items[0].checkInItem.checkNote in listOf("a year ago", "other day") })
    }

    /** Runs the page's own script under Node (Robolectric's WebView runs no JavaScript) with what the activity evaluated, then taps Copy and Save poster. */
    private fun runPage(evaluated: String): JSONObject {
        val html = app.assets.open("web/year_summary.html").bufferedReader().readText()
        // node must be on the PATH; stderr is merged into stdout, so a script error breaks the
        // JSON parse below.
        val node = ProcessBuilder("node").redirectErrorStream(true).start()
        // The shim gives each element id one cached object whose canvas context measures 14 px per
        // character and records fillText; copyText calls are collected and savePosterImage is
        // ignored. The page script runs first, then the evaluated call, then copy() and save(),
        // and the rows, the first copied text and the drawn texts are printed as JSON.
        node.outputStream.bufferedWriter().use { it.write("""var window = globalThis, el = {}, copied = [], drawn = [], FlowMarkApp = { copyText: function (t) { copied.push(t); }, savePosterImage: function () {} };
            var document = { getElementById: function (id) { return el[id] = el[id] || { width: 720, toDataURL: function () { return ''; }, getContext: function () { return {
                measureText: function (t) { return { width: t.length * 14 }; }, fillRect: function () {}, fillText: function (t) { drawn.push(t); } }; } }; } };
            ${html.substringAfter("<script>").substringBefore("</script>")}
            $evaluated
            copy(); save(); console.log(JSON.stringify({ rows: el.rows.innerHTML, copied: copied[0], poster: drawn }));""") }
        // The use block has closed stdin, so node has the whole script; its output is read to the
        // end.
        return JSONObject(node.inputStream.bufferedReader().readText())
    }

    @Test fun annualReportRendersTheYearAndCopiesSavesAndSharesThePoster() {
        // MediaStore inserts now reach MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        val h = habit("Walk")
        // Calendar months start at 0, so these are March 3 and 4, 2025, at 9:00.
        checkIn(h, Calendar.getInstance().apply { set(2025, 2, 3, 9, 0) }.timeInMillis, tag = "Coffee")
        checkIn(h, Calendar.getInstance().apply { set(2025, 2, 4, 9, 0) }.timeInMillis)
        val focus = Calendar.getInstance().apply { set(2025, 4, 6, 20, 0) }.timeInMillis
        // A 90-minute timed record on May 6 feeds the longest-focus row: 90 / 60 = 1.5 hours.
        runBlocking { dao.insertRecordReturnId(CheckInItemBean(habitId = h.habitId, checkTimeStamp = focus, checkDayOfMonth = DateUtils.toDayTransfer(focus),
            startTime = focus, endTime = focus + 90 * 60_000L)) }
        val act = Robolectric.buildActivity(YearSummaryActivity::class.java, Intent(app, YearSummaryActivity::class.java).putExtra("extra_year", 2025)).setup().get()
        val web = act.requireViewById<WebView>(R.id.web_view)
        assertEquals("file:///android_asset/web/year_summary.html", shadowOf(web).lastLoadedUrl)
        assertTrue(app.assets.open("web/year_summary.html").bufferedReader().readText().contains("renderSummary"))
        // The shadow WebView loads nothing, so the page-finished callback is called by hand to
        // make the activity evaluate its render call.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertTrue(waitFor { shadowOf(web).lastEvaluatedJavascript?.contains("renderSummary(") == true })
        // The argument between renderSummary( and the last ); is parsed as JSON.
        val payload = JSONObject(shadowOf(web).lastEvaluatedJavascript.substringAfter("renderSummary(").substringBeforeLast(");"))
        assertEquals(2025, payload.getInt("year"))
        // There are three records in 2025: two in March and one in May.
        assertEquals(3, payload.getInt("totalTimes"))
        assertEquals("Walk", payload.getString("topHabitName"))
        val shown = runPage(shadowOf(web).lastEvaluatedJavascript)
        // Each row is a label span followed by a value span, and the pairs become a map.
        val rows = Regex("<span>(.*?)</span><span class=\"v\">(.*?)</span>").findAll(shown.getString("rows")).associate { it.groupValues[1] to it.groupValues[2] }
        assertEquals("1%", rows["Completion rate"])
        assertEquals("🏷️ Coffee 1 次", rows["Top tag 1"])
        assertEquals(listOf("2", "0", "1"), listOf("Mar", "Apr", "May").map { rows["$it check-ins"] })
        assertEquals("2025-03-03, 2025-03-04, 2025-05-06", rows["Active dates"])
        assertEquals("上午 08:00 - 10:00", rows["Busiest hours"])
        assertEquals("1.5 小时 (05.06)", rows["Longest focus"])
        val copied = shown.getString("copied")
        // Every row appears in the copied text as a "label: value" line.
        assertTrue(rows.all { (k, v) -> copied.lines().contains("$k: $v") })
        assertTrue(shown.getJSONArray("poster").toString().contains("Longest focus: 1.5 小时 (05.06)"))
        // The JavaScript interface object is called directly, as the page would call it.
        val page = shadowOf(web).getJavascriptInterface("FlowMarkApp") as YearSummaryActivity.WebAppInterface
        page.copyText(copied)
        assertEquals(copied, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        // A real 8×8 JPEG goes into a base64 data URL, so saving has real bytes to decode.
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        page.savePosterImage("data:image/jpeg;base64," + Base64.encodeToString(jpeg, Base64.NO_WRAP))
        // The display name given at insert sets the file name that MediaStoreStandIn writes.
        val saved = File(app.cacheDir, "gallery-FlowMark_2025_Share.jpg")
        assertTrue(waitFor { saved.length() > 0 })
        page.sharePoster()
        assertTrue(waitFor { shadowOf(act).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER })
        val shared = shadowOf(act).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared stream must point into the media store's external images.
        assertTrue(shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()))
    }

    /** FileProvider keeps its roots in a static cache; each test has its own cache dir. */
    private fun freshFileProvider() = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }

    /**
     * Waits for the share chooser, then expects exactly one file under
     * externalCacheDir/screenshots whose bytes 1–3 read PNG, as in the PNG signature.
     */
    private fun sharedImage(act: Activity): File {
        assertTrue(waitFor { shadowOf(act).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER })
        val png = File(app.externalCacheDir, "screenshots").listFiles()!!.single()
        assertTrue(png.length() > 0 && png.readBytes().copyOfRange(1, 4).decodeToString() == "PNG")
        return png
    }

    @Test fun shareTodaysRecordAsAReceiptImage() {
        freshFileProvider()
        checkIn(habit("Tea"), System.currentTimeMillis())
        val act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // Long-pressing the home tab opens a dialog that holds the share button.
        act.requireViewById<View>(R.id.navigation_home).performLongClick()
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_share) != null })
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btn_share).performClick()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Chooses the second entry of the list dialog that the share button opens.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        sharedImage(act)
    }

    /**
     * Opens the analysis page for a habit, with an int extra of 1 and an empty parcelable list.
     */
    private fun analysis(h: HabitBean) = Robolectric.buildActivity(HabitAnalysisActivity::class.java,
        Intent(app, HabitAnalysisActivity::class.java).putExtra(AppConfig.activityFragTag, h).putExtra(AppConfig.intFragTag, 1)
            .putParcelableArrayListExtra(AppConfig.activity2FragTag, ArrayList<android.os.Parcelable>())).setup().get()

    @Test fun shareAMonthCardAsAnImage() {
        freshFileProvider()
        val h = habit("Swim")
        checkIn(h, System.currentTimeMillis())
        val act = analysis(h)
        shadowOf(act).clickMenuItem(R.id.menu_analy_share)
        // Advances the main looper by 200 ms, then fires the month card's pre-draw listeners by
        // hand before the image is checked.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)
        act.binding.cardMonth.viewTreeObserver.dispatchOnPreDraw()
        sharedImage(act)
    }

    /** Only the gate: Robolectric's PdfDocument has no native document, so the report itself can't be written on this host. */
    @Test fun exportAPdfReportStopsAtTheProGate() {
        val act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        act.requireViewById<View>(R.id.navigation_setting).performClick()
        ShadowLooper.idleMainLooper()
        // In the export dialog, item 3 is checked and confirmed.
        act.requireViewById<View>(R.id.item_data_export).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).apply { listView.setItemChecked(3, true) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // Without VIP status the flow is expected to stop at a bottom sheet.
        assertTrue(ShadowDialog.getLatestDialog() is com.google.android.material.bottomsheet.BottomSheetDialog)
        // Drains every started activity; none may be a create-document request.
        assertTrue(generateSequence { shadowOf(act).nextStartedActivity }.none { it.action == Intent.ACTION_CREATE_DOCUMENT })
    }

    @Test fun exportAHabitAsATemplateThatTheImportReadsBack() {
        val h = habit("Floss")
        val act = analysis(h)
        shadowOf(act).clickMenuItem(R.id.menu_export_template)
        // The export asks for a save location through a create-document request for a result.
        val pick = shadowOf(act).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.intent.action)
        // The suggested title becomes a file in the cache dir, returned as the picked location.
        val out = Uri.fromFile(File(app.cacheDir, pick.intent.getStringExtra(Intent.EXTRA_TITLE)!!))
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(out))
        assertTrue(waitFor { File(out.path!!).length() > 0 })
        assertEquals("Floss", JSONObject(File(out.path!!).readText()).getString("habitName"))
        // Imports the written file; a second Floss habit shows that it was read back.
        MainViewModel(app).importToZip(app, out)
        assertTrue(waitFor { runBlocking { dao.getAllHabits() }.count { it.habitName == "Floss" } == 2 })
    }
}
