/*
 * Draws divider lines between the cells of a GridLayoutManager grid straight onto the canvas; no
 * item offsets are added here, so each line is painted inside the edge of its cell. On each draw
 * pass, onDraw takes every attached child and works out its row and column from its adapter
 * position and the span count. From that it paints a full-width bar under every row except the
 * last, an optional bar above the first row, and optional vertical bars on the right edge of every
 * column except the last.
 */
package com.alravik.flowmark.ui.view.images

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.util.AppUtils
import kotlin.math.ceil

/**
 * 不适用Margin 而是用分割线代替
 *
 * @property dividerHeight 屏幕像素
 */
class GridDividerItemDecoration(
    private val dividerHeight: Int = AppUtils.dpToPxFloat(1f).toInt(),
    private val horizontalMarginPx: Int = AppUtils.dpToPxFloat(4f).toInt(),
    @ColorInt
    private val dividerColor: Int,
    private val drawTop: Boolean = false,
    private val drawVertical: Boolean = false,
) : RecyclerView.ItemDecoration() {
    /**
     * One fill paint is reused for every bar, so all dividers share dividerColor.
     */
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = dividerColor
    }
    /**
     * Scratch rect reused for every child; getDecoratedBoundsWithMargins overwrites it each
     * iteration.
     */
    private val bounds = Rect()
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Only grids are handled; any other layout manager draws nothing.
        val gm = parent.layoutManager as? GridLayoutManager ?: return
        val columnCount = gm.spanCount
        if (columnCount == 0) {
            return
        }
        val adapter = parent.adapter ?: return
        val itemCount = adapter.itemCount
        if (itemCount == 0) {
            return
        }
        // Only attached children are visited, so dividers follow scrolling and off-screen rows
        // cost nothing.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Children that are being removed or not yet bound have no adapter position and are
            // skipped.
            if (position == RecyclerView.NO_POSITION) {
                continue
            }

            // Example: 7 items in 3 columns gives ceil(7/3) = 3 rows; position 3 is row 1, column
            // 0, so it draws that row's bottom bar, while position 6 is in row 2, the last, so it
            // draws none.
            val rowCount = ceil((itemCount.toFloat() / columnCount)).toInt()
            val row = position / columnCount
            val column = position % columnCount

            parent.getDecoratedBoundsWithMargins(child, bounds)
            if (row < rowCount - 1) {
                // The first-column cell alone draws the row's bar, across the parent width minus
                // padding and horizontalMarginPx, so the other columns need not draw it.
                if (column == 0) {
                    // The bar fills the bottom dividerHeight pixels of the cell's decorated
                    // bounds.
                    val top = bounds.bottom - dividerHeight
                    val bottom = bounds.bottom
                    canvas.drawRect(
                        (parent.paddingLeft + horizontalMarginPx).toFloat(),
                        top.toFloat(),
                        (parent.width - parent.paddingRight - horizontalMarginPx).toFloat(),
                        bottom.toFloat(),
                        paint
                    )
                }
            }
            // With drawTop set, one extra bar is drawn along the top edge of the first row.
            if (drawTop && row == 0 && column == 0) {
                val top = bounds.top
                val bottom = bounds.top + dividerHeight
                canvas.drawRect(
                    (parent.paddingLeft + horizontalMarginPx).toFloat(),
                    top.toFloat(),
                    (parent.width - parent.paddingRight - horizontalMarginPx).toFloat(),
                    bottom.toFloat(),
                    paint
                )
            }

            if (drawVertical) {
                // 最后一列不绘制
                if (column < columnCount - 1) {
                    // The vertical bar fills the rightmost dividerHeight pixels of the cell, over
                    // its full height.
                    val left = bounds.right - dividerHeight
                    val right = bounds.right
                    canvas.drawRect(
                        left.toFloat(),
                        bounds.top.toFloat(),
                        right.toFloat(),
                        bounds.bottom.toFloat(),
                        paint
                    )
                }
            }
        }
    }
}
