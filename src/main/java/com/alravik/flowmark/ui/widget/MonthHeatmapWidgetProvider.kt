/*
 * Builds and pushes the month heatmap check-in widget: updateAppWidget reads this widget's saved
 * settings from MMKV, loads the first configured habit from the database, then fills the name and
 * icon, the month's total timer, the day grid and the check-in button. fillHeatmap turns each
 * CheckInDayData of the month into one cell of a RemoteCollectionItems adapter, so no
 * RemoteViewsService is needed. All reads and view setup run inside runBlocking on the IO
 * dispatcher, so the single appWidgetManager.updateAppWidget call at the end only runs once every
 * view is set.
 */
package com.alravik.flowmark.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import androidx.core.graphics.toColorInt
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.WidgetInfo
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.CheckInQueryConfig
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.TimelineCalculator
import com.alravik.flowmark.util.UIString
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * 打卡 Widget 2-2: 月热力图小部件
 *
 * 设计：
 * - 习惯名与图标
 * - 当月热力图
 * - 计时与打卡按钮
 */
class MonthHeatmapWidgetProvider : BaseCheckInWidgetProvider() {
    override fun getLayoutId(): Int = R.layout.widget_check_in22_month

    override fun getWidgetClass(): Class<*> = MonthHeatmapWidgetProvider::class.java

    override fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        val views = RemoteViews(context.packageName, getLayoutId())
        // RemoteCollectionItems, used by fillHeatmap, exists only from Android 12 (API 31); below
        // that the method returns here and pushes no views at all.
        if (!AppUtils.isAndroid12Plus()) return
        runBlocking {
            withContext(Dispatchers.IO) {
                val mmkv = MMKV.defaultMMKV()
                val widgetInfo = mmkv.decodeParcelable(AppConfig.widgetKey(appWidgetId), WidgetInfo::class.java)
                views.setImageViewResource(R.id.widget_background, R.drawable.widget_backgroud)
                // With no saved settings the background is fully opaque; the 0..1 alpha is scaled
                // to 0..255, e.g. 0.5f gives 127.5, which toInt truncates to 127.
                val alpha = widgetInfo?.alpha ?: 1.0f
                val imageAlpha = alpha * 255
                views.setInt(R.id.widget_background, "setImageAlpha", imageAlpha.toInt())

                // Only the first configured habit id is used; with none, id 0L is looked up, and
                // if no habit comes back (or the database INSTANCE is null) only the background,
                // alpha, text colors and open-app clicks get set.
                val habitId = widgetInfo?.habitIds?.firstOrNull() ?: 0L
                val appDb = AppDatabase.INSTANCE
                val habitBean = appDb?.checkInDao()?.getHabitByIdSync(habitId)
                // These open-app clicks are bound before the null check, so they are set even when
                // habitBean is null.
                bindOpenAppClick(context, views, R.id.fm_icon, habitId, habitBean)
                bindOpenAppClick(context, views, R.id.habit_name, habitId, habitBean)
                applyTextColorByAlpha(context, views, R.id.habit_name, imageAlpha)
                applyTextColorByAlpha(context, views, R.id.tv_timer, imageAlpha)
                if(habitBean != null){
                    // 习惯名与图标
                    fillHabitInfo(context, views, habitBean)
                    // 计算月热图数据
                    val monthInfo = DateUtils.getMonthInfo(System.currentTimeMillis(),
                        MMKVConstants.startMonday
                    )
                    val checkInData = DatasUtil.buildDayInfo(
                        habitBean, monthInfo.start, monthInfo.end,
                        monthInfo.dayInfo, CheckInQueryConfig())
                    // Today's cell is found by matching dayIndex against
                    // DateUtils.toDayTransfer(); if no cell matches, todayCount is 0 and the check
                    // icon reflects no check-ins.
                    val todayCheckInData = checkInData.firstOrNull { it.dayIndex == DateUtils.toDayTransfer() }
                    val todayCount = todayCheckInData?.checkInListOneDay?.size ?: 0

                    // 计时器（月总时长）
                    if (habitBean.timerEnabled) {
                        // Cells with dayIndex not above zero, which fillHeatmap hides, are left
                        // out, so only real days of the month add to the total.
                        val monthDuration = checkInData
                            .filter { it.dayIndex > 0 }
                            .sumOf { TimelineCalculator.getTotalDurationMillis(it.checkInListOneDay) }
                        views.setTextViewText(R.id.tv_timer, DateUtils.formatDuration(monthDuration, false, false))
                    } else {
                        // When the timer is off the text is set to empty rather than left unset.
                        views.setTextViewText(R.id.tv_timer, "")
                    }

                    // 填充热力图
                    fillHeatmap(context, views, checkInData, habitBean)

                    // 点击：打卡
                    val checkPendingIntent = createHabitClickIntent(context, appWidgetId, habitBean,false)
                    // Both the add button and the timer text share the same check-in
                    // PendingIntent.
                    fun bindCheckPending(viewId: Int) {
                        views.setOnClickPendingIntent(viewId, checkPendingIntent)
                    }
                    bindCheckPending(R.id.add_one)
                    bindCheckPending(R.id.tv_timer)
                    // The check icon is chosen from today's count and then tinted with the habit's
                    // color.
                    views.setImageViewResource(R.id.add_one, UIString.getCheckIconResId(todayCount,habitBean))
                    views.setInt(R.id.add_one, "setColorFilter", habitBean.habitColor.toColorInt())
                }
            }
        }
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    private fun fillHabitInfo(context: Context, views: RemoteViews, habitBean: HabitBean){
        views.setTextViewText(R.id.habit_name, habitBean.habitName)
        val color = habitBean.habitColor.toColorInt()
        val icon = habitBean.icon
        // An icon starting with "habit" is treated as a drawable resource name and shown tinted;
        // any other value, including null, is shown as plain text instead.
        if(icon?.startsWith("habit") == true){
            views.setViewVisibility(R.id.habit_text,View.GONE)
            views.setViewVisibility(R.id.habit_icon,View.VISIBLE)
            val resId = AppUtils.getDrawableResId(context,habitBean.icon)
            views.setImageViewResource(R.id.habit_icon,resId)
            views.setInt(R.id.habit_icon, "setColorFilter", color)
        }else{
            views.setViewVisibility(R.id.habit_text,View.VISIBLE)
            views.setViewVisibility(R.id.habit_icon,View.GONE)
            views.setTextViewText(R.id.habit_text, habitBean.icon)
        }
    }

    /**
     * 月视图填充
     */
    private fun fillHeatmap(context: Context, views: RemoteViews, checkInDayData: List<CheckInDayData>, habitBean: HabitBean){
        val itemsBuilder = RemoteViews.RemoteCollectionItems.Builder()
        val habitColor = habitBean.habitColor.toColorInt()
        // Computed once per call: the first shade of the habit color with its lightness adjusted
        // by 0.20f, used for every day without check-ins.
        val emptyColor = ColorTools.adjustLightness(ColorTools.generateShades(habitColor)[0], 0.20f)
        // Each cell's item id is its list index, so the grid shows days in the same order as
        // checkInDayData.
        checkInDayData.forEachIndexed { index, item ->
            val itemViews = RemoteViews(
                views.`package`,
                R.layout.widget_item_month_heat,
            )
            if(item.dayIndex > 0){
                itemViews.setViewVisibility(R.id.item_text,View.VISIBLE)
                // The day number is set on every real day but only made visible on today's cell.
                itemViews.setViewVisibility(R.id.tv_today,if(item.dayIndex == DateUtils.toDayTransfer()) View.VISIBLE else View.GONE)
                itemViews.setTextViewText(R.id.tv_today,item.dayIndex.toString())
                // Days with check-ins are tinted with the per-day item.color rather than the habit
                // color; the text color also switches so the number stays readable on the filled
                // shape.
                if(item.checkInListOneDay != null && item.checkInListOneDay?.isNotEmpty() == true){
                    itemViews.setImageViewResource(R.id.item_text, R.drawable.round_shape_widget_2)
                    itemViews.setInt(R.id.item_text, "setColorFilter", item.color)
                    itemViews.setTextColor(R.id.tv_today,context.getColor(R.color.white_black))
                }else{
                    itemViews.setImageViewResource(R.id.item_text, R.drawable.round_shape_widget_2)
                    itemViews.setInt(R.id.item_text, "setColorFilter", emptyColor)
                    itemViews.setTextColor(R.id.tv_today,context.getColor(R.color.tv_black_high))
                }
            }else{
                // INVISIBLE, not GONE, keeps the empty cell's space in the grid, so the real days
                // keep their positions.
                itemViews.setViewVisibility(R.id.item_text,View.INVISIBLE)
                itemViews.setViewVisibility(R.id.tv_today,View.GONE)
            }
            itemsBuilder.addItem(index.toLong(), itemViews)
        }
        // The built collection is attached directly to the grid, replacing whatever items it held
        // before.
        views.setRemoteAdapter(R.id.heatmap_grid, itemsBuilder.build())
    }
}
