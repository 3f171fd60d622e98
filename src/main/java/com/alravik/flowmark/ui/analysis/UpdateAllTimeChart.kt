package com.alravik.flowmark.ui.analysis

import com.alravik.flowmark.model.ChartInfoVO
import com.alravik.flowmark.model.CheckValuesData
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.model.TagStatsData
import com.alravik.flowmark.ui.view.DailyScatterData
import kotlin.jvm.internal.Ref

private fun HabitAnalysisActivity.updateAllTimeChart(
    checkTimesNew: List<Pair<String, Float>>,
    timeRangePlotNew: List<DailyScatterData>,
    checkValuesDataNew: CheckValuesData?,
    checkTimerDataNew: CheckValuesData?,
    tagData1: List<Pair<TagBean, Float>>,
    activeDays: Ref.IntRef,
    tagValues: List<TagStatsData>,
    avgInterval: Float?
) {
    // The second chart list is always passed empty here; activeDays is read once through its Ref,
    // so later changes to it are not seen.
    updateChart(
        ChartInfoVO(
            checkTimesNew,
            emptyList(),
            timeRangePlotNew,
            checkValuesDataNew,
            checkTimerDataNew,
            tagData1,
            activeDays.element,
            tagValues,
            avgInterval
        )
    )
}
