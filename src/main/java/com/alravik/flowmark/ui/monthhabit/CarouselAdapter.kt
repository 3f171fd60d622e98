/*
 * Binds image previews into carousel items, choosing between an asynchronous Coil load and a
 * blocking one. On the main thread outside screenshot mode, it enqueues a request aimed at the
 * ImageView and leaves width sizing to ImageSizeListener. Otherwise it runs the request inside
 * runBlocking, sets the drawable itself, applies the same width rules plus a right margin, and
 * measures the container. Widths depend on items.size, so the list should be set before binding.
 */
package com.alravik.flowmark.ui.monthhabit

import android.content.Context
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil3.asDrawable
import coil3.request.allowHardware
import coil3.request.target
import coil3.request.transformations
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.databinding.ItemCarouselBinding
import com.alravik.flowmark.model.ui.ImagePreview
import com.alravik.flowmark.util.AppUtils
import kotlinx.coroutines.runBlocking

/**
 * 图片轮播项 Adapter
 *
 * isScreenshot=true 时用于截图渲染：
 *  - 同步加载并解码图片，保证截图时图片已设置到 ImageView
 * isScreenshot=false（默认）时用于正常界面展示：
 *  - 主线程调用：异步加载到 ImageView
 *  - 子线程调用：同样走同步加载路径
 */
class CarouselAdapter(
    var isScreenshot: Boolean = false
) : BaseQuickAdapter<ImagePreview, CarouselAdapter.VH>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH =
        VH(parent)

    override fun onBindViewHolder(holder: VH, position: Int, item: ImagePreview?) {
        // Null items return early, so the holder keeps whatever image and sizes it had before.
        item ?: return

        if (!isScreenshot && Looper.myLooper() == Looper.getMainLooper()) {
            // 主线程：异步加载
            val carouselImageView = holder.binding.carouselImageView
            val imageLoader = coil3.SingletonImageLoader.get(carouselImageView.context)
            val request = coil3.request.ImageRequest.Builder(carouselImageView.context)
                .data(item.path ?: item.imageUri)
                .target(carouselImageView)
                .listener(ImageSizeListener(holder, this))
                .build()
            // enqueue returns at once; widths are set later in ImageSizeListener.onSuccess, not
            // here.
            imageLoader.enqueue(request)
        } else {
            // 截图或子线程：同步加载
            try {
                val context = holder.itemView.context
                // runBlocking holds the calling thread until execute finishes, so the drawable and
                // sizes are in place when onBindViewHolder returns.
                runBlocking {
                    // This path disables hardware bitmaps and rounds corners by 8 dp; the
                    // asynchronous request applies neither.
                    val request = coil3.request.ImageRequest.Builder(context)
                        .data(item.path ?: item.imageUri)
                        .allowHardware(false)
                        .transformations(
                            coil3.transform.RoundedCornersTransformation(
                                AppUtils.dpToPx(8f).toFloat()
                            )
                        )
                        .build()
                    val imageLoader = coil3.SingletonImageLoader.get(context)
                    val result = imageLoader.execute(request)
                    // A non-success result leaves the view unchanged, and thrown exceptions reach
                    // the catch below.
                    if (result is coil3.request.SuccessResult) {
                        val image = result.image
                        holder.binding.carouselImageView.setImageDrawable(
                            image.asDrawable(context.resources)
                        )

                        // The width keeps the aspect ratio at a height of 140, e.g. a 400x200
                        // image gives 2 * 140 = 280 before dpToPx; coercing the height to at least
                        // 1 avoids dividing by zero.
                        val width = AppUtils.dpToPx(image.width.toFloat() / image.height.coerceAtLeast(1) * 140).toInt()

                        // A lone item takes the aspect-ratio width, while several items each get a
                        // fixed 90-dp slot.
                        holder.binding.carouselItemContainer.layoutParams.width = when {
                            items.size == 1 -> width
                            else -> AppUtils.dpToPx(90f).toInt()
                        }
                        holder.binding.carouselImageView.layoutParams.width = when {
                            items.size == 1 -> ViewGroup.LayoutParams.WRAP_CONTENT
                            else -> ViewGroup.LayoutParams.MATCH_PARENT
                        }

                        // Right margin only when there are several items
                        val lp = holder.binding.carouselItemContainer.layoutParams
                        if (lp is ViewGroup.MarginLayoutParams) {
                            lp.rightMargin = if (items.size > 1) AppUtils.dpToPx(4f).toInt() else 0
                        }
                        // Measuring with zero specs (unspecified) computes the container size
                        // immediately, without waiting for a layout pass.
                        holder.binding.carouselItemContainer.measure(0, 0)
                    }
                }
            } catch (e: Exception) {
                // Failures are only printed, so the item stays bound with no image.
                e.printStackTrace()
            }
        }
    }

    class VH(
        parent: ViewGroup,
        val binding: ItemCarouselBinding = ItemCarouselBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)
}
