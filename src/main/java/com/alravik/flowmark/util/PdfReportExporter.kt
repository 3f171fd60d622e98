package com.alravik.flowmark.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.text.TextPaint
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import com.alravik.flowmark.R
import com.alravik.flowmark.data.CheckInDao
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.TagBean
import java.io.OutputStream
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.roundToInt

object PdfReportExporter {

    /**
     * Opaque ARGB colors shared by every drawing routine in the renderer.
     */
    private const val colorInk = 0xFF1C1C1E.toInt()
    private const val colorMuted = 0xFF8E8E93.toInt()
    private const val colorDivider = 0xFFD1D1D6.toInt()
    private const val colorCard = 0xFFF5F5F7.toInt()
    private const val colorBorder = 0xFFEFEFF4.toInt()
    private const val colorEmpty = 0xFFEDEDF2.toInt()
    private const val colorAccent = 0xFF007AFF.toInt()
    private const val colorSubtle = 0xFF5E5CE6.toInt()
    private const val colorWhite = 0xFFFFFFFF.toInt()

    /**
     * Aggregate for one habit with at least one record in the window. dayValues holds minutes for
     * timer habits, summed checkValue for habits with a unit, and a count of records otherwise.
     * peakValue is the largest day value and activeDays is the number of distinct dates.
     */
    private class HabitSummary(
        val habit: HabitBean,
        val records: List<CheckInItemBean>,
        val dayValues: Map<LocalDate, Float>,
        val peakValue: Float,
        val activeDays: Int,
        val streak: Int,
        val totalText: String,
    )

    /**
     * startMillis and endMillis are inclusive bounds of the window. sections lists the habit
     * summaries grouped for rendering. mergedDayCounts counts records per date across all habits.
     */
    private class ReportData(
        val startDate: LocalDate,
        val endDate: LocalDate,
        val startMillis: Long,
        val endMillis: Long,
        val generatedAt: Long,
        val sections: List<Pair<CheckGroupBean?, List<HabitSummary>>>,
        val habitReports: List<HabitSummary>,
        val mergedDayCounts: Map<LocalDate, Int>,
        val totalChecks: Int,
        val checkDays: Int,
        val dayCount: Int,
    )

    /** 导出近一个月打卡记录 PDF */
    suspend fun exportPdf(context: Context, dao: CheckInDao, outputStream: OutputStream): Boolean {
        // Everything runs inside this try, including the DAO reads, so any exception from loading,
        // rendering or writing turns into false.
        return try {
            val report = buildReport(context, dao)
            val pdf = PdfDocument()
            try {
                // In the counting pass startPage never opens a real page, so every block receives
                // a null canvas but still moves y. The layout is identical in both passes, so the
                // returned pageIndex equals the page count of the drawing pass.
                val pageCount = Renderer(pdf, context, report, drawing = false, pageCount = 0).render()
                Renderer(pdf, context, report, drawing = true, pageCount = pageCount).render()
                pdf.writeTo(outputStream)
            } finally {
                pdf.close()
            }
            true
        } catch (_: Exception) {
            false
        }
    }

    private suspend fun buildReport(context: Context, dao: CheckInDao): ReportData {
        val zone = ZoneId.systemDefault()
        val today = LocalDate.now(zone)
        // The window ends today and starts the day after the same day one month earlier. For
        // example, on the 15th it starts on the 16th of the previous month. minusMonths clamps to
        // the last valid day when the earlier month is shorter.
        val startDate = today.minusMonths(1).plusDays(1)
        val startMillis = startDate.atStartOfDay(zone).toInstant().toEpochMilli()
        // One millisecond before the next local midnight, so records made at any time today fall
        // inside the inclusive range.
        val endMillis = today.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli() - 1
        // Inclusive day count of the window, used as the divisor for the daily average and the
        // rate. It is never zero because startDate is never after today.
        val dayCount = listDays(startDate, today).size

        val groups = dao.getAllGroupsSync().filter { !it.isTodo }
        val habits = dao.getAllHabitsNoArchiveSync().filter { !it.isTodo }
        val timesUnit = context.getString(R.string.create_goal_type_times)
        // mapNotNull drops habits with no records in the window, so they appear in no section,
        // ranking or total.
        val habitReports = habits.mapNotNull { habit ->
            val records = dao.getCheckRecordsByHabitIdAndTimeRange(habit.habitId, startMillis, endMillis)
                .filter { !it.isTodo }
                .sortedWith(CheckTimeComparator())
            if (records.isEmpty()) return@mapNotNull null

            val zh = Locale.getDefault().language == "zh"
            val sumDuration = habit.timerEnabled
            val dayValues = mutableMapOf<LocalDate, Float>()
            var durationMillis = 0L
            var sumUnit = 0f
            records.forEach { record ->
                val day = Instant.ofEpochMilli(record.checkTimeStamp).atZone(zone).toLocalDate()
                // Timer habits contribute minutes, with null duration counted as 0: 90000 ms gives
                // 1.5. Raw milliseconds are also accumulated for the total label. Habits without a
                // unit count 1 per record, and habits with a unit add checkValue, with null
                // counted as 0.
                val value = if (sumDuration) {
                    ((record.duration ?: 0L).also { durationMillis += it }.toFloat() / 60000f).coerceAtLeast(0f)
                } else if (habit.checkUnit.isNullOrEmpty()) {
                    1f
                } else {
                    (record.checkValue ?: 0f).also { sumUnit += it }
                }
                // Several records on the same date are summed into one value for that date.
                dayValues[day] = (dayValues[day] ?: 0f) + value
            }
            // The peak scales the calendar shading, so the busiest day gets the darkest shade.
            val peakValue = dayValues.values.maxOrNull() ?: 0f
            val activeDays = dayValues.size
            // Longest run of consecutive days with at least one check-in
            val sortedDays = dayValues.keys.sorted()
            val streak = if (sortedDays.isEmpty()) {
                0
            } else {
                var best = 1
                var current = 1
                for (index in 1 until sortedDays.size) {
                    // The keys come from a map and are therefore distinct. For sorted days 3, 4,
                    // 5, 7, 8 the runs are 3 and 2, so best ends at 3.
                    current = if (sortedDays[index] == sortedDays[index - 1].plusDays(1)) current + 1 else 1
                    best = maxOf(best, current)
                }
                best
            }
            // The label follows the same three cases as the day values. For example, 5 records of
            // a habit without a unit give "5" followed by the times unit string.
            val totalText = if (sumDuration) {
                DateUtils.formatDuration(durationMillis, true, zh)
            } else if (habit.checkUnit.isNullOrEmpty()) {
                "${records.size}$timesUnit"
            } else {
                "${UIString.formatFloat(sumUnit)}${habit.checkUnit}"
            }
            HabitSummary(
                habit = habit,
                records = records,
                dayValues = dayValues,
                peakValue = peakValue,
                activeDays = activeDays,
                streak = streak,
                totalText = totalText,
            )
        }

        val sections = mutableListOf<Pair<CheckGroupBean?, List<HabitSummary>>>()
        val grouped = habitReports.groupBy { it.habit.groupId }
        groups.forEach { group ->
            grouped[group.groupId]?.takeIf { it.isNotEmpty() }?.let { sections += group to it }
        }
        grouped.forEach { (groupId, items) ->
            if (groups.none { it.groupId == groupId }) sections += null to items
        }

        // This counts records rather than values, so a timer or unit habit adds exactly 1 per
        // check-in to the combined calendar.
        val mergedDayCounts = mutableMapOf<LocalDate, Int>()
        habitReports.forEach { summary ->
            summary.records.forEach { record ->
                val day = Instant.ofEpochMilli(record.checkTimeStamp).atZone(zone).toLocalDate()
                mergedDayCounts[day] = (mergedDayCounts[day] ?: 0) + 1
            }
        }

        return ReportData(
            startDate = startDate,
            endDate = today,
            startMillis = startMillis,
            endMillis = endMillis,
            generatedAt = System.currentTimeMillis(),
            sections = sections,
            habitReports = habitReports,
            mergedDayCounts = mergedDayCounts,
            totalChecks = habitReports.sumOf { it.records.size },
            checkDays = mergedDayCounts.size,
            dayCount = dayCount,
        )
    }

    /**
     * Lays the report out on 595 by 842 point pages. The same instance state (pageIndex, page, y)
     * is mutated by every draw call, so one Renderer serves exactly one pass.
     */
    private class Renderer(
        private val document: PdfDocument,
        private val context: Context,
        private val data: ReportData,
        private val drawing: Boolean,
        private val pageCount: Int,
    ) {
        /**
         * Number of pages started so far. After render it is the page count.
         */
        private var pageIndex = 0
        /**
         * Current open page. It stays null throughout the counting pass and after finishPage.
         */
        private var page: PdfDocument.Page? = null
        /**
         * Vertical cursor on the current page where the next block's top goes.
         */
        private var y = 0f
        private val marginLeft = 42f
        /**
         * marginRight and marginBottom are absolute coordinates, not widths, which gives a content
         * width of 511.
         */
        private val marginRight = 553f
        private val marginTop = 48f
        private val marginBottom = 784f
        private val contentWidth = marginRight - marginLeft
        private val dateFormatDay = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
        private val dateFormatTime = SimpleDateFormat("MM/dd HH:mm", Locale.getDefault())
        private val dateFormatFull = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault())
        /**
         * The window's dates in order, reused by every calendar.
         */
        private val dates = listDays(data.startDate, data.endDate)
        private val weekStart = MMKVConstants.startMonday
        /**
         * shortWeekdays is indexed 1 to 7 from Sunday to Saturday, so the Monday-first order
         * starts at index 2. The two listed prefixes are stripped and each label is cut to three
         * characters.
         */
        private val weekdayLabels by lazy {
            val symbols = DateFormatSymbols.getInstance(Locale.getDefault()).shortWeekdays
            if (weekStart) {
                listOf(2, 3, 4, 5, 6, 7, 1).map { symbols[it].replace("星期", "").replace("周", "").take(3) }
            } else {
                listOf(1, 2, 3, 4, 5, 6, 7).map { symbols[it].replace("星期", "").replace("周", "").take(3) }
            }
        }
        /**
         * 16 points for the label row, 42 per row of cells and 4 between rows. For example, a
         * 31-day window starting on a Wednesday with Monday first has offset 2 and ceil(33/7) = 5
         * rows, so 16 + 210 + 16 = 242.
         */
        private val calendarHeight: Float
            get() {
                val first = dates.first()
                val rows = ceil((firstDayOffset(first) + dates.size) / 7f).toInt()
                return 16f + rows * 42f + (rows - 1) * 4f
            }

        fun render(): Int {
            // Opens page one with y at 0, so the header band starts at the top edge instead of
            // below marginTop.
            startPage()
            drawSection(166f) { drawHeader(it) }
            drawOverview()
            data.sections.forEach { (group, habits) ->
                drawSection(24f) { drawGroupHeader(it, group) }
                habits.forEach { drawHabitSection(it) }
            }
            // Closes the last page. Earlier pages are closed by ensureSpace before each break.
            finishPage()
            return pageIndex
        }

        private fun drawOverview() {
            val timesUnit = context.getString(R.string.create_goal_type_times)
            val metrics = listOf(
                context.getString(R.string.pdf_stat_active_habits) to data.habitReports.size.toString(),
                context.getString(R.string.pdf_stat_check_times) to data.totalChecks.toString(),
                context.getString(R.string.pdf_stat_check_days) to data.checkDays.toString(),
                context.getString(R.string.pdf_stat_daily_avg) to UIString.formatFloat(data.totalChecks.toFloat() / data.dayCount),
            )
            // The canvas check comes inside the lambda, so drawSection still adds the 52 points in
            // the counting pass and both passes agree on layout.
            drawSection(52f) { canvas ->
                canvas ?: return@drawSection
                // Four cards of 120.25 with three 10-point gaps fill exactly 4 × 120.25 + 30 =
                // 511, the content width.
                val cardWidth = 120.25f
                metrics.forEachIndexed { index, (label, value) ->
                    val left = marginLeft + index * (cardWidth + 10f)
                    val rect = RectF(left, y, left + cardWidth, y + 52f)
                    canvas.drawRoundRect(rect, 8f, 8f, fillPaint(colorCard))
                    canvas.drawText(value, rect.centerX() - textPaint(16f, colorInk, bold = true).measureText(value) / 2f, y + 27f, textPaint(16f, colorInk, bold = true))
                    canvas.drawText(label, rect.centerX() - textPaint(7.5f, colorMuted).measureText(label) / 2f, y + 44f, textPaint(7.5f, colorMuted))
                }
            }

            // Reserves 24 points for the title above the grid. drawSectionTitle and drawCalendar
            // both return early on a null canvas.
            drawSection(24f + calendarHeight) { canvas ->
                drawSectionTitle(canvas, context.getString(R.string.pdf_section_calendar))
                drawCalendar(
                    canvas = canvas,
                    top = y + 24f,
                    dayValues = data.mergedDayCounts.mapValues { it.value.toFloat() },
                    peak = data.mergedDayCounts.values.maxOrNull()?.toFloat() ?: 0f,
                    palette = ColorTools.generateShades(colorAccent),
                    useTopColor = false,
                    showCount = true,
                )
            }

            // Five habits with the most records, highest first. sortedWith is stable, so ties keep
            // their habitReports order.
            val top = data.habitReports.sortedWith(compareByDescending<HabitSummary> { it.records.size }).take(5)
            if (top.isNotEmpty()) {
                drawSection(20f + top.size * 26f) { canvas ->
                    canvas ?: return@drawSection
                    drawSectionTitle(canvas, context.getString(R.string.pdf_section_rank))
                    // The first entry has the largest count, so it gets a full-width bar. Coercing
                    // to 1 avoids division by zero. For example, with a max of 12, a habit with 6
                    // records fills 511 × 6 / 12 = 255.5.
                    val max = top.first().records.size.coerceAtLeast(1)
                    top.forEachIndexed { index, summary ->
                        val rowTop = y + 24f + index * 26f
                        val rank = (index + 1).toString()
                        canvas.drawText(rank, marginLeft, rowTop + 9f, textPaint(10f, if (index == 0) colorAccent else colorMuted, bold = true))
                        // 391 points leaves room at the right for the count text on the same row.
                        val title = ellipsizeText(summary.habit.habitName, textPaint(10.5f, colorInk), 391f)
                        canvas.drawText(title, marginLeft + 16f, rowTop + 9f, textPaint(10.5f, colorInk))
                        val valueText = "${summary.records.size}$timesUnit"
                        canvas.drawText(valueText, marginRight - textPaint(9f, colorMuted).measureText(valueText), rowTop + 9f, textPaint(9f, colorMuted))
                        val barTop = rowTop + 15f
                        val barRect = RectF(marginLeft, barTop, marginRight, barTop + 3.5f)
                        canvas.drawRoundRect(barRect, 1.8f, 1.8f, fillPaint(colorCard))
                        val fillWidth = contentWidth * summary.records.size / max
                        val fillRect = RectF(barRect.left, barRect.top, barRect.left + fillWidth, barRect.bottom)
                        canvas.drawRoundRect(fillRect, 1.8f, 1.8f, fillPaint(parseColor(summary.habit.habitColor) ?: colorAccent))
                    }
                }
            }
            // Shown only when no habit had a record in the window, in which case no sections
            // follow.
            if (data.habitReports.isEmpty()) {
                drawSection(40f) { canvas ->
                    canvas ?: return@drawSection
                    val empty = context.getString(R.string.pdf_no_records)
                    canvas.drawText(empty, marginLeft + (contentWidth - textPaint(10f, colorMuted).measureText(empty)) / 2f, y + 24f, textPaint(10f, colorMuted))
                }
            }
        }

        /**
         * Title, stats, calendar, records and a spacer are each separate sections, so a page break
         * can fall between any two of them but never inside one. The title grows by 17 points when
         * there are chips, from at most four non-archived tags.
         */
        private fun drawHabitSection(summary: HabitSummary) {
            val habit = summary.habit
            val tags = habit.habitTag.orEmpty().filter { !it.archive }.take(4)
            drawSection(28f + if (tags.isNotEmpty()) 17f else 0f) { canvas ->
                drawHabitTitle(canvas, summary, tags)
            }
            drawSection(40f) { drawStatsRow(it, summary) }
            drawSection(calendarHeight) { canvas ->
                drawCalendar(
                    canvas = canvas,
                    top = y,
                    dayValues = summary.dayValues,
                    peak = summary.peakValue,
                    palette = ColorTools.generateShades(parseColor(habit.habitColor) ?: colorAccent),
                    useTopColor = habit.isColorMaxDefault(),
                    showCount = false,
                )
            }
            drawRecords(summary)
            // An empty section adds an 18-point gap after the habit. It can itself cause a page
            // break.
            drawSection(18f) { }
        }

        /**
         * The records table uses safe calls on canvas instead of an early return, so in the
         * counting pass all drawing is skipped while the height is still reserved.
         */
        private fun drawRecords(summary: HabitSummary) {
            val timesUnit = context.getString(R.string.create_goal_type_times)
            val zh = Locale.getDefault().language == "zh"
            // Newest eight records, latest first
            val shown = summary.records.takeLast(8).asReversed()
            val more = summary.records.size - shown.size
            // A 15-point header plus 15 per row, plus 13 for the "more" line. For example, 12
            // records show 8 rows with 4 more, giving 8 × 15 + 15 + 13 = 148.
            drawSection(shown.size * 15f + 15f + if (more > 0) 13f else 0f) { canvas ->
                val top = y
                canvas?.drawRoundRect(RectF(marginLeft, top, marginRight, top + 15f), 4f, 4f, fillPaint(colorBorder))
                val headerPaint = textPaint(7.2f, colorMuted, bold = true)
                // Fixed column x positions. Tag text is capped at 118 points (168 + 118 < 292) and
                // notes at 255 (292 + 255 < 553), so columns do not overlap.
                canvas?.drawText(context.getString(R.string.pdf_col_date), 48f, top + 10.5f, headerPaint)
                canvas?.drawText(context.getString(R.string.pdf_col_value), 110f, top + 10.5f, headerPaint)
                canvas?.drawText(context.getString(R.string.pdf_col_tag), 168f, top + 10.5f, headerPaint)
                canvas?.drawText(context.getString(R.string.pdf_col_note), 292f, top + 10.5f, headerPaint)
                shown.forEachIndexed { index, record ->
                    val rowTop = top + 15f + index * 15f
                    // Every second data row gets a light background band.
                    if (index % 2 == 1) {
                        canvas?.drawRect(RectF(marginLeft, rowTop, marginRight, rowTop + 15f), fillPaint(0xFFF8F8FA.toInt()))
                    }
                    val rowPaint = textPaint(8f, colorInk)
                    canvas?.drawText(dateFormatTime.format(Date(record.checkTimeStamp)), 48f, rowTop + 10.5f, rowPaint)
                    // Same three cases as in buildReport. A blank duration or a null checkValue
                    // shows "-".
                    val valueText = if (summary.habit.timerEnabled) {
                        record.getFormattedDuration(zh).takeIf { it.isNotBlank() } ?: "-"
                    } else if (summary.habit.checkUnit.isNullOrEmpty()) {
                        "1$timesUnit"
                    } else {
                        record.checkValue?.let { "${UIString.formatFloat(it)}${summary.habit.checkUnit}" } ?: "-"
                    }
                    canvas?.drawText(valueText, 110f, rowTop + 10.5f, rowPaint)
                    val tagPaint = textPaint(8f, 0xFF6B6B70.toInt())
                    // Line breaks become spaces so that tag text and notes each stay on a single
                    // row.
                    val tagText = TagBean.geDisplayValue(summary.habit, record, -1)
                        ?.replace("\r", " ")?.replace("\n", " ")?.trim().orEmpty()
                    if (tagText.isNotEmpty()) {
                        canvas?.drawText(ellipsizeText(tagText, tagPaint, 118f), 168f, rowTop + 10.5f, tagPaint)
                    }
                    val note = record.checkNote?.replace("\r", " ")?.replace("\n", " ")?.trim().orEmpty()
                    if (note.isNotEmpty()) {
                        canvas?.drawText(ellipsizeText(note, rowPaint, 255f), 292f, rowTop + 10.5f, rowPaint)
                    }
                }
                if (more > 0) {
                    val morePaint = textPaint(7f, colorMuted)
                    // The format receives the shown count and the total count of records.
                    val moreText = context.getString(R.string.pdf_records_more, shown.size, summary.records.size)
                    canvas?.drawText(moreText, 48f, top + 15f + shown.size * 15f + 9.5f, morePaint)
                }
            }
        }

        private fun drawHabitTitle(canvas: Canvas?, summary: HabitSummary, tags: List<TagBean>) {
            canvas ?: return
            val habit = summary.habit
            val accent = parseColor(habit.habitColor) ?: colorAccent
            val iconRect = RectF(marginLeft, y + 1f, marginLeft + 26f, y + 27f)
            canvas.drawRoundRect(iconRect, 8f, 8f, fillPaint(accent.withAlpha(0.12f)))
            drawIcon(canvas, habit.icon, accent, iconRect)

            val valuePaint = textPaint(9f, colorMuted)
            // The title's width shrinks by the measured width of the total label plus an 8-point
            // gap, so the two never collide.
            val maxTitleWidth = marginRight - (marginLeft + 34f) - valuePaint.measureText(summary.totalText) - 8f
            val title = ellipsizeText(habit.habitName, textPaint(12.5f, colorInk, bold = true), maxTitleWidth)
            canvas.drawText(title, marginLeft + 34f, y + 14f, textPaint(12.5f, colorInk, bold = true))
            canvas.drawText(summary.totalText, marginRight - valuePaint.measureText(summary.totalText), y + 13f, valuePaint)

            // Chips are laid out left to right at their text width plus 12 points of padding, 5
            // points apart, starting under the title.
            var chipX = marginLeft + 34f
            tags.forEach { tag ->
                val chipWidth = textPaint(7f, colorWhite).measureText(tag.name) + 12f
                val chipHeight = 12f
                val chipRect = RectF(chipX, y + 19f, chipX + chipWidth, y + 19f + chipHeight)
                canvas.drawRoundRect(chipRect, 6f, 6f, fillPaint(parseColor(tag.color) ?: colorMuted))
                canvas.drawText(tag.name, chipX + 6f, y + 28f, textPaint(7f, colorWhite))
                chipX += chipWidth + 5f
            }
        }

        /**
         * Icon names starting with "habit" are resolved to a drawable, tinted and centered. Any
         * failure, or a missing drawable, falls through to drawing the text instead.
         */
        private fun drawIcon(canvas: Canvas, icon: String?, color: Int, rect: RectF) {
            val cx = rect.centerX()
            val cy = rect.centerY()
            if (!icon.isNullOrEmpty() && icon.startsWith("habit")) {
                try {
                    val resId = AppUtils.getDrawableResId(context, icon)
                    // mutate keeps the tint from changing other users of the same drawable's
                    // shared state.
                    val drawable = ContextCompat.getDrawable(context, resId)?.mutate()
                    if (drawable != null) {
                        DrawableCompat.setTint(drawable, color)
                        // Half the side of the square. For the 26-point box this is 13 - 5 = 8,
                        // which gives a 16-point icon.
                        val size = rect.width() / 2f - 5f
                        drawable.setBounds((cx - size).toInt(), (cy - size).toInt(), (cx + size).toInt(), (cy + size).toInt())
                        drawable.draw(canvas)
                        return
                    }
                } catch (_: Exception) {
                }
            }
            // A blank icon becomes a check mark. Any other string, such as an emoji, is drawn as
            // it is.
            val text = if (icon.isNullOrBlank()) "✓" else icon
            val paint = textPaint(rect.width() / 1.8f, color)
            // Subtracting half of descent + ascent centers the glyphs vertically on cy rather than
            // on their baseline.
            canvas.drawText(text, cx - paint.measureText(text) / 2f, cy - (paint.descent() + paint.ascent()) / 2f, paint)
        }

        private fun drawStatsRow(canvas: Canvas?, summary: HabitSummary) {
            canvas ?: return
            val cardTop = y + 1f
            val cardRect = RectF(marginLeft, cardTop, marginRight, cardTop + 34f)
            canvas.drawRoundRect(cardRect, 8f, 8f, fillPaint(colorCard))
            val divider = solidPaint(colorDivider).apply { strokeWidth = 0.5f }
            // Four cells of 127.75 points with dividers between them.
            val cellWidth = contentWidth / 4f
            for (i in 1 until 4) {
                val x = marginLeft + cellWidth * i
                canvas.drawLine(x, cardTop + 8f, x, cardTop + 26f, divider)
            }
            // Share of window days with any check. For example, 12 active days out of 30 gives
            // 40%.
            val rate = ((summary.activeDays * 100f) / data.dayCount).roundToInt()
            listOf(
                context.getString(R.string.pdf_stat_check_times) to summary.records.size.toString(),
                context.getString(R.string.pdf_stat_check_days) to summary.activeDays.toString(),
                context.getString(R.string.pdf_stat_streak) to summary.streak.toString(),
                context.getString(R.string.pdf_stat_rate) to "$rate%",
            ).forEachIndexed { index, (label, value) ->
                val x = marginLeft + cellWidth * index + cellWidth / 2f
                canvas.drawText(label, x - textPaint(6.8f, colorMuted).measureText(label) / 2f, cardTop + 13f, textPaint(6.8f, colorMuted))
                canvas.drawText(value, x - textPaint(11f, colorInk, bold = true).measureText(value) / 2f, cardTop + 28f, textPaint(11f, colorInk, bold = true))
            }
        }

        private fun drawSectionTitle(canvas: Canvas?, title: String) {
            canvas ?: return
            canvas.drawRoundRect(RectF(marginLeft, y + 2f, marginLeft + 3.5f, y + 15f), 1.8f, 1.8f, fillPaint(colorAccent))
            canvas.drawText(title, marginLeft + 10f, y + 13f, textPaint(13f, colorInk, bold = true))
        }

        /**
         * A null group or a blank name draws nothing, but drawSection still reserves 24 points for
         * the header.
         */
        private fun drawGroupHeader(canvas: Canvas?, group: CheckGroupBean?) {
            canvas ?: return
            group ?: return
            val title = group.name?.takeIf { it.isNotBlank() } ?: return
            val color = parseColor(group.groupColor) ?: colorAccent
            canvas.drawRoundRect(RectF(marginLeft, y + 3f, marginLeft + 3.5f, y + 16f), 1.8f, 1.8f, fillPaint(color))
            canvas.drawText(title, marginLeft + 10f, y + 14f, textPaint(11.5f, colorInk, bold = true))
            // The divider line starts 12 points after the measured title and runs to the right
            // margin.
            val lineX = marginLeft + 10f + textPaint(11.5f, colorInk, bold = true).measureText(title) + 12f
            canvas.drawLine(lineX, y + 17f, marginRight, y + 17f, solidPaint(colorDivider).apply { strokeWidth = 0.6f })
        }

        private fun drawCalendar(
            canvas: Canvas?,
            top: Float,
            dayValues: Map<LocalDate, Float>,
            peak: Float,
            palette: List<Int>,
            useTopColor: Boolean,
            showCount: Boolean,
        ) {
            canvas ?: return
            // Seven columns of 73.57143 minus the 4-point gap end exactly at the content width: 7
            // × 73.57143 - 4 = 511.
            val cellWidth = 73.57143f
            val rowHeight = 46f
            val gap = 4f
            val cellHeight = 42f
            val gridTop = top + 16f
            weekdayLabels.forEachIndexed { index, label ->
                val x = marginLeft + index * cellWidth
                canvas.drawText(
                    label,
                    x + (cellWidth - gap - textPaint(7.5f, colorMuted).measureText(label)) / 2f,
                    top + 10f,
                    textPaint(7.5f, colorMuted),
                )
            }

            // Number of empty cells before the first date in its week row.
            val offset = firstDayOffset(dates.first())
            val today = LocalDate.now()
            dates.forEachIndexed { dayIndex, date ->
                val cell = dayIndex + offset
                val row = cell / 7
                val column = cell % 7
                val left = marginLeft + column * cellWidth
                val cellTop = gridTop + row * rowHeight
                val rect = RectF(left, cellTop, left + (cellWidth - gap), cellTop + cellHeight)
                val count = dayValues[date] ?: 0f
                val fillColor = when {
                    count <= 0f -> colorEmpty
                    useTopColor -> palette.last()
                    else -> {
                        // Maps the value to shade levels 1 to 5 relative to the peak. With a peak
                        // of 8, a count of 3 gives ceil(1.875) = 2, so palette index 1. getOrElse
                        // falls back to the last shade if the palette is shorter.
                        val level = if (peak <= 0f) 5 else ceil(count / peak * 5f).toInt().coerceIn(1, 5)
                        palette.getOrElse(level - 1) { palette.last() }
                    }
                }
                canvas.drawRoundRect(rect, 6f, 6f, fillPaint(fillColor))
                // Light fills get dark text and dark fills get white text.
                val textColor = if (ColorUtils.calculateLuminance(fillColor) > 0.55f) colorInk else colorWhite
                canvas.drawText(date.dayOfMonth.toString(), rect.left + 4.5f, rect.top + 11f, textPaint(8.5f, textColor))
                if (showCount && count > 0f) {
                    val paint = textPaint(7f, textColor)
                    val text = "×${count.roundToInt()}"
                    canvas.drawText(text, rect.right - paint.measureText(text) - 4.5f, rect.bottom - 5f, paint)
                }
                // Uses the default time zone, the same one buildReport used to build the window.
                if (date == today) {
                    canvas.drawRoundRect(rect, 6f, 6f, strokePaint(colorWhite, 1.4f))
                }
            }
        }

        private fun drawHeader(canvas: Canvas?) {
            canvas ?: return
            // The gradient band spans the full page width from the top edge. Its section reserves
            // 166 points, leaving 18 below it.
            val header = RectF(0f, 0f, 595f, 148f)
            val shader = fillPaint(colorAccent).apply {
                shader = LinearGradient(0f, 0f, 595f, 148f, colorAccent, colorSubtle, Shader.TileMode.CLAMP)
            }
            canvas.drawRect(header, shader)
            canvas.drawText("FLOWMARK", marginLeft, 40f, textPaint(9f, colorWhite.withAlpha(0.85f), bold = true))
            canvas.drawText(context.getString(R.string.pdf_report_title), marginLeft, 78f, textPaint(24f, colorWhite, bold = true))
            canvas.drawText(
                "${dateFormatDay.format(Date(data.startMillis))} - ${dateFormatDay.format(Date(data.endMillis))}",
                marginLeft,
                100f,
                textPaint(10.5f, colorWhite.withAlpha(0.9f)),
            )

            val rangeText = context.getString(R.string.pdf_range_last_month)
            val paint = textPaint(8f, colorWhite)
            val rangeWidth = paint.measureText(rangeText) + 18f
            // A pill right-aligned to the margin, sized to the text plus 18 points of padding.
            val rangeRect = RectF(marginRight - rangeWidth, 30f, marginRight, 46f)
            canvas.drawRoundRect(rangeRect, 8f, 8f, strokePaint(colorWhite.withAlpha(0.9f), 0.8f))
            canvas.drawText(rangeText, rangeRect.centerX() - paint.measureText(rangeText) / 2f, 40.5f, paint)

            val generated = context.getString(R.string.pdf_generated_at, dateFormatFull.format(Date(data.generatedAt)))
            canvas.drawText(
                "$generated · v${UIString.getVersionName()}",
                marginLeft,
                130f,
                textPaint(7.5f, colorWhite.withAlpha(0.7f)),
            )
        }

        /**
         * The footer is drawn before pageIndex increments, so inside drawPageFooter the index is
         * zero-based for the page being opened. Page one starts at y = 0 for the header band.
         * Later pages start at 48, below the running header line at 36.
         */
        private fun startPage() {
            if (drawing) {
                val info = PdfDocument.PageInfo.Builder(595, 842, pageIndex + 1).create()
                val newPage = document.startPage(info)
                page = newPage
                drawPageFooter(newPage.canvas)
            }
            pageIndex++
            y = if (pageIndex == 1) 0f else marginTop
        }

        private fun finishPage() {
            if (drawing) page?.let(document::finishPage)
            page = null
        }

        /**
         * Breaks to a new page when the block would end below marginBottom. The pageIndex check
         * opens a first page if none has been started yet.
         */
        private fun ensureSpace(height: Float) {
            if (pageIndex == 0 || y + height > marginBottom) {
                finishPage()
                startPage()
            }
        }

        /**
         * The height must be the same in both passes, because the page count from the counting
         * pass is printed in every footer.
         */
        private fun drawSection(height: Float, draw: (Canvas?) -> Unit) {
            ensureSpace(height)
            draw(page?.canvas)
            y += height
        }

        private fun drawPageFooter(canvas: Canvas) {
            val divider = solidPaint(colorDivider).apply { strokeWidth = 0.6f }
            // Every page after the first gets a running header with the title and the range.
            if (pageIndex > 0) {
                canvas.drawLine(marginLeft, 36f, marginRight, 36f, divider)
                canvas.drawText(
                    "${context.getString(R.string.pdf_report_title)} · ${dateFormatDay.format(Date(data.startMillis))}-${dateFormatDay.format(Date(data.endMillis))}",
                    marginLeft,
                    28f,
                    textPaint(7.5f, colorMuted),
                )
                canvas.drawText("FlowMark", marginRight - textPaint(7.5f, colorMuted).measureText("FlowMark"), 28f, textPaint(7.5f, colorMuted))
            }

            canvas.drawLine(marginLeft, 800f, marginRight, 800f, divider)
            val footer = "FlowMark v${UIString.getVersionName()}"
            val paint = textPaint(7f, colorMuted)
            canvas.drawText(footer, marginLeft, 812f, paint)
            // In the drawing pass pageCount holds the total from the counting pass.
            val pageText = "${pageIndex + 1} / ${if (drawing) pageCount else 0}"
            canvas.drawText(pageText, marginRight - paint.measureText(pageText), 812f, paint)
        }

        private fun firstDayOffset(date: LocalDate): Int {
            // DayOfWeek.value runs from Monday = 1 to Sunday = 7. With Monday first, Sunday gives
            // 6. With Sunday first, value % 7 puts Sunday at 0 and Monday at 1.
            return if (weekStart) date.dayOfWeek.value - 1 else date.dayOfWeek.value % 7
        }

        private fun solidPaint(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }

        private fun fillPaint(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            style = Paint.Style.FILL
        }

        private fun strokePaint(color: Int, width: Float) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            style = Paint.Style.STROKE
            strokeWidth = width
        }

        private fun textPaint(size: Float, color: Int, bold: Boolean = false) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = size
            this.color = color
            typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }

        /**
         * Returns the text unchanged when it fits. Otherwise it truncates at the end with an
         * ellipsis, using a TextPaint built from the same paint.
         */
        private fun ellipsizeText(text: String, paint: Paint, width: Float): String {
            return if (paint.measureText(text) <= width) {
                text
            } else {
                TextUtils.ellipsize(text, TextPaint(paint), width, TextUtils.TruncateAt.END).toString()
            }
        }
    }

    /**
     * Inclusive on both ends. The result is empty when start is after end.
     */
    private fun listDays(start: LocalDate, end: LocalDate): List<LocalDate> {
        return generateSequence(start) { it.plusDays(1) }.takeWhile { !it.isAfter(end) }.toList()
    }

    private fun parseColor(color: String?): Int? =
        try {
            // Null, blank or the literal "null" give null, as do strings Color.parseColor rejects,
            // so callers fall back to a default color.
            color?.takeIf { it.isNotBlank() && it != "null" }?.let { Color.parseColor(it) }
        } catch (_: Exception) {
            null
        }

    /**
     * Sorts records oldest first by check time, which is what drawRecords relies on when it takes
     * the newest ones from the end.
     */
    private class CheckTimeComparator : Comparator<CheckInItemBean> {
        override fun compare(a: CheckInItemBean, b: CheckInItemBean): Int =
            a.checkTimeStamp.compareTo(b.checkTimeStamp)
    }

}
