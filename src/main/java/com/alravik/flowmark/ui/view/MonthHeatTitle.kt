/*
 * Draws one row of day numbers 1 to 31 as a header, each centred over one of 31 equal columns.
 * onMeasure must run before onDraw, because it recomputes itemSize from the parent width so the
 * columns line up. The view's height is itemHeight.
 */
package com.alravik.flowmark.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.alravik.flowmark.R
import com.alravik.flowmark.util.getAppColor

class MonthHeatTitle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    var itemSpacing = dpToPx(4f)

    var itemHeight = dpToPx(12f)

    var itemSize = dpToPx(32f)


    init {
        paint.textAlign = Paint.Align.CENTER
        paint.textSize =dpToPx(8f)
        paint.typeface = Typeface.DEFAULT
        paint.color = R.color.grey_tv.getAppColor()
    }



    fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
    }

    override fun onDraw(canvas: Canvas) {
        for (i in 1..31) {
            val left = (i - 1) * (itemSize+itemSpacing)
            // Subtracting half of ascent plus descent centres the glyphs vertically inside
            // itemHeight.
            val baseY = itemHeight / 2f - (paint.fontMetrics.descent + paint.fontMetrics.ascent) / 2f
            canvas.drawText(
                i.toString(),
                left + itemSize / 2f,
                baseY,
                paint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = itemHeight
         val pWidth = MeasureSpec.getSize(widthMeasureSpec)
        // The width fills the given size whatever the spec mode, and 30 gaps sit between the 31
        // columns. For example, 1080px with 12px spacing gives (1080 − 360) / 31 ≈ 23.2px per
        // column.
        val space = pWidth - itemSpacing * 30
        itemSize = (space / 31)
        setMeasuredDimension(pWidth, widthSize.toInt())
    }

}
