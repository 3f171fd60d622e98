package com.alravik.flowmark.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.RemoteViews
import com.alravik.flowmark.App
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.WidgetInfo
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HabitFilterManager
import com.alravik.flowmark.util.HabitManager
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.AppUtils.isAndroid12Plus
import com.alravik.flowmark.util.isNightModeEnabled
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

//每月习惯打卡
class MonthHabitsWeekWidgetProvider : BaseCheckInWidgetProvider() {

    /**
     * Root layout that updateAppWidget inflates; it holds the background, buttons and both grids.
     */
    override fun getLayoutId(): Int {
        return R.layout.widget_check_in43_month_habits
    }

    override fun getWidgetClass(): Class<out android.appwidget.AppWidgetProvider> =
        MonthHabitsWeekWidgetProvider::class.java

    override fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val layoutId = getLayoutId()
        val views = RemoteViews(context.packageName, layoutId)
        // Below Android 12 the method returns before calling updateAppWidget, so nothing is
        // pushed. The collection-item adapters set later are an API 31 feature.
        if (!isAndroid12Plus()) {
            return
        }

        views.setImageViewResource(R.id.widget_background, R.drawable.widget_backgroud)

        bindOpenAppClick(context, views, R.id.habit_name)

        // runBlocking makes the caller wait for the IO work, so the views are fully built before
        // updateAppWidget runs.
        runBlocking {
            withContext(Dispatchers.IO) {
                val mmkv = MMKV.defaultMMKV()
                val widgetInfo = mmkv.decodeParcelable(AppConfig.widgetKey(appWidgetId), WidgetInfo::class.java)
                // Stored alpha is a 0–1 fraction scaled to 0–255 and truncated. For example, 0.5
                // gives 127, and a missing WidgetInfo gives 255.
                val alpha = ((widgetInfo?.alpha ?: 1f) * 255).toInt()
                views.setInt(R.id.widget_background, "setImageAlpha", alpha)

                // With no database or DAO the block ends here. The background alpha is already
                // set, so the widget is still pushed, but without grids or button intents.
                val db = AppDatabase.INSTANCE ?: return@withContext
                val dao = db.checkInDao() ?: return@withContext
                val habitList = dao.getAllHabits()
                val currentWeek = DateUtils.getCurrentWeek(MMKVConstants.startMonday)
                // The dayIndex values of the week's days go to loadHabitRecords together with the
                // week's start and end.
                val weekDayIndex = currentWeek.dayInfo.map { it.dayIndex }
                val subList = HabitManager.loadHabitRecords(
                    habitList,
                    currentWeek.start,
                    currentWeek.end,
                    weekDayIndex
                )

                // The habit ids chosen for this widget; buildDayCells treats null or empty as
                // showing every habit.
                val selectHabits = widgetInfo?.habitIds

                views.setTextViewText(
                    R.id.habit_name,
                    DateUtils.formatDateOrDefault(System.currentTimeMillis())
                )

                // The refresh button sends ACTION_APPWIDGET_UPDATE for this widget id only. Using
                // appWidgetId as the request code keeps each widget's PendingIntent separate.
                val intent1 = Intent(context, MonthHabitsWeekWidgetProvider::class.java)
                intent1.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(appWidgetId))
                val updatePendingIntent = PendingIntent.getBroadcast(
                    context,
                    appWidgetId,
                    intent1,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                views.setOnClickPendingIntent(R.id.iv_update, updatePendingIntent)

                views.setInt(R.id.iv_update, "setColorFilter", ColorTools.getDefaultColor())

                // The add button reuses appWidgetId as its request code. Its different action
                // ("createEvent") makes the Intent distinct, so it does not replace the refresh
                // PendingIntent.
                val addIntent = Intent(context, MonthHabitsWeekWidgetProvider::class.java)
                addIntent.action = "createEvent"
                addIntent.putExtra("widgetType", AppConfig.WidgetIds.widget2x2TodoId)
                val addPendingIntent = PendingIntent.getBroadcast(
                    context,
                    appWidgetId,
                    addIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                views.setOnClickPendingIntent(R.id.iv_add, addPendingIntent)
                views.setInt(R.id.iv_add, "setColorFilter", ColorTools.getDefaultColor())

                val launchIntent = Intent(context, MainActivity::class.java)
                PendingIntent.getActivity(
                    context,
                    0,
                    launchIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )

                // Headers and day cells feed two separate grids, so their order here does not
                // matter.
                buildWeekDayGrid(context, views)
                buildDayCells(context, views, subList, selectHabits)
            }
        }

        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Builds one cell per entry of daysList and hands them to heatmap_grid. It reassigns each
     * dayData.habitListOneDay to its filtered list, so the caller's objects are changed too.
     */
    fun buildDayCells(
        context: Context,
        views: RemoteViews,
        daysList: List<CheckInDayData>,
        selectHabits: List<Long>?
    ) {
        val itemsBuilder = RemoteViews.RemoteCollectionItems.Builder()

        // The list position doubles as the stable item id.
        daysList.forEachIndexed { index, dayData ->
            val cellView = RemoteViews(context.packageName, R.layout.widget_item_week_habits)

            // A dayIndex of 0 or less gets a blank label.
            cellView.setTextViewText(
                R.id.item_text,
                if (dayData.dayIndex > 0) dayData.dayIndex.toString() else ""
            )

            // The cell whose dayIndex equals App.instance.todayIndex gets white text on a red
            // rounded background.
            val isCurrentDay = dayData.dayIndex == App.instance.todayIndex
            if (isCurrentDay) {
                cellView.setTextColor(
                    R.id.item_text,
                    Color.WHITE
                )
                cellView.setInt(R.id.item_text, "setBackgroundResource", R.drawable.round_shape_red_12)
            } else {
                // Every other cell gets no background and the default dark text colour.
                cellView.setInt(R.id.item_text, "setBackgroundResource", 0)
                cellView.setTextColor(R.id.item_text, context.getColor(R.color.tv_black_high)) // 默认颜色
            }

            // Empties the habit container before entries are added.
            cellView.removeAllViews(R.id.linear_habits)

            // 具备展示过滤效果
            val isArchivedHidden = HabitFilterManager.isArchivedHidden()
            dayData.habitListOneDay =
                dayData.habitListOneDay?.filter { bean ->
                    if (bean.isTodo) {
                        isArchivedHidden
                    } else {
                        if (selectHabits.isNullOrEmpty()) {
                            true
                        } else {
                            selectHabits.contains(bean.habitId)
                        }
                    }
                }?.toMutableList()


            // At most the first 25 filtered entries are drawn; a null list draws none.
            dayData.habitListOneDay?.take(25).orEmpty().forEach { bean ->


                val itemHabit = RemoteViews(context.packageName, R.layout.widget_month_item_habits)

                itemHabit.setTextViewText(R.id.tv_habit, bean.displayTagContent)
                itemHabit.setInt(
                    R.id.habit_bg,
                    "setColorFilter",
                    if (bean.isTodo && bean.archive) context.getColor(
                        R.color.grey_todo_done_bg
                    ) else if (isNightModeEnabled(context)) context.getColor(R.color.grey_todo_done_bg) else bean.secondColor
                )

                // 判断是否为 TODO 项
                if (bean.isTodo) { // 使用 isTodo 判断 TODO 项
                    val todoStatus = if (bean.archive) "◉" else "〇" // 根据 archive 字段判断状态
                    itemHabit.setViewVisibility(R.id.tv_count, View.VISIBLE)
                    itemHabit.setTextViewText(R.id.tv_count, todoStatus)
                } else {
                    // Habits show a count only when checked in more than once. For example, 3
                    // check-ins show "x3 ", while 1 check-in hides the count.
                    val showCountText =
                        bean.checkInTimes > 1
                    itemHabit.setTextViewText(R.id.tv_count, "x${bean.checkInTimes} ")
                    itemHabit.setViewVisibility(R.id.tv_count, if (showCountText) View.VISIBLE else View.GONE)
                }


                itemHabit.setInt(
                    R.id.tv_habit,
                    "setPaintFlags",
                    if (bean.isTodo && bean.archive) Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG else Paint.ANTI_ALIAS_FLAG
                )
                itemHabit.setTextColor(
                    R.id.tv_habit,
                    if (bean.isTodo && bean.archive) context.getColor(R.color.grey_todo_done) else Color.parseColor(bean.habitColor)
                )
                itemHabit.setTextColor(
                    R.id.tv_count,
                    if (bean.isTodo && bean.archive) context.getColor(R.color.grey_todo_done) else Color.parseColor(bean.habitColor)
                )

                cellView.addView(R.id.linear_habits, itemHabit)
            }

            // An overflow entry reports what was cut. For example, 30 entries show 25 items plus
            // "+5".
            if ((dayData.habitListOneDay?.size ?: 0) > 25) {
                val itemHabit = RemoteViews(context.packageName, R.layout.widget_month_item_habits)
                itemHabit.setTextViewText(
                    R.id.tv_habit,
                    "+" + ((dayData.habitListOneDay?.size ?: 0) - 25)
                )
                cellView.addView(R.id.linear_habits, itemHabit)
            }

            itemsBuilder.addItem(index.toLong(), cellView)
        }

        // Installs the built cells as the items of heatmap_grid.
        views.setRemoteAdapter(R.id.heatmap_grid, itemsBuilder.build())
    }

    /**
     * Fills grid_week with weekday names, whose starting day follows the MMKVConstants.startMonday
     * setting. Positions serve as item ids.
     */
    fun buildWeekDayGrid(
        context: Context,
        views: RemoteViews
    ) {
        val itemsBuilder = RemoteViews.RemoteCollectionItems.Builder()

        DateUtils.getFullWeekNames(context, MMKVConstants.startMonday).toList().forEachIndexed { index, day ->
            val cellView = RemoteViews(context.packageName, R.layout.widget_item_week_day)
            cellView.setTextViewText(R.id.item_text, day)

            itemsBuilder.addItem(index.toLong(), cellView)
        }

        views.setRemoteAdapter(R.id.grid_week, itemsBuilder.build())
    }
}
