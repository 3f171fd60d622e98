package com.alravik.flowmark.util

/**
 * 打卡查询配置
 *
 * @param calcGoal 是否计算目标
 * @param calcValueColor 是否计算数值颜色
 * @param applyNightOwlMode 是否应用夜猫子模式
 */
data class CheckInQueryConfig(
    val calcGoal: Boolean = false,
    val calcValueColor: Boolean = false,
    val applyNightOwlMode: Boolean = true, // 夜猫子模式开关，true 表示应用夜猫模式
)
