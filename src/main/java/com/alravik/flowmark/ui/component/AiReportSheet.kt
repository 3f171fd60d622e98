/*
 * Builds a bottom-sheet dialog entirely in code that shows a titled Markdown report with a copy
 * button. The init block assembles the view tree: a header with a centred title and an end-aligned
 * copy icon, a divider, then a scrolling Markdown body. It then installs that tree in the dialog,
 * expands the sheet and sizes it from window insets, so showReport is the only call needed
 * afterwards. The copy action puts the raw content string on the clipboard, not the rendered text.
 */
package com.alravik.flowmark.ui.component

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import com.alravik.flowmark.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.noties.markwon.Markwon

class AiReportSheet(private val context: Context, private val title: String, private val content: String) {
    /**
     * 显示弹框
     */
    private val dialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)

    init {
        // 1. 构建布局 (代码中直接构建)
        // 创建根布局
        val rootLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The 16dp bottom padding set here is replaced by the insets listener below once
            // insets are dispatched.
            setPadding(dpToPx(20f), dpToPx(16f), dpToPx(20f), dpToPx(16f))

            setBackground(ContextCompat.getDrawable(context, R.drawable.round_shape_white_12))
        }

        // Header Row
        val headerRow = RelativeLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = dpToPx(8f)
            }
        }

        // Copy Button (End)
        val btnCopy = ImageView(context).apply {
            id = View.generateViewId()
            layoutParams = RelativeLayout.LayoutParams(dpToPx(40f), dpToPx(40f)).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
            // Set background with ripple effect
            val outValue = TypedValue()
            context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
            setBackgroundResource(outValue.resourceId)
            setPadding(dpToPx(8f), dpToPx(8f), dpToPx(8f), dpToPx(8f))
            setImageResource(R.drawable.content_copy_24px)
            // Tint with tv_black_high
            imageTintList = ContextCompat.getColorStateList(context, R.color.tv_black_high)
        }
        headerRow.addView(btnCopy)

        // Title (Center)
        val tvTitle = TextView(context).apply {
            text = context.getString(R.string.ai_report_title_format, title)
            textSize = 17f
            setTypeface(Typeface.DEFAULT_BOLD)
            setTextColor(ContextCompat.getColor(context, R.color.tv_black_high))
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
        headerRow.addView(tvTitle)

        rootLayout.addView(headerRow)

        // Divider
        val divider = View(context).apply {
            // At density 1 the half-dp height rounds to 1px through dpToPx (0.5 + 0.5 = 1.0); at
            // density 3 it becomes 2px (1.5 + 0.5 = 2.0).
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(0.5f)
            ).apply {
                bottomMargin = dpToPx(12f)
            }
            setBackgroundColor(ContextCompat.getColor(context, R.color.grey_segment))
        }
        rootLayout.addView(divider)

        // Content
        val tvContent = NestedScrollView(context).apply {
            // Height 0 with weight 1 gives the scroll view whatever vertical space the header and
            // divider leave, and isFillViewport stretches the text to at least that height.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0, // Zero height for weight
                1f // Weight 1
            ).apply {
                bottomMargin = dpToPx(16f)
            }
            isFillViewport = true

            // Markwon parses the content string as Markdown and renders it into this TextView; a
            // new Markwon instance is created for each sheet.
            val tvInner = TextView(context).apply {
                textSize = 16f // 16sp
                setTextColor(ContextCompat.getColor(context, R.color.tv_black_high))
                setLineSpacing(dpToPx(4f).toFloat(), 1f) // line spacing extra
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Render content
                Markwon.create(context).setMarkdown(this, content)
            }
            addView(tvInner)
        }
        rootLayout.addView(tvContent)

        dialog.setContentView(rootLayout)
        dialog.setDismissWithAnimation(true)

        // Set Navigation Bar Color
        dialog.window?.let { window ->
            window.navigationBarColor = ContextCompat.getColor(context, R.color.grey_bg)
        }

        // setContentView has wrapped rootLayout in the dialog's sheet container, so its parent is
        // the view carrying the BottomSheetBehavior; before that call the parent is null and this
        // cast would throw.
        val parent = rootLayout.parent as View
        // Expanded with skipCollapsed means the sheet opens fully and a downward drag dismisses it
        // instead of stopping at a collapsed height.
        val behavior = BottomSheetBehavior.from(parent).apply {
            isDraggable = true
            isFitToContents = true
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
        }

        // Height is the display height minus the status bar, e.g. 2400 - 96 = 2304px, and is
        // reassigned only when it differs, avoiding a new layout request on every dispatch. Bottom
        // padding becomes nav bar plus 12dp, e.g. 63 + 36 = 99px at density 3.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { v, insets ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val statusBarHeight = systemInsets.top
            val navBarHeight = systemInsets.bottom

            val screenHeight = context.resources.displayMetrics.heightPixels
            val targetHeight = screenHeight - statusBarHeight

            val params = v.layoutParams
            if (params.height != targetHeight) {
                params.height = targetHeight
                v.layoutParams = params
            }

            // Add some bottom padding so content is not behind nav bar
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, navBarHeight + dpToPx(12f))
            insets
        }

        // Copy Action
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label comes from the ai_report_title string, while the clip text is the
        // unrendered Markdown passed to the constructor.
        btnCopy.setOnClickListener {
            val clip = ClipData.newPlainText(context.getString(R.string.ai_report_title), content)
            clipboardManager.setPrimaryClip(clip)
            Toast.makeText(context, context.getString(R.string.ai_report_copied_toast), Toast.LENGTH_SHORT).show()
        }
    }

    fun dpToPx(dp: Float): Int {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative dp: 20dp at
        // density 2.75 gives 55.0 + 0.5 → 55, and 0.5dp gives 1.375 + 0.5 → 1.
        return (dp * density + 0.5f).toInt()
    }

    fun showReport() {
        try {
            // Shows only for an Activity context that is not finishing; for any other context this
            // does nothing, and exceptions from show are printed rather than propagated.
            if (context is Activity && !context.isFinishing) {
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
