package com.alravik.flowmark.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import com.alravik.flowmark.App
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.WidgetInfo
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HabitFilterManager
import com.alravik.flowmark.util.HabitManager
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.isNightModeEnabled
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class MonthHabitsWidgetProvider : BaseCheckInWidgetProvider() {

    override fun getLayoutId(): Int = R.layout.widget_check_in43_month_habits
    override fun getWidgetClass(): Class<*> = MonthHabitsWidgetProvider::class.java

    override fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val views = RemoteViews(context.packageName, getLayoutId())
        // RemoteCollectionItems and setViewLayoutHeight need Android 12 (API 31). On older
        // versions this returns before updateAppWidget is called, so nothing is pushed to the
        // widget.
        if(!AppUtils.isAndroid12Plus()){
            return
        }

        views.setImageViewResource(R.id.widget_background, R.drawable.widget_backgroud)

        // 绑定标题点击跳转 App
        bindOpenAppClick(context, views, R.id.habit_name)

        // runBlocking keeps the caller's thread waiting until the IO work has filled views, so the
        // push at the end sees the finished RemoteViews.
        runBlocking {
            withContext(Dispatchers.IO) {
                val sp = MMKV.defaultMMKV();
                val widgetInfo =
                    sp.decodeParcelable(AppConfig.widgetKey(appWidgetId), WidgetInfo::class.java)
                val backgroundAlpha = widgetInfo?.alpha ?: 1f

                // Converts the stored 0–1 alpha to the 0–255 range of setImageAlpha. For example,
                // 0.5 gives 127 because toInt truncates 127.5, and a missing WidgetInfo gives 255.
                val totalAlpha = (backgroundAlpha * 255).toInt()
                views.setInt(R.id.widget_background, "setImageAlpha", totalAlpha);

                // These returns leave only withContext. The widget is still pushed with the
                // background and title click, but with no title text, buttons, header or grid.
                val db = AppDatabase.INSTANCE ?: return@withContext
                val habitDao = db.checkInDao() ?: return@withContext
                val habits = habitDao.getAllHabits()

                // 准备日期列表
                val now = System.currentTimeMillis()
                val monthInfo = DateUtils.getMonthInfo(now, MMKVConstants.startMonday)

                val dayTimestamps = DateUtils.getDaysOfMonth(monthInfo.year, monthInfo.month, MMKVConstants.startMonday);
                val daysList = HabitManager.loadHabitRecords(
                    habits,
                    monthInfo.start,
                    monthInfo.end,
                    dayTimestamps,
                )
                val isArchivedHidden = HabitFilterManager.isArchivedHidden();
                daysList.forEach { day ->
                    day.habitListOneDay = day.habitListOneDay?.filter { habitListOneDay ->
                        if(habitListOneDay.isTodo){
                            return@filter isArchivedHidden;
                        }
                        var visible = widgetInfo == null || widgetInfo.habitIds.isNullOrEmpty() || widgetInfo.habitIds?.contains(habitListOneDay.habitId) == true;
                        return@filter visible;
                    }?.toMutableList()
                }

                views.setTextViewText(
                    R.id.habit_name, DateUtils.formatDateOrDefault(System.currentTimeMillis())
                );

                // 设置更新
                val refreshIntent = Intent(context, MonthHabitsWidgetProvider::class.java).apply {
                    action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(appWidgetId))
                }
                // The request code is appWidgetId, and FLAG_UPDATE_CURRENT replaces the extras.
                // Each widget instance therefore keeps its own refresh PendingIntent, which
                // carries only its own id.
                val refreshPendingIntent = PendingIntent.getBroadcast(
                    context,
                    appWidgetId,
                    refreshIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                views.setOnClickPendingIntent(R.id.iv_update, refreshPendingIntent)
                views.setInt(R.id.iv_update, "setColorFilter", ColorTools.getDefaultColor());

                val addIntent = Intent(context, MonthHabitsWidgetProvider::class.java).apply {
                    action = "createEvent";
                    putExtra(
                        "widgetType",
                        AppConfig.WidgetIds.widget2x2TodoId
                    )
                }
                // This shares the request code with the refresh intent, but its action differs.
                // The two intents are therefore not equal, and the add PendingIntent does not
                // overwrite the refresh one.
                val addPendingIntent = PendingIntent.getBroadcast(
                    context,
                    appWidgetId,
                    addIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                views.setOnClickPendingIntent(R.id.iv_add, addPendingIntent)
                views.setInt(R.id.iv_add, "setColorFilter", ColorTools.getDefaultColor());

                val appIntent = Intent(context, MainActivity::class.java)
                val appPendingIntent = PendingIntent.getActivity(
                    context, 0, appIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                populateWeekHeader(context, views)
                populateHeatmapGrid(context, views, daysList)
            }
        }

        // This push happens after runBlocking returns, so it includes everything set on the IO
        // dispatcher.
        appWidgetManager.updateAppWidget(appWidgetId, views)

    }

    /**
     * Adds one header item per entry from getFullWeekNames and uses the index as its stable id.
     * The grid_week adapter shows the names in the order given, which depends on startMonday.
     */
    private fun populateWeekHeader(context: Context, views: RemoteViews) {
        val factory = RemoteViews.RemoteCollectionItems.Builder()
        val weekDays = DateUtils.getFullWeekNames(context, MMKVConstants.startMonday)

        weekDays.toList().forEachIndexed { index, dayName ->
            val headerItem = RemoteViews(context.packageName, R.layout.widget_item_week_day)
            headerItem.setTextViewText(R.id.item_text, dayName)
            factory.addItem(index.toLong(), headerItem)
        }

        views.setRemoteAdapter(R.id.grid_week, factory.build())
    }

    /**
     * Builds one cell per CheckInDayData in list order, seven per row. Every cell in a row gets
     * the same habit-area height, so the rows line up.
     */
    fun populateHeatmapGrid(
        context: Context,
        views: RemoteViews,
        daysList: List<CheckInDayData>
    ) {
        val factory = RemoteViews.RemoteCollectionItems.Builder()
        // Ceiling division by 7: 35 days give 5 rows, and 36 give 6.
        val rows = (daysList.size + 6) / 7
        val maxHabitsPerRow = IntArray(rows) { 0 }
        daysList.forEachIndexed { index, dayData ->
            val rowIndex = index / 7
            if (rowIndex < rows) {
                val habitCount = dayData.habitListOneDay?.size ?: 0
                val effectiveCount = habitCount.coerceAtMost(10)
                // A day shows at most 10 entries, plus one extra "+N" line when it has more. So 3
                // entries count as 3, and 12 count as 11.
                val rowHeight = effectiveCount + (if (habitCount > 10) 1 else 0)
                if (rowHeight > maxHabitsPerRow[rowIndex]) {
                    maxHabitsPerRow[rowIndex] = rowHeight
                }
            }
        }

        daysList.forEachIndexed { index, dayData ->
            val cell = RemoteViews(context.packageName, R.layout.widget_item_month_habits)
            cell.setTextViewText(
                R.id.item_text,
                if(dayData.dayIndex > 0) dayData.dayIndex.toString() else "",
            )

            // Only the cell whose dayIndex matches the app's todayIndex gets white text on the red
            // rounded background. A background resource of 0 removes the background from the other
            // cells.
            val todayIndex = App.instance.todayIndex;
            if(dayData.dayIndex == todayIndex){
                cell.setTextColor(
                    R.id.item_text,
                    Color.WHITE
                )
                cell.setInt(R.id.item_text, "setBackgroundResource", R.drawable.round_shape_red_12)
            }else{
                cell.setInt(R.id.item_text, "setBackgroundResource", 0)
                cell.setTextColor(R.id.item_text, context.getColor(R.color.tv_black_high))
            }

            // Clears any children the layout brings with it, so the cell holds only the entries
            // added below.
            cell.removeAllViews(R.id.linear_habits)
            val todayCheckIns = dayData.habitListOneDay?.take(10) ?: emptyList()
            for (check in todayCheckIns) {
                val habitItem =
                    RemoteViews(context.packageName, R.layout.widget_month_item_habits)
                habitItem.setTextViewText(R.id.tv_habit, check.displayTagContent);

                var paintFlags = 1;
                if(check.isTodo && check.archive){
                    habitItem.setTextColor(R.id.tv_habit, context.getColor(R.color.grey_todo_done));
                    habitItem.setTextColor(R.id.tv_count, context.getColor(R.color.grey_todo_done));
                    habitItem.setInt(R.id.habit_bg, "setColorFilter", context.getColor(R.color.grey_todo_done_bg));
                    paintFlags = 16 or 1
                }else{
                    // Color.parseColor throws IllegalArgumentException if habitColor is not a
                    // parseable colour string.
                    habitItem.setTextColor(R.id.tv_habit, Color.parseColor(check.habitColor));
                    habitItem.setTextColor(R.id.tv_count, Color.parseColor(check.habitColor));
                    // In night mode the entry background uses the grey tint instead of the habit's
                    // secondColor.
                    var color = if (isNightModeEnabled(context)) {
                        context.getColor(R.color.grey_todo_done_bg)
                    } else {
                        check.secondColor
                    }
                    habitItem.setInt(R.id.habit_bg, "setColorFilter", color);
                }
                //添加删除线
                habitItem.setInt(R.id.tv_habit, "setPaintFlags", paintFlags);

                if (check.isTodo) {
                    val text = if (check.archive) "◉" else "〇"
                    habitItem.setViewVisibility(R.id.tv_count, View.VISIBLE)
                    habitItem.setTextViewText(R.id.tv_count, text)
                } else {
                    // The "xN" count only appears for repeated check-ins. A habit checked in once
                    // shows no count.
                    val showCount = check.checkInTimes > 1
                    habitItem.setTextViewText(R.id.tv_count, "x${check.checkInTimes} ")
                    habitItem.setViewVisibility(R.id.tv_count, if (showCount) View.VISIBLE else View.GONE)
                }
                cell.addView(R.id.linear_habits, habitItem)
            }
            // Adds the overflow line. For example, 13 entries show 10 items and then "+3".
            if ((dayData.habitListOneDay?.size ?: 0) > 10) {
                val moreItem =
                    RemoteViews(context.packageName, R.layout.widget_month_item_habits)
                moreItem.setTextViewText(
                    R.id.tv_habit,
                    "+${dayData.habitListOneDay!!.size - 10}"
                )
                cell.addView(R.id.linear_habits, moreItem)
            }

            // 计算主单元格高度：根据当前行的最大习惯数确定
            val rowHeight = maxHabitsPerRow[index / 7]
            // Each row unit is 17 dp, with a floor of 30 dp. An empty row gets 30 dp, 2 entries
            // give 34 dp, and the capped 11 give 187 dp.
            val cellHeight = (rowHeight * 17).coerceAtLeast(30)

            // 设置主单元格高度
            cell.setViewLayoutHeight(R.id.linear_habits, cellHeight.toFloat(), TypedValue.COMPLEX_UNIT_DIP)

            // The list position serves as the item id, so ids stay stable as long as the day order
            // does.
            factory.addItem(index.toLong(), cell)
        }

        // 更新 GridView 的 RemoteAdapter
        views.setRemoteAdapter(R.id.heatmap_grid, factory.build())
    }

}
