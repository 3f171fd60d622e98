/*
 * Builds per-day summary data for showing a habit's check-ins in a calendar grid, generates
 * check-in records across a date range, and refreshes home screen widgets. buildStepValueMap first
 * reduces each day's records to one number according to a value type. From those numbers it then
 * derives a color step, a display text and a trend flag for each day, reading its display options
 * from per-habit settings in MMKVConstants. createCheckInItems and the widget functions stand
 * alone; updateAllWidgets also stores the refresh date when it broadcasts.
 */
package com.alravik.flowmark.util

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.alravik.flowmark.R
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.StepValueData
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.ui.widget.WidgetRegistry

fun buildStepValueMap(
    checkInDayMap: Map<Int, List<CheckInItemBean>>,
    habit: HabitBean,
    isMonthMode: Boolean
): Map<Int, StepValueData>? {
    // Outside month mode only habits with showType modeA, modeC or modeG get a map; null tells the
    // caller there is nothing to build.
    if (!isMonthMode && habit.showType != AppConfig.modeA && habit.showType != AppConfig.modeC && habit.showType != AppConfig.modeG) {
        return null
    }

    val summarizeType = MMKVConstants.getUserInt(habit.habitId, "KEY_HABIT_MONTH_SHOW_VALUE", 0)
    // A stored setting of 1, 2 or 3 is used as the value type directly (1 count, 2 duration, 3
    // check value). Any other setting derives it: a timer habit gives 2, a habit with a unit gives
    // 3, and otherwise 1. Settings 4 and 5 only change the display text further down.
    val computedValueType = if (summarizeType in listOf(1, 2, 3)) {
        summarizeType
    } else if (habit.timerEnabled) {
        2
    } else if (!habit.checkUnit.isNullOrEmpty()) {
        3
    } else {
        1
    }

    val monthDataMapValue = checkInDayMap.mapValues { (_, list) ->
        list.sumOf { record ->
            when (computedValueType) {
                1 -> 1.0
                2 -> record.duration?.toDouble() ?: 0.0
                3 -> {
                    val value = record.checkValue?.toDouble() ?: 0.0
                    if (habit.isAvgValue) {
                        // With averaged values a day does not sum its records: only the last
                        // record whose checkValue is above zero counts, so the day's value is that
                        // single entry.
                        val lastRecord = list.lastOrNull { it.checkValue ?: 0f > 0 }
                        if (record == lastRecord) value else 0.0
                    } else {
                        value
                    }
                }

                else -> 0.0
            }
        }.toFloat()
    }

    // Days with a zero total are left out of min and max, so empty days don't widen the range; if
    // no day has a value, both fall back to 0.
    val monthDataMax = monthDataMapValue.values.filterNot { it == 0f }.maxOrNull() ?: 0f
    val monthDataMin = monthDataMapValue.values.filterNot { it == 0f }.minOrNull() ?: 0f
    val diff = monthDataMax - monthDataMin

    val valueDiffShowMap = mutableMapOf<Int, Int>()
    val showTagType = if (summarizeType == 4) {
        MMKVConstants.getUserInt(habit.habitId, "KEY_HABIT_MONTH_TAG_CONTENT", -1)
    } else {
        -1
    }

    // 是否显示变化
    val showValueDiff =
        summarizeType == 3 || (summarizeType <= 0 && computedValueType == 3) || (summarizeType == 4 && showTagType == 13)
    val tagDiffEnabled = MMKVConstants.getUserBoolean(habit.habitId, "KEY_HABIT_VALUE_TREND", true)

    // Trend flags compare each non-zero day with the previous non-zero day in day order, skipping
    // empty days. Example: day 3 = 5, day 7 = 5 and day 9 = 8 give day 7 → 0 and day 9 → 1. Day 3
    // has no earlier value, so it gets no entry, which reads as 0 below.
    if (isMonthMode && habit.isAvgValue && tagDiffEnabled && showValueDiff) {
        var previousValue: Float? = null
        monthDataMapValue.keys.sorted().forEach { day ->
            val headerValue = monthDataMapValue[day] ?: 0f
            if (headerValue == 0f) {
                return@forEach
            }
            previousValue?.let { prev ->
                valueDiffShowMap[day] = when {
                    headerValue > prev -> 1
                    headerValue < prev -> -1
                    else -> 0
                }
            }
            previousValue = headerValue
        }
    }

    val monthItemCount = AppConfig.columnCount
    val stepValueMap = mutableMapOf<Int, StepValueData>()

    monthDataMapValue.forEach { (day, value) ->
        val step = if (value == 0f) {
            1 // 无值，没升级
        } else if (diff <= 0) {
            monthItemCount // 最大
        } else {
            (((value - monthDataMin) / diff * (monthItemCount - 1)).toInt() + 1).coerceIn(1, monthItemCount)
        }

        val showValue = when (computedValueType) {
            1 -> "${UIString.formatFloat(value)}${R.string.create_goal_type_times.getAppString()}"
            2 -> {
                DateUtils.formatDuration(value.toLong(), true, false)
            }

            3 -> {
                if (value == 0f) {
                    " "
                } else {
                    if (UIString.isMinuteUnit(habit.checkUnit)) {
                        // 小时分钟显示
                        val milliseconds = value * 60 * 1000
                        DateUtils.formatDuration(milliseconds.toLong(), false, false)
                    } else {
                        "${UIString.formatFloat(value)}${habit.checkUnit ?: ""}"
                    }
                }
            }

            else -> " "
        }
        val valueShow = when (summarizeType) {
            // Shows the hour and minute of the day's latest check; a missing record or a
            // non-positive timestamp gives a single space.
            5 -> {
                // 显示上次打卡时间
                val checkLast = checkInDayMap[day]?.maxByOrNull { it.checkTimeStamp }
                checkLast?.let {
                    if (it.checkTimeStamp > 0) {
                        DateUtils.formatHourMinute(it.checkTimeStamp)
                    } else {
                        " "
                    }
                } ?: " "
            }

            4 -> {
                val checkList = checkInDayMap[day] ?: emptyList<CheckInItemBean>()
                // With no tag option (-1) or option 12, the text is the record count, or the plain
                // value on an empty day. Option 13 fails the takeIf below and so also falls back
                // to the plain value.
                if (showTagType != -1 && showTagType != 12) {
                    val thisCheckTag = checkList.takeIf {
                        showTagType != 13 && it.isNotEmpty()
                    }?.map { items ->
                        val tempItem = items.copy()
                        tempItem.selectTag = TagBean.getSelectTagsByHabit(tempItem.selectTag, habit.habitTag)
                        val display = TagBean.geDisplayValue(habit, tempItem, showTagType, true)
                        // Line breaks become spaces and any label before an ASCII or full-width
                        // colon is dropped. Blank results are removed, duplicates are merged and
                        // the rest is joined with commas, falling back to the plain value when
                        // nothing remains.
                        val displayTag = display?.replace("\r\n", " ")?.replace("\n", " ")?.substringAfter(":")?.substringAfter("：")?.trim()
                        displayTag
                    }?.filterNotNull()?.filterNot { it.isBlank() }?.takeIf { it.isNotEmpty() }?.distinct()?.joinToString(",")
                    thisCheckTag ?: showValue
                } else {
                    if (checkList.isNotEmpty()) {
                        "${checkList.size}${R.string.create_goal_type_times.getAppString()}"
                    } else {
                        showValue
                    }
                }
            }

            else -> {
                showValue
            }
        }

        // A positive setting, including 4 and 5, is reported as the type; otherwise the derived
        // value type is reported.
        val showValueType = summarizeType.takeIf { it > 0 } ?: computedValueType
        val valueDiff = valueDiffShowMap[day] ?: 0
        stepValueMap[day] = StepValueData(showValueType, step, value, valueShow, valueDiff)
    }

    return stepValueMap
}

fun createCheckInItems(
    habit: HabitBean,
    value: Float?,
    valueTag: String?,
    selectTags: List<TagBean>?,
    checkTimeStamp: Long?,
    endTimeStamp: Long?
): MutableList<CheckInItemBean> {
    val checkInItems: MutableList<CheckInItemBean> = mutableListOf()
    // Both timestamps must be non-null and non-zero; otherwise the list stays empty.
    if ((checkTimeStamp != 0L && checkTimeStamp != null) && (endTimeStamp != 0L && endTimeStamp != null)) {
        // 开始安排
        val checkStartDay = DateUtils.getDate(checkTimeStamp)
        val checkEndDay = DateUtils.getDate(endTimeStamp)
        var checkToday = checkStartDay // 从开始开始

        var nextCheckTimeStamp: Long = checkTimeStamp
        // Produces one record per calendar day from the start date to the end date inclusive. A
        // same-day range gives one record, and an end before the start gives none.
        while (!checkToday.isAfter(checkEndDay)) {
            checkInItems.add(
                CheckInItemBean(
                    habitId = habit.habitId,
                    checkTimeStamp = nextCheckTimeStamp,
                    checkNote = valueTag,
                    checkValue = value,
                    selectTag = selectTags,
                    checkDayOfMonth = DateUtils.toDayTransfer(nextCheckTimeStamp),
                )
            )
            // 下一天
            checkToday = checkToday.plusDays(1L)
            // Each step adds a fixed 86,400,000 ms to the previous timestamp; this Int product
            // fits before it is widened to Long.
            nextCheckTimeStamp = nextCheckTimeStamp + (24 * 60 * 60 * 1000 * 1)
        }
    }
    return checkInItems
}


// 刷新所有小部件
fun Context.updateAllWidgets() {
    val appWidgetManager = AppWidgetManager.getInstance(this)
    var refreshed = false
    // Only providers with at least one placed widget get an ACTION_APPWIDGET_UPDATE broadcast
    // carrying their ids.
    for (widgetInfo in WidgetRegistry.widgetInfos) {
        val ids = appWidgetManager.getAppWidgetIds(
            ComponentName(this, widgetInfo.providerClass)
        )
        if (ids.isNotEmpty()) {
            val intent = Intent(this, widgetInfo.providerClass)
            intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            sendBroadcast(intent)
            refreshed = true
        }
    }
    // The refresh date is stored only when at least one broadcast was sent.
    if (refreshed) {
        MMKVConstants.lastWidgetRefreshDate = DateUtils.formatDateOrDefault()
    }
}

// 判断是否有活跃的小部件
fun Context.hasActiveWidget(): Boolean {
    val appWidgetManager = AppWidgetManager.getInstance(this)
    // any stops at the first provider that has a placed widget.
    return WidgetRegistry.widgetInfos.any { widgetInfo ->
        val ids = appWidgetManager.getAppWidgetIds(
            ComponentName(this, widgetInfo.providerClass)
        )
        ids.isNotEmpty()
    }
}

fun HabitBean.isColorMaxSecondary(): Boolean {
    return this.colorMax == AppConfig.maxRecords
}

fun HabitBean.isColorMaxDefault(): Boolean {
    return this.colorMax == AppConfig.widthUnit
}
