/*
 * Packs the yearly chart series into one ChartInfoVO and forwards it to updateChart. The slot
 * after the monthly check counts gets an empty list, so the year view supplies nothing for that
 * series.
 */
package com.alravik.flowmark.ui.analysis

import com.alravik.flowmark.model.ChartInfoVO
import com.alravik.flowmark.model.CheckValuesData
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.model.TagStatsData
import com.alravik.flowmark.ui.view.DailyScatterData

internal fun HabitAnalysisActivity.updateHabitYearChart(
    monthlyCheckTimes: List<Pair<String, Float>>,
    timeRangePlot: List<DailyScatterData>,
    checkValuesData: CheckValuesData,
    checkTimerData: CheckValuesData,
    tagData: List<Pair<TagBean, Float>>,
    activeDays: Int,
    tagValues: List<TagStatsData>,
    avgIntervalDays: Float?
) {
    // The arguments are positional and must follow ChartInfoVO's constructor order.
    updateChart(
        ChartInfoVO(
            monthlyCheckTimes,
            emptyList(),
            timeRangePlot,
            checkValuesData,
            checkTimerData,
            tagData,
            activeDays,
            tagValues,
            avgIntervalDays
        )
    )
}
