/*
 * Holds one reorderable summary tab: a fixed resource name that identifies it, its string resource
 * ID, and a mutable display name and color exposed through BaseTag's name and color. Identity
 * rests solely on resourceName, so two items stay equal even after their display text or color
 * changes.
 */
package com.alravik.flowmark.ui.summary

import com.alravik.flowmark.model.BaseTag

/**
 * Tab项数据模型
 */
class TabOrderItem(
    val resourceName: String, // 稳定的唯一标识符，例如 "time_week"
    val stringResId: Int, // 字符串资源 ID
    private var displayName: String, // 当前显示的字符串，例如 "周"
    private var tabColor: String? = null, // 颜色
): BaseTag {
    override var name: String
        get() = displayName
        set(value) { displayName = value }

    override var color: String?
        get() = tabColor
        set(value) { tabColor = value }

    /**
     * Two items with the same resourceName but different display names, resource IDs or colors
     * count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TabOrderItem) return false
        // 通过 resourceName 来判断两个对象是否相等
        return this.resourceName == other.resourceName
    }

    // 重写 hashCode，以保证相等的对象有相同的 hashCode
    override fun hashCode(): Int {
        return resourceName.hashCode()
    }

    override fun toString(): String {
        return "TabOrderItem(resourceName=$resourceName, stringResId=$stringResId, name=$displayName, color=$tabColor)"
    }

}
