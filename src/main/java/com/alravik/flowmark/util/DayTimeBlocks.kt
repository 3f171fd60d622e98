/*
 * Pairs a day index with its untyped time-block list, empty by default.
 */
package com.alravik.flowmark.util

data class DayTimeBlocks(
    val dayIndex: Int,
    val timeBlocks: List<Any> = emptyList()
)
