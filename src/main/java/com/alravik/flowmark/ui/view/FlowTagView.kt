/*
 * Draws SubTagDetail items as filled rounded chips in wrapping rows, with black or white text
 * chosen by the fill's luminance. A chip wider than the content width is clamped to that width,
 * drawn taller, and given up to two left-aligned text lines. onMeasure, onDraw and findDetailAt
 * each repeat the same row arithmetic, so a change to sizes or wrapping must be made in all three,
 * or taps will resolve to the wrong chip. A released touch is hit-tested through findDetailAt and
 * passed to the click listener. There is no row limit.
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
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.ColorUtils
import com.alravik.flowmark.model.SubTagDetail
import com.alravik.flowmark.util.AppUtils

class FlowTagView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val tagPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val tagTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Reused for every chip in onDraw to avoid allocating during drawing, and passed to
     * drawWrappedText as the chip bounds.
     */
    private val contentRect = RectF()

    // 设置数据
    private var details: List<SubTagDetail>? = null

    private val tagRadius = dpToPx(8f)
    private val singleLineHeight = dpToPx(22f) // 单行矩形高度
    /**
     * Height of a clamped chip, which leaves room for the two text lines that drawWrappedText
     * draws.
     */
    private val wrappedHeight = dpToPx(40f)    // 两行矩形高度
    private val horizontalGap = dpToPx(6f)
    private val verticalGap = dpToPx(6f)
    private val tagPadding = dpToPx(8f)

    private val textSize = AppUtils.spToPx(12f)


    init {
        tagTextPaint.textAlign = Paint.Align.CENTER
        tagTextPaint.textSize = textSize
        tagTextPaint.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
    }

    /**
     * The property initializers above call this. That works because they run after the View
     * constructor, when resources are available.
     */
    fun dpToPx(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val details = details ?: return
        if (details.isEmpty()) return

        val maxWidth = width - paddingLeft - paddingRight
        var x = paddingLeft.toFloat()
        var y = paddingTop.toFloat()
        var lineHeight = 0f

        for (detail in details) {
            // The count suffix is added only when count is above 1. onMeasure and findDetailAt
            // build the same string.
            val displayText = detail.name + if (detail.count > 1.0f) " x${detail.count}" else ""

            val singleLineTextWidth = tagTextPaint.measureText(displayText)
            val singleLineWidth = singleLineTextWidth + tagPadding * 2f
            // Example at density 2, with padding of 16px on each side and a content width of
            // 300px: a 280px text gives 312 > 300, so the chip becomes 300px wide and 80px tall.
            val needWrap = singleLineWidth > maxWidth

            val tagWidth = if (needWrap) maxWidth.toFloat() else singleLineWidth
            val tagH = if (needWrap) wrappedHeight else singleLineHeight

            // Chips are never wider than maxWidth, so the first chip on an empty row always fits
            // and this check never produces an empty row.
            if (x + tagWidth > paddingLeft + maxWidth) {
                x = paddingLeft.toFloat()
                y += lineHeight + verticalGap
                lineHeight = 0f
            }

            contentRect.set(x, y, x + tagWidth, y + tagH)

            // 填充矩形背景
            tagPaint.color = detail.color
            canvas.drawRoundRect(contentRect, tagRadius, tagRadius, tagPaint)

            // 根据背景颜色选择文字颜色（黑/白）
            val luminance = ColorUtils.calculateLuminance(detail.color)
            // Light fills (luminance of 0.5 or more) get black text and dark fills get white.
            tagTextPaint.color = if (luminance < 0.5) Color.WHITE else Color.BLACK

            // 基线计算
            val fm = tagTextPaint.fontMetrics

            if (needWrap) {
                // 两行显示：左对齐绘制
                drawWrappedText(canvas, displayText, contentRect, tagTextPaint, fm)
            } else {
                // 单行居中
                tagTextPaint.textAlign = Paint.Align.CENTER
                val baseline = contentRect.centerY() - (fm.descent + fm.ascent) / 2f
                canvas.drawText(displayText, contentRect.centerX(), baseline, tagTextPaint)
            }

            // 更新行高度和 x 位置
            lineHeight = maxOf(lineHeight, tagH)
            x += tagWidth + horizontalGap
        }
    }

    /**
     * 两行文本绘制：每行从左侧 padding 处开始绘制，超出部分截断
     */
    private fun drawWrappedText(
        canvas: Canvas,
        text: String,
        rect: RectF,
        paint: TextPaint,
        fm: Paint.FontMetrics
    ) {
        // 使用 LEFT 对齐，由 x 起点决定位置
        paint.textAlign = Paint.Align.LEFT

        // 可用于绘制文本的最大宽度
        val maxTextWidth = rect.width() - tagPadding * 2

        // 第一行：尽量把尽可能多的字符塞进去
        val firstCount = paint.breakText(text, true, maxTextWidth, null)
        // breakText measures forward and returns how many characters fit within maxTextWidth.
        val firstLine = text.substring(0, firstCount)

        // 第二行：把剩余字符尽量塞进去（按页面缩略显示）
        var secondLine = ""
        if (firstCount < text.length) {
            // Whitespace at the break point is trimmed. Any text beyond the second line is dropped
            // without an ellipsis.
            val remaining = text.substring(firstCount).trim()
            if (remaining.isNotEmpty()) {
                val secondCount = paint.breakText(remaining, true, maxTextWidth, null)
                secondLine = remaining.substring(0, secondCount)
            }
        }

        // 行高使用 fontSpacing
        val lineHeight = paint.fontSpacing

        // 计算第一行基线：以矩形垂直中心为基准向上偏移 lineHeight
        val firstBaseline = rect.centerY() - lineHeight - fm.ascent
        val secondBaseline = firstBaseline + lineHeight

        // 起始 x（左侧带 padding）
        val xStart = rect.left + tagPadding

        // 绘制第一行
        canvas.drawText(firstLine, xStart, firstBaseline, paint)
        // 绘制第二行（若存在）
        if (secondLine.isNotEmpty()) {
            canvas.drawText(secondLine, xStart, secondBaseline, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val details = details
        // A size-0 spec or empty data gives a height of only the padding, and then onDraw has
        // nothing to draw.
        if (details.isNullOrEmpty() || maxWidth <= 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), paddingTop + paddingBottom)
            return
        }

        var currentX = 0f
        var currentLineHeight = 0f
        var totalHeight = 0f

        for (detail in details) {
            val displayText = detail.name + if (detail.count > 1.0f) " x${detail.count}" else ""
            var tagWidth = tagTextPaint.measureText(displayText) + tagPadding * 2f
            var tagHeight = singleLineHeight

            if (tagWidth > maxWidth) {
                tagWidth = maxWidth.toFloat()
                tagHeight = wrappedHeight
            }

            // This wrap test matches onDraw's test after onDraw's paddingLeft offset is removed.
            if (currentX + tagWidth > maxWidth) {
                currentX = 0f
                totalHeight += currentLineHeight + verticalGap
                currentLineHeight = 0f
            }

            currentLineHeight = maxOf(currentLineHeight, tagHeight)
            currentX += tagWidth + horizontalGap
        }

        totalHeight += currentLineHeight
        totalHeight += paddingTop + paddingBottom

        // The width is always the spec size, and the total height is truncated to whole pixels.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), totalHeight.toInt())
    }


    /**
     * Stays null until setOnTagClickListener is called. Until then every touch goes to super.
     */
    private var tagClickListener: ((SubTagDetail) -> Unit)? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only ACTION_UP is handled here. The DOWN goes to super, which consumes it because
        // setOnTagClickListener made the view clickable, and that is how the UP arrives.
        if (tagClickListener != null && event.action == MotionEvent.ACTION_UP) {
            val clicked = findDetailAt(event.x, event.y)
            if (clicked != null) {
                // Returning true skips super for this UP, so the View's own click handling does
                // not run for it.
                tagClickListener?.invoke(clicked)
                return true
            }
        }
        return super.onTouchEvent(event)
    }


    /**
     * 根据触摸坐标找到 TAG
     */
    private fun findDetailAt(x: Float, y: Float): SubTagDetail? {
        val details = details ?: return null
        // Rebuilds the layout from the current width on each call instead of caching the
        // rectangles from onDraw.
        val maxWidth = width - paddingLeft - paddingRight
        var cx = paddingLeft.toFloat()
        var cy = paddingTop.toFloat()
        var h = 0f

        for (detail in details) {
            val text = detail.name + if (detail.count > 1f) " x${detail.count}" else ""
            tagTextPaint.textAlign = Paint.Align.CENTER
            val w = tagTextPaint.measureText(text) + tagPadding * 2
            var wPx = w
            var hPx = singleLineHeight

            val wrap = w > maxWidth
            if (wrap) {
                wPx = maxWidth.toFloat()
                hPx = wrappedHeight
            }

            if (cx + wPx > paddingLeft + maxWidth) {
                cx = paddingLeft.toFloat()
                cy += h + verticalGap
                h = 0f
            }

            val rect = RectF(cx, cy, cx + wPx, cy + hPx)
            // Returns the first chip containing the point. A tap in the gaps between chips matches
            // none and returns null.
            if (rect.contains(x, y)) return detail

            h = maxOf(h, hPx)
            cx += wPx + horizontalGap
        }

        return null
    }


    fun setData(t: List<SubTagDetail>) {
        details = t
        // The listener is kept across data changes.
        requestLayout();
        invalidate();
    }

    /**
     * 设置标签点击事件
     */
    fun setOnTagClickListener(listener: (SubTagDetail) -> Unit) {
        tagClickListener = listener
        // Making the view clickable lets super consume ACTION_DOWN so that the matching ACTION_UP
        // is delivered.
        isClickable = true
    }
}
