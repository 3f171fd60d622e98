/*
 * Builds the day-by-day check-in info for one habit over a time range and posts it to the view
 * model's checkDaysReal LiveData. Only day entries with a positive dayIndex are passed on, with a
 * default CheckInQueryConfig.
 */
package com.alravik.flowmark.ui

import com.alravik.flowmark.data.DayInfoBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.CheckInQueryConfig
import com.alravik.flowmark.util.DatasUtil
import kotlinx.coroutines.CoroutineScope

class GetCheckInsForHabitLambda(private val habit: HabitBean,
                                private val startTime: Long,
                                private val endTime: Long,
                                private val dayInfo: List<DayInfoBean>,
                                private val viewModel: MainViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // postValue lets this update be made from a background coroutine.
        viewModel.checkDaysReal.postValue(
            DatasUtil.buildDayInfo(
                habit, startTime, endTime,
                dayInfo.filter { it.dayIndex > 0 }, CheckInQueryConfig()
            )
        )
    }
}
