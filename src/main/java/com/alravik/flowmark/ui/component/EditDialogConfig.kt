package com.alravik.flowmark.ui.component

/**
 * Configuration for an edit dialog.
 * The default values describe a plain text input.
 */
data class EditDialogConfig(
    // 是否仅允许数字输入
    val isNumberInput: Boolean = false,

    // 初始颜色
    val initialColor: String? = null,

    // 初始文本
    val initialText: String? = null,
)
