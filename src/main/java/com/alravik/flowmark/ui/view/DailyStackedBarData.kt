package com.alravik.flowmark.ui.view

/**
 * 每天的堆叠柱状图数据
 * @param day 日期
 * @param segments 片段列表
 */
data class DailyStackedBarData(val day: Int, val segments: List<ChartSegment>)

/**
 * 堆叠柱状图中的一个片段
 */
data class ChartSegment(val value: Float, val color: Int)
