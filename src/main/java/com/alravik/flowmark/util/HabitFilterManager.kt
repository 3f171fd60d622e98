package com.alravik.flowmark.util

import com.alravik.flowmark.App
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.HabitFilterItem
import com.alravik.flowmark.ui.HomeViewModel

/**
 * 习惯筛选管理器
 * 单例，全应用共享同一份筛选状态
 */
object HabitFilterManager {
    /**
     * 获取当前筛选的习惯ID集合
     * @param homeViewModel HomeViewModel实例，用于获取内存中的筛选状态
     * @return Set<Long>，null 表示全选（显示全部）
     */
    fun getSelectedHabitIds(homeViewModel: HomeViewModel?): Set<Long>? {
        // The stored all-selected flag takes priority over whatever the view model holds.
        if (isShowAll()) {
            return null
        }
        // 从HomeViewModel获取内存中的筛选状态
        val homeFilters = homeViewModel?.habitFilter?.value
        // For example, items [1 selected, 2 not, 3 selected] give {1, 3}, and an all-selected list
        // gives null. A null or empty list falls through to storage.
        if (homeFilters != null && homeFilters.isNotEmpty()) {
            val hasUnselected = homeFilters.any { !it.isSelected }
            if (!hasUnselected) {
                return null // 全选，直接计算所有习惯
            }
            // 有部分选择，只统计选中的习惯
            return homeFilters.filter { it.isSelected }.map { it.habitId }.toSet()
        }
        // 如果HomeViewModel中没有数据，从持久化存储读取
        return loadSelectedHabitIds()
    }

    /**
     * 从持久化存储读取选中的习惯ID
     */
    fun loadSelectedHabitIds(): Set<Long> {
        val idsStr = MMKVConstants.habitFilterSavedHabitIds
        if (idsStr.isNullOrBlank()) return emptySet()
        // Blanks and non-numbers are dropped, so "1, 2,x,,3" gives {1, 2, 3}. An empty set with
        // the all flag off means no habit is selected, which differs from null.
        return idsStr.split(",").mapNotNull { it.trim().toLongOrNull() }.toSet()
    }

    /**
     * 是否展示所有，全选
     */
    fun isShowAll(): Boolean {
        return MMKVConstants.habitFilterIsAllSelected
    }

    /**
     * 用于判断 ItemGroup 内的习惯是否被选中
     * 返回 true 表示该习惯应该被统计和显示
     */
    fun isHabitSelected(habitId: Long): Boolean {
        // 如果显示全部，则所有习惯都选中
        if (isShowAll()) {
            return true
        }
        // 检查该习惯ID是否在保存的集合中
        return loadSelectedHabitIds().contains(habitId)
    }

    /**
     * Todo/Done 是否是选中状态
     */
    fun isArchivedHidden(): Boolean {
        return MMKVConstants.habitFilterIsTodoSelected
    }

    /**
     * 加载筛选数据并更新HomeViewModel中的habitFilter
     * @param allHabits 所有习惯列表
     * @param homeViewModel HomeViewModel实例
     */
    fun refreshFilter(
        allHabits: List<HabitBean>,
        homeViewModel: HomeViewModel
    ) {
        val isAllSelected = isShowAll()
        if (isAllSelected) {
            // 全选状态，所有筛选项都选中
            val filterItems = allHabits.map { habit ->
                HabitFilterItem(habit.habitId, habit.habitName, true)
            }
            homeViewModel.habitFilter.value = filterItems
            return
        }
        // 不是全选状态，加载保存的选中习惯ID
        val savedIds = loadSelectedHabitIds()
        // For example, saved {5} with habits {1, 2} leaves no valid ids, so the filter resets to
        // all. Saved ids that are empty with the flag off instead give every item unselected.
        val validSavedIds = savedIds.intersect(allHabits.map { it.habitId }.toSet())
        if (savedIds.isNotEmpty() && validSavedIds.isEmpty()) {
            // 保存的习惯都不存在了，切换到全选状态
            MMKVConstants.habitFilterIsAllSelected = true
            MMKVConstants.habitFilterSavedHabitIds = ""
            val filterItems = allHabits.map { habit ->
                HabitFilterItem(habit.habitId, habit.habitName, true)
            }
            homeViewModel.habitFilter.value = filterItems
        } else {
            // 根据保存的选中ID创建筛选项
            val filterItems = allHabits.map { habit ->
                HabitFilterItem(
                    habitId = habit.habitId,
                    habitName = habit.habitName,
                    isSelected = savedIds.contains(habit.habitId)
                )
            }
            homeViewModel.habitFilter.value = filterItems
        }
    }

    /**
     * 保存筛选数据
     * @param selectedHabitIds 用户选中的习惯ID列表（多选结果）
     * @param isTodoSelected 是否选中了todo（归档）
     * @param isAllSelected 是否选中了所有
     * @param allHabits 所有习惯列表（用于判断是否应该保存为全选状态）
     * @param homeViewModel HomeViewModel实例（用于更新habitFilter刷新图表）
     */
    fun saveFilter(
        selectedHabitIds: List<Long>,
        isTodoSelected: Boolean,
        isAllSelected: Boolean,
        allHabits: List<HabitBean>,
        homeViewModel: HomeViewModel
    ) {
        MMKVConstants.habitFilterIsTodoSelected = isTodoSelected
        var finalIsAllSelected = isAllSelected
        // 如果选中的习惯ID列表包含所有非归档习惯，也应该保存为全选状态
        if (!finalIsAllSelected && allHabits.isNotEmpty()) {
            // Only non-archived habits decide full selection, so archived ones may be left out and
            // still count as all. If every habit is archived, the set is empty and the caller's
            // flag stands.
            val allHabitIds = allHabits.filter { !it.archive }.map { it.habitId }.toSet()
            if (allHabitIds.isNotEmpty()) {
                val allSelected = allHabitIds.all { it in selectedHabitIds }
                if (allSelected) {
                    finalIsAllSelected = true
                }
            }
        }
        MMKVConstants.habitFilterIsAllSelected = finalIsAllSelected
        // In the all-selected state the id string is cleared, since the flag alone then defines
        // the filter.
        val savedIds = if (finalIsAllSelected) "" else selectedHabitIds.joinToString(",")
        MMKVConstants.habitFilterSavedHabitIds = savedIds

        // 更新HomeViewModel中的habitFilter（用于刷新图表）
        val selectedSet = if (finalIsAllSelected) null else selectedHabitIds.toSet()
        val filterItems = allHabits.map { habit ->
            HabitFilterItem(
                habit.habitId,
                habit.habitName,
                finalIsAllSelected || (selectedSet?.contains(habit.habitId) == true)
            )
        }
        homeViewModel.habitFilter.value = filterItems

        // 通知所有小部件刷新数据
        com.alravik.flowmark.App.appContext().updateAllWidgets()
    }
}
