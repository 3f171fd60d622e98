/*
 * Shows up to four images as a collage: one fills the view, two stack vertically, three put one on
 * top and two below, and four form a 2×2 grid, all with 2px gaps. setImages clears every slot,
 * then loads each source concurrently on the IO dispatcher through Coil at 200×200, preferring a
 * local path from ImageStorageUtil. Each finished bitmap goes into its slot on the main thread and
 * triggers a redraw. onLayout fills cellBounds, and onDraw paints each cell with a centre-cropped
 * bitmap or with light grey until that bitmap arrives. Loading follows the view tree's lifecycle
 * when one exists and is cancelled on detach or by the next setImages call.
 */
package com.alravik.flowmark.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import coil3.imageLoader
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.allowRgb565
import coil3.toBitmap
import com.alravik.flowmark.util.ImageStorageUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GridPhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * A slot's index matches its URL's position, so the order holds however the loads finish.
     */
    private val bitmaps = arrayOfNulls<Bitmap>(4)
    private val cellBounds = Array(4) { RectF() }
    /**
     * Both layout and drawing use only the cells below this count.
     */
    private var imageCount = 0
    private val gap = 2f
    private var loadJob: Job? = null
    /**
     * Used when no view tree lifecycle owner is found, so this work is stopped only by the cancel
     * calls in this class.
     */
    private val fallbackScope = CoroutineScope(Dispatchers.Main)

    init {
        // The outline comes from the background, so a rounded background also rounds the photo
        // corners.
        clipToOutline = true
        outlineProvider = ViewOutlineProvider.BACKGROUND
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        loadJob?.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (imageCount == 0) {
            return
        }
        for (i in 0 until imageCount) {
            val bitmap = bitmaps[i]
            val rect = cellBounds[i]
            if (bitmap != null) {
                clipToRect(canvas, rect)
                drawBitmapCropped(canvas, bitmap, rect)
                // This pairs with the save inside clipToRect, so each cell's clip is removed
                // before the next cell draws.
                canvas.restore()
            } else {
                paint.color = Color.LTGRAY
                canvas.drawRect(rect, paint)
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The cell rectangles are recomputed here and in setImages, from the current imageCount.
        layoutCells(width.toFloat(), height.toFloat())
    }

    private fun layoutCells(w: Float, h: Float) {
        if (imageCount == 0) return
        val g = gap
        when (imageCount) {
            1 -> cellBounds[0].set(0f, 0f, w, h)
            2 -> {
                // With a height of 202, halfH is 100, so the top cell spans 0 to 100 and the
                // bottom cell 102 to 202.
                val halfH = (h - g) / 2f
                cellBounds[0].set(0f, 0f, w, halfH)
                cellBounds[1].set(0f, halfH + g, w, h)
            }
            3 -> {
                val halfH = (h - g) / 2f
                val halfW = (w - g) / 2f
                cellBounds[0].set(0f, 0f, w, halfH)
                cellBounds[1].set(0f, halfH + g, halfW, h)
                cellBounds[2].set(halfW + g, halfH + g, w, h)
            }
            4 -> {
                val halfH = (h - g) / 2f
                val halfW = (w - g) / 2f
                cellBounds[0].set(0f, 0f, halfW, halfH)
                cellBounds[1].set(halfW + g, 0f, w, halfH)
                cellBounds[2].set(0f, halfH + g, halfW, h)
                cellBounds[3].set(halfW + g, halfH + g, w, h)
            }
        }
    }

    private fun drawBitmapCropped(canvas: Canvas, bitmap: Bitmap, rect: RectF) {
        val bw = bitmap.width.toFloat()
        val bh = bitmap.height.toFloat()
        val rw = rect.width()
        val rh = rect.height()
        val scale: Float
        val dx: Float
        val dy: Float
        // Comparing aspect ratios by cross-multiplying avoids division. For a 400×200 bitmap in a
        // 100×100 cell, 40000 > 20000, so the scale is 0.5 and dx is -50, which crops the sides
        // evenly.
        if (bw * rh > rw * bh) {
            scale = rh / bh
            dx = (rw - bw * scale) * 0.5f
            dy = 0f
        } else {
            scale = rw / bw
            dx = 0f
            dy = (rh - bh * scale) * 0.5f
        }
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        matrix.postTranslate(rect.left + dx, rect.top + dy)
        canvas.drawBitmap(bitmap, matrix, paint)
    }

    private fun clipToRect(canvas: Canvas, rect: RectF) {
        // The canvas is left saved here and is restored by the caller after drawing.
        canvas.save()
        canvas.clipRect(rect)
    }

    fun setImages(urls: List<String>?) {
        loadJob?.cancel()
        // A null list becomes empty, and anything past the fourth URL is dropped.
        val capped = urls?.take(4) ?: emptyList()
        // Returns early only when the view was already empty and stays empty.
        if (capped.size == imageCount && capped.isEmpty()) return
        imageCount = capped.size
        layoutCells(width.toFloat(), height.toFloat())
        // Old bitmaps are cleared, so cells show grey rather than the previous images while the
        // new ones load.
        for (i in bitmaps.indices) bitmaps[i] = null
        invalidate()
        if (imageCount == 0) return

        val lifecycleOwner = findViewTreeLifecycleOwner()
        val scope = lifecycleOwner?.lifecycleScope ?: fallbackScope
        // Each per-image launch is a child of loadJob, so cancelling loadJob stops every pending
        // load.
        loadJob = scope.launch {
            capped.forEachIndexed { index, url ->
                launch(Dispatchers.IO) {
                    val localPath = ImageStorageUtil.resolveFile(context, url)?.path
                    val imageData = localPath ?: url
                    val request = ImageRequest.Builder(context)
                        .data(imageData)
                        .size(200, 200)
                        .allowRgb565(true)
                        .build()
                    // Failed loads are ignored, and their cells stay grey.
                    val result = context.imageLoader.execute(request)
                    if (result is SuccessResult) {
                        val bitmap = result.image.toBitmap()
                        // Slots are written only on the main thread, the same thread onDraw reads
                        // them on.
                        withContext(Dispatchers.Main) {
                            if (index < bitmaps.size) {
                                bitmaps[index] = bitmap
                                invalidate()
                            }
                        }
                    }
                }
            }
        }
    }
}
