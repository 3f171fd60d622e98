/*
 * Lays out up to 42 cells (7 columns by 6 rows) from an ItemBinder. Children that already exist
 * are rebound, missing ones are inflated from the binder's viewType, and surplus ones are removed.
 * setAdapter binds once and then rebinds on every data change.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.GridLayout
import com.alravik.flowmark.base.ItemBinder
import kotlin.math.min

class MonthGridLayout<T> @JvmOverloads constructor(ctx: Context, attrs: AttributeSet) :
    GridLayout(ctx, attrs) {
    // 定义适配器

   var mAdapter: ItemBinder? = null

    fun refreshChildren() {
        mAdapter?.let { adapter ->
            val dataSize = adapter.itemCount
            val currentChildCount = childCount
            // Example: with 5 children and 8 items, children 0–4 are rebound and views 5–7 are
            // inflated. With 8 children and 5 items, 0–4 are rebound and the 3 views from index 5
            // are removed.
            for (i in 0 until min(currentChildCount, dataSize)) {
                val child = getChildAt(i)
                val item = adapter.items!![i]
                child?.let { adapter.setupView(it, item, i) }
            }
            if (dataSize > currentChildCount) {
                for (i in currentChildCount until dataSize) {
                    // 如果数据项数量大于当前视图项数量，添加新的视图项
                    val newView =
                        LayoutInflater.from(context).inflate(adapter.viewType, this, false)
                    mAdapter?.setupView(
                        newView,
                        adapter.items!![i],
                        i
                    ) // 绑定数据
                    addView(newView)
                }
            }
            if (dataSize < currentChildCount) {
                // 如果数据项数量小于当前视图项数量，移除多余的视图项
                removeViews(dataSize, currentChildCount - dataSize)
            }
        }
    }

    fun setAdapter(adapter: ItemBinder) {
        this.mAdapter = adapter
        refreshChildren()
        // The listener is set after the first refresh, so binding happens immediately and again on
        // each change the binder reports.
        mAdapter?.dataChangedListener = {
            refreshChildren()
        }
    }

    init {
        columnCount = 7 // 列数
        rowCount = 6 // 行数
    }
}
