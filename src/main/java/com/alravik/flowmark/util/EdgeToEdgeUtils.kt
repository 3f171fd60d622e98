/*
 * Extensions that make a Material BottomSheetDialog draw behind transparent system bars while
 * keeping its content clear of the navigation bar and keyboard. applyOfficialEdgeToEdge sets up
 * the window once immediately and again when the dialog shows. When asked, it also forces full
 * height and the expanded state. It then attaches an insets listener to the content view that pads
 * the bottom by the keyboard or navigation-bar inset plus extra dp. While the keyboard is up, that
 * listener also expands the sheet and scrolls the focused view into sight inside a ScrollView or
 * NestedScrollView. setHabitIcon picks an ImageView icon from a habit's stopped flag and check
 * count.
 */
package com.alravik.flowmark.util

import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ScrollView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import com.alravik.flowmark.R
import com.alravik.flowmark.model.HabitBean
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/*边到边内容相关辅助方法*/

fun BottomSheetDialog.applyOfficialEdgeToEdge(
    contentView: View? = null,
    extraPaddingDp: Float = 16f,
    isFullHeight: Boolean = false
) {
    window?.let { setupEdgeToEdgeWindow(it) }

    // A Dialog keeps a single show listener, so any listener set earlier on this dialog is
    // replaced here.
    setOnShowListener {
        window?.let { setupEdgeToEdgeWindow(it) }

        if (isFullHeight) {
            val bottomSheet = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                val layoutParams = it.layoutParams

                // The layout params are reassigned only when the height differs, to avoid
                // requesting another layout on every show.
                if (layoutParams != null && layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    it.layoutParams = layoutParams
                }

                val behavior = BottomSheetBehavior.from(it)
                // With skipCollapsed, a downward drag hides the sheet instead of stopping at the
                // collapsed height.
                behavior.skipCollapsed = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    contentView?.let { root ->
        if (root is ViewGroup) {
            // Lets children draw into the bottom padding added below, so scrolled content passes
            // under the bars.
            root.clipToPadding = false
        }
        ViewCompat.setOnApplyWindowInsetsListener(root) { targetView, insets ->
            onApplyInsetsPadding(extraPaddingDp, this@applyOfficialEdgeToEdge, targetView, insets)
        }
        // Asks for an insets pass now, so padding is applied without waiting for the next system
        // change.
        root.requestApplyInsets()
    }
}

/**
 * @param extraPaddingDp 底部额外补偿（dp）
 */
private fun BottomSheetDialog.onApplyInsetsPadding(
    extraPaddingDp: Float,
    sheetDialog: BottomSheetDialog,
    targetView: View,
    insets: WindowInsetsCompat
): WindowInsetsCompat {
    val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
    val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
    // 如果弹出键盘，优先使用键盘高度作为 bottom padding
    val bottomPadding = if (imeInsets.bottom > 0) {
        imeInsets.bottom + AppUtils.dpToPx(extraPaddingDp)
    } else {
        systemBarsInsets.bottom + AppUtils.dpToPx(extraPaddingDp)
    }

    // The bottom value is replaced rather than added to, so repeated insets passes do not stack
    // padding.
    targetView.setPadding(
        targetView.paddingLeft,
        targetView.paddingTop,
        targetView.paddingRight,
        bottomPadding
    )

    if (imeInsets.bottom > 0) {
        val behavior = sheetDialog.behavior

        if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        val focused = targetView.findFocus()
        if (focused != null) {
            // Posting lets the new padding lay out before the scroll position is computed.
            targetView.post { focused.scrollFocusedIntoView(targetView) }
        }
    }
    return insets
}

/**
 * 辅助函数：处理 EditText 滚动到可视区域
 */
private fun View.scrollFocusedIntoView(targetView: View) {
    val rect = Rect()
    // The drawing rect is in this view's own coordinates. It is shifted into targetView's
    // coordinates so that rect.top becomes a scroll offset there.
    this.getDrawingRect(rect)
    (targetView as? ViewGroup)?.offsetDescendantRectToMyCoords(this, rect)

    if (targetView is NestedScrollView) {
        targetView.smoothScrollTo(0, rect.top)
    } else if (targetView is ScrollView) {
        targetView.smoothScrollTo(0, rect.top)
    }
}


fun BottomSheetDialog.setupEdgeToEdgeWindow(window: Window) {
    // Stops the window from fitting system bars, so insets reach the listeners instead of becoming
    // window padding.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    window.statusBarColor = Color.TRANSPARENT
    window.navigationBarColor = Color.TRANSPARENT
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

    // isNavigationBarContrastEnforced exists from API 29, and turning it off keeps the system from
    // adding a scrim behind the transparent bar.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
        window.isNavigationBarContrastEnforced = false
    }

    // Setting isAppearanceLight to true requests dark icons for a light bar, so day mode gets dark
    // icons and night mode gets light ones.
    val lightIcons = !isNightModeEnabled(context)
    WindowCompat.getInsetsController(window, window.decorView).apply {
        isAppearanceLightNavigationBars = lightIcons
        isAppearanceLightStatusBars = lightIcons
    }

    // Only the side insets are padded, so the sheet still extends under the top and bottom bars.
    // The insets are returned unconsumed, so the content view's listener still receives them.
    ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { v, insets ->
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(systemBars.left, 0, systemBars.right, 0)
        insets
    }
}


//设置习惯icon
fun ImageView.setHabitIcon(
    currentCount: Int,
    habit: HabitBean,
    isStopped: Boolean,
    highlight: Boolean
) {
    // The stopped check comes first. Counts below 10, including negative ones, use a drawable
    // resource, and 10 or more get a generated badge.
    if (isStopped) {
        this.setImageResource(R.drawable.stop_circle_24px)
    } else if (currentCount < 10) {
        this.setImageResource(
            UIString.getCheckIconResId(currentCount, habit, highlight)
        )
    } else {
        this.setImageDrawable(ViewUtils.createBadgeDrawable(this.context, currentCount))
    }
}
