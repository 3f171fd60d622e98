/*
 * Shows a horizontally paged, full-screen carousel of ImagePreview items that starts at a chosen
 * index and has a download action on each page. start passes the list through CachedItemsHolder,
 * and also through the Intent when there are nine or fewer items. onCreate reads the holder first
 * and the Intent second, and finishes at once if neither yields any items. CarouselAdapter shows
 * each page in a subsampling view for very tall or wide local files and through a Coil load
 * otherwise.
 */
package com.alravik.flowmark.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.enableEdgeToEdge
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import coil3.load
import coil3.request.CachePolicy
import coil3.request.allowHardware
import coil3.request.transformations
import coil3.size.Precision
import com.chad.library.adapter4.BaseQuickAdapter
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseActivity
import com.alravik.flowmark.databinding.ActivityPhotoPreviewBinding
import com.alravik.flowmark.databinding.ItemPhotoPreviewFullBinding
import com.alravik.flowmark.model.ui.ImagePreview
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.ImageGallerySaver
import com.alravik.flowmark.util.SafePreviewTransformation
import kotlinx.coroutines.launch
import java.io.File
import kotlin.math.max
import kotlin.math.min

/**
 * 图片预览页（多图轮播）
 * 组件：调用方需提供 `List<ImagePreview>` 和起始索引
 */
class PreviewPhotoActivity : BaseActivity() {

    companion object {
        /**
         * Lists over nine items travel only through the holder, so if the holder has nothing when
         * onCreate runs, no Intent copy exists and the page closes.
         */
        fun start(context: Context, index: Int, items: List<ImagePreview>) {
            // 先缓存列表；数量不超过 9 时同时放入 Intent
            CachedItemsHolder.store(items)

            val intent = Intent(context, PreviewPhotoActivity::class.java).apply {
                putExtra(AppConfig.activityFragTag, index)
                if (items.size <= 9) {
                    putParcelableArrayListExtra(AppConfig.activity2FragTag, ArrayList(items))
                }
            }
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityPhotoPreviewBinding
    private lateinit var imageList: List<ImagePreview>
    private var index = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        window.navigationBarColor = Color.TRANSPARENT
        binding = ActivityPhotoPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.apply {
                isNavigationBarContrastEnforced = false
            }
        }


        val toolbar = binding.toolbar
        initToolBar(toolbar)
        binding.toolbar.title = ""

        val intent = intent
        // A missing extra gives 0; the value is clamped later, not here.
        index = intent.getIntExtra(AppConfig.activityFragTag, 0)

        // 优先使用缓存；兜底使用 Intent（小数组 <= 9）
        imageList = CachedItemsHolder.items?.filterIsInstance<ImagePreview>()
            ?: intent.getParcelableArrayListExtra(AppConfig.activity2FragTag)
            ?: emptyList()
        // If the holder returns a non-null list whose entries are all filtered out, that empty
        // list is kept and the Intent is not consulted. Either way, an empty list finishes the
        // activity before the RecyclerView is set up.
        if (imageList.isEmpty()) {
            finish()
            return
        }

        // 设置横向列表
        val lm = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.rv.layoutManager = lm

        val adapter = CarouselAdapter()
        binding.rv.adapter = adapter

        // The download listener resolves positions against imageList, so it must be the same list
        // handed to the adapter.
        adapter.submitList(imageList)

        // 定位到初始索引
        val safeIndex = index.coerceIn(0, (imageList.size - 1).coerceAtLeast(0))
        // safeIndex is clamped to 0..size-1: index 12 with 5 items scrolls to 4, and -1 scrolls to
        // 0.
        binding.rv.scrollToPosition(safeIndex)

        // 绑定 PagerSnapHelper，实现“整页吸附”
        PagerSnapHelper().attachToRecyclerView(binding.rv)

        // 记录用户拖动，停止后重置标记
        binding.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var dragged = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        dragged = true
                    }

                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (dragged) {
                            recyclerView.computeVerticalScrollRange()
                            dragged = false
                        }
                    }
                }
            }
        })

        // getOrNull and the path check mean that an out-of-range position, or a page with only an
        // imageUri, saves nothing. The save coroutine is tied to lifecycleScope and is cancelled
        // if the activity is destroyed first.
        adapter.addOnItemChildClickListener(R.id.iv_download) { _, view, position ->
            val imagePreview = imageList.getOrNull(position)
            imagePreview?.path?.let { path ->
                lifecycleScope.launch {
                    ImageGallerySaver.saveImageToGallery(
                        context = this@PreviewPhotoActivity,
                        sourcePath = path
                    )
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // isFinishing is false when the activity is destroyed for recreation, such as on rotation,
        // so the cached list survives for the next onCreate.
        if (isFinishing) {
            CachedItemsHolder.clear()
        }
    }

    class CarouselAdapter :
        BaseQuickAdapter<ImagePreview, CarouselAdapter.VH>() {
        /**
         * Maps each file path to its long-image verdict, so bounds are decoded once per path;
         * unreadable files are stored as false.
         */
        private val longImageCache = HashMap<String, Boolean>()
        override fun onBindViewHolder(holder: VH, position: Int, item: ImagePreview?) {
            item ?: return
            val displayKey = "${item.path}<>${item.imageUri}"
            val photoView = holder.binding.carouselImageView
            val longImageView = holder.binding.ssivLongImage
            // Only a non-null local path can qualify; items with just an imageUri always take the
            // Coil branch.
            val filePath = item.path?.takeIf { isLongLocalImage(it) }
            if (filePath != null) {
                photoView.isVisible = false
                longImageView.isVisible = true
                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                longImageView.setImage(ImageSource.uri(Uri.fromFile(File(filePath))))
            } else {
                // Holders are reused, so a page that last showed a long image releases that view
                // and hides it before the Coil view is shown.
                if (longImageView.isVisible) {
                    longImageView.recycle()
                    longImageView.isVisible = false
                }
                photoView.isVisible = true
                // path wins over imageUri when both are set. Decoding is capped at 4096 px per
                // side with inexact precision, and hardware bitmaps and the memory cache are off
                // for this request.
                photoView.load(item.path ?: item.imageUri) {
                    allowHardware(false)
                    memoryCachePolicy(CachePolicy.DISABLED)
                    size(4096, 4096)
                    precision(Precision.INEXACT)
                    transformations(SafePreviewTransformation(4096))
                }
            }
        }

        override fun onCreateViewHolder(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): VH = VH(parent)

        class VH(
            parent: ViewGroup,
            val binding: ItemPhotoPreviewFullBinding = ItemPhotoPreviewFullBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        ) : RecyclerView.ViewHolder(binding.root)

        private fun isLongLocalImage(path: String): Boolean {
            // The existence check runs before the cache lookup, so a missing file returns false
            // without being cached.
            if (path.isBlank() || !File(path).exists()) return false
            longImageCache[path]?.let { return it }
            val isLongImage = try {
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeFile(path, options)
                if (options.outWidth <= 0 || options.outHeight <= 0) {
                    false
                } else {
                    // Orientation does not matter: 1080x4000 gives 3.70 and counts as long, while
                    // 1080x3000 gives 2.78 and does not. Non-positive sizes were already rejected.
                    val ratio = max(options.outWidth, options.outHeight).toFloat() /
                        min(options.outWidth, options.outHeight).toFloat()
                    ratio >= 3f
                }
            } catch (_: Exception) {
                false
            }
            longImageCache[path] = isLongImage
            return isLongImage
        }
    }
}
