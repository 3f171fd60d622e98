/*
 * Drives the check-in sheet under Robolectric and checks the numbers it derives. Each test builds
 * a habit with habit() and opens a CheckInSheetDialog on a newly set-up MainActivity through
 * sheet(). It then types into or taps the sheet's views and reads back the value field, the picked
 * times or the selected tags. A few tests call the helpers directly instead: the UIString sums,
 * createCheckInItems and TimerService.computeSessionWindow. The main looper is idled after the
 * sheet is shown and after clicks, so posted work has run before the assertions. The date test
 * swaps the default time zone and restores it in finally, because local() and day() read the
 * system zone.
 */
package com.alravik.flowmark.checkin

import androidx.lifecycle.ViewModelProvider
import com.alravik.flowmark.AppTest
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.SubTagBean
import com.alravik.flowmark.model.ui.ImagePreview
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.service.TimerService
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.component.CheckInDateSelectedCallback
import com.alravik.flowmark.ui.component.CheckInSheetDialog
import com.alravik.flowmark.ui.component.EndTimePickedCallback
import com.alravik.flowmark.ui.component.StartTimePickedCallback
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.createCheckInItems
import com.zhengsr.tablib.view.flow.LabelFlowLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.TimeZone

/** The rules the check-in jobs rest on: value sums, picked days, timer windows, the free-user tag limit. */
class CheckInRulesTest : AppTest() {
    /**
     * A getter, so each bare read of idle runs the main looper until it has no due tasks; tests
     * write it as a statement after an action.
     */
    private val idle get() = ShadowLooper.idleMainLooper()

    /**
     * Every habit gets id 1 in the all group with mode A; a null unit gives a habit with no unit.
     */
    private fun habit(unit: String?, timer: Boolean = false, tags: List<TagBean>? = null) =
        HabitBean(habitId = 1, groupId = AppConfig.allGroupId, createTime = 0, showType = AppConfig.modeA, habitName = "H",
            habitColor = "#3357FF", checkUnit = unit, timerEnabled = timer, habitTag = tags)

    /**
     * Each call sets up a fresh MainActivity and MainViewModel, so sheets never share state. A
     * null start makes the check time now. The range is set before showSheet, and
     * timerSessionAcrossMidnight relies on the value field already being filled from it when the
     * sheet opens.
     */
    private fun sheet(h: HabitBean, start: Long? = null, end: Long? = null, item: CheckInItemBean? = null, pick: ((Boolean) -> Unit)? = null): CheckInSheetDialog {
        val act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val vm = ViewModelProvider(act)[MainViewModel::class.java]
        return CheckInSheetDialog(act, act.supportFragmentManager, h, item, start ?: System.currentTimeMillis(), vm, false, pick)
            .apply { setTimeRange(start, end); showSheet(); idle }
    }

    /**
     * Parses an ISO local date-time in the current default zone, so the result moves with
     * TimeZone.setDefault; in Los Angeles, 2026-03-01T08:15 is 16:15 UTC (offset -8).
     */
    private fun local(s: String) = LocalDateTime.parse(s).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    /**
     * Inverse of local(): gives the calendar day of an epoch-millisecond instant in the default
     * zone.
     */
    private fun day(t: Long) = java.time.Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()).toLocalDate()

    @Test fun valueSums() {
        // The expected sum skips null and "x", trims " 0.25 " and adds the base: 1.5 + 2 + 0.25 =
        // 3.75.
        assertEquals("3.75", UIString.sumValuesWithBase("1.5", listOf("2", null, "x", " 0.25 ")))
        // As doubles, 0.1 + 0.2 is 0.30000000000000004, so "0.3" holds only if the sum is rounded
        // or done in decimal.
        assertEquals("0.3", UIString.sumValues(listOf("0.1", "0.2")))
        // Both plain tags share the habit's unit km, so the sum button may add them.
        val s = sheet(habit("km", tags = listOf(TagBean(id = 1, name = "a", type = 0, unit = "km"), TagBean(id = 2, name = "b", type = 0, unit = "km"))))
        val flow = s.binding.lableTags
        // Values go into each tag chip's own value field, in chip order.
        listOf("1.2", "2.3").forEachIndexed { i, v -> flow.getChildAt(i).findViewById<android.widget.EditText>(R.id.et_tag_value)!!.setText(v) }
        // The sum icon should write 1.2 + 2.3 = 3.5 into the main value field.
        s.binding.ivTagsSum.performClick()
        assertEquals("3.5", s.binding.etValue.text.toString())
    }

    @Test fun datePickersKeepThePickedDay() {
        val tz = TimeZone.getDefault()
        // In Los Angeles, UTC midnight of a picked day is the previous local evening:
        // 2026-03-10T00:00Z is 17:00 on March 9 (PDT). A callback that took the local day of the
        // raw millis would therefore land a day early.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"))
        try {
            val picked = LocalDate.of(2026, 3, 10)
            // The pickers hand the chosen day over as UTC-midnight millis.
            val utcMidnight = picked.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
            val s = sheet(habit("min", timer = true), local("2026-03-01T08:15:00"), local("2026-03-01T09:00:00"))
            // Only the day may change: the start keeps 08:15 and moves to March 10, although the
            // offset goes from -8 to -7 across the daylight-saving start in between.
            StartTimePickedCallback(s, s.binding)(utcMidnight)
            // The end picker is given March 11 and must keep its 09:00.
            EndTimePickedCallback(s, s.binding)(utcMidnight + 86_400_000L)
            assertEquals(local("2026-03-10T08:15:00"), s.getStartTime())
            assertEquals(local("2026-03-11T09:00:00"), s.getEndTime())
            // The check-in date callback gets the same UTC-midnight value and must land on local
            // March 10.
            CheckInDateSelectedCallback(s)(utcMidnight)
            assertEquals(picked, day(s.checkTime))
            // A range from 21:00 on March 30 to 08:00 on April 2 should yield one item for each
            // local day it touches, across the month end: 30, 31, 1, 2.
            val batch = createCheckInItems(habit(null), 1f, null, null, local("2026-03-30T21:00:00"), local("2026-04-02T08:00:00"))
            assertEquals(listOf(30, 31, 1, 2), batch.map { day(it.checkTimeStamp).dayOfMonth })
        } finally { TimeZone.setDefault(tz) }
    }

    @Test fun timerSessionAcrossMidnight() {
        val start = local("2026-05-04T23:30:00")
        // Elapsed time counts seconds here (75 * 60), so a 23:30 start ends at 00:45 on the next
        // day.
        val (s, e) = TimerService.computeSessionWindow(TimerService.TimerState(elapsedTime = 75 * 60, sessionStartTime = start))
        assertEquals(local("2026-05-05T00:45:00"), e)
        val sheet = sheet(habit("min", timer = true), s, e)
        // For a min habit the value is the session length in minutes.
        assertEquals("75", sheet.binding.etValue.text.toString())
        // The check day follows the session start, not the end after midnight.
        assertEquals(DateUtils.toDayTransfer(start), DateUtils.toDayTransfer(sheet.checkTime))
        // The same window in an hours habit gives 75 / 60 = 1.25.
        assertEquals("1.25", sheet(habit("hours", timer = true), s, e).binding.etValue.text.toString())
    }

    @Test fun subTagValuesAreRestoredAndSummedOnlyInTheHabitsUnit() {
        // The tag's sub-tags are run and walk, and its unit is km.
        val legs = TagBean(id = 7, name = "legs", type = 7, unit = "km", color = "#FF5733", subTags = mutableListOf(SubTagBean(id = 71, name = "run"), SubTagBean(id = 72, name = "walk")))
        val now = System.currentTimeMillis()
        // The saved copy of the tag holds only run = 1.5, so walk must come back empty, taken from
        // the habit's own tag definition.
        val saved = CheckInItemBean(habitId = 1, checkTimeStamp = now, checkDayOfMonth = DateUtils.toDayTransfer(now), checkValue = 1f,
            selectTag = listOf(legs.copy(subTags = mutableListOf(SubTagBean(id = 71, name = "run", value = "1.5")))))
        // The loop runs once where the habit's unit matches the tag's km and once where it does
        // not.
        for (unit in listOf("km", "min")) {
            val s = sheet(habit(unit, tags = listOf(legs)), item = saved)
            val row = s.binding.linearMultipleTags.getChildAt(0)
            val field = { i: Int -> row.findViewById<LabelFlowLayout>(R.id.flow_tags_sub)!!.getChildAt(i).findViewById<EditText>(R.id.et_tag_value)!! }
            // The saved 1.5 is restored into the first sub-tag field.
            assertEquals("1.5", field(0).text.toString())
            field(1).setText("2")
            row.findViewById<View>(R.id.iv_tags_sum)!!.performClick()
            // With km, the sum adds 1.5 + 2 to the 1.0 already in the field, giving 4.5. With min,
            // summing is refused and the field keeps the saved 1.0.
            assertEquals(if (unit == "km") "4.5" else "1.0", s.binding.etValue.text.toString())
            // Both sub-tag values are kept in the selection for either unit, so typed values
            // survive a refused sum.
            assertEquals(listOf("run" to "1.5", "walk" to "2"), s.selectedTags.single().subTags.map { it.name to it.value })
        }
        // The min pass runs last, so the latest toast is the refusal tip it raised.
        assertEquals(app.getString(R.string.tag_sum_tip), ShadowToast.getTextOfLatestToast())
    }

    @Test fun savedValuesOfTagsWithoutIdStayOnTheirOwnTags() {
        // Both tags have id 0, so matching saved values by id alone would mix them up; each tag
        // must keep its own value.
        val tags = listOf(TagBean(id = 0, name = "a", type = 0, unit = "km"), TagBean(id = 0, name = "b", type = 0, unit = "km"))
        val now = System.currentTimeMillis()
        val saved = CheckInItemBean(habitId = 1, checkTimeStamp = now, checkDayOfMonth = DateUtils.toDayTransfer(now), checkValue = 1f,
            selectTag = tags.mapIndexed { i, t -> t.copy(value = "${i + 1}") })
        val s = sheet(habit("km", tags = tags), item = saved)
        assertEquals(listOf("a" to "1", "b" to "2"), s.selectedTags.map { it.name to it.value })
    }

    @Test fun freeUserPhotoLimit() {
        var picks = 0
        // The callback counts how often the sheet asks to pick a photo.
        val s = sheet(habit(null), pick = { picks++ })
        // The first preview row acts as the add button.
        val add = { rows(s.binding.rvPreviewList).first().performClick(); idle }
        add()
        assertEquals(1, picks)
        // Posting one preview to the view model's live data makes the list show three rows.
        s.getViewModel()!!.imagePreviewsLive.value = mutableListOf(ImagePreview(Uri.parse("file:///p.jpg"), 0))
        assertTrue(waitFor { s.binding.rvPreviewList.adapter!!.itemCount == 3 })
        // With one photo attached, a free user's second add is refused: the callback is not called
        // and the pro toast shows.
        add()
        assertEquals(1, picks)
        assertEquals(s.context.getString(R.string.pro_free_done_dialog), ShadowToast.getTextOfLatestToast())
    }

    @Test fun freeUserTagLimit() {
        val tags = (1..5L).map { TagBean(id = it, name = "t$it", type = 0, color = "#FF5733") }
        val s = sheet(habit(null, tags = tags))
        val flow: LabelFlowLayout = s.binding.lableTags
        (0 until 5).forEach { flow.getChildAt(it).performClick() }
        assertEquals(5, s.selectedTags.size)
        // The save is refused: the toast shows, the sheet stays open and no check-in is written.
        s.binding.btnSave.performClick(); idle
        assertEquals(s.context.getString(R.string.pro_free_done_dialog), ShadowToast.getTextOfLatestToast())
        assertTrue(s.bottomSheet.isShowing)
        assertTrue(runBlocking { db.checkInDao().getAllCheckIns() }.isEmpty())
    }
}
