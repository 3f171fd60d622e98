/*
 * Shows a full-height bottom sheet that streams an AI-generated report from
 * ProViewModel.analyzeNoteStream, renders the growing Markdown with Markwon and lets the user copy
 * it. The init block builds the whole view tree in code, wires back-key and dismiss handling, then
 * starts the stream at construction, before showSheet is called. The stream callbacks post to the
 * UI thread and share local flags (isGenerating, pointDeducted, isDismissed, currentRawText) that
 * gate every update. The first accepted chunk triggers one remote point deduction, and completion
 * saves the text to the local report list.
 */
package com.alravik.flowmark.ui.component

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.alravik.flowmark.util.applyOfficialEdgeToEdge

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.alravik.flowmark.R
import com.alravik.flowmark.data.AiReportBean
import com.alravik.flowmark.ui.home.ProViewModel
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.MMKVConstants
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.progressindicator.LinearProgressIndicator

import java.util.UUID

import io.noties.markwon.Markwon

/**
 * onPointsDeducted runs only after the remote point decrement succeeds; onDismissCallback runs
 * from the dismiss listener, whatever the cause of the dismissal.
 */
class AiReportSheetDialog(
    private val context: Context,
    private val reportTitle: String,
    private val fullPrompt: String,
    private val checkInData: String,
    private val proViewModel: ProViewModel,
    private val useDeepThink: Boolean,
    private val useWebSearch: Boolean,
    private val onPointsDeducted: (() -> Unit)?,
    private val onDismissCallback: (() -> Unit)?
) {

    /**
     * Created once per instance; init configures it and showSheet displays it.
     */
    private val sheet = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Official)

    init {
        // These locals are captured by the listeners and stream lambdas below, so they act as the
        // dialog's shared state. isGenerating stays true until onComplete or a chunk carrying the
        // interruption marker.
        var isGenerating = true
        // Guarantees at most one deduction per dialog, however many chunks arrive.
        var pointDeducted = false
        var currentRawText = ""
        // Start of the 2000 ms double-back window used by the key listener.
        var lastBackPressTime = 0L
        // Starts at 0, so the first chunk always passes the 150 ms render throttle.
        var lastUiUpdateTime = 0L
        // Set by the dismiss listener and checked before any UI work.
        var isDismissed = false // 🔥 核心魔法防线：标志位，防止异步回调引发的页面泥石流崩溃！

        val markwon = Markwon.create(context)

        val rootLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Screen height minus status bar, so the sheet fills the screen even before text
            // arrives.
            minimumHeight = AppUtils.getScreenHeight() - AppUtils.getStatusBarHeight()
            setPadding(dpToPx(20f), dpToPx(16f), dpToPx(20f), 0)
        }

        val toolbar = RelativeLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { bottomMargin = dpToPx(8f) }
        }

        val btnCopy = ImageView(context).apply {
            id = View.generateViewId()
            val size = dpToPx(40f)
            layoutParams = RelativeLayout.LayoutParams(size, size).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
            val outValue = android.util.TypedValue()
            context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
            setBackgroundResource(outValue.resourceId)
            setPadding(dpToPx(8f), dpToPx(8f), dpToPx(8f), dpToPx(8f))
            setImageResource(R.drawable.content_copy_24px)
            imageTintList = ContextCompat.getColorStateList(context, R.color.tv_black_high)
            // Enabled by the chunk handler once real report text exists.
            isEnabled = false
        }
        toolbar.addView(btnCopy)

        val tvToolbarTitle = TextView(context).apply {
            text = context.getString(R.string.ai_report_title)
            textSize = 17f
            typeface = Typeface.DEFAULT_BOLD // 💡 注意：这里必须写大写的 Typeface.DEFAULT_BOLD
            setTextColor(ContextCompat.getColor(context, R.color.tv_black_high))
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
        toolbar.addView(tvToolbarTitle)

        rootLayout.addView(toolbar)

        val divider = View(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(0.5f)).apply { bottomMargin = dpToPx(12f) }
            setBackgroundColor(ContextCompat.getColor(context, R.color.grey_segment))
        }
        rootLayout.addView(divider)

        // “Loading” 进度条，收到首批正文后隐藏
        val pbLoading = LinearProgressIndicator(context).apply {
            isIndeterminate = true // 持续律动，绝产生进度逆流！
            visibility = View.VISIBLE
            trackThickness = dpToPx(4f)
            trackColor = android.graphics.Color.parseColor("#E0F2FE")
            setIndicatorColor(
                android.graphics.Color.parseColor("#FF9EAE"),
                android.graphics.Color.parseColor("#B993FF"),
                android.graphics.Color.parseColor("#6EE7B7")
            )
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = dpToPx(16f)
            }
        }
        rootLayout.addView(pbLoading)

        val scrollView = NestedScrollView(context).apply {
            // Zero height with weight 1 gives the scroll area all space left below the toolbar,
            // divider and progress bar.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f)
            isFillViewport = true
        }

        val tvContent = TextView(context).apply {
            text = context.getString(R.string.ai_report_connecting)
            textSize = 16f
            setTextColor(ContextCompat.getColor(context, R.color.tv_black_high))
            setLineSpacing(dpToPx(4f).toFloat(), 1.0f)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        scrollView.addView(tvContent)
        rootLayout.addView(scrollView)

        sheet.setContentView(rootLayout)
        sheet.setDismissWithAnimation(true)
        sheet.applyOfficialEdgeToEdge(scrollView, 16f, true)

        sheet.setCancelable(true)
        // Outside taps are ignored while generating; completion or an interruption chunk turns
        // them back on.
        sheet.setCanceledOnTouchOutside(false)
        // Back acts only on ACTION_UP. While generating, a press at t=1000 shows a toast and
        // records the time; a second press at t=2500 (1500 < 2000) dismisses, while one at t=3500
        // just shows the toast again. After generation one press dismisses.
        sheet.setOnKeyListener { _, keyCode, event ->
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                if (event.action == android.view.KeyEvent.ACTION_UP) {
                    if (isGenerating) {
                        val currentTime = System.currentTimeMillis()
                        if (currentTime - lastBackPressTime < 2000) sheet.dismiss()
                        else {
                            lastBackPressTime = currentTime
                            Toast.makeText(context, context.getString(R.string.ai_report_generating_back_toast), Toast.LENGTH_SHORT).show()
                        }
                    } else sheet.dismiss()
                }
                // Consuming every back event, including ACTION_DOWN, keeps the dialog's default
                // cancel from closing it mid-stream.
                return@setOnKeyListener true
            }
            false
        }

        // After setContentView the root's parent is the sheet container; reassigning its
        // layoutParams makes the new height take effect.
        val parentLayout = rootLayout.parent as View
        parentLayout.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        parentLayout.layoutParams = parentLayout.layoutParams

        val bottomSheetBehavior = BottomSheetBehavior.from(parentLayout).apply {
            // Drag is off so a swipe can't close the sheet mid-stream; it is re-enabled when
            // generation ends.
            isDraggable = false
            isFitToContents = true
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
        }

        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        btnCopy.setOnClickListener {
            // Copies the raw Markdown source, not the rendered text.
            val clip = ClipData.newPlainText(context.getString(R.string.ai_report_title), currentRawText)
            clipboardManager.setPrimaryClip(clip)
            Toast.makeText(context, context.getString(R.string.ai_report_copied_toast), Toast.LENGTH_SHORT).show()
        }
        sheet.setOnDismissListener {
            isDismissed = true // 🔥 标记弹窗已死，切断所有异步回调！
            onDismissCallback?.invoke()
        }
        val startTimeOfReport = System.currentTimeMillis()

        proViewModel.analyzeNoteStream(
            systemPrompt = fullPrompt, userContent = checkInData, isThinking = useDeepThink,
            onThinking = {
                (context as? Activity)?.runOnUiThread {
                    // The thinking notice only replaces the placeholder; once any chunk has
                    // arrived it is ignored.
                    if (!isDismissed && currentRawText.isEmpty()) {
                        tvContent.text = "🧠 AI 正在深度思考中，请稍候..."
                    }
                }
            },
            res = { chunk ->
                // 弹窗已关闭、Activity 正在结束或不是 Activity 时不更新 UI
                val activity = context as? Activity
                if (!isDismissed && activity != null && !activity.isFinishing) {
                    activity.runOnUiThread {
                        // Rechecked because the sheet can be dismissed between posting this block
                        // and its running.
                        if (isDismissed) return@runOnUiThread // 🔥 二次防线：如果到达 UI 主线程排队时弹窗已被销毁，瞬间拦截，绝对安全！

                        // 收到首批文本时隐藏进度条
                        if (pbLoading.visibility != View.GONE) {
                            val endTimeOfReport = System.currentTimeMillis()
                            "[UI 弹窗] 收到首批正文文本，隐藏进度条！弹窗到正文上屏耗时: ${endTimeOfReport - startTimeOfReport}ms"
                            pbLoading.visibility = View.GONE
                        }

                        // 角度① 真正的扣点判定！
                        if (!pointDeducted && chunk.isNotEmpty() && !chunk.startsWith("\n\n分析中断")) {
                            pointDeducted = true
                            deductUserPoint(onPointsDeducted)
                        }

                        // Clears the connecting or thinking placeholder before the first real text
                        // is appended.
                        if (currentRawText.isEmpty()) tvContent.text = ""
                        currentRawText += chunk

                        // 🔥 角度② 性能联防：渲染流量防抖
                        val currentTime = System.currentTimeMillis()
                        // Re-renders only if more than 150 ms passed or the chunk contains the
                        // interruption marker. With a render at t=0, a chunk at t=100 is only
                        // appended and one at t=200 renders all text so far; onComplete renders
                        // anything still pending.
                        if (currentTime - lastUiUpdateTime > 150 || chunk.contains("分析中断")) {
                            lastUiUpdateTime = currentTime
                            markwon.setMarkdown(tvContent, currentRawText)
                        }

                        // 角度③ 有有效内容后启用复制按钮
                        if (currentRawText.isNotEmpty() && !currentRawText.startsWith("\n\n分析中断")) {
                            btnCopy.isEnabled = true
                        }

                        // An interruption chunk ends the generating state just like onComplete,
                        // unlocking outside taps and dragging.
                        if (chunk.contains("分析中断")) {
                            isGenerating = false
                            sheet.setCanceledOnTouchOutside(true)
                            bottomSheetBehavior.isDraggable = true
                        }
                        // Posted so the scroll runs after the new text has been laid out.
                        scrollView.post { scrollView.fullScroll(View.FOCUS_DOWN) }
                    }
                }
            },
            onComplete = {
                // 🔥 全程联防：确保线程穿透到主线程后方仍然存活！
                (context as? Activity)?.runOnUiThread {
                    // A report finishing after dismissal is neither rendered nor saved.
                    if (isDismissed) return@runOnUiThread // 终点防护墙，拦截！

                    val fullReportTimestamp = System.currentTimeMillis()
                    "[UI 弹窗] 报告生成完毕并已保存，UI 总耗时: ${fullReportTimestamp - startTimeOfReport}ms, 报告总字符数: ${currentRawText.length}"

                    isGenerating = false
                    sheet.setCanceledOnTouchOutside(true)
                    bottomSheetBehavior.isDraggable = true
                    // Final full render, covering any tail the throttle skipped.
                    markwon.setMarkdown(tvContent, currentRawText)

                    // Saves only text that is non-empty and doesn't begin with the interruption
                    // marker.
                    if (currentRawText.isNotEmpty() && !currentRawText.startsWith("\n\n分析中断")) {
                        saveReport(reportTitle, currentRawText)
                    }
                }
            }
        )
    }

    /**
     * Returns silently when no user is logged in or no cached user exists, and skips the call when
     * the cached aiPoints is 0 or less. It builds a fresh UserInfo carrying only the current
     * objectId, queues a -1 increment on aiPoints and updates it; onSuccess runs only when done
     * reports no exception, and errors are ignored.
     */
    private fun deductUserPoint(onSuccess: (() -> Unit)?) {
        if (!cn.bmob.v3.BmobUser.isLogin()) return
        val currentUser = cn.bmob.v3.BmobUser.getCurrentUser(com.alravik.flowmark.data.user.UserInfo::class.java) ?: return
        if (currentUser.aiPoints > 0) {
            val userInfo = com.alravik.flowmark.data.user.UserInfo().apply { objectId = currentUser.objectId }
            userInfo.increment("aiPoints", -1)
            userInfo.update(object : cn.bmob.v3.listener.UpdateListener() {
                override fun done(e: cn.bmob.v3.exception.BmobException?) {
                    if (e == null) onSuccess?.invoke()
                }
            })
        }
    }

    private fun dpToPx(dp: Float): Int {
        // Adding 0.5 rounds to nearest: at density 2.75, 20 dp gives 55.5, so 55 px, and 0.5 dp
        // gives 1.875, so 1 px.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Reads the stored list, prepends the new report so the newest comes first, and writes the
     * whole list back.
     */
    private fun saveReport(title: String, content: String) {
        val report = AiReportBean(UUID.randomUUID().toString(), title, content, System.currentTimeMillis())
        val list = MMKVConstants.aiReportList.toMutableList()
        list.add(0, report)
        MMKVConstants.aiReportList = list
    }

    fun showSheet() {
        try {
            // Nothing is shown for a non-Activity context or a finishing Activity, though the
            // stream started in init keeps running.
            if ((context is Activity && !context.isFinishing)) {
                sheet.show()
                // After show, the container is forced to full height and expanded again, skipping
                // the collapsed state.
                sheet.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { bottomSheet ->
                    val layoutParams = bottomSheet.layoutParams
                    if (layoutParams != null && layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                        bottomSheet.layoutParams = layoutParams
                    }
                    BottomSheetBehavior.from(bottomSheet).apply {
                        skipCollapsed = true
                        state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }
        } catch (e: Exception) { e.printStackTrace() }
    }
}
