/*
 * Renders a home-screen widget showing this week's day names and a scrollable list of chosen
 * habits, with one dot per day. updateAppWidget reads the WidgetInfo saved in MMKV for the widget
 * id and fills the header and weekday row. It then loads each saved habit from the database with
 * its day data for the current week and passes the list to buildHabitList, which builds one row
 * per habit through bindHabitCell. Row taps use a single broadcast PendingIntent template on the
 * list, merged with per-row fill-in intents from createClickIntent. Every view is filled before
 * the final updateAppWidget call pushes them.
 */
package com.alravik.flowmark.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.WidgetInfo
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.withAlpha
import com.alravik.flowmark.util.AppUtils.getDrawableResId
import com.alravik.flowmark.util.AppUtils.isAndroid12Plus
import com.tencent.mmkv.MMKV
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class WeekListWidgetProvider : BaseCheckInWidgetProvider() {

    override fun getLayoutId(): Int = R.layout.widget_check_in42_week

    override fun getWidgetClass(): Class<*> = WeekListWidgetProvider::class.java

    /**
     * Called by the system and also directly by WidgetConfigActivity after saving. It blocks until
     * the database reads finish, so the RemoteViews are complete when pushed.
     */
    override fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val views = RemoteViews(context.packageName, getLayoutId())

        // Below Android 12 the method returns before pushing anything, so the widget keeps
        // whatever it last showed; the collection API used in buildHabitList also needs that
        // level.
        if (!isAndroid12Plus()) {
            return // 仅限安卓12以上的版本支持
        }

        // 全局点击模板（设置在集合容器上）
        val templateIntent = Intent(context, WeekListWidgetProvider::class.java).apply {
            action = "com.alravik.flowmark.ACTION_HABIT_CLICK"
        }
        // Using appWidgetId as the request code keeps one distinct PendingIntent per widget
        // instance. FLAG_MUTABLE is needed so each row's fill-in extras can be merged into the
        // template, and FLAG_UPDATE_CURRENT replaces the extras of an existing match.
        val templatePending = PendingIntent.getBroadcast(
            context,
            appWidgetId,
            templateIntent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setPendingIntentTemplate(R.id.list, templatePending)

        // 绑定整个组件（widget_root）点击事件
        bindOpenAppClick(context, views, R.id.widget_root)

        // runBlocking holds the calling thread until the IO work returns, so the final
        // updateAppWidget below sees the fully built views.
        runBlocking {
            withContext(Dispatchers.IO) {
                val value = MMKV.defaultMMKV().decodeParcelable(AppConfig.widgetKey(appWidgetId), WidgetInfo::class.java)
                //1.初始化数据
                views.setImageViewResource(R.id.widget_background, R.drawable.widget_backgroud)
                // alpha is on a 0–255 scale from here on: a saved 0.5 gives 127.5 (setImageAlpha
                // gets 127), and a missing WidgetInfo gives 255. The header color, the weekday
                // color and the day-dot alpha in buildHabitList are all derived from it.
                val alpha = (value?.alpha ?: 1f) * 255
                views.setInt(R.id.widget_background, "setImageAlpha", alpha.toInt())
                views.setTextViewText(R.id.tv_week_date, DateUtils.formatDateOrDefault(System.currentTimeMillis()))
                applyTextColorByAlpha(context, views, R.id.tv_week_date, alpha)
                bindOpenAppClick(context, views, R.id.tv_week_date)
                //2.绑定周信息
                val weekNames = DateUtils.getShortWeekNames(context, MMKVConstants.startMonday)
                val calendar = Calendar.getInstance()
                // Example with startMonday: on a Saturday DAY_OF_WEEK is 7, so (7 + 5) % 7 = 5,
                // the sixth slot.
                val todayIndex = if (MMKVConstants.startMonday) {
                    // 从周一开始：周日(1) -> 6, 周一(2) -> 0, ...
                    (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7
                } else {
                    // 从周日开始：周日(1) -> 0, 周一(2) -> 1, ...
                    calendar.get(Calendar.DAY_OF_WEEK) - 1
                }
                val weekViewIds = intArrayOf(
                    R.id.wday_1,
                    R.id.wday_2,
                    R.id.wday_3,
                    R.id.wday_4,
                    R.id.wday_5,
                    R.id.wday_6,
                    R.id.wday_7,
                )
                val color1 = getTextColorByAlpha(context, alpha)
                val color2 = ContextCompat.getColor(context, R.color.grey_tv999)
                weekNames.forEachIndexed { index, name ->
                    if (index < weekViewIds.size) {
                        val textViewId = weekViewIds[index]
                        if (index == todayIndex) {
                            // 高亮效果：加重字体和变色
                            val boldText = SpannableString(name).apply {
                                setSpan(StyleSpan(Typeface.BOLD), 0, name.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                            }
                            views.setTextViewText(textViewId, boldText)
                            views.setTextColor(textViewId, color1)
                        } else {
                            views.setTextViewText(textViewId, name)
                            views.setTextColor(textViewId, color2)
                        }
                    }
                }

                //3.绑定习惯信息
                val beans: MutableList<HabitBean> = mutableListOf()
                // Habits appear in the saved id order. An id whose habit is not found, or a null
                // database instance, is skipped, so the list can be shorter than habitIds.
                val habitIds = value?.habitIds ?: emptyList()
                for (habitId in habitIds) {
                    val bean: HabitBean? = AppDatabase.INSTANCE?.checkInDao()?.getHabitByIdSync(habitId.toLong())
                    bean?.apply {
                        val week = DateUtils.getCurrentWeek(MMKVConstants.startMonday)
                        checkInDayData = DatasUtil.buildDayInfo(this, week.start, week.end, week.dayInfo, false, true)
                    }
                    bean?.let { beans.add(it) }
                }
                buildHabitList(context, views, appWidgetId, beans, alpha)
            }
        }

        // 更新当前appwidget
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Builds the list adapter for R.id.list from one row per habit, using the list index as the
     * stable item id.
     */
    private fun buildHabitList(context: Context, views: RemoteViews, appWidgetId: Int, habits: List<HabitBean>, alpha: Float) {
        val factory = RemoteViews.RemoteCollectionItems.Builder()
        habits.forEachIndexed { index, habitBean ->
            val itemViews = RemoteViews(views.`package`, R.layout.widget_item_week42)
            // 绑定习惯
            bindHabitCell(context, itemViews, habitBean, alpha)
            val habitColor = Color.parseColor(habitBean.habitColor)
            val colors = ColorTools.generateShades(habitColor)
            // The first generated shade, at 20% alpha, fills days with no check-ins.
            val defColor = colors[0]
            // Each day entry at position n maps to the views named day_n, tv_n and week_n, found
            // by resource name at runtime. Entries whose dayIndex is zero or less are skipped and
            // keep the layout's defaults.
            for ((dayIndex, dayItem) in (habitBean.checkInDayData?.withIndex() ?: emptyList())) {
                val index = dayIndex + 1
                if (dayItem.dayIndex > 0) {
                    itemViews.setViewVisibility(R.id.item_text, View.VISIBLE)
                    val dayViewId = context.resources.getIdentifier("day_$index", "id", context.packageName)
                    val textViewId = context.resources.getIdentifier("tv_$index", "id", context.packageName)
                    val weekViewId = context.resources.getIdentifier("week_$index", "id", context.packageName)
                    if (dayItem.dayIndex == DateUtils.toDayTransfer()) {  // 本日表示本日状态
                        itemViews.setImageViewResource(weekViewId, R.drawable.ic_week)
                        itemViews.setInt(weekViewId, "setColorFilter", habitColor)
                        itemViews.setViewVisibility(weekViewId, View.VISIBLE)
                    } else {
                        itemViews.setViewVisibility(weekViewId, View.GONE)
                    }
                    val size = dayItem.checkInListOneDay?.size ?: 0

                    // A count badge appears only for two or more check-ins on a day; a single
                    // check-in shows just the filled circle.
                    if (size > 1) {
                        itemViews.setViewVisibility(textViewId, View.VISIBLE)
                        itemViews.setTextViewText(textViewId, size.toString())
                    } else {
                        itemViews.setViewVisibility(textViewId, View.GONE)
                    }

                    if (size > 0) {
                        itemViews.setImageViewResource(dayViewId, R.drawable.widget_shape_circle)
                        itemViews.setInt(dayViewId, "setColorFilter", dayItem.color)
                    } else {
                        itemViews.setImageViewResource(dayViewId, R.drawable.widget_shape_circle_default)
                        itemViews.setInt(dayViewId, "setColorFilter", defColor.withAlpha(0.2f))
                    }
                    // 背景透明度跟随
                    val finalAlpha = (150 + alpha).toInt().coerceIn(0, 255)
                    itemViews.setInt(dayViewId, "setImageAlpha", finalAlpha)
                }
            }
            // 子项点击：不直接设置 PendingIntent，使用 FillInIntent
            val fillIntent = createClickIntent(context, appWidgetId, habitBean, false)
            val openAppFillIntent = createOpenAppIntent()
            // The icon and name take the open-app fill-in, while the week dots and the row root
            // take the habit fill-in, so the two tap areas send different intents through the same
            // template.
            itemViews.setOnClickFillInIntent(R.id.habit_icon_container, openAppFillIntent)
            itemViews.setOnClickFillInIntent(R.id.habit_name, openAppFillIntent)
            itemViews.setOnClickFillInIntent(R.id.group_week_list, fillIntent)
            itemViews.setOnClickFillInIntent(R.id.item_root, fillIntent)
            // 把构造好的子项加入适配器
            factory.addItem(index.toLong(), itemViews)
        }

        // 设置列表适配器
        val adapter = factory.build()
        views.setRemoteAdapter(R.id.list, adapter)
    }

    /**
     * Icon strings starting with "habit" are treated as drawable names and tinted with the habit
     * color. Any other icon, including null, is shown as text in habit_text, with the image
     * hidden.
     */
    private fun bindHabitCell(context: Context, cell: RemoteViews, habit: HabitBean, alpha: Float) {
        cell.setTextViewText(R.id.habit_name, habit.habitName)
        applyTextColorByAlpha(context, cell, R.id.habit_name, alpha)
        cell.setImageViewResource(R.id.habit_bg, R.drawable.shape_circle_ring_4)
        cell.setInt(R.id.habit_bg, "setColorFilter", Color.parseColor(habit.habitColor)) //统一设置背景色
        val block = habit.icon
        if (block != null && block.startsWith("habit")) {
            cell.setViewVisibility(R.id.habit_text, View.GONE)
            cell.setViewVisibility(R.id.habit_icon, View.VISIBLE)
            val res = getDrawableResId(context, habit.icon)
            cell.setImageViewResource(R.id.habit_icon, res)
            cell.setInt(R.id.habit_icon, "setColorFilter", Color.parseColor(habit.habitColor)) //统一设置图标色
        } else {
            cell.setViewVisibility(R.id.habit_text, View.VISIBLE)
            cell.setViewVisibility(R.id.habit_icon, View.GONE)
            cell.setTextViewText(R.id.habit_text, habit.icon)
        }
    }

    /**
     * Carries no action or component because it is only a fill-in: its extras are merged into the
     * list's ACTION_HABIT_CLICK broadcast template.
     */
    fun createClickIntent(context: Context, widgetId: Int, habitBean: HabitBean, goalSuccess: Boolean): Intent {
        val intent = Intent()
        intent.putExtra("habitId", habitBean.habitId)
        intent.putExtra("widgetId", widgetId)
        intent.putExtra("goalSuccess", goalSuccess)
        return intent
    }
}
