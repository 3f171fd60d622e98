/*
 * Turns check-in records into timeline rows and per-day summaries, and runs the check-in DAO
 * queries that feed them. The timeline loaders fetch records and every habit, set each habit's
 * secondColor, index habits by habitId, and pass both to buildTimeline. buildTimeline groups
 * records by day start, sorts days and records newest first, and adds a year label only where the
 * year changes. search builds a parameterized SQL string of LIKE clauses over the stored selectTag
 * text, then checks value-carrying tags again in memory. Most loaders return an empty list when
 * AppDatabase.INSTANCE is null, but search dereferences it with !!.
 */
package com.alravik.flowmark.util

import android.graphics.Color
import androidx.sqlite.db.SimpleSQLiteQuery
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.model.ui.TimelineCheckInItem
import java.util.Calendar
import kotlin.comparisons.compareValues
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 搜索/检索相关的数据构建工具。
 */
object SearchDataUtil {

    /**
     * 构建时间线列表：按天分组，当天内按时间降序，并在年份变化时为当天第一条注入年份标签。
     */
    fun buildTimeline(
        checkIns: List<CheckInItemBean>,
        habitsMap: Map<Long, HabitBean>
    ): List<TimelineCheckInItem> {
        if (checkIns.isEmpty()) return emptyList()

        // 按天分组
        val groupedByDay = checkIns.groupBy { DateUtils.getDayStart(it.checkTimeStamp) }

        // 上一个已输出年份标签的年份，-1 表示尚未输出
        var lastYear = -1

        // Days are sorted newest first, and lastYear changes inside this lambda, so labels depend
        // on that order. Example: Jan 2 2024, Jan 1 2024 and Dec 31 2023 get "2024", no label and
        // "2023". The newest day is always labelled because lastYear starts at -1.
        return groupedByDay.entries.sortedByDescending { it.key }.flatMap { (dayStart, recordsInDay) ->
            // 当天内按时间精确降序排列（新的在上面）
            val sortedRecords = recordsInDay.sortedWith(CheckTimeDescComparator())
            // The Calendar is in the default time zone and is reused below for DAY_OF_MONTH.
            val calendar = Calendar.getInstance().apply { timeInMillis = dayStart }
            val year = calendar.get(Calendar.YEAR)
            val yearLabel: Int? = if (lastYear != -1 && year == lastYear) {
                null
            } else {
                lastYear = year
                year
            }

            // Records whose habit is not in habitsMap are dropped. index comes from the sorted
            // list, so if a day's newest record is dropped, no row of that day gets the year label
            // or isFirstOfDay.
            sortedRecords.mapIndexedNotNull { index, record ->
                // 待办构建虚拟的 HabitBean，习惯则从 habitsMap 中取
                val habit = if (record.isTodo) {
                    val isCompleted = record.endTime != null
                    val todoColor = if (isCompleted) {
                        AppConfig.grayColor
                    } else {
                        record.color ?: MMKVConstants.themeColor
                    }
                    HabitBean(
                        habitId = record.habitId,
                        groupId = record.groupId ?: AppConfig.todoGroupId,
                        createTime = record.checkTimeStamp,
                        showType = AppConfig.modeA,
                        sort = 0,
                        habitName = record.todoName ?: "",
                        habitColor = todoColor,
                        isTodo = true,
                    ).apply {
                        // Color.parseColor throws IllegalArgumentException on a string it cannot
                        // parse. Here the first generated shade at 70% alpha is used, the same
                        // rule as most loaders below.
                        secondColor = ColorTools.generateShades(Color.parseColor(todoColor))[0].withAlpha(0.7f)
                    }
                } else {
                    habitsMap[record.habitId]
                }

                // The tag filter writes back into the caller's CheckInItemBean, so the passed-in
                // record keeps only the tags that the habit defines.
                habit?.let {
                    // 根据该习惯中定义的标签过滤选中的标签
                    record.selectTag = TagBean.getSelectTagsByHabit(record.selectTag, it.habitTag)

                    TimelineCheckInItem(
                        checkInItem = record,
                        habit = it,
                        displayYear = if (index == 0) {
                            // Only the day's first row carries the label, and only when the year
                            // differs from the previous day's.
                            yearLabel?.toString()
                        } else {
                            null
                        },
                        dayIndex = calendar.get(Calendar.DAY_OF_MONTH),
                        habitColor = it.habitColor,
                        secondColor = it.secondColor,
                        secondColorLight = it.secondColor.withAlpha(0.4f),
                        isFirstOfDay = index == 0,
                        icon = it.icon ?: AppConfig.trophyIcon,
                        checkValueUnit = it.checkUnit
                    )
                }
            }
        }
    }

    /**
     * 构建"回顾视图"的天汇总列表：按天聚合成 CheckInDayData（含日期 / 周 / 当日汇总）。
     */
    fun buildDaySummaries(
        checkIns: List<CheckInItemBean>,
        habitBean: HabitBean?
    ): List<CheckInDayData> {
        val groupedByDay = checkIns.groupBy { DateUtils.getDayStart(it.checkTimeStamp) }

        // groupBy keeps the order in which days first appear and nothing sorts them here, so
        // summaries follow the input order.
        return groupedByDay.map { (dayStart, recordsInDay) ->
            CheckInDayData(
                DateUtils.toDayTransfer(dayStart),
                Color.LTGRAY,
                recordsInDay.toMutableList(),
                null,
                null,
            ).apply {
                dateInfo = DateUtils.formatDate(dayStart)
                weekString = DateUtils.getShortWeekName(dayStart)
                // When habitBean is null, dayOfSummary is not assigned here.
                habitBean?.let {
                    // A timer habit is summed by duration and wins over a unit. A zero total gives
                    // an empty string rather than "0".
                    dayOfSummary = if (it.timerEnabled) {
                        val totalDuration = TimelineCalculator.getTotalDurationMillis(recordsInDay)
                        if (totalDuration != 0L) DateUtils.formatDuration(totalDuration) else ""
                    } else if (!it.checkUnit.isNullOrEmpty()) {
                        val totalValue = if (it.isAvgValue) {
                            // For averaged values, the latest record's value is shown, not a sum.
                            // Records of 3 at 09:00 and 5 at 18:00 show 5 plus the unit, and a
                            // null value falls to 0, which shows empty.
                            recordsInDay.maxByOrNull { record -> record.checkTimeStamp }?.checkValue
                                ?: 0f
                        } else {
                            TimelineCalculator.getTotalCheckValue(recordsInDay)
                        }

                        if (totalValue != 0f) {
                            UIString.formatFloat(totalValue) + it.checkUnit
                        } else {
                            ""
                        }
                    } else {
                        ""
                    }
                }
            }
        }
    }

    /**
     * 获取某个标签在该习惯下的不重复值（去空），上限 8 条。
     */
    suspend fun getCheckTagTextValues(habitId: Long, tagId: Long): List<String> {
        // The sequence is lazy, so take(8) stops after eight distinct values in DAO order. The !!
        // below relies on the isNullOrBlank filter before it.
        return AppDatabase.INSTANCE?.checkInDao()
            ?.getAllCheckInsWithTags(habitId)
            ?.asSequence()
            ?.mapNotNull { it.selectTag }
            ?.flatten()
            ?.filter { tag ->
                tag.id == tagId && !tag.value.isNullOrBlank()
            }
            ?.map { it.value!! }
            ?.distinct()
            ?.take(8)
            ?.toList() ?: emptyList()
    }

    /**
     * 获取"历史上的今天"时间线：基于今天月日，查询所有习惯/日期的同月同日落点，统一走 [buildTimeline]。
     */
    suspend fun getOnThisDayInHistoryTimeline(): List<TimelineCheckInItem> {
        val checkInDao = AppDatabase.INSTANCE?.checkInDao() ?: return emptyList()
        // Only month and day are taken from the current time, so the DAO query matches that date
        // in every year.
        val todayMonthDay = DateUtils.formatMonthDay(System.currentTimeMillis())
        val allRecords = checkInDao.getCheckInsForOnThisDay(todayMonthDay)
        // apply changes the fetched HabitBean objects in place before they are indexed by habitId.
        val habitsMap = checkInDao.getAllHabits().map {
            it.apply { secondColor = ColorTools.generateShades(Color.parseColor(it.habitColor))[0].withAlpha(0.7f) }
        }.associateBy { it.habitId }
        return buildTimeline(allRecords, habitsMap)
    }

    /**
     * 获取随机一天的时间线。
     * 1. 查询所有落点中随机抽取一条
     * 2. 计算该落点所在当天的起止范围
     * 3. 获取该范围内的所有落点
     * 4. 调用统一的 buildTimeline
     */
    suspend fun getRandomDayInHistoryTimeline(): List<TimelineCheckInItem> {
        val checkInDao = AppDatabase.INSTANCE?.checkInDao() ?: return emptyList()
        val randomRecord = checkInDao.getRandomCheckIn() ?: return emptyList()

        val (dayStart, dayEnd) = DateUtils.getDayRange(randomRecord.checkTimeStamp)

        val allRecordsInDay = checkInDao.getCheckInsForDayRange(dayStart, dayEnd)

        val habitsMap = checkInDao.getAllHabits().map {
            // Unlike the other timelines, this one derives the second color with adjustLightness
            // instead of the first generated shade.
            it.apply { secondColor = ColorTools.adjustLightness(Color.parseColor(it.habitColor)) }
        }.associateBy { it.habitId }

        return buildTimeline(allRecordsInDay, habitsMap)
    }

    /**
     * 获取某习惯前 N 条去重的打卡数值。
     */
    suspend fun getRecentCheckValues(habitId: Long, count: Int = 3): List<Float> {
        val checkInDao = AppDatabase.INSTANCE?.checkInDao() ?: return emptyList()
        // distinct runs before take. With count 3, values 2, 2, 5, null, 7 give 2, 5, 7.
        return checkInDao.getAllCheckInsWithValue(habitId)
            .asSequence()
            .mapNotNull { it.checkValue } // 过滤空值
            .distinct()
            .take(count)
            .toList()
    }

    /**
     * 搜索/筛选落点：关键词（checkNote LIKE）+ 标签筛选（含部分字段值匹配）。
     */
    suspend fun search(
        habitBean: HabitBean,
        keyword: String?,
        tags: List<TagBean>?
    ): List<CheckInItemBean> = withContext(Dispatchers.IO) {
        // With no keyword and no tags, the query covers the whole time range 0 to Long.MAX_VALUE.
        // Order here comes from the DAO, not from the ORDER BY below.
        if (keyword.isNullOrBlank() && tags.isNullOrEmpty()) {
            return@withContext AppDatabase.INSTANCE!!.checkInDao()
                .getCheckRecordsByHabitIdAndTimeRange(
                    habitBean.habitId, 0, Long.MAX_VALUE
                )
        }

        // Every value is bound through args as a ? placeholder. Each appended clause is joined
        // with AND, so a row must pass all of them.
        val sqlBuilder = StringBuilder("SELECT * FROM checkin_item WHERE habitId = ?")
        val args = mutableListOf<Any>(habitBean.habitId)

        if (!keyword.isNullOrBlank()) {
            sqlBuilder.append(" AND (checkNote LIKE ?)")
            args.add("%${keyword}%")
        }

        if (!tags.isNullOrEmpty()) {
            // A tag of type 1 with a non-blank value is matched on id and value together. Every
            // other tag is matched on id alone.
            val onlyIdTags = tags.filter { !(it.type == 1 && !it.value.isNullOrBlank()) }.map { it.id }
            val combinedTags = tags.filter { it.type == 1 && !it.value.isNullOrBlank() }
            // The sub-tags of every selected tag must also be present, matched with the same
            // id-and-terminator patterns.
            val subTagIds = tags.flatMap { it.subTags }.map { it.id }

            onlyIdTags.forEach { selectId ->
                sqlBuilder.append(" AND (selectTag LIKE ? OR selectTag LIKE ?)")
                // This matches the JSON text of selectTag, not a parsed field. The number must be
                // followed by a comma or a closing brace, so id 1 does not match ids 12 and 100.
                args.add("%\"id\":${selectId},%")
                args.add("%\"id\":${selectId}}%")
            }

            combinedTags.forEach { tag ->
                sqlBuilder.append(" AND (selectTag LIKE ? AND selectTag LIKE ?)")
                // The id and value patterns are tested separately against the whole selectTag
                // text, so a row can pass with them on different tags. The in-memory filter after
                // the query then requires one tag to carry both.
                args.add("%\"id\":${tag.id}%")
                args.add("%\"value\":\"%${tag.value}%\"%")
            }

            subTagIds.forEach { selectId ->
                sqlBuilder.append(" AND (selectTag LIKE ? OR selectTag LIKE ?)")
                args.add("%\"id\":${selectId},%")
                args.add("%\"id\":${selectId}}%")
            }
        }

        sqlBuilder.append(" ORDER BY checkTimeStamp DESC")

        val query = SimpleSQLiteQuery(sqlBuilder.toString(), args.toTypedArray())
        // A record is kept only if each value-carrying tag appears on it with the same id and a
        // value containing the search value, ignoring case. When there are no such tags, all() on
        // an empty list is true and every row passes.
        AppDatabase.INSTANCE!!.checkInDao().searchWithFilters(query)
            .filter { record ->
                tags.orEmpty().filter { it.type == 1 && !it.value.isNullOrBlank() }.all { tag ->
                    record.selectTag?.any { it.id == tag.id && it.value?.contains(tag.value!!, true) == true } == true
                }
            }
    }

    /**
     * 搜索并把命中项转换为时间线格式（包含颜色等信息）。
     * habitBean 为 null 时跨习惯搜索，否则限定在该习惯内。
     */
    suspend fun searchAndConvertToTimeline(keyword: String, habitBean: HabitBean?): List<TimelineCheckInItem> {
        val checkInDao = AppDatabase.INSTANCE?.checkInDao() ?: return emptyList()
        val searchResults = when {
            habitBean != null -> checkInDao.searchCheckInsByHabit(habitBean.habitId, keyword)
            else -> checkInDao.searchCheckIns(keyword)
        }

        // Every habit is colored, even though only the habits of matched records are used.
        val habitsMap = checkInDao.getAllHabits().map {
            it.apply { secondColor = ColorTools.generateShades(Color.parseColor(it.habitColor))[0].withAlpha(0.7f) }
        }.associateBy { it.habitId }

        return buildTimeline(searchResults, habitsMap)
    }

    /**
     * 搜索习惯（基于名称）。habitBean 非空时只在该习惯中匹配。
     */
    suspend fun searchHabits(keyword: String, habitBean: HabitBean?): List<HabitBean> {
        val checkInDao = AppDatabase.INSTANCE?.checkInDao() ?: return emptyList()
        val allHabits = checkInDao.getAllHabits()
        val searchResults = when {
            habitBean != null -> listOfNotNull(habitBean).filter { it.habitName.contains(keyword, true) }
            else -> allHabits.filter { !it.archive && !it.isTodo }
                .filter { it.habitName.contains(keyword, true) }
        }

        val (todayStart, todayEnd) = DateUtils.getDayBounds()
        searchResults.forEach {
            it.secondColor = ColorTools.generateShades(Color.parseColor(it.habitColor))[0].withAlpha(0.7f)
            // Each matched habit costs two queries. checkInTimes counts all records ever, and
            // lastCheckTime stays null when there are none.
            it.checkInTimesToday = checkInDao.getCheckRecordsByHabitIdAndTimeRange(it.habitId, todayStart, todayEnd).size
            val allRecords = checkInDao.getCheckRecordsByHabitIdAndTimeRange(it.habitId, 0, Long.MAX_VALUE)
            it.checkInTimes = allRecords.size
            it.lastCheckTime = allRecords.maxOfOrNull { r -> r.checkTimeStamp }
        }
        return searchResults
    }

    /** 同一天内部按打卡时间降序排列的比较器（新的在上面）。 */
    private class CheckTimeDescComparator : Comparator<CheckInItemBean> {
        /**
         * The arguments are swapped to sort newest first. For a at 100 and b at 200 the result is
         * positive, so b sorts first.
         */
        override fun compare(a: CheckInItemBean, b: CheckInItemBean): Int = compareValues(b.checkTimeStamp, a.checkTimeStamp)
    }
}
