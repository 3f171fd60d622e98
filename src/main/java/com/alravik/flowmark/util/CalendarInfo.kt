/*
 * Holds a calendar's numeric id, shown name and account name as an immutable value with generated
 * equality.
 */
package com.alravik.flowmark.util

data class CalendarInfo(
    val id: Long,
    val displayName: String,
    val accountName: String,
)
