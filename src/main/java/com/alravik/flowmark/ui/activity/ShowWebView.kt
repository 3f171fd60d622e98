/*
 * Hides the empty-state notice layout and shows the web view in its place.
 */
package com.alravik.flowmark.ui.activity

import android.view.View

fun YearSummaryActivity.showWebView() {
    binding.layoutEmptyNotice.visibility = View.GONE
    binding.webView.visibility = View.VISIBLE
}
