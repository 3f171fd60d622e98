/*
 * Time range choice; the picker matches by title and never calls calculate.
 */
package com.alravik.flowmark.ui.ai

data class TimeRangeOption(
    val title: String,
    val calculate: () -> Pair<Long, Long>?
)
