/*
 * Lets a zoomed PhotoView inside a horizontally scrolling parent keep horizontal drags until the
 * image's edge is reached. dispatchTouchEvent records where the touch went down and claims the
 * gesture. On each move it uses requestDisallowInterceptTouchEvent to decide whether the parent
 * may intercept: vertical drags stay with the view, and horizontal drags go to the parent when the
 * image is not zoomed or already sits at the edge in the drag direction. Up and cancel release the
 * claim, and an IllegalArgumentException from the superclass dispatch is swallowed.
 */
package com.alravik.flowmark.ui.view.images

import com.github.chrisbanes.photoview.PhotoViewAttacher
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.github.chrisbanes.photoview.PhotoView
import kotlin.math.abs

/** 放大时拦截父布局的横向滑动，图片到达边缘后交还给父布局 */
class HackyPhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PhotoView(context, attrs, defStyleAttr) {
    /**
     * Down-point coordinates; each move delta is measured from here for the whole gesture, not
     * from the previous event.
     */
    private var downX = 0f
    private var downY = 0f

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                // Claims the gesture at once, so the parent cannot take it before the first move
                // is judged.
                parent?.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - downX
                val dy = event.y - downY
                // A mostly vertical drag keeps the parent from intercepting.
                if (abs(dy) > abs(dx)) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                } else {
                    val photoAttacher: PhotoViewAttacher? = attacher
                    if (photoAttacher != null) {
                        // The small margin above 1 treats a barely zoomed image as unzoomed, so
                        // horizontal drags go to the parent.
                        if (scale > 1.05f) {
                            val rectF = photoAttacher.getDisplayRect()
                            if (rectF != null) {
                                // Both edge tests allow 1px of slack. Example: left = -0.5 with dx
                                // = 20 means nothing more lies to the left, so the parent may
                                // intercept. If the rect is null, no request is made.
                                val leftMax = rectF.left >= -1f && dx > 0
                                val rightMin = rectF.right <= width + 1f && dx < 0
                                if (leftMax || rightMin) {
                                    parent?.requestDisallowInterceptTouchEvent(false)
                                } else {
                                    parent?.requestDisallowInterceptTouchEvent(true)
                                }
                            }
                        } else {
                            parent?.requestDisallowInterceptTouchEvent(false)
                        }
                    } else {
                        parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Releases the claim so the next gesture starts with the parent free to intercept.
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return try {
            super.dispatchTouchEvent(event)
        } catch (e: IllegalArgumentException) {
            false
        }
    }
}
