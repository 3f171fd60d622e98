package com.alravik.flowmark.util

import android.content.Context
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.CheckInItemBean
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Calendar

/**
 * 待办工具：周期计算、状态判断、分组判断、日期格式化。
 */
object TodoUtils {

    // ── 重复日期偏移量（仅 repeatType=5）──────
    private val offsetDays = listOf(0, 1, 3, 6, 14)

    // ── 周期计算 ─────────────────────────────────────────

    // 返回下一个未完成的周期任务实例；按具体日期重复的类型扫描 400 天（含今日）
    fun findNextPendingItem(
        template: CheckInItemBean,
        completionLogs: Map<Pair<Long, Long>, CheckInItemBean>,
    ): CheckInItemBean? {
        // The first component of DateUtils.getDayBounds() is used as the start of today, the earliest
        // time an instance may be returned for.
        val (todayStart) = DateUtils.getDayBounds()
        if (isDayBasedRepeat(template)) {
            val from = todayStart
            // The 400L literal keeps the product in Long arithmetic: 400 × 86,400,000 =
            // 34,560,000,000 ms, which would overflow Int.
            val to = todayStart + 400L * 24 * 3600 * 1000
            return occurrencesBetween(template, from, to)
                .firstOrNull { !completionLogs.containsKey(template.checkId to it) }
                ?.let { template.withTimestamp(it) }
        }
        val cal = Calendar.getInstance()
        // A template with no timestamp is treated as starting today.
        val initialTs = if (template.checkTimeStamp > 0L) template.checkTimeStamp else todayStart
        cal.timeInMillis = initialTs
        // A null repeatEndTime means the series never ends, so Long.MAX_VALUE is used as the
        // bound.
        val repeatEnd = template.repeatEndTime ?: Long.MAX_VALUE
        // For type 5 with start day D, the offsets give D, D+1, D+3, D+6 and D+14, and the loop
        // below then gives D+29, D+44, and so on.
        if (template.repeatType == 5) {
            // 先查固定偏移日中今天及以后、未完成的一次
            for (offset in offsetDays) {
                // Each offset is applied to the original start, not to the previous result, so the
                // offsets do not add up.
                cal.timeInMillis = initialTs
                cal.add(Calendar.DAY_OF_YEAR, offset)
                val ts = cal.timeInMillis
                // The offsets are ascending, so once one passes repeatEnd every later one would as
                // well.
                if (ts > repeatEnd) return null
                if (ts >= todayStart && !completionLogs.containsKey(template.checkId to ts))
                    return template.withTimestamp(ts)
            }
            // 偏移日都已过去或完成：从最后一个偏移日起每 15 天一次
            cal.timeInMillis = initialTs
            cal.add(Calendar.DAY_OF_YEAR, offsetDays.last())
            // The 15 days are added before the checks, so D+14 is not produced twice here.
            while (cal.timeInMillis <= repeatEnd) {
                cal.add(Calendar.DAY_OF_YEAR, 15)
                val ts = cal.timeInMillis
                if (ts > repeatEnd) return null
                if (ts >= todayStart && !completionLogs.containsKey(template.checkId to ts))
                    return template.withTimestamp(ts)
            }
            return null
        }
        // 其他类型：从起始时间推进到今天及以后、且未完成的一次
        cal.timeInMillis = initialTs
        // The loop keeps stepping while the candidate lies before today or already has a
        // completion record. The result is the first slot that is both current and open.
        while (cal.timeInMillis < todayStart || completionLogs.containsKey(template.checkId to cal.timeInMillis)) {
            when (template.repeatType) {
                // 每天
                1 -> cal.add(Calendar.DAY_OF_YEAR, 1)
                // 每周
                2 -> cal.add(Calendar.WEEK_OF_YEAR, 1)
                // 每月，日期取模板时间的日
                3 -> {
                    // Calendar.add clamps to the month length (Jan 31 + 1 month = Feb 28).
                    // Re-applying the template's day then lets the next step return to Mar 31
                    // instead of staying on the 28th.
                    cal.add(Calendar.MONTH, 1)
                    val templateCal = Calendar.getInstance().also {
                        it.timeInMillis = template.checkTimeStamp
                    }
                    val day = templateCal.get(Calendar.DAY_OF_MONTH)
                    cal.set(Calendar.DAY_OF_MONTH, minOf(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)))
                }
                // 每隔 repeatInterval 天
                4 -> {
                    // A null repeatInterval means a step of one day.
                    val interval = template.repeatInterval ?: 1
                    cal.add(Calendar.DAY_OF_YEAR, interval.coerceAtLeast(1))
                }
                else -> return null
            }
        }
        // The end bound is checked only after the loop, so a slot found beyond repeatEndTime
        // yields null.
        if (cal.timeInMillis > repeatEnd) return null
        return template.withTimestamp(cal.timeInMillis)
    }

    // ── 公开工具方法 ─────────────────────────────────────

    // withCheckMark：由关联习惯的待办生成一条习惯打卡记录，备注为 ✔ + 待办名称 + 待办备注
    fun CheckInItemBean.withCheckMark(newTimestamp: Long): CheckInItemBean {
        return copy(
            checkId = 0L,
            habitId = linkHabitId!!,
            checkTimeStamp = newTimestamp,
            checkDayOfMonth = DateUtils.toDayTransfer(newTimestamp),
            checkNote = " \u2714" + todoName + if (checkNote.isNullOrEmpty()) {
                ""
            } else {
                "\n${checkNote}"
            },
            startTime = null,
            endTime = null,
            isTodo = false,
            repeatType = 0,
            recurringTemplateId = null,
            linkHabitId = null,
        )
    }

    // isPinnedGroup / isDefaultGroup：按 groupId 判断分组
    fun isPinnedGroup(bean: CheckGroupBean?): Boolean =
        bean?.groupId == AppConfig.todoGroupId

    /**
     * A null bean compares null against the configured id.
     */
    fun isDefaultGroup(bean: CheckGroupBean?): Boolean =
        bean?.groupId == AppConfig.allGroupId

    // isDefaultOrPinnedGroup：属于以上任一分组
    fun isDefaultOrPinnedGroup(bean: CheckGroupBean?): Boolean =
        bean?.groupId == AppConfig.todoGroupId ||
        bean?.groupId == AppConfig.allGroupId

    // 由重复模板生成指定时间的一次性实例，recurringTemplateId 指向模板
    fun CheckInItemBean.withTimestamp(newTimestamp: Long) = copy(
        checkId = 0L,
        checkTimeStamp = newTimestamp,
        checkDayOfMonth = DateUtils.toDayTransfer(newTimestamp),
        endTime = null,
        repeatType = 0,
        recurringTemplateId = checkId,
    )

    // ── findNextScheduledDay ──────────────────────────────────────────────────────
    // 从 fromTimestamp 当天与今天中较晚的一天起，找出下一个符合 repeatDays 的日期（保留 fromTimestamp 的时刻）
    // • 周周期（2）：repeatDays 为星期几（0 = 周日）
    // • 月周期（3）：repeatDays 为 100 + 日，199 表示月末
    // 找不到时返回 fromTimestamp
    fun findNextScheduledDay(repeatType: Int, repeatDays: List<Int>?, fromTimestamp: Long): Long {
        // A non-positive fromTimestamp means "no time set" and is returned as 0.
        if (fromTimestamp <= 0L) return 0L
        val todayStart = startOfDay(System.currentTimeMillis())
        val fromDayStart = startOfDay(fromTimestamp)
        // The search never starts in the past. It starts at the later of the from-day and today.
        val baseDate = maxOf(fromDayStart, todayStart)
        // cal only supplies the time of day that is copied onto the matched date.
        val cal = Calendar.getInstance().apply { timeInMillis = fromTimestamp }
        when (repeatType) {
            2 -> {
                val c = Calendar.getInstance().apply { timeInMillis = baseDate }
                // Eight iterations cover today plus the next seven days, so any weekday in
                // repeatDays is reached. Calendar's DAY_OF_WEEK runs from 1 (Sunday), so
                // subtracting 1 gives the 0-based encoding.
                for (i in 0 until 8) {
                    if ((repeatDays ?: emptyList()).contains(c.get(Calendar.DAY_OF_WEEK) - 1)) {
                        return mergeTimeOfDay(c, cal)
                    }
                    c.add(Calendar.DAY_OF_YEAR, 1)
                }
            }
            3 -> {
                val c = Calendar.getInstance().apply { timeInMillis = baseDate }
                // Sixty-two days span two full months of any length, so every encoded day can be
                // seen at least once.
                for (i in 0 until 62) {
                    val list = repeatDays ?: emptyList()
                    val theDay = c.get(Calendar.DAY_OF_MONTH)
                    // On a month's last day, 199 also matches. Example: repeatDays [199] in a
                    // non-leap February matches the 28th. [131] never matches in February and
                    // falls through to March 31.
                    val isLast = c.getActualMaximum(Calendar.DAY_OF_MONTH) == theDay
                    val match = if (isLast) {
                        list.contains(199) || list.contains(theDay + 100)
                    } else {
                        list.contains(theDay + 100)
                    }
                    if (match) return mergeTimeOfDay(c, cal)
                    c.add(Calendar.DAY_OF_YEAR, 1)
                }
            }
        }
        // If nothing matches, for example because repeatDays is null or empty, the original
        // timestamp is returned unchanged.
        return fromTimestamp
    }

    /**
     * The base Calendar is cloned, so neither argument is modified. The result is baseDay's date
     * with originalTime's hour, minute, second and millisecond.
     */
    fun mergeTimeOfDay(baseDay: Calendar, originalTime: Calendar): Long =
        (baseDay.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, originalTime.get(Calendar.HOUR_OF_DAY))
            set(Calendar.MINUTE, originalTime.get(Calendar.MINUTE))
            set(Calendar.SECOND, originalTime.get(Calendar.SECOND))
            set(Calendar.MILLISECOND, originalTime.get(Calendar.MILLISECOND))
        }.timeInMillis

    /** 按具体日期重复：每年（6），或指定了 repeatDays 的每周（2）/每月（3）。*/
    fun isDayBasedRepeat(template: CheckInItemBean): Boolean =
        template.repeatType == 6 ||
            ((template.repeatType == 2 || template.repeatType == 3) &&
                !template.repeatDays.isNullOrEmpty())

    /** 计算 [fromInclusive, toInclusive] 内按具体日期重复的所有出现时间（升序）。*/
    fun occurrencesBetween(
        template: CheckInItemBean,
        fromInclusive: Long,
        toInclusive: Long,
    ): List<Long> {
        if (toInclusive < fromInclusive) return emptyList()

        val repeatEnd = template.repeatEndTime ?: Long.MAX_VALUE
        // The start is checkTimeStamp when it is positive, otherwise startTime, otherwise 0, which
        // means no lower bound.
        val startTs = template.checkTimeStamp.takeIf { it > 0L } ?: template.startTime ?: 0L

        // templateTime supplies the clock time of every occurrence. Without a checkTimeStamp,
        // occurrences fall at midnight.
        val templateTime = Calendar.getInstance().apply {
            timeInMillis = when {
                template.checkTimeStamp > 0L -> template.checkTimeStamp
                startTs > 0L -> startOfDay(startTs)
                else -> startOfDay(System.currentTimeMillis())
            }
        }

        val startBoundary = if (startTs > 0L) startOfDay(startTs) else 0L
        // A sorted set removes duplicates and keeps the output ascending no matter what order the
        // branches add days in.
        val occurrences = sortedSetOf<Long>()

        fun addOccurrence(dayStart: Long) {
            val merged = mergeTimeOfDay(
                Calendar.getInstance().apply { timeInMillis = dayStart },
                templateTime,
            )
            // The range test uses the merged time, so a day whose clock time falls outside
            // [fromInclusive, toInclusive] is dropped.
            if (merged in fromInclusive..toInclusive && merged <= repeatEnd) {
                occurrences.add(merged)
            }
        }

        when (template.repeatType) {
            2 -> {
                val repeatDays = template.repeatDays ?: emptyList()
                // The weekly cursor walks one day at a time, from the later of the range's first
                // day and the start day to the range's last day.
                val cursor = Calendar.getInstance().apply {
                    timeInMillis = maxOf(startOfDay(fromInclusive), startBoundary)
                }
                val end = startOfDay(toInclusive)
                while (cursor.timeInMillis <= end) {
                    val day = cursor.get(Calendar.DAY_OF_WEEK) - 1
                    if (day in repeatDays) addOccurrence(cursor.timeInMillis)
                    cursor.add(Calendar.DAY_OF_YEAR, 1)
                }
            }
            3 -> {
                // The monthly cursor is moved to the first of the month so that the whole month is
                // expanded. Days before the start are filtered out below.
                val cursor = Calendar.getInstance().apply {
                    timeInMillis = maxOf(startOfDay(fromInclusive), startBoundary)
                    set(Calendar.DAY_OF_MONTH, 1)
                }
                while (cursor.timeInMillis <= toInclusive) {
                    // Codes are 100 + day, with 199 meaning the last day. Out-of-range days are
                    // clamped: 131 in February becomes 28 (29 in a leap year). distinct() removes
                    // the duplicate when 199 and 128 both map to the 28th.
                    val maxDay = cursor.getActualMaximum(Calendar.DAY_OF_MONTH)
                    (template.repeatDays ?: emptyList())
                        .map { day -> if (day == 199) maxDay else (day - 100).coerceIn(1, maxDay) }
                        .distinct()
                        .sorted()
                        .forEach { dayOfMonth ->
                            val candidate = cursor.clone() as Calendar
                            candidate.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                            // This skips days in the start month that lie before the template's
                            // start day.
                            if (candidate.timeInMillis >= startBoundary) addOccurrence(candidate.timeInMillis)
                        }
                    cursor.add(Calendar.MONTH, 1)
                }
            }
            6 -> {
                // The anniversary month and day come from checkTimeStamp, or from the start time
                // if checkTimeStamp is unset.
                val anchor = Calendar.getInstance().apply {
                    timeInMillis = if (template.checkTimeStamp > 0L) template.checkTimeStamp else startTs
                }
                val month = anchor.get(Calendar.MONTH)
                val day = anchor.get(Calendar.DAY_OF_MONTH)
                val cursor = Calendar.getInstance().apply {
                    timeInMillis = maxOf(startOfDay(fromInclusive), startBoundary)
                }
                // This iterates once per year, beginning on the first of the anniversary month in
                // the cursor's year. Earlier dates are removed by the range check in
                // addOccurrence.
                val targetMonthDay = Calendar.getInstance().apply {
                    set(Calendar.YEAR, cursor.get(Calendar.YEAR))
                    set(Calendar.MONTH, month)
                    set(Calendar.DAY_OF_MONTH, 1)
                }
                val toYear = Calendar.getInstance().apply { timeInMillis = toInclusive }.get(Calendar.YEAR)
                while (targetMonthDay.get(Calendar.YEAR) <= toYear) {
                    val maxDay = targetMonthDay.getActualMaximum(Calendar.DAY_OF_MONTH)
                    val candidate = targetMonthDay.clone() as Calendar
                    // A February 29 anchor falls on February 28 in non-leap years.
                    candidate.set(Calendar.DAY_OF_MONTH, day.coerceAtMost(maxDay))
                    if (candidate.timeInMillis >= startBoundary) addOccurrence(candidate.timeInMillis)
                    targetMonthDay.add(Calendar.YEAR, 1)
                }
            }
            else -> return emptyList()
        }

        // The list is ascending, so callers can take the first element as the next occurrence.
        return occurrences.toList()
    }

    /**
     * 返回第一个满足「出现时间 - fromTimestamp > nowProvider」且不晚于 repeatEndTime 的出现时间。
     * - 按具体日期重复的类型：在 nowProvider 起 400 天内查找
     * - repeatType=5：不计算，返回 null
     * - 其他类型：从 checkTimeStamp 起最多推进 600 次
     */
    fun findNextOccurrence(template: CheckInItemBean, fromTimestamp: Long, nowProvider: Long = System.currentTimeMillis()): Long? {
        val from = fromTimestamp
        val repeatEnd = template.repeatEndTime ?: Long.MAX_VALUE
        if (isDayBasedRepeat(template)) {
            // Day-based types search from nowProvider, not from fromTimestamp, over a 400-day
            // window.
            val to = nowProvider + 400L * 24 * 3600 * 1000
            return occurrencesBetween(template, nowProvider, to).firstOrNull {
                it - from > nowProvider && it <= repeatEnd
            }
        }
        if (template.repeatType == 5) {
            return null
        }
        val cal = Calendar.getInstance()
        // Stepping types need an anchor timestamp and return null without one.
        if (template.checkTimeStamp > 0L) {
            cal.timeInMillis = template.checkTimeStamp
        } else {
            return null
        }
        // At most 600 periods are stepped, so a distant target returns null rather than looping
        // indefinitely.
        repeat(600) {
            if (cal.timeInMillis - from > nowProvider) {
                return if (cal.timeInMillis <= repeatEnd) cal.timeInMillis else null
            }
            advanceCalendar(cal, template)
            // Stepping stops as soon as a period passes repeatEndTime.
            if (cal.timeInMillis > repeatEnd) return null
        }
        return null
    }

    /** 按重复类型把日历推进一个周期。*/
    fun advanceCalendar(calendar: Calendar, template: CheckInItemBean) {
        when (template.repeatType) {
            1 -> calendar.add(Calendar.DAY_OF_YEAR, 1)
            2 -> calendar.add(Calendar.WEEK_OF_YEAR, 1)
            3 -> {
                calendar.add(Calendar.MONTH, 1)
                // Monthly steps target checkDayOfMonth, or day 1 if that value is outside 1..31.
                // The day is clamped to the month length, so 31 becomes the 30th in April.
                val targetDay = template.checkDayOfMonth.takeIf { it in 1..31 } ?: 1
                calendar.set(Calendar.DAY_OF_MONTH, targetDay.coerceAtMost(calendar.getActualMaximum(Calendar.DAY_OF_MONTH)))
            }
            4 -> {
                val interval = template.repeatInterval ?: 1
                // The interval is raised to at least 1 day, so a zero or negative value cannot
                // stall the caller's loops.
                calendar.add(Calendar.DAY_OF_YEAR, interval.coerceAtLeast(1))
            }
            else -> calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
    }

    /**
     * Returns local midnight of the given instant in the default time zone.
     */
    fun startOfDay(timeInMillis: Long): Long {
        val c = Calendar.getInstance().apply { this.timeInMillis = timeInMillis }
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0)
        return c.timeInMillis
    }

    /** 今天、明天、昨天显示文字，今年内显示短日期，其他显示完整日期。*/
    fun formatRelativeDay(context: Context, timestamp: Long): String {
        val today = LocalDate.now()
        // The timestamp is converted to a calendar date in the system zone before comparing, so
        // only the date matters, not the time of day.
        val date = Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault()).toLocalDate()
        return when {
            date == today -> context.getString(R.string.today_name)
            date == today.plusDays(1L) -> context.getString(R.string.tomor_name)
            date == today.minusDays(1L) -> context.getString(R.string.time_yes)
            // Dates other than yesterday, today and tomorrow fall through to short form within the
            // current year and full form otherwise.
            date.year == today.year -> DateUtils.formatLocalizedMonthDay(timestamp)
            else -> DateUtils.formatLocalizedDate(timestamp)
        }
    }

    // ── 任务状态 ─────────────────────────────────────────

    /** 根据任务时间戳计算状态（无 DB 依赖）。*/
    fun computeState(item: CheckInItemBean): TodoState {
        if (item.endTime != null) return TodoState.DONE
        if (item.checkTimeStamp <= 0L) return TodoState.NOTIME
        val (todayStart) = DateUtils.getDayBounds()
        if (item.checkTimeStamp < todayStart) return TodoState.EXPIRED
        val (_, todayEnd) = DateUtils.getDayBounds()
        // The day's end value counts as today. Only a time strictly after it is FUTURE.
        return if (item.checkTimeStamp > todayEnd) TodoState.FUTURE else TodoState.TODAY
    }

    // ── 时间段内的重复实例 ─────────────────────────────────
    /** 计算 [weekStart, weekEnd] 内所有待办模板尚未完成的重复实例。*/
    suspend fun calculateRecurringTodosForPeriod(weekStart: Long, weekEnd: Long): List<CheckInItemBean> {
        // Without an initialized database or DAO, the result is empty instead of an error.
        val db = AppDatabase.INSTANCE ?: return emptyList()
        val dao = db.checkInDao() ?: return emptyList()
        val templates = dao.getTodoCheckTemplatesSync()
        if (templates.isEmpty()) return emptyList()
        // Completion records are reduced to (template id, timestamp) pairs in a set for fast
        // lookup. Each record must carry a recurringTemplateId, or the !! throws.
        val existingLogs = dao.getCompletionRecordsForTemplates(templates.map { it.checkId }, weekStart, weekEnd)
            .map { it.recurringTemplateId!! to it.checkTimeStamp }
            .toSet()
        return templates.flatMap { template ->
            if (isDayBasedRepeat(template)) {
                // Day-based templates are fully expanded within the period, and completed dates
                // are removed.
                occurrencesBetween(template, weekStart, weekEnd)
                    .filter { template.checkId to it !in existingLogs }
                    .map { template.withTimestamp(it) }
            } else {
                val end = template.repeatEndTime ?: Long.MAX_VALUE
                if (template.repeatType == 5) {
                    // Only the fixed offsets that fall inside the period, are not past
                    // repeatEndTime and are not yet completed become instances.
                    offsetDays.mapNotNull { offset ->
                        val cal = Calendar.getInstance().also {
                            it.timeInMillis = template.checkTimeStamp
                            it.add(Calendar.DAY_OF_YEAR, offset)
                        }
                        val ts = cal.timeInMillis
                        if (ts in weekStart..weekEnd && ts <= end && template.checkId to ts !in existingLogs)
                            template.withTimestamp(ts)
                        else null
                    } + run {
                        // 从最后一个偏移日起每 15 天一次
                        val found = mutableListOf<CheckInItemBean>()
                        val cal = Calendar.getInstance().also {
                            it.timeInMillis = template.checkTimeStamp
                            it.add(Calendar.DAY_OF_YEAR, offsetDays.last())
                        }
                        // The 15-day series continues from the last offset until it passes the
                        // period end or the repeat end.
                        while (cal.timeInMillis <= weekEnd && cal.timeInMillis <= end) {
                            cal.add(Calendar.DAY_OF_YEAR, 15)
                            val ts = cal.timeInMillis
                            if (ts in weekStart..weekEnd && ts <= end && template.checkId to ts !in existingLogs)
                                found.add(template.withTimestamp(ts))
                        }
                        found
                    }
                } else {
                    val out = mutableListOf<CheckInItemBean>()
                    val cal = Calendar.getInstance().also { it.timeInMillis = template.checkTimeStamp }
                    // 先推进到 weekStart 及以后
                    while (cal.timeInMillis < weekStart && cal.timeInMillis <= end) advanceCalendar(cal, template)
                    // Every remaining period start inside [weekStart, weekEnd] without a
                    // completion record becomes an instance.
                    while (cal.timeInMillis <= weekEnd && cal.timeInMillis <= end) {
                        if (template.checkId to cal.timeInMillis !in existingLogs)
                            out.add(template.withTimestamp(cal.timeInMillis))
                        advanceCalendar(cal, template)
                    }
                    out
                }
            }
        }
    }

}
