/*
 * Statistics for one tag: a series of labelled values, its count, total and average, plus optional
 * sub-tag count, values, colours and details that default to zero or empty.
 */
package com.alravik.flowmark.model

data class TagStatsData(
    val tag: TagBean,
    val data: List<Pair<String, Float>>,
    val tagCount: Int,
    val totalValue: Float,
    val avgValue: Float,
    val subTagCount: Int = 0,
    val subTagValues: List<Float> = emptyList(),
    val subTagColors: List<Int> = emptyList(),
    val subTagDetails: List<SubTagDetail> = emptyList()
)
