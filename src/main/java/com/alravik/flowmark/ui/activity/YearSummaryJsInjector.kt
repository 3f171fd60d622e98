/*
 * Passes a JSON object to the page in the activity's web view by calling window.initYearSummary.
 */
package com.alravik.flowmark.ui.activity

import org.json.JSONObject

fun YearSummaryActivity.injectYearSummary(json: JSONObject) {
    // JSONObject.quote turns the JSON text into a JavaScript string literal, which JSON.parse
    // turns back into an object on the page.
    val js =
        "window.initYearSummary(JSON.parse(${JSONObject.quote(json.toString())}))"
    binding.webView.evaluateJavascript(js, null)

}
