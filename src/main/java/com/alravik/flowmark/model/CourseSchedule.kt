/*
 * Bundles semester info, period time slots and courses into one immutable value that is saved and
 * restored as a JSON string through Gson. When no slots are given, the ten default periods are
 * used.
 */
package com.alravik.flowmark.model

import com.google.gson.Gson

data class CourseSchedule(
    val semester: SemesterInfo = SemesterInfo(),
    val timeSlots: List<TimeSlot> = getDefaultTimeSlots(),
    val courses: List<CourseItem> = emptyList()
) {
    fun toJsonString(): String {
        return Gson().toJson(this)
    }

    companion object {
        /**
         * Blank input returns null before parsing. Malformed JSON also returns null, because any
         * exception is caught.
         */
        fun fromJsonString(jsonStr: String): CourseSchedule? {
            if (jsonStr.isBlank()) return null
            return try {
                Gson().fromJson(jsonStr, CourseSchedule::class.java)
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Sections 1 to 10 each last 45 minutes, with 10- or 20-minute gaps and longer breaks
         * before sections 5 and 9.
         */
        fun getDefaultTimeSlots(): List<TimeSlot> {
            return listOf(
                TimeSlot(1, "08:00", "08:45"),
                TimeSlot(2, "08:55", "09:40"),
                TimeSlot(3, "10:00", "10:45"),
                TimeSlot(4, "10:55", "11:40"),
                TimeSlot(5, "14:00", "14:45"),
                TimeSlot(6, "14:55", "15:40"),
                TimeSlot(7, "16:00", "16:45"),
                TimeSlot(8, "16:55", "17:40"),
                TimeSlot(9, "19:00", "19:45"),
                TimeSlot(10, "19:55", "20:40")
            )
        }
    }
}
