/*
 * Keeps the thumb's position in offset, and onDraw reads it for both the thumb and the hint fade.
 * Touch drags offset directly. Release calls animateTo, toward the end if completed or back to 0
 * otherwise. On completion the haptic feedback and the listener run only after the thumb reaches
 * the end, and then a second animation returns it to the start. A new animation cancels the
 * running one, and touches are refused while one runs.
 */
package com.alravik.flowmark.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.graphics.ColorUtils

/**
 * 滑动确认：把左侧圆形滑块拖到右端（超过 85%）即完成，滑块动画到终点后回调并复位；
 * 未到位松手则平滑退回起点。
 */
class SmoothSlideToActView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    /**
     * Uses the theme's colorPrimary only if it resolves to a color integer. Otherwise it falls
     * back to the fixed color.
     */
    private val accent = TypedValue().let {
        if (context.theme.resolveAttribute(android.R.attr.colorPrimary, it, true) && it.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) it.data
        else 0xFF3F51B5.toInt()
    }
    /**
     * The track is the accent color at alpha 50 of 255.
     */
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ColorUtils.setAlphaComponent(accent, 50) }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = accent }
    private val arrowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2.5f * density
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = Color.WHITE
    }
    private val hintPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 16f * density
        color = accent
    }
    private val arrow = Path()
    /**
     * The thumb's distance from the left padding, kept between 0 and maxOffset.
     */
    private var offset = 0f
    private var downX = 0f
    private var downOffset = 0f
    private var dragging = false
    private var animator: ValueAnimator? = null
    private var listener: ((SmoothSlideToActView) -> Unit)? = null

    /**
     * The thumb diameter equals the content height, so the track is exactly as tall as the thumb.
     */
    private val thumbSize get() = (height - paddingTop - paddingBottom).toFloat()
    /**
     * This is 0 when the content width is no larger than the thumb. Completion is then impossible.
     */
    private val maxOffset get() = (width - paddingLeft - paddingRight - thumbSize).coerceAtLeast(0f)

    fun setOnSlideCompleteListener(listener: (SmoothSlideToActView) -> Unit) {
        this.listener = listener
    }

    /**
     * Width comes from the spec. Height defaults to 56 dp plus padding, resolved against the spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((56 * density).toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val size = thumbSize
        val r = size / 2
        val top = paddingTop.toFloat()
        canvas.drawRoundRect(paddingLeft.toFloat(), top, (width - paddingRight).toFloat(), top + size, r, r, trackPaint)
        // The hint fades as the thumb travels. For example, halfway gives alpha 127. A maxOffset
        // of 0 keeps it fully opaque and avoids dividing by zero.
        hintPaint.alpha = (255 * (1f - if (maxOffset > 0f) offset / maxOffset else 0f)).toInt()
        val cy = top + r
        // Centered in the span from size to width, which is the track to the right of the thumb's
        // starting position.
        canvas.drawText("› › ›", (width + size) / 2f, cy - (hintPaint.descent() + hintPaint.ascent()) / 2, hintPaint)
        val cx = paddingLeft + offset + r
        // The thumb is inset 3 dp from the track edge.
        canvas.drawCircle(cx, cy, r - 3f * density, thumbPaint)
        val a = r / 4
        arrow.reset()
        // A right-pointing chevron whose height and depth scale with a quarter of the radius.
        arrow.moveTo(cx - a / 2, cy - a)
        arrow.lineTo(cx + a / 2, cy)
        arrow.lineTo(cx - a / 2, cy + a)
        canvas.drawPath(arrow, arrowPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A touch that starts right of the thumb, or during an animation, returns false,
                // so the rest of that gesture is not delivered.
                if (event.x > paddingLeft + offset + thumbSize || animator?.isRunning == true) return false
                dragging = true
                downX = event.x
                downOffset = offset
                // Keeps scrolling parents from taking over the gesture while the thumb is dragged.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> if (dragging) {
                // Moves by the finger's delta since the press, not to the finger's position, so
                // grabbing the thumb off-center does not make it jump.
                offset = (downOffset + event.x - downX).coerceIn(0f, maxOffset)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                parent?.requestDisallowInterceptTouchEvent(false)
                // A cancel never completes. For example, with maxOffset 200 the thumb must reach
                // 170 when released.
                val done = event.actionMasked == MotionEvent.ACTION_UP && maxOffset > 0f && offset >= maxOffset * 0.85f
                // The completion work runs after the thumb reaches the end. The callback then
                // starts the return animation to 0.
                animateTo(if (done) maxOffset else 0f) {
                    if (done) {
                        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                        listener?.invoke(this)
                        animateTo(0f) {}
                    }
                }
            }
        }
        // Returning true after an accepted down keeps the move and up events coming.
        return true
    }

    private fun animateTo(target: Float, end: () -> Unit) {
        // Cancelling a running animator still calls its onAnimationEnd, so that animation's end
        // callback runs before the new one starts.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(offset, target).apply {
            duration = 250
            interpolator = DecelerateInterpolator()
            // Each frame writes offset and redraws, so onDraw always reflects the animation.
            addUpdateListener { offset = it.animatedValue as Float; invalidate() }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) = end()
            })
            start()
        }
    }
}
