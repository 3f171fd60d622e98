/*
 * Draws a home-screen widget showing the current month as a grid. Each day cell holds the last
 * photo attached to that day's check-ins for the habits chosen for this widget. updateAppWidget
 * sets the background and the open-app click on the calling thread. It then starts an IO coroutine
 * that reads the widget's saved settings and loads this month's records from the database. The
 * coroutine keeps only the selected habits and fills a week-name header and the day grid with
 * in-memory collection items. The views reach AppWidgetManager only at the end of that coroutine,
 * after every day's image load has finished.
 */
package com.alravik.flowmark.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.widget.RemoteViews
import coil3.imageLoader
import coil3.request.ImageRequest
import coil3.request.allowHardware
import coil3.request.transformations
import coil3.size.Scale
import coil3.toBitmap
import coil3.transform.RoundedCornersTransformation
import com.alravik.flowmark.App
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.WidgetInfo
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HabitManager
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.MMKVConstants
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MonthPhotoWidgetProvider : BaseCheckInWidgetProvider() {

    override fun getLayoutId(): Int = R.layout.widget_check_in43_month_photo

    override fun getWidgetClass(): Class<*> = MonthPhotoWidgetProvider::class.java

    @OptIn(DelicateCoroutinesApi::class)
    override fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        val views = RemoteViews(context.packageName, getLayoutId())
        // Below Android 12 the method returns before drawing anything, because
        // RemoteCollectionItems and setViewLayoutHeight used later need API 31.
        if (!AppUtils.isAndroid12Plus()) return

        views.setImageViewResource(R.id.widget_background, R.drawable.widget_backgroud)
        bindOpenAppClick(context, views, R.id.habit_name)

        GlobalScope.launch(Dispatchers.IO) {
            val info =
                MMKV.defaultMMKV().decodeParcelable(AppConfig.widgetKey(appWidgetId), WidgetInfo::class.java)
            // The saved alpha is a 0 to 1 fraction, and missing settings count as fully opaque;
            // for example 0.5 gives 127.5, which toInt truncates to 127.
            val alpha = 255 * (info?.alpha ?: 1.0f)
            views.setInt(R.id.widget_background, "setImageAlpha", alpha.toInt())

            // Without a database or DAO the coroutine ends before updateAppWidget is called, so
            // the widget keeps whatever it showed before.
            val dataBase = AppDatabase.INSTANCE ?: return@launch
            val checkInDao = dataBase.checkInDao() ?: return@launch
            val habitBeans = checkInDao.getAllHabits()

            val startMonday = MMKVConstants.startMonday
            val monthInfo =
                DateUtils.getMonthInfo(System.currentTimeMillis(), startMonday)
            val calendar = DateUtils.getDaysOfMonth(
                monthInfo.year,
                monthInfo.month,
                startMonday
            )
            val checkInDayDatas = HabitManager.loadHabitRecords(
                habitBeans,
                monthInfo.start,
                monthInfo.end,
                calendar
            )
            // 只保留小组件所选习惯的打卡记录
            for (checkInDayData in checkInDayDatas) {
                // If the widget has no saved settings or no habit ids, the filter drops every
                // record, so every day shows the empty placeholder; days whose list is null stay
                // null.
                checkInDayData.checkInListOneDay = checkInDayData.checkInListOneDay
                    ?.filter { info?.habitIds?.contains(it.habitId) == true }?.toMutableList()
            }

            views.setTextViewText(
                R.id.habit_name,
                DateUtils.formatDate(
                    System.currentTimeMillis()
                )
            )
            val intent = Intent(
                context,
                MonthPhotoWidgetProvider::class.java
            )
            val idsArray = intArrayOf(appWidgetId)
            intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, idsArray)
            // The widget id serves as the request code, giving each widget its own PendingIntent,
            // and FLAG_UPDATE_CURRENT refreshes its extras. A tap on the refresh icon therefore
            // re-runs this provider for that widget only.
            val pendingIntent =
                PendingIntent.getBroadcast(
                    context,
                    appWidgetId,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            views.setOnClickPendingIntent(R.id.iv_update, pendingIntent)
            views.setInt(
                R.id.iv_update,
                "setColorFilter",
                ColorTools.getDefaultColor()
            )

            val appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId)
            var minWidth = appWidgetOptions?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0) ?: 0
            // When the launcher reports no width, 320 dp is assumed; 320 minus 28 is 292, and
            // split over 7 columns each cell is about 41.7 dp wide.
            if (minWidth <= 0) minWidth = 320
            buildWeekHeader(context, views)
            // 减去左右边距
            val gridWidth = (minWidth - 28) / 7f
            updateMonthGrid(context, views, checkInDayDatas, gridWidth)

            // Pushes every change collected on this views object in one call, including the alpha,
            // the texts and both grids.
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    /**
     * Adds one header cell per name from getFullWeekNames, ordered by the startMonday setting,
     * with list positions as item ids.
     */
    private fun buildWeekHeader(context: Context, views: RemoteViews) {
        val factory = RemoteViews.RemoteCollectionItems.Builder()
        DateUtils.getFullWeekNames(context, MMKVConstants.startMonday).forEachIndexed { index, day ->
            val dayView = RemoteViews(context.packageName, R.layout.widget_item_week_day)
            dayView.setTextViewText(R.id.item_text, day)
            factory.addItem(index.toLong(), dayView)
        }
        views.setRemoteAdapter(R.id.grid_week, factory.build())
    }

    /**
     * Builds one cell per calendar entry, in order. Entries with dayIndex 0 or below become blank
     * padding cells. The function suspends because it waits for each cell's image load before
     * moving to the next cell.
     */
    private suspend fun updateMonthGrid(
        context: Context,
        views: RemoteViews,
        checkInDayDatas: List<CheckInDayData>,
        gridWidth: Float
    ) {
        val factory = RemoteViews.RemoteCollectionItems.Builder()
        checkInDayDatas.forEachIndexed { index, dayData ->
            val itemView = RemoteViews(context.packageName, R.layout.widget_item_month_photo)
            itemView.setTextViewText(
                R.id.item_text,
                if (dayData.dayIndex > 0) dayData.dayIndex.toString() else ""
            )
            // Today's number is drawn in red and every other number in grey.
            if (dayData.dayIndex == App.instance.todayIndex) {
                itemView.setTextColor(R.id.item_text, context.getColor(R.color.md_red_500))
            } else {
                itemView.setTextColor(R.id.item_text, context.getColor(R.color.grey_tv))
            }

            // 取当天打卡记录的最后一个照片
            val imgPath = dayData.checkInListOneDay?.flatMap { it.imgs ?: emptyList() }
                ?.lastOrNull() ?: ""

            // gridWidth is in dp, so it is turned into pixels and kept at 100 px or more.
            // Scale.FILL with a square size crops each photo to fill the cell.
            val size = AppUtils.dpToPxFloat(gridWidth).toInt().coerceAtLeast(100)
            // 加载图片并转为 Bitmap
            val request = ImageRequest.Builder(context)
                .data(if (imgPath.isNotBlank()) ImageStorageUtil.resolveFile(context, imgPath)?.path ?: imgPath else imgPath)
                .allowHardware(false)
                .size(size, size)
                .scale(Scale.FILL)
                .transformations(RoundedCornersTransformation(AppUtils.dpToPxFloat(8f)))
                .build()
            // The load runs for every cell, but its bitmap is used only for real days that have a
            // photo path; a failed load gives null, which leaves the image empty.
            val bitmap = context.imageLoader.execute(request)
                .image?.toBitmap()

            // Real days without a photo get the rounded placeholder drawable, while padding cells
            // have their image cleared.
            if (dayData.dayIndex > 0) {
                if (imgPath.isNotBlank()) {
                    itemView.setImageViewBitmap(R.id.item_iv, bitmap)
                } else {
                    itemView.setImageViewResource(R.id.item_iv, R.drawable.round_shape_8)
                }
            } else {
                itemView.setImageViewBitmap(R.id.item_iv, null)
            }

            // 高度设为格子宽度
            itemView.setViewLayoutHeight(R.id.item_iv, gridWidth, TypedValue.COMPLEX_UNIT_DIP)

            factory.addItem(index.toLong(), itemView)
        }
        // The grid receives the full list at once, so cell positions match the order of
        // checkInDayDatas.
        views.setRemoteAdapter(R.id.heatmap_grid, factory.build())
    }
}
