/*
 * Builds a timer widget listing the habits chosen for one widget, each with today's summed
 * check-in value shown as a duration and a play or stop icon from TimerService. updateAppWidget
 * reads that widget's WidgetInfo from MMKV, loads each habit and today's records from the database
 * DAO on the IO dispatcher, then hands the list to bindHabitItems. bindHabitItems builds one item
 * view per habit through bindHabitCell and attaches them as a collection to stack_timer. Taps on
 * either glow background fill habit extras into a broadcast template aimed back at this provider
 * with ACTION_HABIT_CLICK, while the item root uses createOpenAppIntent.
 */
package com.alravik.flowmark.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.RemoteViews
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.WidgetInfo
import com.alravik.flowmark.service.TimerService
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.TimelineCalculator
import com.alravik.flowmark.util.AppUtils.getDrawableResId
import com.alravik.flowmark.util.AppUtils.isAndroid12Plus
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * 打卡下计时小组件
 */
class CheckInTimerInfoProvider : BaseCheckInWidgetProvider() {

    override fun getLayoutId(): Int = R.layout.widget_check_in22_timer

    override fun getWidgetClass(): Class<*> {
        return CheckInTimerInfoProvider::class.java
    }

    override fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {

        var views = RemoteViews(context.packageName, getLayoutId())
        // --- 1. 设置 PendingIntent Template ---
        if (!isAndroid12Plus()) return
        // Below Android 12 the method has already returned and the widget is left unchanged,
        // because the collection built by bindHabitItems uses RemoteCollectionItems, which needs
        // API 31.
        val clickIntent = Intent(context, CheckInTimerInfoProvider::class.java).apply {
            action = "com.alravik.flowmark.ACTION_HABIT_CLICK"
        }
        // The widget id is the request code, so each widget keeps its own PendingIntent.
        // FLAG_MUTABLE lets each item's fill-in extras merge into this template.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            appWidgetId,
            clickIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        views.setPendingIntentTemplate(R.id.stack_timer, pendingIntent)

        // The calling thread blocks until all database reads finish and the widget has been
        // pushed.
        runBlocking {
            withContext(Dispatchers.IO) {
                // --- 2. 初始化基本属性 ---
                val widgetInfo = MMKV.defaultMMKV().decodeParcelable(
                    AppConfig.widgetKey(appWidgetId),
                    WidgetInfo::class.java
                )

                views.setImageViewResource(R.id.widget_background, R.drawable.widget_backgroud_grey)

                // Converts the stored 0–1 alpha to 0–255: 0.5 gives 127.5, which bindHabitCell
                // truncates to 127. Without a stored WidgetInfo the alpha is 255.
                val alpha = (widgetInfo?.alpha ?: 1f) * 255
                views.setInt(R.id.widget_background, "setImageAlpha", 0)
                // With no stored config the list is empty, so the widget gets an empty collection.
                val selectedHabitIds: List<Long> = widgetInfo?.habitIds ?: emptyList()

                val habitList: MutableList<HabitBean> = mutableListOf()


                // --- 3. 数据绑定 ---
                for (habitId in selectedHabitIds) {
                    // A habit id that no longer resolves yields null and is skipped, so the shown
                    // count can be smaller than the selection.
                    val habitBean = AppDatabase.INSTANCE?.checkInDao()?.getHabitByIdSync(habitId)
                    if (habitBean != null) {
                        // Today's bounds are fetched again for each habit, so every habit is
                        // summed over the current day's range.
                        val range = DateUtils.getDayBounds()
                        val checkRecords = AppDatabase.INSTANCE?.checkInDao()
                            ?.getCheckRecordsByHabitIdAndTimeRange(habitBean.habitId, range.first, range.second)
                            ?: emptyList()
                        val totalDuration = TimelineCalculator.getTotalCheckValue(checkRecords)
                        "${habitBean.habitName}${totalDuration}${Thread.currentThread()}"
                        // The sum is stored in progressValue so that bindHabitCell can format it
                        // as a duration.
                        habitBean.progressValue = totalDuration
                    }
                    habitBean?.let { habitList.add(it) }
                }
                bindHabitItems(context, views, appWidgetId, habitList, alpha)
                // Runs after bindHabitItems has set the collection on views, so one push carries
                // both the template and the items.
                appWidgetManager.updateAppWidget(appWidgetId, views)
            }
        }

    }

    /**
     * Only extras are set, with no action or target, because the fill-in is merged into the
     * template from updateAppWidget. goalSuccess is passed through unchanged.
     */
    fun createHabitIntent(context: Context, widgetId: Int, habitBean: HabitBean, goalSuccess: Boolean): Intent {
        return Intent().apply {
            putExtra("habitId", habitBean.habitId)
            putExtra("widgetId", widgetId)
            putExtra("goalSuccess", goalSuccess)
        }
    }

    private fun bindHabitItems(
        context: Context,
        views: RemoteViews,
        appWidgetId: Int,
        habits: List<HabitBean>,
        alpha: Float,
    ) {
        val builder = RemoteViews.RemoteCollectionItems.Builder()

        habits.forEachIndexed { index, habit ->
            val itemView = RemoteViews(views.`package`, R.layout.widget_item_timer_info22)
            bindHabitCell(context, itemView, habit, alpha)
            // Both glow backgrounds send the habit extras; the item root opens the app via
            // createOpenAppIntent instead.
            val fillInIntent = createHabitIntent(context, appWidgetId, habit, false)
            itemView.setOnClickFillInIntent(R.id.iv_bg_top, fillInIntent)
            itemView.setOnClickFillInIntent(R.id.iv_bg_bottom, fillInIntent)
            itemView.setOnClickFillInIntent(R.id.item_root, createOpenAppIntent())

            // Item ids are list indices, so an id matches the same habit only while the selection
            // order stays the same.
            builder.addItem(
                index.toLong(),
                itemView,
            )
        }

        views.setRemoteAdapter(
            R.id.stack_timer,
            builder.build()
        )
    }

    private fun bindHabitCell(
        context: Context,
        cell: RemoteViews,
        habit: HabitBean,
        alpha: Float,
    ) {
        // Color.parseColor throws IllegalArgumentException on a malformed color string, which ends
        // this update.
        val color = Color.parseColor(habit.habitColor)
        // Two lighter shades are derived from the habit color: a slight one for the cell body and
        // a stronger one for the glow images.
        val dayColor = ColorTools.adjustLightness(color, 0.08f)
        val glowColor = ColorTools.adjustLightness(color, 0.17f)


        cell.setTextViewText(R.id.habit_name, habit.habitName)
        cell.setTextViewText(R.id.tv_value, DateUtils.formatDuration(habit.progressValue.toLong()))
        cell.setImageViewResource(R.id.habit_bg, R.drawable.shape_circle_ring_4)
        cell.setInt(R.id.habit_bg, "setColorFilter", Color.parseColor(habit.habitColor))
        cell.setInt(R.id.iv_bg_bottom, "setColorFilter", glowColor)
        cell.setInt(R.id.iv_bg_top, "setColorFilter", glowColor)
        cell.setInt(R.id.iv_bg_root, "setColorFilter", dayColor)
        // The widget alpha is applied to the three background images, but not to the habit ring.
        cell.setInt(R.id.iv_bg_root, "setImageAlpha", alpha.toInt())
        cell.setInt(R.id.iv_bg_top, "setImageAlpha", alpha.toInt())
        cell.setInt(R.id.iv_bg_bottom, "setImageAlpha", alpha.toInt())
        // The icon shows the timer state at build time and changes only on the next update.
        cell.setImageViewResource(R.id.iv_checkin, if(TimerService.isHabitTiming(habit.habitId)) R.drawable.stop_circle_24px else R.drawable.timer_play_24px)


        // Icon names starting with "habit" are resolved to drawables. Any other value, including
        // null, is shown as text.
        if (habit.icon?.startsWith("habit") == true) {
            cell.setViewVisibility(R.id.habit_text, View.GONE)
            cell.setViewVisibility(R.id.habit_icon, View.VISIBLE)
            cell.setImageViewResource(R.id.habit_icon, getDrawableResId(context, habit.icon))
            cell.setInt(R.id.habit_icon, "setColorFilter", Color.parseColor(habit.habitColor))
        } else {
            cell.setViewVisibility(R.id.habit_text, View.VISIBLE)
            cell.setViewVisibility(R.id.habit_icon, View.GONE)
            cell.setTextViewText(R.id.habit_text, habit.icon)
        }
    }

}
