/*
 * Draws a seven-day line chart of one habit's check-ins as a custom view. bindData turns up to
 * seven day records into one float per day slot. It also records which slots have a value, the
 * smallest and largest value, and whether the vertical scale starts at zero, then requests a
 * redraw. onDraw reads that shared state and spaces the seven slots evenly across the width under
 * a baseline. It draws a smoothed curve with a gradient fill when two or more slots have values,
 * or a short dash for a single value, then a dot and a weekday label per slot with today
 * emphasised.
 */
package com.alravik.flowmark.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.alravik.flowmark.R
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import kotlin.math.max
import kotlin.math.min

class WeekLineChartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var lineColor: Int = Color.BLACK
    private var gridColor: Int = 0
    private var dimColor: Int = 0

    /**
     * Per-slot state for slots 0..6. validIndices holds the slots that got a value in ascending
     * order, and only its first validCount entries are meaningful.
     */
    private val hasValues = BooleanArray(7)
    private val values = FloatArray(7)
    private val validIndices = IntArray(7)
    private var validCount = 0
    private var minValue = 0f
    private var maxValue = 0f
    /**
     * When true the scale runs from min(0, minValue) upward; when false a padded window around
     * minValue..maxValue is used.
     */
    private var useRawRange = true

    /**
     * Pixel positions filled in by onDraw; an entry is only meaningful for a slot whose hasValues
     * entry is true.
     */
    private val xPositions = FloatArray(7)
    private val yPositions = FloatArray(7)

    /**
     * Cached fill shader, rebuilt only when the view size or lineColor changes; bindData clears
     * it.
     */
    private var gradient: LinearGradient? = null
    private var gradientWidth = 0
    private var gradientHeight = 0
    private var gradientColor = 0

    private var labels: Array<String> = emptyArray()
    /**
     * Today's slot within the week; -1 until bound, which matches no slot.
     */
    private var todayIndex = -1

    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val highlightLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val todayHaloPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val whiteDotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }
    private val emptyDotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = AppUtils.dpToPxFloat(1f)
    }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val linePath = Path()
    private val fillPath = Path()

    init {
        gridPaint.style = Paint.Style.STROKE
        gridPaint.strokeWidth = AppUtils.dpToPxFloat(0.8f)
    }

    /**
     * Timer habits get the summed duration in minutes, habits with a unit get either the latest
     * value or the sum of values, and other habits get the check-in count. Slots beyond data.size
     * or with no check-ins stay empty.
     */
    fun bindData(data: List<CheckInDayData>, habitBean: HabitBean?, lineColor: Int) {
        this.lineColor = lineColor
        gridColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.grey_tv999), 32)
        dimColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.grey_tv999), 56)

        val mmkv = MMKVConstants
        labels = DateUtils.getShortWeekNames(context, mmkv.startMonday)
        todayIndex = DateUtils.getWeekStartOffset(mmkv.startMonday)
        validCount = 0
        // Starting at opposite extremes lets the first value set both bounds.
        minValue = Float.MAX_VALUE
        maxValue = -Float.MAX_VALUE

        for (i in 0 until 7) {
            hasValues[i] = false
            values[i] = 0f

            val item = if (i < data.size) data[i] else null
            val checks = item?.checkInListOneDay
            if (checks.isNullOrEmpty()) continue

            val value = when {
                habitBean?.timerEnabled == true -> {
                    // Durations are milliseconds, for example 90000 + 30000 = 120000 gives 2.0
                    // minutes; a null duration counts as 0.
                    checks.sumOf { it.duration ?: 0L } / 60_000f
                }
                !habitBean?.checkUnit.isNullOrEmpty() -> {
                    if (habitBean?.isAvgValue == true) {
                        // Latest check-in (by timestamp) that carries a value
                        var latestTime = Long.MIN_VALUE
                        var latestValue: Float? = null
                        for (bean in checks) {
                            val checkValue = bean.checkValue
                            if (checkValue != null && bean.checkTimeStamp >= latestTime) {
                                latestTime = bean.checkTimeStamp
                                latestValue = checkValue
                            }
                        }
                        // Null when no check-in that day carries a value, which leaves the slot
                        // empty below.
                        latestValue
                    } else {
                        var sum = 0f
                        for (bean in checks) {
                            val checkValue = bean.checkValue
                            if (checkValue != null) sum += checkValue
                        }
                        // A day whose values are all null still sums to 0f, so its slot counts as
                        // having a value.
                        sum
                    }
                }
                else -> checks.size.toFloat()
            }

            if (value != null) {
                hasValues[i] = true
                values[i] = value
                // Slots are visited in order, so validIndices stays sorted.
                validIndices[validCount++] = i
                if (value < minValue) minValue = value
                if (value > maxValue) maxValue = value
            }
        }

        // Resets the sentinels so no drawing code sees Float.MAX_VALUE.
        if (validCount == 0) {
            minValue = 0f
            maxValue = 0f
        }
        // The padded window applies only to averaged, non-timer habits whose smallest value is
        // above zero; everything else is drawn from a zero floor.
        useRawRange = habitBean?.timerEnabled == true || habitBean == null || !habitBean.isAvgValue || minValue <= 0f
        gradient = null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width
        val h = height
        if (w <= 0 || h <= 0) return

        // The layout is built from the bottom up. The label text line sits 14dp above the bottom
        // edge and the baseline 2dp above that, while the plot spans topPadding down to baseY.
        val bottomPadding = AppUtils.dpToPxFloat(14f)
        val labelTextY = h - bottomPadding
        val baseY = labelTextY - AppUtils.dpToPxFloat(2f)
        val topPadding = AppUtils.dpToPxFloat(6f)
        val chartHeight = (baseY - topPadding).coerceAtLeast(1f)
        val sidePadding = AppUtils.dpToPxFloat(4f)
        // Six gaps span seven slots, so slot i sits at sidePadding + i * stepX; for example a
        // 300px width with 4px padding gives a stepX of 292 / 6 ≈ 48.7.
        val stepX = (w - sidePadding * 2).coerceAtLeast(1f) / 6f

        gridPaint.color = gridColor
        // The baseline extends 4dp past the side padding on both ends.
        canvas.drawLine(
            sidePadding - AppUtils.dpToPxFloat(4f), baseY,
            w - sidePadding + AppUtils.dpToPxFloat(4f), baseY,
            gridPaint
        )

        // One value cannot form a curve. It sits 45% of the plot height below the top, or on the
        // baseline if not positive, with a faint dash clamped inside the side padding.
        if (validCount == 1) {
            val index = validIndices[0]
            val value = values[index]
            val px = sidePadding + index * stepX
            val py = if (value <= 0f) baseY else topPadding + chartHeight * 0.45f
            xPositions[index] = px
            yPositions[index] = py

            if (value > 0f) {
                highlightLinePaint.color = ColorUtils.setAlphaComponent(lineColor, 64)
                highlightLinePaint.strokeWidth = AppUtils.dpToPxFloat(1f)
                highlightLinePaint.strokeCap = Paint.Cap.ROUND
                canvas.drawLine(
                    max(sidePadding, px - AppUtils.dpToPxFloat(18f)), py,
                    min(w - sidePadding, px + AppUtils.dpToPxFloat(18f)), py,
                    highlightLinePaint
                )
            }
        } else if (validCount > 1) {
            val minY: Float
            val maxY: Float
            if (useRawRange) {
                // A negative minimum lowers the floor below zero; the top gets 18% headroom, so a
                // max of 10 gives 11.8, and a max at or below zero uses 1 to keep the range
                // nonzero.
                minY = min(0f, minValue)
                val rawMax = max(maxValue, 0f)
                maxY = if (rawMax <= 0.0001f) 1f else rawMax * 1.18f
            } else {
                val rawMin = minValue
                val rawMax = maxValue
                val range = rawMax - rawMin
                // There is 22% of the spread on each side, so values 60..70 give 57.8..72.2. Equal
                // values pad by 10% of the value, so 50 gives 45..55.
                val padding = if (range <= 0.0001f) {
                    if (rawMax > 0f) rawMax * 0.10f else 1f
                } else {
                    range * 0.22f
                }
                minY = rawMin - padding
                maxY = rawMax + padding
            }
            // This floor prevents division by zero in the ratio below.
            val valueRange = max(maxY - minY, 0.001f)

            for (i in 0 until validCount) {
                val index = validIndices[i]
                // Clamping keeps any out-of-range value inside the plot area.
                val ratio = ((values[index] - minY) / valueRange).coerceIn(0f, 1f)
                xPositions[index] = sidePadding + index * stepX
                yPositions[index] = baseY - ratio * chartHeight
            }

            linePath.reset()
            linePath.moveTo(xPositions[validIndices[0]], yPositions[validIndices[0]])

            // Both control points sit at the horizontal midpoint, at y1 and then y2, so the curve
            // leaves and enters each point flat. Empty days between valued slots are bridged
            // directly.
            for (i in 0 until validCount - 1) {
                val current = validIndices[i]
                val next = validIndices[i + 1]
                val x1 = xPositions[current]
                val y1 = yPositions[current]
                val x2 = xPositions[next]
                val y2 = yPositions[next]
                val controlX = (x1 + x2) / 2f
                linePath.cubicTo(controlX, y1, controlX, y2, x2, y2)
            }

            val lastIndex = validIndices[validCount - 1]
            // The fill copies the curve and closes it down to the baseline under the first and
            // last valued slots.
            fillPath.reset()
            fillPath.set(linePath)
            fillPath.lineTo(xPositions[lastIndex], baseY)
            fillPath.lineTo(xPositions[validIndices[0]], baseY)
            fillPath.close()

            // The gradient runs vertically from topPadding to baseY, fading from alpha 72 to 3;
            // those positions depend on the height, hence the size check.
            if (gradient == null || gradientWidth != w || gradientHeight != h || gradientColor != lineColor) {
                gradient = LinearGradient(
                    0f, topPadding, 0f, baseY,
                    intArrayOf(
                        ColorUtils.setAlphaComponent(lineColor, 72),
                        ColorUtils.setAlphaComponent(lineColor, 3)
                    ),
                    null,
                    Shader.TileMode.CLAMP
                )
                gradientWidth = w
                gradientHeight = h
                gradientColor = lineColor
            }
            fillPaint.shader = gradient
            fillPaint.style = Paint.Style.FILL
            canvas.drawPath(fillPath, fillPaint)

            linePaint.color = lineColor
            linePaint.strokeWidth = AppUtils.dpToPxFloat(2f)
            linePaint.style = Paint.Style.STROKE
            linePaint.strokeCap = Paint.Cap.ROUND
            linePaint.strokeJoin = Paint.Join.ROUND
            canvas.drawPath(linePath, linePaint)
        }

        val labelY = labelTextY + AppUtils.dpToPxFloat(9f)

        // Dots and labels are drawn after the curve so they sit on top of it.
        for (i in 0 until 7) {
            val px = sidePadding + i * stepX
            val hasValue = hasValues[i]
            val isToday = i == todayIndex
            // Empty slots sit on the baseline as dim rings.
            val py = if (hasValue) yPositions[i] else baseY

            // The halo is drawn before the dot so the dot covers its centre.
            if (isToday) {
                todayHaloPaint.color = ColorUtils.setAlphaComponent(lineColor, if (hasValue) 70 else 40)
                canvas.drawCircle(px, py, AppUtils.dpToPxFloat(if (hasValue) 5.5f else 4.5f), todayHaloPaint)
            }

            if (hasValue) {
                dotPaint.color = lineColor
                canvas.drawCircle(px, py, AppUtils.dpToPxFloat(3.2f), dotPaint)
                canvas.drawCircle(px, py, AppUtils.dpToPxFloat(1.4f), whiteDotPaint)
            } else {
                emptyDotPaint.color = dimColor
                canvas.drawCircle(px, py, AppUtils.dpToPxFloat(1.8f), emptyDotPaint)
            }

            // A missing label, such as before bindData, draws as empty text.
            val label = if (i < labels.size) labels[i] else ""
            labelPaint.color = if (isToday) lineColor else ContextCompat.getColor(context, R.color.grey_tv999)
            labelPaint.typeface = if (isToday) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            labelPaint.textSize = AppUtils.spToPx(8.5f)
            labelPaint.textAlign = Paint.Align.CENTER
            canvas.drawText(label, px, labelY, labelPaint)
        }
    }
}
