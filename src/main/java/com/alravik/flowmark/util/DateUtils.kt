/*
 * Builds calendar models and millisecond ranges for years, months, weeks and days, and turns
 * timestamps into display strings. getYearInfo and the month shifters combine two helpers:
 * getMonthRange gives each month's bounds and getDaysOfMonth gives a week-aligned list of day
 * numbers padded with leading zeros, and each number is wrapped in a DayInfoBean. Week models come
 * from getWeekRange or shiftWeek, with getWeekDays filling in the seven day numbers. Every method
 * builds its own Calendar or java.time value from the device's default time zone and locale at
 * call time, so calls need no order. Results move when the user changes zone or language.
 */
package com.alravik.flowmark.util

import android.annotation.SuppressLint
import android.content.Context
import com.alravik.flowmark.R
import com.alravik.flowmark.data.DayInfoBean
import com.alravik.flowmark.data.MonthInfoBean
import com.alravik.flowmark.data.WeekInfoBean
import com.alravik.flowmark.data.YearInfoBean
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.Year
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.minutes

/**
 * Kotlin object, so one shared instance; Locale.getDefault() in the property initializer below is
 * read once, on first access to the object, which is what the ConstantLocale lint check flags.
 */
@SuppressLint("ConstantLocale")
object DateUtils {

    private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    private val weekCache = mutableMapOf<Any, List<DayInfoBean>>()

    private val monthCache = mutableMapOf<Any, MonthInfoBean>()

    /**
     * 获取一年的信息（含 12 个月）
     */
    fun getYearInfo(
        info: YearInfoBean,
        startMonThenSunday: Boolean = MMKVConstants.startMonday
    ): YearInfoBean {
        // Year bounds run from Jan 1 00:00:00.000 to Dec 31 23:59:59.999 in the default zone, so
        // yearEnd is exactly one millisecond before the next year starts.
        val year = info.year

        // 计算年份起止时间戳
        val calendar = Calendar.getInstance().apply {
            set(year, Calendar.JANUARY, 1, 0, 0, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // The same Calendar is reused for the end bound, so yearStart must be read before the
        // second set call overwrites the fields.
        val yearStart = calendar.timeInMillis

        calendar.apply {
            set(year, Calendar.DECEMBER, 31, 23, 59, 59)
            set(Calendar.MILLISECOND, 999)
        }
        val yearEnd = calendar.timeInMillis

        // 收集 12 个月的信息
        val monthList = mutableListOf<MonthInfoBean>()
        // Builds the twelve months in order, with month numbers 1 to 12 as getMonthRange and
        // getDaysOfMonth expect, not Calendar's 0-based months.
        for (monthNum in 1..12) {
            val (startMillis, endMillis) = getMonthRange(year, monthNum)
            val days = getDaysOfMonth(year, monthNum, startWithMonday = startMonThenSunday)
            val dayInfos = days.map { DayInfoBean(it) }
            // Only day entries whose dayIndex is above zero are kept, so these months differ from
            // getMonthsWithDaysOfYear and getMonthInfo, which keep every entry from
            // getDaysOfMonth.
            monthList.add(
                MonthInfoBean(
                    year = year,
                    month = monthNum,
                    start = startMillis,
                    end = endMillis,
                    dayInfo = dayInfos.filter { it.dayIndex > 0 })
            )
        }

        // The returned bean is new and gets an empty list for its fourth field; only info.year is
        // read from the argument.
        return YearInfoBean(year, yearStart, yearEnd, emptyList(), monthList)
    }

    /**
     * 获取上一年或下一年的信息
     * @param next true 表示下一年，false 表示上一年
     */
    fun getShiftedYear(info: YearInfoBean, next: Boolean): YearInfoBean {
        // Calls getYearInfo without a week-start argument, so the shifted year always uses the
        // MMKVConstants default rather than whatever built the current info.
        return getYearInfo(if (next) YearInfoBean(info.year + 1) else YearInfoBean(info.year - 1))
    }

    /**
     * 获取指定年份 12 个月的起止时间（不含日期列表）
     */
    fun getMonthsOfYear(year: Int, startWithMonday: Boolean = true): List<MonthInfoBean> {
        // Gives only bounds; each month gets an empty day list, so callers needing a grid must use
        // getMonthsWithDaysOfYear.
        val list = mutableListOf<MonthInfoBean>()
        for (monthNum in 1..12) {
            val (startMillis, endMillis) = getMonthRange(year, monthNum)
            list.add(MonthInfoBean(year, monthNum, startMillis, endMillis, emptyList()))
        }
        return list
    }

    /**
     * 获取指定年份 12 个月的信息（含占位日期）
     */
    fun getMonthsWithDaysOfYear(year: Int, startWithMonday: Boolean): List<MonthInfoBean> {
        // Keeps the leading zero placeholders from getDaysOfMonth, one DayInfoBean per entry, so a
        // month starting on Wednesday with Monday first has 2 extra entries before day 1.
        val list = mutableListOf<MonthInfoBean>()
        for (monthNum in 1..12) {
            val (startMillis, endMillis) = getMonthRange(year, monthNum)
            val days = getDaysOfMonth(year, monthNum, startWithMonday)
            list.add(MonthInfoBean(year, monthNum, startMillis, endMillis, days.map { DayInfoBean(it) }))
        }
        return list
    }


    /**
     * 获取指定年份和月份的第一、最后一天时间戳
     */
    fun getMonthRange(year: Int, month: Int): Pair<Long, Long> {
        // Calendar.getInstance starts from now in the default zone, so every field the range needs
        // is set explicitly instead of inherited.
        val calendar = Calendar.getInstance()

        // 设置到该月1号 00:00:00
        calendar.set(year, month - 1, 1, 0, 0, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val start = calendar.timeInMillis

        // 设置到下个月1号 00:00:00
        calendar.add(Calendar.MONTH, 1)
        // add(MONTH, 1) rolls December into January of the next year, and resetting day and time
        // then stepping back one second gives the last second of the month, e.g. Feb 2024 ends at
        // Feb 29 23:59:59.000, with milliseconds at zero.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        calendar.add(Calendar.SECOND, -1)
        val end = calendar.timeInMillis

        return Pair(start, end)
    }


    /**
     * Same calculation as getMonthRange: start is the 1st at 00:00:00.000 and end is the last day
     * at 23:59:59.000, not .999.
     */
    fun getMonthBoundary(year: Int, month: Int): Pair<Long, Long> {
        val calendar = Calendar.getInstance()

        // 获取该月第一天的开始时间戳
        calendar.set(year, month - 1, 1, 0, 0, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val startTime = calendar.timeInMillis

        // 获取下个月第一天的开始时间戳
        calendar.add(Calendar.MONTH, 1)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        calendar.add(Calendar.SECOND, -1) // 回退1秒得到本月最后一秒
        val endTime = calendar.timeInMillis

        return Pair(startTime, endTime)
    }

    // 获取指定时间戳在某一时区的小时
    fun getHourOfDay(millis: Long, zoneId: ZoneId = ZoneId.systemDefault()): Int {
        // Reads the hour in the given zone, 0 to 23; the default is the device zone at call time.
        val zdt = Instant.ofEpochMilli(millis).atZone(zoneId)
        return zdt.hour
    }

    // 获取指定时间戳的时分（小时和分钟），转换为浮动点（如 14.5 表示 14:30）
    fun getHoursOfDay(timestamp: Long, zoneId: ZoneId = ZoneId.systemDefault()): Float {
        val instant = Instant.ofEpochMilli(timestamp)
        val zonedDateTime = instant.atZone(zoneId)
        val hour = zonedDateTime.hour
        val minute = zonedDateTime.minute
        // Minutes become a fraction of an hour and seconds are dropped, e.g. 14:30:59 gives 14 +
        // 30/60 = 14.5.
        return hour + (minute / 60f)
    }

    /**
     * Delegates to the toLocalDate2 extension, so the date is the calendar day in the device's
     * default zone.
     */
    fun getDate(timestamp: Long): LocalDate {
        return timestamp.toLocalDate2()
    }

    // 获取指定时间戳的分钟
    fun getMinuteOfHour(millis: Long, zoneId: ZoneId = ZoneId.systemDefault()): Int {
        val zdt = Instant.ofEpochMilli(millis).atZone(zoneId)
        return zdt.minute
    }

    /**
     * 获取指定年月的全部日期数字列表，支持头部填充 0
     *
     * @param year 年份
     * @param month 月份 1-12
     * @param startWithMonday 是否周一为每周起始（true=周一，false=周日）
     * @return 按周布局的日期数字列表，0 表示占位
     */
    fun getDaysOfMonth(year: Int, month: Int, startWithMonday: Boolean): List<Int> {
        // Only year, month and day are set; the current time of day stays, but it does not affect
        // DAY_OF_WEEK or the month length read below, because Calendar recomputes fields lazily
        // after all three sets.
        val cal = Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month - 1)
            set(Calendar.DAY_OF_MONTH, 1)
        }
        // 月初是星期几（Calendar.SUNDAY=1, MONDAY=2, ..., SATURDAY=7）
        val firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK)
        // 根据每周起始，计算前置占位天数
        val leadingEmpty = if (startWithMonday) {
            // 周一开始：周一->0, 周二->1, …, 周日->6
            if (firstDayOfWeek == Calendar.SUNDAY) 6 else firstDayOfWeek - Calendar.MONDAY
        } else {
            // 周日开始：直接 firstDayOfWeek-1
            firstDayOfWeek - 1
        }

        // Example: if the 1st falls on a Wednesday (DAY_OF_WEEK 4), a Monday start gives 4 - 2 = 2
        // leading zeros and a Sunday start gives 4 - 1 = 3. A Sunday 1st gives 6 with Monday start
        // and 0 with Sunday start.
        val days = mutableListOf<Int>()
        // 1. 填充占位 0
        repeat(leadingEmpty) { days.add(0) }

        // 2. 本月天数
        val daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        // getActualMaximum follows leap years, so February 2024 adds 1..29 and February 2023 adds
        // 1..28.
        for (day in 1..daysInMonth) {
            days.add(day)
        }
        return days
    }

    /**
     * Both defaults are evaluated on each call: startMillis is the current time, and the week
     * start is read from MMKVConstants.
     */
    fun getMonthInfo(
        startMillis: Long = System.currentTimeMillis(),
        startWithMonday: Boolean = MMKVConstants.startMonday
    ): MonthInfoBean {
        // Year and month come from startMillis in the default zone; only the month it falls in
        // matters, and the day and time are discarded.
        val cal = Calendar.getInstance().apply { timeInMillis = startMillis }
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH) + 1
        val (startTime, endTime) = getMonthRange(year, month)
        val days = getDaysOfMonth(year, month, startWithMonday)
        val items = days.map { DayInfoBean(it) }
        return MonthInfoBean(year, month, startTime, endTime, items)
    }

    /**
     * 获取“上一个月”或“下一个月”的信息
     * @param month 当前月 MonthInfoBean
     * @param next true 表示获取下一个月，false 表示上一个月
     * @param startWithMonday 是否周一为一周起始
     */
    fun getShiftedMonth(
        month: MonthInfoBean,
        next: Boolean,
        startWithMonday: Boolean = MMKVConstants.startMonday
    ): MonthInfoBean {
        // Anchoring at day 1 before adding a month stops a long month's late day from spilling
        // over, so shifting always lands on the neighbouring calendar month.
        val cal = Calendar.getInstance().apply {
            set(Calendar.YEAR, month.year)
            set(Calendar.MONTH, month.month - 1)
            set(Calendar.DAY_OF_MONTH, 1)
        }
        // 平移月份
        cal.add(Calendar.MONTH, if (next) 1 else -1)
        // Reads year after the add, so January shifted back gives December of the previous year,
        // and December shifted forward gives January of the next.
        val year = cal.get(Calendar.YEAR)
        val shiftedMonth = cal.get(Calendar.MONTH) + 1
        val (startMillis, endMillis) = getMonthRange(year, shiftedMonth)

        val days = getDaysOfMonth(year, shiftedMonth, startWithMonday)
        val dayInfos = days.map { DayInfoBean(it) }
        // Unlike getMonthInfo, only entries with dayIndex above zero are kept here, so shifted and
        // initial months can hold different numbers of entries.
        return MonthInfoBean(
            year = year,
            month = shiftedMonth,
            start = startMillis,
            end = endMillis,
            dayInfo = dayInfos.filter { it.dayIndex > 0 })

    }


    /**
     * The week runs from getWeekRange's start to its end for the week containing now, with the
     * start day chosen by startWithMonday.
     */
    fun getCurrentWeek(startWithMonday: Boolean = MMKVConstants.startMonday): WeekInfoBean {
        // 调用已有的 getWeekRange
        val (start, end) = getWeekRange(startWithMonday = startWithMonday)
        // 用开始时间戳构造 Calendar 来获取年份
        val cal = Calendar.getInstance().apply { timeInMillis = start }
        // The year is taken from the week's first day, so a week spanning Dec 30 to Jan 5 reports
        // the earlier year.
        val year = cal.get(Calendar.YEAR)
        // Day-of-month numbers start from the week start, so they can wrap across a month
        // boundary.
        val days = getWeekDays(start)
        return WeekInfoBean(
            year = year,
            start = start,
            end = end,
            dayInfo = days.map { DayInfoBean(it) })
    }

    /**
     * 获取今天在一周中的偏移量（0 表示每周第一天）
     */
    fun getWeekStartOffset(startWithMonday: Boolean): Int {
        // Uses today's weekday in the default zone; the result is how many days today lies after
        // the first day of the week.
        val cal = Calendar.getInstance()
        val offset = cal.get(Calendar.DAY_OF_WEEK)
        // Monday first: Monday (2) gives (2+5)%7 = 0 and Sunday (1) gives 6. Sunday first: Sunday
        // (1) gives 0 and Saturday (7) gives 6.
        return if (startWithMonday) {
            // 把周日 (1) 映射到 6, 周一 (2) 映射到 0, …, 周六 (7) 映射到 5
            (offset + 5) % 7
        } else {
            // 正常映射： 周日 (1) 映射到 0, …, 周六 (7) 映射到 6
            (offset - 1) % 7
        }
    }

    /**
     * 从指定时间起连续 7 天的日期（月中第几天）
     */
    fun getWeekDays(timestamp: Long): List<Int> {
        // The time of day in timestamp is kept and does not change which dates are listed.
        val cal = Calendar.getInstance().apply { timeInMillis = timestamp }
        val days = mutableListOf<Int>()

        // Adding to DAY_OF_MONTH rolls into the next month, e.g. starting Jan 29 yields 29, 30,
        // 31, 1, 2, 3, 4.
        for (i in 0 until 7) {
            days.add(cal.get(Calendar.DAY_OF_MONTH))
            cal.add(Calendar.DAY_OF_MONTH, 1)
        }
        return days
    }

    // 平移一周
    fun shiftWeek(weekInfo: WeekInfoBean, next: Boolean): WeekInfoBean {
        // Moves seven calendar days from the current start and keeps its time of day, so a week
        // built by getWeekRange stays aligned to midnight.
        val cal = Calendar.getInstance().apply {
            timeInMillis = weekInfo.start
            add(Calendar.DAY_OF_MONTH, if (next) 7 else -7)
        }
        val start = cal.timeInMillis
        // End is the sixth day after the new start at 23:59:59.999, so the ranges of consecutive
        // shifted weeks do not overlap.
        cal.add(Calendar.DAY_OF_MONTH, 6)
        cal.set(Calendar.HOUR_OF_DAY, 23)
        cal.set(Calendar.MINUTE, 59)
        cal.set(Calendar.SECOND, 59)
        cal.set(Calendar.MILLISECOND, 999)
        val end = cal.timeInMillis

        // Unlike getCurrentWeek, the year is read after the Calendar moved to the end, so it is
        // the year of the week's last day.
        val year = cal.get(Calendar.YEAR)
        val days = getWeekDays(start)
        return WeekInfoBean(
            year = year,
            start = start,
            end = end,
            dayInfo = days.map { DayInfoBean(it) })
    }


    /**
     * 获取给定时间的年月整数
     * @param timestamp 毫秒时间戳，默认当前时间
     * @return Pair(year, month)
     */
    fun getYearMonth(timestamp: Long = System.currentTimeMillis()): Pair<Int, Int> {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1 // Calendar.MONTH 从 0 开始
        return year to month
    }

    /**
     * Compares against the current year and month in the default zone, so the answer changes at
     * local midnight on the 1st.
     */
    fun isCurrentMonth(month: MonthInfoBean): Boolean {
        val (year, currentMonth) = getYearMonth()
        return year == month.year && currentMonth == month.month
    }


    /**
     * 保留日期不变，设置为指定时分（秒和毫秒清零）
     */
    fun withHourMinute(
        timestamp: Long, hour: Int, minute: Int
    ): Long {
        // The date stays as it is in the default zone; Calendar is lenient by default, so
        // out-of-range values roll over, e.g. hour 24 lands on 00:00 of the next day.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * Returns the previous year for dates from Jan 1 to Feb 10 and the current year otherwise,
     * e.g. Feb 5 2025 gives 2024 and Feb 11 2025 gives 2025.
     */
    fun getSpringYear(calendar: Calendar = Calendar.getInstance()): Int {
        // 2 => 2月
        val currentMonth = calendar.get(Calendar.MONTH) + 1
        val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
        val currentYear = calendar.get(Calendar.YEAR)

        // && binds tighter than ||, so this reads as month 1, or (month 2 and day ≤ 10).
        return if (currentMonth == 1 || currentMonth == 2 && currentDay <= 10) {
            currentYear - 1
        } else {
            currentYear
        }
    }

    /**
     * True from Dec 15 to Feb 10, inclusive at both ends, crossing the year boundary.
     */
    fun isSpringFestivalSeason(calendar: Calendar = Calendar.getInstance()): Boolean {
        val month = calendar.get(Calendar.MONTH) + 1 // Calendar.MONTH 从 0 开始
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // Calendar.JANUARY is 0, so these labels are 1, 12 and 2, matching the 1-based month
        // above.
        return when (month) {
            Calendar.JANUARY + 1 -> true                 // 1月整月
            Calendar.DECEMBER + 1 -> day >= 15        // 12月15日到31日
            Calendar.FEBRUARY + 1 -> day <= 10        // 2月1日到10日
            else -> false
        }
    }

    /**
     * 格式化日期
     * @param millis 毫秒时间戳
     * @param pattern 格式，如 "yyyy-MM-dd"、"yyyy/MM/dd"
     * @param locale 地区
     * @param zoneId 时区
     */
    fun formatDate(
        millis: Long,
        pattern: String = "yyyy-MM-dd",
        locale: Locale = Locale.getDefault(),
        zoneId: ZoneId = ZoneId.systemDefault()
    ): String {
        // A new formatter is built from the pattern on every call; an invalid pattern makes
        // ofPattern throw IllegalArgumentException.
        val instant = Instant.ofEpochMilli(millis)
        return DateTimeFormatter.ofPattern(pattern, locale)
            .withZone(zoneId)
            .format(instant)
    }

    /**
     * 按语言格式化完整日期（英文 "MMM d, yyyy"，中文 "yyyy年MM月dd日"，其他 "yyyy-MM-dd"）
     */
    fun formatLocalizedDate(millis: Long, locale: Locale = Locale.getDefault()): String {
        // Matches only on language code, so any Chinese region variant takes the Chinese pattern,
        // and SimpleDateFormat formats in the default time zone.
        return when (locale.language) {
            Locale.ENGLISH.language -> SimpleDateFormat("MMM d, yyyy", locale).format(Date(millis))
            Locale.CHINESE.language -> SimpleDateFormat("yyyy年MM月dd日", locale).format(Date(millis))
            else -> SimpleDateFormat("yyyy-MM-dd", locale).format(Date(millis))
        }
    }

    /**
     * 按语言格式化月日（英文 "MMM d"，中文 "MM月dd日"，其他 "MM-dd"）
     */
    fun formatLocalizedMonthDay(millis: Long, locale: Locale = Locale.getDefault()): String {
        // Same language switch as formatLocalizedDate, minus the year.
        return when (locale.language) {
            Locale.ENGLISH.language -> SimpleDateFormat("MMM d", locale).format(Date(millis))
            Locale.CHINESE.language -> SimpleDateFormat("MM月dd日", locale).format(Date(millis))
            else -> SimpleDateFormat("MM-dd", locale).format(Date(millis))
        }
    }

    /**
     * Both times are first cut to local midnight by getDayBounds, so the time of day does not
     * matter.
     */
    fun getDayDifference(startMillis: Long, endMillis: Long): Int {
        // 截取开始时间和结束时间的日期部分
        val startDate = getDayBounds(startMillis).first
        val endDate = getDayBounds(endMillis).first

        // Start minus end is positive when startMillis is the later day, e.g. start Mar 5 10:00
        // and end Mar 3 23:00 give 2.
        val difference = startDate - endDate

        // 将差值转换为天数
        return Math.round(difference / (1000.0 * 60 * 60 * 24)).toInt()
    }


    /**
     * The default timestamp is now; start and end fall on the same calendar day in the default
     * zone.
     */
    fun getDayBounds(timestamp: Long = System.currentTimeMillis()): Pair<Long, Long> {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp

        // 设置为当天的 00:00:00 作为开始时间
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val startOfDay = calendar.timeInMillis

        // 设置为当天的 23:59:59 作为结束时间
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        // Milliseconds were already set to zero for the start and are not reset, so the end is
        // 23:59:59.000.
        val endOfDay = calendar.timeInMillis

        return Pair(startOfDay, endOfDay)
    }

    fun getDayBoundsFromUtc(utcMillis: Long): Pair<Long, Long> =
        getDayBounds(utcMillis - TimeZone.getDefault().getOffset(utcMillis))

    /**
     * 获取当天零点时间戳
     */
    fun getDayStart(timestamp: Long): Long {
        // truncatedTo(DAYS) on the zoned time gives local midnight in the device zone, then
        // converts back to epoch milliseconds.
        return Instant.ofEpochMilli(timestamp)
            .atZone(ZoneId.systemDefault())
            .truncatedTo(ChronoUnit.DAYS)
            .toInstant()
            .toEpochMilli()
    }

    /**
     * 获取当天的起止时间（00:00:00 到 23:59:59）
     */
    fun getDayRange(timestamp: Long): Pair<Long, Long> {
        val start = getDayStart(timestamp)
        // One day is 86,400,000 ms; minus 1000 gives 23:59:59.000 on a 24-hour day, the same end
        // that getDayBounds gives.
        val end = start + 1.days.inWholeMilliseconds - 1000
        return start to end
    }

    /**
     * 两个时间之间的天数（包含首尾两天）
     */
    fun getDayCountInclusive(startMillis: Long, endMillis: Long): Int {
        // Both ends are cut to local midnight before subtracting, so only the calendar dates
        // count.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = startMillis
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val start = calendar.timeInMillis

        calendar.timeInMillis = endMillis
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val endTimestamp = calendar.timeInMillis

        val diffInMillis = endTimestamp - start
        // Whole days plus one, e.g. Mar 1 18:00 to Mar 3 08:00 gives 2 + 1 = 3 and the same day
        // gives 1; an end one day before the start gives 0.
        return Math.round(diffInMillis / (1000.0 * 60 * 60 * 24)).toInt() + 1
    }

    /**
     * 判断两个时间是否同一天
     */
    fun isSameDay(timestamp1: Long, timestamp2: Long): Boolean {
        // Year, month and day are compared in the default zone, so two instants can match in one
        // zone and differ in another.
        val cal1 = Calendar.getInstance().apply { timeInMillis = timestamp1 }
        val cal2 = Calendar.getInstance().apply { timeInMillis = timestamp2 }
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) == cal2.get(
            Calendar.MONTH
        ) && cal1.get(
            Calendar.DAY_OF_MONTH
        ) == cal2.get(Calendar.DAY_OF_MONTH)
    }

    fun isYesterday(timestamp: Long): Boolean {
        val cal1 = Calendar.getInstance().apply { timeInMillis = timestamp }
        // Today minus one day via DAY_OF_YEAR; Calendar rolls Jan 1 back to Dec 31 of the previous
        // year, so the year check stays correct.
        val cal2 = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -1)
        }
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(
            Calendar.DAY_OF_YEAR
        )
    }


    /**
     * 判断时间戳是否是今天
     */
    fun isToday(timestamp: Long): Boolean {
        // Year plus day-of-year in the default zone identifies the calendar day uniquely.
        val cal1 = Calendar.getInstance()
        cal1.timeInMillis = timestamp
        val cal2 = Calendar.getInstance()
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(
            Calendar.DAY_OF_YEAR
        )
    }

    /**
     * 相对时间描述：一分钟内、今天 HH:mm、昨天 HH:mm、或 N 天前
     */
    fun formatRelativeTime(context: Context, timestamp: Long?): String {
        // Null gives an empty string, not an error.
        if (timestamp == null) return ""
        // diff is negative for future timestamps, and those fall into the first branch below.
        val diff = System.currentTimeMillis() - timestamp
        // Branches are checked in order: under 60,000 ms, then today as HH:mm, then yesterday with
        // a prefix, else whole 24-hour periods (diff / 86,400,000), so 47 hours ago gives 1, not
        // 2.
        return when {
            diff < 1.minutes.inWholeMilliseconds -> context.resources.getString(R.string.time_last)
            isToday(timestamp) -> SimpleDateFormat("HH:mm", Locale.getDefault()).format(timestamp)
            isYesterday(timestamp) -> context.resources.getString(R.string.time_yes) +
                    SimpleDateFormat("HH:mm", Locale.getDefault()).format(timestamp)

            else -> context.resources.getString(R.string.days_ago, (diff / 86400000).toInt())
        }
    }

    // ==== 格式化为 HH:mm ====
    fun formatHourMinute(millis: Long?): String {
        // Null means now, so it never returns an empty string.
        return LocalDateTime.ofInstant(
            Instant.ofEpochMilli(millis ?: System.currentTimeMillis()),
            ZoneId.systemDefault()
        ).format(DateTimeFormatter.ofPattern("HH:mm"))
    }

    // ==== 格式化为 MM-dd ====
    fun formatMonthDay(millis: Long): String {
        return LocalDateTime.ofInstant(
            Instant.ofEpochMilli(millis),
            ZoneId.systemDefault()
        ).format(DateTimeFormatter.ofPattern("MM-dd"))
    }

    // ==== 格式化为 yyyy-MM ====
    fun formatYearMonth(millis: Long): String {
        return LocalDateTime.ofInstant(
            Instant.ofEpochMilli(millis),
            ZoneId.systemDefault()
        ).format(DateTimeFormatter.ofPattern("yyyy-MM"))
    }

    // ==== 格式化为 yyyy-MM-dd，无效时间返回默认值 ====
    fun formatDateOrDefault(
        timeMillis: Long? = System.currentTimeMillis(),
        defvalue: String = ""
    ): String {
        // Null, zero, negative and Long.MAX_VALUE all return defvalue; when no argument is passed
        // at all, the current time is formatted.
        return timeMillis?.takeIf { it > 0 && it != Long.MAX_VALUE }?.let {
            LocalDateTime.ofInstant(Instant.ofEpochMilli(it), ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        } ?: defvalue
    }

    // ==== 格式化为 yyyy-MM-dd HH:mm:ss ====
    fun formatDateTime(timeMillis: Long = System.currentTimeMillis()): String {
        return LocalDateTime.ofInstant(
            Instant.ofEpochMilli(timeMillis),
            ZoneId.systemDefault()
        ).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
    }

    /**
     * 获取本周的时间区间
     * @param startWithMonday true=周一开头, false=周日开头
     * @return Pair(start, end) 毫秒时间戳
     */
    fun getWeekRange(startWithMonday: Boolean): Pair<Long, Long> {
        // Setting firstDayOfWeek first makes the DAY_OF_WEEK set below resolve inside the week
        // that starts on that day.
        val cal = Calendar.getInstance()

        // 设置每周的起始日
        cal.firstDayOfWeek = if (startWithMonday) Calendar.MONDAY else Calendar.SUNDAY
        // Example with Monday start: on a Sunday this moves back six days to Monday, not forward
        // to the next Monday.
        cal.set(
            Calendar.DAY_OF_WEEK, if (startWithMonday)
                Calendar.MONDAY
            else
                Calendar.SUNDAY
        )
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        val start = cal.timeInMillis

        // One week after the start minus one second gives the last day at 23:59:59.000.
        cal.add(Calendar.WEEK_OF_YEAR, 1)
        cal.add(Calendar.SECOND, -1)
        val end = cal.timeInMillis

        return start to end
    }


    /**
     * 判断两个时间戳是否在同一年
     * 如果需要考虑时区可传入 ZoneId
     */
    fun isSameYear(
        timestamp1: Long,
        timestamp2: Long,
        zoneId: ZoneId = ZoneId.systemDefault()
    ): Boolean {
        // Both instants are read in the same zone, so New Year's Eve in one zone and New Year's
        // Day in another compare by that zone's year.
        val date1 = Instant.ofEpochMilli(timestamp1).atZone(zoneId)
        val date2 = Instant.ofEpochMilli(timestamp2).atZone(zoneId)
        return date1.year == date2.year
    }

    /**
     * 获取开始和结束时间之间的分钟数
     * @param start 开始时间戳
     * @param end 结束时间戳
     * @return 分钟数
     */
    fun getMinutesBetween(start: Long?, end: Long?): Int {
        // Null on either side, or an end not after the start, gives 0 rather than a negative
        // value.
        if (start == null || end == null) return 0
        val diffMillis = end - start
        if (diffMillis <= 0) return 0  // 开始时间 >= 结束时间，返回0
        // Truncates to whole minutes, e.g. 90,500 ms gives 1.
        return TimeUnit.MILLISECONDS.toMinutes(diffMillis).toInt()
    }

    /**
     * 根据年份判断是否闰年并返回总天数
     * @param year 年份
     * @return 闰年返回 366，否则返回 365
     */
    fun getDaysInYear(year: Int): Int {
        // Year.isLeap uses the ISO rule: 2024 and 2000 give 366, and 1900 gives 365.
        val y = Year.of(year)
        return if (y.isLeap) 366 else 365
    }

    fun getShortWeekName(timestamp: Long): String {
        // The weekday is read in the default zone and its short name in the default locale, so the
        // text follows the system language.
        val dayOfWeek = LocalDateTime.ofInstant(
            Instant.ofEpochMilli(timestamp),
            ZoneId.systemDefault()
        ).dayOfWeek
        return dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()) // 会根据系统语言自动显示 Mon/Tue/Wed
    }

    val CHINESE_NUMERALS = listOf("一", "二", "三", "四", "五", "六", "日")

    /**
     * Only picks between two string resources; the order and text come from those arrays.
     */
    fun getShortWeekNames(context: Context, isMondayFirst: Boolean): Array<String> {
        return if (isMondayFirst) {
            context.resources.getStringArray(R.array.week_mon_simple)
        } else {
            context.resources.getStringArray(R.array.week_sun_simple)
        }
    }


    /**
     * Same choice as getShortWeekNames, using the full-name arrays.
     */
    fun getFullWeekNames(context: Context, isMondayFirst: Boolean): Array<String> {
        return if (isMondayFirst) {
            context.resources.getStringArray(R.array.week_mon_full)
        } else {
            context.resources.getStringArray(R.array.week_sun_full)
        }
    }



    /**
     * Maps Calendar's weekday constants to resources numbered from Monday, so Sunday uses the _7
     * string.
     */
    fun getWeekDayName(context: Context, timestamp: Long): String {
        val cal = Calendar.getInstance()
        cal.timeInMillis = timestamp
        return when (cal.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> context.getString(R.string.week_month_1)
            Calendar.TUESDAY -> context.getString(R.string.week_month_2)
            Calendar.WEDNESDAY -> context.getString(R.string.week_month_3)
            Calendar.THURSDAY -> context.getString(R.string.week_month_4)
            Calendar.FRIDAY -> context.getString(R.string.week_month_5)
            Calendar.SATURDAY -> context.getString(R.string.week_month_6)
            Calendar.SUNDAY -> context.getString(R.string.week_month_7)
            else -> context.getString(R.string.week_month_1)
        }
    }


    fun getShortMonthName(context: Context?, timestamp: Long): String {
        // Takes the first locale in the context's configuration, then the older single locale
        // field, then the default; a null context goes straight to the default.
        val locale = context?.resources?.configuration?.locales?.get(0)
            ?: context?.resources?.configuration?.locale
            ?: Locale.getDefault()
        return LocalDateTime.ofInstant(
            Instant.ofEpochMilli(timestamp),
            ZoneId.systemDefault()
        ).month.getDisplayName(TextStyle.SHORT, locale)
    }


    /**
     * 毫秒时间戳转 LocalDate（兼容 Android 8.1 / API 27+）
     */
    fun Long.toLocalDate2(): LocalDate =
        Instant.ofEpochMilli(this)
            .atZone(ZoneId.systemDefault())
            .toLocalDate()

    /**
     * 时间戳加上默认时区的偏移量
     */
    fun toLocalMillis(millis: Long): Long {
        // Adds the zone's offset at that instant, including daylight time, e.g. UTC+8 adds
        // 28,800,000 ms, so local wall-clock fields can be read as if in UTC.
        return millis + TimeZone.getDefault().getOffset(millis)
    }

    // 获取月中的第几天
    fun toDayTransfer(timestamp: Long = System.currentTimeMillis()): Int {
        // Day of the month, 1 to 31, in the default zone.
        return Calendar.getInstance().apply { this.timeInMillis = timestamp }
            .get(Calendar.DAY_OF_MONTH)
    }

    // ==== 格式化为 MM/dd ====
    fun toDate(millis: Long = System.currentTimeMillis()): String {
        return LocalDateTime.ofInstant(
            Instant.ofEpochMilli(millis),
            ZoneId.systemDefault()
        ).format(DateTimeFormatter.ofPattern("MM/dd"))
    }


    // ==== 格式化为 yyyy/MM/dd，无效时间返回 "--/--" ====
    fun Long.formatDate(): String {
        // Extension on Long; non-positive and Long.MAX_VALUE values give the placeholder instead
        // of a date.
        if (this <= 0 || this == Long.MAX_VALUE) return "--/--"
        return LocalDateTime.ofInstant(
            Instant.ofEpochMilli(this),
            ZoneId.systemDefault()
        ).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))
    }

    /**
     * 获取某年某月某日开始的时间戳（当日 00:00:00.000）
     */
    fun getStartOfDay(year: Int, month: Int, day: Int): Long {
        // Calendar is lenient, so day 0 becomes the last day of the previous month and month 13
        // becomes January of the next year.
        val calendar = Calendar.getInstance()
        // 注意：month 为 1-12
        calendar.set(year, month - 1, day, 0, 0, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * 获取某年某月某日结束的时间戳（当日 23:59:59.999）
     */

    fun getEndOfDay(year: Int, month: Int, day: Int): Long {
        // Same lenient rollover as getStartOfDay, but set to the last millisecond of the day.
        val calendar = Calendar.getInstance()
        calendar.set(year, month - 1, day, 23, 59, 59)
        calendar.set(Calendar.MILLISECOND, 999)
        return calendar.timeInMillis
    }

    /**
     * 获取某年某月某日、时分秒取当前时刻的时间戳（毫秒清零）
     */
    fun getDateWithCurrentTime(year: Int, month: Int, day: Int): Long {
        // Setting only year, month and day keeps the time fields from getInstance, then hour,
        // minute and second are overwritten below.
        val calendar = Calendar.getInstance()
        calendar.set(year, month - 1, day)
        // Each field reads a fresh Calendar, so the three values come from instants a few
        // microseconds apart.
        calendar.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
        calendar.set(Calendar.MINUTE, Calendar.getInstance().get(Calendar.MINUTE))
        calendar.set(Calendar.SECOND, Calendar.getInstance().get(Calendar.SECOND))
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    fun formatDuration(
        durationMillis: Long,
        showDay: Boolean = false,
        isZh: Boolean = Locale.getDefault().language == Locale.CHINESE.language
    ): String {
        // Zero or negative durations give "0m" or the Chinese zero-minute string.
        if (durationMillis <= 0L) return if (isZh) "0分钟" else "0m"

        // days and totalHours are whole counts, while hours, minutes and seconds are remainders
        // within the next larger unit.
        val days = TimeUnit.MILLISECONDS.toDays(durationMillis)
        val totalHours = TimeUnit.MILLISECONDS.toHours(durationMillis)
        val hours = totalHours % 24
        val minutes = TimeUnit.MILLISECONDS.toMinutes(durationMillis) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(durationMillis) % 60

        // 单位
        val dUnit = if (isZh) "天" else "d"
        val hUnit = if (isZh) "小时" else "h"
        val mUnit = if (isZh) "分钟" else "m"
        val sUnit = if (isZh) "秒" else "s"

        // Example with 90,061,000 ms (1d 1h 1m 1s): showDay gives "1d 1h", otherwise "25h 1m".
        return when {
            showDay && days > 0 -> {
                val daysStr = days.toString() + dUnit
                val hoursStr = if (hours > 0) " $hours$hUnit" else ""
                "$daysStr$hoursStr".trim() // trim 去掉首尾空格
            }

            // Under one day, or when showDay is off, the whole hours are shown with leftover
            // minutes and seconds are dropped.
            totalHours > 0 -> {
                val hoursStr = totalHours.toString() + hUnit
                val minutesStr = if (minutes > 0) " ${minutes.toString() + mUnit}" else ""
                "$hoursStr$minutesStr"
            }

            // Reached only under one hour, e.g. 2,730,000 ms gives "45m 30s" and 60,000 ms gives
            // "1m".
            minutes > 0 -> {
                val minutesStr = minutes.toString() + mUnit
                val secondsStr = if (seconds > 0) " ${seconds.toString() + sUnit}" else ""
                "$minutesStr$secondsStr"
            }

            seconds > 0 -> seconds.toString() + sUnit
            else -> if (isZh) "1秒内" else "<1s"
        }
    }

}
