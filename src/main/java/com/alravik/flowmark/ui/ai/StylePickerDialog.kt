/*
 * Builds a bottom-sheet list of insight styles entirely in code and hands the tapped style back to
 * the caller. All views are created once in the constructor: a header with a close button and a
 * centered title, a hairline, then one row per style, with separators only between rows and a
 * check mark on the row whose title equals the current selection. The content is attached to the
 * dialog before the sheet behavior and inset padding are configured, because both depend on the
 * container the dialog wraps it in. Callers construct an instance and call show; tapping a row
 * runs the callback and then dismisses.
 */
package com.alravik.flowmark.ui.ai

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

import com.alravik.flowmark.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class StylePickerDialog(
    private val context: Context,
    private val styles: List<InsightStyle>,
    private val selectedStyle: InsightStyle,
    private val onStyleSelected: (InsightStyle) -> Unit
) {
    /**
     * Declared above init so it already exists when init attaches content; every click listener
     * below closes this same instance.
     */
    private val dialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)

    init {
        // 1. 根布局
        val rootContainer = LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
            // The 16dp bottom value here is replaced once the insets listener runs, because that
            // listener sets bottom padding outright.
            setPadding(dpToPx(20f), dpToPx(16f), dpToPx(20f), dpToPx(16f))
            background = ContextCompat.getDrawable(context, R.drawable.round_shape_white_12)
        }

        // 2. 标题栏
        val headerContainer = RelativeLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = dpToPx(8f)
            }
        }

        val closeBtn = ImageView(context).apply {
            id = View.generateViewId()
            layoutParams = RelativeLayout.LayoutParams(
                dpToPx(40f),
                dpToPx(40f)
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_START)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
            val outValue = TypedValue()
            // Resolves the theme's borderless ripple so the 40dp button gets touch feedback; the
            // 8dp padding on each side leaves 24dp for the icon.
            context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
            setBackgroundResource(outValue.resourceId)
            setPadding(dpToPx(8f), dpToPx(8f), dpToPx(8f), dpToPx(8f))
            setImageResource(R.drawable.close_24px)
            imageTintList = ContextCompat.getColorStateList(context, R.color.tv_black_high)
            setOnClickListener { dialog.dismiss() }
        }
        headerContainer.addView(closeBtn)

        val titleLabel = TextView(context).apply {
            text = "选择洞察视角风格"
            textSize = 17f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(ContextCompat.getColor(context, R.color.tv_black_high))
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Centered against the whole header rather than placed beside the close button, so
                // the title stays mid-sheet whatever the button's size.
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
        headerContainer.addView(titleLabel)
        rootContainer.addView(headerContainer)

        // 3. 分割线
        val divider = View(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(0.5f)
            ).apply {
                bottomMargin = dpToPx(8f)
            }
            setBackgroundColor(ContextCompat.getColor(context, R.color.grey_segment))
        }
        rootContainer.addView(divider)

        // 4. 选项列表
        styles.forEachIndexed { index, style ->
            val itemContainer = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dpToPx(12f), dpToPx(16f), dpToPx(12f), dpToPx(16f))
                val outValue = TypedValue()
                context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                setBackgroundResource(outValue.resourceId)
                isClickable = true
                isFocusable = true
                // The callback runs before dismiss, so the caller gets the choice while the sheet
                // is still attached.
                setOnClickListener {
                    onStyleSelected(style)
                    dialog.dismiss()
                }
            }

            val label = TextView(context).apply {
                text = style.title
                textSize = 15f
                setTextColor(ContextCompat.getColor(context, R.color.tv_black_high))
                // Zero width with weight 1 lets the label take all leftover width, which pushes
                // the check icon to the row's end.
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1.0f
                )
            }
            itemContainer.addView(label)

            // Matches by title, not by object equality: every style sharing the selected title
            // gets a check, and no row gets one if no title matches.
            if (style.title == selectedStyle.title) {
                val checkIcon = ImageView(context).apply {
                    setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check_24px))
                    imageTintList = ColorStateList.valueOf(Color.parseColor("#355C54"))
                    layoutParams = LinearLayout.LayoutParams(dpToPx(20f), dpToPx(20f))
                }
                itemContainer.addView(checkIcon)
            }

            rootContainer.addView(itemContainer)

            // Separators go only between rows; with three styles they follow rows 0 and 1, and an
            // empty list leaves just the header and divider.
            if (index < styles.size - 1) {
                val separator = View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dpToPx(0.5f)
                    )
                    setBackgroundColor(ContextCompat.getColor(context, R.color.grey_segment))
                }
                rootContainer.addView(separator)
            }
        }

        dialog.setContentView(rootContainer)
        // Dismissing slides the sheet down before the dialog closes.
        dialog.dismissWithAnimation = true

        // 处理 Edge-to-Edge 全面屏导航栏底部 padding 适配
        dialog.window?.navigationBarColor = ContextCompat.getColor(context, R.color.grey_bg)
        // Must follow setContentView: only then is the container inside the dialog's sheet view,
        // whose behavior BottomSheetBehavior.from reads.
        val parent = rootContainer.parent as View
        BottomSheetBehavior.from(parent).apply {
            isDraggable = true
            isFitToContents = true
            // Opens fully expanded, and with skipCollapsed a downward drag hides the sheet instead
            // of stopping at a peek height.
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
        }
        ViewCompat.setOnApplyWindowInsetsListener(rootContainer) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val bottomInset = systemBars.bottom
            val extraPadding = dpToPx(12f)
            // Example: a 48px navigation bar at density 3 gives 48 + 36 = 84px of bottom padding;
            // because the value is set rather than added, repeated inset passes don't stack.
            view.updatePadding(bottom = bottomInset + extraPadding)
            // Returned unconsumed so other views still receive the insets.
            insets
        }
    }

    fun show() {
        try {
            // Shows only for an Activity that isn't finishing; with any other context nothing
            // happens, and exceptions are printed and dropped, so the sheet may simply not appear.
            if (context is Activity && !context.isFinishing) {
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dpToPx(dp: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 12dp at density 2.625 is 31.5
        // + 0.5, giving 32; 0.5dp at density 2.75 is 1.375 + 0.5, giving 1.
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }
}
