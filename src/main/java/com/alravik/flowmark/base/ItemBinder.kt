/*
 * Base for binding one view type's items to views: subclasses implement bindView, while this class
 * holds the item list, per-item click and long-click callbacks, and a hook fired when the list is
 * replaced. setupView attaches whichever callbacks are set at that moment and then calls bindView,
 * so callbacks must be registered before views are bound.
 */
package com.alravik.flowmark.base

import android.view.View

abstract class ItemBinder(
    val viewType: Int,
    _items: List<Any?>?,
) {

    var dataChangedListener: (() -> Unit)? = null

    /**
     * Assigning null stores an empty list, and the getter also maps null to empty, so readers
     * never see null. The constructor value goes straight to the field, so dataChangedListener
     * does not fire for it.
     */
    var items: List<Any?>? = _items
        set(value) {
            field = value ?: emptyList()
            dataChangedListener?.invoke()
        }
        get() = field ?: emptyList()

    var clickListener: ((item: Any?, position: Int) -> Unit)? = null

    var longClickListener: ((item: Any?, position: Int, anchor: View) -> Boolean)? = null

    val itemCount: Int
        get() = items?.size ?: 0


    fun setupView(view: View, item: Any?, position: Int) {
        clickListener?.let {
            view.setOnClickListener { v ->
                invokeOnClick(
                    it,
                    item,
                    position,
                    v
                )
            }
        }
        longClickListener?.let {
            // The callback's Boolean result goes back to the view, so returning true consumes the
            // long press; the bound view itself is passed as anchor.
            view.setOnLongClickListener { v ->
                invokeOnLongClick(
                    it,
                    item,
                    position,
                    view,
                    v
                )
            }
        }
        bindView(view, item, position)
    }

    protected abstract fun bindView(view: View, item: Any?, position: Int)

    // 设置数据源更改监听
    fun setOnDataChangedListener(listener: () -> Unit) {
        dataChangedListener = listener
    }

    fun setOnItemClickListener(listener: (item: Any?, position: Int) -> Unit) {
        clickListener = listener
    }

    fun setOnItemLongClickListener(listener: (item: Any?, position: Int, anchor: View) -> Boolean) {
        longClickListener = listener
    }

    private fun invokeOnClick(
        listener: (item: Any?, position: Int) -> Unit,
        item: Any?,
        position: Int,
        view: View,
    ) {
        listener(item, position)
    }

    private fun invokeOnLongClick(
        listener: (item: Any?, position: Int, anchor: View) -> Boolean,
        item: Any?,
        position: Int,
        anchor: View,
        view: View,
    ): Boolean {
        return listener(item, position, anchor)
    }

}
