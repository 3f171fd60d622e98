/*
 * Loads one habit's check-in records for a time range and adjusts them with the night-owl rule. It
 * then groups them by day of month and has the repository turn them into per-day display data
 * shaded from the habit's color. The result is posted to the LiveData passed in, and the
 * repository supplies both the raw records and the final list.
 */
package com.alravik.flowmark.ui

import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import com.alravik.flowmark.data.DayInfoBean
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.DatasUtil
import kotlinx.coroutines.CoroutineScope

class GetCheckInsForHabitMonthViewLambda(
    private val startTime: Long,
    private val habit: HabitBean, private val dayInfo: List<DayInfoBean>,
    private val viewModel: MainViewModel,
    private val endTime: Long,
    private val result: MutableLiveData<List<CheckInDayData>>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        DateUtils.getYearMonth(startTime)

        // Color.parseColor throws IllegalArgumentException on an unrecognized color string, and
        // nothing here catches it.
        val siValue: Int = Color.parseColor(habit.habitColor)
        val listValue = ColorTools.generateShades(siValue)

        val mutableList = dayInfo.map { it.dayIndex }

        // 1. 获取当前习惯在 startTime 到 endTime 期间的所有打卡记录
        val allCheckInsInDb = viewModel.repository.getCheckRecordsByHabitIdAndTimeRange(
            habit.habitId,
            startTime,
            endTime
        )

        // A null result from the repository is treated as an empty list of records.
        val processedCheckInsInDb = DatasUtil.adjustCheckInsForNightOwlMode(
            id = habit.habitId,
            checkInList = allCheckInsInDb ?: emptyList(),
            startTime = startTime,
            endTime = endTime
        )

        // 3. 将结果按处理后的 dayOfMonth 分组为 Map
        val checkInMapFromDb = processedCheckInsInDb.groupBy { it.checkDayOfMonth }
        val checkInListByDays = viewModel.repository.getCheckInListByDays(
            habit, mutableList, listValue,
            checkInMapFromDb, true
        )
        // postValue allows the result to be delivered from a background coroutine.
        result.postValue(
            checkInListByDays
        )
    }
}
