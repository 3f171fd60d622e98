/*
 * Handles successful asynchronous loads from CarouselAdapter by applying the same container and
 * image width rules as its blocking path. The item count is read from the adapter when the
 * callback fires, not when the request is built.
 */
package com.alravik.flowmark.ui.monthhabit

import android.view.ViewGroup
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import com.alravik.flowmark.util.AppUtils

class ImageSizeListener(
    private val holder: CarouselAdapter.VH,
    private val adapter: CarouselAdapter
) : ImageRequest.Listener {
    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
        // With a 300x150 image this gives dpToPx(2 * 140); a zero height counts as 1.
        val width =
            AppUtils.dpToPx(result.image.width.toFloat() / result.image.height.coerceAtLeast(1) * 140)
        holder.binding.carouselItemContainer.layoutParams.width = when {
            adapter.items.size == 1 -> width.toInt()
            else -> AppUtils.dpToPx(90f).toInt()
        }
        holder.binding.carouselImageView.layoutParams.width = when {
            adapter.items.size == 1 -> ViewGroup.LayoutParams.WRAP_CONTENT
            else -> ViewGroup.LayoutParams.MATCH_PARENT
        }
    }
}
