/*
 * Stores a list of colors and optional weights and draws them as proportional slices. The overview
 * comment describes the two shapes. The XML attributes set cornerRadius and circular, and each
 * property setter redraws. onDraw fits the drawing area, turns ratios into weights, clips to the
 * shape and fills the slices in order.
 */
package com.alravik.flowmark.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.alravik.flowmark.R

/**
 * 多色标记：按比例把几种颜色画进一个圆（扇形，自顶部顺时针）或圆角矩形（自左向右的色带）。
 * 没有比例时各颜色等分。
 */
class MultiColorTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val clip = Path()
    /**
     * Set only through setColorsAndRatios. The colors setter resets it to null, so old weights
     * never apply to a new color list.
     */
    private var ratios: FloatArray? = null
    var cornerRadius = 0f
        set(value) { field = value; invalidate() }
    var circular = false
        set(value) { field = value; invalidate() }
    var colors: IntArray = intArrayOf()
        set(value) { field = value; ratios = null; invalidate() }

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MultiColorTagView)
        cornerRadius = ta.getDimension(R.styleable.MultiColorTagView_mctvCornerRadius, 0f)
        circular = ta.getBoolean(R.styleable.MultiColorTagView_mctvIsCircular, false)
        ta.recycle()
    }

    fun setColor(color: Int) {
        colors = intArrayOf(color)
    }

    fun setColorsAndRatios(colors: IntArray, ratios: FloatArray) {
        // The order matters: assigning colors clears ratios, so ratios must be stored afterwards.
        this.colors = colors
        this.ratios = ratios
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (colors.isEmpty()) return
        rect.set(paddingLeft.toFloat(), paddingTop.toFloat(), (width - paddingRight).toFloat(), (height - paddingBottom).toFloat())
        if (circular) {
            // A circle uses the largest square centered in the padded area.
            val r = minOf(rect.width(), rect.height()) / 2
            rect.set(rect.centerX() - r, rect.centerY() - r, rect.centerX() + r, rect.centerY() + r)
        }
        // Ratios are used only when their count matches colors. Negative values become 0, and
        // otherwise every weight is 1. For example, colors ×3 with ratios [2,1,1] give parts 0.5,
        // 0.25 and 0.25.
        val weights = colors.indices.map { i -> ratios?.let { if (it.size == colors.size) it[i].coerceAtLeast(0f) else null } ?: 1f }
        // If every weight is zero, nothing is drawn.
        val total = weights.sum().takeIf { it > 0f } ?: return
        canvas.save()
        clip.reset()
        if (circular) clip.addOval(rect, Path.Direction.CW) else clip.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        // Clipping gives the strip's plain rectangles the rounded corners, and keeps sector edges
        // inside the oval.
        canvas.clipPath(clip)
        var start = 0f
        colors.forEachIndexed { i, color ->
            paint.color = color
            val part = weights[i] / total
            if (circular) {
                // -90° is the top. Each sector starts where the previous one ended, as a fraction
                // of 360°.
                canvas.drawArc(rect, -90f + start * 360f, part * 360f, true, paint)
            } else {
                val x = rect.left + start * rect.width()
                canvas.drawRect(x, rect.top, x + part * rect.width(), rect.bottom, paint)
            }
            start += part
        }
        canvas.restore()
    }
}
