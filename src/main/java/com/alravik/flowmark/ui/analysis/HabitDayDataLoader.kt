/*
 * Computes a habit's per-day analysis on Dispatchers.IO and hands the results to the day chart.
 * Day info is built for the bean's range. From it come check-in hour scatter points, daily check
 * counts, progress, duration and tag summaries, a completed-day count, and the average gap between
 * check-ins. Only the final updateDayChart call switches to the main dispatcher.
 */
package com.alravik.flowmark.ui.analysis

import com.alravik.flowmark.model.BaseAnalysisBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.view.DailyScatterData
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.HabitManager
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.UIString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HabitAnalysisActivity.loadHabitDataByDay(habitBean: HabitBean, bean: BaseAnalysisBean)
        = withContext(Dispatchers.IO) {

    val start = bean.start
    val end = bean.end
    // Only entries with a positive dayIndex are kept, so entries with index zero or below never
    // reach buildDayInfo.
    val days = bean.dayInfo.filter { it.dayIndex > 0 }

    val dayData = DatasUtil.buildDayInfo(habitBean, start, end, days, true)

    val scatterData = dayData.map {
        DailyScatterData(it.dayIndex, it.checkInListOneDay?.map { record ->
            DateUtils.getHoursOfDay(record.checkTimeStamp)
        } ?: emptyList())
    }

    val dailyProgressData = DatasUtil.buildDayCheckValues(dayData, habitBean)
    val durationData = DatasUtil.buildDurationSummary(dayData)

    val dailyCheckTimeData = dayData.map {
        DatasUtil.formatDayLabel(it.dayIndex, dayData.size) to
                (it.checkInListOneDay?.size ?: 0).toFloat()
    }

    val isGoal = HabitManager.isSumByValue(habitBean)
    val tagRank = DatasUtil.countTagUsage(dayData, isGoal)

    val threshold = UIString.getRepeatCount(habitBean).toFloat()
    // The comparison is strict: with a threshold of 1, a day with 2 check-ins counts and a day
    // with 1 does not.
    val count: Int = dailyCheckTimeData.count { it.second > threshold }
    val completedDays = if (UIString.isDayCycle(habitBean.goalCycleType)) {
        if (habitBean.goalType == AppConfig.IdConstants.styleC)
            // A styleC goal on a day cycle counts a day once its first progress value reaches 100.
            // Missing progress counts as 0.
            dayData.count { (it.goalProgress?.first() ?: 0f) >= 100f }
        else count
    } else count

    val tagListData = DatasUtil.buildDayTagStats(dayData, habitBean)
    // This is true only when the app's version code exceeds the stored version_i by more than 100.
    // It is false when no version is stored.
    val forcedIap = MMKVConstants.myVersion?.version_i?.let { UIString.getVersionCode() > (it.toInt()+100) }?:false
    val allRecords = dayData.flatMap { it.checkInListOneDay ?: emptyList() }
    val times = allRecords.map { it.checkTimeStamp }
    val avg = DatasUtil.averageDaysBetween(times)

    withContext(Dispatchers.Main) {
        updateDayChart(dailyCheckTimeData, scatterData, dailyProgressData, durationData, tagRank, completedDays, tagListData, avg, forcedIap)
    }
}
