package com.alravik.flowmark.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import androidx.core.graphics.createBitmap
import coil3.size.Size
import coil3.transform.Transformation
import kotlin.math.max

/**
 * Crops a long image to the thumbnail's aspect ratio from the top (centred horizontally),
 * scales it to width x height and rounds the corners.
 */
class SafeThumbnailCropTransformation(
    val width: Int,
    val height: Int,
    val cornerRadius: Float
) : Transformation() {

    override val cacheKey: String = "SafeThumbnailCropTransformation-$width-$height-$cornerRadius"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val w = width.coerceAtLeast(1)
        val h = height.coerceAtLeast(1)
        val scale = max(w.toFloat() / input.width, h.toFloat() / input.height)
        val matrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate((w - input.width * scale) / 2f, 0f)
        }
        val output = createBitmap(w, h)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
            shader = BitmapShader(input, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply { setLocalMatrix(matrix) }
        }
        Canvas(output).drawRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), cornerRadius, cornerRadius, paint)
        return output
    }
}
