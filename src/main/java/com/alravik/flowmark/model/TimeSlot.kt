/*
 * A numbered slot whose start and end times are strings read as minutes of the day on each access.
 */
package com.alravik.flowmark.model

data class TimeSlot(val section: Int, val startTime: String, val endTime: String) {
    val startMinute: Int get() = toMinute(startTime)
    val endMinute: Int get() = toMinute(endTime)

    /**
     * Splits on ":" and treats any missing or non-numeric part as 0. For example "8:30" gives 510,
     * "9" gives 540 and "x:15" gives 15.
     */
    private fun toMinute(time: String): Int {
        val parts = time.split(":")
        return (parts.getOrNull(0)?.toIntOrNull() ?: 0) * 60 + (parts.getOrNull(1)?.toIntOrNull() ?: 0)
    }
}
