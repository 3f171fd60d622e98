package com.alravik.flowmark.ui.view

/**
 * 每天的堆叠柱状图数据
 * @param day 日期
 * @param segments 片段列表
 */
data class DailyStackedBarData(val day: Int, val segments: List<ChartSegment>)
