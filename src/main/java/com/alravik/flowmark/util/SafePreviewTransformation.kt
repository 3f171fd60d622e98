/*
 * Coil transformation that shrinks a bitmap so neither side exceeds maxSize, keeping the aspect
 * ratio and returning images already within the limit unchanged. The cache key includes maxSize,
 * so results for different limits are cached separately.
 */
package com.alravik.flowmark.util

import android.graphics.Bitmap
import coil3.size.Size
import coil3.transform.Transformation
import kotlin.math.max
import kotlin.math.roundToInt

class SafePreviewTransformation(
    val maxSize: Int
) : Transformation() {

    override val cacheKey: String = "SafePreviewTransformation-$maxSize"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val width = input.width
        val height = input.height
        if (width <= maxSize && height <= maxSize) {
            return input
        }
        // The longer side sets the scale: 4000 by 2000 with maxSize 1000 gives 0.25 and a 1000 by
        // 500 result.
        val scale = maxSize.toFloat() / max(width, height)
        val targetWidth = (width * scale).roundToInt().coerceAtLeast(1)
        val targetHeight = (height * scale).roundToInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(input, targetWidth, targetHeight, true)
    }
}
