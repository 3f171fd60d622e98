package com.alravik.flowmark.ui.view

/**
 * 每天散点图数据。
 */
data class DailyScatterData(
    val day: Int,
    val checkInHours: List<Float>
)
