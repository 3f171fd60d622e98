package com.alravik.flowmark.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.alravik.flowmark.R
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.isNightModeEnabled

import kotlin.math.max
import kotlin.math.min

class HabitsListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Stays null until setData is called; onMeasure then reports 0 content height and onDraw draws
     * nothing.
     */
    private var habits: List<HabitBean>? = null
    /**
     * Set from the isFoldEnabled XML attribute in init, and read by onMeasure in AT_MOST mode and
     * by onDraw.
     */
    private var isFoldEnabled: Boolean = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Shared text paint for all chips and the badge. Its size and font are fixed, so breakText and
     * measureText give the same widths in measuring and drawing.
     */
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.LEFT
        textSize = AppUtils.spToPx(9f)
        typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
    }

    /**
     * Reused for each chip in drawHabitItem, so no RectF is allocated per item in onDraw.
     */
    private val rect = RectF()
    private var isMultiLineEnabled = true

    /**
     * Overwritten by drawHabitItem for every chip, so it holds the radius of the last chip drawn.
     */
    private var cornerRadius = dpToPx(4f)
    /**
     * A single-line chip is 14dp high and a two-line chip is 26dp high. The single-line height is
     * also the height of the overflow badge.
     */
    private val itemHeight by lazy { dpToPx(14f) }
    private val multilineItemHeight by lazy { dpToPx(26f) }
    private val itemSpacing by lazy { dpToPx(3f) }
    private val horizontalPadding by lazy { dpToPx(3f) }
    private val padding by lazy { dpToPx(2f) }
    private val todoPadding by lazy { dpToPx(1f) }

    /**
     * Goes through setFoldEnabled, but it only triggers layout if the attribute is true, since the
     * field already starts false.
     */
    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.HabitsListView)
            setFoldEnabled(typedArray.getBoolean(R.styleable.HabitsListView_isFoldEnabled, false))
            typedArray.recycle()
        }
    }

    /**
     * Always requests layout, because the new list can change the total height.
     */
    fun setData(habits: List<HabitBean>) {
        this.habits = habits
        requestLayout()  // 触发重新测量
        invalidate()
    }

    fun setFoldEnabled(enabled: Boolean) {
        if (isFoldEnabled != enabled) {
            isFoldEnabled = enabled
            requestLayout()
            invalidate()
        }
    }

    /**
     * Only picks between the two fixed heights. A label longer than two lines still gets the
     * two-line height, and splitTextToFit cuts it.
     */
    private fun getItemHeight(habit: HabitBean, width: Int): Float {
        if (!isMultiLineEnabled) return itemHeight

        val habitName = habit.displayTagContent?.takeIf { it.isNotBlank() } ?: habit.habitName
        // The label's width budget: the view width minus its padding, minus the chip's inset on
        // both sides.
        val availableWidth = width - paddingLeft - paddingRight - horizontalPadding * 2
        val rect = RectF(0f, 0f, availableWidth, 0f)
        val contentWidth = measureContentWidth(rect, habit)

        // 如果文字宽度超过可用宽度，使用多行高度，否则使用单行高度
        return if (textPaint.measureText(habitName) > contentWidth) multilineItemHeight else itemHeight
    }

    /**
     * Uses the width from the spec whatever its mode, so the height can be worked out from the
     * width that items will be drawn at.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 计算宽度（一般情况下父容器的宽度，即 match_parent）：
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // 计算高度：
        val totalHeight = (habits?.takeIf { it.isNotEmpty() }?.mapIndexed { index, habit ->
            val height = getItemHeight(habit, width)
            // Spacing goes only between items. For example, three single-line items give 14 + 3 +
            // 14 + 3 + 14 = 48dp before padding.
            if (index < habits!!.size - 1) height + itemSpacing else height
        }?.sum() ?: 0f)

        // 根据模式确定实际高度
        val measureMode = MeasureSpec.getMode(heightMeasureSpec)
        val maxHeight = MeasureSpec.getSize(heightMeasureSpec)
        // Rounds up, for example 48.2 to 49, so the last item's fraction of a pixel is not cut
        // off.
        val heightInt = (totalHeight + paddingTop + paddingBottom).ceil()  // 向上取整

        val actualHeight = when (measureMode) {
            MeasureSpec.EXACTLY -> maxHeight  // 父容器已指定精确高度
            MeasureSpec.AT_MOST -> {          // 父容器限制最大高度
                // Only fold mode stays within the parent's limit. Otherwise the content height may
                // exceed it, and onDraw then draws every item.
                if (isFoldEnabled) {
                    // 折叠模式：不超过最大高度
                    min(
                        max(heightInt, minimumHeight),
                        maxHeight
                    )
                } else {
                    // 非折叠模式：取计算值与 minHeight 的最大值
                    max(heightInt, minimumHeight)
                }
            }

            else /* MeasureSpec.UNSPECIFIED */ -> {  // 父容器不限制高度（如 ScrollView）
                // 计算值与 minHeight 取最大值
                max(heightInt, minimumHeight)
            }
        }
        // 存储测量后的宽度和高度：
        setMeasuredDimension(width, actualHeight)
    }

    /**
     * Rounds toward positive infinity and then truncates to Int.
     */
    private fun Float.ceil(): Int = kotlin.math.ceil(this).toInt()

    override fun onDraw(canvas: Canvas) {
        val habits = habits ?: return
        if (habits.isEmpty()) return

        // 计算可用高度（确保不超过视图高度）
        val height = height.toFloat() - paddingBottom

        // 预计算所有 item 的高度
        val itemHeights = habits.map { getItemHeight(it, width) }

        // 计算总内容高度
        val totalContentHeight =
            itemHeights.sum() + (itemSpacing * (itemHeights.size - 1)).coerceAtLeast(0f)
        // In fold mode this is how many items come before the badge. Items are taken in order, and
        // the first one that does not fit ends the count, even if later ones are shorter.
        val maxVisibleCount: Int

        // Folding only happens when the content does not fit. Otherwise the same layout as normal
        // mode is used.
        if (isFoldEnabled && totalContentHeight > height) {
            // 折叠模式下计算剩余时也考虑 paddingTop
            var usedHeight = paddingTop.toFloat()
            var visibleCount = 0

            // 动态计算可显示的项目数量
            for (i in habits.indices) {
                val currentHeight = itemHeights[i]
                val remaining = itemHeights.size - i - 1

                // The last item needs no badge after it, so it only has to fit itself.
                if (remaining == 0) {
                    // 最后一个项目：检查完整高度是否可用
                    if (usedHeight + currentHeight <= height) {
                        visibleCount = i + 1
                    }
                    break
                }

                // 为标记预留空间：当前项高度 + 间距 + 最小标记高度
                val requiredSpace = usedHeight + currentHeight + itemSpacing
                // A non-last item is kept only if a badge of single-line height still fits after
                // it and its spacing. Example with paddingTop 0, a limit of 58 and heights 14, 26,
                // 14 with spacing 3: item 0 needs 17 + 14 = 31, so it is kept; item 1 needs 46 +
                // 14 = 60, so counting stops.
                if (requiredSpace + itemHeight <= height) {  // 预留一个标记高度
                    usedHeight += currentHeight + itemSpacing
                    visibleCount++
                } else {
                    break
                }
            }

            // 绘制可见项目，应用顶部内边距
            var currentTop = paddingTop.toFloat()
            for (i in 0 until visibleCount) {
                drawHabitItem(canvas, habits[i], currentTop, itemHeights[i])
                currentTop += itemHeights[i] + itemSpacing
            }

            // 绘制隐藏计数标记
            val hiddenCount = habits.size - visibleCount
            // Continuing the example, one item is drawn, currentTop is 17, and "+2" is drawn at 17
            // because 17 + 14 fits in 58.
            if (hiddenCount > 0 && currentTop + itemHeight <= height) {
                drawOverflowBadge(canvas, hiddenCount, currentTop, itemHeight)
            }
        } else {
            // 正常模式：绘制所有项目
            var currentTop = paddingTop.toFloat()
            // There is no height check here, so items below the bottom are still drawn.
            for (i in habits.indices) {
                drawHabitItem(canvas, habits[i], currentTop, itemHeights[i])
                currentTop += itemHeights[i] + itemSpacing
            }
        }
    }

    /**
     * Spans the same horizontal inset as the chips. The badge has a grey rounded background and a
     * centred count.
     */
    private fun drawOverflowBadge(canvas: Canvas, hiddenCount: Int, y: Float, itemHeight: Float) {
        // 绘制 "+N" 标记
        val badgeRect = RectF(
            horizontalPadding,
            y,
            width - horizontalPadding,
            y + itemHeight
        )

        // 背景
        paint.color = context.getColor(R.color.grey_todo_done_bg)
        val radius = dpToPx(4f)
        canvas.drawRoundRect(badgeRect, radius, radius, paint)

        // 文字
        val text = "+${hiddenCount}"
        // Alignment and colour are saved and then restored, because the chip helpers draw
        // left-aligned text with the shared paint.
        val originalAlign = textPaint.textAlign
        val originalColor = textPaint.color

        textPaint.textAlign = Paint.Align.CENTER
        textPaint.color = context.getColor(R.color.grey_tv)

        val textFm = textPaint.fontMetrics
        // Ascent is negative, so subtracting half of ascent + descent moves the baseline down
        // until the glyphs are centred on the badge.
        val textY = badgeRect.centerY() - (textFm.ascent + textFm.descent) / 2
        canvas.drawText(text, badgeRect.centerX(), textY, textPaint)

        // 恢复原始设置
        textPaint.textAlign = originalAlign
        textPaint.color = originalColor
    }

    private fun drawHabitItem(canvas: Canvas, habit: HabitBean, top: Float, height: Float) {
        // Exact float comparison works here because the heights come from the same lazy itemHeight
        // value that getItemHeight returns.
        val singleItemHeight = height == itemHeight
        val currentItemHeight = height
        rect.set(
            horizontalPadding,
            top,
            width - horizontalPadding,
            top + currentItemHeight
        )

        val habitName = habit.displayTagContent?.takeIf { it.isNotBlank() } ?: habit.habitName

        val color = if (!isNightModeEnabled(context) &&
            !(habit.isTodo && habit.archive)
        ) habit.secondColor else context.getColor(R.color.grey_todo_done_bg)

        paint.color = color

        val radius = if (habit.isTodo) {
            dpToPx(8f)
        } else {
            dpToPx(4f)
        }
        cornerRadius = radius
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

        val textFm = textPaint.fontMetrics

        val contentWidth = measureContentWidth(rect, habit)
        // A chip measured at single-line height, or any chip when multi-line is off, goes through
        // the single-line path.
        if (singleItemHeight || !isMultiLineEnabled) {
            drawSingleLineHabit(
                canvas,
                habit,
                habitName,
                rect,
                textFm,
                contentWidth
            )
        } else {
            drawMultiLineHabit(
                canvas,
                habit,
                habitName,
                rect,
                textFm,
                contentWidth,
            )
        }
    }

    private fun measureContentWidth(
        rect: RectF,
        habit: HabitBean
    ): Float {
        return if (habit.isTodo) {
            val todoChar = if (habit.archive) "◉" else "〇"
            val todoCharWidth = textPaint.measureText(todoChar)
            rect.width() - padding - todoCharWidth - todoPadding - padding
        } else {
            val number = habit.checkInTimes
            val numberPart = if (number > 1) "x$number" else ""
            val numberPartWidth = if (numberPart.isNotEmpty()) {
                textPaint.measureText(numberPart) + todoPadding
            } else 0f
            rect.width() - padding * 2 - numberPartWidth
        }
    }


    private fun drawMultiLineHabit(
        canvas: Canvas,
        habit: HabitBean,
        habitName: String,
        rect: RectF,
        textFm: Paint.FontMetrics,
        availableWidth: Float
    ) {
        // fontSpacing is the recommended distance from one baseline to the next, and it is used as
        // the line step.
        val lineHeight = textPaint.fontSpacing

        // 文字换行处理
        val (line1, line2) = splitTextToFit(habitName, availableWidth)

        // 绘制第一行文字
        val line1Y = rect.centerY() - lineHeight - textFm.ascent
        // The first line's top sits one lineHeight above the centre and the second line's top sits
        // at the centre, so the two-line block is centred vertically.
        val line2Y = line1Y + lineHeight

        // 需要调整第一行文字的位置来容纳第二行
        if (habit.isTodo) {
            // 绘制待办图标
            val todoChar = if (habit.archive) "◉" else "〇"
            // Color.parseColor throws IllegalArgumentException if habitColor is not a colour
            // string it can parse.
            textPaint.color =
                if (habit.isTodo && habit.archive) context.getColor(R.color.grey_todo_done) else
                    Color.parseColor(habit.habitColor)
            val todoCharWidth = textPaint.measureText(todoChar)
            val checkBoxLeft = rect.left + padding
            val textStart = checkBoxLeft + todoCharWidth + todoPadding

            canvas.drawText(
                todoChar,
                checkBoxLeft,
                line1Y,
                textPaint
            )

            // 绘制删除线（如果已完成）
            val originalFlags = textPaint.flags
            if (habit.archive) {
                textPaint.flags = textPaint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            }

            // 绘制文字
            canvas.drawText(line1, textStart, line1Y, textPaint)
            canvas.drawText(line2, textStart, line2Y, textPaint)

            textPaint.flags = originalFlags
        } else {
            // The text is black when ColorTools.isLight reports false for habitColor, and
            // otherwise it is drawn in habitColor itself.
            val textColor = !ColorTools.isLight(Color.parseColor(habit.habitColor))
            textPaint.color = if (textColor) Color.BLACK else Color.parseColor(habit.habitColor)
            val textStart = rect.left + padding
            canvas.drawText(line1, textStart, line1Y, textPaint)
            canvas.drawText(line2, textStart, line2Y, textPaint)
            drawCheckInTimes(canvas, habit, rect, textFm)
        }
    }


    private fun drawSingleLineHabit(
        canvas: Canvas,
        habit: HabitBean,
        habitName: String,
        rect: RectF,
        textFm: Paint.FontMetrics,
        availableWidth: Float
    ) {
        // 单行绘制逻辑
        val textY = rect.centerY() - (textFm.ascent + textFm.descent) / 2
        // breakText counts how many leading characters fit in the width. The rest is dropped
        // without an ellipsis, and a width of 0 or less gives an empty label.
        val displayName = if (availableWidth > 0) {
            val charCount = textPaint.breakText(habitName, true, availableWidth, null)
            habitName.substring(0, charCount)
        } else ""

        if (habit.isTodo) {
            val todoChar = if (habit.archive) "◉" else "〇"
            textPaint.color =
                if (habit.isTodo && habit.archive) context.getColor(R.color.grey_todo_done) else
                    Color.parseColor(habit.habitColor)
            val todoCharWidth = textPaint.measureText(todoChar)
            val checkBoxLeft = rect.left + padding
            val textStart = checkBoxLeft + todoCharWidth + todoPadding

            canvas.drawText(
                todoChar,
                checkBoxLeft,
                textY,
                textPaint
            )

            val originalFlags = textPaint.flags
            if (habit.archive) {
                textPaint.flags = textPaint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            canvas.drawText(displayName, textStart, textY, textPaint)
            textPaint.flags = originalFlags
        } else {
            val textColor = !ColorTools.isLight(Color.parseColor(habit.habitColor))
            textPaint.color = if (textColor) Color.BLACK else Color.parseColor(habit.habitColor)
            canvas.drawText(displayName, rect.left + padding, textY, textPaint)
            drawCheckInTimes(canvas, habit, rect, textFm)
        }
    }


    /**
     * Fills at most two lines. Text that does not fit in the second line is dropped. Returns a
     * pair of empty strings when there is no room at all.
     */
    private fun splitTextToFit(text: String, maxWidth: Float): Pair<String, String> {
        if (maxWidth <= 0) return "" to ""

        val charCount = textPaint.breakText(text, true, maxWidth, null)
        val firstLine = text.substring(0, charCount)

        // Leading and trailing spaces of the rest are trimmed, so the second line does not start
        // with the space at which the first line broke.
        return if (charCount < text.length) {
            // 尝试第二行显示
            val remainingText = text.substring(charCount).trim()
            val secondCharCount = textPaint.breakText(remainingText, true, maxWidth, null)
            firstLine to remainingText.substring(0, secondCharCount)
        } else {
            firstLine to ""
        }
    }

    /**
     * Draws nothing for 0 or 1 check-ins. The colour is the one the caller already set on
     * textPaint.
     */
    private fun drawCheckInTimes(
        canvas: Canvas,
        habit: HabitBean,
        rect: RectF,
        textFm: Paint.FontMetrics
    ) {
        val number = habit.checkInTimes
        val numberPart = if (number > 1) "x$number" else ""
        if (numberPart.isNotEmpty()) {
            // Right alignment anchors the count to the chip's right inner edge. The alignment is
            // set back to LEFT, which textPaint uses at all other times.
            textPaint.textAlign = Paint.Align.RIGHT
            val numberX = rect.right - padding
            val textY = rect.centerY() - (textFm.ascent + textFm.descent) / 2
            canvas.drawText(numberPart, numberX, textY, textPaint)
            textPaint.textAlign = Paint.Align.LEFT
        }
    }

    private fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        )
    }

    /**
     * Requests layout because turning this off makes every chip single-line height, which changes
     * the measured height.
     */
    fun setMultiLineEnabled(enabled: Boolean) {
        if (isMultiLineEnabled != enabled) {
            isMultiLineEnabled = enabled
            requestLayout()
            invalidate()
        }
    }

}
