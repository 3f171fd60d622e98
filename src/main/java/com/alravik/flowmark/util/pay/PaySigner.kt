package com.alravik.flowmark.util.pay

import android.util.Base64
import org.json.JSONObject
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec

/**
 * Builds and signs Alipay open-API request parameters (alipay.trade.app.pay order strings).
 */
object PaySigner {

    fun buildParams(appId: String, timestamp: String, money: String, orderId: String, subject: String, extra: String?): Map<String, String> {
        val biz = JSONObject()
            .put("timeout_express", "30m")
            .put("product_code", "QUICK_MSECURITY_PAY")
            .put("total_amount", money)
            .put("subject", subject)
            .put("out_trade_no", orderId)
        if (!extra.isNullOrEmpty()) biz.put("passback_params", extra)
        return mapOf(
            "app_id" to appId,
            "biz_content" to biz.toString(),
            "charset" to "utf-8",
            "method" to "alipay.trade.app.pay",
            "sign_type" to "RSA2",
            "timestamp" to timestamp,
            "version" to "1.0"
        )
    }

    /** Sorted key=value pairs with URL-encoded values, joined by '&'. */
    fun buildContent(params: Map<String, String>): String =
        params.toSortedMap().entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }

    /** Signs the sorted raw key=value string; returns "sign=<url-encoded signature>", or null when signing fails. */
    fun sign(params: Map<String, String>, privateKey: String, rsa2: Boolean): String? = try {
        val content = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        val key = KeyFactory.getInstance("RSA")
            .generatePrivate(PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)))
        val signature = Signature.getInstance(if (rsa2) "SHA256WithRSA" else "SHA1WithRSA").apply {
            initSign(key)
            update(content.toByteArray(Charsets.UTF_8))
        }.sign()
        "sign=" + URLEncoder.encode(Base64.encodeToString(signature, Base64.NO_WRAP), "UTF-8")
    } catch (e: Exception) {
        null
    }
}
