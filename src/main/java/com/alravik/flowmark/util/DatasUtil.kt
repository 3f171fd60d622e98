/*
 * Turns stored habit check-ins into calendar grids, chart series, tag statistics and streak
 * counts, and reads announcement JSON. Records come from the AppDatabase check-in DAO by time
 * range. When night-owl mode is on in MMKVConstants, adjustCheckInsForNightOwlMode moves
 * early-morning records to the previous day. buildDayInfoList then groups records by
 * checkDayOfMonth into CheckInDayData with colours and goal rings. The value, duration and tag
 * builders reduce those day or month lists, or raw records bucketed by year or month, into
 * label/value pairs with NaN for empty slots plus formatted totals and averages. Tag statistics
 * always pass through sortTagStats, so they follow the habit's own tag order.
 */
package com.alravik.flowmark.util

import android.graphics.Color
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.data.DayInfoBean
import com.alravik.flowmark.data.MonthInfoBean
import com.alravik.flowmark.data.YearInfoBean
import com.alravik.flowmark.data.user.Announcement
import com.alravik.flowmark.data.user.AnnouncementResponse
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.CheckValuesData
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.SubTagDetail
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.model.TagStatsData
import com.google.gson.Gson
import java.text.ParseException
import java.util.Calendar
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

/**
 * Has no fields of its own. Every helper lives in the companion object and gets shared state only
 * from MMKVConstants settings and AppDatabase.INSTANCE.
 */
abstract class DatasUtil {

    companion object {

        /**
         * 获取打卡时间对应的日历（夜猫子模式下早于设定时间的记录算前一天）
         */
        fun getCheckDayCalendar(checkTimeStamp: Long): Calendar {

            // The calendar starts at the record's exact instant in the default time zone. Only the
            // date may move back below; the time of day is kept.
            val calendar = Calendar.getInstance().apply {
                timeInMillis = checkTimeStamp
            }

            val mmkv = MMKVConstants

            if (mmkv.nightOwlMode) {
                // 夜猫子模式下，如果时间早于 nightOwlTime（包括第二天的时间），都算前一天
                // 例如：nightOwlTime = 3:00，那么 2:00 AM（第二天）算前一天，4:00 AM 算当天
                val nightOwlTime = mmkv.nightOwlTime
                // nightOwlTime is read as an HHMM integer: 300 gives hour 3 and minute 0, and 130
                // gives hour 1 and minute 30.
                val hour = nightOwlTime / 100
                val minute = nightOwlTime % 100

                // A cutoff of 00:00 turns the shift off even with the mode on, because no time of
                // day is earlier than midnight.
                if (hour > 0 || minute > 0) {
                    val checkHour = calendar.get(Calendar.HOUR_OF_DAY)
                    val checkMinute = calendar.get(Calendar.MINUTE)

                    // 如果时间早于 nightOwlTime，则算前一天
                    if (checkHour < hour || (checkHour == hour && checkMinute < minute)) {
                        // Trace with cutoff 300: a record at 02:10 has checkHour 2 < 3 and moves
                        // to the previous date, while one at 03:00 fails both tests and keeps its
                        // date. Calendar.add rolls month and year, so 02:10 on the 1st becomes the
                        // last day of the previous month.
                        calendar.add(Calendar.DAY_OF_MONTH, -1)
                    }
                }
            }
            // buildCheckValuesByYearOrMonth, buildDurationByYearOrMonth and buildTagStats read
            // YEAR and MONTH from this result. An early-morning record can therefore land in the
            // previous month's or year's bucket.
            return calendar

        }

        /**
         * Totals the tags whose type equals 0 over every record of the given days, and returns
         * them ranked from the largest total down.
         */
        fun countTagUsage(
            dayDataList: List<CheckInDayData>,
            isDuration: Boolean
        ): List<Pair<TagBean, Float>> {
            // Keyed by TagBean itself, so two occurrences merge only when their TagBean objects
            // compare equal.
            val tagCount = mutableMapOf<TagBean, Float>()

            for (day in dayDataList) {
                day.checkInListOneDay?.forEach { record ->
                    record.selectTag?.filter { it.type == 0 }?.forEach { tag ->
                        if (!isDuration) {
                            // Count mode adds exactly 1 per occurrence, so a tag on three records
                            // spread over two days totals 3.0.
                            tagCount[tag] = (tagCount[tag] ?: 0f).plus(1.00f)
                        } else {
                            // Duration mode adds the tag's value parsed as a float. A null or
                            // non-numeric value adds 0 but still creates the entry, so such a tag
                            // still shows up with total 0.
                            tagCount[tag] =
                                (tagCount[tag] ?: 0f).plus((tag.value?.toFloatOrNull() ?: 0f))
                        }
                    }
                }
            }

            // mutableMapOf keeps insertion order and sortedWith is stable, so tags with equal
            // totals stay in the order they were first met.
            return tagCount.entries
                .sortedWith(
                    compareByDescending { it.value }
                )
                .map { it.toPair() }
        }


        /**
         * Builds per-tag statistics for one period of days. NUMBER and STAR tags become per-day
         * series, STEP_STAR and OPTION become per-sub-tag totals, and SINGLE_SELECT becomes
         * per-option choice counts. The three groups are then ordered by sortTagStats.
         */
        fun buildDayTagStats(
            checkInDayData: List<CheckInDayData>,
            habit: HabitBean
        ): List<TagStatsData> {
            val result = mutableListOf<TagStatsData>()

            // 过滤掉 dayIndex = -1 的数据
            val validDays = checkInDayData.filter { it.dayIndex > 0 }
            // Only days with dayIndex above 0 supply x positions for the series. The collection
            // loop below reads every day, so values stored under an index of 0 or less enter
            // totals and averages but get no point in entries.
            val dayIndexList = validDays.map { it.dayIndex }

            // 收集所有标签数据
            val tagDataMap = mutableMapOf<TagBean, MutableMap<Int, Float>>()
            // Number of records each tag appeared on. Series tags use it only as a fallback count;
            // STEP_STAR and OPTION tags start their count from it.
            val tagCount = mutableMapOf<TagBean, Int>()
            // For STEP_STAR and OPTION tags: sub-tag name to accumulated value, where STEP_STAR
            // sums step values and OPTION adds one per selection.
            val multiSubTagMap = mutableMapOf<TagBean, MutableMap<String, Float>>()
            // Sub-tag name to the number of records on which that sub-tag contributed, reported
            // later as SubTagDetail.times.
            val multiSubTagCountMap = mutableMapOf<TagBean, MutableMap<String, Int>>()
            // For SINGLE_SELECT tags: the chosen option name, which is the tag's value string, to
            // how many records chose it.
            val singleSubTagMap = mutableMapOf<TagBean, MutableMap<String, Int>>()

            // Uses each record's selectTag exactly as it sits in the day list, with no lookup
            // against habit.habitTag, unlike buildTagStats.
            checkInDayData.forEach { day ->
                val dayIndex = day.dayIndex

                day.checkInListOneDay?.forEach { record ->

                    record.selectTag?.forEach { tag ->
                        when (tag.type) {
                            TagBean.TYPE_NUMBER -> {
                                // A NUMBER tag without a unit is skipped. The label returns from
                                // the innermost forEach, so only this tag is skipped and the
                                // record's next tag is still processed.
                                if (tag.unit.isNullOrBlank()) return@forEach
                                val value = if (tag.value?.toFloatOrNull() != null) {
                                    tag.value!!.toFloat()
                                } else {
                                    0f
                                }
                                val dataByDay = tagDataMap.getOrPut(tag) { mutableMapOf() }
                                // Several records on one day add up: values 2 and 3 on day 5 give
                                // dataByDay[5] = 5.
                                dataByDay[dayIndex] = (dataByDay[dayIndex] ?: 0f) + value

                                tagCount[tag] = (tagCount[tag] ?: 0) + 1
                            }

                            TagBean.TYPE_RATING -> {
                                val value = if (tag.value?.toFloatOrNull() != null) {
                                    tag.value!!.toFloat()
                                } else {
                                    0f
                                }
                                // STAR values are assigned, not added. When several records on a
                                // day carry the same star tag, the last one processed sets that
                                // day's value, while tagCount still counts every record.
                                tagDataMap.getOrPut(tag) { mutableMapOf() }[dayIndex] = value
                                tagCount[tag] = (tagCount[tag] ?: 0) + 1
                            }

                            TagBean.TYPE_GROUP_NUMBER -> {
                                // A STEP_STAR tag without sub-tags adds nothing and is not
                                // counted.
                                if (!tag.subTags.isNullOrEmpty()) {
                                    val stepSubMap = multiSubTagMap.getOrPut(tag) { mutableMapOf() }

                                    // 累加每个子标签的步进值
                                    tag.subTags.forEach { subTag ->
                                        val value = if (tag.type == TagBean.TYPE_GROUP_NUMBER) {
                                            subTag.value?.toFloatOrNull() ?: 0f
                                        } else {
                                            1f // OPTION的每个选择计为1次
                                        }
                                        // A sub-tag whose step value is zero or not numeric is
                                        // skipped entirely, so it adds neither to the sum nor to
                                        // its times.
                                        if (value != 0f || tag.type == TagBean.TYPE_MULTIPLE) {
                                            stepSubMap[subTag.name] =
                                                (stepSubMap[subTag.name] ?: 0f) + value

                                            // 累加次数
                                            val countSubMap = multiSubTagCountMap.getOrPut(tag) { mutableMapOf() }
                                            countSubMap[subTag.name] = (countSubMap[subTag.name] ?: 0) + 1
                                        }
                                    }
                                    // Counts the record once per tag, however many sub-tags it
                                    // carries. Later this count is replaced by the sum of sub-tag
                                    // times.
                                    tagCount[tag] = (tagCount[tag] ?: 0) + 1
                                }
                            }

                            // OPTION mirrors the step branch, but every listed sub-tag adds 1 to
                            // both its total and its times. A sub-tag chosen on four records ends
                            // with total 4.0 and times 4.
                            TagBean.TYPE_MULTIPLE -> {
                                if (!tag.subTags.isNullOrEmpty()) {
                                    val optionSubMap = multiSubTagMap.getOrPut(tag) { mutableMapOf() }

                                    tag.subTags.forEach { subTag ->
                                        val value = if (tag.type == TagBean.TYPE_GROUP_NUMBER) {
                                            subTag.value?.toFloatOrNull() ?: 0f
                                        } else {
                                            1f // OPTION的每个选择计为1次
                                        }
                                        if (value != 0f || tag.type == TagBean.TYPE_MULTIPLE) {
                                            optionSubMap[subTag.name] =
                                                (optionSubMap[subTag.name] ?: 0f) + value

                                            // 累加次数
                                            val countSubMap = multiSubTagCountMap.getOrPut(tag) { mutableMapOf() }
                                            countSubMap[subTag.name] = (countSubMap[subTag.name] ?: 0) + 1
                                        }
                                    }
                                    // An OPTION tag keeps this per-record count as its tagCount in
                                    // the result.
                                    tagCount[tag] = (tagCount[tag] ?: 0) + 1
                                }
                            }

                            TagBean.TYPE_SINGLE -> {
                                // 单选标签：value 是选中的选项名称
                                val selectedOption = tag.value
                                // A null or blank selection means nothing was chosen, and the
                                // record is ignored for this tag.
                                if (!selectedOption.isNullOrBlank()) {
                                    val singleSubMap = singleSubTagMap.getOrPut(tag) { mutableMapOf() }
                                    singleSubMap[selectedOption] = (singleSubMap[selectedOption] ?: 0) + 1
                                }
                            }
                        }
                    }
                }
            }

            // 构建原有标签统计
            tagDataMap.forEach { (tag, dataByDay) ->
                val entries = dayIndexList.map { dayIndex ->
                    // 使用 dayIndex 作为 key
                    val value = dataByDay[dayIndex] ?: Float.NaN
                    // Labels come from formatDayLabel using the size of the whole input list. With
                    // more than 21 days, even indexes get empty labels but keep their values.
                    val label = formatDayLabel(dayIndex, checkInDayData.size)
                    label to value
                }
                // Totals and averages cover only days that have a value, not every day of the
                // period. Values 4 and 6 on two days give total 10 and average 5, even in a 30-day
                // month.
                val totalValue = dataByDay.values.sum()
                val avgValue = if (dataByDay.isNotEmpty()) totalValue / dataByDay.size else 0f
                // count is the number of days with a value, not the number of records. The
                // tagCount fallback below applies only when this is zero.
                val count = dataByDay.size

                result.add(
                    TagStatsData(
                        tag = tag,
                        data = entries,
                        tagCount = if (count > 0) count else tagCount[tag] ?: 0,
                        totalValue = totalValue,
                        avgValue = avgValue
                    )
                )
            }

            // 构建步进器/多选子标签统计
            multiSubTagMap.forEach { (tag, subTagValues) ->
                if (subTagValues.isNotEmpty()) {
                    val totalValue = subTagValues.values.sum()
                    var count = tagCount[tag] ?: 0
                    val color = Color.parseColor(tag.color ?: ColorTools.toHexString(ColorTools.getDefaultColor()))
                    val sortedSubTags = subTagValues.entries.sortedByDescending { it.value }
                    val maxValue = sortedSubTags.firstOrNull()?.value

                    // Sub-tag colours come from the habit's own definition of this tag, matched by
                    // tag id and then by sub-tag name. Names not found there fall back to
                    // ColorTools.getDefaultColor().
                    val allSubTagData = habit.habitTag?.find { it.id == tag.id }?.subTags ?: emptyList()

                    val subTagDetails = sortedSubTags.map { (name, value) ->
                        val subTagColor = allSubTagData.find { it.name == name }?.color
                            ?: ColorTools.toHexString(ColorTools.getDefaultColor())
                        val subTagColorInt = Color.parseColor(subTagColor)
                        // times defaults to 1 when the count map has no entry for the name.
                        val times = multiSubTagCountMap[tag]?.get(name) ?: 1
                        SubTagDetail(
                            name = name,
                            color = subTagColorInt,
                            count = value.toFloat(),
                            times = times
                        )
                    }

                    // 步进标签的次数为各子标签次数之和
                    if (tag.type == TagBean.TYPE_GROUP_NUMBER) {
                        // Example: records with sub-tags A=2, B=0 and A=1, B=3 give A a total of 3
                        // with times 2 and B a total of 3 with times 1. count becomes 3, although
                        // the tag appeared on two records.
                        count = subTagDetails.sumOf { it.times }
                    }

                    result.add(
                        TagStatsData(
                            tag = tag,
                            data = listOf(),
                            tagCount = count,
                            totalValue = totalValue,
                            avgValue = 0f,
                            subTagCount = subTagValues.size,
                            subTagValues = subTagDetails.map { it.count },
                            subTagColors = subTagDetails.map { it.color },
                            subTagDetails = subTagDetails
                        )
                    )
                }
            }

            // 构建单选标签统计：记录每个选项的选择次数
            singleSubTagMap.forEach { (tag, subTagCounts) ->
                if (subTagCounts.isNotEmpty()) {
                    // Sum of all selections across options. The tagCount reported below is instead
                    // the number of distinct options chosen.
                    val totalTimes = subTagCounts.values.sum() // 总选择次数

                    // 构建子标签详情列表
                    val subTagDetails = subTagCounts.entries
                        .sortedByDescending { it.value }
                        .map { (optionName, times) ->
                            val optionColor = tag.color ?: AppConfig.textColor
                            // Every option bar uses the tag's own colour, or AppConfig.textColor
                            // when the tag has none. Options are ordered by how often they were
                            // chosen.
                            val optionColorInt = Color.parseColor(optionColor)
                            SubTagDetail(
                                name = optionName,
                                color = optionColorInt,
                                count = times.toFloat()
                            )
                        }

                    // Example: option X chosen three times and Y once give tagCount 2, totalValue
                    // 4 and details X(3) then Y(1).
                    result.add(
                        TagStatsData(
                            tag = tag,
                            data = listOf(),
                            tagCount = subTagCounts.size,
                            totalValue = totalTimes.toFloat(),
                            avgValue = 0f,
                            subTagDetails = subTagDetails
                        )
                    )
                }
            }

            // Before sorting, the list holds series tags, then sub-tag tags, then single-select
            // tags, each in map insertion order. sortTagStats reorders within each group by the
            // habit's tag order.
            return sortTagStats(result, habit)
        }

        /**
         * Counts distinct (month, dayIndex) pairs with at least one record across all habits, so a
         * day on which several habits were checked counts once. Only CheckInDayData entries of
         * dayInfo are read, and the pair holds no year.
         */
        fun countActiveDays(habitList: List<HabitBean>): Int {
            val activeDaySet = mutableSetOf<Pair<Int, Int>>()

            habitList.forEach { habit ->
                habit.monthListData?.forEach { monthInfo ->
                    monthInfo.dayInfo.filterIsInstance<CheckInDayData>().forEach { day ->
                        if (day.dayIndex > 0 && !day.checkInListOneDay.isNullOrEmpty()) {
                            activeDaySet.add(monthInfo.month to day.dayIndex)
                        }
                    }
                }
            }

            return activeDaySet.size
        }

        /**
         * 统计有打卡记录的日期序号（dayIndex）数量
         */
        fun countActiveDayIndexes(habitList: List<HabitBean>): Int {
            // Keeps only dayIndex, so day 5 of two different months counts as one entry. The
            // result is the number of distinct day numbers that have records.
            val activeDaySet = mutableSetOf<Int>()

            habitList.forEach { habit ->
                habit.checkInDayData?.forEach { day ->
                    if (day.dayIndex > 0 && !day.checkInListOneDay.isNullOrEmpty()) {
                        activeDaySet.add(day.dayIndex)
                    }
                }
            }

            return activeDaySet.size
        }

        /**
         * Returns the average gap in days between the distinct local days the timestamps fall on,
         * or null for fewer than two such days. Records on days 1, 4 and 10 of a month give a span
         * of 9 days over 2 gaps, which is 4.5.
         */
        fun averageDaysBetween(timestamps: List<Long>): Float? {
            if (timestamps.isEmpty()) return null

            // 归一化为天级别
            val days = timestamps.map {
                // Each timestamp is cut to local midnight, so several records on one day collapse
                // into one entry after distinct().
                Calendar.getInstance().apply {
                    timeInMillis = it
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.timeInMillis
            }.distinct().sorted()

            // A single distinct day, even with many records, has no gap and returns null.
            if (days.size < 2) return null

            val start = days.first()
            val end = days.last()
            // The span in milliseconds is divided by the length of a day and rounded, so a 23- or
            // 25-hour daylight-saving day still counts as one.
            val totalDays = Math.round((end - start) / (1000 * 60 * 60 * 24f)).toFloat()
            if (totalDays <= 0) return null

            // n distinct days give n - 1 gaps.
            return totalDays / (days.size - 1)
        }

        /**
         * 创建一个空的占位习惯
         */
        fun createEmptyHabit(): HabitBean {
            // Placeholder habit: -1 for habitId, groupId and habitType, no name or colour, and sum
            // mode for values.
            return HabitBean(
                habitId = -1L,
                groupId = -1L,
                createTime = -1L,
                showType = -1,
                habitName = "",
                habitColor = "",
                isAvgValue = false
            )
        }

        fun createDefaultHabit() = createEmptyHabit().copy(habitId = 0L)

        /**
         * 日标签：天数超过 21 时只显示奇数日
         */
        fun formatDayLabel(dayIndex: Int, dayCount: Int): String {
            // Up to 21 days every index gets a label. Beyond that only odd indexes get text: in a
            // 31-day list, day 3 shows "3" and day 4 shows "".
            if (dayCount <= 21) {
                return dayIndex.toString()
            }
            return if (dayIndex % 2 == 1) dayIndex.toString() else ""
        }

        fun formatMonthLabel(month: Int): String {
            // Month number followed by "m", used as passed, so 7 gives "7m".
            return "${month}m"
        }

        /**
         * The ParseException declaration comes through the isValid checks.
         * getPromotionAnnouncement catches every Exception, so there it ends as an empty list.
         */
        @Throws(ParseException::class)
        fun getValidAnnouncements(response: AnnouncementResponse): List<Announcement> {
            return response.announcements.filter { it.isValid() }
        }

        @Throws(ParseException::class)
        fun getPromotionAnnouncements(response: AnnouncementResponse): List<Announcement> {
            // Keeps only valid announcements whose type string is exactly "promotion", in their
            // original order.
            return getValidAnnouncements(response).filter { it.type == "promotion" }
        }

        /**
         * 统计打卡记录覆盖的不同日期数
         */
        fun countDistinctDays(dayList: List<CheckInItemBean>): Int {
            // Two records count as one day when DateUtils.formatDate gives the same string for
            // their timestamps. Night-owl settings are not applied here.
            return dayList.map { DateUtils.formatDate(it.checkTimeStamp) }.toSet().size
        }

        /**
         * 从 YearInfoBean 构建每月的打卡数据
         */
        fun buildYearInfo(
            habit: HabitBean,
            yearInfoBean: YearInfoBean,
        ): List<MonthInfoBean> {
            // 构建颜色列表
            val colors: List<Int> =
                ColorTools.generateShades(Color.parseColor(habit.habitColor))

            // 为每个月计算数据
            return yearInfoBean.monthList.map { monthInfoBean ->

                val newMonthInfo = monthInfoBean.copy()
                // 为该月的所有天数计算数据
                val dayIndexList = newMonthInfo.dayInfo.map { it.dayIndex }
                // Each month queries its own start..end range. When AppDatabase.INSTANCE is null
                // the month gets no records, and every day comes out in the background colour.
                val checkRecords = AppDatabase.INSTANCE?.checkInDao()
                    ?.getCheckRecordsByHabitIdAndTimeRange(habit.habitId, newMonthInfo.start, newMonthInfo.end)
                    ?: emptyList()
                // The night-owl step may move records to the previous day or pull in early records
                // from just after the month's end. Grouping by checkDayOfMonth then gives the map
                // that buildDayInfoList looks up by dayIndex.
                val checkInListMap = adjustCheckInsForNightOwlMode(
                    habit.habitId, checkRecords, newMonthInfo.start, newMonthInfo.end
                ).groupBy { it.checkDayOfMonth }

                // 调用 buildDayInfoList 重新计算完整数据
                newMonthInfo.dayInfo = buildDayInfoList(
                    habit = habit,
                    dayofMonth = dayIndexList,
                    colorList = colors,
                    checkInDayMap = checkInListMap,
                    showAddGoal = false,
                    showProgressColor = true
                )
                // The result holds the copies with rebuilt dayInfo. The input yearInfoBean's
                // months are not reassigned.
                newMonthInfo
            }
        }

        /**
         * 从日期列表、颜色列表、和打卡记录数据构建 CheckInDayData 列表（核心方法）
         * 各页面可根据各自的逻辑传入不同参数来使用
         */
        fun buildDayInfoList(
            habit: HabitBean,
            dayofMonth: List<Int>,
            colorList: List<Int>,
            checkInDayMap: Map<Int, List<CheckInItemBean>?>,
            showAddGoal: Boolean,
            showProgressColor: Boolean,
        ): List<CheckInDayData> {
            // One entry is produced per index in dayofMonth, in the same order, whether or not
            // that day has records.
            val dateDayList = mutableListOf<CheckInDayData>()
            // Days without records get AppConfig.backgroundColor. The habit colour parsed next is
            // used only for the goal ring.
            val noColor = Color.parseColor(AppConfig.backgroundColor)

            // 先转换颜色，避免在循环中重复转换
            val habitColor = Color.parseColor(habit.habitColor)

            // 预先构建 stepValueMap，O(1) 查询
            val stepValueMap = buildStepValueMap(checkInDayMap.mapValues { it.value.orEmpty() }, habit, showProgressColor)

            // checkInDayMap is keyed by day of month, so these indexes must use the same numbering
            // as checkDayOfMonth. Records in the map are changed in place: their selectTag is
            // replaced by the habit's matching tags, so the caller's records carry those tags
            // afterwards.
            dayofMonth.forEach { dayIndex ->
                val checkInList = checkInDayMap[dayIndex]
                // 如果当天没有数据，用灰色
                if (checkInList.isNullOrEmpty()) {
                    // Empty days carry a null record list, which the counters and chart builders
                    // in this file treat as no data.
                    dateDayList.add(CheckInDayData(dayIndex = dayIndex, color = noColor, checkInListOneDay = null))
                    return@forEach
                }

                // 遍历每一条签到数据
                checkInList.forEach { checkInItemBean ->
                    checkInItemBean.selectTag =
                        TagBean.getSelectTagsByHabit(checkInItemBean.selectTag, habit.habitTag)
                }

                // 从 stepValueMap 直接获取步数值
                val stepValue = stepValueMap?.get(dayIndex)?.stepValue

                // 应用颜色层级（统一使用）
                val resolvedColor = ColorTools.resolveCheckInColor(colorList, checkInList, habit, stepValue)

                // 构造 CheckInDayData
                val dayData = CheckInDayData(
                    dayIndex = dayIndex,
                    color = resolvedColor,
                    checkInListOneDay = checkInList.toMutableList()
                )

                // 计算目标进度（仅当需要时）
                if (showAddGoal && UIString.isDayCycle(habit.goalCycleType)) {
                    if (habit.goalType == AppConfig.IdConstants.styleA) {
                        // Count goals divide the record count by goalFinal, or by 1 when it is
                        // null. 2 records against goalFinal 3 give 66.6, truncated to 66, so the
                        // ring is [66, 34]; going over the goal is clamped to 100.
                        val progress = (checkInList.size / (habit.goalFinal ?: 1f) * 100).toInt()
                        val progressIsPercent = progress.coerceIn(0, 100)
                        dayData.goalProgress = floatArrayOf(
                            progressIsPercent.toFloat(),
                            (100 - progressIsPercent).toFloat()
                        )
                    } else if (habit.goalType == AppConfig.IdConstants.styleC) {
                        // Value goals sum checkValue instead of counting records: values 20 and 25
                        // against goalFinal 60 give 75 and the ring [75, 25].
                        val checkAllValue = checkInList.sumOf { it.checkValue?.toDouble() ?: 0.0 }.toFloat()
                        val progress = (checkAllValue / (habit.goalFinal ?: 1f) * 100).toInt()
                        val progressIsPercent = progress.coerceIn(0, 100)
                        dayData.goalProgress = floatArrayOf(
                            progressIsPercent.toFloat(),

                            (100 - progressIsPercent).toFloat()
                        )
                    }
                    // The ring pairs the habit colour with the first colour level, so colorList
                    // must not be empty when goals are shown. The colours are set whenever the
                    // daily-cycle condition holds, even if neither goal style matched and
                    // goalProgress stays unset.
                    dayData.goalProgressColor = intArrayOf(habitColor, colorList[0])
                }

                dateDayList.add(dayData)
            }

            return dateDayList
        }

        /**
         * Position of target in the habit's tag list, matching either an equal non-zero id or an
         * equal name. A tag not found gets Int.MAX_VALUE, so it sorts after every known tag.
         */
        fun indexOfTag(list: List<TagBean>, target: TagBean): Int {

            return list.indexOfFirst { item ->
                (item.id != 0L && item.id == target.id) || item.name == target.name
            }.let { idx -> if (idx < 0) Int.MAX_VALUE else idx }
        }

        /**
         * Moves one habit's records to their night-owl day for the range startTime..endTime.
         * Records before the cutoff time go to the previous day. Records from just after endTime
         * that still fall before the cutoff are fetched and filed under the range's last day.
         */
        fun adjustCheckInsForNightOwlMode(
            id: Long,
            checkInList: List<CheckInItemBean>,
            startTime: Long,
            endTime: Long,
        ): List<CheckInItemBean> {
            val mmkv = MMKVConstants
            // With the mode off, the input list itself is returned, not copies, and owlTime keeps
            // whatever it held.
            if (!mmkv.nightOwlMode) return checkInList

            val nightOwlTime = mmkv.nightOwlTime
            val hour = nightOwlTime / 100
            val minute = nightOwlTime % 100
            // A 00:00 cutoff returns the input as is. Otherwise the window is the cutoff as a
            // duration, so 03:30 gives 3.5 hours. Records from endTime to endTime plus that span
            // are copied with checkDayOfMonth set to endTime's day of month.
            if (hour == 0 && minute == 0) return checkInList

            // 夜猫子时间窗口长度（毫秒）
            val queryWindow = hour.hours.inWholeMilliseconds + minute.minutes.inWholeMilliseconds

            // 查询夜猫子时间窗口内（endTime 之后）的记录，归入 endTime 当天
            val nightOwlCheckIns =
                AppDatabase.INSTANCE?.checkInDao()?.getCheckRecordsByHabitIdAndTimeRange(
                    id, endTime, endTime + queryWindow
                )?.map { it.copy(checkDayOfMonth = DateUtils.toDayTransfer(endTime)) } ?: emptyList()

            // 调整范围内的打卡记录（根据时间进行判断）
            val adjustedTodayCheckIns = checkInList
                .map { item ->
                    val calendar = Calendar.getInstance().apply {
                        // Each in-range record is judged by its own local time of day, using the
                        // same cutoff test as getCheckDayCalendar.
                        timeInMillis = item.checkTimeStamp
                    }

                    val checkHour = calendar.get(Calendar.HOUR_OF_DAY)
                    val checkMinute = calendar.get(Calendar.MINUTE)

                    // 如果时间早于 nightOwlTime（包括第二天的时间），则算前一天
                    // 例如：nightOwlTime = 900 (9:00)，时间 02:22 早于 9:00，算前一天
                    val isBeforeNightOwlTime = if (checkHour < hour) {
                        true  // 小时早于 nightOwlTime
                    } else if (checkHour == hour) {
                        checkMinute < minute  // 同一小时，分钟早于 nightOwlTime
                    } else {
                        false  // 小时晚于 nightOwlTime，不算前一天
                    }

                    // Example with cutoff 900: a record at 02:22 on the 10th becomes
                    // checkDayOfMonth 9 with owlTime true. One at 09:00 on the 10th stays on the
                    // 10th with owlTime false.
                    if (isBeforeNightOwlTime) {
                        calendar.add(Calendar.DAY_OF_MONTH, -1)
                        // A shifted record whose new time is before startTime belongs to the day
                        // before the range and is dropped. An example is 01:00 on the range's
                        // first day with a 03:00 cutoff.
                        if (calendar.timeInMillis >= startTime) {
                            // The record is copied, so the caller's list keeps its original
                            // checkDayOfMonth and owlTime.
                            item.copy(
                                checkDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
                            ).apply { isOwlTime = true }
                        } else {
                            // 如果调整后的日期早于范围，过滤掉
                            null
                        }
                    } else {
                        // 时间晚于或等于 nightOwlTime，保留在原始天数
                        item.copy().apply { isOwlTime = false }
                    }
                }
                .filterNotNull()

            // 合并两部分数据
            return nightOwlCheckIns + adjustedTodayCheckIns
        }

        /**
         * 协程版本：调整打卡记录以支持夜猫子模式（按时间范围查询所有习惯）
         */
        suspend fun adjustCheckInsForNightOwlModeBatch(
            todayCheckIns: List<CheckInItemBean>,
            startTime: Long,
            endTime: Long,
        ): List<CheckInItemBean> {
            // Same rules as adjustCheckInsForNightOwlMode, but the after-end query is not limited
            // to one habit, so early records of every habit are added.
            val mmkv = MMKVConstants
            if (!mmkv.nightOwlMode) return todayCheckIns

            val nightOwlTime = mmkv.nightOwlTime
            val hour = nightOwlTime / 100
            val minute = nightOwlTime % 100
            if (hour == 0 && minute == 0) return todayCheckIns

            // Window length equals the cutoff, e.g. 130 gives 90 minutes after endTime.
            val queryWindow = hour.hours.inWholeMilliseconds + minute.minutes.inWholeMilliseconds

            // 查询夜猫子时间窗口内的记录
            val nightOwlCheckIns = (AppDatabase.INSTANCE?.checkInDao()
                ?.getCheckRecordsByTimeRange(endTime, endTime + queryWindow) ?: emptyList())
                .map { it.copy(checkDayOfMonth = DateUtils.toDayTransfer(endTime)) }

            // 调整范围内的打卡记录
            val adjustedTodayCheckIns = todayCheckIns
                .map { item ->
                    val calendar = Calendar.getInstance().apply {
                        timeInMillis = item.checkTimeStamp
                    }

                    val checkHour = calendar.get(Calendar.HOUR_OF_DAY)
                    val checkMinute = calendar.get(Calendar.MINUTE)

                    val isBeforeNightOwlTime = if (checkHour < hour) {
                        true
                    } else if (checkHour == hour) {
                        checkMinute < minute
                    } else {
                        false
                    }

                    if (isBeforeNightOwlTime) {
                        calendar.add(Calendar.DAY_OF_MONTH, -1)
                        if (calendar.timeInMillis >= startTime) {
                            item.copy(
                                checkDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
                            ).apply { isOwlTime = true }
                        } else {
                            null
                        }
                    } else {
                        // Records at or after the cutoff are returned as the same objects with
                        // owlTime set to false. Anyone holding those objects sees the flag change.
                        item.apply { isOwlTime = false }
                    }
                }
                .filterNotNull()

            // Records from after endTime come first, then the in-range ones. A later groupBy on
            // checkDayOfMonth keeps this order within each day.
            return nightOwlCheckIns + adjustedTodayCheckIns
        }

        /**
         * 统计打卡总次数和打卡天数
         * ------------------------------------------------------------------------
         * @param checkInDayList 打卡日列表
         * @return Pair<总次数, 打卡天数>
         */
        fun countCheckInsAndDays(checkInDayList: List<CheckInDayData>): Pair<Int, Int> {

            // Example: three days holding 2 records, a null list and 1 record give (3, 2).
            val totalCheckIns = checkInDayList.sumOf { it.checkInListOneDay?.size ?: 0 }
            // A day counts only when its list is non-null and non-empty, so placeholder days from
            // buildDayInfoList never count.
            val totalDays = checkInDayList.count { !it.checkInListOneDay.isNullOrEmpty() }

            return Pair(totalCheckIns, totalDays)
        }

        /**
         * Value of one day's records. In average mode it is the checkValue of the most recent
         * record that has one; otherwise it is the sum of all non-null values.
         */
        fun calcTotalCheckValue(
            dayList: List<CheckInItemBean>,
            habit: HabitBean
        ): Float {
            // 计算当天总打卡值 或 均值
            return if (habit.isAvgValue) {
                // 均值：使用最后一次打卡的值作为当天平均
                var idx = -1
                var lastTs = Long.MIN_VALUE
                // Records without checkValue are never chosen. If every record lacks it, the
                // result is 0.
                val validIndices = dayList.indices.filter { dayList[it].checkValue != null }
                for (i in validIndices) {
                    val ts = dayList[i].checkTimeStamp
                    // The strict comparison keeps the earlier index when timestamps are equal.
                    // Values 5 at 08:00 and 7 at 21:00 give 7 in average mode and 12 when summing.
                    if (ts > lastTs) {
                        idx = i
                        lastTs = ts
                    }
                }
                if (idx >= 0) dayList[idx].checkValue!! else 0f
            } else {
                // The sum is taken in Double and narrowed back to Float.
                dayList.mapNotNull { it.checkValue?.toDouble() }.sum().toFloat()
            }
        }

        /**
         * 从日期列表（DayInfoBean）构建 CheckInDayData 列表（查询打卡记录）
         * ------------------------------------------------------------------------
         */
        fun buildDayInfo(
            habit: HabitBean,
            startTime: Long,
            endTime: Long,
            dayInfo: List<DayInfoBean>,
            showAddGoal: Boolean = false,
            showProgressColor: Boolean = false,
        ): List<CheckInDayData> {
            // Wraps the two flags into CheckInQueryConfig; every other setting of the config, such
            // as showNightOwlMode, keeps its default.
            return buildDayInfo(
                habit = habit,
                startTime = startTime,
                endTime = endTime,
                dayInfo = dayInfo,
                config = CheckInQueryConfig(
                    calcGoal = showAddGoal,
                    calcValueColor = showProgressColor
                )
            )
        }

        /**
         * 从日期列表（DayInfoBean）构建 CheckInDayData 列表（查询打卡记录）
         * ------------------------------------------------------------------------
         */
        fun buildDayInfo(
            habit: HabitBean,
            startTime: Long,
            endTime: Long,
            dayInfo: List<DayInfoBean>,
            config: CheckInQueryConfig = CheckInQueryConfig(),
        ): List<CheckInDayData> {
            DateUtils.getYearMonth(startTime)
            val colors: List<Int> =
                ColorTools.generateShades(Color.parseColor(habit.habitColor))

            // Only each DayInfoBean's dayIndex is used, and it decides which days come back and in
            // what order.
            val dayIndexList = dayInfo.map { it.dayIndex }
            // 从数据库获取打卡记录
            val db = AppDatabase.INSTANCE
            val checkInDao = db?.checkInDao()

            // One query covers the whole startTime..endTime range. Colour levels were built from
            // habit.habitColor just before.
            val allChecks = if (db != null && checkInDao != null) {
                checkInDao.getCheckRecordsByHabitIdAndTimeRange(habit.habitId, startTime, endTime)
            } else {
                null
            }

            // 如果启用了夜猫子模式，需要特殊处理
            val rearrangedChecks = if (config.applyNightOwlMode) {
                // With night-owl on, a missing database becomes an empty record list, so the
                // result is a full list of empty days. Without it, a missing database makes the
                // grouping below return an empty list with no days at all.
                adjustCheckInsForNightOwlMode(habit.habitId, allChecks ?: emptyList(), startTime, endTime)
            } else {
                allChecks
            }

            // 按天数分组为 checkInList
            val checkInListMap = rearrangedChecks?.groupBy { it.checkDayOfMonth } ?: return emptyList()

            // Records grouped by checkDayOfMonth are matched against each dayIndex, so the
            // DayInfoBean list must use day-of-month numbers.
            return buildDayInfoList(
                habit = habit,
                dayofMonth = dayIndexList,
                colorList = colors,
                checkInDayMap = checkInListMap,
                showAddGoal = config.calcGoal,
                showProgressColor = config.calcValueColor
            )
        }

        /**
         * 构建年度打卡统计数据（每月的打卡值）
         * ------------------------------------------------------------------------
         * 年度视图中，每月的Y轴值是该月所有打卡值的总和（或均值）
         */
        fun buildYearCheckValues(
            monthDataList: List<MonthInfoBean>,
            habit: HabitBean
        ): com.alravik.flowmark.model.CheckValuesData {
            // 收集所有月的打卡数据
            val monthValuePairs = monthDataList.map { monthInfo ->
                val checkInListOneDay = monthInfo.dayInfo
                    .filterIsInstance<CheckInDayData>()
                    .mapNotNull { day -> day.checkInListOneDay }
                    .flatten()

                // Records without a checkValue are left out of both the sums and the counts.
                val values = checkInListOneDay.mapNotNull { it.checkValue }

                // A month with no values becomes NaN, so the chart leaves a gap instead of drawing
                // zero.
                if (values.isEmpty()) {
                    formatMonthLabel(monthInfo.month) to Float.NaN
                } else {
                    // 根据 habit 的 isAvgValue 标志来决定是累加还是计算平均
                    val totalValue = if (habit.isAvgValue) {
                        // 计算该月的平均值：总值除以记录数
                        val recordedDays = values.size
                        val totalSum = values.sum()
                        // In average mode a month's value is the mean per record, not per day:
                        // records of 10, 20 and 30 give 20.
                        if (recordedDays > 0) totalSum / recordedDays else Float.NaN
                    } else {
                        // 累加：该月所有打卡值的总和
                        values.sum()
                    }
                    formatMonthLabel(monthInfo.month) to totalValue
                }
            }

            // 计算全年总数或平均值
            val allDays = monthDataList.flatMap { it.dayInfo }.filterIsInstance<CheckInDayData>()
            // Overall figures flatten every month's records into one list, independent of the
            // per-month points above.
            val allCheckIns = allDays.mapNotNull { it.checkInListOneDay }.flatten()
            val allValues = allCheckIns.mapNotNull { it.checkValue }

            val totalValue = allValues.sum()
            // The year comes from the first month, or from the current year when the list is
            // empty.
            val actualYear = monthDataList.firstOrNull()?.year ?: Calendar.getInstance().get(Calendar.YEAR)
            val today = Calendar.getInstance()
            // For the current year the divisor is today's day of the year, so on day 60 a total of
            // 300 gives an average of 5. Other years use DateUtils.getDaysInYear.
            val daysInYear = if (today.get(Calendar.YEAR) == actualYear) {
                today.get(Calendar.DAY_OF_YEAR)
            } else {
                DateUtils.getDaysInYear(actualYear)
            }

            // In average mode the divisor is the number of recorded values; otherwise it is the
            // day count. Either way it is returned as allCount.
            val divisor = if (habit.isAvgValue) allValues.size else daysInYear
            val avgValue = if (divisor > 0) totalValue / divisor else 0f

            // 根据 habit 的 checkUnit 来确定格式化方式
            val totalValueStr = if (UIString.isMinuteUnit(habit.checkUnit)) {
                // 分钟单位：使用分钟到HH:mm的转换（totalValue 是分钟）
                DateUtils.formatDuration((totalValue * 60 * 1000).toLong(), false, false)
            } else {
                UIString.formatFloat(allValues.sum())
            }

            // Minute units are turned into milliseconds before formatting, so 90 minutes becomes
            // 5,400,000 ms for DateUtils.formatDuration. Other units go through
            // UIString.formatFloat as plain numbers.
            val avgValueStr = if (UIString.isMinuteUnit(habit.checkUnit)) {
                // 分钟单位：使用分钟到HH:mm的转换（avgValue 是分钟）
                DateUtils.formatDuration((avgValue * 60 * 1000).toLong(), false, false)
            } else {
                UIString.formatFloat(avgValue)
            }

            // monthDataList keeps one pair per input month, in input order.
            return com.alravik.flowmark.model.CheckValuesData(
                valuePairs = monthValuePairs,
                count = divisor,  // 用于计算平均值的分母
                totalValue = totalValueStr,
                avgValue = avgValueStr
            )
        }

        /**
         * 构建按月统计的打卡时长数据（单位：分钟）
         */
        fun buildMonthDurationValues(
            monthDataList: List<MonthInfoBean>
        ): com.alravik.flowmark.model.CheckValuesData {
            // Durations are summed per month in milliseconds and shown as whole minutes: 125,000
            // ms gives 2.0 and 59,000 ms gives 0.0.
            val monthValuePairs = monthDataList.map { monthInfo ->
                // 每个月份的数据 = 该月所有正时长之和
                val checkInListOneDay = monthInfo.dayInfo
                    .filterIsInstance<CheckInDayData>()
                    .mapNotNull { day -> day.checkInListOneDay }
                    .flatten()
                // Null and non-positive durations are discarded before summing.
                val values = checkInListOneDay.mapNotNull { it.duration?.toFloat() }.filter { it > 0 }

                if (values.isEmpty()) {
                    formatMonthLabel(monthInfo.month) to Float.NaN
                } else {
                    // 将时长从毫秒转换为分钟
                    formatMonthLabel(monthInfo.month) to ((values.sum() / 60000).toInt()) / 1f
                }
            }

            // 计算总时长
            val allDays = monthDataList.flatMap { it.dayInfo }.filterIsInstance<CheckInDayData>()
            val allCheckIns = allDays.mapNotNull { it.checkInListOneDay }.flatten()
            // The total is built from all positive durations of all months, in milliseconds, which
            // is what DateUtils.formatDuration receives.
            val allValues = allCheckIns.mapNotNull { it.duration?.toFloat() }.filter { it > 0 }

            // 计算有多少个月有打卡时长
            val daysWithRecords = monthValuePairs
                .filter { !it.second.isNaN() && it.second > 0 }
                .size

            val totalValue = allValues.sum()
            // The average divides by the months whose minute value is above zero. A month holding
            // only seconds shows 0.0 and is not counted, though its milliseconds still enter the
            // total. With no such month the divisor is 1.
            val avgValue = totalValue / daysWithRecords.coerceAtLeast(1)
            // 格式化显示值
            val totalDurationStr = DateUtils.formatDuration(totalValue.toLong(), false, false)
            val avgDurationStr = DateUtils.formatDuration(avgValue.toLong(), false, false)

            return com.alravik.flowmark.model.CheckValuesData(
                valuePairs = monthValuePairs,
                count = daysWithRecords,
                totalValue = totalDurationStr,
                avgValue = avgDurationStr
            )
        }


        /**
         * 构建按年或月统计的打卡值数据
         *
         * @param checkIns 原始打卡记录列表
         * @param habit 习惯信息
         * @param isYearly true=按年统计，false=按月统计
         * @param habitStartTime 习惯开始时间
         * @param labels 横坐标标签列表（年列表或月列表）
         * @return 统计数据
         */
        fun buildCheckValuesByYearOrMonth(
            checkIns: List<CheckInItemBean>,
            habit: HabitBean,
            isYearly: Boolean,
            habitStartTime: Long,
            labels: List<String>
        ): com.alravik.flowmark.model.CheckValuesData {
            // Units count from the habit's start in the default time zone: calendar years when
            // yearly, calendar months otherwise.
            val habitStartCal = Calendar.getInstance().apply { timeInMillis = habitStartTime }
            val nowCal = Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() }

            // 计算总共需要统计多少个单位（年或月）
            val totalUnits = if (isYearly) {
                // 按年统计
                nowCal.get(Calendar.YEAR) - habitStartCal.get(Calendar.YEAR) + 1
            } else {
                // 按月统计
                (nowCal.get(Calendar.YEAR) - habitStartCal.get(Calendar.YEAR)) * 12 +
                        (nowCal.get(Calendar.MONTH) - habitStartCal.get(Calendar.MONTH)) + 1
            }

            // 每个单位的累加值（sums）和记录数（counts）
            val sums = mutableMapOf<Int, Float>()
            // sums and counts are filled together, so an index is in sums exactly when its count
            // is above zero.
            val counts = mutableMapOf<Int, Int>()

            // 遍历所有打卡记录，按年或月累加
            checkIns.forEach { checkIn ->
                val checkTime = getCheckDayCalendar(checkIn.checkTimeStamp)

                // 计算该打卡记录属于第几个单位（从0开始）
                val unitIndex = if (isYearly) {
                    // 按年：year差
                    checkTime.get(Calendar.YEAR) - habitStartCal.get(Calendar.YEAR)
                } else {
                    // 按月：year差*12 + month差
                    (checkTime.get(Calendar.YEAR) - habitStartCal.get(Calendar.YEAR)) * 12 +
                            (checkTime.get(Calendar.MONTH) - habitStartCal.get(Calendar.MONTH))
                }

                // A habit started in November and viewed in February of the next year has 1 * 12 +
                // (1 - 10) + 1 = 4 monthly units, since Calendar.MONTH counts from 0. A record
                // from that December gets index 1 and is kept. Records before the start month give
                // a negative index and are skipped, as are any past the current month.
                if (unitIndex in 0 until totalUnits) {
                    val value = checkIn.checkValue
                    if (value != null) {
                        sums[unitIndex] = (sums[unitIndex] ?: 0f) + value
                        counts[unitIndex] = (counts[unitIndex] ?: 0) + 1
                    }
                }
            }

            // 生成 monthDataList：isAvgValue 时取平均值，否则取累加值
            val monthDataList = (0 until totalUnits).map { idx ->
                val total = sums[idx] ?: 0f
                val count = counts[idx] ?: 0

                // A missing label becomes an empty string, so a labels list shorter than
                // totalUnits still yields every unit.
                val label = labels.getOrNull(idx) ?: ""

                // Units without values become NaN. Otherwise average mode divides by the unit's
                // record count and sum mode keeps the total.
                if (count == 0 || !sums.containsKey(idx)) {
                    // 无数据时返回 NaN
                    label to Float.NaN
                } else {
                    val displayValue = if (habit.isAvgValue) {
                        // 如果 isAvgValue=true，展示平均值
                        if (count > 0) total / count else total
                    } else {
                        // 如果 isAvgValue=false，展示累加值
                        total
                    }
                    label to displayValue
                }
            }

            // Overall totals use every record with a value, including any whose unit index fell
            // outside the range.
            val allValues = checkIns.mapNotNull { it.checkValue }
            // allCount：isAvgValue 时为记录数，否则为开始至今的天数
            val allCount = if (habit.isAvgValue) {
                allValues.size
            } else {
                // In sum mode the average is per day since the start, never below 1 day, so 300
                // over 30 days gives 10. In average mode it is per recorded value.
                DateUtils.getDayCountInclusive(habitStartTime, System.currentTimeMillis()).coerceAtLeast(1)
            }
            val totalValue = allValues.sum()
            // The same allCount that divides here is returned, so callers get the denominator
            // behind the shown average.
            val avgValue = if (allCount > 0) totalValue / allCount else 0f

            // 格式化显示值
            val totalValueStr = if (UIString.isMinuteUnit(habit.checkUnit)) {
                DateUtils.formatDuration((totalValue * 60 * 1000).toLong(), false, false)
            } else {
                UIString.formatFloat(totalValue)
            }

            val avgValueStr = if (UIString.isMinuteUnit(habit.checkUnit)) {
                DateUtils.formatDuration((avgValue * 60 * 1000).toLong(), false, false)
            } else {
                UIString.formatFloat(avgValue)
            }

            return com.alravik.flowmark.model.CheckValuesData(
                valuePairs = monthDataList,
                count = allCount,
                totalValue = totalValueStr,
                avgValue = avgValueStr
            )
        }

        /**
         * 构建按年或月统计的打卡时长数据（单位：分钟）
         */
        fun buildDurationByYearOrMonth(
            checkIns: List<CheckInItemBean>,
            isYearly: Boolean,
            habitStartTime: Long,
            labels: List<String>
        ): com.alravik.flowmark.model.CheckValuesData {
            val habitStartCal = Calendar.getInstance().apply { timeInMillis = habitStartTime }
            val nowCal = Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() }

            // Same unit count as buildCheckValuesByYearOrMonth, one bucket per year or per month
            // since the start.
            val totalUnits = if (isYearly) {
                nowCal.get(Calendar.YEAR) - habitStartCal.get(Calendar.YEAR) + 1
            } else {
                (nowCal.get(Calendar.YEAR) - habitStartCal.get(Calendar.YEAR)) * 12 +
                        (nowCal.get(Calendar.MONTH) - habitStartCal.get(Calendar.MONTH)) + 1
            }

            // 每个单位的时长累加值（毫秒）
            val sums = mutableMapOf<Int, Float>()

            // Each record is bucketed by its night-owl adjusted day from getCheckDayCalendar.
            checkIns.forEach { checkIn ->
                val checkTime = getCheckDayCalendar(checkIn.checkTimeStamp)
                val unitIndex = if (isYearly) {
                    checkTime.get(Calendar.YEAR) - habitStartCal.get(Calendar.YEAR)
                } else {
                    (checkTime.get(Calendar.YEAR) - habitStartCal.get(Calendar.YEAR)) * 12 +
                            (checkTime.get(Calendar.MONTH) - habitStartCal.get(Calendar.MONTH))
                }

                if (unitIndex in 0 until totalUnits) {
                    // A null duration adds 0 but still creates the bucket. That bucket stays NaN
                    // below because its total is not above zero.
                    val duration = checkIn.duration?.toFloat() ?: 0f
                    sums[unitIndex] = (sums[unitIndex] ?: 0f) + duration
                }
            }

            val dataList = (0 until totalUnits).map { idx ->
                val label = labels.getOrNull(idx) ?: ""
                val total = sums[idx] ?: 0f
                // Buckets with positive milliseconds show whole minutes, truncated, so 150,000 ms
                // gives 2.0. Non-positive totals give NaN.
                if (sums.containsKey(idx) && !(total <= 0f)) {
                    // 将时长从毫秒转换为分钟
                    label to ((total / 60000).toInt()) / 1f
                } else {
                    label to Float.NaN
                }
            }

            // The formatted total is built from every record's positive duration, not from the
            // per-bucket sums, so records outside the unit range count here too.
            val allDurations = checkIns.mapNotNull { it.duration?.toFloat() }.filter { it > 0 }
            val totalDuration = allDurations.sum()
            // allCount is the number of buckets showing at least one minute. The average spreads
            // the total over them, with a divisor of at least 1.
            val allCount = dataList.filter { !it.second.isNaN() && it.second != 0f }.size

            val totalDurationStr = DateUtils.formatDuration(totalDuration.toLong(), false, false)
            val avgDurationStr = DateUtils.formatDuration(
                (totalDuration / allCount.coerceAtLeast(1)).toLong(),
                false,
                false
            )

            return com.alravik.flowmark.model.CheckValuesData(
                valuePairs = dataList,
                count = allCount,
                totalValue = totalDurationStr,
                avgValue = avgDurationStr
            )
        }

        /**
         * 构建日数据点列表（用于折线图和柱状图）
         * ------------------------------------------------------------------------
         * 构建日数据点列表(X轴=日期1-31, Y轴=每天打卡值)
         */
        fun buildDayCheckValues(
            checkInDayData: List<CheckInDayData>,
            habit: HabitBean
        ): com.alravik.flowmark.model.CheckValuesData {
            // 每天的数据 = 该天打卡值
            val dayDataList = checkInDayData.map { day ->
                val checkInList = day.checkInListOneDay
                // One point per day in input order. Labels thin out beyond 21 days, as in
                // formatDayLabel.
                if (checkInList.isNullOrEmpty()) {
                    formatDayLabel(day.dayIndex, checkInDayData.size) to Float.NaN
                } else {
                    // 计算该天所有打卡的总和
                    val totalValue = checkInList.mapNotNull { it.checkValue }
                    // A day with records but no checkValue is also NaN.
                    if (totalValue.isEmpty()) {
                        formatDayLabel(day.dayIndex, checkInDayData.size) to Float.NaN
                    } else {
                        // 根据 habit 的 isAvgValue 标志来决定是累加还是计算平均
                        val finalValue = if (habit.isAvgValue) {
                            // 计算平均值：该天的总值除以打卡次数
                            val checkLists = totalValue.sum() / totalValue.size.coerceAtLeast(1)
                            // Average mode takes the mean of the day's values, so 4 and 8 give 6;
                            // sum mode gives 12.
                            checkLists
                        } else {
                            // 累加：该天所有打卡值的总和
                            totalValue.sum()
                        }
                        formatDayLabel(day.dayIndex, checkInDayData.size) to finalValue
                    }
                }
            }

            // 计算全月总数或平均值
            val allCheckIns = checkInDayData.mapNotNull { it.checkInListOneDay }.flatten()
            val allValues = allCheckIns.mapNotNull { it.checkValue }
            // allCount is the number of values in average mode, and otherwise the number of days
            // with a point. It is both the divisor for the average and the returned count.
            val allCount = if (habit.isAvgValue) allValues.size else dayDataList.filter { !it.second.isNaN() }.size

            // 根据 habit 的 checkUnit 来确定格式化方式
            val totalValueStr = if (UIString.isMinuteUnit(habit.checkUnit)) {
                DateUtils.formatDuration((allValues.sum() * 60 * 1000).toLong(), false, false)
            } else {
                UIString.formatFloat(allValues.sum())
            }

            // Sum-mode example: 10 on day 1 plus 5 and 5 on day 2 give total 20 over 2 days, an
            // average of 10. In average mode the same records give 20 / 3.
            val avgValue = if (allCount > 0) allValues.sum() / allCount else 0f

            val avgValueStr = if (UIString.isMinuteUnit(habit.checkUnit)) {
                DateUtils.formatDuration((avgValue * 60 * 1000).toLong(), false, false)
            } else {
                UIString.formatFloat(avgValue)
            }

            return com.alravik.flowmark.model.CheckValuesData(
                valuePairs = dayDataList,
                count = allCount,
                totalValue = totalValueStr,
                avgValue = avgValueStr
            )
        }

        /**
         * Same shape as buildDayCheckValues but for durations. Each day's point is the sum of its
         * positive durations in whole minutes, and the totals are formatted from milliseconds.
         */
        fun buildDurationSummary(
            checkInDayData: List<CheckInDayData>
        ): com.alravik.flowmark.model.CheckValuesData {
            // 每天的数据 = 该天时长(所有打卡记录累加) 1,2,...
            val dayDataList = checkInDayData.map { day ->
                val checkInList = day.checkInListOneDay
                // A day without records gets NaN, so it draws as a gap rather than a zero bar.
                if (checkInList.isNullOrEmpty()) {
                    formatDayLabel(day.dayIndex, checkInDayData.size) to Float.NaN
                } else {
                    val durations = checkInList.mapNotNull { it.duration?.toFloat() }
                    // 时长总和：只累加正数时长
                    val validDurations = durations.filter { it > 0 }
                    // Days whose durations are all null or non-positive show NaN.
                    if (validDurations.isEmpty()) {
                        formatDayLabel(day.dayIndex, checkInDayData.size) to Float.NaN
                    } else {
                        // 将时长转换为分钟数（从毫秒转换）
                        formatDayLabel(day.dayIndex, checkInDayData.size) to ((validDurations.sum() / (60000)).toInt()) / 1f
                    }
                }
            }

            // 计算全月总数或平均值
            val allCheckIns = checkInDayData.mapNotNull { it.checkInListOneDay }.flatten()
            // A day under one minute shows 0.0 and is not counted, yet its milliseconds enter the
            // total. The average is therefore total milliseconds over the days with at least one
            // full minute.
            val allCount = dayDataList.filter { !it.second.isNaN() && it.second > 0 }.size
            val allDurations = allCheckIns.mapNotNull { it.duration?.toFloat() }.filter { it > 0 }

            // 总时长：显示总打卡时间
            val totalDuration = DateUtils.formatDuration(allDurations.sum().toLong(), false, false)
            // 平均时长：总时长除以有记录的天数
            val avgDuration = DateUtils.formatDuration(
                (allDurations.sum() / allCount.coerceAtLeast(1)).toLong(),
                false,
                false
            )

            return com.alravik.flowmark.model.CheckValuesData(
                valuePairs = dayDataList,
                count = allCount,
                totalValue = totalDuration,
                avgValue = avgDuration
            )
        }

        /**
         * 构建月度标签统计数据
         * ------------------------------------------------------------------------
         */
        fun buildMonthTagStats(
            monthDataList: List<MonthInfoBean>,
            habit: HabitBean
        ): List<TagStatsData> {
            // Same collection rules as buildDayTagStats, but buckets are months keyed by
            // MonthInfoBean.month, only CheckInDayData entries are read, and STEP_STAR and OPTION
            // share one branch.
            val result = mutableListOf<TagStatsData>()

            val tagDataMap = mutableMapOf<TagBean, MutableMap<Int, Float>>()
            val tagCount = mutableMapOf<TagBean, Int>()
            val multiSubTagMap = mutableMapOf<TagBean, MutableMap<String, Float>>()
            val multiSubTagCountMap = mutableMapOf<TagBean, MutableMap<String, Int>>()
            val singleSubTagMap = mutableMapOf<TagBean, MutableMap<String, Int>>()
            // Month numbers in list order give both the series positions and their labels, so 1
            // becomes "1m". Two MonthInfoBean entries with the same month number share one bucket.
            val xLabels = monthDataList.map { it.month }

            monthDataList.forEach { monthInfo ->
                val monthValue = monthInfo.month

                monthInfo.dayInfo
                    .filterIsInstance<CheckInDayData>()
                    .forEach { day ->

                        day.checkInListOneDay?.forEach { record ->
                            record.selectTag?.forEach { tag ->

                                when (tag.type) {
                                    TagBean.TYPE_NUMBER -> {
                                        // Skips only the current tag, because the label targets
                                        // the innermost forEach.
                                        if (tag.unit.isNullOrBlank()) return@forEach
                                        val value = if (tag.value?.toFloatOrNull() != null) {
                                            tag.value!!.toFloat()
                                        } else 0f
                                        val dataByMonth = tagDataMap.getOrPut(tag) { mutableMapOf() }
                                        dataByMonth[monthValue] = (dataByMonth[monthValue] ?: 0f) + value
                                        tagCount[tag] = (tagCount[tag] ?: 0) + 1
                                    }

                                    TagBean.TYPE_RATING -> {
                                        val value = if (tag.value?.toFloatOrNull() != null) {
                                            tag.value!!.toFloat()
                                        } else 0f
                                        // The last record processed in a month sets that month's
                                        // STAR value; earlier ones are overwritten.
                                        tagDataMap.getOrPut(tag) { mutableMapOf() }[monthValue] = value
                                        tagCount[tag] = (tagCount[tag] ?: 0) + 1
                                    }

                                    // STEP_STAR adds each sub-tag's numeric step and skips zero or
                                    // non-numeric ones. OPTION adds 1 for every listed sub-tag.
                                    TagBean.TYPE_GROUP_NUMBER, TagBean.TYPE_MULTIPLE -> {
                                        if (!tag.subTags.isNullOrEmpty()) {
                                            val subTagMap = multiSubTagMap.getOrPut(tag) { mutableMapOf() }
                                            val countMap = multiSubTagCountMap.getOrPut(tag) { mutableMapOf() }
                                            tag.subTags.forEach { subTag ->
                                                val value = if (tag.type == TagBean.TYPE_GROUP_NUMBER) {
                                                    subTag.value?.toFloatOrNull() ?: 0f
                                                } else 1f
                                                if (value != 0f || tag.type == TagBean.TYPE_MULTIPLE) {
                                                    subTagMap[subTag.name] = (subTagMap[subTag.name] ?: 0f) + value
                                                    countMap[subTag.name] = (countMap[subTag.name] ?: 0) + 1
                                                }
                                            }
                                            tagCount[tag] = (tagCount[tag] ?: 0) + 1
                                        }
                                    }

                                    TagBean.TYPE_SINGLE -> {
                                        // The option name stored in the tag's value is the key, so
                                        // options are grouped by exact string.
                                        val selectedOption = tag.value
                                        if (!selectedOption.isNullOrBlank()) {
                                            val subTagMap = singleSubTagMap.getOrPut(tag) { mutableMapOf() }
                                            subTagMap[selectedOption] = (subTagMap[selectedOption] ?: 0) + 1
                                        }
                                    }
                                }
                            }
                        }
                    }
            }

            // ========== 月度：第一步 - 构建原有标签统计 ==========
            tagDataMap.forEach { (tag, dataByMonth) ->
                val entries = xLabels.map { month ->
                    // 使用 month 作为 key
                    val value = dataByMonth[month] ?: Float.NaN
                    val label = formatMonthLabel(month)
                    label to value
                }
                val totalValue = dataByMonth.values.sum()
                val avgValue = if (dataByMonth.isNotEmpty()) totalValue / dataByMonth.size else 0f
                // count is the number of months with a value, and the average divides the total by
                // it. Values 10 and 20 in two of twelve months give an average of 15.
                val count = dataByMonth.size

                result.add(
                    TagStatsData(
                        tag = tag,
                        data = entries,
                        tagCount = if (count > 0) count else tagCount[tag] ?: 0,
                        totalValue = totalValue,
                        avgValue = avgValue
                    )
                )
            }

            // 月度：第二步 - 构建步进器和多选子标签统计
            multiSubTagMap.forEach { (tag, subTagValues) ->
                if (subTagValues.isNotEmpty()) {
                    // Starts from the number of records. For STEP_STAR it is replaced below with
                    // the sum of sub-tag times.
                    var count = tagCount[tag] ?: 0
                    val subTagFloatValues = subTagValues.values.map { it.toFloat() }
                    val color = Color.parseColor(tag.color ?: ColorTools.toHexString(ColorTools.getDefaultColor()))
                    val sortedSubTags = subTagValues.entries.sortedByDescending { it.value }
                    val maxValue = sortedSubTags.firstOrNull()?.value

                    val allSubTagData = habit.habitTag?.find { it.id == tag.id }?.subTags ?: emptyList()

                    val subTagDetails = sortedSubTags.map { (name, value) ->
                        val subTagColor = allSubTagData.find { it.name == name }?.color ?: ColorTools.toHexString(ColorTools.getDefaultColor())
                        val subTagColorInt = Color.parseColor(subTagColor)
                        val times = multiSubTagCountMap[tag]?.get(name) ?: 1
                        SubTagDetail(
                            name = name,
                            color = subTagColorInt,
                            count = value.toFloat(),
                            times = times
                        )
                    }

                    // 步进标签的次数为各子标签次数之和
                    if (tag.type == TagBean.TYPE_GROUP_NUMBER) {
                        // Example: A with times 2 and B with times 1 give a STEP_STAR count of 3.
                        count = subTagDetails.sumOf { it.times }
                    }

                    result.add(
                        TagStatsData(
                            tag = tag,
                            data = listOf(),
                            tagCount = count,
                            totalValue = subTagValues.values.sum(),
                            avgValue = 0f,
                            subTagCount = subTagValues.size,
                            subTagValues = subTagDetails.map { it.count },
                            subTagColors = subTagDetails.map { it.color },
                            subTagDetails = subTagDetails
                        )
                    )
                }
            }

            // 月度：第三步 - 构建单选标签统计
            singleSubTagMap.forEach { (tag, subTagCounts) ->
                if (subTagCounts.isNotEmpty()) {
                    // Total selections become totalValue, while tagCount is the number of distinct
                    // options.
                    val totalTimes = subTagCounts.values.sum()
                    val subTagDetails = subTagCounts.entries
                        .sortedByDescending { it.value }
                        .map { (optionName, times) ->
                            val optionColor = tag.color ?: AppConfig.textColor
                            val optionColorInt = Color.parseColor(optionColor)
                            SubTagDetail(
                                name = optionName,
                                color = optionColorInt,
                                count = times.toFloat()
                            )
                        }

                    result.add(
                        TagStatsData(
                            tag = tag,
                            data = listOf(),
                            tagCount = subTagCounts.size,
                            totalValue = totalTimes.toFloat(),
                            avgValue = 0f,
                            subTagDetails = subTagDetails
                        )
                    )
                }
            }

            // 根据习惯标签顺序排序结果
            return sortTagStats(result, habit)
        }

        /**
         * Builds tag statistics straight from raw records bucketed by year or month since the
         * habit start, each record dated by getCheckDayCalendar. Tags are first matched to the
         * habit's definitions, then gathered and reduced as in the day and month versions.
         */
        fun buildTagStats(
            checkIns: List<CheckInItemBean>,
            habit: HabitBean,
            isYearly: Boolean,
            habitStartTime: Long,
            labels: List<String>
        ): List<com.alravik.flowmark.model.TagStatsData> {
            val habitStartCal = Calendar.getInstance().apply { timeInMillis = habitStartTime }
            val nowCal = Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() }

            // 计算总共需要统计多少个单位（年或月）
            val totalUnits = if (isYearly) {
                nowCal.get(Calendar.YEAR) - habitStartCal.get(Calendar.YEAR) + 1
            } else {
                (nowCal.get(Calendar.YEAR) - habitStartCal.get(Calendar.YEAR)) * 12 +
                        (nowCal.get(Calendar.MONTH) - habitStartCal.get(Calendar.MONTH)) + 1
            }

            // 数值/星级标签：标签 -> 时间单位索引 -> 值
            val tagDataMap = mutableMapOf<TagBean, MutableMap<Int, Float>>()
            val tagCount = mutableMapOf<TagBean, Int>() // 标签出现次数

            // 多选/步进标签：标签 -> 子标签名称 -> 值（STEP累加值或OPTION计数）
            val multiSubTagMap = mutableMapOf<TagBean, MutableMap<String, Float>>()
            // 多选/步进标签：标签 -> 子标签名称 -> 选择次数
            val multiSubTagCountMap = mutableMapOf<TagBean, MutableMap<String, Int>>()

            // 单选标签：标签 -> 选项名称 -> 选择次数
            val singleSubTagMap = mutableMapOf<TagBean, MutableMap<String, Int>>()

            // ========== 第一步：遍历所有打卡记录，收集数据 ==========
            checkIns.forEach { checkIn ->
                // 计算该打卡记录属于第几个时间单位
                val checkTime = getCheckDayCalendar(checkIn.checkTimeStamp)
                val unitIndex = if (isYearly) {
                    checkTime.get(Calendar.YEAR) - habitStartCal.get(Calendar.YEAR)
                } else {
                    (checkTime.get(Calendar.YEAR) - habitStartCal.get(Calendar.YEAR)) * 12 +
                            (checkTime.get(Calendar.MONTH) - habitStartCal.get(Calendar.MONTH))
                }

                // Records outside the unit range are dropped before any tag is read, so they
                // affect no count.
                if (unitIndex !in 0 until totalUnits) return@forEach

                // getSelectTagsByHabit maps the record's stored tags to the habit's tags. Its
                // result is only iterated here, and the record is not reassigned.
                TagBean.getSelectTagsByHabit(checkIn.selectTag, habit.habitTag).forEach { tag ->

                    when (tag.type) {
                        TagBean.TYPE_NUMBER -> {
                            if (tag.unit.isNullOrBlank()) return@forEach
                            val value = tag.value?.toFloatOrNull() ?: 0f
                            val dataByUnit = tagDataMap.getOrPut(tag) { mutableMapOf() }
                            dataByUnit[unitIndex] = (dataByUnit[unitIndex] ?: 0f) + value
                            tagCount[tag] = (tagCount[tag] ?: 0) + 1
                        }

                        TagBean.TYPE_RATING -> {
                            val value = tag.value?.toFloatOrNull() ?: 0f
                            // STAR values overwrite per unit, so the last record processed in a
                            // unit decides it.
                            tagDataMap
                                .getOrPut(tag) { mutableMapOf() }[unitIndex] = value
                            tagCount[tag] = (tagCount[tag] ?: 0) + 1
                        }

                        TagBean.TYPE_MULTIPLE, TagBean.TYPE_GROUP_NUMBER -> {
                            if (!tag.subTags.isNullOrEmpty()) {
                                val nestedMap = multiSubTagMap.getOrPut(tag) { mutableMapOf() } // 子标签名称 -> 累加值
                                val countMap = multiSubTagCountMap.getOrPut(tag) { mutableMapOf() }

                                tag.subTags.forEach { subTag ->
                                    val value = if (tag.type == TagBean.TYPE_GROUP_NUMBER) {
                                        // 获取子标签的数值并累加
                                        subTag.value?.toFloatOrNull() ?: 0f
                                    } else {
                                        // OPTION的每个选择计为1次
                                        1f
                                    }

                                    // Zero or non-numeric step values are not recorded; every
                                    // OPTION sub-tag is.
                                    if (value != 0f || tag.type == TagBean.TYPE_MULTIPLE) {
                                        nestedMap[subTag.name] = (nestedMap[subTag.name] ?: 0f) + value
                                        // 记录选择次数
                                        countMap[subTag.name] = (countMap[subTag.name] ?: 0) + 1
                                    }
                                }
                                tagCount[tag] = (tagCount[tag] ?: 0) + 1
                            }
                        }

                        TagBean.TYPE_SINGLE -> {
                            // 单选型：按选项累加选择次数
                            val selectedOption = tag.value
                            if (!selectedOption.isNullOrBlank()) {
                                val nestedMap = singleSubTagMap.getOrPut(tag) { mutableMapOf() }
                                nestedMap[selectedOption] = (nestedMap[selectedOption] ?: 0) + 1
                            }
                        }
                    }
                }
            }

            val result = mutableListOf<TagStatsData>()

            // ========== 第二步：构建数值/星级标签统计 ==========
            tagDataMap.forEach { (tag, dataByUnit) ->
                val entries = (0 until totalUnits).map { index ->
                    val label = labels.getOrNull(index) ?: ""
                    // One entry per unit index, labelled from the supplied list, with "" when the
                    // list runs short and NaN where the tag has no value.
                    label to (dataByUnit[index] ?: Float.NaN)
                }
                val totalValue = dataByUnit.values.sum()
                val avgValue = if (dataByUnit.isNotEmpty()) totalValue / dataByUnit.size else 0f
                // count is the number of units with a value, not the number of records.
                val count = dataByUnit.size

                result.add(
                    TagStatsData(
                        tag = tag,
                        data = entries,
                        tagCount = if (count > 0) count else tagCount[tag] ?: 0,
                        totalValue = totalValue,
                        avgValue = avgValue
                    )
                )
            }

            // ========== 第三步：构建步进器/多选子标签统计 ==========
            multiSubTagMap.forEach { (tag, cumulativeData) ->
                if (cumulativeData.isNotEmpty()) {
                    // Starts from the record count; STEP_STAR replaces it with the summed times
                    // below.
                    var count = tagCount[tag] ?: 0

                    val allSubTagData = habit.habitTag?.find { it.id == tag.id }?.subTags ?: emptyList()

                    // 对子标签按值从高到低排序
                    val sortedSubTags = cumulativeData.entries.sortedByDescending { it.value }

                    val subTagDetails = sortedSubTags.map { (subTagName, value) ->
                        val subTagColor = allSubTagData.find { it.name == subTagName }?.color
                            ?: ColorTools.toHexString(ColorTools.getDefaultColor())
                        SubTagDetail(
                            name = subTagName,
                            color = Color.parseColor(subTagColor),
                            count = value,  // 累加值
                            times = multiSubTagCountMap[tag]?.get(subTagName) ?: 1  // 选择次数
                        )
                    }

                    // 步进标签的次数为各子标签次数之和
                    if (tag.type == TagBean.TYPE_GROUP_NUMBER) {
                        // Example: two records with A=2 and A=1, B=3 give times 2 and 1, so the
                        // count is 3.
                        count = subTagDetails.sumOf { it.times }
                    }

                    result.add(
                        TagStatsData(
                            tag = tag,
                            data = listOf(),
                            tagCount = count,
                            totalValue = cumulativeData.values.sum(),  // 总累加值
                            avgValue = 0f,  // 步进器不使用均值
                            subTagCount = cumulativeData.size,
                            subTagValues = subTagDetails.map { it.count },  // 累加值（用于条形图）
                            subTagColors = subTagDetails.map { it.color },
                            subTagDetails = subTagDetails
                        )
                    )
                }
            }

            // ========== 第四步：构建单选标签统计 ==========
            singleSubTagMap.forEach { (tag, cumulativeData) ->
                if (cumulativeData.isNotEmpty()) {
                    // Sum of choices over all options, used as totalValue; tagCount below is the
                    // number of distinct options.
                    val tagTotal = cumulativeData.values.sum()

                    val subTagDetails = cumulativeData.entries
                        .sortedByDescending { it.value }
                        .map { (optionName, times) ->
                            val optionColor = tag.color ?: AppConfig.textColor
                            SubTagDetail(
                                name = optionName,
                                color = Color.parseColor(optionColor),
                                // 单选模式：count 表示该选项的选择次数
                                count = times.toFloat()
                            )
                        }

                    result.add(
                        TagStatsData(
                            tag = tag,
                            data = listOf(),  // 单选模式不使用 data，使用 subTagDetails
                            tagCount = cumulativeData.size,  // 选项个数
                            totalValue = tagTotal.toFloat(),  // 总选择次数
                            avgValue = 0f,
                            subTagDetails = subTagDetails
                        )
                    )
                }
            }

            // 根据习惯标签顺序排序结果
            return sortTagStats(result, habit)
        }

        /**
         * 根据习惯标签顺序对统计结果进行排序
         * 数值/星级、多选/步进、单选三类分别排序后依次合并
         */
        private fun sortTagStats(
            statsList: List<TagStatsData>,
            habit: HabitBean
        ): List<TagStatsData> {
            val habitTag = habit.habitTag
            // Nothing is reordered when the habit has no tag definitions or when there is at most
            // one stat.
            if (habitTag.isNullOrEmpty() || statsList.size <= 1) return statsList

            // 分类统计数据
            val numberStars = statsList.filter { it.tag.type == TagBean.TYPE_NUMBER || it.tag.type == TagBean.TYPE_RATING }

            // Stats are split by tag type into three groups, each sorted by indexOfTag against
            // habit.habitTag and joined as number/star, then option/step, then single-select.
            // sortedWith is stable, so stats whose tag is not in the habit keep their relative
            // order at the end of their group.
            val multiSubTags = statsList.filter { it.tag.type == TagBean.TYPE_MULTIPLE || it.tag.type == TagBean.TYPE_GROUP_NUMBER }

            val singleSubTags = statsList.filter { it.tag.type == TagBean.TYPE_SINGLE }

            // 对单值标签进行排序
            val sortedNumberStars = numberStars.sortedWith(compareBy<TagStatsData> { indexOfTag(habitTag, it.tag) })

            // 对多选标签进行排序
            val sortedMultiSubTags = multiSubTags.sortedWith(compareBy<TagStatsData> { indexOfTag(habitTag, it.tag) })

            // 对单选标签进行排序
            val sortedSingleSubTags = singleSubTags.sortedWith(compareBy<TagStatsData> { indexOfTag(habitTag, it.tag) })

            // 合并结果
            return sortedNumberStars + sortedMultiSubTags + sortedSingleSubTags
        }

        /**
         * 计算当前连续打卡天数（今天未打卡时从昨天开始计算）
         */
        fun calcCurrentStreak(allCheckIns: List<CheckInItemBean>): Int {
            // No records means no streak.
            if (allCheckIns.isEmpty()) return 0

            // Distinct day starts, newest first; several records on one day count once.
            val days = allCheckIns.map { DateUtils.getDayStart(it.checkTimeStamp) }.toSet().sortedDescending()
            val today = DateUtils.getDayStart(System.currentTimeMillis())
            // Each step back takes the local start of the day just before the expected day start,
            // so days of 23 or 25 hours are followed correctly.
            val yesterday = DateUtils.getDayStart(today - 1)
            val hasToday = days.contains(today)
            var streak = if (hasToday) 1 else 0
            var expectedDay = if (hasToday) today else yesterday

            // A streak counts only when today or yesterday has a record; otherwise it has already
            // ended.
            if (!days.contains(today) && !days.contains(yesterday)) return 0

            val startIndex = days.indexOf(expectedDay)
            if (startIndex == -1) return if (days.contains(today)) 1 else 0

            var i = startIndex
            // Walks the sorted days while each equals the expected day, stepping back one day per
            // match. Records today, yesterday and three days ago give 2, stopping at the gap.
            // Records only yesterday and the day before also give 2, since the walk starts from
            // yesterday.
            while (i < days.size && days[i] == expectedDay) {
                // 今天已在初始值中计入
                if (i > startIndex || !hasToday) {
                    streak++
                }
                expectedDay = DateUtils.getDayStart(expectedDay - 1)
                i++
            }
            return streak
        }

        /**
         * 获取第一条有效的推广公告
         */
        fun getPromotionAnnouncement(): Announcement? {
            // Reads the stored announcement JSON from
            // MMKVConstants.announcementConfig. Any exception during parsing or the
            // validity checks becomes an empty list, so the caller gets null rather than an error.
            val list = try {
                getPromotionAnnouncements(parseAnnouncementResponse(MMKVConstants.announcementConfig))
            } catch (e: Exception) {
                emptyList()
            }
            // Returns the first promotion in the order the response lists them.
            return list.firstOrNull()
        }

        fun parseAnnouncementResponse(json: String?): AnnouncementResponse {
            // Null, empty or whitespace-only input returns an empty response with no
            // announcements, without calling Gson.
            if (json.isNullOrBlank()) {
                return AnnouncementResponse(0, "", emptyList())
            }
            return try {
                // Strict first attempt on the text exactly as stored.
                Gson().fromJson(json, AnnouncementResponse::class.java)!!
            } catch (e: Exception) {
                // 兼容含未转义换行的 JSON
                val response: AnnouncementResponse? = try {
                    // Raw line breaks are turned into the two-character escape \n, since JSON
                    // strings may not hold raw line breaks. CRLF is replaced first so it becomes
                    // one escape, not two.
                    val escaped = json.replace("\r\n", "\\n").replace("\n", "\\n")
                    Gson().fromJson(escaped, AnnouncementResponse::class.java)
                } catch (e2: Exception) {
                    // If the escaped text also fails to parse, an empty response is returned
                    // instead of an exception.
                    AnnouncementResponse(0, "", emptyList())
                }
                response!!
            }
        }
    }
}
