/*
 * Draws a month as one horizontal strip of coloured cells, one per valid day, with an optional
 * border and day number on today. Entries with dayIndex ≤ 0 are filtered out before drawing, so
 * valid days sit side by side with no gaps. onMeasure either uses fixed sizes for 31 days or, with
 * autoMeasure, rescales the cells to fill the parent width; this must happen before onDraw reads
 * itemSize and itemHeight. setData triggers a new measure and draw, while setHabit only changes
 * the today border colour.
 */
package com.alravik.flowmark.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.alravik.flowmark.App
import com.alravik.flowmark.R
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils.dpToPxFloat
import com.alravik.flowmark.util.getAppColor
import com.alravik.flowmark.util.resolveColorOrGrey
import com.alravik.flowmark.util.AppUtils.spToPx

class MonthHeatViewLine @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    private val rect = RectF()

    // 属性定义
    var cornerRadius = dpToPxFloat(18f)
    var itemSpacing = dpToPxFloat(2f)
    /**
     * This is the cell width, and itemHeight is its height. autoMeasure overwrites both with the
     * same value, so the cells become square.
     */
    var itemSize = dpToPxFloat(8f)
    var itemHeight = dpToPxFloat(12f)
    var showStroke= false

    // 今日标记相关
    private val strokeInset = dpToPxFloat(0f)
    private val strokeWidth = dpToPxFloat(1.5f)

    private var data = emptyList<CheckInDayData>()
    private val defaultColor = Color.parseColor(AppConfig.backgroundColor)

    var showToday = false

    // 自动测量启用
    var autoMeasure = false


    init {
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = spToPx(9f)
        textPaint.typeface = Typeface.DEFAULT_BOLD
        loadAttributes(context, attrs)
    }

    private var habit: HabitBean? = null

    /**
     * Supplies only the today border colour. It falls back to md_brown_500 without a habit or
     * habitColor, and Color.parseColor throws on a malformed string.
     */
    private fun getHabitColor(): Int {
        return habit?.habitColor?.let {
            Color.parseColor(it)
        } ?: R.color.md_brown_500.getAppColor()
    }

    private fun setHabitBean(value: HabitBean?) {
        this.habit = value
        invalidate()
    }

    /**
     * Called from init once the property defaults exist, so each read falls back to them when the
     * attribute is missing. The TypedArray is recycled in finally.
     */
    fun loadAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MonthHeatViewLine)
        try {
            cornerRadius = typedArray.getDimension(R.styleable.MonthHeatViewLine_cornerRadiusLine, cornerRadius)
            itemSpacing = typedArray.getDimension(R.styleable.MonthHeatViewLine_itemSpacingLine, itemSpacing)
            itemSize = typedArray.getDimension(R.styleable.MonthHeatViewLine_itemSizeLine, itemSize)
            itemHeight = typedArray.getDimension(R.styleable.MonthHeatViewLine_itemSizeLine, itemHeight)
            showStroke = typedArray.getBoolean(R.styleable.MonthHeatViewLine_showStrokeLine, false)
            showToday = typedArray.getBoolean(R.styleable.MonthHeatViewLine_showTodayLine, false)
            autoMeasure = typedArray.getBoolean(R.styleable.MonthHeatViewLine_autoMeasure, false)
        } finally {
            typedArray.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {

        // Filtering before forEachIndexed renumbers the remaining days from 0, so x depends on a
        // day's position among valid days, not on its original list index.
        data.filter { it.dayIndex > 0 }
            .forEachIndexed { index, dayData ->
                // 非法天数（dayIndex <= 0）不绘制
                val x = index * (itemSize + itemSpacing)
                val y = 0f

                rect.set(x, y, x + itemSize, y + itemHeight)
                val color = resolveColorOrGrey(context, dayData.color, defaultColor)
                paint.color = color
                // Reset per cell because the today branch leaves the shared paint in STROKE mode.
                paint.style = Paint.Style.FILL
                // 绘制主背景圆角矩形
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
                // 最后绘制今日标记，这样会应用在最上层
                if (dayData.dayIndex == App.instance.todayIndex) {
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = strokeWidth
                    paint.color = getHabitColor()

                    val insetX = strokeInset
                    val insetY = strokeInset
                    rect.set(
                        x - insetX,
                        y - insetY,
                        x + itemSize + insetX,
                        y + itemHeight + insetY
                    )
                    // 绘制边框
                    if(showStroke)
                        // With no braces, showStroke guards only this call; likewise showToday
                        // below guards only drawText.
                        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
                    // 绘制日期文字
                    val hasCheckIn = (dayData.checkInListOneDay?.isEmpty() == false)
                    textPaint.color = if (hasCheckIn) Color.WHITE else ContextCompat.getColor(context, R.color.tv_black_high)
                    val baseY = y + itemHeight / 2f - (textPaint.fontMetrics.descent + textPaint.fontMetrics.ascent) / 2f
                    val baseX = x + itemSize / 2f
                    val today = (dayData.dayIndex).toString()
                    if(showToday)
                        canvas.drawText(
                            today,
                            baseX,
                            baseY,
                            textPaint
                        )
                }
            }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // 31 cells with 30 gaps: at the defaults, 31 × 8 + 30 × 2 = 308dp wide and 12dp high. This
        // branch ignores the measure specs.
        val desiredW = (31 * itemSize + 30 * itemSpacing)
        val desiredH = itemHeight


        if (autoMeasure) {
            val pWidth = MeasureSpec.getSize(widthMeasureSpec)
            val space = pWidth - itemSpacing * 30
            // For example, 1080px wide with 6px spacing gives (1080 − 180) / 31 ≈ 29.0px per cell.
            // At density 3 the extra 1dp gives a measured height of 32px.
            val newSize = (space / 31)
            itemSize = newSize
            itemHeight = newSize
            setMeasuredDimension(pWidth, (newSize + dpToPxFloat(1f)).toInt())
        } else {
            setMeasuredDimension(desiredW.toInt(), desiredH.toInt())
        }

    }

    fun setData(data: List<CheckInDayData>) {
        this.data = data
        requestLayout()
        invalidate()
    }

    /**
     * Only stores the habit and redraws. Cell size here does not depend on the habit, so no new
     * layout is requested.
     */
    fun setHabit(habit: HabitBean?) {
        setHabitBean(habit)
    }

}
