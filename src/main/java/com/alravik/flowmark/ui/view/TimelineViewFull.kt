/*
 * One day as a vertical 24-hour timeline: hour labels and grid on the left, each record, to-do and
 * course as a tinted block from its start to its end minute (instant items get a short block),
 * overlapping blocks share the width in columns, and a red line marks the current minute on
 * today. Tap on a block reports it; long press on a block reports the record with its habit, on
 * empty space the quarter hour under the finger. Compact mode uses shorter hours.
 */
package com.alravik.flowmark.ui.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.CourseItem
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DailySummaryGenerator
import kotlinx.coroutines.launch

/**
 * Data enters through setDayEvents or copyFrom. Every onDraw turns the sorted events into blocks,
 * and the gesture handlers hit-test against the blocks of the most recent draw, so touches before
 * the first draw find no block.
 */
class TimelineViewFull @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * 时间线上的一个事件，分钟数从当天 0 点起算。
     */
    data class TimelineEvent(
        val original: CheckInItemBean?,
        val startMinute: Int,
        val endMinute: Int,
        val name: String,
        val color: Int,
        val text: String = "",
        val isTodo: Boolean = false,
        val isDone: Boolean = false,
        val isInstant: Boolean = false,
        val isCourse: Boolean = false,
        val location: String? = null,
        val courseData: CourseItem? = null
    )

    /**
     * Both callbacks get epoch milliseconds, computed as dayStart plus a minute offset within the
     * day.
     */
    interface OnTimelineLongClickListener {
        fun onEmptyTimelineLongClick(startEpochMs: Long, endEpochMs: Long)
        fun onEventLongClick(startEpochMs: Long, habitName: String, checkInItem: CheckInItemBean, habitBean: HabitBean)
    }

    /**
     * Hour height and text size both depend on this flag, so changing it needs a new measure as
     * well as a redraw.
     */
    var compactMode = false
        set(value) { field = value; requestLayout(); invalidate() }

    private val dp = resources.displayMetrics.density
    /**
     * Null means compactMode picks the hour height. Once setScale sets a value, compactMode still
     * changes the label width and text size but no longer the hour height.
     */
    private var perMinute: Float? = null
    /**
     * Example: perMinute 1.5 gives 90dp per hour, otherwise it is 36dp compact or 56dp normal,
     * then scaled by density to pixels.
     */
    private val hourHeight get() = (perMinute?.times(60f) ?: if (compactMode) 36f else 56f) * dp
    private val labelWidth get() = (if (compactMode) 34f else 42f) * dp
    private val topPad = 8f * dp
    /**
     * Read once when the view is built; colours of the paints below are fixed from it.
     */
    private val isDark = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    /**
     * The day's 0:00 in epoch ms as passed in; while it stays 0 the current-time line is not
     * drawn.
     */
    private var dayStart = 0L
    private var events: List<TimelineEvent> = emptyList()
    /**
     * List order is draw order, and eventAt searches from the end, so a later block drawn on top
     * also wins a tap.
     */
    private val blocks = mutableListOf<Pair<RectF, TimelineEvent>>()
    private var longClickListener: OnTimelineLongClickListener? = null
    private var eventClickListener: ((TimelineEvent) -> Unit)? = null

    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 0.6f * dp
        color = if (isDark) 0x1FFFFFFF else 0x14000000
    }
    private val labelPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 10f * dp
        textAlign = Paint.Align.RIGHT
        typeface = Typeface.MONOSPACE
        color = if (isDark) 0xFF9E9E9E.toInt() else 0xFF757575.toInt()
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val nowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 1.2f * dp
        color = 0xFFEF5350.toInt()
    }
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TimelineViewFull)
        compactMode = ta.getBoolean(R.styleable.TimelineViewFull_isCompactMode, false)
        ta.recycle()
    }

    /**
     * 设置当天的打卡/待办记录及课程条目。
     */
    fun setDayEvents(items: List<CheckInItemBean>, dayStart: Long, courses: List<TimelineEvent>? = null) {
        this.dayStart = dayStart
        // Items whose effective timestamp is zero or negative are dropped and never appear.
        val fromItems = items.mapNotNull { item ->
            val ts = DailySummaryGenerator.effectiveTimestamp(item)
            if (ts <= 0L) return@mapNotNull null
            // Minutes since dayStart, clamped to the day; e.g. a timestamp 9h30m after dayStart
            // gives 570, and anything before the day lands on 0.
            val start = ((ts - dayStart) / 60000L).toInt().coerceIn(0, 24 * 60 - 1)
            val duration = item.duration
            // To-dos and items without a positive duration are drawn as 15-minute instant blocks.
            val instant = item.isTodo || duration == null || duration <= 0L
            // Example: start 570 with a 45-minute duration gives end 615; an instant item at 570
            // gets 585. The !! holds because a non-instant item has a non-null duration.
            val end = if (instant) start + 15 else ((ts + duration!! - dayStart) / 60000L).toInt()
            // An unparseable or missing colour falls back to ColorTools' default colour.
            val color = try { Color.parseColor(item.color) } catch (e: Exception) { ColorTools.getDefaultColor() }
            // The end is forced to at least start+1 and at most 1440, so every event spans at
            // least one minute; a to-do counts as done when it has an endTime.
            TimelineEvent(
                item, start, end.coerceIn(start + 1, 24 * 60),
                if (item.isTodo) item.todoName ?: "" else item.habitName, color,
                item.getFormattedDuration(false), item.isTodo, item.isTodo && item.endTime != null, instant
            )
        }
        // layoutBlocks only scans forward for overlaps, so events must be sorted by start before
        // any layout.
        events = (fromItems + courses.orEmpty()).sortedBy { it.startMinute }
        invalidate()
    }

    /** 缩放：每分钟的高度（dp），取代紧凑/普通模式的固定小时高度。 */
    fun setScale(perMinuteDp: Float) {
        perMinute = perMinuteDp
        requestLayout()
        invalidate()
    }

    /** 复制另一页的数据、缩放与监听（翻页时使用）。 */
    fun copyFrom(other: TimelineViewFull) {
        // Shares the other view's event list and listeners; the compactMode assignment comes last
        // because its setter triggers the relayout and redraw.
        dayStart = other.dayStart
        events = other.events
        perMinute = other.perMinute
        longClickListener = other.longClickListener
        eventClickListener = other.eventClickListener
        compactMode = other.compactMode
    }

    fun setOnTimelineLongClickListener(listener: OnTimelineLongClickListener?) {
        longClickListener = listener
    }

    fun setOnTimelineLongClickListener(listener: (hour: Int, minute: Int) -> Unit) {
        longClickListener = object : OnTimelineLongClickListener {
            override fun onEmptyTimelineLongClick(startEpochMs: Long, endEpochMs: Long) {
                // Example: a start 570 minutes after dayStart is reported as hour 9, minute 30;
                // the end time is not used.
                val minute = ((startEpochMs - dayStart) / 60000L).toInt()
                listener(minute / 60, minute % 60)
            }

            // In this form, long presses on blocks do nothing beyond the haptic feedback.
            override fun onEventLongClick(startEpochMs: Long, habitName: String, checkInItem: CheckInItemBean, habitBean: HabitBean) {}
        }
    }

    fun setOnEventClickListener(listener: (TimelineEvent) -> Unit) {
        eventClickListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example at density 2 in normal mode: 24 hours of 112px each plus 2×16px top and bottom
        // pad gives 2720px before view padding.
        val h = (24 * hourHeight + 2 * topPad).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    /**
     * Converts a minute of the day to a y coordinate; minute 1440 gives the bottom grid line.
     */
    private fun minuteToY(minute: Int) = paddingTop + topPad + minute * hourHeight / 60f

    private fun layoutBlocks() {
        blocks.clear()
        val left = paddingLeft + labelWidth + 4f * dp
        val w = width - paddingRight - left
        // Blocks get at least this height, so very short events stay visible and tappable even if
        // they spill past their end minute.
        val minH = 16f * dp
        var i = 0
        while (i < events.size) {
            // Events that overlap in time form a cluster; each goes into the first column free at its start.
            var clusterEnd = events[i].endMinute
            var j = i + 1
            // Example: A 60–120, B 90–150, C 130–200. B starts before 120, so the cluster end
            // becomes 150; C starts before 150, so it becomes 200 and all three share one cluster.
            while (j < events.size && events[j].startMinute < clusterEnd) {
                clusterEnd = maxOf(clusterEnd, events[j].endMinute); j++
            }
            val columns = mutableListOf<MutableList<TimelineEvent>>()
            for (ev in events.subList(i, j)) {
                // Continuing the example: A opens column 0, B cannot follow A (A ends at 120 > 90)
                // and opens column 1, and C follows A in column 0, so there are two columns.
                columns.firstOrNull { it.last().endMinute <= ev.startMinute }?.add(ev) ?: columns.add(mutableListOf(ev))
            }
            // Each cluster divides the width by its own column count, so lone events use the full
            // width.
            val colWidth = w / columns.size
            columns.forEachIndexed { c, col ->
                for (ev in col) {
                    val top = minuteToY(ev.startMinute)
                    val bottom = maxOf(minuteToY(ev.endMinute), top + minH)
                    // Each block stops 2dp short of its column's right edge, leaving a gap between
                    // neighbours.
                    blocks += RectF(left + c * colWidth, top, left + (c + 1) * colWidth - 2f * dp, bottom) to ev
                }
            }
            i = j
        }
    }

    override fun onDraw(canvas: Canvas) {
        val gridLeft = paddingLeft + labelWidth
        // Offset that centres the label text vertically on its grid line.
        val textY = -(labelPaint.descent() + labelPaint.ascent()) / 2f
        // Draws 25 lines so the day has a bottom edge; hour % 24 labels the last one 00:00.
        for (hour in 0..24) {
            val y = minuteToY(hour * 60)
            canvas.drawLine(gridLeft, y, (width - paddingRight).toFloat(), y, gridPaint)
            canvas.drawText(String.format("%02d:00", hour % 24), gridLeft - 4f * dp, y + textY, labelPaint)
        }
        // Layout runs on every draw because it needs the current width, and the resulting blocks
        // are what touch handling tests against.
        layoutBlocks()
        val radius = 4f * dp
        val pad = 3f * dp
        for ((rect, ev) in blocks) {
            val done = ev.isTodo && ev.isDone
            // Fill alpha out of 255: 26 for done to-dos, otherwise 60 in dark mode or 44 in light
            // mode.
            fillPaint.color = ColorUtils.setAlphaComponent(ev.color, if (done) 26 else if (isDark) 60 else 44)
            canvas.drawRoundRect(rect, radius, radius, fillPaint)
            fillPaint.color = ev.color
            // Solid accent strip, pad wide, along the block's left edge.
            canvas.drawRoundRect(rect.left, rect.top, rect.left + pad, rect.bottom, pad / 2, pad / 2, fillPaint)
            var tc = ColorUtils.blendARGB(ev.color, if (isDark) Color.WHITE else Color.BLACK, if (isDark) 0.45f else 0.35f)
            if (done) tc = ColorUtils.setAlphaComponent(tc, 128)
            textPaint.color = tc
            textPaint.isStrikeThruText = done
            textPaint.typeface = Typeface.DEFAULT_BOLD
            textPaint.textSize = (if (compactMode) 9f else 11f) * dp
            val textX = rect.left + 2 * pad
            val avail = rect.right - textX - pad
            // No room for text in a very narrow column, so only the shapes are drawn.
            if (avail <= 0f) continue
            val title = (if (ev.isTodo) (if (ev.isDone) "◉ " else "〇 ") else "") + ev.name
            val lineH = textPaint.fontSpacing
            // A block shorter than two lines plus padding gets its title centred vertically; a
            // taller block gets the title at its top.
            val baseline = if (rect.height() < 2 * lineH + pad) rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f
            else rect.top + pad - textPaint.ascent()
            canvas.drawText(TextUtils.ellipsize(title, textPaint, avail, TextUtils.TruncateAt.END).toString(), textX, baseline, textPaint)
            val detail = listOfNotNull(ev.text.takeIf { it.isNotEmpty() }, ev.location?.takeIf { it.isNotEmpty() }).joinToString(" · ")
            // The duration and location line appears only when the block fits two lines.
            if (detail.isNotEmpty() && rect.height() >= 2 * lineH + pad) {
                textPaint.typeface = Typeface.DEFAULT
                textPaint.isStrikeThruText = false
                canvas.drawText(TextUtils.ellipsize(detail, textPaint, avail, TextUtils.TruncateAt.END).toString(), textX, baseline + lineH, textPaint)
            }
        }
        val now = System.currentTimeMillis()
        // The now line is drawn only while the current time falls within 24 hours after dayStart.
        if (dayStart > 0 && now >= dayStart && now < dayStart + 24 * 3600_000L) {
            val y = minuteToY(((now - dayStart) / 60000L).toInt())
            canvas.drawLine(gridLeft, y, (width - paddingRight).toFloat(), y, nowPaint)
            canvas.drawCircle(gridLeft, y, 3f * dp, nowPaint)
        }
    }

    /**
     * Searches from the end so the block drawn last, which is the one on top, is the one hit.
     */
    private fun eventAt(e: MotionEvent) = blocks.lastOrNull { it.first.contains(e.x, e.y) }?.second

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true on down lets the detector go on to report taps and long presses.
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // A tap on empty space returns false and reports nothing.
            val ev = eventAt(e) ?: return false
            eventClickListener?.invoke(ev)
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val listener = longClickListener ?: return
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            val ev = eventAt(e)
            val item = ev?.original
            if (ev == null) {
                // Example: y equal to 2h37m of hour height gives 157 minutes, rounded down to 150
                // and clamped to 0–1425, reported as a 30-minute span.
                val minute = (((e.y - paddingTop - topPad) / hourHeight * 60f).toInt() / 15 * 15).coerceIn(0, 24 * 60 - 15)
                val start = dayStart + minute * 60000L
                listener.onEmptyTimelineLongClick(start, start + 30 * 60000L)
            } else if (item != null && !item.isTodo) {
                // Without a lifecycle owner nothing happens; the habit is loaded inside a
                // coroutine, and if it is missing the listener is not called.
                findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    val habit = AppDatabase.getInstance(context).checkInDao().getHabitByIdSync(item.habitId) ?: return@launch
                    listener.onEventLongClick(dayStart + ev.startMinute * 60000L, ev.name, item, habit)
                }
            }
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no listeners set, touches get only the default View handling.
        if (longClickListener == null && eventClickListener == null) return super.onTouchEvent(event)
        return gestures.onTouchEvent(event) || super.onTouchEvent(event)
    }
}
