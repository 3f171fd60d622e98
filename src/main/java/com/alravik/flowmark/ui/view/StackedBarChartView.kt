/*
 * Draws a stacked bar chart of daily entries. Each entry's segments are stacked bottom-up into one
 * bar with rounded top corners, over a three-line grid with y labels on the left and x labels
 * below. setData stores the entries and formatters, computeYMax picks the axis top, and
 * updatePlotBounds derives the plot rectangle from the view size, padding and label width.
 * onSizeChanged records the size and recomputes the bounds, so they are only valid once a size is
 * known. onDraw paints the grid and y labels, then x labels, then bars, mapping values through
 * valueToY and indices through barCenterX.
 */
package com.alravik.flowmark.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.db.williamchart.R
import com.alravik.flowmark.R.color
import com.alravik.flowmark.util.AppUtils
import kotlin.math.ceil
import kotlin.math.min

class StackedBarChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // --- 样式 ---
    var labelTextColor: Int = ContextCompat.getColor(context, color.grey_tv999)
        set(value) {
            // The color is pushed into labelPaint, which is what actually draws the text, and
            // invalidate shows the change without a new setData.
            field = value; labelPaint.color = value; invalidate()
        }
    /**
     * Also serves as the text height when offsetting plotTop and the x-label baseline.
     */
    var labelTextSize: Float = AppUtils.spToPx(10f)
    var gridLineColor: Int = ContextCompat.getColor(context, color.grey_segment)
        set(value) { field = value; gridPaint.color = value; invalidate() }

    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    var barWidth = AppUtils.dpToPxFloat(8f)
    var axisTextPadding = AppUtils.dpToPxFloat(8f)
    var yAxisLabelAlign = Paint.Align.RIGHT
    var yAxisLabelMargin = AppUtils.dpToPxFloat(4f)
    var xAxisLabelMargin = AppUtils.dpToPxFloat(6f)

    // --- 数据 ---
    private var entries: List<DailyStackedBarData> = emptyList()
    private var xFormatter: ((Int) -> String) = { it.toString() }
    private var yFormatter: ((Float) -> String) = { it.toInt().toString() }
    private var yMax: Float = 10f

    /**
     * With fewer than 8 entries bars are 1.8 times wider, e.g. 8dp becomes 14.4dp. barCenterX uses
     * the same width for its edge inset.
     */
    private val currentBarWidth: Float get() = if (entries.size < 8) barWidth * 1.8f else barWidth
    /**
     * Plot rectangle in view pixels, written by updatePlotBounds; all zero until the view has a
     * size.
     */
    private var plotLeft = 0f; private var plotTop = 0f; private var plotRight = 0f; private var plotBottom = 0f
    private var viewWidth = 0; private var viewHeight = 0

    init {
        attrs?.let {
            // Only the labels color is read from the ChartAttrs styleable, and the typed array is
            // recycled right after.
            context.obtainStyledAttributes(it, R.styleable.ChartAttrs).run {
                labelTextColor = getColor(R.styleable.ChartAttrs_chart_labelsColor, labelTextColor)
                recycle()
            }
        }
        gridPaint.color = gridLineColor
        gridPaint.strokeWidth = AppUtils.dpToPxFloat(0.5f)
        labelPaint.color = labelTextColor
        labelPaint.textSize = labelTextSize
        labelPaint.textAlign = Paint.Align.CENTER
        barPaint.style = Paint.Style.FILL
    }

    fun computeYMax() {
        // Takes the highest per-day segment sum, adds 10% headroom, rounds up, floors at 2 and
        // bumps to even so yMax/2 is whole. Examples: max 7 gives 7.7, then 8; max 9 gives 9.9,
        // then 10; max 0.5 gives 1, then 2. With no entries or all totals at or below 0, the
        // result is 10.
        yMax = (entries.maxOfOrNull { e -> e.segments.sumOf { it.value.toDouble() }.toFloat() } ?: 0f).let { m ->
            if (m <= 0f) 10f else ceil(m * 1.1f).toInt().let { if (it < 2) 2 else it }.let { nice ->
                // 向上取偶数，让 gridStep 为整数
                val evenMax = if (nice % 2 == 0) nice else nice + 1
                evenMax.toFloat()
            }
        }
    }

    /**
     * Clips each bar to a rectangle from plotBottom up to its total's y, rounded at the top, then
     * fills segments bottom-up, so only the topmost segment shows the rounding.
     */
    fun drawBars(canvas: Canvas) {
        val rx = currentBarWidth
        val r = RectF(); val clipPath = Path()
        for (e in 0 until entries.size) {
            val dayBar = entries[e]
            val cx = barCenterX(e)
            val total = dayBar.segments.sumOf { it.value.toDouble() }.toFloat()
            // Days whose total is 0 or less leave an empty slot.
            if (total <= 0f) continue
            val by = plotBottom; val ty = valueToY(total)
            val hw = rx / 2f; val left = cx - hw; val right = cx + hw
            r.set(left, ty, right, by)

            // 顶部圆角 = 柱宽一半（胶囊形）
            clipPath.reset()
            // A short bar, e.g. 3px high with a 7px half-width, gets a 1.5px radius.
            val radius = min(hw, (by - ty) / 2f)  // 限制不超过高度一半防半圆溢出
            // The radii come in pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the top corners are rounded.
            clipPath.addRoundRect(r, floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f), Path.Direction.CW)

            // save and restore keep each bar's clip from affecting later drawing.
            canvas.save()
            canvas.clipPath(clipPath)
            // cl is the running sum below the current segment. Segments of 0 or less are skipped
            // so they do not shift the stack.
            var cl = 0f
            for (s in dayBar.segments) {
                if (s.value <= 0f) continue
                val cr = cl + s.value
                val segTop = valueToY(cl); val segBot = valueToY(cr)
                barPaint.color = s.color
                canvas.drawRect(left, segBot, right, segTop, barPaint)
                cl = cr
            }
            canvas.restore()
        }
    }

    fun drawXLabels(canvas: Canvas) {
        if (entries.isEmpty()) return
        // Up to 14 entries, every label is drawn. Beyond that, only entries with an odd day value
        // get a label, to avoid crowding.
        val fit = entries.size <= 14
        entries.forEachIndexed { e, b ->
            val cx = barCenterX(e)
            val lb = xFormatter(b.day)
            val isOdd = b.day % 2 != 0
            if (fit || isOdd) {
                // The baseline sits below plotBottom by the margin plus the text size.
                canvas.drawText(lb, cx, plotBottom + xAxisLabelMargin + labelTextSize, labelPaint)
            }
        }
    }

    fun drawYAxis(canvas: Canvas) {
        // There are two grid steps, so lines fall at 0, yMax/2 and yMax. With yMax 8 the labels
        // read 0, 4 and 8.
        val ph = plotBottom - plotTop; val gs = ph / 2f; val gv = yMax / 2f
        // labelPaint is shared with the x labels, which need CENTER, so the alignment is restored
        // afterwards.
        val oa = labelPaint.textAlign
        labelPaint.textAlign = yAxisLabelAlign
        for (j in 0..2) {
            val ly = plotBottom - j * gs; val lb = yFormatter(j * gv)
            // Adding a third of the text size roughly centers the label vertically on its grid
            // line.
            canvas.drawText(lb, plotLeft - axisTextPadding, ly + labelTextSize / 3f, labelPaint)
            canvas.drawLine(plotLeft, ly, plotRight, ly, gridPaint)
        }
        labelPaint.textAlign = oa
    }

    /**
     * Insets both ends by half a bar plus 2dp, then spreads indices evenly, so index 0 sits at l
     * and the last index at r. A single entry is centered.
     */
    fun barCenterX(index: Int): Float {
        val hBarPad = AppUtils.dpToPxFloat(2f)
        val rw = currentBarWidth / 2f + hBarPad
        val l = plotLeft + rw; val r = plotRight - rw
        return if (entries.size <= 1) l + (r - l) / 2f
        else l + (index.toFloat() / (entries.size - 1)) * (r - l)
    }

    /**
     * Linear mapping: 0 maps to plotBottom and yMax maps to plotTop.
     */
    fun valueToY(value: Float): Float =
        if (yMax <= 0f) plotBottom else plotBottom - (value / yMax) * (plotBottom - plotTop)

    /**
     * A null yFormatter keeps the previous one. computeYMax must run before updatePlotBounds
     * because the left margin measures the label for yMax.
     */
    fun setData(data: List<DailyStackedBarData>, xFormatter: (Int) -> String, yFormatter: ((Float) -> String)?) {
        entries = data; this.xFormatter = xFormatter; yFormatter?.let { this.yFormatter = it }
        computeYMax(); updatePlotBounds(); requestLayout(); invalidate()
    }

    fun updatePlotBounds() {
        // Returns until onSizeChanged has supplied a size; onSizeChanged calls it again then.
        if (viewWidth == 0 || viewHeight == 0) return
        // The left margin is the width of the largest y label plus both margins; plotTop leaves
        // one text height for the top label.
        val ml = labelPaint.measureText(yFormatter(yMax)) + yAxisLabelMargin + axisTextPadding
        val mb = xAxisLabelMargin + labelTextSize
        plotLeft = paddingLeft + ml; plotTop = paddingTop + labelTextSize
        plotRight = viewWidth.toFloat() - paddingRight; plotBottom = viewHeight - paddingBottom - mb
    }

    override fun onDraw(c: Canvas) { super.onDraw(c); drawYAxis(c); drawXLabels(c); drawBars(c) }
    /**
     * Stores the new size and recomputes the plot bounds before the next draw.
     */
    override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) { super.onSizeChanged(w, h, ow, oh); viewWidth = w; viewHeight = h; updatePlotBounds() }
}
