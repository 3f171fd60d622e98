/*
 * Groups check-ins into a two-level map: by habitId first, then by checkDayOfMonth within each
 * habit.
 */
package com.alravik.flowmark.ui

import com.alravik.flowmark.model.CheckInItemBean

object GroupCheckInsByDateLambda {
    operator fun invoke(checkIns: List<CheckInItemBean>) =
        checkIns.groupBy { checkIn -> checkIn.habitId }
            .mapValues { (_, checkInList) ->
                checkInList.groupBy { it.checkDayOfMonth }
            }
}
