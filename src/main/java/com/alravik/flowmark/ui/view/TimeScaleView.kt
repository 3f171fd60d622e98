/*
 * Draws two-digit hour labels down a column 840dp tall, from visibleStartHour through 23,
 * spreading the visible hours evenly over that height. Setting visibleStartHour invalidates the
 * view, and hourHeight is recomputed from it on every draw. onMeasure keeps the parent's width and
 * uses 840dp for the height unless the parent gives an exact one.
 */
package com.alravik.flowmark.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.alravik.flowmark.util.AppUtils
import kotlin.math.ceil

/**
 * 左侧时间刻度
 * - 从 visibleStartHour 开始绘制到 23 点的小时标签
 */
class TimeScaleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val labelPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /** 刻度总高度，固定 840dp */
    private val dayHeight = dpToPx(840f)

    /** 可见起始小时，早于它的小时不绘制 */
    var visibleStartHour = 0f
        set(value) {
            field = value; invalidate()
        }

    // SP → px
    private val labelTextSize = AppUtils.spToPx(10f)

    /**
     * 每小时高度 = 总高度 / 可见小时数
     */
    private val hourHeight: Float
        get() {
            // Example: a start of 8 leaves 16 visible hours, or 52.5dp per hour. A start of 24 or
            // more gives 0.
            val visibleCount = 24f - visibleStartHour
            return if (visibleCount > 0f) dayHeight / visibleCount else 0f
        }

    init {
        labelPaint.textSize = labelTextSize
        labelPaint.textAlign = Paint.Align.CENTER
        labelPaint.color = Color.GRAY
        gridPaint.color = Color.LTGRAY
        gridPaint.strokeWidth = dpToPx(0.5f)
    }

    /**
     * 高度非 EXACTLY 时取 dayHeight
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        val hs = MeasureSpec.getSize(heightMeasureSpec)
        // Under AT_MOST the full dayHeight is used even if it exceeds the limit.
        val h = if (mode != MeasureSpec.EXACTLY) dayHeight.toInt() else hs
        setMeasuredDimension(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // ceil makes a fractional start such as 7.5 begin at hour 8, which lands half an hour
        // below the top. Every label is also shifted down by 32dp.
        for (h in ceil(visibleStartHour).toInt() until 24) {
            val y = (h - visibleStartHour) * hourHeight + dpToPx(32f)
            // Hours below 10 are zero-padded, e.g. 7 becomes "07".
            val label = if (h < 10) "0$h" else "$h"
            val cx = width / 2f
            // The baseline sits half a text size below the hour's y, so the label's top roughly
            // meets that line.
            val cy = y + labelPaint.textSize / 2
            // 跳过顶部会被 clip 的标签
            if (cy < labelPaint.textSize) continue
            canvas.drawText(label, cx, cy, labelPaint)
        }
    }

    /**
     * Converts dp to px with the current display metrics; it is also used in property
     * initializers.
     */
    fun dpToPx(dp: Float) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics
    )
}
