/*
 * Shows one child view per item of an ItemBinder inside a vertical LinearLayout, reusing existing
 * children instead of recycling through a RecyclerView. setAdapter stores the binder, builds the
 * children at once and registers refreshItems as the binder's data-change listener. refreshItems
 * brings the child count in line with the item count: it rebinds shared positions, inflates the
 * missing ones from viewType, then removes the surplus from the end.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.alravik.flowmark.base.ItemBinder

class VerticalListLayout<T>(ctx: Context, attrs: AttributeSet) : LinearLayout(ctx, attrs) {

    init {
        orientation = VERTICAL
    }

    var mAdapter: ItemBinder? = null

    fun setAdapter(adapter: ItemBinder) {
        mAdapter = adapter
        refreshItems()
        mAdapter?.apply {
            setOnDataChangedListener {
                refreshItems()
            }
        }
    }

    /**
     * Examples: with 5 children and 3 items, positions 0 to 2 are rebound and children 3 and 4 are
     * removed. With 2 children and 4 items, positions 0 and 1 are rebound and two views are
     * inflated for positions 2 and 3.
     */
    fun refreshItems() {
        mAdapter?.apply {
            val listSize = itemCount
            val childCount = childCount

            // 更新现有的 View
            val minCount = minOf(childCount, listSize)
            for (i in 0 until minCount) {
                val view = getChildAt(i)
                val item = items!![i]
                if (view != null) {
                    setupView(view, item, i) // 更新数据
                }
            }

            // 处理 List.size > 子 View 数
            if (listSize > childCount) {
                for (i in childCount until listSize) {
                    val view = LayoutInflater.from(context).inflate(
                        viewType,
                        this@VerticalListLayout,
                        false
                    )
                    addView(view)
                    mAdapter?.setupView(view, items!![i], i)
                }
            }

            // 处理 List.size < 子 View 数
            if (listSize < childCount) {
                // 删除多余的 View
                removeViews(listSize, childCount - listSize)
            }
        }
    }
}
