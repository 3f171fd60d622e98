/*
 * Wraps the Play Billing client as a single shared instance that connects as soon as it is
 * created, loads product details for one one-time product and two subscriptions into LiveData,
 * starts purchase flows and records the owned entitlement in MMKVConstants.proType and proLast.
 * Control starts at init, which calls initBillingClient and then startConnection; a successful
 * setup runs queryProductDetails (in-app, then subscriptions) and queryInappPurchases, which moves
 * on to querySubsPurchases when no one-time purchase is owned. New purchases come back through
 * purchasesListener into onPurchasesUpdated, which sets purchasedState and acknowledges each one
 * through handlePurchase. billingClient, retryCount and the MMKVConstants fields are shared, and
 * each of these paths can overwrite them.
 */
package com.alravik.flowmark.util.pay

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.VipManager
import com.google.common.collect.ImmutableList
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The constructor is private, so instances come only from getInstance, and every caller shares one
 * client, one set of LiveData and one retry counter.
 */
class BillingManager private constructor(private val context: Context) {

    /**
     * This is assigned in initBillingClient, which init runs, so it is non-null once construction
     * returns; calling initBillingClient again replaces it with a new client.
     */
    private var billingClient: BillingClient? = null
    private val cacheDurationMillis = 10.toDuration(DurationUnit.MINUTES).inWholeMilliseconds

    /**
     * Only onPurchasesUpdated writes this, and only ever with true, so it reports a purchase made
     * in this process and not ownership restored by the queryInappPurchases or querySubsPurchases
     * paths.
     */
    val purchasedState: MutableLiveData<Boolean> = MutableLiveData(false)

    private val products = MutableLiveData<List<ProductDetails>?>()
    /**
     * This getter returns the same LiveData object as products, so its observers receive every
     * postValue from queryProductsSync and onSubsProductsLoaded.
     */
    val products2: MutableLiveData<List<ProductDetails>?>
        get() = products

    private val purchasesListener = PurchasesUpdatedListener { billingResult, purchases ->
        onPurchasesUpdated(billingResult, purchases)
    }

    /**
     * Counts consecutive disconnects since the last successful setup; startConnection resets it to
     * zero on an OK setup.
     */
    private var retryCount = 0
    private val maxRetries = 3
    private val retryDelayMillis = 1000L

    init {
        initBillingClient()
    }

    private fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        // A non-OK code or a null list is ignored, so a cancelled or failed flow leaves
        // purchasedState and the stored entitlement unchanged.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {

            purchases.toString()

            purchases.forEach { purchase ->
                purchase.toString()
                val purchased = purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                // The yearly ID is tested before the monthly one, so a purchase that lists both is
                // stored as yearly; a pending purchase is still passed to handlePurchase, which
                // only logs its state.
                if (purchase.products.any { it == VipManager.ProductIds.yearlySubId }) {
                    if (purchased) {
                        MMKVConstants.proType = VipManager.ProductIds.yearlySubId
                        MMKVConstants.proLast = purchase.purchaseTime
                        purchasedState.value = true
                    }
                    handlePurchase(purchase)
                } else if (purchase.products.any { it == VipManager.ProductIds.monthlySub2Id }) {
                    if (purchased) {
                        MMKVConstants.proType = VipManager.ProductIds.monthlySub2Id
                        MMKVConstants.proLast = purchase.purchaseTime
                        purchasedState.value = true
                    }
                    handlePurchase(purchase)
                } else if (purchase.products.any { it == VipManager.ProductIds.proAllId }) {
                    handlePurchase(purchase)
                }
            }

        } else {
            "购买失败：${billingResult.responseCode}"
        }
    }

    /**
     * Only a PURCHASED purchase that has not been acknowledged is acknowledged, so a repeated
     * callback for the same purchase sends no second request; Google Play refunds purchases that
     * are never acknowledged.
     */
    fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                acknowledgePurchase(purchase)
            }
        } else {
            System.out.println("购买状态：${purchase.purchaseState}")
        }
    }

    fun initBillingClient() {
        // The listener registered here receives the results of every launchBillingFlow call, and
        // enablePendingPurchases lets purchases that are still pending payment be delivered to it.
        billingClient = BillingClient.newBuilder(context)
            .setListener(purchasesListener)
            .enablePendingPurchases()
            .build()
        // 建立连接
        "start$billingClient"
        startConnection()

    }

    fun launchPurchaseFlow(
        activity: Activity,
        productDetails: ProductDetails,
        offerToken: String?
    ) {
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .apply {
                    // The offerToken argument is compared with basePlanId, and the real token is
                    // taken from the first offer that matches; for example, passing "yearly-plan"
                    // selects the first offer whose basePlanId is "yearly-plan". With null or no
                    // match, no offer token is set.
                    if (productDetails.productType == BillingClient.ProductType.SUBS) {
                        productDetails.subscriptionOfferDetails
                            ?.find { it.basePlanId == offerToken }
                            ?.let { offer ->
                                    setOfferToken(offer.offerToken)
                            }
                    }
                }
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()


        // When the client is not connected the call does nothing and gives no signal; when it does
        // launch, the result arrives later in onPurchasesUpdated and not here.
        if (billingClient?.isReady == true) {
            billingClient?.launchBillingFlow(activity, billingFlowParams)
        }
    }



    // 协程方式查询商品详情
    suspend fun queryProductDetailsAsync(productParams: List<QueryProductDetailsParams.Product>): List<ProductDetails> =
        withContext(Dispatchers.IO) {
            // The query runs on the IO dispatcher through the coroutine extension; a null client
            // or a null productDetailsList returns an empty list, and exceptions pass to the
            // caller.
            val queryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productParams)
                .build()

            billingClient?.queryProductDetails(queryParams)?.productDetailsList ?: emptyList()
        }

    /**
     * Each product type gets its own params object because one request is built per type; the
     * subscription request is sent only after the in-app request succeeds.
     */
    fun queryProductDetails() {
        val inappQueryParams = QueryProductDetailsParams.newBuilder()
            .setProductList(
                ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(VipManager.ProductIds.proAllId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                )
            )
            .build()

        val subsQueryParams = QueryProductDetailsParams.newBuilder()
            .setProductList(
                ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(VipManager.ProductIds.monthlySub2Id)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(VipManager.ProductIds.yearlySubId)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                )
            )
            .build()

        billingClient?.queryProductDetailsAsync(inappQueryParams) { billingResult, inappProducts ->
            onInappProductsLoaded(subsQueryParams, billingResult, inappProducts)
        }
    }

    /**
     * Queries proAllId and then monthlySub2Id one after the other and publishes both lists
     * together; any exception is swallowed, so products keeps its previous value.
     */
    suspend fun queryProductsSync() {
        try {
            // 依次查询内购和订阅商品
            val inappProducts = queryProductDetailsAsync(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(VipManager.ProductIds.proAllId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                ))

            val subsProducts = queryProductDetailsAsync(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(VipManager.ProductIds.monthlySub2Id)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                ))

            // In-app products come first in the list, followed by subscriptions.
            val allProducts = inappProducts + subsProducts
            // postValue can be called from any thread, so this works whatever dispatcher the
            // caller's coroutine uses.
            products.postValue(allProducts) // 更新LiveData

            // 打印日志
            allProducts.forEach { product ->
                print(product.toString())
            }
        } catch (e: Exception) {
            // 查询失败时忽略
        }
    }

    private fun onInappProductsLoaded(
        subsQueryParams: QueryProductDetailsParams,
        billingResult: BillingResult,
        inappProducts: List<ProductDetails>
    ) {
        // If the in-app query fails, the subscription query is never sent and products is not
        // updated.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Copied into a mutable list so that onSubsProductsLoaded can append the subscriptions
            // to the same list.
            val allProducts = inappProducts.toMutableList()

            billingClient?.queryProductDetailsAsync(subsQueryParams) { billingResult,  productDetailsList ->
                onSubsProductsLoaded(allProducts, billingResult, productDetailsList)
            }

        }
    }

    private fun onSubsProductsLoaded(
        allProducts: MutableList<ProductDetails>,
        billingResult: BillingResult,
        subsProducts: List<ProductDetails>
    ) {

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            subsProducts.forEach {
                "商品ID: ${it.productId}, 类型: ${it.productType}"

            }
            // The published list holds the in-app products first and then the subscriptions, and
            // it is posted only when both queries returned OK.
            allProducts.addAll(subsProducts)
            // 更新 LiveData
            products.postValue(allProducts)
        }
    }

    fun acknowledgePurchase(purchase: Purchase) {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        // The acknowledgement is asynchronous; its result goes to onAcknowledged, which only logs
        // it, so a failed acknowledgement is not retried here.
        billingClient!!.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
            onAcknowledged(billingResult)
        }
    }

    private fun onAcknowledged(billingResult: BillingResult) {
        "maiduan ${billingResult}"
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            System.out.println("购买已确认")
        }
    }

    // 查询内购（一次性商品）
    fun queryInappPurchases(function: ((Boolean) -> Unit)? = null) {
        billingClient?.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        ) { billingResult, list ->
            onInappPurchasesQueried(function, billingResult, list)
        }
    }

    // 查询订阅
    fun querySubsPurchases(function: ((Boolean) -> Unit)? = null) {
        billingClient?.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        ) { billingResult, list ->
            onSubsPurchasesQueried(function, billingResult, list)
        }
    }

    private fun onInappPurchasesQueried(
        function: ((Boolean) -> Unit)?,
        billingResult: BillingResult,
        list: List<Purchase>
    ) {
        // A failed query reports false to the callback but leaves the stored proType and proLast
        // as they were.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val purchase = list.firstOrNull {
                it.products.contains(VipManager.ProductIds.proAllId) &&
                    it.purchaseState == Purchase.PurchaseState.PURCHASED
            }
            // A missing purchase turns into a purchaseTime of 0 and takes the else branch, so only
            // a real PURCHASED one-time purchase is recorded.
            if ((purchase?.purchaseTime ?: 0) > 0) {
                purchase.toString()
                MMKVConstants.proType = VipManager.ProductIds.proAllId
                MMKVConstants.proLast = purchase?.purchaseTime!!
                function?.invoke(true)
            } else {
                // The stored entitlement is cleared before the subscriptions are checked, and
                // onSubsPurchasesQueried writes it again if a subscription is found.
                MMKVConstants.proType = ""
                MMKVConstants.proLast = 0L
                querySubsPurchases()
            }
        } else {
            function?.invoke(false)
        }
    }

    private fun onSubsPurchasesQueried(
        function: ((Boolean) -> Unit)?,
        billingResult: BillingResult,
        list: List<Purchase>
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

            // Monthly is checked before yearly here, the reverse of the order in
            // onPurchasesUpdated, so an account that owns both is stored as monthly.
            val purchase =
                list.firstOrNull {
                    it.products.contains(VipManager.ProductIds.monthlySub2Id) &&
                        it.purchaseState == Purchase.PurchaseState.PURCHASED
                }

            if (purchase != null) {
                purchase.toString()
                // The callback runs before proType and proLast are written, so a callback that
                // reads them right away still sees the old values.
                function?.invoke(true)
                MMKVConstants.proType = VipManager.ProductIds.monthlySub2Id
                MMKVConstants.proLast = purchase.purchaseTime
            } else {
                val purchaseYear =
                    list.firstOrNull {
                        it.products.contains(VipManager.ProductIds.yearlySubId) &&
                            it.purchaseState == Purchase.PurchaseState.PURCHASED
                    }

                if (purchaseYear != null) {
                    purchaseYear.toString()
                    function?.invoke(true)
                    MMKVConstants.proType = VipManager.ProductIds.yearlySubId
                    MMKVConstants.proLast = purchaseYear.purchaseTime
                } else {
                    // With no matching active subscription the callback receives false and the
                    // stored entitlement is cleared.
                    function?.invoke(false)
                    MMKVConstants.proType = ""
                    MMKVConstants.proLast = 0L
                }
            }
        } else {
            function?.invoke(false)
        }
    }

    fun startConnection() {
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // A successful setup clears the retry count and then starts both loads, so
                // products and the stored entitlement refresh after every connect or reconnect.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    retryCount = 0 // 重置重试次数
                    queryProductDetails()
                    queryInappPurchases()
                }
            }

            override fun onBillingServiceDisconnected() {
                // Reconnects are posted to the main looper with a delay that grows in a line: 1000
                // ms, then 2000 ms, then 3000 ms. After three disconnects with no successful setup
                // in between, no more retries are made.
                if (retryCount < maxRetries) {
                    retryCount++
                    "connect error, retry attempt: $retryCount"
                    Handler(Looper.getMainLooper()).postDelayed({
                        retryConnection()
                    }, retryDelayMillis * retryCount) // 延迟随重试次数线性增加
                }
            }
        })
    }

    private fun retryConnection() {
        // 重新发起连接
        startConnection()
    }


    companion object {
        // 单例模式（使用 Application Context）
        @Volatile private var instance: BillingManager? = null
        fun getInstance(context: Context): BillingManager {
            return instance ?: synchronized(this) {
                instance ?: BillingManager(context.applicationContext).also { instance = it }
            }
        }
    }

    /**
     * Returns "**" when offerDetails is null, when no offer has the given basePlanId, or when that
     * offer has no pricing phases; otherwise it returns the formatted price of the first pricing
     * phase, which is an introductory price when the offer begins with one.
     */
    fun getFormattedPrice(offerDetails: MutableList<ProductDetails.SubscriptionOfferDetails>?,basePlanId:String): String {
        // 参数校验（1）
        if (offerDetails == null) return "**"

        // 查找目标基础计划（2）
        val targetOffer = offerDetails.firstOrNull() { it.basePlanId == basePlanId }

        // 提取价格（3）
        return targetOffer
            ?.pricingPhases
            ?.pricingPhaseList
            ?.firstOrNull()
            ?.formattedPrice
            ?: "**" // 未找到价格时返回占位符
    }

}
