/*
 * Holds precomputed series and counts for charts, mostly label–float pairs.
 */
package com.alravik.flowmark.model

import com.alravik.flowmark.ui.view.DailyScatterData

/**
 * avgIntervalDays defaults to null; tagData, activeDays and tagValueStats can be reassigned after
 * construction.
 */
data class ChartInfoVO(
    val checkTmes: List<Pair<String, Float>>,
    val timeRangeData: List<Pair<String, Float>>,
    val timePlotData: List<DailyScatterData>,
    val checkValuesData: CheckValuesData,
    val checkTimerData: CheckValuesData,
    var tagData: List<Pair<TagBean, Float>>,
    // 活跃签到天数计算
    var activeDays: Int,
    // 打了标签的记录条目内容数据生成
    var tagValueStats: List<TagStatsData>,
    // 记录密度
    val avgIntervalDays: Float? = null
)
