package com.alravik.flowmark.ui.component

/**
 * 单个样式选项的数据结构。
 *
 * @param showType 显示类型。
 * @param title 选项的主标题。
 * @param tag 标签/胶囊文本。
 * @param desc 选项的描述文本。
 */
data class StyleOption(
    val showType: Int,
    val title: String,
    val tag: String,
    val desc: String
)
