/*
 * The constructor builds the bottom sheet and picks the Alipay or Play set of price cards from the
 * locale. It wires every button and observes the login result, and for Play the product list,
 * through the given owner; both observers are removed when the sheet is dismissed. refreshPriceUi
 * and refreshAccountUi redraw prices, the buy button and the account area from VipManager,
 * MMKVConstants.myVersion and BmobUser, and run after each event that can change them.
 * selectedCard is the piece of UI state that buy reads to choose the product. The device list is a
 * second sheet built in code and rebuilt by renderDeviceList from a user each time it runs.
 */
package com.alravik.flowmark.ui.component

import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cn.bmob.v3.BmobUser
import com.alravik.flowmark.R
import com.alravik.flowmark.data.user.UserInfo
import com.alravik.flowmark.databinding.SheetProIntroBinding
import com.alravik.flowmark.ui.login.LoginDialog
import com.alravik.flowmark.ui.login.LoginResult
import com.alravik.flowmark.ui.login.LoginViewModel
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.DeviceUtil
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.ViewUtils
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.pay.AliPayUtil
import com.alravik.flowmark.util.pay.BillingManager
import com.android.billingclient.api.ProductDetails
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.alravik.flowmark.util.showAppToast

/**
 * Pro upgrade sheet: plans and prices, purchase through Alipay (Chinese locale) or Play billing,
 * restore, promotion code, sign-in and the account's devices. Pro comes only from a verified payment
 * (AliPayUtil / BillingManager) or the account; the sheet itself never grants it.
 */
class ProIntroSheetDialog(val activity: FragmentActivity, private val owner: LifecycleOwner) {

    /**
     * Inflated without a parent; setContentView in init attaches it to the sheet.
     */
    val binding = SheetProIntroBinding.inflate(LayoutInflater.from(activity))
    /**
     * Scoped to the activity, so the same LoginViewModel instance is shared with anything else
     * that requests it from this activity.
     */
    val loginViewModel = ViewModelProvider(activity)[LoginViewModel::class.java]
    private val sheet = BottomSheetDialog(activity, R.style.AppTheme_BottomSheetDialog_Edge)
    /**
     * Only the language is compared, so every Chinese regional locale, for example zh_TW as well
     * as zh_CN, takes the Alipay path.
     */
    private val useAlipay = Locale.getDefault().language == Locale.CHINESE.language
    /**
     * Created on first use. The shown Alipay paths never read it, so in that mode the billing
     * manager is not created here.
     */
    private val billing by lazy { BillingManager.getInstance(activity) }
    /**
     * A successful result is handed to AccountRefreshHandler; any other result just redraws prices
     * and account state.
     */
    private val loginObserver = Observer<LoginResult> { result ->
        result.success?.let { AccountRefreshHandler(this)(it) } ?: run { refreshPriceUi(); refreshAccountUi() }
    }
    private val productsObserver = Observer<List<ProductDetails>?> { refreshPriceUi() }
    /**
     * The initial selection is the single lifetime card for Alipay and the yearly card for Play.
     */
    private var selectedCard: View = if (useAlipay) binding.singleLifetimePriceCard else binding.yearlyPriceCard

    init {
        sheet.setContentView(binding.root)
        sheet.setDismissWithAnimation(true)
        // After setContentView the root's parent is the sheet container. It opens fully expanded,
        // and skipCollapsed makes a downward drag dismiss it instead of stopping at a half state.
        BottomSheetBehavior.from(binding.root.parent as View).apply {
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        // The yearly card stays visible in both modes, so Alipay offers yearly plus single
        // lifetime, and Play offers monthly, yearly and lifetime.
        binding.monthPriceCard.visibility = if (useAlipay) View.GONE else View.VISIBLE
        binding.lifetimePriceCard.visibility = if (useAlipay) View.GONE else View.VISIBLE
        binding.singleLifetimePriceCard.visibility = if (useAlipay) View.VISIBLE else View.GONE
        // The free trial is offered until one has started; VipManager keeps its limits.
        binding.proFreeTry.visibility = if (VipManager.hasTrialStarted()) View.GONE else View.VISIBLE
        // Starting the trial hides the offer at once and refreshes prices, since VipManager.isVip
        // may now report Pro.
        binding.proFreeTry.setOnClickListener {
            VipManager.startTrial()
            it.visibility = View.GONE
            refreshPriceUi()
        }
        val promotion = DatasUtil.getPromotionAnnouncement()
        binding.tvPromotion.text = promotion?.title ?: ""
        // The banner is hidden entirely when there is no promotion announcement, not shown empty.
        binding.tvPromotion.visibility = if (promotion == null) View.GONE else View.VISIBLE
        listOf(binding.monthPriceCard, binding.yearlyPriceCard, binding.lifetimePriceCard, binding.singleLifetimePriceCard)
            .forEach { card -> card.setOnClickListener { selectCard(it) } }
        // Marks the default card as selected before any tap.
        selectCard(selectedCard)
        binding.btnCancle.setOnClickListener { sheet.dismiss() }
        binding.proBuy.setOnClickListener { buy() }
        binding.proRestore.setOnClickListener { restore() }
        binding.btnPromotionCode.setOnClickListener {
            DialogManager(activity).showEditDialog({ code, _ ->
                if (code.isNotBlank()) PromotionCodeHandler(this)(code)
            }, R.string.promotion_code_title)
        }
        binding.btnLogin.setOnClickListener {
            // Tapping while signed in does nothing here; sign-out has its own button.
            if (!BmobUser.isLogin()) LoginDialog(activity, loginViewModel, LoginUserHandler(this)).show()
        }
        binding.btnLoginout.setOnClickListener { loginViewModel.loginOut(isManual = true) }
        binding.btnDeleteUser.setOnClickListener {
            MaterialAlertDialogBuilder(activity).setTitle(R.string.delete_user)
                .setMessage(R.string.delete_user_content)
                .setPositiveButton(android.R.string.ok, null).show()
        }
        binding.accountInfoArea.setOnClickListener { if (BmobUser.isLogin()) showDevices() }
        // LiveData hands an already set value to a new observer once the owner is active, so both
        // observers can fire immediately with the latest login result or product list.
        loginViewModel.loginResult.observe(owner, loginObserver)
        if (!useAlipay) billing.products2.observe(owner, productsObserver)
        // Without this removal the observers would keep calling into this dismissed sheet for as
        // long as the owner lives.
        sheet.setOnDismissListener {
            loginViewModel.loginResult.removeObserver(loginObserver)
            if (!useAlipay) billing.products2.removeObserver(productsObserver)
        }
        refreshPriceUi()
        refreshAccountUi()
    }

    private fun selectCard(card: View) {
        // Exactly one card carries the selected state afterwards.
        selectedCard = card
        listOf(binding.monthPriceCard, binding.yearlyPriceCard, binding.lifetimePriceCard, binding.singleLifetimePriceCard)
            .forEach { it.isSelected = it == card }
    }

    /** Product id of the selected plan, with its Play base plan. */
    private fun selectedProduct(): Pair<String, String?> = when (selectedCard) {
        // Subscriptions come with a base plan id; the two one-time products pair with null, which
        // playPrice reads as one-time pricing.
        binding.monthPriceCard -> VipManager.ProductIds.monthlySub2Id to VipManager.ProductIds.monthlySub2BaseId
        binding.yearlyPriceCard -> VipManager.ProductIds.yearlySubId to VipManager.ProductIds.yearlyDashSubId
        binding.lifetimePriceCard -> VipManager.ProductIds.proAllId to null
        else -> VipManager.ProductIds.proMaxId to null
    }

    /**
     * Null when the product list has not loaded yet or does not contain the id.
     */
    private fun productDetails(id: String): ProductDetails? = billing.products2.value?.firstOrNull { it.productId == id }

    private fun playPrice(id: String, basePlan: String?): String {
        // Returns "**" when the product or its one-time offer is unavailable; subscription prices
        // are formatted by BillingManager from the matching base plan.
        val details = productDetails(id) ?: return "**"
        return if (basePlan != null) billing.getFormattedPrice(details.subscriptionOfferDetails, basePlan)
        else details.oneTimePurchaseOfferDetails?.formattedPrice ?: "**"
    }

    private fun buy() {
        // Checks run in this order: already Pro, then the payment path. Play needs loaded product
        // details. Alipay needs no active VPN and a signed-in user, and otherwise opens the login
        // dialog and stops.
        if (VipManager.isVip()) {
            showAppToast(R.string.pro_already_owned_single)
            return
        }
        val (productId, basePlan) = selectedProduct()
        if (!useAlipay) {
            // Returning the Unit from showAppToast ends the function right after the toast.
            val details = productDetails(productId) ?: return showAppToast(R.string.pro_upgrade_failed)
            billing.launchPurchaseFlow(activity, details, basePlan)
            return
        }
        if (AliPayUtil.isVpnActive(activity)) return showAppToast(R.string.ai_purchase_proxy_toast)
        val user = BmobUser.getCurrentUser(UserInfo::class.java)
        if (!BmobUser.isLogin() || user == null) {
            LoginDialog(activity, loginViewModel, LoginUserHandler(this)).show()
            return
        }
        val version = MMKVConstants.myVersion
        // Example: with the yearly card selected the amount is yearSubPrice; with the single
        // lifetime card it falls to ProInApp.
        val money = if (productId == VipManager.ProductIds.yearlySubId) version.yearSubPrice else version.ProInApp
        // Runs on the IO dispatcher inside the owner's lifecycleScope, so the payment call is
        // cancelled if the owner is destroyed.
        owner.lifecycleScope.launch(Dispatchers.IO) { payWithAliPay(user.username ?: "", productId, this@ProIntroSheetDialog, money) }
    }

    private fun restore() {
        if (useAlipay) {
            val userName = BmobUser.getCurrentUser(UserInfo::class.java)?.username
            // userName is null when nobody is signed in and is passed on as it is.
            owner.lifecycleScope.launch(Dispatchers.IO) { restorePurchase(userName, this@ProIntroSheetDialog) }
        } else {
            billing.queryInappPurchases { found ->
                activity.runOnUiThread {
                    showAppToast(if (found) R.string.pro_restore_success else R.string.pro_restore_fail)
                    refreshPriceUi()
                }
            }
        }
    }

    fun refreshPriceUi() {
        val version = MMKVConstants.myVersion
        if (useAlipay) {
            // Alipay prices are the amounts stored in myVersion with a yuan sign; Play prices come
            // from the loaded product details.
            binding.proSingleInappPrice.text = "¥ ${version.ProInApp}"
            binding.proYearPrice.text = "¥ ${version.yearSubPrice}"
        } else {
            binding.proMonthPrice.text = playPrice(VipManager.ProductIds.monthlySub2Id, VipManager.ProductIds.monthlySub2BaseId)
            binding.proYearPrice.text = playPrice(VipManager.ProductIds.yearlySubId, VipManager.ProductIds.yearlyDashSubId)
            binding.proInappPrice.text = playPrice(VipManager.ProductIds.proAllId, null)
        }
        val vip = VipManager.isVip()
        // Once Pro is active the buy button is disabled and relabelled.
        binding.proBuy.isEnabled = !vip
        binding.proBuy.setText(if (vip) R.string.pro_vip else R.string.pro_upgrade_now)
        binding.tvTips.text = VipManager.expiryText
        // Tips are visible only for a Pro user who has a non-empty expiry text.
        binding.tvTips.visibility = if (vip && VipManager.expiryText.isNotEmpty()) View.VISIBLE else View.GONE
    }

    fun refreshAccountUi() {
        // A user object is read only while BmobUser reports a session, so a cached user without a
        // session counts as signed out.
        val user = if (BmobUser.isLogin()) BmobUser.getCurrentUser(UserInfo::class.java) else null
        val loggedIn = user != null
        binding.btnLogin.text = user?.username ?: activity.getString(R.string.action_sign_in)
        binding.accountTitle.text = user?.username ?: activity.getString(R.string.account_not_logged_in)
        // Subtitle priority: not signed in, then Pro, then an ordinary account.
        binding.accountSubtitle.setText(
            when {
                !loggedIn -> R.string.account_tap_hint
                VipManager.isVip() -> R.string.pro_vip
                else -> R.string.account_ordinary_user
            }
        )
        binding.btnLoginout.visibility = if (loggedIn) View.VISIBLE else View.GONE
        binding.btnDeleteUser.visibility = if (loggedIn) View.VISIBLE else View.GONE
        binding.ivAccountInfo.visibility = if (loggedIn) View.VISIBLE else View.GONE
    }

    private fun showDevices() {
        // Without a current user nothing opens.
        val user = BmobUser.getCurrentUser(UserInfo::class.java) ?: return
        val dividerColor = ContextCompat.getColor(activity, R.color.grey_segment)
        val textPrimary = ContextCompat.getColor(activity, R.color.tv_black_high)
        val textSecondary = ContextCompat.getColor(activity, R.color.grey_tv)
        val themeColor = ColorTools.getDefaultColor()
        val pad = AppUtils.dpToPx(16f)
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // The padding is 16 dp on three sides and doubled at the bottom.
            setPadding(pad, pad, pad, pad * 2)
        }
        root.addView(TextView(activity).apply {
            setText(R.string.device_management_title)
            textSize = 17f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(textPrimary)
        })
        val tvDeviceCount = TextView(activity).apply { setTextColor(textSecondary) }
        root.addView(tvDeviceCount)
        val deviceCard = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        root.addView(deviceCard)
        val devicesSheet = BottomSheetDialog(activity, R.style.AppTheme_BottomSheetDialog_Edge)
        devicesSheet.setContentView(root)
        // The list is first drawn from the cached user, so the sheet opens with content; the
        // ViewModel refresh then gets a DeviceListRefresher holding the same views and colours.
        renderDeviceList(deviceCard, tvDeviceCount, dividerColor, textPrimary, themeColor, textSecondary, devicesSheet, user)
        devicesSheet.show()
        loginViewModel.refreshCurrentUserForDeviceList(
            DeviceListRefresher(user, deviceCard, tvDeviceCount, this, dividerColor, textPrimary, themeColor, textSecondary, devicesSheet)
        )
    }

    fun renderDeviceList(
        deviceCard: LinearLayout,
        tvDeviceCount: TextView,
        dividerColor: Int,
        textPrimary: Int,
        themeColor: Int,
        textSecondary: Int,
        sheet: BottomSheetDialog,
        user: UserInfo?
    ) {
        // Clearing first lets a later call redraw the list without duplicating rows.
        deviceCard.removeAllViews()
        val devices = DeviceUtil.parseDevices(user?.devices)
        tvDeviceCount.text = "${activity.getString(R.string.device_management_count)} ${devices.size}"
        devices.forEachIndexed { i, device ->
            if (i > 0) deviceCard.addView(ViewUtils.createDivider(activity, dividerColor))
            // The row for this device is tagged and drawn in the theme colour.
            val current = device.id == DeviceUtil.getDeviceId()
            val row = LinearLayout(activity).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(0, AppUtils.dpToPx(8f), 0, AppUtils.dpToPx(8f))
            }
            row.addView(TextView(activity).apply {
                text = buildString {
                    append(device.name)
                    if (current) append(" · ").append(activity.getString(R.string.device_current_tag))
                    append('\n').append(DateUtils.formatDate(device.time))
                }
                setTextColor(if (current) themeColor else textPrimary)
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(Button(activity).apply {
                setText(R.string.device_remove_btn)
                setTextColor(textSecondary)
                setOnClickListener { btn ->
                    btn.isEnabled = false
                    loginViewModel.removeDevice(device.id, RemoveDeviceCallback(
                        sheet, this@ProIntroSheetDialog, btn, deviceCard, tvDeviceCount,
                        dividerColor, textPrimary, themeColor, textSecondary
                    ))
                }
            })
            deviceCard.addView(row)
        }
    }

    fun show() {
        // Skipped while the activity is finishing.
        if (!activity.isFinishing) sheet.show()
    }

    fun dismiss() = sheet.dismiss()
}
