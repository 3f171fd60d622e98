/*
 * Subclasses the color picker library's dialog builder so chained calls return this Builder type.
 * That lets setDefalutColor follow attachAlphaSlideBar in one chain, and callers can preset the
 * picker's starting color from a hex string.
 */
package com.alravik.flowmark.ui.view

import android.content.Context
import android.graphics.Color
import com.skydoves.colorpickerview.ColorPickerDialog

/**
 * 颜色选择弹窗：ColorPickerView 的对话框，可预设初始颜色。
 */
object MaterialColorPickerDialog {

    class Builder(context: Context) : ColorPickerDialog.Builder(context) {

        override fun attachAlphaSlideBar(value: Boolean): Builder {
            super.attachAlphaSlideBar(value)
            return this
        }

        /** 预设颜色（#RRGGBB 或 RRGGBB），无法解析时保持默认。 */
        fun setDefalutColor(hex: String): Builder {
            val color = runCatching { Color.parseColor(if (hex.startsWith("#")) hex else "#$hex") }.getOrNull()
            if (color != null) colorPickerView.setInitialColor(color)
            return this
        }
    }
}
