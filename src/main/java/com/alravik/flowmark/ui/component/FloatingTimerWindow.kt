/*
 * Shows a small draggable overlay window, drawn over other apps, that displays a timer string and
 * a habit icon. showFloatingWindow inflates the layout, colours the icon, rounds the card's right
 * corners, places it at the left edge and adds it through WindowManager. Later calls only refresh
 * the icon until removeFloatingWindow takes the window down and clears the view and layout params.
 * The touch listener reads and writes the same layoutParams that WindowManager holds, and turns
 * gestures into drags, edge snaps or left/right tap callbacks. updateTime changes only the text
 * and does nothing while hidden.
 */
package com.alravik.flowmark.ui.component

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.provider.Settings
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.alravik.flowmark.R
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ColorTools
import com.google.android.material.card.MaterialCardView

/**
 * 悬浮窗显示计时数据和图标
 */
class FloatingTimerWindow(private val context: Context) {
    private val windowManager: WindowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var floatingView: View? = null
    private var timeText: TextView? = null
    private var iconView: IconView? = null
    /**
     * True only between a successful addView in showFloatingWindow and removeFloatingWindow; it
     * gates updateTime and the icon-only refresh path.
     */
    private var shown = false
    private var layoutParams: WindowManager.LayoutParams? = null
    /**
     * Window position and raw screen position captured on ACTION_DOWN; each move measures its
     * offset from these rather than from the previous event, so per-event integer truncation does
     * not accumulate.
     */
    private var downX = 0
    private var downY = 0
    private var touchX = 0f
    private var touchY = 0f

    /**
     * Chosen on a tap by whether it lands at or left of the icon's right edge; a null callback
     * means that tap runs nothing.
     */
    private var onRightTap: (() -> Unit)? = null
    private var onLeftTap: (() -> Unit)? = null

    fun setOnRightTapListener(listener: () -> Unit) {
        onRightTap = listener
    }

    fun setOnLeftTapListener(listener: () -> Unit) {
        onLeftTap = listener
    }

    fun removeFloatingWindow() {
        if (!shown) return
        try {
            floatingView?.let { windowManager.removeView(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // State is cleared even when removeView throws, so a later showFloatingWindow inflates and
        // adds a fresh view.
        shown = false
        floatingView = null
        layoutParams = null
    }

    fun attachTouchListener() {
        val cardRoot = floatingView?.findViewById<MaterialCardView>(R.id.card_root)
        floatingView?.setOnTouchListener { v, event ->
            val screenWidth = context.resources.displayMetrics.widthPixels
            val screenHeight = context.resources.displayMetrics.heightPixels
            val viewWidth = v.width
            val viewHeight = v.height

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = layoutParams?.x ?: 0
                    downY = layoutParams?.y ?: 0
                    touchX = event.rawX
                    touchY = event.rawY
                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    val deltaX = (event.rawX - touchX).toInt()
                    val deltaY = (event.rawY - touchY).toInt()
                    val newX = downX + deltaX
                    val newY = downY + deltaY

                    // 边界限制
                    layoutParams?.x = newX.coerceIn(0, screenWidth - viewWidth)
                    // Clamping keeps the whole view on screen: with a 1080px wide screen and a
                    // 300px wide view, x stays within 0..780.
                    layoutParams?.y = newY.coerceIn(0, screenHeight - viewHeight)

                    floatingView?.let {
                        windowManager.updateViewLayout(it, layoutParams)
                    }
                    true
                }

                MotionEvent.ACTION_UP -> {
                    val moveX = Math.abs(event.rawX - touchX)
                    val moveY = Math.abs(event.rawY - touchY)
                    // Movement under 10px on both axes counts as a tap rather than a drag.
                    if (moveX < 10 && moveY < 10) {
                        v.performClick()
                        // 判断点在左侧还是右侧
                        val location = IntArray(2)
                        v.getLocationOnScreen(location)
                        val iconLocation = IntArray(2)
                        iconView?.getLocationOnScreen(iconLocation)
                        // Icon bounds are converted into the floating view's coordinates to match
                        // event.x, which is already view-relative. An icon 8px in and 40px wide
                        // gives iconRight 48, so a tap at x 30 calls onLeftTap and at x 100 calls
                        // onRightTap.
                        val iconLeft = iconLocation[0] - location[0]
                        val iconRight = iconLeft + (iconView?.width ?: 0)
                        if (event.x.toInt() <= iconRight) {
                            onLeftTap?.invoke()
                        } else {
                            onRightTap?.invoke()
                        }
                    } else {
                        // Snap to edge animation
                        val startX = layoutParams?.x ?: 0
                        // Snaps to whichever horizontal edge is nearer the view's centre: startX
                        // 500 with width 300 puts the centre at 650, past half of a 1080px screen,
                        // so the target is 780.
                        val targetX = if (startX + viewWidth / 2 < screenWidth / 2) {
                            0
                        } else {
                            screenWidth - viewWidth
                        }

                        ValueAnimator.ofInt(startX, targetX).apply {
                            duration = 200
                            addUpdateListener { animation ->
                                layoutParams?.x = animation.animatedValue as Int
                                floatingView?.let {
                                    windowManager.updateViewLayout(it, layoutParams)
                                }

                                // Animate corners
                                if (animation.animatedFraction == 1f) {
                                     val isLeft = targetX == 0
                                     cardRoot?.let { card ->
                                         val builder = card.shapeAppearanceModel.toBuilder()
                                         
                                         builder.setTopLeftCornerSize(if (isLeft) 0f else AppUtils.dpToPxFloat(18f))
                                         builder.setBottomLeftCornerSize(if (isLeft) 0f else AppUtils.dpToPxFloat(18f))
                                         builder.setTopRightCornerSize(if (isLeft) AppUtils.dpToPxFloat(18f) else 0f)
                                         builder.setBottomRightCornerSize(if (isLeft) AppUtils.dpToPxFloat(18f) else 0f)
                                         
                                         card.shapeAppearanceModel = builder.build()
                                     }
                                }
                            }
                            start()
                        }
                    }
                    true
                }

                else -> false
            }
        }
    }

    fun showFloatingWindow(bean: HabitBean?) {
        if (shown) {
            // update icon only
            bean?.let {
                try {
                    // A missing leading '#' is added before parsing; an unparseable colour throws,
                    // is caught, and the icon keeps its inflated state.
                    val color = if (it.habitColor.startsWith("#")) it.habitColor else "#${it.habitColor}"
                    val colorInt = Color.parseColor(color)
                    iconView?.setIcon(it.icon, it.habitColor, ColorTools.adjustLightness(colorInt))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return
        }
        // Without overlay permission this returns silently, leaving shown false so updateTime
        // keeps doing nothing.
        if (!Settings.canDrawOverlays(context)) return
        val inflater = LayoutInflater.from(
            ContextThemeWrapper(
                context,
                R.style.Theme_LaxtTime3
            )
        )
        floatingView = inflater.inflate(R.layout.layout_timer_floating_window, null)
        timeText = floatingView?.findViewById(R.id.tv_time)
        iconView = floatingView?.findViewById(R.id.iv_icon)

        // 设置图标
        bean?.let {
            try {
                val color = if (it.habitColor.startsWith("#")) it.habitColor else "#${it.habitColor}"
                val colorInt = Color.parseColor(color)
                iconView?.setIcon(it.icon, it.habitColor, ColorTools.adjustLightness(colorInt))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Set initial corner sizes explicitly
        val cardRoot = floatingView?.findViewById<MaterialCardView>(R.id.card_root)
        // Square left corners and rounded right ones match the initial position flush with the
        // left edge at x = 0.
        cardRoot?.let { card ->
            val builder = card.shapeAppearanceModel.toBuilder()
            // Corners on the right
            builder.setTopLeftCornerSize(0f)
            builder.setBottomLeftCornerSize(0f)
            builder.setTopRightCornerSize(AppUtils.dpToPxFloat(18f))
            builder.setBottomRightCornerSize(AppUtils.dpToPxFloat(18f))
            
            card.shapeAppearanceModel = builder.build()
        }

        layoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        // 初始位置放在左侧中偏上
        layoutParams?.gravity = Gravity.TOP or Gravity.START
        layoutParams?.x = 0
        layoutParams?.y = 300
        // Attached after layoutParams exist and before addView, since the touch handlers read and
        // write those params.
        attachTouchListener()
        windowManager.addView(floatingView, layoutParams)
        shown = true
    }

    fun updateTime(timeStr: String) {
        if (!shown) return
        var displayTime = timeStr
        // Drops a zero hour: "00:12:34" becomes "12:34", while "00:12" (length 5) and "01:02:03"
        // are kept as they are.
        if (timeStr.startsWith("00:") && timeStr.length > 5) {
            // 去掉小时，只显示 mm:ss
            displayTime = timeStr.substring(3)
        }
        // post runs the text change on the view's UI thread, so this can be called from a thread
        // other than the main one.
        timeText?.post { timeText?.text = displayTime }
    }
}
