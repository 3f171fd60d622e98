package com.alravik.flowmark.util

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.graphics.applyCanvas
import androidx.core.graphics.createBitmap

object ViewUtils {

    /**
     * A ring with the count in the middle, for counts that no numbered icon covers. It is drawn in
     * one colour on a transparent ground so that a colour filter tints the whole badge.
     */
    fun createBadgeDrawable(context: Context, count: Int): Drawable {
        val size = AppUtils.dpToPx(24f)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val bitmap = createBitmap(size, size).applyCanvas {
            paint.color = Color.BLACK
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = size / 12f
            drawCircle(size / 2f, size / 2f, size / 2f - paint.strokeWidth, paint)
            paint.style = Paint.Style.FILL
            paint.textAlign = Paint.Align.CENTER
            paint.isFakeBoldText = true
            paint.textSize = size * if (count > 99) 0.36f else 0.5f
            drawText(count.toString(), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2f, paint)
        }
        return BitmapDrawable(context.resources, bitmap)
    }

    /**
     * A full-width horizontal line of 1 dp in the given colour.
     */
    fun createDivider(context: Context, color: Int): View = View(context).apply {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(1f).coerceAtLeast(1))
        setBackgroundColor(color)
    }
}
