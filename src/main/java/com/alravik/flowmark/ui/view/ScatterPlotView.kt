/*
 * Plots each entry of data as one column, with a dot for each check-in hour and the hour of day on
 * the vertical axis. setData stores the columns and the bottom-label formatter. The color setters
 * change the dot paint and the average-line paint, and each setter redraws. onDraw derives the
 * hour range from all points, then draws the grid and hour labels, the dots with column labels,
 * and finally the average line.
 */
package com.alravik.flowmark.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.ceil
import kotlin.math.floor

/**
 * 打卡时间散点图：每个横向位置是一天（或一月、一段），纵轴是一天中的小时（上早下晚），
 * 每次打卡画一个点，虚线为所有打卡时刻的平均值。纵轴范围随数据取整点。
 */
class ScatterPlotView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }
    private val avgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1.5f * density
        pathEffect = DashPathEffect(floatArrayOf(4f * density, 3f * density), 0f)
        color = Color.GRAY
    }
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 0.6f * density; color = 0x22888888 }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 10f * density; color = 0xFF888888.toInt() }
    private var data: List<DailyScatterData> = emptyList()
    private var labelFormatter: (Int) -> String = { it.toString() }

    fun setPointColor(color: Int) {
        pointPaint.color = color
        invalidate()
    }

    fun setAverageLineColor(color: Int) {
        avgPaint.color = color
        invalidate()
    }

    fun setData(data: List<DailyScatterData>, labelFormatter: (Int) -> String) {
        this.data = data
        this.labelFormatter = labelFormatter
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val hours = data.flatMap { it.checkInHours }
        // Empty data spans 0 to 24. Otherwise the range is widened to whole hours with floor and
        // ceil.
        var lo = hours.minOrNull()?.let { floor(it) } ?: 0f
        var hi = hours.maxOrNull()?.let { ceil(it) } ?: 24f
        // Keeps a span of at least 2 hours. For example, all points at 9.5 give lo 9 and hi 10,
        // which become lo 8 and hi 10. lo never goes below 0.
        if (hi - lo < 2f) { lo = (lo - 1f).coerceAtLeast(0f); hi = lo + 2f }
        // Reserves the width of an "00:00" label plus a gap for the hour labels.
        val left = paddingLeft + labelPaint.measureText("00:00") + 6f * density
        val top = paddingTop + labelPaint.textSize
        // Leaves two text heights under the plot for the column labels.
        val bottom = height - paddingBottom - labelPaint.textSize * 2
        val right = (width - paddingRight).toFloat()
        // Linear mapping in which lo sits at top, so earlier hours are drawn higher.
        fun y(h: Float) = top + (h - lo) / (hi - lo) * (bottom - top)
        // Aims for about four intervals. For example, a span of 10 gives a step of ceil(2.5) = 3,
        // and lines at lo, lo+3 and so on up to hi, which may fall short of hi itself.
        val step = ceil((hi - lo) / 4f).toInt().coerceAtLeast(1)
        labelPaint.textAlign = Paint.Align.RIGHT
        var h = lo.toInt()
        while (h <= hi) {
            canvas.drawLine(left, y(h.toFloat()), right, y(h.toFloat()), gridPaint)
            // h % 24 prints hour 24 as 00:00. Adding a third of the text size roughly centers the
            // label on its line.
            canvas.drawText(String.format("%02d:00", h % 24), left - 4f * density, y(h.toFloat()) + labelPaint.textSize / 3, labelPaint)
            h += step
        }
        // The grid is drawn even without data. Dots and column labels need at least one column.
        if (data.isEmpty()) return
        val slot = (right - left) / data.size
        // The dot radius is a third of a column, clamped between 1.5 dp and 3.5 dp.
        val radius = (slot / 3).coerceIn(1.5f * density, 3.5f * density)
        // Labels about every seventh of the columns. For example, 30 columns give a step of
        // ceil(4.29) = 5, which labels columns 0, 5, …, 25.
        val labelStep = ceil(data.size / 7f).toInt().coerceAtLeast(1)
        labelPaint.textAlign = Paint.Align.CENTER
        data.forEachIndexed { i, day ->
            val x = left + slot * (i + 0.5f)
            day.checkInHours.forEach { canvas.drawCircle(x, y(it), radius, pointPaint) }
            if (i % labelStep == 0) canvas.drawText(labelFormatter(day.day), x, bottom + labelPaint.textSize * 1.6f, labelPaint)
        }
        if (hours.isNotEmpty()) {
            // The average is over all check-ins pooled together, not over per-day averages.
            val avg = y(hours.average().toFloat())
            canvas.drawLine(left, avg, right, avg, avgPaint)
        }
    }
}
