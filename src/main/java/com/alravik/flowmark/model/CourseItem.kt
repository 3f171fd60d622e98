/*
 * Describes one timetable course and turns its schedule into minutes since midnight and display
 * text. Start and end times come from an explicit "HH:mm" string when it has a colon. Otherwise
 * they come from a section number looked up in a caller-supplied TimeSlot list, and otherwise
 * 08:00 is used. The text helpers use Android string resources when given a Context and fall back
 * to built-in literal strings without one.
 */
package com.alravik.flowmark.model

data class CourseItem(
    val id: String,
    val name: String,
    val classroom: String? = null,
    val teacher: String? = null,
    val color: String = "#3B82F6", // Default blue, can be overridden
    val dayOfWeek: Int = 1,
    val startSection: Int? = null,
    val endSection: Int? = null,
    // Explicit time override if section mapping is not matching
    val startTime: String? = null, 
    val endTime: String? = null,
    val weeks: List<Int> = emptyList() // Week numbers the course is held in
) {
    /**
     * A startTime without a colon is ignored and the section path is tried instead; for example,
     * "09:30" gives 9*60+30 = 570.
     */
    fun getStartMinute(slots: List<TimeSlot>): Int {
        if (!startTime.isNullOrEmpty()) {
            if (startTime.contains(":")) {
                val parts = startTime.split(":")
                // An unparsable hour becomes 8 and an unparsable minute becomes 0, so "x:15"
                // yields 495. Nothing is range-checked, so "25:99" yields 1599.
                val h = parts.getOrNull(0)?.toIntOrNull() ?: 8
                val m = parts.getOrNull(1)?.toIntOrNull() ?: 0
                return h * 60 + m
            }
        }
        if (startSection != null) {
            // An unmatched startSection falls back to the first slot, so only an empty slot list
            // reaches 480.
            val slot = slots.find { it.section == startSection } ?: slots.firstOrNull()
            return slot?.startMinute ?: 480
        }
        return 480 // default 08:00
    }

    fun getEndMinute(slots: List<TimeSlot>): Int {
        if (!endTime.isNullOrEmpty()) {
            if (endTime.contains(":")) {
                val parts = endTime.split(":")
                val h = parts.getOrNull(0)?.toIntOrNull() ?: 8
                val m = parts.getOrNull(1)?.toIntOrNull() ?: 0
                return h * 60 + m
            }
        }
        if (endSection != null) {
            val slot = slots.find { it.section == endSection } ?: slots.lastOrNull()
            // An unmatched endSection uses the last slot; with no slots the course ends 45 minutes
            // after its start.
            return slot?.endMinute ?: (getStartMinute(slots) + 45)
        }
        return getStartMinute(slots) + 45 // default lasting 45 mins
    }

    fun getTimeRangeText(slots: List<TimeSlot>): String {
        val s = getStartMinute(slots)
        val e = getEndMinute(slots)
        // Both values are zero-padded to HH:mm, so 480 and 525 give "08:00 - 08:45". Values of
        // 1440 or more print hours above 23.
        return "${(s / 60).toString().padStart(2, '0')}:${(s % 60).toString().padStart(2, '0')} - " +
            "${(e / 60).toString().padStart(2, '0')}:${(e % 60).toString().padStart(2, '0')}"
    }

    fun getSectionText(context: android.content.Context? = null): String {
        // Gives empty text when either section is missing; equal sections use the single-section
        // wording.
        return if (startSection != null && endSection != null) {
            if (startSection == endSection) {
                context?.getString(com.alravik.flowmark.R.string.course_section_single, startSection) ?: "第 $startSection 节"
            } else {
                context?.getString(com.alravik.flowmark.R.string.course_section_range, startSection, endSection) ?: "第 $startSection-$endSection 节"
            }
        } else ""
    }

    fun getWeeksText(context: android.content.Context? = null): String {
        if (weeks.isEmpty()) return context?.getString(com.alravik.flowmark.R.string.course_weeks_none) ?: "未设置周次"
        val sorted = weeks.sorted()
        val minW = sorted.first()
        val maxW = sorted.last()
        
        // Check if contiguous
        var isContiguous = true
        // Contiguous means sorted[i] == minW + i at every index, as in [3,4,5]. A duplicate, as in
        // [3,3,4], fails at index 1.
        for (i in sorted.indices) {
            if (sorted[i] != minW + i) {
                isContiguous = false
                break
            }
        }
        
        return if (isContiguous) {
            context?.getString(com.alravik.flowmark.R.string.course_weeks_all, minW, maxW) ?: "$minW-$maxW 周 (全周)"
        } else {
            // Non-contiguous weeks get the odd or even label only when every week shares that
            // parity, as in [1,3,5]. A mix such as [1,2,4] becomes the comma-joined list.
            val isOdd = sorted.all { it % 2 != 0 }
            val isEven = sorted.all { it % 2 == 0 }
            if (isOdd) {
                context?.getString(com.alravik.flowmark.R.string.course_weeks_odd, minW, maxW) ?: "$minW-$maxW 周 (单周)"
            } else if (isEven) {
                context?.getString(com.alravik.flowmark.R.string.course_weeks_even, minW, maxW) ?: "$minW-$maxW 周 (双周)"
            } else {
                val weekStr = sorted.joinToString(",")
                context?.getString(com.alravik.flowmark.R.string.course_weeks_custom, weekStr) ?: "$weekStr 周"
            }
        }
    }

    fun isActiveInWeek(week: Int): Boolean {
        // This is exact list membership, so an empty weeks list leaves the course inactive in
        // every week.
        return weeks.contains(week)
    }
}
