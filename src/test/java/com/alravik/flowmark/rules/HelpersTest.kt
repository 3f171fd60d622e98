/*
 * Checks UIString number, unit and progress helpers, HabitManager tag-unit rules, templates and
 * habit export and import, and the image copy, cleanup and zip extraction in ImageStorageUtil.
 * Goal progress is computed from checkInDayData set directly on a habit, so no database is needed
 * for those cases. Exported habits are read back and inserted through the DAO to show they are
 * usable rows. Image tests use the app's external files folder, and the cleanup step consults
 * stored check-ins to decide which files stay.
 */
package com.alravik.flowmark.rules

import android.net.Uri
import com.alravik.flowmark.AppTest
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.model.ui.HabitTemplateItem
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppConfig.IdConstants
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HabitManager
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.UIString
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.math.BigDecimal
import java.util.Calendar
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

class HelpersTest : AppTest() {
    /**
     * Every helper habit is named Swim, with an optional check unit and number tags.
     */
    private fun habit(unit: String? = null, vararg tags: TagBean) = HabitBean(groupId = AppConfig.allGroupId, createTime = 1, showType = AppConfig.modeA,
        habitName = "Swim", habitColor = "#2288FF", checkUnit = unit, habitTag = tags.toList())

    @Test
    fun numbersUnitsAndProgress() {
        assertEquals(listOf("3", "2.5", "2.25"), listOf(3f, 2.5f, 2.25f).map { UIString.formatFloat(it) })
        // 1.005 rounds up to 1.01, trailing zeros are stripped, 1E+2 prints as 100, and 0.00
        // prints as 0.
        assertEquals(listOf("1.01", "2.5", "100", "0"), listOf("1.005", "2.50", "1E+2", "0.00").map { UIString.formatDecimal(BigDecimal(it)) })
        // 1.5+2+0.25 gives 3.75. The null and non-numeric entries are skipped, and surrounding
        // spaces are trimmed.
        assertEquals("3.75", UIString.sumValuesWithBase("1.5", listOf("2", null, "x", " 0.25 ")))
        // Unit matching ignores case and surrounding spaces and accepts one trailing dot, but not
        // two.
        assertTrue(UIString.isHourUnit(" Hrs. ") && UIString.isMinuteUnit("分钟") && !UIString.isMinuteUnit("min.."))
        // Going from 80 toward 70, the current value 74 is (80-74)/(80-70) = 0.6 of the way.
        assertEquals(0.6f, UIString.calculateProgressRatio(80f, 70f, 74f), 1e-4f)
        // When start equals target and the value is already past it, the ratio is 1; a null start
        // gives 0.
        assertEquals(1f, UIString.calculateProgressRatio(70f, 70f, 69f), 0f)
        assertEquals(0f, UIString.calculateProgressRatio(null, 70f, 60f), 0f)
        // An interval of 2 in unit 1 is 7,200,000 ms, two hours. In unit 3, one step from 1
        // February 2024 is the 29 days of that leap month.
        assertEquals(7_200_000L, UIString.computeReminderIntervalMillis(2, 1, 0))
        assertEquals(29L * 86_400_000, UIString.computeReminderIntervalMillis(1, 3, at(2024, 2, 1, 0)))
        val last = System.currentTimeMillis() - 20 * 86_400_000L
        val month = Calendar.getInstance().apply { timeInMillis = last; add(Calendar.MONTH, 1) }.timeInMillis - last
        val reminded = habit().apply { remindEnable = true; remindInterval = 1; remindUnit = 3; lastCheckTime = last }
        // The percentage is the elapsed 20 days over one calendar month from the last check, times
        // 100, truncated to an int.
        assertEquals((20 * 86_400_000L * 100 / month).toInt(), UIString.getReminderProgressPercent(reminded))
        val h = habit().apply { goalCycleType = IdConstants.styleD; goalType = IdConstants.styleA; goalValueFloat = 4f }
        assertEquals(3, UIString.getRepeatCount(h))
        val today = DateUtils.toDayTransfer()
        val rec = { v: Float? -> CheckInItemBean(habitId = 1, checkTimeStamp = System.currentTimeMillis(), checkDayOfMonth = today, checkValue = v) }
        // today%28+1 always differs from today, so one record sits on another day; only today's
        // two records count, giving 2 of 4, 50%.
        h.checkInDayData = listOf(CheckInDayData(today, 0, mutableListOf(rec(null), rec(null))), CheckInDayData(today % 28 + 1, 0, mutableListOf(rec(null))))
        assertEquals(2f to 50, UIString.computeProgress(h))
        h.goalType = IdConstants.styleC; h.goalCycleType = IdConstants.styleF; h.goalValueFloat = 5f; h.showType = AppConfig.modeC
        h.checkInDayData = listOf(CheckInDayData(1, 0, mutableListOf(rec(3f))), CheckInDayData(2, 0, mutableListOf(rec(4.5f), rec(null))))
        // The values 3 and 4.5 across both days sum to 7.5 (the null is skipped), which is 150% of
        // 5 with no cap.
        assertEquals(7.5f to 150, UIString.computeProgress(h))
        val (ms, me, days) = UIString.getTimeRangeForCycle(IdConstants.styleF, null, null)
        val (y, m) = DateUtils.getYearMonth()
        assertEquals(DateUtils.getMonthRange(y, m), ms to me)
        // The day count excludes the grid's zero padding cells.
        assertEquals(DateUtils.getDaysOfMonth(y, m, true).count { it > 0 }, days)
        // For styleG the given bounds are returned as they are, and 1 to 10 January counts 10 days
        // inclusive.
        assertEquals(Triple(at(2024, 1, 1), at(2024, 1, 10), 10), UIString.getTimeRangeForCycle(IdConstants.styleG, at(2024, 1, 1), at(2024, 1, 10)))
    }

    @Test
    fun habitTemplatesAndTagUnits() = runBlocking {
        val km = TagBean(id = 1, name = "dist", unit = "km", type = TagBean.TYPE_NUMBER)
        val min = TagBean(id = 2, name = "time", unit = "min", type = TagBean.TYPE_NUMBER)
        // Number tags that share the unit km can be summed, whether the habit has no unit or the
        // same unit.
        assertTrue(HabitManager.isSumByValue(habit(null, km, km.copy(id = 3))) && HabitManager.canSumTags(habit("km", km)))
        assertFalse(HabitManager.isSumByValue(habit("km", km, min)) || HabitManager.canSumTags(habit("km", km, min)))
        // Only the tag whose unit differs from the habit's unit is named in the warning.
        assertEquals("\n\n⚠ time: min ≠ km", HabitManager.buildUnitMismatchWarning(habit("km", km, min)))
        // Without a habit unit there is nothing to compare against, so no warning is produced.
        assertNull(HabitManager.buildUnitMismatchWarning(habit(null, km, min)))
        val items = HabitManager.getTemplateItems(app)
        assertTrue(items.first() is HabitTemplateItem.Title)
        assertTrue(items.filterIsInstance<HabitTemplateItem.Habit>().all { it.habitBean.habitName.isNotBlank() && it.habitBean.habitColor.startsWith("#") })

        val file = File(app.cacheDir, "swim.json")
        val source = habit("km", km).apply { habitId = 42; lastCheckTime = 5; goalValueFloat = 3.5f; reminderDays = listOf(1, 5) }
        assertTrue(HabitManager.exportHabit(app, source, Uri.fromFile(file)))
        val back = HabitManager.readTemplate(app, Uri.fromFile(file))!!
        // The round trip resets habitId to 0 and lastCheckTime to null, and keeps the name, unit,
        // goal, reminder days and tags.
        assertEquals(listOf(0L, null, "Swim", "km", 3.5f, listOf(1, 5), "dist"),
            listOf(back.habitId, back.lastCheckTime, back.habitName, back.checkUnit, back.goalValueFloat, back.reminderDays, back.habitTag!![0].name))
        db.checkInDao().insertHabit(back)
        assertEquals("Swim", db.checkInDao().getAllHabits().single().habitName)
        // JSON without the habit fields is rejected, giving null.
        file.writeText("{\"groupId\":1}")
        assertNull(HabitManager.readTemplate(app, Uri.fromFile(file)))
    }

    @Test
    fun imagePathRules() = runBlocking {
        // The colon in the source name must be rewritten when the image is stored.
        val src = File(app.cacheDir, "photo:7.jpg").apply { writeBytes(ByteArray(10)) }
        // The content URI cannot be opened, so only one image is saved.
        val saved = ImageStorageUtil.saveImagesInBatch(app, listOf(Uri.fromFile(src), Uri.parse("content://none/1")))
        assertEquals(1, saved.size)
        val local = File(saved[0])
        assertEquals(File(app.getExternalFilesDir(null), "flowmark_images"), local.parentFile)
        assertEquals(listOf(local.name), local.parentFile!!.list()!!.toList())
        // The stored name gets an img_ prefix, and the colon becomes an underscore.
        assertTrue(local.name.startsWith("img_") && local.name.endsWith("photo_7.jpg"))
        // A path from another device resolves by file name into the local image folder.
        assertEquals(local, ImageStorageUtil.resolveFile(app, "/storage/other/device/flowmark_images/${local.name}"))
        assertNull(ImageStorageUtil.resolveFile(app, "/nowhere/missing.jpg"))
        val stale = File(local.parentFile, "old.jpg").apply { writeBytes(ByteArray(4)) }
        db.checkInDao().insertRecord(CheckInItemBean(habitId = 1, checkTimeStamp = 1, checkDayOfMonth = 1, imgs = listOf("/elsewhere/${local.name}")))
        // The record points at the kept image under a different folder, so matching is by name.
        // Only old.jpg is removed: 1 file, 4 bytes.
        assertEquals(1 to 4L, ImageStorageUtil.cleanUnusedImages(app, db.checkInDao()))
        assertTrue(local.isFile && !stale.exists())

        // Each of the three entries holds one byte: a name with a colon, a name that climbs out
        // with "..", and a file outside images/.
        val zip = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { z ->
                listOf("images/a:1.jpg", "images/../../evil.jpg", "data.json").forEach { z.putNextEntry(ZipEntry(it)); z.write(1); z.closeEntry() }
            }
        }.toByteArray()
        ImageStorageUtil.extractImages(app, ZipInputStream(ByteArrayInputStream(zip)))
        // The colon in the entry name becomes an underscore on extraction.
        assertTrue(File(local.parentFile, "a_1.jpg").isFile)
        // The ".." entry must not be written into the files folder or three folders above the
        // image folder.
        assertFalse(File(app.getExternalFilesDir(null), "evil.jpg").exists() || File(local.parentFile.parentFile.parentFile, "evil.jpg").exists())
    }
}
