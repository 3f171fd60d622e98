/*
 * Labeled values with their count, and totals and averages kept as preformatted strings.
 */
package com.alravik.flowmark.model

data class CheckValuesData(
    val valuePairs: List<Pair<String, Float>>,
    val count: Int,
    val totalValue: String,
    val avgValue: String
)
