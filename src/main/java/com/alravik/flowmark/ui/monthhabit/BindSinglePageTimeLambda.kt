/*
 * Maps a tapped hour and minute on the day's timeline to epoch milliseconds and opens quick
 * check-in.
 */
package com.alravik.flowmark.ui.monthhabit

class BindSinglePageTimeLambda(
    private val dayStart: Long,
    private val fragment: MonthHabitFragment
) : (Int, Int) -> Unit {
    override fun invoke(hour: Int, minute: Int) {
        // For example, hour 9 and minute 30 add 34,200,000 ms to dayStart.
        val tapTime = dayStart + hour * 3600_000L + minute * 60_000L
        fragment.showQuickCheckIn(tapTime)
    }
}
