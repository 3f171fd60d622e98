/*
 * Shows one icon as either a tinted drawable or a text label, with both child views stacked in
 * this frame. setIcon picks which child is visible: names starting with "habit" are loaded into
 * the ImageView as a drawable resource, and anything else, including null, goes to the TextView. A
 * background color is applied only when one is passed. onSizeChanged keeps the label's text size
 * tied to the smaller side of the view.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.alravik.flowmark.R
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.isNightModeEnabled

/**
 * 图标视图
 */
class IconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Fills the whole frame, with a 1.5dp inset on every side so the drawable does not touch the
     * edges of the background.
     */
    private val imageView = ImageView(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        val pad = AppUtils.dpToPxFloat(1.5f).toInt()
        setPadding(pad, pad, pad, pad)
    }

    private val textView = TextView(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        gravity = Gravity.CENTER
    }

    init {
        addView(imageView)
        addView(textView)
    }

    private fun setIconColor(color: Int) {
        imageView.setColorFilter(color)
    }

    /**
     * 设置图标
     * @param colorHex 图标颜色
     * @param iconBgColorHex 图标背景颜色
     */
    fun setIcon(name: String?, colorHex: String? = null, iconBgColorHex: Int? = null) {
        // When no background color is passed, the current background is left as it was. In night
        // mode the passed color is ignored and the grey_todo_done_bg resource is used instead.
        if (iconBgColorHex != null) {
            // 夜间模式下使用深灰色背景
            val finalBgColor = if (isNightModeEnabled(context)) {
                context.getColor(R.color.grey_todo_done_bg)
            } else {
                iconBgColorHex
            }
            AppUtils.setBackgroundFillColor(this@IconView, finalBgColor)
        }
        // Only the "habit" prefix selects the image path, so any other name, or null, is shown as
        // plain text.
        if (name != null && name.startsWith("habit")) {
            textView.visibility = GONE
            imageView.visibility = VISIBLE
            imageView.setImageResource(AppUtils.getDrawableResId(context, name))
            if (colorHex != null) {
                // Color.parseColor throws IllegalArgumentException on a malformed string, and that
                // error is not caught here.
                setIconColor(Color.parseColor(colorHex))
            }
        } else {
            textView.visibility = VISIBLE
            textView.text = name
            imageView.visibility = GONE
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 自适应文字大小
        // 计算公式：取宽度和高度中较小的一个，按比例缩放
        val minDimension = minOf(w, h)
        // For example, a 90×72 px view gives 72 / 1.8 = 40 px text.
        val textSize = minDimension / 1.8f
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        // 重置文字水平缩放
        textView.textScaleX = 1.0f
    }
}
