/*
 * Draws a list of tags as rounded chips, each with a colored dot and label, flowing left to right
 * and wrapping into rows. While collapsed it shows at most maxLines rows and draws a centered
 * arrow below when more rows exist. onMeasure and onDraw repeat the same wrap arithmetic and must
 * stay in step. onMeasure sets hasOverflow, onDraw reads it and sets toggleRect, and onTouchEvent
 * hit-tests toggleRect, so a tap only works after a measure and a draw. Releasing a tap on the
 * arrow flips expanded and starts a new measure and draw.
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
import com.alravik.flowmark.model.BaseTag

class ExpandableFlowTagView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val tagPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val tagTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val toggleTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Set only in onDraw when hasOverflow is true. It spans the full width from the bottom of the
     * last drawn row down to the view's bottom edge.
     */
    private val toggleRect = RectF()

    private var tags: List<BaseTag>? = null
    /**
     * Read by both layout passes, but assigning it does not request a new layout, so the change
     * waits for the next measure.
     */
    var maxLines = 3
    private var expanded = false
    /**
     * Written only by onMeasure and read by onDraw and onTouchEvent.
     */
    private var hasOverflow = false

    fun dpToPx(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

    fun spToPx(sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)

    /**
     * Converted once at construction with the display density current at that time.
     */
    private val tagRadius = dpToPx(8f)
    private val tagHeight = dpToPx(20f)
    private val tagSpacing = dpToPx(6f)
    private val lineSpacing = dpToPx(6f)
    private val tagPaddingHorizontal = dpToPx(6f)
    private val dotRadius = dpToPx(6f)
    private val dotTextGap = dpToPx(6f)

    private val toggleHeight = dpToPx(20f)
    private val toggleGap = dpToPx(1f)

    private val tagTextSize = spToPx(12f)
    private val toggleTextSize = spToPx(12f)

    init {
        tagTextPaint.textAlign = Paint.Align.LEFT
        tagTextPaint.textSize = tagTextSize
        tagTextPaint.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)

        toggleTextPaint.textAlign = Paint.Align.LEFT
        toggleTextPaint.textSize = toggleTextSize
        toggleTextPaint.color = 0xFF888888.toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val tags = tags ?: return
        if (tags.isEmpty()) return

        val availableWidth = width - paddingLeft - paddingRight
        var x = paddingLeft.toFloat()
        var y = paddingTop.toFloat()
        var currentLine = 1
        var lineHeight = 0f

        for (tag in tags) {
            val textWidth = tagTextPaint.measureText(tag.name)
            // The chip width is the dot diameter plus the gap, the text and both paddings, which
            // is the text width plus 30dp. At density 2 with a 50px label: 24 + 12 + 50 + 24 =
            // 110px.
            val tagWidth = dotRadius * 2 + dotTextGap + textWidth + tagPaddingHorizontal * 2

            // The x > paddingLeft guard never wraps the first chip of a row, so a chip wider than
            // the row overflows to the right instead of pushing out empty rows.
            if (x > paddingLeft && x + tagWidth > paddingLeft + availableWidth) {
                y += lineHeight + lineSpacing
                x = paddingLeft.toFloat()
                currentLine++
                lineHeight = 0f
            }

            // The first hidden tag still runs the wrap logic above so y reaches the row below the
            // last visible one, matching onMeasure; later tags are not visited.
            if (currentLine > maxLines && !expanded) break

            val tagRect = RectF(x, y, x + tagWidth, y + tagHeight)
            // Any parse failure falls back to gray so that one bad value cannot stop drawing.
            val parsedColor = try {
                Color.parseColor(tag.color)
            } catch (_: Exception) {
                Color.GRAY
            }

            // The fill alpha is (0.16 * 255).toInt() = 40, while the dot and the label use the
            // opaque color.
            tagPaint.color = ColorUtils.setAlphaComponent(parsedColor, (0.16f * 255).toInt())
            canvas.drawRoundRect(tagRect, tagRadius, tagRadius, tagPaint)

            // 圆点
            dotPaint.color = parsedColor
            val dotCenterX = tagRect.left + tagPaddingHorizontal + dotRadius
            val dotCenterY = tagRect.centerY()
            canvas.drawCircle(dotCenterX, dotCenterY, dotRadius, dotPaint)

            // TAG 文字
            tagTextPaint.color = parsedColor
            val fm = tagTextPaint.fontMetrics
            // Ascent is negative, so subtracting (ascent + descent) / 2 moves the baseline down
            // until the glyphs sit centered in the chip.
            val textBaseline = tagRect.centerY() - (fm.ascent + fm.descent) / 2f
            val textX = dotCenterX + dotRadius + dotTextGap
            canvas.drawText(tag.name, textX, textBaseline, tagTextPaint)

            lineHeight = maxOf(lineHeight, tagHeight)
            x += tagWidth + tagSpacing
        }

        if (hasOverflow) {
            // When collapsed, the loop broke after wrapping, so y is the top of the hidden row and
            // lineHeight is 0. This matches the lineSpacing that onMeasure added before the toggle
            // band.
            val bottom = y + lineHeight + toggleGap
            val centerY = bottom + toggleHeight / 2f
            val centerX = width / 2f
            val arrow = if (expanded) "∧" else "▼"

            val textWidth = toggleTextPaint.measureText(arrow)
            val textX = centerX - textWidth / 2f
            toggleRect.set(0f, y + lineHeight, width.toFloat(), height.toFloat())

            canvas.drawText(
                arrow, textX, centerY - (toggleTextPaint.descent() + toggleTextPaint.ascent()) / 2f, toggleTextPaint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Uses the spec size whatever its mode. A spec with size 0 leads to the padding-only
        // branch.
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val tags = tags
        if (tags.isNullOrEmpty() || maxWidth <= 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), paddingTop + paddingBottom)
            return
        }

        var lineHeight = 0f
        var currentX = 0f
        var lines = 1
        var totalHeight = 0f
        // Reset before every pass so that new data with fewer tags removes the toggle.
        hasOverflow = false

        for (tag in tags) {
            val textWidth = tagTextPaint.measureText(tag.name)
            val tagWidth = dotRadius * 2 + dotTextGap + textWidth + tagPaddingHorizontal * 2

            // The same wrap test as onDraw, in content coordinates that start at 0.
            if (currentX > 0f && currentX + tagWidth > maxWidth) {
                totalHeight += lineHeight + lineSpacing
                currentX = 0f
                lines++
                lineHeight = 0f
            }

            // A tag that overflows flags the toggle; when collapsed it and later tags add no
            // height, and totalHeight has already added the gap for the new row.
            if (lines > maxLines) {
                hasOverflow = true
                // When expanded, the loop keeps going, so every row counts toward the height.
                if (!expanded) break
            }

            lineHeight = maxOf(lineHeight, tagHeight)
            currentX += tagWidth + tagSpacing
        }

        totalHeight += lineHeight
        totalHeight += paddingTop + paddingBottom
        // Reserves the band where onDraw centers the arrow.
        if (hasOverflow) totalHeight += toggleGap + toggleHeight

        // Width always equals the spec size, height ignores heightMeasureSpec, and the fractional
        // part of the height is dropped.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), totalHeight.toInt())
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Reacts only to ACTION_UP; a DOWN inside the toggle is claimed so that the UP arrives.
        if (event?.action == MotionEvent.ACTION_DOWN && hasOverflow && toggleRect.contains(
                event.x, event.y
            )
        ) {
            return true
        }
        if (event?.action == MotionEvent.ACTION_UP && hasOverflow && toggleRect.contains(
                event.x, event.y
            )
        ) {
            expanded = !expanded
            // The height changes with expanded, so a fresh measure is needed and not only a
            // redraw.
            requestLayout()
            invalidate()
            return true
        }
        return super.onTouchEvent(event)
    }

    fun setData(t: List<BaseTag>) {
        tags = t
        // New data always starts collapsed. hasOverflow is recomputed in the measure that
        // requestLayout schedules.
        expanded = false
        requestLayout()
        invalidate()
    }
}
