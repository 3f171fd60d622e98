/*
 * Packs the all-time chart inputs into a ChartInfoVO and hands it to the activity's updateChart.
 */
package com.alravik.flowmark.ui.analysis

import com.alravik.flowmark.model.ChartInfoVO
import com.alravik.flowmark.model.CheckValuesData
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.model.TagStatsData
import com.alravik.flowmark.ui.view.DailyScatterData

/**
 * Arguments reach ChartInfoVO by position, and two of them share the CheckValuesData type.
 * Swapping checkValuesDataNew and checkTimerDataNew would still compile but feed the wrong data.
 * avgInterval may be null and is passed through unchanged.
 */
internal fun HabitAnalysisActivity.updateAllTimeChart(
    checkTimesNew: List<Pair<String, Float>>,
    timeRangePlotNew: List<DailyScatterData>,
    checkValuesDataNew: CheckValuesData,
    checkTimerDataNew: CheckValuesData,
    tagData1: List<Pair<TagBean, Float>>,
    activeDays: Int,
    tagValues: List<TagStatsData>,
    avgInterval: Float?
) {
    // The second chart list is always passed empty here.
    updateChart(
        ChartInfoVO(
            checkTimesNew,
            emptyList(),
            timeRangePlotNew,
            checkValuesDataNew,
            checkTimerDataNew,
            tagData1,
            activeDays,
            tagValues,
            avgInterval
        )
    )
}
