package com.alravik.flowmark.ui.monthhabit

import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.databinding.ItemBookSinglePageBinding
import com.alravik.flowmark.model.CourseItem
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DailySummaryGenerator
import com.alravik.flowmark.util.MMKVConstants
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BindSinglePageLoader(
    private val dayStart: Long,
    private val dayEnd: Long,
    private val fragment: MonthHabitFragment,
    private val pageBinding: ItemBookSinglePageBinding
) {
    suspend fun execute() {
        // If the database or its DAO is null, the method returns without touching the page.
        val db = AppDatabase.INSTANCE ?: return
        val dao = db.checkInDao() ?: return

        val allHabits = dao.getAllHabits()
        // The query starts one full day before dayStart (dayStart minus 86,400,000 ms), so the
        // merged list is later passed through filterItemsFromTime with dayStart.
        val records =
            dao.getCheckRecordsByTimeRange(
                dayStart - 1.toDuration(DurationUnit.DAYS).inWholeMilliseconds,
                dayEnd
            )
        val deletedRecords = dao.getCompletedUnscheduledTodos(dayStart, dayEnd)
        val recurringPending =
            com.alravik.flowmark.util.TodoUtils
                .calculateRecurringTodosForPeriod(dayStart, dayEnd)
        // Plain concatenation keeps every entry from the three sources, and nothing here removes
        // duplicates.
        val allRecs = records + deletedRecords + recurringPending
        val activeHabits =
            allHabits.filter {
                com.alravik.flowmark.util.HabitFilterManager
                    .isHabitSelected(it.habitId)
            }
        val habitMap = activeHabits.associateBy { it.habitId }
        val includeArchived = com.alravik.flowmark.util.HabitFilterManager.isArchivedHidden()
        val filtered =
            allRecs.filter {
                // Records of unselected habits are dropped, except those with habitId
                // AppConfig.noHabitId, which stay only while isArchivedHidden is true.
                habitMap.containsKey(it.habitId) ||
                    (includeArchived && it.habitId == AppConfig.noHabitId)
            }
        val mergedItems = DailySummaryGenerator.filterItemsFromTime(filtered, dayStart)

        val items =
            mergedItems.mapNotNull { item ->
                val habit = habitMap[item.habitId]
                if (habit != null) {
                    var habitName = habit.habitName
                    // In tag mode, an index stored per habit (default -1) picks the tag text, and
                    // a null or blank result keeps the plain habit name.
                    if (MMKVConstants.displayTagMode) {
                        val index =
                            MMKVConstants.getUserInt(
                                habit.habitId,
                                "KEY_HABIT_MONTH_TAG_CONTENT",
                                -1
                            )
                        val display = com.alravik.flowmark.model.TagBean.geDisplayValue(habit, item, index, true)
                        if (!display.isNullOrBlank()) habitName = display
                    }
                    val durationStr = com.alravik.flowmark.util.DateUtils.formatHourMinute(item.checkTimeStamp)
                    // The label is the name or tag, a space, then the check time formatted by
                    // formatHourMinute.
                    item.habitName = "$habitName $durationStr"
                    item.color = habit.habitColor
                    item
                } else if (item.isTodo) {
                    item
                } else {
                    null
                }
            }

        val courseItems =
            com.alravik.flowmark.util.CourseScheduleManager
                .loadTimelineItems(dayStart)

        withContext(Dispatchers.Main) {
            // The page was bound to another day while this one loaded.
            if (pageBinding.root.tag != dayStart) return@withContext
            // The scale is read from the stored setting on each bind, so a change applies when the
            // page is next loaded.
            pageBinding.timelineView.setScale(fragment.getTimelineScalePerMinute(MMKVConstants.bookTimelineScale))
            pageBinding.timelineView.setDayEvents(items, dayStart, courseItems)

            pageBinding.layoutPageHeader.setOnClickListener { fragment.showScalePopup(it) }

            pageBinding.timelineView.setOnEventClickListener { event ->
                val itemBean = event.original
                if (event.isCourse) {
                    val courseItem = event.courseData as? CourseItem
                    if (courseItem != null) {
                        com.alravik.flowmark.util.CourseScheduleManager
                            .showCourseDetail(fragment.requireContext(), courseItem)
                    }
                } else if (!event.isTodo) {
                    // The lookup uses the habits that were selected at load time, not the current
                    // filter.
                    val habit =
                        activeHabits.find { it.habitId == itemBean?.habitId }
                    if (habit != null && itemBean != null) fragment.showCheckInDialog(itemBean, habit)
                } else {
                    if (itemBean != null) fragment.handleTodoToggle(itemBean, !event.isDone)
                }
            }
        }
    }
}
