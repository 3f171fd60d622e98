/*
 * Shows up to nine image previews in a grid, reusing a fixed pool of nine rounded image views
 * created up front. setImages picks the grid shape from the item count, loads each image through
 * the shared Coil loader and requests layout. onMeasure and onLayout then size and place the
 * visible children from the rowCount, columnCount and single-image dimensions that setImages
 * stored. A lone image roughly keeps its own aspect ratio, which is read from the file bounds or
 * learned from the loaded image and kept in a shared cache. Tapping a cell opens the preview
 * screen at that cell's index.
 */
package com.alravik.flowmark.ui.view

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.collection.LruCache
import coil3.SingletonImageLoader
import coil3.asDrawable
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.allowHardware
import coil3.request.target
import coil3.request.transformations
import coil3.transform.RoundedCornersTransformation
import com.alravik.flowmark.model.ui.ImagePreview
import com.alravik.flowmark.ui.activity.PreviewPhotoActivity
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.SafeThumbnailCropTransformation
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import java.io.File
import kotlinx.coroutines.runBlocking

/**
 * 微信朋友圈风格的九宫格图片布局
 */
class NineGridPhotoLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Holds the full list from the last setImages call. Only the first nine items are laid out,
     * but the whole list is handed to the preview screen.
     */
    private var images: List<ImagePreview> = emptyList()
    private val gap = AppUtils.dpToPxFloat(4f).toInt()
    private val cornerRadius = AppUtils.dpToPxFloat(8f)

    /**
     * rowCount and columnCount are set by setImages and read by both measure and layout. childSize
     * is computed in onMeasure and reused by onLayout, so layout relies on a measure pass having
     * run with the same count.
     */
    private var rowCount = 0
    private var columnCount = 0
    private var childSize = 0

    // --- 单图双轨设计 ---
    private val defaultSingleSize = AppUtils.dpToPxFloat(130f).toInt()
    /**
     * These bound the single image's width in setImages and in the listener. onMeasure narrows the
     * range further when the parent is narrower than them.
     */
    private val minSingleSize = AppUtils.dpToPxFloat(80f).toInt()
    private val maxSingleSize = AppUtils.dpToPxFloat(260f).toInt()
    private var singleWidth = defaultSingleSize
    private var singleHeight = defaultSingleSize
    // -----------------

    private val childViews = ArrayList<ShapeableImageView>(9)
    private val shapeAppearance =
        ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, cornerRadius).build()
    /**
     * Set through setScreenshot. It only decides which loading path the next setImages call takes,
     * so it must be set before setImages.
     */
    private var isScreenshot = false

    init {
        // All nine views are added once and then only toggled between VISIBLE and GONE, so
        // changing images never adds or removes children. Rounded corners come from the shape
        // appearance, so the main-thread load path needs no corner transformation.
        repeat(9) {
            val view = ShapeableImageView(context).apply {
                shapeAppearanceModel = shapeAppearance
                scaleType = ImageView.ScaleType.CENTER_CROP
                visibility = GONE
                setOnClickListener { openPreview(context, this@NineGridPhotoLayout, it) }
            }
            childViews.add(view)
            addView(view)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Counts above nine are clamped to match the fixed child pool.
        val count = images.size.coerceAtMost(9)
        if (count == 0) {
            setMeasuredDimension(0, 0)
            return
        }

        val parentWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        if (parentWidth <= 0) {
            setMeasuredDimension(0, 0)
            return
        }

        // The single image keeps its own aspect ratio: width is capped by both the available width
        // and maxSingleSize, and never goes below minSingleSize unless the available width is smaller.
        if (count == 1) {
            val maxPossibleWidth = parentWidth.coerceAtMost(maxSingleSize)
            // Example with a parent width of 200dp: maxPossibleWidth is 200dp, so a stored width
            // of 240dp shrinks to 200dp. If the parent were only 60dp wide, the lower bound would
            // drop to 60dp so the range stays valid.
            val finalWidth = singleWidth.coerceIn(minSingleSize.coerceAtMost(maxPossibleWidth), maxPossibleWidth)
            // The height is not adjusted when the width is clamped; the center-crop scale type
            // fills the resulting box.
            val finalHeight = singleHeight

            // ✅✅✅ 强制让图片 View 使用我们计算出的精确尺寸进行测量 ✅✅✅
            childViews[0].measure(
                MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY)
            )
            setMeasuredDimension(finalWidth + paddingLeft + paddingRight, finalHeight + paddingTop + paddingBottom)
        } else {
            // Cells are square and share the width evenly after the gaps. For example, 300px with
            // a 12px gap and three columns gives (300 - 24) / 3 = 92px. Integer division can leave
            // a few pixels unused, since the reported width is rebuilt from childSize.
            childSize = (parentWidth - gap * (columnCount - 1)) / columnCount
            val size = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY)
            for (i in 0 until count) {
                childViews[i].measure(size, size)
            }
            val totalWidth = childSize * columnCount + gap * (columnCount - 1) + paddingLeft + paddingRight
            val totalHeight = childSize * rowCount + gap * (rowCount - 1) + paddingTop + paddingBottom
            setMeasuredDimension(totalWidth, totalHeight)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = images.size.coerceAtMost(9)
        if (count == 0) return

        if (count == 1) {
            // 因为 onMeasure 已经让 childView 使用了精确尺寸，所以这里直接布局即可
            val childView = childViews[0]
            val childMeasuredWidth = childView.measuredWidth
            val childMeasuredHeight = childView.measuredHeight
            childView.layout(paddingLeft, paddingTop, paddingLeft + childMeasuredWidth, paddingTop + childMeasuredHeight)
        } else {
            // 九宫格布局逻辑
            for (i in 0 until count) {
                // Placement is row-major: with four images in two columns, index 2 lands at row 1,
                // column 0.
                val row = i / columnCount
                val column = i % columnCount
                val childLeft = paddingLeft + column * (childSize + gap)
                val childTop = paddingTop + row * (childSize + gap)
                childViews[i].layout(childLeft, childTop, childLeft + childSize, childTop + childSize)
            }
        }
    }

    fun setImages(imagePreviews: List<ImagePreview>?) {
        // A null list is treated like an empty one, which hides the whole layout.
        images = imagePreviews ?: emptyList()
        val count = images.size.coerceAtMost(9)
        if (count == 0) {
            visibility = GONE
            childViews.forEach { it.visibility = GONE }
            return
        }
        visibility = VISIBLE

        when (count) {
            1 -> {
                columnCount = 1
                rowCount = 1
                singleHeight = defaultSingleSize
                // Unless the ratio is cached, this reads the image bounds synchronously on the
                // calling thread; an unreadable image falls back to square. Example: a ratio of
                // 1.5 gives 130dp × 1.5 = 195dp, while 3 clamps to 260dp and 0.4 clamps to 80dp.
                val ratio = loadAspectRatio(context, images[0]) ?: 1f
                singleWidth = (singleHeight * ratio).toInt().coerceIn(minSingleSize, maxSingleSize)
            }

            2 -> {
                columnCount = 2; rowCount = 1
            }

            3 -> {
                columnCount = 3; rowCount = 1
            }

            4 -> {
                columnCount = 2; rowCount = 2
            }

            5, 6 -> {
                columnCount = 3; rowCount = 2
            }

            else -> {
                columnCount = 3; rowCount = 3
            }
        }

        // A single image counts as long when it is less than half as wide as it is tall, e.g.
        // 600×1500 gives 0.4. loadAspectRatio above has normally just cached the ratio, so this
        // lookup rarely decodes again.
        val isSingleLongImage = if (count == 1) {
            val path = images[0].path ?: images[0].imageUri.toString()
            val cachedRatio = aspectRatioCache.get(path)
            val ratio = cachedRatio ?: loadAspectRatio(context, images[0]) ?: 1f
            ratio < 0.5f
        } else false

        for (i in 0 until 9) {
            val imageView = childViews[i]
            if (i < count) {
                imageView.visibility = VISIBLE
                // The tag carries the index that openPreview reads back on click.
                imageView.tag = i
                val data = images[i]
                val source: Any = data.path ?: data.imageUri

                // 主线程异步加载
                if (!isScreenshot && Looper.myLooper() == Looper.getMainLooper()) {
                    val imageLoader = SingletonImageLoader.get(imageView.context)
                    val request = ImageRequest.Builder(imageView.context)
                        .data(source)
                        .target(imageView)
                    request.allowHardware(false)
                    if (count == 1) {
                        if (isSingleLongImage) {
                            // Long images are decoded at the single-cell size and cropped by the
                            // custom transformation, rather than being left to the view's center
                            // crop.
                            request.size(singleWidth, singleHeight)
                            request.transformations(SafeThumbnailCropTransformation(singleWidth, singleHeight, cornerRadius))
                        } else {
                            // Other single images attach a listener that corrects singleWidth from
                            // the decoded image's real ratio. Grid cells need none, because their
                            // size does not depend on the image.
                            request.listener(ImageRequestListener(data, this))
                        }
                    }
                    imageLoader.enqueue(request.build())
                } else {
                    // 截图模式或子线程：同步加载（使用 runBlocking）
                    try {
                        // runBlocking holds the calling thread until execute finishes, so the
                        // drawable is set before the loop moves on. A failed result leaves the
                        // view's previous drawable in place.
                        runBlocking {
                            val request = ImageRequest.Builder(context)
                                .data(source)
                                .allowHardware(false)
                            if (count == 1 && isSingleLongImage) {
                                request.size(singleWidth, singleHeight)
                                request.transformations(SafeThumbnailCropTransformation(singleWidth, singleHeight, cornerRadius))
                            } else {
                                // This path sets the drawable directly instead of using a view
                                // target, so corner rounding is applied to the bitmap itself.
                                request.transformations(RoundedCornersTransformation(cornerRadius))
                            }

                            val loadedRequest = request.build()
                            val imageLoader = SingletonImageLoader.get(context)
                            val result = imageLoader.execute(loadedRequest)
                            if (result is SuccessResult) {
                                val image = result.image.asDrawable(context.resources)
                                imageView.setImageDrawable(image)
                            }
                        }
                    } catch (e: Exception) {
                        // 某些情况下可能会抛出异常
                        e.printStackTrace()
                    }
                }
            } else {
                imageView.visibility = GONE
            }
        }
        // A relayout is needed because the count, grid shape or single width may have changed
        // without any child being added or removed.
        requestLayout()
    }

    fun setScreenshot(screenshot: Boolean) {
        isScreenshot = screenshot
    }

    /**
     * Runs only for a lone, non-long image loaded on the main thread, and keeps the preview and
     * the layout for as long as the request lasts.
     */
    private class ImageRequestListener(
        private val preview: ImagePreview, private val layout: NineGridPhotoLayout
    ) : ImageRequest.Listener {
        override fun onSuccess(request: ImageRequest, result: SuccessResult) {
            // The height is floored at 1 to avoid dividing by zero.
            val ratio = result.image.width.toFloat() / result.image.height.coerceAtLeast(1)
            // 将计算出的图片比例存入缓存
            val path = preview.path ?: preview.imageUri.toString()
            aspectRatioCache.put(path, ratio)

            // Uses the same clamp as setImages, so relayout happens only when the real ratio
            // differs from the one read at set time, or when none could be read and the square
            // fallback was used.
            val newWidth = (layout.singleHeight * ratio).toInt().coerceIn(layout.minSingleSize, layout.maxSingleSize)
            if (layout.singleWidth != newWidth) {
                layout.singleWidth = newWidth
                layout.requestLayout()
                // The parent is asked too, since this view's measured width changes with the
                // image.
                layout.parent?.requestLayout()
            }
        }

        override fun onError(request: ImageRequest, result: ErrorResult) {}
        override fun onCancel(request: ImageRequest) {}
        override fun onStart(request: ImageRequest) {}
    }

    private fun openPreview(context: Context, grid: NineGridPhotoLayout, view: View) {
        // Falls back to index 0 if the tag is not an Int.
        val index = view.tag as? Int ?: 0
        PreviewPhotoActivity.start(context, index, grid.images)
    }

    companion object {
        // 一个线程安全的缓存，用于存储不同图片或URI的宽高比
        private val aspectRatioCache = LruCache<String, Float>(200)

        fun loadAspectRatio(context: Context, item: ImagePreview): Float? {
            // 1. 优先从缓存中读取
            val path = item.path ?: item.imageUri.toString()
            aspectRatioCache.get(path)?.let { return it }

            return try {
                // inJustDecodeBounds reads only the header dimensions into outWidth and outHeight,
                // without allocating pixels.
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }

                val filePath = item.path
                // If the path no longer exists on disk, the image is read from the URI through the
                // content resolver instead.
                if (filePath != null && File(filePath).exists()) {
                    BitmapFactory.decodeFile(filePath, options)
                } else {
                    context.contentResolver.openInputStream(item.imageUri)?.use {
                        BitmapFactory.decodeStream(it, null, options)
                    }
                }

                // 2. 将新获取到的比例存入缓存
                if (options.outWidth > 0 && options.outHeight > 0) {
                    // Example: a 4000×3000 image gives 1.333. Missing dimensions and exceptions
                    // return null without caching anything, so the next call tries again.
                    val ratio = options.outWidth.toFloat() / options.outHeight.toFloat()
                    aspectRatioCache.put(path, ratio)
                    ratio
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }
        }
    }
}
