/*
 * Turns a base64 poster string, with or without a data URI header, into a bitmap, caches it on the
 * activity and saves it to the gallery. Results are passed to the success, failure or error
 * helpers, which show them on the main thread.
 */
package com.alravik.flowmark.ui.activity

import android.graphics.BitmapFactory
import android.util.Base64
import com.alravik.flowmark.util.ImageGallerySaver

/**
 * 保存生成的海报（模块级函数）
 */
suspend fun savePosterImage(base64Data: String, activity: YearSummaryActivity) {
    try {
        // 去掉 data URI 前缀（如有）
        val cleanBase64 = if (base64Data.contains(",")) base64Data.substringAfter(",") else base64Data
        val bitmapData = Base64.decode(cleanBase64, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size)

        // decodeByteArray returns null instead of throwing when the bytes are not a readable
        // image.
        if (bitmap == null) {
            savePosterFailure(activity)
            return
        }

        // 缓存最近生成的海报
        activity.lastGeneratedPoster = bitmap

        // 1. 执行保存逻辑
        val fileName = "FlowMark_${activity.reportYear}_Annual_Summary_${System.currentTimeMillis()}.png"
        val isSavedSuccess = ImageGallerySaver.saveBitmapToGallery(activity, bitmap, fileName)

        // 2. 在主线程提示保存结果并展示海报
        savePosterSuccess(isSavedSuccess, activity, bitmap)
    } catch (e: Exception) {
        // Malformed base64 makes Base64.decode throw IllegalArgumentException; that and any save
        // exception are reported here.
        e.printStackTrace()
        savePosterError(activity, e)
    }

}
