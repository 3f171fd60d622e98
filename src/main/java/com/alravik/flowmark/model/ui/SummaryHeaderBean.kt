/*
 * Mutable holder for a summary header: habits, analysis data, dot colors, set-time and set-day
 * lists, totals and an annual-report flag.
 */
package com.alravik.flowmark.model.ui

import com.alravik.flowmark.model.BaseAnalysisBean
import com.alravik.flowmark.model.HabitBean

class SummaryHeaderBean(
    var habits: List<HabitBean>,
    var analysisBean: BaseAnalysisBean,
    var dotColors: IntArray,
    var dotSetTimes: List<Float>,
    var dotSetDays: List<Float>,
    var totalTimes: Int,
    var totalDaysMerge: Int? = null,
    var canShowAnnualReport: Boolean = false
)
