/*
 * Handles a saved habit check-in by storing the item, advancing the habit's last check time to the
 * item's timestamp, refreshing the shown spread and vibrating.
 */
package com.alravik.flowmark.ui.monthhabit

import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.HapticFeedbackUtil
import com.alravik.flowmark.util.updateLastCheckTime

internal class HabitCheckInSaved(
    private val fragment: MonthHabitFragment,
    private val habit: HabitBean
) : Function1<CheckInItemBean, Unit> {
    override fun invoke(item: CheckInItemBean) {
        fragment.mainViewModel.apply {
            insertCheckInItem(item)
            updateHabit(habit.updateLastCheckTime(item.checkTimeStamp))
        }
        // Passes the current left and right days back in, so the open spread is redrawn in place
        // without moving to other days.
        fragment.bookFlipView.apply { setSpreadDays(currentLeftDay, currentRightDay) }
        // A detached fragment has no context, so vibration is skipped, but the data updates above
        // have already run.
        val context = fragment.context ?: return
        HapticFeedbackUtil.vibrate(context)
    }
}
