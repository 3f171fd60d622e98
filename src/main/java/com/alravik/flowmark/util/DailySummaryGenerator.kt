package com.alravik.flowmark.util

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import com.alravik.flowmark.R
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import java.util.Locale

object DailySummaryGenerator {

    /**
     * Escapes the value's text before wrapping it in tags, so a habit name containing < or & shows
     * as text; the color is inserted unescaped.
     */
    private fun boldColored(any: Any, color: String): String {
        return "<b><font color='$color'>${TextUtils.htmlEncode(any.toString())}</font></b>"
    }

    private fun toSpanned(text: String): Spanned {
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
    }

    fun generateSummary(
        context: Context, dailyCheckIns: List<CheckInItemBean>, habitList: List<HabitBean>,
        startDatetime: Long?
    ): Spanned {
        // With duplicate habitIds the last habit in the list wins; check-ins whose habit is absent
        // are left out of the named sections below.
        val habitMap = habitList.associateBy { it.habitId }

        // 1. 过滤完全无效的待办打卡（待办未完成 且 endTime 为空）
        val validItems = dailyCheckIns.filterNot { it.isTodo && it.endTime == null }
        if (validItems.isEmpty()) {
            return toSpanned(context.getString(R.string.summary_no_data))
        }

        val totalCount = validItems.size
        val todoCount = validItems.count { it.isTodo }


        // 3. 统计习惯打卡次数
        val mostFrequentHabitEntry = validItems.filterNot { it.isTodo }
            .groupingBy { it.habitId }
            .eachCount()
            .filter { (_, count) -> count > 1 }
            .maxByOrNull { (_, count) -> count }

        // Only habits checked in more than once qualify, so counts {A:3, B:1} give A with 3, while
        // a day where every habit appears once gets no such clause; a missing habit or blank name
        // also skips it.
        val mostFrequentHabitName = mostFrequentHabitEntry?.let { habitMap[it.key]?.habitName }
        val mostFrequentHabitCount = mostFrequentHabitEntry?.value

        // 4. 总时长（按自然日截断）
        val totalDuration = validItems
            .filter { durationWithinDay(it, startDatetime) > 0 }
            .sumOf { durationWithinDay(it, startDatetime) }


        // 统计各习惯的时长
        val habitDurationBreakdown =
            validItems.filter { durationWithinDay(it, startDatetime) > 0 }
                .groupBy { it.habitId }
                .mapNotNull { (habitId, items) ->
                    val habit = habitMap[habitId] ?: return@mapNotNull null

                    val name = habit.habitName ?: return@mapNotNull null // 空安全
                    val duration = items.sumOf { durationWithinDay(it, startDatetime) }
                    if (duration > 0) {
                        name to duration
                    } else null
                }


        // 数值统计概览
        // 7. 按习惯分组 + 按 isAvgValue 策略聚合
        val numericSummary = validItems
            .filterNot { it.isTodo }
            .filter { it.checkValue != null }
            .groupBy { it.habitId }
            .mapNotNull { (habitId, items) ->
                val habit = habitMap[habitId] ?: return@mapNotNull null
                // Average-style habits show the latest positive value in list order, not a mean;
                // with no positive value the result is null and the habit is dropped.
                val valueToDisplay = if (habit.isAvgValue) {
                    items.lastOrNull { it.checkValue!! > 0f }?.checkValue // 平均值习惯 -> 取最后
                } else {
                    // sumOf has no Float overload, so values are summed as Double and narrowed
                    // back.
                    items.sumOf { it.checkValue!!.toDouble() }.toFloat()  // 累加值习惯 -> 累加
                }

                // ✅ 只展示有值的，空值或 0 值不展示
                if (valueToDisplay != null && valueToDisplay != 0f) {
                    Triple(habit.habitName, valueToDisplay, habit.checkUnit ?: "")
                } else null
            }


        // 5. 附件统计
        val totalImages = validItems.sumOf { it.imgs?.size ?: 0 }

        // 6. 拼接总结文本
        val summary = buildString {
            // A fixed highlight color is used when the default color is light at the 0.5
            // threshold; otherwise the theme color is used.
            val color = if (ColorTools.isLight(ColorTools.getDefaultColor(), 0.5)) {
                "#795548"
            } else {
                MMKVConstants.themeColor
            }

            append(
                context.getString(
                    R.string.summary_intro_simple,
                    boldColored(totalCount, color)
                )
            )

            // 📅 总结当日习惯数最多的习惯，例如：喝水水XXX，并成功打了xx次卡
            if (mostFrequentHabitName.isNullOrBlank() || mostFrequentHabitCount == null) {
            } else {
                append(
                    context.getString(
                        R.string.summary_most_frequent_count,
                        boldColored(mostFrequentHabitName, color),
                        boldColored(mostFrequentHabitCount, color)
                    )
                )
            }
            // Closes the intro sentence; every section below ends with the same full stop and
            // breaks, which the trimming after the builder depends on.
            append("。")
            append("<br><br>")

            if (todoCount > 0) {
                append("✅ ")
                append(
                    context.getString(
                        R.string.summary_todos_done,
                        boldColored(todoCount, color)
                    )
                )
                append("。")
                append("<br><br>")
            }

            if (totalDuration > 0) {
                append("⏱️ ")

                append(
                    context.getString(
                        R.string.summary_total_duration,
                        boldColored(DateUtils.formatDuration(totalDuration), color)
                    )
                )
                // Breakdown entries follow the order in which each habit first appears, since
                // groupBy keeps encounter order.
                if (habitDurationBreakdown.isNotEmpty()) {
                    val breakdownText = habitDurationBreakdown.joinToString("，") { (name, duration) ->
                        context.getString(
                            R.string.summary_duration_item,
                            boldColored(name, color),
                            boldColored(DateUtils.formatDuration(duration), color)
                        )
                    }
                    append(
                        context.getString(
                            R.string.summary_duration_breakdown,
                            breakdownText
                        )
                    )
                }
                append("。")
                append("<br><br>")
            }

            if (numericSummary.isNotEmpty()) {
                // Uses the default locale for the decimal separator; 3.0 prints as 3 and 1.5 as
                // 1.5.
                val itemsText = numericSummary.joinToString("；") { (name, value, unit) ->
                    val valStr = String.format(
                        Locale.getDefault(),
                        if (value % 1 == 0f) "%.0f" else "%.1f",  // 整数就不保留小数
                        value
                    )
                    context.getString(
                        R.string.summary_numeric_item,
                        boldColored(name, color),
                        boldColored(valStr, color),
                        unit
                    )
                }
                append("📊 ")
                append(itemsText)
                append("。")
                append("<br><br>")
            }

            if (totalImages > 0) {
                append("📷 ")
                append(
                    context.getString(
                        R.string.summary_media_analysis,
                        boldColored(totalImages, color)
                    )
                )
                append("。")
                append("<br><br>")
            }
        }

        var cleanedSummary = summary

// Step 1: 去掉最后的换行
        if (cleanedSummary.endsWith("<br><br>")) {
            // Leaves the text ending on the last section's full stop rather than on blank lines.
            cleanedSummary = cleanedSummary.removeSuffix("<br><br>")
        }

// Step 2: 去掉句号后面的换行标签
        val specialEnding = "。<br><br>"
        if (cleanedSummary.endsWith(specialEnding)) {
            cleanedSummary = cleanedSummary.removeSuffix("<br><br>")
        }

        return toSpanned(cleanedSummary)

    }


    fun filterItemsFromTime(
        checkInList: List<CheckInItemBean>,
        targetTime: Long
    ): List<CheckInItemBean> {
        val result = mutableListOf<CheckInItemBean>()

        for (item in checkInList) {
            val effectiveTime = effectiveTimestamp(item)
            val endTime = item.endTime

            // ✅ 正常判断：是否在目标时间之后
            if (effectiveTime >= targetTime) {
                result.add(item)
                continue
            }

            // ✅ 判断是否跨天（仅限 habit 类型）
            if (endTime != null && endTime > effectiveTime) {
                val crossesDay = !DateUtils.isSameDay(effectiveTime, endTime)
                if (!item.isTodo && crossesDay) {
                    // 开始时间在目标时间之前、结束时间在目标时间之后，则加入其副本
                    if (effectiveTime < targetTime && endTime > targetTime) {
                        // The copy keeps its full start and end times; trimming to a day happens
                        // in durationWithinDay when a day start is given.
                        val clippedItem = item.copy()
                        result.add(clippedItem)
                    }
                }
            }
        }

        return result
    }

    fun effectiveTimestamp(item: CheckInItemBean): Long {
        return if (item.isTodo) {
            // 待办未完成：isTodo=true 且 checkTimeStamp=0
            if (item.checkTimeStamp == 0L) {
                item.endTime ?: 0L     // 取截止时间
            } else {
                item.checkTimeStamp     // 取完成时间
            }
        } else {
            // 习惯：始终取带有 HH:mm 的完整时间戳
            item.startTime ?: item.checkTimeStamp
        }
    }


    private fun durationWithinDay(item: CheckInItemBean, dayStart: Long?): Long {
        if (item.isTodo) return 0L
        val end = item.endTime ?: return 0L

        val start = item.startTime ?: item.checkTimeStamp
        if (end <= start) return 0L

        // 无 dayStart → 直接使用原 duration
        if (dayStart == null || dayStart <= 0) return item.duration ?: 0L

        val dayEnd = dayStart + 24 * 60 * 60 * 1000L

        val startInDay = maxOf(start, dayStart)
        val endInDay   = minOf(end, dayEnd)

        // An item wholly outside the day gives a negative difference, clamped to 0.
        return maxOf(0L, endInDay - startInDay)
    }



}
