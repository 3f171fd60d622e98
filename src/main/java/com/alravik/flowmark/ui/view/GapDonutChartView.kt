/*
 * Draws a ring chart in which each positive value becomes an arc sized against the larger of
 * donutTotal and the values' sum, drawn largest first and clockwise from the top. Values arrive
 * either at once through setDonutValues or through animateValues, which grows them from zero over
 * one second and redraws on every frame. Both entry points cancel any running animation first.
 * onDraw recomputes all geometry on every pass and turns the pixel gap into degrees on the ring's
 * centre line. Segments narrower than that gap become short rounded bars, and a grey full ring
 * appears when there is nothing to draw.
 */
package com.alravik.flowmark.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.alravik.flowmark.R
import kotlin.math.max
import kotlin.math.min

class GapDonutChartView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    var donutThickness = 40f
    var donutRoundCorners = true
    /**
     * Only this property redraws when it is set, so change thickness, caps, total or colours
     * before setting values, or call invalidate afterwards.
     */
    var donutGap: Float = 0f  // 像素单位
        set(value) { field = value; invalidate() }
    /**
     * Acts as a floor for the denominator: with total 100 and values 30 and 20, the arcs fill only
     * half the ring.
     */
    var donutTotal = 100f

    private val arcBounds = RectF()
    private var donutValues = floatArrayOf()
    /**
     * Colours are indexed by each value's original position, not by draw order, and a value with
     * no colour draws grey.
     */
    var donutColors = intArrayOf()
    private var animator: ValueAnimator? = null

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.GapDonutChartView)
        try {
            donutThickness = ta.getDimension(R.styleable.GapDonutChartView_chart_donutThickness, 40f)
            donutRoundCorners = ta.getBoolean(R.styleable.GapDonutChartView_chart_donutRoundCorners, true)
            // The -1 default tells "attribute absent" apart from an explicit 0, so a zero gap is
            // kept while a missing one becomes 2dp.
            val g = ta.getDimension(R.styleable.GapDonutChartView_chart_donutGap, -1f)
            donutGap = if (g >= 0f) g else 2f * context.resources.displayMetrics.density
        } catch (_: Exception) {
        } finally {
            ta.recycle()
        }
    }

    fun animateValues(values: List<Float>) {
        animator?.cancel()
        val n = values.size
        // Every call restarts from zero rather than from the values on screen, so the ring regrows
        // from empty each time.
        val startValues = FloatArray(n) { 0f }
        val endValues = values.toFloatArray()
        val a = ValueAnimator.ofFloat(0f, 1f)
        a.duration = 1000
        a.interpolator = DecelerateInterpolator()
        a.addUpdateListener { update ->
            val t = update.animatedValue as Float
            val current = FloatArray(n) { i ->
                startValues[i] + (endValues[i] - startValues[i]) * t
            }
            donutValues = current
            invalidate()
        }
        a.start()
        // Kept so that the next animateValues or setDonutValues call can cancel this run.
        animator = a
    }

    fun setDonutValues(values: List<Float>) {
        animator?.cancel()
        donutValues = values.toFloatArray()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = min(width, height).toFloat()
        paint.strokeWidth = donutThickness
        paint.strokeCap = if (donutRoundCorners) Paint.Cap.ROUND else Paint.Cap.BUTT
        // 留半个笔触宽度的边距，避免笔触被裁切
        val margin = donutThickness / 2f
        // The ring sits in a square anchored at the top-left, sized by the smaller side.
        arcBounds.set(margin, margin, size - margin, size - margin)
        val sum = donutValues.sum()
        // This covers no values, all-zero values, or no colours.
        if (sum == 0f || donutColors.isEmpty()) {
            paint.color = ContextCompat.getColor(context, R.color.grey_bg)
            canvas.drawArc(arcBounds, 0f, 360f, false, paint)
            return
        }
        // When the sum exceeds donutTotal, the values are scaled to fill exactly 360°.
        val max = max(donutTotal, sum)
        val count = donutValues.count { it > 0f }
        // 环的中心线半径（笔触中心所在的圆）
        val centerR = (size - donutThickness) / 2f
        // donutGap 是像素值，转换为对应中心线上的弧角度
        val gapAngle = if (centerR > 0f) Math.toDegrees((donutGap / centerR).toDouble()).toFloat() else 0f
        // 圆角端点各伸出半个笔触宽度：缝隙加 2*端点半角
        val ep = if (centerR > 0f) Math.toDegrees((donutThickness / 2f / centerR).toDouble()).toFloat() else 0f
        // Round caps extend each end by half the thickness. With size 200 and thickness 40,
        // centerR is 80, so a 4px gap is about 2.9° and ep about 14.3°, giving about 31.5° in
        // total.
        val extra = if (donutRoundCorners && centerR > 0f) 2f * ep else 0f
        // A single segment has no neighbours, so it gets no gap.
        val totalGapAngle = if (count > 1) gapAngle + extra else 0f
        // In Android arc angles 0° is three o'clock and angles run clockwise, so -90° is twelve
        // o'clock.
        var start = -90f
        // The sort is stable, so equal values keep their original order.
        val indices = donutValues.indices.sortedByDescending { donutValues[it] }
        for (i in indices) {
            val v = donutValues[i]
            if (v <= 0f) continue
            // start advances by the full sweep while the gap is trimmed only from the drawn part,
            // so each segment keeps its exact share of the ring.
            val sweep = v / max * 360f
            // 圆角开启、分段>1且本段小于缝隙跨度时，用径向圆角矩形画圆点
            if (donutRoundCorners && count > 1 && sweep < totalGapAngle) {
                val cx = arcBounds.centerX()
                val cy = arcBounds.centerY()
                canvas.save()
                // 旋转到段中心角度：起始角 start，段中心 start + sweep/2
                canvas.rotate(start + sweep / 2f, cx, cy)
                paint.style = Paint.Style.FILL
                paint.color = if (i in donutColors.indices) donutColors[i] else Color.GRAY
                // 高度按本段弧长，小百分比用 dp 兜底（>= 2.5dp）
                val density = context.resources.displayMetrics.density
                val arcLen = sweep / 360f * (2f * Math.PI.toFloat() * centerR)
                // This is half the bar's length, never less than 1.25dp, and it is also used as
                // the corner radius.
                val h = maxOf(arcLen, 2.5f * density) / 2f
                val xRight = cx + centerR
                val left = xRight - donutThickness / 2f
                val right = xRight + donutThickness / 2f
                val rect = RectF(left, cy - h, right, cy + h)
                canvas.drawRoundRect(rect, h, h, paint)
                canvas.restore()
                // The paint is shared, so the stroke style must be restored for the next arcs.
                paint.style = Paint.Style.STROKE
            } else {
                // This branch also handles butt caps, where a segment narrower than the gap still
                // shows a 0.1° sliver. A 40° segment with a 31.5° gap draws 8.5°, starting 15.75°
                // in.
                val sweepDraw = max(sweep - totalGapAngle, 0.1f)
                val startDraw = start + totalGapAngle / 2f
                paint.color = if (i in donutColors.indices) donutColors[i] else Color.GRAY
                canvas.drawArc(arcBounds, startDraw, sweepDraw, false, paint)
            }
            start += sweep
        }
    }

}
