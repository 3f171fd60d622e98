/*
 * Builds a bottom-sheet dialog, entirely in code, for buying AI points and runs an Alipay payment
 * for the option the user picks. The constructor builds the view tree once: a title bar, one price
 * card per option, two Markdown text blocks, and a confirm button. Card clicks update the shared
 * selectedOption field, and startPurchase reads it when the user confirms. startPurchase checks
 * the enable flag, an active VPN and the login state, then pays on Dispatchers.IO and returns to
 * the main thread to show the outcome. Callers create an instance, then call showDialog;
 * dismissDialog closes the sheet.
 */
package com.alravik.flowmark.ui.ai

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import cn.bmob.v3.BmobUser

import com.alravik.flowmark.R
import com.alravik.flowmark.data.user.UserInfo
import com.alravik.flowmark.ui.login.LoginDialog
import com.alravik.flowmark.ui.login.LoginViewModel
import com.alravik.flowmark.util.ChannelUtil
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.showAppToast
import com.alravik.flowmark.util.pay.AliPayUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import io.noties.markwon.Markwon

/**
 * The lifecycleOwner's scope runs the payment coroutine, so that work is tied to its lifecycle
 * rather than to the dialog.
 */
class AiPointsPurchaseSheetDialog(
    private val activity: FragmentActivity,
    private val lifecycleOwner: LifecycleOwner,
    private val priceConfig: AiPriceConfig
) {

    @Keep
    data class PointsOption(val points: Int, val price: String, val description: String)
    /**
     * enable defaults to true. A null options list makes the dialog fall back to its built-in list
     * of three options.
     */
    @Keep
    data class AiPriceConfig(
        val enable: Boolean = true,
        val options: List<PointsOption>? = null
    )

    /**
     * The ViewModel is scoped to the activity, so the login dialog and the payment result handler
     * share the activity's LoginViewModel instance.
     */
    private val loginViewModel = ViewModelProvider(activity)[LoginViewModel::class.java]
    /**
     * The list must not be empty. Both selectedOption and the card setup read index 0, so an empty
     * list would throw during construction.
     */
    private val options = priceConfig.options ?: listOf(
        PointsOption(50, "¥ **", "轻量体验"),
        PointsOption(100, "¥ **", "个人进阶"),
        PointsOption(200, "¥ **", "深度分析")
    )
    /**
     * Starts on the first option, matching the card that the constructor marks as selected.
     */
    private var selectedOption: PointsOption = options[0]

    /**
     * The dialog is created once per instance and reused every time showDialog is called.
     */
    private val sheetDialog: BottomSheetDialog = BottomSheetDialog(activity, R.style.AppTheme_BottomSheetDialog_Edge)

    init {
        // The root is a vertical column: title bar, divider, a weighted scroll area, and then the
        // confirm button pinned below it.
        val container = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The 16dp bottom padding is replaced by the insets listener with 12dp plus the system
            // bar inset.
            setPadding(dpToPx(20f), dpToPx(16f), dpToPx(20f), dpToPx(16f))
            background = ContextCompat.getDrawable(context, R.drawable.round_shape_white_12)
        }

        // 标题栏
        val titleBar = RelativeLayout(activity).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = dpToPx(8f) }
        }

        // Cancel sits at the start edge and the title is centred in the parent, so the title stays
        // centred whatever the cancel text width.
        val cancelBtn = TextView(activity).apply {
            text = context.getString(R.string.ai_purchase_cancel)
            textSize = 14f
            setTextColor(ContextCompat.getColor(context, R.color.grey_btn))
            setPadding(dpToPx(8f), dpToPx(8f), dpToPx(8f), dpToPx(8f))
            // Resolves the theme's borderless ripple attribute into a drawable resource id for the
            // click feedback.
            val outValue = TypedValue()
            context.theme.resolveAttribute(
                android.R.attr.selectableItemBackgroundBorderless, outValue, true
            )
            setBackgroundResource(outValue.resourceId)
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_START)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
            setOnClickListener { onCancelClick(it) }
        }
        titleBar.addView(cancelBtn)

        // Centred title for the sheet.
        val titleTv = TextView(activity).apply {
            text = context.getString(R.string.ai_purchase_title)
            textSize = 17f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(ContextCompat.getColor(context, R.color.tv_black_high))
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
        titleBar.addView(titleTv)
        container.addView(titleBar)

        // 分割线
        container.addView(View(activity).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(0.5f)
            ).apply { bottomMargin = dpToPx(12f) }
            setBackgroundColor(ContextCompat.getColor(context, R.color.grey_segment))
        })

        // 滚动容器
        val scrollView = NestedScrollView(activity).apply {
            // A height of 0 with weight 1 lets the scroll area take all leftover height. The
            // confirm button below it therefore stays visible while the descriptions scroll.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f
            )
            // Stretches the content to at least the viewport height when it is shorter than the
            // scroll area.
            isFillViewport = true
        }
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // 价格卡片区
        val priceRow = LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = dpToPx(16f) }
        }

        // Collects the cards in option order, so a card's index equals its option's index, which
        // updateSelection relies on.
        val cards = mutableListOf<LinearLayout>()
        // Each card has weight 1 with width 0, so cards split the row evenly; for example, three
        // options each get a third of the width, less the 8dp gaps.
        options.forEachIndexed { i, option ->
            val card = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setPadding(dpToPx(8f), dpToPx(16f), dpToPx(8f), dpToPx(16f))
                background = ContextCompat.getDrawable(context, R.drawable.price_card_selector)
                isClickable = true
                isFocusable = true
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    weight = 1f
                    // Only cards after the first get a left gap, so the row has no leading margin.
                    if (i > 0) leftMargin = dpToPx(8f)
                }
            }

            val pointsTv = TextView(activity).apply {
                // The points label is the card's first child. Both the selection code and the
                // initial highlight find it by position 0, so adding a view before it would break
                // that lookup.
                text = context.getString(R.string.ai_purchase_points_format, option.points)
                textSize = 15f
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(ContextCompat.getColor(context, R.color.tv_black_high))
                gravity = Gravity.CENTER
            }
            card.addView(pointsTv)

            val priceTv = TextView(activity).apply {
                text = option.price
                textSize = 18f
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(Color.parseColor("#355C54"))
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = dpToPx(6f)
                    bottomMargin = dpToPx(6f)
                }
            }
            card.addView(priceTv)

            val descTv = TextView(activity).apply {
                text = option.description
                textSize = 11f
                setTextColor(ContextCompat.getColor(context, R.color.grey_tv))
                gravity = Gravity.CENTER
            }
            card.addView(descTv)

            // The listener captures the shared cards list, which holds every card by the time
            // anyone can click.
            card.setOnClickListener { updateSelection(option, cards, i, it) }
            cards.add(card)
            priceRow.addView(card)
        }
        // Sets the starting highlight by hand, mirroring what updateSelection does for index 0,
        // since no click has happened yet.
        cards[0].isSelected = true
        (cards[0].getChildAt(0) as TextView).setTextColor(Color.parseColor("#355C54"))
        content.addView(priceRow)

        // Markdown 描述区
        val descBox = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // 功能说明标题
        val sectionTitle = TextView(activity).apply {
            text = context.getString(R.string.ai_purchase_section_features_title)
            textSize = 14f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(ContextCompat.getColor(context, R.color.tv_black_high))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = dpToPx(8f) }
        }
        descBox.addView(sectionTitle)

        // One Markwon instance renders both Markdown string resources into plain TextViews.
        val markwon = Markwon.create(activity)
        val markdownCommon = activity.getString(R.string.ai_purchase_features_content)

        val tvDesc = TextView(activity).apply {
            textSize = 12f
            setTextColor(ContextCompat.getColor(context, R.color.grey_tv))
            setLineSpacing(dpToPx(3f).toFloat(), 1f)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = dpToPx(12f) }
        }
        markwon.setMarkdown(tvDesc, markdownCommon)
        descBox.addView(tvDesc)

        // 使用规则标题
        val secondSectionTitle = TextView(activity).apply {
            text = context.getString(R.string.ai_purchase_section_rules_title)
            textSize = 14f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(ContextCompat.getColor(context, R.color.tv_black_high))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(8f)
                bottomMargin = dpToPx(8f)
            }
        }
        descBox.addView(secondSectionTitle)

        // 使用规则
        val markdownRules = activity.getString(R.string.ai_purchase_rules_content)

        val tvRules = TextView(activity).apply {
            textSize = 12f
            setTextColor(ContextCompat.getColor(context, R.color.grey_tv))
            setLineSpacing(dpToPx(3f).toFloat(), 1f)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = dpToPx(8f) }
        }
        markwon.setMarkdown(tvRules, markdownRules)
        descBox.addView(tvRules)

        content.addView(descBox)
        scrollView.addView(content)
        container.addView(scrollView)

        // 购买按钮
        val confirmBtn = MaterialButton(activity).apply {
            // When purchasing is disabled, the button shows the disabled text, turns grey and is
            // not clickable; startPurchase still checks the flag again.
            text = context.getString(
                if (priceConfig.enable)
                    R.string.ai_purchase_btn_confirm
                else
                    R.string.ai_purchase_btn_disabled
            )
            isEnabled = priceConfig.enable
            textSize = 16f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(Color.WHITE)
            backgroundTintList = ColorStateList.valueOf(
                if (priceConfig.enable) Color.parseColor("#355C54") else Color.parseColor("#B0B0B0")
            )
            cornerRadius = dpToPx(24f)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(48f)
            ).apply {
                topMargin = dpToPx(16f)
                bottomMargin = dpToPx(8f)
            }
            setOnClickListener { onConfirmClick(it) }
        }
        container.addView(confirmBtn)

        // The next lookup needs the container to be attached: after setContentView, its parent is
        // the sheet frame that carries the BottomSheetBehavior.
        sheetDialog.setContentView(container)
        sheetDialog.setDismissWithAnimation(true)
        // BottomSheetBehavior.from throws if the view's layout params do not hold a
        // BottomSheetBehavior, so the sheet frame is used rather than the container itself.
        val behavior = BottomSheetBehavior.from(container.parent as View)
        behavior.apply {
            isDraggable = true
            isFitToContents = true
            // Opens fully expanded. skipCollapsed makes a downward drag dismiss the sheet instead
            // of stopping at a peek height.
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
        }

        // Apply window insets to avoid covering system navigation bar
        ViewCompat.setOnApplyWindowInsetsListener(container) { view, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the top and bottom system-bar insets are used; side insets are ignored.
            val topInset = systemBars.top
            val bottomInset = systemBars.bottom

            // Set container height to screen height minus top inset
            val screenHeight = activity.resources.displayMetrics.heightPixels
            // For example, a screen height of 2400px with an 80px status bar gives a 2320px
            // container. The check against the current height avoids setting layout params again
            // on every inset pass.
            val targetHeight = screenHeight - topInset
            if (view.layoutParams.height != targetHeight) {
                view.layoutParams = view.layoutParams.apply { height = targetHeight }
            }

            // Keep the bottom padding as designed plus nav inset
            val basePaddingPx = dpToPx(12f)
            // Left, top and right padding are kept. The bottom becomes 12dp plus the navigation
            // inset, so the confirm button stays above the navigation bar.
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                basePaddingPx + bottomInset
            )
            // Returns the insets unconsumed so child views can still receive them.
            windowInsets
        }
    }

    // === 交互逻辑 ===
    private fun updateSelection(option: PointsOption, cards: List<LinearLayout>, index: Int, clicked: View) {
        // Stores the choice that startPurchase will bill, then marks only the clicked card as
        // selected for the selector background.
        selectedOption = option
        cards.forEachIndexed { i, card ->
            card.isSelected = i == index
            // Despite its name, child 0 is the points label, so it is the points text that changes
            // colour here, not the price.
            val priceTv = card.getChildAt(0) as TextView
            priceTv.setTextColor(
                if (i == index) Color.parseColor("#355C54")
                else ContextCompat.getColor(activity, R.color.tv_black_high)
            )
        }
    }

    /**
     * The clicked view is not used.
     */
    private fun onConfirmClick(view: View) {
        startPurchase()
    }

    private fun onCancelClick(view: View) {
        dismissDialog()
    }

    /**
     * Closes the sheet with the slide animation enabled in the constructor.
     */
    fun dismissDialog() {
        sheetDialog.dismiss()
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel. For example, 20dp at density
     * 2.75 gives 55.5, which becomes 55px.
     */
    fun dpToPx(dp: Float): Int {
        return (dp * activity.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * The guards run in order and each one returns early: purchasing disabled, VPN active, then
     * not logged in (which opens the login dialog instead of paying).
     */
    private fun startPurchase() {
        if (!priceConfig.enable) {
            val msg = activity.getString(R.string.ai_purchase_btn_disabled)
            showAppToast(msg)
            return
        }
        if (AliPayUtil.isVpnActive(activity)) {
            val msg = activity.getString(R.string.ai_purchase_proxy_toast)
            showAppToast(msg)
            return
        }
        if (!BmobUser.isLogin()) {
            LoginDialog(activity, loginViewModel).show()
            return
        }
        // A missing current user becomes an empty id string.
        val user = BmobUser.getCurrentUser(UserInfo::class.java)
        val uId = user?.objectId ?: ""
        // Strips the currency sign and surrounding spaces from the display price, so "¥ 9.90"
        // becomes "9.90".
        val price = selectedOption.price.replace("¥", "").trim()
        // The product id encodes the point count, so the 100-point option gives ai_points_100.
        val productId = "ai_points_${selectedOption.points}"

        // Records the purchase tap before any payment work begins.
        ChannelUtil.recordEventWithValue(activity, "proBuyClickAlipay", productId)
        // The payment runs off the main thread. Every UI update below switches back to
        // Dispatchers.Main through withContext.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // The value built from the product and user ids is passed to the payment call as its
            // verification info. The order id itself is the formatted date-time string from
            // DateUtils.
            val orderVerifyInfo = AliPayUtil.buildOrderId(productId, uId)
            val orderId = DateUtils.formatDateTime()
            // The try covers the payment call and its result handling. Any exception there leads
            // to the failure toast and a log entry.
            try {
                val result = AliPayUtil.startAlipayPayment(
                    activity, orderId, price, orderVerifyInfo, productId, "https://pay-callback.example"
                )
                withContext(Dispatchers.Main) {
                    // Only the "9000" status is handled as success: it credits the points through
                    // AliPayUtil, logs the event and closes the sheet. Any other status shows the
                    // failure toast and logs that status, and the sheet stays open.
                    if (result.resultStatus == "9000") {
                        AliPayUtil.handPointsPayResult(activity, result, productId, price, loginViewModel)
                        ChannelUtil.recordEventWithValue(activity, "AliPayResult", "9000")
                        dismissDialog()
                    } else {
                        showAppToast(R.string.pro_pay_fail)
                        ChannelUtil.recordEventWithValue(activity, "AliPayResult", result.resultStatus)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showAppToast(R.string.pro_pay_fail)
                    Log.e("AiPointsPurchase", "aliPay error", e)
                }
            }
        }
    }

    /**
     * Shows the sheet only when the activity is not finishing. Any exception from show is caught
     * and printed instead of being passed to the caller.
     */
    fun showDialog() {
        try {
            if (activity is Activity && !activity.isFinishing) {
                sheetDialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
