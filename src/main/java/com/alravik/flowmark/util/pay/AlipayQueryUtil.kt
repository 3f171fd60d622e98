/*
 * Checks whether the current user's saved pending order has been paid. It loads that order, sends
 * a signed alipay.trade.query GET request and turns a paid trade into a PayResult.
 * queryPaymentStatus builds and signs the request parameters, copies the same values into the URL
 * and hands the response body to parseTradeResponse. A missing order, an HTTP failure, an unpaid
 * trade or an exception inside the request all give null, so callers only need to tell a result
 * from null. The shared OkHttpClient is the only state kept between calls.
 */
package com.alravik.flowmark.util.pay

import cn.bmob.v3.BmobUser
import com.alravik.flowmark.data.user.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object AlipayQueryUtil {

    /**
     * One client serves every query, with 15-second connect, read and write timeouts, so a stalled
     * gateway ends in an exception that the catch below turns into null.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * Switches to Dispatchers.IO because execute() below blocks the thread. Returns a PayResult
     * only when Alipay reports the trade as paid, and null otherwise.
     */
    suspend fun queryPaymentStatus(): PayResult? = withContext(Dispatchers.IO) {
        val user = BmobUser.getCurrentUser(UserInfo::class.java)
        // The username is used as the lookup id, so the order must have been saved with a userId
        // equal to this username.
        val orderId = user?.username.orEmpty()
        val pendingOrder = PendingOrder.getOrder(orderId)
        // With no saved order there is nothing to query, so this returns before any network work.
        if (pendingOrder == null) {
            return@withContext null
        }
        "查询订单: $pendingOrder"

        // This merchant order number is the only key Alipay gets for finding the trade.
        val outTradeNo = pendingOrder.out_trade_nostring
        try {
            // The timestamp uses the device's local clock and time zone in the "yyyy-MM-dd
            // HH:mm:ss" pattern.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val timestamp = dateFormat.format(Date())

            // 构建业务参数JSON
            val bizContentJson = """{"out_trade_no":"$outTradeNo"}"""

            // 构建公共请求参数
            val params = mapOf(
                "app_id" to "YOUR_ALIPAY_APP_ID",
                "method" to "alipay.trade.query",
                "format" to "JSON",
                "charset" to "utf-8",
                "sign_type" to "RSA2",
                "timestamp" to timestamp,
                "version" to "1.0",
                "biz_content" to bizContentJson
            )

            // 签名
            val signature = PaySigner.sign(
                params,
                AliPayUtil.decrypt("KyUmMhswOykeNDMhHQoKCQ4HBjBUFkIpHiE3KR4sMjskJwwACgYhAR4XNy4eAig6Jz0sLilRJgQ0HTskNxgVTgw1KAEMWDAKNRkjGzE0JxANIR5EXzQeRAcyGV0oIDYsXy8pPi4FSyAXF0EaaAUnTCIKQC5fAgQTaiQEHGwYU0sKVSUWCy8zLxxICwcrPBEKLSMaJF4jSlkXGhwDLTUrDQo7WDQ8OBEZPiRCN2wCFDEfHFYkGgQHODozNiBmLxUbBD0YHgsRRSkFMUNcalVTKAE9HCMsNyIfHh8UIQgmWD4HXFdPWDJCPHRFCC4pHwI7KisrMDQUMwUsKUAKaT04Ig4lHRUfVCUnZhcDCDYADgECXxovAAocCSwiPVYVOSQQAj4uPiFKQgApNT8MMlkrV1NfVjIOBUY6aAEQRDYFFTJNDh4cVQUrBToFIDduHFEfByMtPx4bOlknFBs+MFsDKwkZKD4VShknGxILGGhbVgwePzowWDsRXGkhQ1g7IVUqMwAkEg9ZBDseFz8tHiwkOwELKjY3UAoxKwNDHhddNlNSFhxGJCAIBw9bGChqHhMcC18HIgZZBFw1EgEmbScsMRMcXTNdBxUvZ0kfBhkbFUgIKx0/HhEHXj4VMxw9VS0yNVsNMwIGEw8LAiYsNCsKPAxDGQQVOz8BGTM4PywhMTIfPwI0CSQ3Di84WT4uWBtKEigqGTxUKj01QigIJx4ZHggiQA0oV1ksEh0QOgoiJBsCDSFOWFQeJzsIBF4QWhIAXws+FQZUISwPHgA2HQYWGRMJHDskVUoPOh8WIidGGAEwLjgjQjFEGB4kQSQ8OgUMVyosPBdWMFkeRBYqaB4vHwAcPx0+WB4OLiQmWjg9AEsJI1xOPjkRJjoZGFhqD04KEAgIHxpRFSAnQQIKFScJPBIfWE4hOwQELho6DgsMUSxSLx8zVDNLGTMKMCU9GlFTH11YDRQ2OgoGIjE4Mw82EzQEPgReFUBaMCE5LTg8JRESXBguVEoDBG4HAiMeGAYUJCECPl1QRxonNxNccDsTECsUDhJbWCQOFRkWHTUJLyhNISMbAg1FHgo5MyBuIAo7XjwnBjk7CyAcABtZLj9UMwUeOjAISjcYbkYZWBJbJhwfPgETAlY7Mw0VGTw0JyIbVANcACkOPw0aAENdCjtYVy0ZCj49FEdfDTUxDSUKWR41Ah1EGxQjGioCQzoZXhUeHwNaBSIbBhFvBzktODwiChVdBBUpCBQuETMANxwkEiINFlYSBi4zPDYlRBUPXiJAUTguFDsuORMKKB0gCBgEFgMDIUMsNx8/EhEQBBguNggqDy0PLBIHMmZGSgB0ByBPUytYJD5WHjgRAgRaFB1ODhArIi46ThY/MygCNzo5CDQSFT84IBsgRA4ARjYSLCZAX1RcG1okCjgyHishB0YqKxEdXBEYMwgjPBYlGQYjLRkeDwQaABk6PDMhOS04JSMqDhlcPxUwJQQwQwggG1QZFiwfKiABDAUGLiEIXR5YMC8iXR0cOFMLWgobAiwzOSk+Ay8FDVolBFMpEiENCwIQGQNDVwQ9IiQzBgAAXBELVz0uNiNPFSZBLG0YChoKVFkKHgQGTy8pABkSRzYWbgsoHg4gAAMjDDEaNzUzCyYoORMsWQYcIy8aXwlJHDYyKVAtMCJWAD0XNVMIGBQ7GAEGShQNLjw7JCobHh81Ljo0Nj8hXEBCCTUjWWwUAkQYJhc3EAlWBRwOFwFtSR8OKD8ZHT8nWA0KFAozLwI0PhZZCxE/WV8mRiwLXDgUIDkKXARTMihcEiJSJTlvCkRAJyYxTA9fWgQYUjwDKwcVBBwBCholDiQ5DAQAEzJJFkBsCC0pHiAuLS9WGB42SF0aPhogTCUKIhw4OzgMbQooF2YOUQIJHD4PCAsWUm1FOFguDxIBDRgtOV5ZNyg4KTcuLgYGLl8NP0A1DSE+LSI9X2cOIgogWCMaPxRKDTE7Hhw4HBIbUyssMi44Fyd0NTMBOQQrCF81CRUIVh0AOgE/Wm04Fz4pFRUGKSIGInQCQgQyP0o7PB4OPDoLSycyJVlcZl4vTwE6BDpVCQgaLDUHWGcDDR8TOjgnPDY2AgglGF8wWiUPDisnRQ4HJSQ6JD0iGFkpHhQJOCcEVSQYOzo4ICUlUiBJHx8FGBUVVg=="),
                true
            )!!.removePrefix("sign=")
            "查询参数签名: $signature"

            // 拼接GET请求URL
            val urlBuilder = StringBuilder("https://openapi.alipay.com/gateway.do")
            // Only timestamp and biz_content go through URLEncoder, because their space, colons,
            // quotes and braces would otherwise break the query string.
            urlBuilder.append("?app_id=").append("YOUR_ALIPAY_APP_ID")
                .append("&method=").append("alipay.trade.query")
                .append("&format=").append("JSON")
                .append("&charset=").append("utf-8")
                .append("&sign_type=").append("RSA2")
                .append("&timestamp=").append(URLEncoder.encode(timestamp, "UTF-8"))
                .append("&version=").append("1.0")
                .append("&biz_content=").append(URLEncoder.encode(bizContentJson, "UTF-8"))
                .append("&sign=").append(signature)

            "请求URL: $urlBuilder"

            val request = Request.Builder()
                .url(urlBuilder.toString())
                .get()
                .build()
            // The call blocks until a response arrives or a timeout throws.
            val response = client.newCall(request).execute()
            // A missing body becomes empty, which fails the check below.
            val body = response.body?.string().orEmpty()
            "查询响应: $body"

            // Both an HTTP success and a non-empty body are required, but a 200 reply can still
            // carry a failed business code, which parseTradeResponse checks.
            if (response.isSuccessful && body.isNotEmpty()) {
                return@withContext parseTradeResponse(body)
            } else {
                "请求失败: code=${response.code}"
                return@withContext null
            }
        } catch (e: Exception) {
            return@withContext null
        }
    }

    /**
     * 解析alipay.trade.query接口的响应JSON
     */
    private fun parseTradeResponse(json: String): PayResult? {
        try {
            // Malformed JSON throws here and is caught below as null.
            val jsonObject = JSONObject(json)
            // A reply without this wrapper object gives null.
            val responseObj = jsonObject.optJSONObject("alipay_trade_query_response") ?: return null

            // optString with a blank default makes missing fields fail the comparison below
            // instead of throwing.
            val code = responseObj.optString("code", "")
            val tradeStatus = responseObj.optString("trade_status", "")

            "响应码: $code, 交易状态: $tradeStatus"

            // 交易成功：code=10000 且 trade_status=TRADE_SUCCESS 或 TRADE_FINISHED
            if (code == "10000" && (tradeStatus == "TRADE_SUCCESS" || tradeStatus == "TRADE_FINISHED")) {
                // 构造PayResult
                val resultMap = mutableMapOf<String, String>()
                // "9000" is the resultStatus that Alipay's app payment SDK reports for a completed
                // payment, and the nested object below follows that SDK's success shape.
                resultMap["resultStatus"] = "9000"

                // 构建result字段（模拟支付宝的result格式）
                val successResult = JSONObject().apply {
                    // code and msg are fixed values, while the amount and both order numbers are
                    // copied from the query reply and are blank when absent.
                    put("alipay_trade_app_pay_response", JSONObject().apply {
                        put("code", "10000")
                        put("msg", "Success")
                        put(
                            "total_amount",
                            responseObj.optString("total_amount", "")
                        )
                        put(
                            "out_trade_no",
                            responseObj.optString("out_trade_no", "")
                        )
                        put("trade_no", responseObj.optString("trade_no", ""))
                    })
                }
                // result holds the JSON as text, such as
                // {"alipay_trade_app_pay_response":{"code":"10000","msg":"Success",...}}.
                resultMap["result"] = successResult.toString()
                resultMap["memo"] = ""

                return PayResult(resultMap)
            } else {
                "支付未成功，状态: $tradeStatus"
                // Any other state, such as WAIT_BUYER_PAY or a code other than 10000, gives the
                // same null as a network failure.
                return null
            }
        } catch (e: Exception) {
            return null
        }
    }


}
