/*
 * Persists the user's tab order in MMKV as one comma-joined string of resource names and rebuilds
 * TabOrderItem objects from it. loadTabs reads that string or falls back to the built-in order,
 * then resolves each name to a string resource in the current language; saveTabOrder writes the
 * names back in list order.
 */
package com.alravik.flowmark.ui.summary

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * Tab顺序存储仓库
 */
object TabOrderRepository {
    private const val KEY_TAB_ORDER = "tab_order_v2"
    private val mmkv: MMKV = MMKV.defaultMMKV()
    // 默认的Tab顺序
    private val defaultTabKeys = listOf(
        "time_day_tab",
        "time_week",
        "time_month",
        "time_year",
        "create_timer_title_tab"
    )

    /**
     * 从MMKV加载保存好的Tab顺序
     */
    fun loadTabs(context: Context): List<TabOrderItem> {
        // 1. 尝试从MMKV读取顺序, 存储格式是 "resourceName,resourceName"
        val savedOrder = mmkv.getString(KEY_TAB_ORDER, null)

        // A null and an empty stored string both mean nothing was saved, so the defaults are used;
        // a stored "time_week,time_day_tab" yields exactly those two tabs in that order.
        val finalOrderKeys = if (savedOrder.isNullOrEmpty()) {
            // 从未保存过，使用默认顺序
            defaultTabKeys
        } else {
            // 使用保存的顺序
            savedOrder.split(",")
        }

        // 2. 根据最终的顺序（无论是默认的还是保存的），获取当前语言下的字符串并创建对象列表
        val result = mutableListOf<TabOrderItem>()
        for (key in finalOrderKeys) {
            // 通过 resourceName 获取字符串资源的 ID
            val stringResId = context.resources.getIdentifier(key, "string", context.packageName)
            // getIdentifier returns 0 for a name with no matching string resource, and such keys
            // are skipped rather than producing an item.
            if (stringResId != 0) {
                // 获取当前系统语言下的字符串
                val name = context.getString(stringResId)
                result.add(TabOrderItem(key, stringResId, name))
            }
        }
        return result
    }

    /**
     * 保存用户拖拽后的顺序到MMKV
     */
    fun saveTabOrder(reorderedList: List<TabOrderItem>) {
        // 将对象列表中的 resourceName 提取出来，用逗号拼接成字符串
        val orderString = reorderedList.joinToString(",") { it.resourceName }
        // 使用 MMKV 存储
        mmkv.putString(KEY_TAB_ORDER, orderString)
    }
}
