/*
 * Room relation pairing a CheckGroupBean with every HabitBean that shares its groupId.
 */
package com.alravik.flowmark.model

import androidx.room.Embedded
import androidx.room.Relation

data class GroupWithHabits(
    @Embedded
    val group: CheckGroupBean,
    @Relation(
        parentColumn = "groupId",
        entityColumn = "groupId"
    )
    val habits: List<HabitBean>?
)
