package com.alravik.flowmark.ui.monthhabit

import com.alravik.flowmark.data.DayInfoBean
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.ui.TimelineCheckInItem
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.withAlpha

fun buildCheckInTimeline(
    monthData: List<DayInfoBean>,
    dayFilter: Int? = null,
): List<TimelineCheckInItem> {
    // One flag orders both the days and the check-ins within each day, so the two orderings always
    // agree.
    val isAsc = MMKVConstants.timelineSort2

    return monthData
        .filter {
            if (MMKVConstants.timeLineToday2) {
                // In today-only mode, an explicit dayFilter overrides the current day; padding
                // cells are still excluded because their index never matches.
                it.dayIndex == (dayFilter ?: DateUtils.getCurrentDay())
            } else {
                it.dayIndex > 0
            }
        }
        .let {
            // Reversing assumes monthData arrives in ascending day order.
            if (isAsc) it else it.reversed()
        }
        .flatMap { dayInfo ->
            if (dayInfo is CheckInDayData) {
                dayInfo.checkInListOneDay
                    ?.let { checkList ->

                        val sortedCheckList =
                            if (isAsc) checkList.sortedBy { it.checkTime() }
                            else checkList.sortedByDescending { it.checkTime() }

                        // Set only when a check-in matches a habit, so an unmatched first record
                        // does not use up the day's first marker.
                        var isFirst = true // 每天仅第一条匹配到习惯的记录为 true

                        sortedCheckList.mapNotNull { check ->
                            dayInfo.habitListOneDay
                                ?.firstOrNull { habit ->
                                    if (check.isTodo) habit.habitName == check.todoName
                                    else habit.habitId == check.habitId
                                }
                                ?.let { habit ->
                                    TimelineCheckInItem(
                                        check,
                                        habit,
                                        dayInfo.dayIndex,
                                        habit.habitColor,
                                        habit.secondColor,
                                        withAlpha(habit.secondColor, 0.4f),
                                        isFirst.also {
                                            // The also block returns the old value, then clears
                                            // it, so only the first created item gets true.
                                            isFirst = false
                                        },
                                        habit.icon ?: AppConfig.defaultIcon,
                                        habit.checkUnit
                                    )
                                }
                        }
                    }
                    ?: emptyList()
            } else emptyList()
        }
}

fun CheckInItemBean.checkTime(): Long {
   // A zero timestamp falls back to endTime, then to 0, so such records sort before every timed
   // one in ascending order.
   return if (checkTimeStamp == 0L)  endTime ?: 0 else checkTimeStamp
}
