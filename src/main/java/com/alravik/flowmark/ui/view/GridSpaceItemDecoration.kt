/*
 * Adds spacing around the cells of a RecyclerView laid out by a GridLayoutManager. Each cell gets
 * half the horizontal gap on each inner side, the vertical gap above every row after the first,
 * and bottomRowSpace on the last row. getItemOffsets reads the column, span size and row from the
 * manager's SpanSizeLookup, and calls isLastRow, which replays span sizes from item 0 on every
 * call.
 */
package com.alravik.flowmark.ui.view

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 表格布局的 RecyclerView Item 增加边距
 */
class GridSpaceItemDecoration(
    // 水平间距
    private val horizontalSpace: Int,
    // 垂直间距
    private val verticalSpace: Int,
    // 底部间距
    private val bottomRowSpace: Int = 0
) : RecyclerView.ItemDecoration() {


    /**
     * The index of the column the item starts in, counted from 0. Column 0 is the left edge, so it
     * gets no left gap.
     */
    private fun getColumnIndex(layoutManager: GridLayoutManager, position: Int): Int {
        val spanSizeLookup = layoutManager.spanSizeLookup
        // position 是从 0 的，所以是直接传入 position  获取下标
        return spanSizeLookup.getSpanIndex(position, layoutManager.spanCount)
    }

    private fun getSpanSize(layoutManager: GridLayoutManager, position: Int): Int {
        return layoutManager.spanSizeLookup.getSpanSize(position)
    }


    /**
     * Adds span sizes from item 0, wrapping the running total at spanCount. At the first row end
     * at or after currentPosition, it returns whether that row end is the last item. If no row end
     * follows, any valid position returns true. Example with spanCount 2 and five items of span 1:
     * position 3 closes a row at item 3, not item 4, so it returns false; position 4 finds no row
     * end and returns true.
     */
    private fun isLastRow(
        currentPosition: Int,
        layoutManager: GridLayoutManager,
        itemCount: Int
    ): Boolean {
        val spanCount = layoutManager.spanCount // 列数
        var rowSpans = 0
        for (i in 0 until itemCount) {
            rowSpans += getSpanSize(layoutManager, i)
            if (rowSpans >= spanCount) rowSpans -= spanCount

            // 算到当前 item 且当前是行尾
            if (i >= currentPosition && rowSpans == 0) return i == itemCount - 1
        }
        return currentPosition < itemCount
    }


    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
        val spanCount = layoutManager.spanCount // 列数

        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return  // 无效 item

        // With no adapter the count is 0, so isLastRow returns false and no bottom gap is set.
        val itemCount = parent.adapter?.itemCount ?: 0
        val spanSize = getSpanSize(layoutManager, position)

        // An item spanning every column touches both edges, so it gets no side offsets.
        if (spanSize < spanCount) {
            val columnIndex = getColumnIndex(layoutManager, position)
            if (columnIndex > 0) {
                outRect.left = horizontalSpace / 2
            }
            // Two neighbours each add half, which gives one full gap between them. For example,
            // with spanCount 3, a one-span item in column 1 gets both halves.
            if (columnIndex + spanSize < spanCount) {
                outRect.right = horizontalSpace / 2
            }
        }

        // 上边距
        // The row comes from the layout manager, so an item that does not fit beside the ones
        // before it and starts the second row also gets the gap.
        val rowIndex = layoutManager.spanSizeLookup.getSpanGroupIndex(position, spanCount)
        if (rowIndex > 0) outRect.top = verticalSpace

        // 设置底部间距
        if (isLastRow(position, layoutManager, itemCount)) {
            outRect.bottom = bottomRowSpace
        }
    }

}
