package com.alravik.flowmark.ui.widget

import androidx.recyclerview.widget.ItemTouchHelper
import com.chad.library.adapter4.dragswipe.QuickDragAndSwipe
import com.alravik.flowmark.util.AppConfig

/**
 * This is a single top-level instance, shared by every user; all four directions are allowed so
 * items can be reordered in grids.
 */
val quickDragAndSwipe = QuickDragAndSwipe().setDragMoveFlags(
    ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
)

// 统计类组件
fun isStatisticsType(type: String): Boolean = with(AppConfig.WidgetType) {
    // The statistics and simple sets overlap, for example widget4x2WeekId and widget2x2GridId, so
    // a type can be in both.
    type == widget4x2WeekId || type == widget2x1MonthId || type == widget4x2InfoId
            || type == widget4x3MonthHabitsId || type == widget4x2WeekHabitsId || type == widget2x2TimerRatioId || type == widget2x2InfoId || type == widget2x2GridId
}

// 简单样式组件
fun isSimpleType(type: String): Boolean = with(AppConfig.WidgetType) {
    type == widget4x2WeekId || type == widget4x2InfoId || type == widget2x2InfoId || type == widget4x2WeekPhotoId || type == widget2x2GridId
}
