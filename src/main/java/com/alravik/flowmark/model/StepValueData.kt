/*
 * Holds one stepped value for display: its type code, step, raw number, formatted text and a trend
 * flag.
 */
package com.alravik.flowmark.model

data class StepValueData(
    val dataType: Int, // 0, 1, 2, 3, 4, 5
    val stepValue: Int,
    val actualValue: Float,
    val valueString: String,

    val trend: Int = 0
) {
    /**
     * Codes for dataType, from 0 (none) to 5.
     */
    companion object {
        const val TYPE_NONE = 0
        const val TYPE_COUNT = 1 // count check-in
        const val TYPE_TIMER = 2 // time-based
        const val TYPE_VALUE = 3 // value-based
        const val TYPE_FOLLOW_MONTH_VIEW = 4 // follow month view
        const val TYPE_CHECK_TIME = 5 // check time
    }

}
