/*
 * Reads and writes a course timetable kept as a JSON string in MMKVConstants, and turns it into
 * timeline events or a detail dialog. loadSchedule is the single read path: loadTimelineItems and
 * showCourseDetail both call it, so every call parses the stored JSON again. loadTimelineItems
 * narrows the schedule to one day by checking the feature switch, then the semester week, then the
 * weekday, before mapping the matching courses. Each event carries its CourseItem as its last
 * argument.
 */
package com.alravik.flowmark.util

import android.content.Context
import android.graphics.Color
import com.alravik.flowmark.R
import com.alravik.flowmark.model.CourseItem
import com.alravik.flowmark.model.CourseSchedule
import com.alravik.flowmark.ui.view.TimelineViewFull
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Calendar

object CourseScheduleManager {

    /**
     * 检查课程表功能是否开启
     */
    val isCourseEnabled: Boolean
        get() = MMKVConstants.showCourseSchedule

    /**
     * 加载课程表数据
     * @return 课程表数据，未设置则返回 null
     */
    fun loadSchedule(): CourseSchedule? {
        val courseJson = MMKVConstants.courseScheduleData
        // Null, empty or whitespace-only data means no timetable has been set.
        if (courseJson.isNullOrBlank()) return null

        // 过滤模拟数据
        if (courseJson.contains("\"c_math\"") || courseJson.contains("\"c_english\"")) {
            // Clearing the stored string means the next load stops at the blank check above
            // instead of matching these keys again.
            MMKVConstants.courseScheduleData = ""
            return null
        }

        // 解析并返回课表
        return try {
            val schedule = CourseSchedule.fromJsonString(courseJson)
            // A schedule with no courses is treated the same as no schedule, and any parse
            // exception also yields null, so callers only have to handle null.
            if (schedule == null || schedule.courses.isEmpty()) null else schedule
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 保存课程表数据
     */
    fun saveSchedule(schedule: CourseSchedule) {
        // Replaces the whole stored timetable; nothing is merged with earlier data.
        MMKVConstants.courseScheduleData = schedule.toJsonString()
    }

    /**
     * 将课程转换为 TimelineEvent 列表（用于 TimelineViewFull 统一绘制）
     * @param dayStartTs 当天时间戳
     * @return 当天可显示的课程时间线事件列表
     */
    fun loadTimelineItems(dayStartTs: Long): List<TimelineViewFull.TimelineEvent> {
        if (!isCourseEnabled) return emptyList()
        val schedule = loadSchedule() ?: return emptyList()
        // A null week index means the day falls outside the semester's weeks, so no events are
        // returned.
        val week = schedule.semester.getWeekIndex(dayStartTs) ?: return emptyList()

        // 计算星期几（Java Calendar 的 SUNDAY=1，转为 1=周一...7=周日）
        val cal = Calendar.getInstance().apply { timeInMillis = dayStartTs }
        // For example, MONDAY (2) becomes 1 and SATURDAY (7) becomes 6.
        val dayOfWeek = if (cal[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY) 7 else cal[Calendar.DAY_OF_WEEK] - 1

        // 筛选当天激活的课程
        val todayCourses = schedule.courses.filter { it.dayOfWeek == dayOfWeek && it.isActiveInWeek(week) }
        if (todayCourses.isEmpty()) return emptyList()

        return todayCourses.map { course ->
            val start = course.getStartMinute(schedule.timeSlots)
            val end = course.getEndMinute(schedule.timeSlots)
            val bgColor = try {
                // An unparseable color string falls back to the default color instead of failing
                // the whole list.
                Color.parseColor(course.color)
            } catch (e: Exception) {
                ColorTools.getDefaultColor()
            }
            // Keeps only the text before the first " - " separator; if there is none, the whole
            // range text is kept.
            val timeText = course.getTimeRangeText(schedule.timeSlots).split(" - ").firstOrNull() ?: ""
            TimelineViewFull.TimelineEvent(
                null,
                start,
                end,
                course.name,
                bgColor,
                timeText,
                false,
                true,
                false,
                true,
                course.classroom,
                course
            )
        }
    }

    /**
     * 显示课程详情对话框
     */
    fun showCourseDetail(context: Context, course: CourseItem) {
        val schedule = loadSchedule()
        // Without a saved schedule the default time slots are used, so the dialog can still show a
        // time.
        val timeSlots = if (schedule != null) schedule.timeSlots else CourseSchedule.getDefaultTimeSlots()
        val time = course.getTimeRangeText(timeSlots)
        val section = course.getSectionText(context)

        // The section label is added in parentheses only when it is non-empty.
        val timeInfo = if (section.isNotEmpty()) "$time ($section)" else time

        val msg = StringBuilder()
        msg.append(context.getString(R.string.course_detail_time, timeInfo))
            .append("\n")

        // The classroom and teacher lines are skipped when null or empty, while the weeks line is
        // always added.
        if (!course.classroom.isNullOrEmpty()) {
            msg.append(context.getString(R.string.course_detail_classroom, course.classroom)).append("\n")
        }

        if (!course.teacher.isNullOrEmpty()) {
            msg.append(context.getString(R.string.course_detail_teacher, course.teacher)).append("\n")
        }

        val weeksText = course.getWeeksText(context)
        msg.append(context.getString(R.string.course_detail_weeks, weeksText)).append("\n\n")

        // 提示文案
        msg.append(context.getString(R.string.course_detail_hint))

        MaterialAlertDialogBuilder(context)
            .setTitle(course.name)
            .setMessage(msg.toString())
            .setPositiveButton(R.string.course_detail_i_know, null)
            .show()
    }
}
