/*
 * A single digit drawn on a rounded card as two clipped halves. setDigit keeps the old digit in
 * previous and runs progress from 0 to 1 over 500 ms. While progress is below 1, onDraw draws the
 * two still halves and then one flap squashed vertically by the cosine of its angle, so the card
 * appears to fold along its middle line.
 */
package com.alravik.flowmark.ui.flipclock

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.alravik.flowmark.R
import kotlin.math.cos

/**
 * 翻页数字：一张圆角卡片显示一个数字，换数字时上半片翻下（digitreverseRotation 时下半片翻上）。
 */
class TabDigit @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    /**
     * Translucent black for the seam across the card's middle.
     */
    private val linePaint = Paint().apply { color = 0x66000000 }
    private val card = RectF()
    private val cornerSize: Float
    private val padding: Float
    private val reverse: Boolean
    private var current = 0
    private var previous = 0
    /**
     * 1 means no flip is in progress and only the current digit is drawn.
     */
    private var progress = 1f
    private var animator: ValueAnimator? = null

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TabDigit)
        val density = resources.displayMetrics.density
        cardPaint.color = ta.getColor(R.styleable.TabDigit_digitbackgroundColor, 0xFF333333.toInt())
        cornerSize = ta.getDimension(R.styleable.TabDigit_digitcornerSize, 4f * density)
        padding = ta.getDimension(R.styleable.TabDigit_digitpadding, 6f * density)
        reverse = ta.getBoolean(R.styleable.TabDigit_digitreverseRotation, false)
        textPaint.color = ta.getColor(R.styleable.TabDigit_digittextColor, Color.WHITE)
        textPaint.textSize = ta.getDimension(R.styleable.TabDigit_digittextSize, 40f * density)
        ta.recycle()
    }

    /**
     * 显示数字 0~9；animate 时从当前数字翻到新数字。
     */
    fun setDigit(digit: Int, animate: Boolean) {
        // current starts at 0, so asking for 0 before any other digit does nothing.
        if (digit == current) return
        previous = current
        current = digit
        animator?.cancel()
        // A detached view could not show the animation, so the change is applied at once.
        if (!animate || !isAttachedToWindow) {
            progress = 1f
            invalidate()
            return
        }
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 500
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { progress = it.animatedValue as Float; invalidate() }
            start()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val fm = textPaint.fontMetrics
        // Width fits the character "8" plus the digit padding and the view padding on both sides;
        // height fits the font's ascent to descent plus the same paddings.
        val w = textPaint.measureText("8") + 2 * padding + paddingLeft + paddingRight
        val h = fm.descent - fm.ascent + 2 * padding + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w.toInt(), widthMeasureSpec), resolveSize(h.toInt(), heightMeasureSpec))
    }

    private fun drawHalf(canvas: Canvas, digit: Int, top: Boolean, angle: Float) {
        val mid = card.centerY()
        canvas.save()
        // The scale is centred on the middle line: 0 degrees draws full height, 90 degrees
        // flattens the half to a line, and 45 degrees gives about 0.71 of its height.
        if (angle != 0f) canvas.scale(1f, cos(Math.toRadians(angle.toDouble())).toFloat(), card.centerX(), mid)
        canvas.clipRect(card.left, if (top) card.top else mid, card.right, if (top) mid else card.bottom)
        canvas.drawRoundRect(card, cornerSize, cornerSize, cardPaint)
        // Subtracting half of descent plus ascent centres the glyph vertically on the middle line.
        canvas.drawText(digit.toString(), card.centerX(), mid - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
        canvas.restore()
    }

    override fun onDraw(canvas: Canvas) {
        // The card fills the view inside its padding and is recomputed on every frame.
        card.set(paddingLeft.toFloat(), paddingTop.toFloat(), (width - paddingRight).toFloat(), (height - paddingBottom).toFloat())
        if (progress >= 1f) {
            drawHalf(canvas, current, true, 0f)
            drawHalf(canvas, current, false, 0f)
        } else {
            // The half that turns first shows the old digit, the half it uncovers the new one.
            val first = !reverse
            drawHalf(canvas, current, first, 0f)
            drawHalf(canvas, previous, !first, 0f)
            // Example: at progress 0.25 the old digit's flap is at 45 degrees and shrinking; at
            // 0.75 the new digit's flap on the other half is back at 45 degrees and growing
            // towards flat.
            if (progress < 0.5f) drawHalf(canvas, previous, first, 180f * progress)
            else drawHalf(canvas, current, !first, 180f * (1f - progress))
        }
        // The seam is drawn last, over both halves and any flap.
        canvas.drawLine(card.left, card.centerY(), card.right, card.centerY(), linePaint)
    }
}
