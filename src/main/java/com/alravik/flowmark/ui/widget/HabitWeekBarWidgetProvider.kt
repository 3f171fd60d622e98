/*
 * Renders a home-screen widget that shows one habit's current week as a bar chart, with the
 * habit's name, its last check-in time and today's value. updateAppWidget prepares the views on
 * the caller's thread. It then runs an IO coroutine that reads per-widget settings from MMKV,
 * loads the habit and builds the week's day data. The coroutine fills the same RemoteViews object
 * and finally posts it from the main thread. buildWeekData turns the day list into one bar value
 * per day plus today's label.
 */
package com.alravik.flowmark.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.RemoteViews
import com.alravik.flowmark.App
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.WidgetInfo
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.buildStepValueMap
import com.alravik.flowmark.util.drawBarChart
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HabitWeekBarWidgetProvider : BaseCheckInWidgetProvider() {

    override fun getLayoutId() = R.layout.widget_week_bar22

    override fun getWidgetClass(): Class<*> = HabitWeekBarWidgetProvider::class.java

    /**
     * The RemoteViews are pushed only at the end of the coroutine, so any early return leaves the
     * widget's current content unchanged.
     */
    override fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val views = RemoteViews(context.packageName, this.getLayoutId())
        // Below Android 12 this returns before any background, click or data binding, and no
        // update is sent.
        if (!AppUtils.isAndroid12Plus()) return
        views.setImageViewResource(R.id.widget_background, R.drawable.widget_backgroud)
        bindOpenAppClick(context, views, R.id.widget_root)

        GlobalScope.launch(Dispatchers.IO) {
            val widgetInfo = MMKV.defaultMMKV()
                .decodeParcelable(AppConfig.widgetKey(appWidgetId), WidgetInfo::class.java)
            val alpha = widgetInfo?.alpha ?: 1f
            // The stored alpha runs from 0 to 1 and is scaled to the 0–255 image alpha, so 0.5
            // becomes 127 after truncation; missing settings mean fully opaque.
            views.setInt(R.id.widget_background, "setImageAlpha", (alpha * 255).toInt())

            // Only the first configured habit is shown; with no settings or an empty list, the id
            // falls back to 0L.
            val habitId = widgetInfo?.habitIds?.firstOrNull() ?: 0L
            val db = AppDatabase.INSTANCE
            // If the database or the habit is missing, the coroutine ends here without calling
            // updateAppWidget.
            val habitDao = db?.checkInDao() ?: return@launch
            val habit = habitDao.getHabitByIdSync(habitId) ?: return@launch
            val weekInfo = DateUtils.getCurrentWeek(MMKVConstants.startMonday)
            val source = DatasUtil.buildDayInfo(
                habit, weekInfo.start, weekInfo.end, weekInfo.dayInfo
            )
            // The week data is stored on the habit before the habit is passed to
            // createHabitClickIntent below.
            habit.checkInDayData = source
            views.setTextViewText(R.id.habit_name, habit.habitName)
            views.setTextViewText(R.id.tv_check_time, DateUtils.formatRelativeTime(context, habit.lastCheckTime))
            applyTextColorByAlpha(context, views, R.id.habit_name, alpha * 255)
            applyTextColorByAlpha(context, views, R.id.habit_max_val, alpha * 255)
            applyTextColorByAlpha(context, views, R.id.tv_check_time, alpha * 255)
            views.setInt(R.id.add_one, "setColorFilter", Color.parseColor(habit.habitColor))
            val addOnePendingIntent = createHabitClickIntent(context, appWidgetId, habit, false)
            views.setOnClickPendingIntent(R.id.add_one, addOnePendingIntent)
            // The chart and the plus button share one intent, so tapping either does the same
            // thing.
            views.setOnClickPendingIntent(R.id.iv_bar, addOnePendingIntent)
            val (dataList, maxStr) = buildWeekData(source, habit)
            views.setTextViewText(R.id.habit_max_val, maxStr)

            val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
            val minHeight = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0) ?: 0
            val minWidth = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0) ?: 0
            // Minimum height is in dp; widgets taller than 88 dp show the time row.
            val showTime = minHeight > 88
            views.setViewVisibility(R.id.fm_time, if (showTime) View.VISIBLE else View.GONE)
            // The chart height leaves room for the other rows. For example, 120 dp gives 80, which
            // is raised to 100; 60 dp without the time row gives 40, which is raised to 50.
            val targetHeight = if (showTime) {
                (minHeight - 40).coerceAtLeast(100)
            } else {
                (minHeight - 20).coerceAtLeast(50)
            }.toFloat()

            // With an empty list no bitmap is set on iv_bar in this update.
            if (dataList.isNotEmpty()) {
                // 找到今天在 source 中的索引，作为高亮条目
                val todayDayIndex = source.indexOfFirst { it.dayIndex == App.instance.now() }
                    .takeIf { it >= 0 }
                val bitmap = drawBarChart(
                    dataList,
                    200f,
                    targetHeight,
                    16f,
                    Color.parseColor(habit.habitColor),
                    ColorTools.darken(Color.parseColor(habit.habitColor)),
                    todayDayIndex
                )
                views.setImageViewBitmap(R.id.iv_bar, bitmap)
            }
            withContext(Dispatchers.Main) {
                appWidgetManager.updateAppWidget(appWidgetId, views)
            }
        }
    }

    /**
     * Returns one value per entry of weekCheckInData, in the same order, together with today's
     * formatted value.
     */
    private fun buildWeekData(weekCheckInData: List<CheckInDayData>, habit: HabitBean): Pair<List<Float>, String> {
        // 将 CheckInDayData 转换为 dayIndex -> 打卡列表 的映射
        val checkInsMap = weekCheckInData
            .filter { it.dayIndex > 0 && it.checkInListOneDay != null }
            .associate { it.dayIndex to (it.checkInListOneDay ?: emptyList()) }
        
        // 构建 dayIndex -> StepValueData 映射
        val dayDataMap = buildStepValueMap(checkInsMap, habit, isMonthMode = true)
        
        // 取每天的实际数值
        val dataList = weekCheckInData.map { dayInfo ->
            // 当天信息字符串，结果未使用
            "${dayInfo.dayIndex}<>${dayDataMap?.get(dayInfo.dayIndex)?.valueString}<>${App.instance.now()}"
            // 获取该天的 StepValueData，如果没有则用 0f 填充
            dayDataMap?.get(dayInfo.dayIndex)?.actualValue ?: 0f
        }
        
        // The label comes from today's entry only; if today has no check-ins or the map is null,
        // the label is empty.
        val maxStr = dayDataMap?.get(App.instance.now())?.valueString ?: ""
        return Pair(dataList, maxStr)
    }
}
