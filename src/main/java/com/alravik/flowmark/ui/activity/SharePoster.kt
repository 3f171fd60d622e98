/*
 * Passes the bitmap straight to UIString.shareImage, with this activity as the first argument.
 */
package com.alravik.flowmark.ui.activity

import android.graphics.Bitmap
import com.alravik.flowmark.util.UIString

/**
 * 展示海报
 */
suspend fun YearSummaryActivity.sharePoster(bitmap: Bitmap) {
    UIString.shareImage(this, bitmap)

}
