/*
 * Immutable habit id, name and selection flag, compared by value.
 */
package com.alravik.flowmark.ui

data class HabitFilterItem(
    val habitId: Long,
    val habitName: String,
    val isSelected: Boolean
)
