package com.alravik.flowmark.util

import android.content.Context
import android.graphics.Color
import android.net.Uri
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.model.ui.HabitTemplateItem
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HabitManager {
    companion object {
        /**
         * Keys on the normalized unit, so tags with a null unit and tags with "" land in one
         * group.
         */
        fun List<TagBean>.groupByUnit() = groupingBy { normalizeUnit(it.unit) }

        // 未打卡的条目按结束时间参与排序
        fun sortByCheckTime(days: MutableList<CheckInItemBean>) {
            // An unchecked entry with a null endTime sorts as 0, ahead of all others; sortBy is
            // stable, so ties keep their order.
            days.sortBy { if (it.checkTimeStamp == 0L) it.endTime ?: 0L else it.checkTimeStamp }
        }

        fun normalizeUnit(unit: String?): String = unit ?: ""

        private fun numberTags(habit: HabitBean) = habit.habitTag.orEmpty().filter { it.type == TagBean.TYPE_NUMBER }

        /** 数值标签共用一个单位时按数值累加，否则按次数统计 */
        fun isSumByValue(habit: HabitBean): Boolean {
            val tags = numberTags(habit)
            // Only asks whether all number tags share one unit, ignoring the habit's own unit:
            // "ml","ml" gives true, "ml","km" gives false, and no number tags gives false.
            return tags.isNotEmpty() && tags.groupByUnit().eachCount().size == 1
        }

        /** 数值标签的单位都与习惯单位一致时，才能把标签值加总为打卡数值 */
        fun canSumTags(habit: HabitBean): Boolean {
            val tags = numberTags(habit)
            // Stricter than isSumByValue: every tag must match checkUnit, and a null checkUnit
            // matches only tags whose unit is null or "".
            return tags.isNotEmpty() && tags.all { normalizeUnit(it.unit) == normalizeUnit(habit.checkUnit) }
        }

        /** 与习惯单位不同的数值标签，列成一段提示；没有时为 null */
        fun buildUnitMismatchWarning(habit: HabitBean): String? {
            val unit = normalizeUnit(habit.checkUnit)
            val mismatched = numberTags(habit).filter { normalizeUnit(it.unit) != unit }
            // A habit with no unit never warns, even when its tags carry units.
            if (unit.isEmpty() || mismatched.isEmpty()) return null
            // For habit unit "ml" and a tag "Tea" with unit "cup", this returns "\n\n⚠ Tea: cup ≠
            // ml", with one line per mismatched tag.
            return "\n\n" + mismatched.joinToString("\n") { "⚠ ${it.name}: ${normalizeUnit(it.unit)} ≠ $unit" }
        }

        /**
         * 按日汇总所有习惯（和待办）在 startTime..endTime 内的打卡：每个 dayInfo 下标一项，
         * habitListOneDay 为当天打过卡的习惯，待办以 isTodo 的虚拟习惯出现。
         */
        suspend fun loadHabitRecords(
            habits: List<HabitBean>,
            startTime: Long,
            endTime: Long,
            dayInfo: List<Int>
        ): List<CheckInDayData> = withContext(Dispatchers.IO) {
            // With no database instance, records stays empty and every day gets empty lists.
            val dao = AppDatabase.INSTANCE?.checkInDao()
            val records = dao?.getCheckRecordsByTimeRange(startTime, endTime).orEmpty()
            // Records pass through DatasUtil's night-owl adjustment before grouping, so each
            // dayInfo value is matched against the adjusted checkDayOfMonth.
            val byDay = DatasUtil.adjustCheckInsForNightOwlModeBatch(records, startTime, endTime)
                .groupBy { it.checkDayOfMonth }
            val habitMap = habits.associateBy { it.habitId }
            // parseColor throws IllegalArgumentException if the configured background color string
            // cannot be parsed.
            val noColor = Color.parseColor(AppConfig.backgroundColor)
            dayInfo.map { day ->
                val list = if (day > 0) byDay[day].orEmpty().filter { it.isTodo || habitMap.containsKey(it.habitId) } else emptyList()
                val dayHabits = list.mapNotNull { item ->
                    if (item.isTodo) {
                        // A to-do becomes a HabitBean built from the record, falling back to the
                        // to-do group, an empty name and the gray color.
                        HabitBean(
                            habitId = item.habitId, groupId = item.groupId ?: AppConfig.todoGroupId,
                            createTime = item.checkTimeStamp, showType = AppConfig.modeA,
                            habitName = item.todoName ?: "", habitColor = item.color ?: AppConfig.grayColor
                        ).apply { isTodo = true }
                    } else habitMap[item.habitId]
                }.distinctBy { if (it.isTodo) "todo:${it.habitName}" else it.habitId.toString() }
                // list keeps every filtered check-in, while dayHabits holds each habit once.
                CheckInDayData(day, noColor, list.toMutableList(), dayHabits.toMutableList())
            }
        }

        /**
         * name is a string resource id, resolved later with context.getString.
         */
        private class Template(val name: Int, val icon: String, val unit: String? = null)

        /**
         * Category order here sets both the display order and the color order used by
         * getTemplateItems.
         */
        private val templates = listOf(
            R.string.habit_category_health to listOf(
                Template(R.string.habit_drink_water, "habit_water_drop_24px", "ml"),
                Template(R.string.habit_sleep_early, "habit_bed_24px"),
                Template(R.string.habit_meditation, "habit_self_improvement_24px", "min"),
                Template(R.string.habit_quit_smoking, "habit_smoke_free_24px"),
                Template(R.string.habit_vitamin, "habit_medication_24px"),
            ),
            R.string.habit_category_fitness to listOf(
                Template(R.string.habit_running, "habit_directions_run_24px", "km"),
                Template(R.string.habit_walking, "habit_directions_run_24px", "km"),
                Template(R.string.habit_fitness, "habit_fitness_center_24px", "min"),
                Template(R.string.habit_yoga, "habit_self_improvement_24px", "min"),
            ),
            R.string.habit_category_learning to listOf(
                Template(R.string.habit_reading, "habit_auto_stories_24px", "min"),
                Template(R.string.habit_learn_language, "habit_school_24px", "min"),
                Template(R.string.habit_practice_instrument, "habit_piano_24px", "min"),
                Template(R.string.habit_diary, "habit_auto_stories_24px"),
            ),
            R.string.habit_category_work to listOf(
                Template(R.string.habit_focus_work, "habit_avg_time_24px", "min"),
                Template(R.string.habit_pomodoro, "habit_avg_time_24px"),
                Template(R.string.habit_overtime, "habit_event_24px", "h"),
            ),
            R.string.habit_category_lifestyle to listOf(
                Template(R.string.habit_drink_coffee, "habit_local_cafe_24px"),
                Template(R.string.habit_pet, "habit_pets_24px"),
                Template(R.string.habit_housework, "habit_event_24px"),
            ),
            R.string.habit_category_spending to listOf(
                Template(R.string.habit_simple_accounting, "habit_savings_24px", "¥"),
                Template(R.string.habit_saving, "habit_savings_24px", "¥"),
                Template(R.string.habit_subscription, "habit_event_24px", "¥"),
            ),
        )

        /** 内置习惯模板：每个分类一个标题行，其后是该分类的习惯；第一行是分类标题 */
        fun getTemplateItems(context: Context): List<HabitTemplateItem> {
            // The counter runs across categories, so colors keep cycling. With a five-color
            // palette, the five health templates use colors 0–4 and running wraps back to color 0.
            var index = 0
            return templates.flatMap { (title, habits) ->
                listOf(HabitTemplateItem.Title(context.getString(title), title)) + habits.map {
                    val color = AppConfig.colorPalette[index++ % AppConfig.colorPalette.size]
                    HabitTemplateItem.Habit(
                        HabitBean(
                            groupId = 0L, createTime = -1L, showType = AppConfig.modeA,
                            habitName = context.getString(it.name), habitColor = color,
                            icon = it.icon, checkUnit = it.unit
                        )
                    )
                }
            }
        }

        /** 把习惯写成模板 JSON（不带 id 与打卡时间）到 SAF 文件 */
        suspend fun exportHabit(context: Context, habit: HabitBean, uri: Uri): Boolean = withContext(Dispatchers.IO) {
            runCatching {
                // Only habitId and lastCheckTime are cleared; all other fields, createTime
                // included, are written out.
                val template = habit.copy(habitId = 0, lastCheckTime = null)
                // The result is true only when the output stream opened; a null stream gives
                // false, and any exception while writing is turned into false by getOrDefault.
                context.contentResolver.openOutputStream(uri)?.use {
                    it.write(Gson().toJson(template).toByteArray())
                } != null
            }.getOrDefault(false)
        }

        /** 读取模板 JSON 为一个新习惯（id 由数据库生成，创建时间为现在）；读不出时为 null */
        fun readTemplate(context: Context, uri: Uri): HabitBean? = runCatching {
            // runCatching is inline, so this return exits readTemplate itself with null when the
            // stream cannot be opened.
            val json = context.contentResolver.openInputStream(uri)?.use { it.bufferedReader().readText() } ?: return null
            // JSON without a non-empty habitName is rejected; otherwise the copy resets id,
            // creation time and last check time.
            Gson().fromJson(json, HabitBean::class.java)?.takeIf { !it.habitName.isNullOrEmpty() }?.copy(
                habitId = 0, createTime = System.currentTimeMillis(), lastCheckTime = null
            )
        }.getOrNull()
    }
}
