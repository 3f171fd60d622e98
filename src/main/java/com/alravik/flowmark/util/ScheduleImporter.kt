/*
 * Turns a picked file into a CourseSchedule, either by accepting a JSON schedule as the model
 * parses it or by rebuilding courses from iCalendar events. The ICS path works in stages: it
 * rejoins folded lines, collects the properties of each VEVENT, and parses their start and end
 * times. It then expands every event into dated occurrences, using weekly RRULE repetition, week
 * lists read from the description, or the single date. The semester is anchored on the Monday of
 * the earliest occurrence, and occurrences are merged into CourseItems by their five-part key with
 * sorted week lists. The object keeps no state between calls apart from its constant color list.
 */
package com.alravik.flowmark.util

import android.content.Context
import android.net.Uri
import com.alravik.flowmark.model.CourseItem
import com.alravik.flowmark.model.CourseSchedule
import com.alravik.flowmark.model.SemesterInfo
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * 导入外部课表文件：JSON 课表与 ICS。
 *
 * 周次聚合用 (name, location, dow, startTime, endTime) 五元组作为键：
 * 同一门课在不同周次拆成多个独立事件时，按课程键重新合并成一条带 weeks 的课程。
 */
object ScheduleImporter {

    // 新导入课程的展示色。
    private val courseColors = listOf(
        "#3B82F6", "#10B981", "#8B5CF6", "#F59E0B",
        "#EC4899", "#06B6D4", "#EF4444", "#6366F1",
        "#14B8A6", "#F97316"
    )

    /**
     * 文件能否当课表导入：扩展名 `.ics` 直接放行；其它靠读前 1KB 探测
     * （BEGIN:VCALENDAR / 纯 JSON 课表结构）成立才算有效。
     */
    fun isImportable(context: Context, uri: Uri): Boolean {
        // The extension check runs on both the full URI string and its path, so a .ics name in
        // either one is accepted without opening the file.
        val raw = uri.toString().lowercase()
        val path = (uri.path ?: "").lowercase()
        if (raw.endsWith(".ics") || path.endsWith(".ics")) return true
        // An exception from openInputStream and a null stream both lead to false.
        val stream = try {
            context.contentResolver.openInputStream(uri)
        } catch (e: Exception) {
            null
        } ?: return false
        return try {
            stream.use { input ->
                val bytes = ByteArray(1024)
                // Only one read of at most 1024 bytes is made, and only the bytes actually
                // returned are decoded, so markers past that point are never seen.
                val len = input.read(bytes)
                if (len <= 0) return@use false
                val head = String(bytes, 0, len, Charsets.UTF_8)
                if (head.contains("BEGIN:VCALENDAR", ignoreCase = true)) return@use true
                // A JSON head counts only when the "courses" key appears together with either
                // "semester" or "timeSlots" inside those first bytes.
                head.contains("\"courses\"") && (head.contains("\"semester\"") || head.contains("\"timeSlots\""))
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 通用入口：能读就把课表模型解析出来。
     *
     * 返回 null 既可能是"打开/读取失败"，也可能是"读完了但没解析出课程"。
     */
    fun readSchedule(context: Context, uri: Uri): CourseSchedule? = try {
        // A null stream gives null through the safe call, and exceptions thrown while parsing are
        // caught here too, printed and turned into null.
        val stream = context.contentResolver.openInputStream(uri)
        stream?.use { parseSchedule(it) }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    fun parseSchedule(input: InputStream): CourseSchedule? {
        // The whole stream is read into memory and trimmed, so leading whitespace or blank lines
        // do not stop the "{" test below.
        val body = input.bufferedReader().use { it.readText() }.trim()
        // JSON 课表优先，不成再走 ICS。
        if (body.startsWith("{") && body.contains("\"courses\"")) {
            val schedule = CourseSchedule.fromJsonString(body)
            // A JSON result with no courses is not returned; the code goes on to the VCALENDAR
            // check, and a plain JSON body without that marker ends as null.
            if (schedule != null && schedule.courses.isNotEmpty()) return schedule
        }
        if (body.contains("BEGIN:VCALENDAR", ignoreCase = true)) {
            return parseIcs(body)
        }
        return null
    }

    // ─── ICS 解析 ────────────────────────────────────────────────

    private data class RawIcsEvent(
        val summary: String,
        val location: String?,
        val description: String?,
        val dtStart: String,
        val dtEnd: String?,
        val rrule: String?
    )

    /**
     * Holds wall-clock fields with no zone; toCalendar reads them in the device's default time
     * zone.
     */
    private data class ParsedDateTime(
        val year: Int,
        val month: Int, // 1..12
        val day: Int,
        val hour: Int,
        val minute: Int
    ) {
        /** HH:mm 格式。 */
        fun formatTime(): String = String.format(Locale.getDefault(), "%02d:%02d", hour, minute)
        /**
         * Seconds and milliseconds are zeroed so that converting the same value twice gives equal
         * millis, which the duration and week arithmetic depend on.
         */
        fun toCalendar(): Calendar = Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month - 1)
            set(Calendar.DAY_OF_MONTH, day)
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        /**
         * Works through Calendar so overflow rolls into the next hour or day, for example 23:30
         * plus 45 minutes gives 00:15 on the next date.
         */
        fun plusMinutes(minutes: Int): ParsedDateTime {
            val c = toCalendar().apply { add(Calendar.MINUTE, minutes) }
            return ParsedDateTime(
                year = c.get(Calendar.YEAR),
                month = c.get(Calendar.MONTH) + 1,
                day = c.get(Calendar.DAY_OF_MONTH),
                hour = c.get(Calendar.HOUR_OF_DAY),
                minute = c.get(Calendar.MINUTE)
            )
        }
    }

    /**
     * Caches the parsed times, cleaned name and key so the counting pass and the expansion pass
     * share the same values.
     */
    private data class ParsedRawEvent(
        val raw: RawIcsEvent,
        val startDt: ParsedDateTime,
        val endDt: ParsedDateTime,
        val cleanName: String,
        val courseKey: CourseKey
    )

    /**
     * Data-class equality means that all five fields must match, including a null location, for
     * two events or occurrences to fall into the same group.
     */
    private data class CourseKey(
        val name: String,
        val location: String?,
        val dayOfWeek: Int,
        val startTime: String,
        val endTime: String
    )

    /** 中间态：单次发生，带日期戳。 */
    private data class CourseOccurrence(
        val name: String,
        val location: String?,
        val teacher: String?,
        val dateMillis: Long,    // 该次发生的开始时间戳
        val startTime: String,
        val endTime: String,
        /** DESCRIPTION 里解析出的周次；null 表示由 dateMillis 推导。 */
        val explicitWeek: Int?
    )

    /**
     * Returns null when no VEVENT survives, when no occurrence is produced, or when no course ends
     * up with a week in 1..40.
     */
    private fun parseIcs(ics: String): CourseSchedule? {
        val unfolded = unfoldIcsLines(ics)
        val events = mutableListOf<RawIcsEvent>()
        var inEvent = false
        var summary = ""
        var location: String? = null
        var description: String? = null
        var dtStart = ""
        var dtEnd: String? = null
        var rrule: String? = null

        /**
         * A small state machine: BEGIN:VEVENT resets every field, END:VEVENT emits, and lines
         * outside an event are ignored because inEvent is false.
         */
        for (line in unfolded) {
            val trimmed = line.trim()
            when {
                trimmed.equals("BEGIN:VEVENT", ignoreCase = true) -> {
                    inEvent = true
                    summary = ""; location = null; description = null
                    dtStart = ""; dtEnd = null; rrule = null
                }
                trimmed.equals("END:VEVENT", ignoreCase = true) -> {
                    // Events that lack a SUMMARY or a DTSTART are dropped silently.
                    if (inEvent && summary.isNotBlank() && dtStart.isNotBlank()) {
                        events.add(RawIcsEvent(summary, location, description, dtStart, dtEnd, rrule))
                    }
                    inEvent = false
                }
                inEvent -> {
                    // The line is split at its first colon, so "DESCRIPTION:a:b" keeps "a:b" as
                    // the value, and a parameterised name such as DTSTART;VALUE=DATE is reduced to
                    // DTSTART.
                    val colonIndex = line.indexOf(':')
                    if (colonIndex == -1) continue
                    val rawKey = line.substring(0, colonIndex).trim().uppercase()
                    val value = line.substring(colonIndex + 1).trim()
                    // 兼容 DTSTART;TZID=Asia/Shanghai:2026... 这种带参数的属性名
                    val key = if (rawKey.contains(";")) rawKey.substringBefore(";") else rawKey
                    when (key) {
                        "SUMMARY" -> summary = unescapeIcsText(value)
                        "LOCATION" -> location = unescapeIcsText(value)
                        "DESCRIPTION" -> description = unescapeIcsText(value)
                        "DTSTART" -> dtStart = value
                        "DTEND" -> dtEnd = value
                        "RRULE" -> rrule = value
                    }
                }
            }
        }
        if (events.isEmpty()) return null

        /**
         * Events whose DTSTART cannot be parsed are discarded here, and they are never counted or
         * expanded.
         */
        val parsedEvents = events.mapNotNull { raw ->
            val start = parseDateTime(raw.dtStart) ?: return@mapNotNull null
            // 没有 DTEND（或解析不了）时默认 45 分钟。
            val end = raw.dtEnd?.let(::parseDateTime) ?: start.plusMinutes(45)
            val cleanName = cleanCourseName(raw.summary)
            // Maps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7; for example Monday (2)
            // gives 1 and Sunday (1) gives 7.
            val dow = start.toCalendar().let { cal -> if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) 7 else cal.get(Calendar.DAY_OF_WEEK) - 1 }
            ParsedRawEvent(
                raw = raw,
                startDt = start,
                endDt = end,
                cleanName = cleanName,
                courseKey = CourseKey(cleanName, raw.location, dow, start.formatTime(), end.formatTime())
            )
        }

        // 没有 RRULE 的事件按课程键计数：同一键多条说明是按周次拆开导出的。
        val groupingByKey = parsedEvents.filter { it.raw.rrule.isNullOrBlank() }
            .groupingBy { it.courseKey }
            .eachCount()

        // ─── 展开 occurrences ───
        val occurrences = mutableListOf<CourseOccurrence>()
        for (parsed in parsedEvents) {
            val raw = parsed.raw
            val startDt = parsed.startDt
            val endDt = parsed.endDt
            // The DESCRIPTION is searched first, and the SUMMARY is used only when it yields no
            // teacher.
            val teacher = extractTeacher(raw.description) ?: extractTeacher(raw.summary)
            val cleanName = parsed.cleanName
            // Events with an RRULE are not counted, so they default to 1. Two one-off events
            // sharing a key give 2, and each then adds just its own date-derived week.
            val groupSize = groupingByKey[parsed.courseKey] ?: 1
            val weeksFromField: List<Int> = when {
                // 同一课程键有多条单次事件时，不再从 DESCRIPTION 取周次。
                groupSize > 1 -> emptyList()
                else -> raw.description?.let { parseWeeks(it) } ?: emptyList()
            }
            val rrule = raw.rrule
            when {
                // An RRULE takes priority over any week list in the description. Its occurrences
                // carry no explicit week, so their weeks come from their dates.
                !rrule.isNullOrBlank() -> {
                    val expanded = expandRecurrence(startDt, endDt, rrule)
                    for ((occurMillis, occurStart, occurEnd) in expanded) {
                        occurrences.add(CourseOccurrence(cleanName, raw.location, teacher, occurMillis, occurStart, occurEnd, null))
                    }
                }
                // One occurrence is added per listed week, all sharing the DTSTART timestamp; that
                // timestamp still takes part in choosing the semester start.
                weeksFromField.isNotEmpty() -> {
                    for (week in weeksFromField) {
                        occurrences.add(
                            CourseOccurrence(
                                name = cleanName,
                                location = raw.location,
                                teacher = teacher,
                                dateMillis = startDt.toCalendar().timeInMillis,
                                startTime = startDt.formatTime(),
                                endTime = endDt.formatTime(),
                                explicitWeek = week
                            )
                        )
                    }
                }
                else -> {
                    // 单次课程：explicitWeek 留 null，让聚合阶段统一从 dateMillis 推导。
                    occurrences.add(
                        CourseOccurrence(
                            name = cleanName,
                            location = raw.location,
                            teacher = teacher,
                            dateMillis = startDt.toCalendar().timeInMillis,
                            startTime = startDt.formatTime(),
                            endTime = endDt.formatTime(),
                            explicitWeek = null
                        )
                    )
                }
            }
        }
        /**
         * Reached when every event is RRULE-based and its expansion is empty, which can happen
         * when COUNT is 0 or UNTIL falls before the start.
         */
        if (occurrences.isEmpty()) return null

        // ─── 计算学期起始周一 ───
        val firstMillis = occurrences.minOf { it.dateMillis }
        val firstCal = Calendar.getInstance().apply {
            timeInMillis = firstMillis
            // 把日期"后退到本周一"（Calendar.MONDAY=2，所以用 (dow+5)%7 算日差）
            val daysFromMonday = (get(Calendar.DAY_OF_WEEK) + 5) % 7
            // (dow + 5) % 7 gives the days back to Monday: Monday (2) gives 0, Wednesday (4) gives
            // 2, and Sunday (1) gives 6.
            add(Calendar.DAY_OF_MONTH, -daysFromMonday)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        /**
         * Midnight on that Monday, so the earliest occurrence always lands in week 1 of the
         * derived weeks.
         */
        val semesterStartMillis = firstCal.timeInMillis
        val startDateText = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(firstCal.time)

        // ─── 聚合为 CourseItem ───
        // grouped：(name, location, dow, startTime, endTime) → List<Occurrence>（同 unique 课程键合并）
        val grouped = occurrences.groupBy { occ ->
            val dowCal = Calendar.getInstance().apply { timeInMillis = occ.dateMillis }
            // The weekday is recomputed from each occurrence's own timestamp instead of reusing
            // the event's key, because RRULE expansion produces new dates.
            val dow = if (dowCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) 7 else dowCal.get(Calendar.DAY_OF_WEEK) - 1
            CourseKey(occ.name, occ.location, dow, occ.startTime, occ.endTime)
        }

        /**
         * Colors are handed out by the first-appearance order of distinct names and cycle through
         * the list, so the eleventh name reuses the first color. All time slots of one name share
         * a color.
         */
        val colorMap = occurrences.map { it.name }.distinct().mapIndexed { i, n ->
            n to courseColors[i % courseColors.size]
        }.toMap()

        /**
         * Starts at 16 and is raised by the highest week of any course; it feeds totalWeeks below.
         */
        var maxWeek = 16
        val courses = grouped.mapNotNull { (key, occs) ->
            val weeks = occs.mapNotNull { occ ->
                occ.explicitWeek ?: run {
                    // Whole days since the start, divided by 7, plus 1: an occurrence 10 days
                    // after the start Monday gives 10/7 + 1 = week 2. Negative differences are
                    // dropped.
                    val diff = occ.dateMillis - semesterStartMillis
                    if (diff < 0L) return@run null
                    (diff / (24L * 60L * 60L * 1000L)).toInt() / 7 + 1
                }
            }.filter { it in 1..40 }.distinct().sorted()
            // A group whose weeks all fall outside 1..40 produces no course.
            if (weeks.isEmpty()) return@mapNotNull null
            val maxW = weeks.max()
            if (maxW > maxWeek) maxWeek = maxW

            // The id is the first 8 characters of a random UUID, and the teacher is the first
            // non-null teacher among the group's occurrences.
            CourseItem(
                id = UUID.randomUUID().toString().substring(0, 8),
                name = key.name,
                classroom = key.location,
                teacher = occs.mapNotNull { it.teacher }.firstOrNull(),
                color = colorMap[key.name] ?: "#3B82F6",
                dayOfWeek = key.dayOfWeek,
                startTime = key.startTime,
                endTime = key.endTime,
                weeks = weeks
            )
        }
        if (courses.isEmpty()) return null

        /**
         * totalWeeks is at least 20: a highest week of 18 gives 20, while 24 gives 24.
         */
        return CourseSchedule(
            semester = SemesterInfo(name = "导入课表", startDate = startDateText, totalWeeks = maxOf(maxWeek, 20)),
            courses = courses
        )
    }

    /**
     * ICS 折行还原：以空格或 tab 开头的行去掉首字符后接到上一行。
     */
    private fun unfoldIcsLines(ics: String): List<String> {
        // For example, "DESCRIPTION:abc" followed by " def" becomes "DESCRIPTION:abcdef"; only the
        // single leading space or tab is removed.
        val out = mutableListOf<String>()
        var current: StringBuilder? = null
        ics.lineSequence().forEach { line ->
            if (line.startsWith(" ") || line.startsWith("\t")) current?.append(line.substring(1))
            else {
                // A continuation line that appears before any normal line has no builder to join,
                // so it is dropped.
                current?.let { out.add(it.toString()) }
                current = StringBuilder(line)
            }
        }
        // Flushes the last logical line, which the loop never emits on its own.
        current?.let { out.add(it.toString()) }
        return out
    }

    /** 还原 ICS 转义：`\n`/`\N` → 换行，`\,` → `,`，`\;` → `;`，最后 `\\` → `\`。 */
    private fun unescapeIcsText(value: String): String =
        value.replace("\\n", "\n")
            .replace("\\N", "\n")
            .replace("\\,", ",")
            .replace("\\;", ";")
            .replace("\\\\", "\\")

    /**
     * Returns only the wall-clock fields. A TZID is not converted; a UTC time (trailing Z) is
     * turned into the device's wall clock. Null means the date part could not be read.
     */
    private fun parseDateTime(rawInput: String): ParsedDateTime? {
        val raw = rawInput.trim()
        // VALUE=DATE / VALUE=TIME / TZID=... 等参数前缀去掉，只取值部分；
        // DTSTART;TZID=Asia/Shanghai:20260302T094500 → 20260302T094500
        val value = if (raw.contains(":")) raw.substringAfterLast(":") else raw
        val tIndex = value.indexOf('T')
        // A 'T' needs at least 8 characters in front of it. The date is taken from the 8
        // characters directly before it, so "20260302T094500" gives 2026-03-02 09:45.
        return if (tIndex >= 8) {
            val datePart = value.substring(tIndex - 8, tIndex)
            // A trailing Z is removed here; the UTC time is converted below.
            val timePart = value.substring(tIndex + 1).removeSuffix("Z")
            val year = datePart.substring(0, 4).toIntOrNull() ?: return null
            val month = datePart.substring(4, 6).toIntOrNull() ?: return null
            val day = datePart.substring(6, 8).toIntOrNull() ?: return null
            // A missing or non-numeric hour becomes 8 and a missing minute becomes 0, so
            // "20260302T" gives 08:00.
            val hour = if (timePart.length >= 2) timePart.substring(0, 2).toIntOrNull() ?: 8 else 8
            val minute = if (timePart.length >= 4) timePart.substring(2, 4).toIntOrNull() ?: 0 else 0
            if (value.endsWith("Z")) {
                val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { clear(); set(year, month - 1, day, hour, minute) }
                val local = Calendar.getInstance().apply { timeInMillis = utc.timeInMillis }
                ParsedDateTime(local.get(Calendar.YEAR), local.get(Calendar.MONTH) + 1, local.get(Calendar.DAY_OF_MONTH),
                    local.get(Calendar.HOUR_OF_DAY), local.get(Calendar.MINUTE))
            } else ParsedDateTime(year, month, day, hour, minute)
        } else if (value.length >= 8) {
            val year = value.substring(0, 4).toIntOrNull() ?: return null
            val month = value.substring(4, 6).toIntOrNull() ?: return null
            val day = value.substring(6, 8).toIntOrNull() ?: return null
            // Date-only values such as "20260302" are given a fixed time of 08:00.
            ParsedDateTime(year, month, day, 8, 0)
        } else null
    }

    /**
     * 去掉课程名开头的 `[...]` 前缀，以及末尾 `(1-18周)`、`(1-15周,单)` 这类周次括注，
     * 否则同一门课会因名字不同被分成多组。清理后为空则保留原名。
     */
    private fun cleanCourseName(rawName: String): String {
        // Both patterns are anchored, so "[X]Math (1-18周)" becomes "Math", while bracketed text in
        // the middle of a name stays.
        val withoutPrefix = rawName.trim().replace(Regex("^\\[[^]]+]"), "").trim()
        val withoutWeekSuffix = withoutPrefix.replace(
            Regex("\\s*[\\(（][0-9\\-,~至到单双全\\s]+周?[\\)）]$"), ""
        ).trim()
        // If cleaning leaves nothing, the untrimmed original SUMMARY is returned.
        return withoutWeekSuffix.ifBlank { rawName }
    }

    /**
     * 周次解析——按优先级依次尝试：
     *
     * 1. **`周数：…`/`周次：…`/`上课周数：…`/`开课周次：…` 字段**：冒号后到行尾，
     *    逐段匹配 `N[-M][周][(单|双|全)]`，如 `1-15周(单)`、`1,2,5周`。
     * 2. 字段没给出周次时，在全文里找 `X-Y周`、`X-Y(单)`、`X-Y单周` 这类范围。
     * 3. 全部失败 → 空列表。
     */
    private fun parseWeeks(text: String): List<Int> {
        // A set, so overlapping ranges such as "1-8" and "5-10" add each week only once.
        val weeks = mutableSetOf<Int>()
        // 1) 周数/周次字段：冒号之后到行尾（不跨行），匹配所有 N[-M][(单|双|全)]周… 段。
        val sectionRegex = Regex("(?:上课|开课)?周[数次][ \\t]*[:：][ \\t]*([^\\n\\r]+)")
        // Only the first matching field is used, and its value stops at the end of that line.
        val sectionMatch = sectionRegex.find(text)
        if (sectionMatch != null) {
            val body = sectionMatch.groupValues[1]
            // The range part, the 周 suffix and the parity are all optional, so lone numbers match
            // too. For example, "1-8周(双),10" gives 2, 4, 6, 8 and 10.
            val weekRangeInSectionRegex = Regex("(\\d+)(?:[ \\t]*[-~至到][ \\t]*(\\d+))?(?:[ \\t]*周)?(?:[ \\t]*[\\(（]?[ \\t]*(单|双|全)[ \\t]*周?[\\)）]?)?")
            for (m in weekRangeInSectionRegex.findAll(body)) {
                val start = m.groupValues[1].toIntOrNull() ?: continue
                // A lone number has an empty second group and becomes a one-week range.
                val end = m.groupValues[2].toIntOrNull() ?: start
                val parity = m.groupValues[3]
                addWeekRange(weeks, start, end, parity)
            }
            // When the field gives any week, the result is returned and the whole-text scan is
            // skipped.
            if (weeks.isNotEmpty()) return weeks.sorted()
        }
        // 2) fallback：识别 `1-15周(单)`、`1-8周（双周）`、`1-10(双)`、`1-10单周` 等范围写法。
        val weeksRegex = Regex(
            "(\\d+)\\s*[-~至到]\\s*(\\d+)[ \\t]*(?:周(?:[ \\t]*[\\(（]?[ \\t]*(单|双|全)[ \\t]*周?[\\)）]?)?|[\\(（][ \\t]*(单|双|全)[ \\t]*周?[\\)）]|(单|双|全)周)"
        )
        // The fallback scan needs a range followed by 周 or a parity marker, so a bare "1-10"
        // elsewhere in the text adds nothing.
        for (m in weeksRegex.findAll(text)) {
            val start = m.groupValues[1].toIntOrNull() ?: continue
            val end = m.groupValues[2].toIntOrNull() ?: continue
            // The three alternatives capture parity in different groups, and the first non-empty
            // one is used.
            val parity = m.groupValues[3].ifEmpty { m.groupValues[4].ifEmpty { m.groupValues[5] } }
            addWeekRange(weeks, start, end, parity)
        }
        return weeks.sorted()
    }

    /**
     * 把 [start..end] 周按 (单/双/全/空) 过滤加入 [out]。
     * 单周 = 奇数 → 1,3,5…；双周 = 偶数；其它保留全部。
     */
    private fun addWeekRange(out: MutableSet<Int>, start: Int, end: Int, parity: String) {
        // A whole range is ignored if either end lies outside 1..40 or the range is reversed; it
        // is not clipped.
        if (start !in 1..40 || end !in 1..40 || start > end) return
        for (w in start..end) {
            // For example, 1-5 with 单 keeps 1, 3 and 5, and with 双 keeps 2 and 4.
            if (parity == "单" && w % 2 == 0) continue
            if (parity == "双" && w % 2 == 1) continue
            out.add(w)
        }
    }

    /**
     * 从文本里找"任课教师：… / 教师：… / 老师：…"等字段，取第一处命中；
     * 没有返回 null（CourseItem.teacher 可空）。
     */
    private fun extractTeacher(description: String?): String? {
        if (description.isNullOrBlank()) return null
        val regex = Regex(
            "(?:教师|任课教师|老师|讲师|教授|Teacher)[:：]\\s*([^\\n\\r,，;]+)",
            RegexOption.IGNORE_CASE
        )
        // Only the first match is used. The name stops at a line break, a comma or a semicolon, in
        // either ASCII or full-width form, and is trimmed.
        return regex.find(description)?.groupValues?.getOrNull(1)?.trim()
    }

    /**
     * 按 RRULE 展开各次发生：(开始时间戳, 开始时间, 结束时间)。
     * 只支持 `FREQ=WEEKLY` 及 `INTERVAL`、`COUNT`（默认 20）、`UNTIL`，最多 35 次。
     */
    private fun expandRecurrence(start: ParsedDateTime, end: ParsedDateTime, rrule: String): List<Triple<Long, String, String>> {
        val out = mutableListOf<Triple<Long, String, String>>()
        // Keys are upper-cased when they contain '='; a part without '=' keeps its original case
        // as the key, with an empty value.
        val attrs = rrule.split(";").associate {
            val i = it.indexOf('=')
            if (i == -1) it to "" else it.substring(0, i).uppercase() to it.substring(i + 1)
        }
        // A missing FREQ is treated as WEEKLY.
        val freq = attrs["FREQ"] ?: "WEEKLY"
        if (!freq.equals("WEEKLY", ignoreCase = true)) {
            // 只处理 WEEKLY；其它频率退化为单次。
            out.add(Triple(start.toCalendar().timeInMillis, start.formatTime(), end.formatTime()))
            return out
        }
        val interval = attrs["INTERVAL"]?.toIntOrNull() ?: 1
        // Without COUNT, at most 20 occurrences are made, and the out.size check below limits
        // every rule to 35.
        val countCap = attrs["COUNT"]?.toIntOrNull() ?: 20
        val until = attrs["UNTIL"]?.let(::parseDateTime)
        // The event's duration is computed once and added to each occurrence, so every end time
        // keeps the same span after its start.
        val durationMillis = end.toCalendar().timeInMillis - start.toCalendar().timeInMillis
        val cursor = start.toCalendar()
        var emitted = 0
        while (emitted < countCap && out.size < 35) {
            // after() is strict, so an occurrence that falls exactly on UNTIL is still emitted.
            if (until != null && cursor.after(until.toCalendar())) break
            val occurStart = cursor.timeInMillis
            val occurEnd = Calendar.getInstance().apply { timeInMillis = occurStart + durationMillis }
            out.add(
                Triple(
                    occurStart,
                    String.format(Locale.getDefault(), "%02d:%02d", cursor.get(Calendar.HOUR_OF_DAY), cursor.get(Calendar.MINUTE)),
                    String.format(Locale.getDefault(), "%02d:%02d", occurEnd.get(Calendar.HOUR_OF_DAY), occurEnd.get(Calendar.MINUTE))
                )
            )
            // The days are added to the Calendar, so a start on 2 March with INTERVAL=2 and
            // COUNT=3 produces 2, 16 and 30 March at the same clock time.
            cursor.add(Calendar.DAY_OF_MONTH, 7 * interval)
            emitted++
        }
        return out
    }
}
