package com.alravik.flowmark.util

import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.view.DayTimelineView

object TimelineCalculator {

    fun getTotalDurationMillis(list: List<CheckInItemBean>?): Long =
        list.orEmpty().sumOf { it.duration ?: 0L }

    /** Sums the part of each record's startTime..endTime that lies inside start..end. */
    fun getTotalDurationMillis(list: List<CheckInItemBean>?, start: Long, end: Long): Long =
        list.orEmpty().sumOf { item ->
            val s = item.startTime ?: return@sumOf 0L
            val e = item.endTime ?: return@sumOf 0L
            (minOf(e, end) - maxOf(s, start)).coerceAtLeast(0L)
        }

    fun getTotalCheckValue(list: List<CheckInItemBean>?): Float =
        list.orEmpty().sumOf { item -> item.checkValue?.takeIf { !it.isNaN() }?.toDouble() ?: 0.0 }.toFloat()

    /** One row per day index: every timed record of the habits' checkInDayData on that day as a timeline block. */
    fun groupSegmentsByDay(habits: List<HabitBean>, days: List<Int>): List<DayTimeBlocks> = days.map { day ->
        val blocks = habits.flatMap { habit ->
            habit.checkInDayData.orEmpty().filter { it.dayIndex == day }
                .flatMap { it.checkInListOneDay.orEmpty() }
                .mapNotNull { item ->
                    val end = item.endTime ?: return@mapNotNull null
                    val start = maxOf(item.startTime ?: return@mapNotNull null, DateUtils.getDayStart(end))
                    if (end <= start) return@mapNotNull null
                    DayTimelineView.TimeBlock(
                        habit.habitName, habit.habitColor, start, end,
                        "${DateUtils.formatHourMinute(start)} - ${DateUtils.formatHourMinute(end)}",
                        DateUtils.formatDuration(end - start)
                    )
                }
        }.sortedBy { it.startTime }
        DayTimeBlocks(day, blocks)
    }

    /** The whole hour of the earliest block start, 0 when there are no blocks. */
    fun getMinStartOffset(blocks: List<Any>): Float =
        blocks.filterIsInstance<DayTimelineView.TimeBlock>().minOfOrNull { it.startHour.toInt() }?.toFloat() ?: 0f
}
