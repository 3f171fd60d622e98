/*
 * Builds a bottom-sheet list of time-range options in code and routes a tap either to the ordinary
 * selection callback or to a separate custom callback. The constructor creates every view once: a
 * header with a close button and a centered title, a hairline, then one row per option, with
 * separators between rows and a check on the row whose title equals selectedTitle. Content is set
 * on the dialog before the sheet behavior and navigation-bar padding are configured, because both
 * need the container the dialog places it in. The dialog never runs an option's calculate; it only
 * hands the option back.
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

class TimeRangePickerDialog(
    private val context: Context,
    private val options: List<TimeRangeOption>,
    private val selectedTitle: String,
    private val onOptionSelected: (TimeRangeOption) -> Unit,
    private val onCustomClicked: () -> Unit
) {
    /**
     * Created before init runs, so init can attach content to it and the close and row listeners
     * dismiss this instance.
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
            // The bottom 16dp is later overwritten by the insets listener, which sets bottom
            // padding to the navigation-bar inset plus 12dp.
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
            // The borderless ripple gives the 40dp close button feedback; 8dp padding per side
            // leaves a 24dp icon area.
            context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
            setBackgroundResource(outValue.resourceId)
            setPadding(dpToPx(8f), dpToPx(8f), dpToPx(8f), dpToPx(8f))
            setImageResource(R.drawable.close_24px)
            imageTintList = ContextCompat.getColorStateList(context, R.color.tv_black_high)
            setOnClickListener { dialog.dismiss() }
        }
        headerContainer.addView(closeBtn)

        val titleLabel = TextView(context).apply {
            text = "选择时间范围"
            textSize = 17f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(ContextCompat.getColor(context, R.color.tv_black_high))
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Centered on the full header width, so the close button on the start side doesn't
                // shift the title.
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
        options.forEachIndexed { index, option ->
            val itemContainer = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dpToPx(12f), dpToPx(16f), dpToPx(12f), dpToPx(16f))
                val outValue = TypedValue()
                context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                setBackgroundResource(outValue.resourceId)
                isClickable = true
                isFocusable = true
                setOnClickListener {
                    // Only an option whose title is exactly the custom-range string goes to
                    // onCustomClicked, which receives no option; any other title, even one
                    // differing by whitespace, goes to onOptionSelected.
                    if (option.title == context.getString(R.string.create_goal_cycle_custom)) {
                        onCustomClicked()
                    } else {
                        onOptionSelected(option)
                    }
                    // Dismiss follows either callback, so the sheet closes even when the custom
                    // path opens something else.
                    dialog.dismiss()
                }
            }

            val label = TextView(context).apply {
                text = option.title
                textSize = 15f
                setTextColor(ContextCompat.getColor(context, R.color.tv_black_high))
                // Width 0 with weight 1 makes the label fill the row, so the check icon sits at
                // the end.
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1.0f
                )
            }
            itemContainer.addView(label)

            // Plain string comparison: several options sharing the selected title all get a check,
            // and an unmatched title leaves every row unchecked.
            if (option.title == selectedTitle) {
                val checkIcon = ImageView(context).apply {
                    setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check_24px))
                    imageTintList = ColorStateList.valueOf(Color.parseColor("#355C54"))
                    layoutParams = LinearLayout.LayoutParams(dpToPx(20f), dpToPx(20f))
                }
                itemContainer.addView(checkIcon)
            }

            rootContainer.addView(itemContainer)

            // Separators only between rows: with four options, three separators are added; an
            // empty list shows only the header and divider.
            if (index < options.size - 1) {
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
        dialog.dismissWithAnimation = true

        // 处理 Edge-to-Edge 全面屏导航栏底部 padding 适配
        dialog.window?.navigationBarColor = ContextCompat.getColor(context, R.color.grey_bg)
        // Valid only after setContentView, when the container sits inside the dialog's sheet view;
        // BottomSheetBehavior.from reads that view's behavior.
        val parent = rootContainer.parent as View
        BottomSheetBehavior.from(parent).apply {
            isDraggable = true
            isFitToContents = true
            // Starts fully expanded; skipCollapsed makes a downward drag hide the sheet rather
            // than stop at a peek height.
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
        }
        ViewCompat.setOnApplyWindowInsetsListener(rootContainer) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val bottomInset = systemBars.bottom
            val extraPadding = dpToPx(12f)
            // Example: a 63px navigation bar at density 2.625 gives 63 + 32 = 95px; setting rather
            // than adding keeps repeated inset passes from stacking.
            view.updatePadding(bottom = bottomInset + extraPadding)
            // Insets are passed on unconsumed for other views.
            insets
        }
    }

    fun show() {
        try {
            // Shows only when the context is an Activity that isn't finishing; otherwise the call
            // does nothing, and any exception is printed and swallowed.
            if (context is Activity && !context.isFinishing) {
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dpToPx(dp: Float): Int {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 20dp at density 2.75 is
        // 55.0 + 0.5, giving 55.
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }
}
