/*
 * Forwards inserts, deletes, updates and queries for check-in records, groups and habits to a
 * check-in DAO, offering both suspend and non-suspend query forms. It also builds the per-day
 * calendar cells for one habit. Days with no records get the background color. Days with records
 * get a resolved color, tag color weights, date and weekday labels and step value data. On
 * analysis pages with day-cycle goals, they also get a two-part progress split. The output follows
 * the order of the given day list.
 */
package com.alravik.flowmark.data

import android.graphics.Color
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.buildStepValueMap
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Besides the three list properties, every member except getCheckInListByDays only calls the
 * matching DAO method.
 */
class ResositoryDao(val checkInDao: CheckInDao) {

    suspend fun insertCheckInItem(item: CheckInItemBean) {
        checkInDao.insertRecord(item)
    }
    suspend fun insertCheckInItemReturnId(item: CheckInItemBean): Long {
        return checkInDao.insertRecordReturnId(item)
    }
    suspend fun insertGroup(groupBean: CheckGroupBean) {
        checkInDao.insertGroup(groupBean)
    }
    suspend fun deleteGroup(item: CheckGroupBean) {
        checkInDao.delete(item)
    }
    suspend fun deleteCheckIn(item: CheckInItemBean) {
        checkInDao.delete(item)
    }
    suspend fun insertCheckInTodoHabit(
        itemTodo: CheckInItemBean,
        itemHabit: CheckInItemBean?,
        habit: HabitBean?
    ) {
        checkInDao.insertCheckInTodoHabit(itemTodo, itemHabit, habit)
    }

    suspend fun insertHabit(item: HabitBean) {
        checkInDao.insertHabit(item)
    }
    suspend fun updateHabit(item: HabitBean) {
        checkInDao.update(item)
    }
    suspend fun deleteHabit(item: HabitBean) {
        checkInDao.deleteHabit(item)
    }
    suspend fun getLatestCheckInByHabitIdSync(habitId: Long) =
        checkInDao.getLatestCheckInByHabitIdSync(habitId)

    suspend fun getTodoCheckTemplatesSync() = checkInDao.getTodoCheckTemplatesSync()
    suspend fun getTodoCheckRecordsSync() = checkInDao.getTodoCheckSync()
    suspend fun getTodoCheckRecordsSync(startTime: Long, endTime: Long) =
        checkInDao.getTodoCheckSync(startTime, endTime)
    suspend fun getCompletionRecordsForTemplates(
        templateIds: List<Long>,
        startTime: Long,
        endTime: Long
    ) = checkInDao.getCompletionRecordsForTemplates(templateIds, startTime, endTime)
    suspend fun getCheckRecordsByTimeRange(startTime: Long, endTime: Long) =
        checkInDao.getCheckRecordsByTimeRange(startTime, endTime)
    fun getCheckRecordsByTimeRangeLive(startTime: Long, endTime: Long) =
        checkInDao.getCheckRecordsByTimeRangeLive(startTime, endTime)
    fun getCheckRecordsByHabitIdAndTimeRange(habitId: Long, startTime: Long, endTime: Long) =
        checkInDao.getCheckRecordsByHabitIdAndTimeRange(habitId, startTime, endTime)
    fun getCheckRecordsByHabitIdAndTimeRangeLive(habitId: Long, startTime: Long, endTime: Long) =
        checkInDao.getCheckRecordsByHabitIdAndTimeRangeLive(habitId, startTime, endTime)
    suspend fun getActiveTodoGroupIds() = checkInDao.getActiveTodoGroupIds()
    suspend fun getHabitByIdSync(id: Long) = checkInDao.getHabitByIdSync(id)
    suspend fun deleteLatestCheckInByHabitId(habitId: Long) =
        checkInDao.deleteLatestCheckIn(habitId)

    /**
     * These three are read from the DAO once, when the repository is constructed, and the same
     * object is returned on every access; the get methods call the DAO each time instead.
     */
    val allGroups = checkInDao.getAll()
    val allhabits = checkInDao.getAllHabit()
    val allhabitsAtchive = checkInDao.getAllHabitArchive()

    fun getHabitById(id: Long) = checkInDao.getHabitById(id)

    fun getTodoCheckRecordsLive() = checkInDao.getTodoCheckLive()
    fun getTodoCheckTemplates() = checkInDao.getTodoCheckTemplates()
    fun getCheckInsByHabitIds(habitIds: List<Long>) =
        checkInDao.getCheckRecordsByHabitIds(habitIds)

    /**
     * 按天生成习惯的打卡日历数据：
     *  有打卡记录的天根据打卡记录和颜色集合计算颜色、标签占比和日期信息，分析页还会计算目标进度；
     *  没有打卡记录的天使用未打卡颜色
     */
    fun getCheckInListByDays(
        habit: HabitBean,
        dayofMonth: List<Int>,
        colorList: List<Int>,
        checkInDayMap: Map<Int, List<CheckInItemBean>?>,
        isAnalysisPage: Boolean = false
    ): MutableList<CheckInDayData> {
        val list = mutableListOf<CheckInDayData>()
        val unCheckedColor = Color.parseColor(AppConfig.backgroundColor)
        val habitColor = Color.parseColor(habit.habitColor)
        val habitValueMap = buildStepValueMap(checkInDayMap.mapValues { it.value.orEmpty() }, habit, isAnalysisPage)
        for (day in dayofMonth) {
            val todoData = checkInDayMap[day]

            // A day missing from the map, mapped to null or mapped to an empty list gets only the
            // background color and no record list.
            if (todoData.isNullOrEmpty()) {
                list.add(CheckInDayData(day, unCheckedColor, null))
            } else {
                // This changes selectTag on the caller's own record objects, not on copies.
                todoData.forEach { item ->
                    // 叠加打卡标签 数据保存的单独tag时，添加上习惯的分类标签
                    item.selectTag = TagBean.getSelectTagsByHabit(item.selectTag, habit.habitTag)
                }
                val valueData = habitValueMap?.get(day)
                val typeColor = ColorTools.resolveCheckInColor(
                    colorList, todoData, habit, valueData?.stepValue
                )
                // The pair's first element holds the tag colors and the second holds their ratios.
                val tagResult = ColorTools.buildColorWeights(todoData, habit, typeColor)
                val colors = tagResult.first
                val tagRatioArray = tagResult.second

                val item = CheckInDayData(day, typeColor, todoData.toMutableList(), colorTags = colors)
                item.tagRatioArray = tagRatioArray
                // The record with the largest checkTimeStamp supplies the date and weekday labels.
                val latestItem = todoData.maxBy { it.checkTimeStamp }
                var checkTimeStamp =
                    latestItem?.checkTimeStamp ?: System.currentTimeMillis()
                // 夜猫子时间的打卡归到前一天
                if (latestItem.isOwlTime) {
                    // Subtracts 86,400,000 ms, so a record stamped 01:30 on the 5th is labeled as
                    // the 4th.
                    checkTimeStamp -= 1.toDuration(DurationUnit.DAYS).inWholeMilliseconds
                }
                item.dateInfo = DateUtils.formatDate(checkTimeStamp)
                item.weekString = DateUtils.getShortWeekName(checkTimeStamp)
                item.valueData = valueData
                if (isAnalysisPage && UIString.isDayCycle(habit.goalCycleType)) {
                    // Progress comes from the record count. For example, 3 records with goalFinal
                    // 4 gives 3/4*100 = 75, so [75, 25]. Six records give 150, which is clamped to
                    // [100, 0].
                    if (habit.goalType == AppConfig.IdConstants.styleA) {
                        val val1 = todoData.size
                        // A null goalFinal counts as a goal of 1.
                        val goal = habit.goalFinal ?: 1f
                        val prog = (val1 / goal * 100).toInt().coerceIn(0, 100)
                        item.goalProgress = floatArrayOf(prog.toFloat(), (100 - prog).toFloat())
                    } else if (habit.goalType == AppConfig.IdConstants.styleC) {
                        // Sums checkValue over the day's records, counting null as 0. For example,
                        // 2.5 and 1.5 with goal 8 give 50, so [50, 50].
                        var valCount = 0.0
                        todoData?.forEach { item -> valCount += item.checkValue?.toDouble() ?: 0.0 }
                        val goal = habit.goalFinal ?: 1f
                        // toInt truncates, so 49.9 percent becomes 49.
                        val prog = (valCount.toFloat() / goal * 100).toInt().coerceIn(0, 100)
                        item.goalProgress = floatArrayOf(prog.toFloat(), (100 - prog).toFloat())
                    }
                    // The done part uses the habit color and the rest uses the first entry of
                    // colorList, so colorList must not be empty when this branch runs.
                    item.goalProgressColor = intArrayOf(habitColor, colorList[0])
                }
                list.add(item)
            }
        }
        return list
    }

}
