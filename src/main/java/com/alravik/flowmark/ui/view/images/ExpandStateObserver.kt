package com.alravik.flowmark.ui.view.images

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * 展开状态可观察属性，当 [ItemsExpandableAdapter.isExpanded] 发生变化时自动触发动画与 UI 同步。
 *
 * 该属性委托将展开/折叠的状态管理与动画触发逻辑内聚在一处，
 * 适配器通过委托属性读写当前状态，无需手写 setter。
 *
 * @param initialValue 初始展开状态。
 * @param adapter 持有此属性的 [ItemsExpandableAdapter] 实例，用于访问数据和发送动画通知。
 */
internal class ExpandStateObserver(
    initialValue: Boolean,
    private val adapter: ItemsExpandableAdapter
) : ObservableProperty<Boolean>(initialValue) {

    /**
     * 值变更后回调，根据新值执行对应动画。
     * 不比较 [oldValue] 与 [newValue]，每次赋值都会发出通知。
     *
     * @param property 被修改的 KProperty（本函数中未使用）。
     * @param oldValue 变更前的展开状态。
     * @param newValue 变更后的展开状态。 true=展开, false=收起。
     */
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        val itemCount = adapter.itemsGroup.checkList.size
        if (newValue) {
            // Notifying a zero-length range is skipped; the header is still refreshed so its icon
            // and shape follow the new state.
            if (itemCount > 0) {
                // Row positions start at 1 because position 0 is the header; by this point
                // getItemCount already reflects the new value.
                adapter.notifyItemRangeInserted(1, itemCount)
            }
            adapter.notifyItemChanged(0, ItemsExpandableAdapter.PAYLOAD_EXPAND_TOGGLE)
        } else {
            if (itemCount > 0) {
                // The removed count is read from checkList at collapse time, so the list must not
                // change size while expanded or this range will not match the rows on screen.
                adapter.notifyItemRangeRemoved(1, itemCount)
            }
            adapter.notifyItemChanged(0, ItemsExpandableAdapter.PAYLOAD_EXPAND_TOGGLE)
        }
    }
}
