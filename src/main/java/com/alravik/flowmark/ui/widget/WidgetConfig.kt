/*
 * Describes one widget kind: its type key, provider class, span, a mutable item count, layout and
 * list flag.
 */
package com.alravik.flowmark.ui.widget

data class WidgetConfig(
    //type用于确定小组件类型，例如是否是统计主题widget
    val type: String,
    val providerClass: Class<*>,
    val spanCount: Int,
    var count: Int,
    val layoutId: Int,
    val isListWidget: Boolean = false,
)
