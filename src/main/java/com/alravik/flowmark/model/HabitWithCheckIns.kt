/*
 * Room relation pairing a HabitBean with every CheckInItemBean that shares its habitId.
 */
package com.alravik.flowmark.model

import androidx.room.Embedded
import androidx.room.Relation

data class HabitWithCheckIns(
    @Embedded val habit: HabitBean,
    @Relation(
        parentColumn = "habitId",
        entityColumn = "habitId"
    )
    val checkIns: List<CheckInItemBean>?
)
