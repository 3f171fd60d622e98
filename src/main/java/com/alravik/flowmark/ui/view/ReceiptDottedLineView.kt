/*
 * Draws a single gray dashed horizontal line, 1dp thick with 3dp dashes and 3dp gaps, across the
 * full width at the view's vertical center.
 */
package com.alravik.flowmark.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.alravik.flowmark.util.AppUtils

class ReceiptDottedLineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#BDBDBD")
        style = Paint.Style.STROKE
        strokeWidth = AppUtils.dpToPxFloat(1f)
        pathEffect = DashPathEffect(floatArrayOf(AppUtils.dpToPxFloat(3f), AppUtils.dpToPxFloat(3f)), 0f)
    }
    private val path: Path = Path()

    init {
        // 使用软件渲染层绘制虚线
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * The path is rebuilt on every draw from the current width and height, so the line follows
     * size changes without a size-change callback.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        path.reset()
        val middleY = height / 2f
        path.moveTo(0f, middleY)
        path.lineTo(width.toFloat(), middleY)
        canvas.drawPath(path, paint)
    }
}
