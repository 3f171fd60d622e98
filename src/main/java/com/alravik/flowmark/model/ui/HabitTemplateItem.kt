/*
 * Sealed list-row model for habit templates: a Title header with an optional resource id, or a
 * Habit row wrapping a HabitBean.
 */
package com.alravik.flowmark.model.ui

import com.alravik.flowmark.model.HabitBean

sealed class HabitTemplateItem {
    data class Title(
        val text: String,
        val resId: Int? = null
    ) : HabitTemplateItem()

    data class Habit(
        val habitBean: HabitBean,
        val custom: Boolean = false // 是否为自定义习惯
    ) : HabitTemplateItem()
}
