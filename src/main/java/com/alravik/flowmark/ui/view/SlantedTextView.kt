/*
 * Builds the corner shape in top-left coordinates inside the smaller dimension's square. A mirror
 * matrix then moves it to the corner mode asks for, and the same matrix moves the text anchor
 * before the text is drawn rotated along the band. The XML attributes set color, band length, mode
 * and text style. Only text can be changed at runtime.
 */
package com.alravik.flowmark.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.alravik.flowmark.R

/**
 * 角标：在一个角画 45° 斜带（mode 0 左上、1 右上、2 左下、3 右下；4~7 为对应角的三角形），
 * 文字沿斜带居中。
 */
class SlantedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val path = Path()
    private val flip = Matrix()
    private val point = FloatArray(2)
    /**
     * The width of the band, measured along each edge from the inner diagonal to the outer one.
     */
    private var length: Float
    private var mode: Int
    var text: String = ""
        set(value) { field = value; invalidate() }

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SlantedTextView)
        val density = resources.displayMetrics.density
        bgPaint.color = ta.getColor(R.styleable.SlantedTextView_slantedBackgroundColor, Color.RED)
        length = ta.getDimension(R.styleable.SlantedTextView_slantedLength, 20f * density)
        mode = ta.getInt(R.styleable.SlantedTextView_slantedMode, 0)
        text = ta.getString(R.styleable.SlantedTextView_slantedText) ?: ""
        textPaint.color = ta.getColor(R.styleable.SlantedTextView_slantedTextColor, Color.WHITE)
        textPaint.textSize = ta.getDimension(R.styleable.SlantedTextView_slantedTextSize, 12f * density)
        ta.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        val s = minOf(width, height).toFloat()
        val triangle = mode >= 4
        // Odd modes mirror horizontally to the right side. mode % 4 >= 2 mirrors vertically to the
        // bottom. For example, mode 7 is a triangle mirrored on both axes, placing it at the
        // bottom right.
        val flipX = mode % 2 == 1
        val flipY = mode % 4 >= 2
        // The band lies between the diagonals x + y = s - length and x + y = s. With inner 0, the
        // first and last points both become (0,0), so the shape becomes the full corner triangle.
        val inner = if (triangle) 0f else (s - length).coerceAtLeast(0f)
        path.reset()
        path.moveTo(inner, 0f)
        path.lineTo(s, 0f)
        path.lineTo(0f, s)
        path.lineTo(0f, inner)
        path.close()
        // Mirrors about the view's center, so x becomes width - x. A flipped shape therefore
        // touches the opposite edge even when the view is not square.
        flip.setScale(if (flipX) -1f else 1f, if (flipY) -1f else 1f, width / 2f, height / 2f)
        path.transform(flip)
        canvas.drawPath(path, bgPaint)
        // A point on x = y at the band's middle diagonal, x + y = s - length / 2. It is mapped
        // through the same mirror so the text follows the shape.
        point[0] = (s - length / 2) / 2
        point[1] = point[0]
        flip.mapPoints(point)
        canvas.save()
        // Unmirrored, -45° makes the text rise along the band. Mirroring on exactly one axis
        // reverses that slope, so it needs +45°.
        canvas.rotate(if (flipX != flipY) 45f else -45f, point[0], point[1])
        // Subtracting half of (descent + ascent) moves the baseline so the text is centered
        // vertically on the anchor.
        canvas.drawText(text, point[0], point[1] - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
        canvas.restore()
    }
}
