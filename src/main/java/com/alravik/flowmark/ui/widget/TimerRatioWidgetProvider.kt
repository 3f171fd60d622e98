/*
 * Renders a home-screen widget that shows how today's timed habit time is split, as a ring chart,
 * a total duration and a list of habit rows with optional tag sub-rows. updateAppWidget sets the
 * background and the click templates. It then blocks on an IO coroutine that reads habits and
 * check-ins from the DAO, totals each habit's time for today (including sessions carried over from
 * yesterday via filterTodayRecords) and sorts habits by duration. The same sorted list and grand
 * total feed both the ring segments and buildDurationGrid, so slices and rows share one order. All
 * edits go into one RemoteViews that is pushed to the manager only at the end.
 */
package com.alravik.flowmark.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.TypedValue
import android.widget.RemoteViews
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.data.CheckInDao
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.model.WidgetInfo
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.TimelineCalculator
import com.alravik.flowmark.util.drawPieRing
import com.tencent.mmkv.MMKV
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class TimerRatioWidgetProvider : BaseCheckInWidgetProvider() {

    override fun getLayoutId(): Int = R.layout.widget_timer_ratio22

    override fun getWidgetClass(): Class<*> = TimerRatioWidgetProvider::class.java

    override fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val views = RemoteViews(context.packageName, getLayoutId())

        // 系统版本不满足时不做任何处理
        if (!AppUtils.isAndroid12Plus()) {
            // Below Android 12 the method returns before updateAppWidget is called, so the widget
            // keeps its last content; RemoteCollectionItems used by the grid is an API 31 type.
            return
        }

        // 默认背景色/图片
        views.setImageViewResource(R.id.widget_background, R.drawable.widget_backgroud)
        bindOpenAppClick(context, views, R.id.widget_root)

        val intent = Intent(context, getWidgetClass()).apply {
            action = ACTION_HABIT_CLICK
        }
        // 列表项通过 fill-in intent 补充数据，模板需可变
        val flags = PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        // Using appWidgetId as the request code gives each widget instance its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes it on every redraw.
        val pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, flags)
        views.setPendingIntentTemplate(R.id.grid, pendingIntent)

        // runBlocking holds the caller until the IO work finishes, so every view setter has run
        // before the final updateAppWidget. If the database or DAO is null the block exits early,
        // and the widget is still pushed with only its background and click bindings.
        runBlocking {
            withContext(Dispatchers.IO) {
                val database = AppDatabase.INSTANCE ?: return@withContext
                val dao = database.checkInDao() ?: return@withContext
                val mmkv = MMKV.defaultMMKV()
                val widgetInfo = mmkv.decodeParcelable(AppConfig.widgetKey(appWidgetId), WidgetInfo::class.java)
                // The stored alpha is a 0..1 fraction scaled to 0..255, and no saved WidgetInfo
                // means fully opaque. For example, 0.5 gives 127.5, which is truncated to 127 for
                // setImageAlpha, while the float goes to the text-colour helper.
                val alpha = (widgetInfo?.alpha ?: 1.0f) * 255

                views.setInt(R.id.widget_background, "setImageAlpha", alpha.toInt())

                // Only habits that have the timer enabled and are not archived take part.
                val habits = dao.getAllHabits().filter { it.timerEnabled && !it.archive }

                val (todayStart, todayEnd) = DateUtils.getDayBounds()
                // Each habit's records for today are joined with copies of yesterday's sessions
                // that run past todayStart, and TimelineCalculator gets today's bounds for the
                // total. The resulting list is sorted longest first.
                val habitDurations = habits.map { habit ->
                    val allCheckIns = dao.getCheckRecordsByHabitIdAndTimeRange(
                        habit.habitId,
                        todayStart,
                        todayEnd
                    ).toMutableList()

                    val todayRecords = filterTodayRecords(dao, habit.habitId, todayStart)
                    if (todayRecords.isNotEmpty()) {
                        allCheckIns.addAll(todayRecords)
                    }

                    val durationMs = TimelineCalculator.getTotalDurationMillis(
                        allCheckIns,
                        todayStart,
                        todayEnd
                    )

                    // The tag breakdown applies only if the habit has at least one type-0 tag and
                    // every such tag uses a minute unit, so a single tag in another unit disables
                    // it for that habit.
                    val minuteCategories = habit.habitTag?.filter { it.type == 0 } ?: emptyList()
                    val hasMinuteCategories = minuteCategories.isNotEmpty() &&
                        minuteCategories.all { it.unit == "min" || it.unit == "分钟" }

                    val tagDurations = if (durationMs > 0 && hasMinuteCategories) {
                        minuteCategories.map { category ->
                            val values = allCheckIns
                                .mapNotNull { record -> record.selectTag?.find { it.id == category.id }?.value?.toDoubleOrNull() }
                            val minuteValue = values.sum()
                            val durationMs = (minuteValue * 60 * 1000).toLong()
                            TagDuration(category, durationMs)
                        }.filter { it.durationMs > 0 }
                    } else {
                        emptyList()
                    }

                    HabitDuration(habit, durationMs, tagDurations)
                }.sortedByDescending { it.durationMs }

                val totalDuration = habitDurations.sumOf { it.durationMs }

                // Each segment pairs a habit colour with its share of the grand total, so 3 h and
                // 1 h give 0.75 and 0.25. A zero total makes every share 0. parseColor throws on
                // an unparseable habitColor, which ends the update with an exception.
                val segments = habitDurations.map { habitDuration ->
                    val color = Color.parseColor(habitDuration.habit.habitColor)
                    val ratio = if (totalDuration > 0) {
                        (habitDuration.durationMs.toFloat() / totalDuration.toFloat())
                    } else {
                        0f
                    }
                    color to ratio
                }

                val pieChartBitmap = drawPieRing(segments, 90f, 14f)
                views.setImageViewBitmap(R.id.pie_chart, pieChartBitmap)

                // A zero total shows the literal "0m" instead of formatter output.
                val durationText = if (totalDuration > 0) {
                    DateUtils.formatDuration(totalDuration, false, false)
                } else {
                    "0m"
                }
                views.setTextViewText(R.id.tv_total_time, durationText)
                applyTextColorByAlpha(context, views, R.id.tv_total_time, alpha)

                buildDurationGrid(context, views, habitDurations, totalDuration, alpha)
            }
        }

        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * 读取前一天内开始、结束时间跨入今天的记录，投到今天。
     */
    private fun filterTodayRecords(
        checkInDao: CheckInDao,
        habitId: Long,
        todayStart: Long
    ): List<CheckInItemBean> {
        // The window covers the day before today: with todayStart T, records starting between T
        // minus 86,400,000 ms and T are fetched.
        val maxStart = todayStart
        val minStart = todayStart - 86400000

        val raw = checkInDao.getCheckRecordsByHabitIdAndTimeRange(
            habitId,
            minStart,
            maxStart,
        )

        // Only records with both a start and an end, where the end falls after todayStart, are
        // kept; each is copied with id 0 and checkDayOfMonth set from todayStart, leaving the
        // stored record unchanged.
        val list = raw.filter { record ->
            record.endTime != null && record.endTime!! > todayStart && record.startTime != null
        }.map { record ->
            record.copy(
                checkId = 0L,
                checkDayOfMonth = DateUtils.toDayTransfer(todayStart)
            )
        }
        return list
    }

    /**
     * Builds the list in memory as one row per habit, followed directly by that habit's tag rows,
     * in the order of habitDurations.
     */
    private fun buildDurationGrid(
        context: Context,
        views: RemoteViews,
        habitDurations: List<HabitDuration>,
        totalDuration: Long,
        alpha: Float
    ) {
        val builder = RemoteViews.RemoteCollectionItems.Builder()
        // index grows across habit and tag rows alike, so ids stay unique. For example, habit A
        // with two tags and then habit B gives A's rows ids 0 to 2 and B id 3.
        var index = 0L

        habitDurations.forEach { habitDuration ->
            val item = RemoteViews(views.`package`, R.layout.widget_item_timer_ratio)
            // Padding is reset to zero because habit and tag rows share one layout and tag rows
            // set a left indent.
            item.setViewPadding(R.id.item_root, 0, 0, 0, 0)

            val habitColor = Color.parseColor(habitDuration.habit.habitColor)
            item.setInt(R.id.iv_color_dot, "setColorFilter", habitColor)
            item.setTextViewText(R.id.tv_habit_name, habitDuration.habit.habitName)
            applyTextColorByAlpha(context, item, R.id.tv_habit_name, alpha)

            val durationText = DateUtils.formatDuration(habitDuration.durationMs, false, false)
            item.setTextViewText(R.id.tv_duration, durationText)
            applyTextColorByAlpha(context, item, R.id.tv_duration, alpha)

            val percent = if (totalDuration > 0) {
                (habitDuration.durationMs.toDouble() / totalDuration.toDouble()) * 100
            } else {
                0.0
            }
            // Locale.US fixes the decimal point, so 3 h of a 4 h total shows "(75.0%)".
            val ratioText = String.format(Locale.US, "(%.1f%%)", percent)
            item.setTextViewText(R.id.tv_ratio, ratioText)
            applyTextColorByAlpha(context, item, R.id.tv_ratio, alpha)

            // This fill-in intent is merged into the ACTION_HABIT_CLICK template set on grid.
            val fillInIntent = createOpenAppIntent()
            item.setOnClickFillInIntent(R.id.item_root, fillInIntent)

            builder.addItem(index++, item)

            habitDuration.tagDurations.forEach { tagDuration ->
                val tagItem = RemoteViews(views.`package`, R.layout.widget_item_timer_ratio)
                // 16 dp is converted to pixels for the current density to indent tag rows under
                // their habit.
                val indentPx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16f,
                    context.resources.displayMetrics
                ).toInt()
                tagItem.setViewPadding(R.id.item_root, indentPx, 0, 0, 0)

                // A tag without its own colour falls back to the habit's colour.
                val color = tagDuration.tag.color ?: habitDuration.habit.habitColor
                val tagColor = Color.parseColor(color)
                tagItem.setInt(R.id.iv_color_dot, "setColorFilter", tagColor)
                tagItem.setTextViewText(R.id.tv_habit_name, tagDuration.tag.name)
                applyTextColorByAlpha(context, tagItem, R.id.tv_habit_name, alpha)

                val tagDurationText = DateUtils.formatDuration(tagDuration.durationMs, false, false)
                tagItem.setTextViewText(R.id.tv_duration, tagDurationText)
                applyTextColorByAlpha(context, tagItem, R.id.tv_duration, alpha)

                // Tag shares are measured against the total of all habits, not the parent habit,
                // so a 30-minute tag in a 4 h day shows "(12.5%)".
                val tagPercent = if (totalDuration > 0) {
                    (tagDuration.durationMs.toDouble() / totalDuration.toDouble()) * 100
                } else {
                    0.0
                }
                val tagRatioText = String.format(Locale.US, "(%.1f%%)", tagPercent)
                tagItem.setTextViewText(R.id.tv_ratio, tagRatioText)
                applyTextColorByAlpha(context, tagItem, R.id.tv_ratio, alpha)

                val tagFillInIntent = createOpenAppIntent()
                tagItem.setOnClickFillInIntent(R.id.item_root, tagFillInIntent)

                builder.addItem(index++, tagItem)
            }
        }

        // The adapter is set on the outer views and shows only after updateAppWidget pushes them.
        views.setRemoteAdapter(R.id.grid, builder.build())
    }

    /**
     * Holds one habit's total for today and its per-tag minute breakdown, all in milliseconds.
     */
    data class HabitDuration(
        val habit: HabitBean,
        val durationMs: Long,
        val tagDurations: List<TagDuration>
    )

    /**
     * Holds one tag's summed minutes, converted to milliseconds.
     */
    data class TagDuration(
        val tag: TagBean,
        val durationMs: Long
    )

    companion object {
        /**
         * This is the action of the grid's click template, so row clicks are broadcast to this
         * provider with it.
         */
        private const val ACTION_HABIT_CLICK = "com.alravik.flowmark.ACTION_HABIT_CLICK"
    }
}
