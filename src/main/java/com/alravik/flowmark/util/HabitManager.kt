package com.alravik.flowmark.util

import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.TagBean

class HabitManager {
    companion object {
        fun List<TagBean>.groupByUnit() = groupingBy { normalizeUnit(it.unit) }

        // 未打卡的条目按结束时间参与排序
        fun sortByCheckTime(days: MutableList<CheckInItemBean>) {
            // Entries not yet checked in (timestamp 0) sort by endTime, or first if endTime is
            // null.
            days.sortBy { if (it.checkTimeStamp == 0L) it.endTime ?: 0L else it.checkTimeStamp }
        }

        /**
         * A null unit groups with the empty-string unit.
         */
        fun normalizeUnit(unit: String?): String = unit ?: ""
    }
}
