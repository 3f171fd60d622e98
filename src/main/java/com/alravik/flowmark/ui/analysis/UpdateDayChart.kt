package com.alravik.flowmark.ui.analysis

import com.alravik.flowmark.model.ChartInfoVO
import com.alravik.flowmark.model.CheckValuesData
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.model.TagStatsData
import com.alravik.flowmark.ui.view.DailyScatterData
import kotlin.jvm.internal.Ref

private fun HabitAnalysisActivity.updateDayChart(
    checkTimesNew: Ref.ObjectRef<List<Pair<String, Float>>>,
    timeRangePlotNew: List<DailyScatterData>,
    checkValuesDataNew: CheckValuesData?,
    checkTimerDataNew: CheckValuesData?,
    tagData1: List<Pair<TagBean, Float>>,
    activeDays: Ref.IntRef,
    tagValues: List<TagStatsData>,
    avgInterval: Float?,
    shouldFinish: Boolean
) {
    // checkTimesNew is a Ref, so its element at call time is used; the second list is always
    // empty.
    updateChart(
        ChartInfoVO(
            checkTimesNew.element,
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
    // The activity finishes only after the chart has been handed its data.
    if (shouldFinish) {
        finish()
    }
}
