package com.alravik.flowmark.util

/**
 * 计算图表统计数据
 * 根据列表统计 "总流量"、"平均流量"、"Check的天数"
 * 支持 Pair<String, Int> 或 Pair<String, Float>
 *
 * @receiver 原始数据列表 (Key, Value)
 * @return Triple<String, String, String> (总流量, 平均流量, Check天数)
 */
fun List<Pair<*, Number>>.computeStats(): Triple<String, String, String> {
    // 1. 总流量
    val totalFlow = this.sumOf { it.second.toFloat().toInt() }

    // 2. 平均流量
    val avgFlow = this.sumOf { it.second.toFloat().toDouble() } / this.size

    // 3. Check的天数 (值 > 0)
    val checkDays = this.count { it.second.toFloat() > 0f}

    // An empty list divides by zero, giving an average of NaN. Totals truncate each value, so 1.7
    // and 2.6 sum to 3.
    return Triple(
        totalFlow.toString(),
        String.format("%.1f", avgFlow), // 保留一位小数
        checkDays.toString()
    )
}
