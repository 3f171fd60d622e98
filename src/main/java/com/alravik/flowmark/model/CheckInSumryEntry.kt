package com.alravik.flowmark.model

/**
 * times can exceed days when one day has several check-ins.
 */
data class CheckInSumryEntry(
    val days: Int,  //总天数
    val times: Int, //总打卡次数，包含一天打卡多次的情况
    val persistDays: Int,  //最长连续打卡天数
    val checkInRate: Float  //完成打卡比例
)
