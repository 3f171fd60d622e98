/*
 * Zoomable view for very large images that, once zoomed in, stops an enclosing scrolling parent
 * from taking over drag gestures.
 */
package com.alravik.flowmark.ui.view.images

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

/**
 * 支持超大长图的缩放平移视图。
 *
 * 在 [SubsamplingScaleImageView] 的基础上，图片放大后拖动时禁止父容器拦截触摸事件。
 *
 * @param context 上下文。
 * @param attrs 属性集。
 */
class LongImageSubsamplingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SubsamplingScaleImageView(context, attrs) {

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 当已缩放（超过最小缩放）时，禁止父ScrollView拦截触摸事件，
        // 避免图片缩放平移时页面一起滚动
        if (event.actionMasked == MotionEvent.ACTION_MOVE
            && scale > minScale + 0.01f
        ) {
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        // Every event still reaches the base class, so zoom and pan handling is unchanged; this
        // method only adds the parent request.
        return super.onTouchEvent(event)
    }
}
