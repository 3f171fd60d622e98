package com.alravik.flowmark.util.pay

/**
 * Alipay's payV2 answer: resultStatus "9000" means paid, result holds the signed response JSON.
 */
class PayResult(raw: Map<String, String>?) {
    val resultStatus: String = raw?.get("resultStatus").orEmpty()
    val result: String? = raw?.get("result")
    val memo: String? = raw?.get("memo")

    override fun toString() = "resultStatus={$resultStatus};memo={$memo};result={$result}"
}
