/*
 * Draws a month of check-in days as a grid of coloured cells, columns wide, with an optional
 * check-in count and a today marker. setData stores the day list and triggers a new measure and
 * draw. setHabit picks the today colour, chooses between rounded squares and pie cells split by
 * tag colours, and resizes the cells. onMeasure sizes the view from the rows the list needs, and
 * onDraw walks the same list so each list position maps to one grid slot.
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
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.AppUtils.dpToPxFloat
import com.alravik.flowmark.util.getAppColor
import com.alravik.flowmark.util.isColorMaxSecondary
import com.alravik.flowmark.util.resolveColorOrGrey
import com.alravik.flowmark.util.AppUtils.spToPx
import kotlin.math.ceil

class MonthHeatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The cell fill, drawPie and the today stroke all share this paint, so every use sets its own
     * style and colour first.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * One RectF is reused for every cell, and the today branch overwrites it with the stroke
     * bounds after the fill is drawn.
     */
    private val rect = RectF()

    // 属性定义
    var cornerRadius = dpToPxFloat(2f)
    var itemSpacing = dpToPxFloat(6f)
    var columns = 7
    var itemSize = dpToPxFloat(14f)
    var showStroke= false
    var showToday = true

    // 今日标记相关
    private val strokeInset = dpToPxFloat(0f)
    private val strokeWidth = dpToPxFloat(1.5f)

    private var data = emptyList<CheckInDayData>()
    /**
     * This is the fallback passed to resolveColorOrGrey for each cell. Color.parseColor throws if
     * the configured string is not a valid colour.
     */
    private val defaultColor = Color.parseColor(AppConfig.backgroundColor)


    init {
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = spToPx(9f)
        textPaint.typeface = Typeface.DEFAULT_BOLD
        loadAttributes(context, attrs)
    }

    private var habit: HabitBean? = null

    /**
     * Used only for the today stroke. It falls back to md_brown_500 when there is no habit or no
     * habitColor, and Color.parseColor throws on a malformed colour string.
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
     * Fills bounds as a circle whose radius is half the shorter side, cut into wedges clockwise
     * from the top. One colour gives a full circle. Ratios are used only when their count matches
     * colors; otherwise the wedges are equal. For example, three colours give 120° each, while
     * ratios 0.5, 0.25, 0.25 give 180°, 90° and 90°. Ratios are not normalised, so their sum
     * decides how much of the circle is covered.
     */
    fun drawPie(
        canvas: Canvas,
        bounds: RectF,
        colors: IntArray,
        ratios: FloatArray?
    ) {
        if (colors.isEmpty()) return

        val centerX = bounds.centerX()
        val centerY = bounds.centerY()
        val radius = minOf(bounds.width(), bounds.height()) / 2f

        if (colors.size == 1) {
            paint.style = Paint.Style.FILL
            paint.color = colors[0]
            canvas.drawCircle(centerX, centerY, radius, paint)
            return
        }

        val arcRect = RectF(
            centerX - radius, centerY - radius,
            centerX + radius, centerY + radius
        )

        paint.style = Paint.Style.FILL
        var startAngle = -90f // 从顶部开始

        if (ratios != null && ratios.size == colors.size) {
            // 自定义比例
            colors.forEachIndexed { index, color ->
                paint.color = color
                val sweepAngle = 360f * ratios[index]
                canvas.drawArc(arcRect, startAngle, sweepAngle, true, paint)
                startAngle += sweepAngle
            }
        } else {
            // 等分
            val sweepAngle = 360f / colors.size
            colors.forEach {
                paint.color = it
                canvas.drawArc(arcRect, startAngle, sweepAngle, true, paint)
                startAngle += sweepAngle
            }
        }
    }

    /**
     * Runs from init after the property defaults are assigned, so each read falls back to the code
     * default when the XML attribute is absent. The finally block recycles the TypedArray even if
     * a read throws.
     */
    fun loadAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MonthHeatView)
        try {
            cornerRadius = typedArray.getDimension(R.styleable.MonthHeatView_cornerRadius, cornerRadius)
            itemSpacing = typedArray.getDimension(R.styleable.MonthHeatView_itemSpacing, itemSpacing)
            itemSize = typedArray.getDimension(R.styleable.MonthHeatView_itemSize, itemSize)
            showStroke = typedArray.getBoolean(R.styleable.MonthHeatView_showStroke,false)
            showToday = typedArray.getBoolean(R.styleable.MonthHeatView_showToday,true)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * True only for a non-null habit that passes isColorMaxSecondary and whose per-habit user flag
     * "KEY_HABIT_TagsColor", keyed by habitId, is set.
     */
    fun hasTagsColor(habit: HabitBean?): Boolean {
        return habit != null && habit.isColorMaxSecondary() && MMKVConstants.getUserBoolean(habit?.habitId ?: 0L, "KEY_HABIT_TagsColor")
    }

    override fun onDraw(canvas: Canvas) {
        data.forEachIndexed { index, dayData ->
            // 非法天数（dayIndex <= 0）不绘制
            if (dayData.dayIndex <= 0 ) return@forEachIndexed
            // With 7 columns, index 9 lands in row 1, column 2, at x = 2 × (itemSize +
            // itemSpacing).
            val row = index / columns
            val col = index % columns
            val x = col * (itemSize + itemSpacing)
            val y = row * (itemSize + itemSpacing)

            rect.set(x, y, x + itemSize, y + itemSize)
            val color = resolveColorOrGrey(context, dayData.color, defaultColor)
            paint.color = color
            // The style is reset on every cell because the today branch below leaves the shared
            // paint in STROKE mode.
            paint.style = Paint.Style.FILL
            // 绘制主背景圆角矩形
            if (hasTagsColor(habit)) {
                // 绘制分组色块
                val colors = dayData.colorTags ?: intArrayOf(color)
                drawPie(canvas, rect, colors, dayData.tagRatioArray)
            } else {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
            }
            val cCount = dayData.checkInListOneDay?.size
            // 仅在当天打卡次数不少于 2 时显示次数
            val count = if((cCount ?:0) >= 2) "${cCount}" else ""
            // Today's cell is excluded because the today branch may draw its day number at the
            // same centre.
            if (count.isNotEmpty() && dayData.dayIndex != App.instance.todayIndex) {
                textPaint.color = Color.WHITE
                val baseY = y + itemSize / 2f - (textPaint.fontMetrics.descent + textPaint.fontMetrics.ascent) / 2f
                val baseX = x + itemSize / 2f
                canvas.drawText(
                    count,
                    baseX,
                    baseY,
                    textPaint
                )
            }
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
                    y + itemSize + insetY
                )
                // 绘制边框
                if(showStroke)
                // With no braces, showStroke guards only this call; the text colour and position
                // below are computed either way.
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
                // 绘制日期文字
                textPaint.color = if (dayData.checkInListOneDay.isNullOrEmpty()) ContextCompat.getColor(context,R.color.tv_black_high) else Color.WHITE
                val baseY = y + itemSize / 2f - (textPaint.fontMetrics.descent + textPaint.fontMetrics.ascent) / 2f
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
        // Rows round up: 31 entries in 7 columns need 5 rows, and 36 need 6.
        val rows = ceil(data.size.toFloat() / columns).toInt()

        val desiredW = (columns * itemSize + (columns - 1) * itemSpacing)
        // An empty list still reserves six cell heights without gaps. Otherwise strokeWidth is
        // added, which leaves room for a today border that extends half its width past the cell.
        val desiredH = if (data.isEmpty()) {
            (6 * itemSize)
        } else {
            (rows * itemSize + (rows - 1) * itemSpacing + strokeInset + strokeWidth)
        }
        // resolveSize keeps the desired size unless the parent's spec caps or fixes it.
        val measuredW = resolveSize(desiredW.toInt(), widthMeasureSpec)
        val measuredH = resolveSize(desiredH.toInt(), heightMeasureSpec)
        setMeasuredDimension(measuredW, measuredH)
    }

    fun setData(data: List<CheckInDayData>) {
        this.data = data
        // A new layout is needed because the row count, and so the height, follows the list size.
        requestLayout()
        invalidate()
    }

    fun setHabit(habit: HabitBean?) {
        setHabitBean(habit)
        // Cells grow from 14dp to 15dp when split colours are used, so the view is measured
        // again.
        itemSize = dpToPxFloat((if (hasTagsColor(habit)) 15 else 14).toFloat())
        requestLayout()
    }

}
