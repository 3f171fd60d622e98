/*
 * Saves the sort type, builds check-in data for the habits off the main thread, sorts it, and
 * publishes it to sortedAndProcessedHabits.
 */
package com.alravik.flowmark.ui

import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.MMKVConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

 suspend fun refreshSortedHabits(viewModel: MainViewModel, sortType: Int, habits: List<HabitBean>, isMondayStart: Boolean) {
    MMKVConstants.habitSortType = sortType
    val updatedList = withContext(Dispatchers.Default) {
        // 【核心】将所有耗时操作包裹在 withContext 中
        val newDataList = viewModel.getCheckInsForHabits(habits, isMondayStart)
        // sortType 的判断同样可以移入后台线程
        when (sortType) {
            // Any type other than 1 or 3 keeps the order that getCheckInsForHabits returned.
            1 -> newDataList.sortedWith(AscendingCheckTimeComparator())
            3 -> newDataList.sortedWith(DescendingCheckTimeComparator())
            else -> newDataList
        }
    }
    // 【核心】使用 setValue() 发布结果，保证在主线程更新
    viewModel.sortedAndProcessedHabits.value = updatedList
}
