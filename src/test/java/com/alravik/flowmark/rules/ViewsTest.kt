/*
 * Draws custom views into a canvas that records its calls, then checks geometry, colours and
 * labels against the data each view was given; some views are also driven by touch events. Every
 * view goes through the same measure, layout and draw pass at an exact pixel size, so positions
 * can be asserted in pixels. Sizes given in dp are scaled by the display density.
 */
package com.alravik.flowmark.rules

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.alravik.flowmark.AppTest
import com.alravik.flowmark.R
import org.robolectric.Robolectric
import com.alravik.flowmark.model.BaseTag
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.ui.view.DailyScatterData
import com.alravik.flowmark.ui.view.DayTimelineView
import com.alravik.flowmark.ui.view.ExpandableFlowTagView
import com.alravik.flowmark.ui.view.MonthHeatView
import com.alravik.flowmark.ui.view.ScatterPlotView
import com.alravik.flowmark.ui.view.SlantedTextView
import com.alravik.flowmark.ui.view.TimelineViewFull
import com.alravik.flowmark.ui.view.rating.AndRatingBar
import com.alravik.flowmark.util.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Records what a view draws: shapes with their paint colour, clips, texts and rotations. */
class RecordingCanvas : Canvas() {
    /**
     * Each round rect is stored with the paint colour at draw time; the rect is copied because a
     * view may reuse one object.
     */
    val rects = mutableListOf<Pair<RectF, Int>>()
    val circles = mutableListOf<Triple<Float, Float, Int>>()
    /**
     * Lines are stored as RectF(x0, y0, x1, y1), so top is the start y and bottom the end y, not
     * sorted bounds.
     */
    val lines = mutableListOf<RectF>()
    val clips = mutableListOf<RectF>()
    val texts = mutableListOf<Triple<String, Float, Float>>()
    val rotations = mutableListOf<Float>()
    val paths = mutableListOf<Path>()
    override fun drawRoundRect(rect: RectF, rx: Float, ry: Float, paint: Paint) { rects += RectF(rect) to paint.color }
    /**
     * The float overload records nothing, so only views that pass a RectF show up in rects.
     */
    override fun drawRoundRect(l: Float, t: Float, r: Float, b: Float, rx: Float, ry: Float, paint: Paint) {}
    override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) { circles += Triple(cx, cy, paint.color) }
    override fun drawLine(x0: Float, y0: Float, x1: Float, y1: Float, paint: Paint) { lines += RectF(x0, y0, x1, y1) }
    /**
     * Records the clip and reports it as non-empty without clipping anything.
     */
    override fun clipRect(l: Float, t: Float, r: Float, b: Float): Boolean { clips += RectF(l, t, r, b); return true }
    override fun drawText(text: String, x: Float, y: Float, paint: Paint) { texts += Triple(text, x, y) }
    override fun drawPath(path: Path, paint: Paint) { paths += Path(path) }
    /**
     * Only the angle is kept; translations and other transforms go to the base Canvas.
     */
    override fun rotate(degrees: Float) { rotations += degrees }
}

class ViewsTest : AppTest() {
    /**
     * Measures at exactly w×h, lays out at the origin and runs the full draw, children included,
     * into a fresh recorder.
     */
    private fun <V : View> V.drawn(w: Int, h: Int): RecordingCanvas {
        measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        layout(0, 0, w, h)
        return RecordingCanvas().also { draw(it) }
    }

    @Test
    fun ratingBarFillsStarsUpToTheRating() {
        // right2Left is passed as an attribute string, so the view reads it through its attribute
        // set.
        val bar = { rtl: Boolean -> AndRatingBar(app, Robolectric.buildAttributeSet().addAttribute(R.attr.right2Left, "$rtl").build()).apply {
            setStarColor(ColorStateList.valueOf(Color.RED)); numStars = 5; stepSize = 0.1f; rating = 3.7f
        } }
        val clips = bar(false).drawn(500, 100).clips
        // 500 px over 5 stars gives 100 px per star; rating 3.7 fills three whole stars and clips
        // the fourth to 70 px.
        assertEquals(listOf(100, 100, 100, 70), clips.map { Math.round(it.width()) })
        assertEquals(listOf(0, 100, 200, 300), clips.map { Math.round(it.left) })
        val rtlBar = bar(true)
        // Right to left, the stars start at the right edge, and the fourth star's 70 px fill is
        // anchored to its right side: 200 − 70 = 130.
        assertEquals(listOf(400, 300, 200, 130), rtlBar.drawn(500, 100).clips.map { Math.round(it.left) })
        rtlBar.rating = 0f
        val t = SystemClock.uptimeMillis()
        rtlBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 110f, 50f, 0))
        rtlBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 110f, 50f, 0))
        // In right-to-left order x = 110 lies inside the fourth star (100–200), 90 px from its
        // right edge, so 3 + 0.9 = 3.9; the tolerance covers the 0.1 step.
        assertEquals(3.9f, rtlBar.rating, 0.11f)
    }

    @Test
    fun heatCellsTakeTheirDayColourInGridOrder() {
        val today = app.todayIndex
        val rec = { CheckInItemBean(habitId = 1, checkTimeStamp = 1, checkDayOfMonth = 1) }
        // other differs from today, so only the last cell is the today cell.
        val other = if (today == 3) 4 else 3
        val view = MonthHeatView(app).apply {
            columns = 2
            setData(listOf(CheckInDayData(0, Color.BLUE), CheckInDayData(other, Color.RED, MutableList(3) { rec() }),
                CheckInDayData(today, Color.GREEN, mutableListOf(rec()))))
        }
        val c = view.drawn(400, 400)
        val step = view.itemSize + view.itemSpacing
        // Cells fill a 2-column grid by list position: the second cell sits at column 1 row 0 and
        // the third at column 0 row 1; the first cell, which has no records, adds no rect.
        assertEquals(listOf(RectF(step, 0f, step + view.itemSize, view.itemSize) to Color.RED,
            RectF(0f, step, view.itemSize, step + view.itemSize) to Color.GREEN), c.rects)
        // The red cell is labelled 3 whichever day other is, which matches its three records,
        // while the today cell shows today's number.
        assertEquals(listOf("3", "$today"), c.texts.map { it.first })
    }

    @Test
    fun timelineSectionsSplitOverlapsIntoColumns() {
        val day = DateUtils.getDayStart(at(2024, 6, 3))
        val item = { h: Int, m: Int, mins: Int? -> CheckInItemBean(habitId = 1, checkTimeStamp = day + (h * 60 + m) * 60_000L, checkDayOfMonth = 3,
            startTime = day + (h * 60 + m) * 60_000L, endTime = mins?.let { day + (h * 60 + m + it) * 60_000L }, color = "#FF0000") }
        // At scale 1 the expected layout is one dp per minute below an 8 dp top margin, with bars
        // starting 46 dp from the left.
        val view = TimelineViewFull(app).apply { setScale(1f); setDayEvents(listOf(item(9, 30, 60), item(9, 0, 60), item(12, 0, null)), day) }
        val rects = view.drawn(1000, 2000).rects.map { it.first }
        val dp = app.resources.displayMetrics.density
        val left = 46f * dp
        val y = { min: Int -> (8f + min) * dp }
        assertEquals(3, rects.size)
        // Bars are ordered by start, so the 9:00 item comes first even though it was passed
        // second: minutes 540 to 600.
        assertEquals(listOf(y(540), y(600)), listOf(rects[0].top, rects[0].bottom))
        assertEquals(listOf(y(570), y(630)), listOf(rects[1].top, rects[1].bottom))
        // The overlapping 9:30 bar sits one column over, with a 2 dp gap.
        assertEquals(rects[0].right + 2f * dp, rects[1].left, 0.01f)
        assertEquals(left, rects[0].left, 0.01f)
        // An item with no end is drawn 16 dp tall from its 12:00 start.
        assertEquals(listOf(left, y(720), y(720) + 16f * dp), listOf(rects[2].left, rects[2].top, rects[2].bottom))

        val block = { name: String, h0: Int, h1: Int -> DayTimelineView.TimeBlock(name, "#FF0000", day + h0 * 3_600_000L, day + h1 * 3_600_000L, "", "") }
        val laid = DayTimelineView(app).layoutBlocks(listOf(block("C", 11, 13), block("A", 9, 11), block("B", 10, 12), block("D", 13, 14), block("E", 14, 15)))
        // A, B and C form a chain of overlaps, so the three share two columns, and C takes column
        // 0 once A ends at 11. D starts exactly when C ends and gets a group with one column, as
        // does E.
        assertEquals(listOf("A" to (0 to 2), "B" to (1 to 2), "C" to (0 to 2), "D" to (0 to 1), "E" to (0 to 1)),
            laid.map { it.first.habitName to (it.second to it.third) }.sortedBy { it.first })
    }

    @Test
    fun flowTagToggleExpandsAndCollapses() {
        val tags = (1..40).map { n -> object : BaseTag { override var name = "Tag $n"; override var color: String? = "#FF0000" } }
        val view = ExpandableFlowTagView(app).apply { setData(tags) }
        // Width is match_parent and height wrap_content, so the measured height follows how many
        // tags show.
        val parent = android.widget.FrameLayout(app).apply { addView(view, android.view.ViewGroup.LayoutParams(-1, -2)) }
        fun laidOut(): Int {
            // The height is unspecified so the view can grow when expanded.
            parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            parent.layout(0, 0, 400, parent.measuredHeight)
            view.draw(RecordingCanvas())
            return view.height
        }
        fun tapToggle() {
            val t = SystemClock.uptimeMillis()
            // Taps go through the parent at the view's bottom two pixels, where the toggle is
            // expected to be.
            parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200f, view.height - 2f, 0))
            parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 200f, view.height - 2f, 0))
        }
        val collapsed = laidOut()
        tapToggle()
        val expanded = laidOut()
        assertTrue("$collapsed -> $expanded", expanded > collapsed)
        tapToggle()
        assertEquals(collapsed, laidOut())
    }

    @Test
    fun slantedLabelAndScatterPoints() {
        val tag = { mode: Int -> SlantedTextView(app, Robolectric.buildAttributeSet().addAttribute(R.attr.slantedMode, "$mode").build()).apply { text = "PRO" } }
        val c = tag(0).drawn(100, 100)
        // Mode 0 rotates the text by −45°, mode 1 by +45°.
        assertEquals(listOf(-45f), c.rotations)
        val length = 20f * app.resources.displayMetrics.density
        val bounds = RectF().also { c.paths.single().computeBounds(it, true) }
        // The path's bounds cover the whole 100×100 view.
        assertEquals(RectF(0f, 0f, 100f, 100f), bounds)
        // The text x is half of (100 minus half the 20 dp length); mode 1 mirrors it to 100 minus
        // that value.
        assertEquals((100 - length / 2) / 2, c.texts.single().second, 0.01f)
        val right = tag(1).drawn(100, 100)
        assertEquals(listOf(45f), right.rotations)
        assertEquals(100 - (100 - length / 2) / 2, right.texts.single().second, 0.01f)

        val plot = ScatterPlotView(app).apply { setData(listOf(DailyScatterData(1, listOf(8.5f)), DailyScatterData(2, emptyList()), DailyScatterData(3, listOf(9f))), { "d$it" }) }
        val p = plot.drawn(300, 300)
        // Day 2 has no values, so only two points are drawn, yet it still gets a label.
        assertEquals(2, p.circles.size)
        // The 8.5 point is drawn higher (smaller y) than the 9.0 point.
        assertTrue(p.circles[0].second < p.circles[1].second)
        // The hour labels 07:00–09:00 come before the day labels made by the passed lambda.
        assertEquals(listOf("07:00", "08:00", "09:00", "d1", "d2", "d3"), p.texts.map { it.first })
        // The last line starts at the mean of the two points' y values.
        assertEquals((p.circles[0].second + p.circles[1].second) / 2, p.lines.last().top, 0.01f)
    }
}
