package com.alravik.flowmark.ui.summary

import com.alravik.flowmark.model.HabitBean

/**
 * Orders habits by their sort field, largest first, because b is compared with a.
 */
class SortOrderComparator() : Comparator<HabitBean> {
    override fun compare(a: HabitBean, b: HabitBean): Int {
        // 降序排列：用 b / a 交换位置

        return b.sort.compareTo(a.sort)
    }
}
