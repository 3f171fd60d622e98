/*
 * Draws a home-screen widget for one habit's current week as seven columns. Each column shows that
 * day's latest check-in photo, or else the day number on a tinted circle. onUpdate and
 * updateAppWidget both run updateSingleWidget on a background coroutine with an 8-second timeout,
 * and onUpdate also holds the broadcast open through goAsync when it can. updateSingleWidget reads
 * the widget's saved WidgetInfo from MMKV, picks a habit from the database, and derives tints from
 * the habit color and night mode. It then fills a RemoteViews and pushes it once. The companion
 * arrays map column index 0–6 to view ids, in the same order as the layout's columns.
 */
package com.alravik.flowmark.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.RemoteViews

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.toColorInt

import coil3.SingletonImageLoader
import coil3.request.allowHardware
import coil3.request.transformations
import coil3.size.Scale
import coil3.toBitmap

import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.model.WidgetInfo
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.CheckInQueryConfig
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.isNightModeEnabled
import com.alravik.flowmark.util.remind.WidgetCompensateWorker
import com.tencent.mmkv.MMKV

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * WeekPhotoWidgetProvider
 *
 * 周计划 + 最新打卡图片
 * 7 列 × 1 行，每列包含「图片 / 日期 / 星期文案」
 */
class WeekPhotoWidgetProvider : BaseCheckInWidgetProvider() {

    override fun getWidgetClass(): Class<*> = WeekPhotoWidgetProvider::class.java
    override fun getLayoutId(): Int = R.layout.widget_week_photo42

    companion object {
        /**
         * Each id array is read with the same loop index from 0 until 7, so every array needs
         * exactly seven entries in matching column order.
         */
        private val colIds = intArrayOf(
            R.id.col_0, R.id.col_1, R.id.col_2, R.id.col_3, R.id.col_4, R.id.col_5, R.id.col_6
        )

        private val dayBgIds = intArrayOf(
            R.id.iv_day_bg_0, R.id.iv_day_bg_1, R.id.iv_day_bg_2, R.id.iv_day_bg_3,
            R.id.iv_day_bg_4, R.id.iv_day_bg_5, R.id.iv_day_bg_6
        )

        private val dayTextIds = intArrayOf(
            R.id.tv_day_0, R.id.tv_day_1, R.id.tv_day_2, R.id.tv_day_3,
            R.id.tv_day_4, R.id.tv_day_5, R.id.tv_day_6
        )

        private val photoIds = intArrayOf(
            R.id.iv_photo_0, R.id.iv_photo_1, R.id.iv_photo_2, R.id.iv_photo_3,
            R.id.iv_photo_4, R.id.iv_photo_5, R.id.iv_photo_6
        )

        private val weekTextIds = intArrayOf(
            R.id.tv_week_0, R.id.tv_week_1, R.id.tv_week_2, R.id.tv_week_3,
            R.id.tv_week_4, R.id.tv_week_5, R.id.tv_week_6
        )
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        WidgetCompensateWorker.enqueue(context)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // The passed appWidgetIds are ignored: every placed instance of this provider is
        // refreshed, including when one widget's refresh button sends only its own id.
        val actualWidgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(context, getWidgetClass())
        )
        if (actualWidgetIds.isEmpty()) return

        // goAsync is only called on the main looper; elsewhere, or if it throws, pendingResult
        // stays null and nothing keeps the broadcast alive.
        val pendingResult = if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                goAsync()
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
            try {
                // All instances load in parallel, and a timeout or failure is swallowed, so a
                // widget may keep its previous content.
                withTimeout(8000L) {
                    actualWidgetIds.map { widgetId ->
                        async {
                            updateSingleWidget(context, appWidgetManager, widgetId)
                        }
                    }.awaitAll()
                }
            } catch (e: Exception) {
                // 超时或异常时静默处理
            } finally {
                try {
                    // finish sits in finally so the pending result is released on success, timeout
                    // and failure alike.
                    pendingResult?.finish()
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        // This path has no goAsync, so the coroutine is fire-and-forget and its errors are
        // dropped.
        CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
            try {
                withTimeout(8000L) {
                    updateSingleWidget(context, appWidgetManager, appWidgetId)
                }
            } catch (e: Exception) {
            }
        }
    }

    private suspend fun updateSingleWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        // A fresh RemoteViews starts from layout defaults, so each branch below sets the
        // visibility of every view it touches.
        val views = RemoteViews(context.packageName, getLayoutId())
        views.setImageViewResource(R.id.widget_background, R.drawable.widget_backgroud)

        // 绑定根点击事件，保证全局可点
        bindOpenAppClick(context, views, R.id.widget_root)

        // 读取配置
        val mmkv = MMKV.defaultMMKV()
        // With no saved config this is null, which leads to habitId 0 and full opacity below.
        val info = mmkv.decodeParcelable(
            AppConfig.widgetKey(appWidgetId),
            WidgetInfo::class.java
        )

        // Only the first configured habit id is shown; 0 means nothing is configured.
        val habitId = info?.habitIds?.firstOrNull()
            ?: 0L

        val db = AppDatabase.INSTANCE ?: AppDatabase.getInstance(context.applicationContext)
        val dao = db.checkInDao()
        // If the id is 0 or the lookup returns null, the first non-archived habit from
        // getAllHabits is used.
        var habit = (if (habitId > 0) dao.getHabitByIdSync(habitId) else null)
            ?: dao.getAllHabits().firstOrNull { !it.archive }

        // With no habit at all, only the placeholder title is set; the columns keep their layout
        // defaults.
        if (habit == null) {
            views.setTextViewText(R.id.tv_habit_name, context.getString(R.string.widget_week_photo_title))
            appWidgetManager.updateAppWidget(appWidgetId, views)
            return
        }

        // toColorInt throws on a malformed color string, so AppConfig.textColor is the fallback.
        val parseColor = try {
            habit.habitColor.toColorInt()
        } catch (_: Exception) {
            AppConfig.textColor.toColorInt()
        }

        // 背景着色与透明度
        val isDark = isNightModeEnabled(context)
        // blendARGB weights the second color by the ratio. For example, in light mode with habit
        // color #FF0000 at 0.15, green and blue become 255 × 0.85 ≈ 216, giving about #FFD8D8.
        val bgTintColor = if(isDark){
            ColorUtils.blendARGB("#1C1C1E".toColorInt(), parseColor,0.2f)
        }else{
            ColorUtils.blendARGB(Color.WHITE, parseColor,0.15f)
        }
        views.setInt(R.id.widget_background, "setColorFilter", bgTintColor)

        val alphaFactor = info?.alpha ?: 1f
        // The alpha factor is scaled without clamping. For example, 0.5 gives 127 because 127.5 is
        // truncated.
        val alpha = (255 * alphaFactor).toInt()
        views.setInt(R.id.widget_background, "setImageAlpha", alpha)

        // 文本颜色跟随习惯色
        val textTintColor = if(isDark) ColorUtils.blendARGB(parseColor, Color.WHITE,0.4f) else parseColor
        // 标题
        views.setTextViewText(R.id.tv_habit_name, habit.habitName)
        views.setTextColor(R.id.tv_habit_name, textTintColor)

        // The refresh button rebroadcasts the update action to this provider, and onUpdate then
        // redraws every instance.
        val refreshIntent = Intent(context, WeekPhotoWidgetProvider::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(appWidgetId))
        }
        // Using appWidgetId as the request code keeps a separate PendingIntent per widget, and
        // FLAG_UPDATE_CURRENT replaces its extras.
        val refreshPendingIntent = PendingIntent.getBroadcast(
            context,
            appWidgetId,
            refreshIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        views.setOnClickPendingIntent(R.id.iv_refresh, refreshPendingIntent)
        views.setInt(R.id.iv_refresh, "setColorFilter", textTintColor)

        // This habit-aware bind follows the generic root bind above, which remains the only one on
        // the no-habit path.
        bindOpenAppClick(context, views, R.id.widget_root, habit.habitId, habit)
        bindOpenAppClick(context, views, R.id.tv_habit_name, habit.habitId, habit)

        // All seven columns share this one click intent.
        val clickIntent = createHabitClickIntent(context, appWidgetId, habit, goalSuccess = false)

        // 日期背景色跟随习惯色
        val dayBgTint = if(isDark){
            // In dark mode the circle is 25% habit color over a dark gray; in light mode it is 28%
            // over white.
            ColorUtils.blendARGB("#2C2C2E".toColorInt(), parseColor,0.25f)
        }else{
            ColorUtils.blendARGB(Color.WHITE, parseColor,0.28f)
        }

        // 预先计算本周日期信息与文本
        val currentWeek = DateUtils.getCurrentWeek(MMKVConstants.startMonday)
        // The list index is taken as the column index. startMonday decides both the week range and
        // the name order, which keeps dates and labels aligned.
        val weekList = DatasUtil.buildDayInfo(
            habit,
            currentWeek.start,
            currentWeek.end,
            currentWeek.dayInfo,
            CheckInQueryConfig()
        )
        val weekNames = DateUtils.getFullWeekNames(
            context,
            MMKVConstants.startMonday
        ).toList()

        // 40dp is converted to pixels with a floor of 80. For example, at density 1.5 it gives 60,
        // so 80 is used; at density 3 it gives 120.
        val size = AppUtils.dpToPxFloat(40f).toInt().coerceAtLeast(80)

        val imageLoader = SingletonImageLoader.get(context)

        // getOrNull below protects against weekList or weekNames holding fewer than seven items.
        for (index in 0 until 7) {
            val colId = colIds[index]
            val bgViewId = dayBgIds[index]
            val imageViewId = photoIds[index]
            val textViewId = dayTextIds[index]
            val weekViewId = weekTextIds[index]

            views.setOnClickPendingIntent(colId, clickIntent)

            val dayInfo = weekList.getOrNull(index)
            val weekName = weekNames.getOrNull(index).orEmpty()
            views.setTextViewText(weekViewId, weekName)

            // A dayIndex of 0 or less counts as no date: the column is blanked and the label set
            // just above is cleared.
            if (dayInfo == null || dayInfo.dayIndex <= 0) {
                // 无日期信息：图片、日期圆、文案都隐藏
                views.setViewVisibility(imageViewId, View.GONE)
                views.setViewVisibility(textViewId, View.GONE)
                views.setViewVisibility(bgViewId, View.GONE)
                views.setTextViewText(weekViewId, "")
                continue
            }

            // 图片：使用当天最后一条带图打卡的最后一张图片
            val imgPath = dayInfo.checkInListOneDay
                ?.filter { !it.imgs.isNullOrEmpty() }
                ?.lastOrNull()
                ?.imgs
                ?.lastOrNull()
                .orEmpty()

            // 优先从内部存储取文件，没有再用原路径
            val bitmap = if (imgPath.isNotBlank()) {
                // resolveFile gives a File when the image exists in internal storage; otherwise
                // Coil gets the raw path string.
                val file = ImageStorageUtil.resolveFile(context, imgPath)
                val loadModel = file ?: imgPath
                // Hardware bitmaps are disabled so toBitmap yields a software bitmap that
                // RemoteViews can carry. Scale.FILL crops to the square before the 10dp corners
                // are rounded.
                val request = coil3.request.ImageRequest.Builder(context)
                    .data(loadModel)
                    .allowHardware(false)
                    .size(size, size)
                    .scale(Scale.FILL)
                    .transformations(coil3.transform.RoundedCornersTransformation(AppUtils.dpToPxFloat(10f)))
                    .build()
                try {
                    // Images load one column at a time inside the overall timeout. A null image or
                    // a thrown error both fall back to showing the date.
                    val drawable = imageLoader.execute(request).image
                    drawable?.let { it.toBitmap() }
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }

            // A photo replaces the date circle in that column; without one, the circle is tinted
            // with dayBgTint.
            if (bitmap != null) {
                // 有图片：显示图片，隐藏日期
                views.setViewVisibility(imageViewId, View.VISIBLE)
                views.setImageViewBitmap(imageViewId, bitmap)
                views.setViewVisibility(textViewId, View.GONE)
                views.setViewVisibility(bgViewId, View.GONE)
            } else {
                // 无图片：显示日期，隐藏图片
                views.setViewVisibility(imageViewId, View.GONE)
                views.setViewVisibility(textViewId, View.VISIBLE)
                views.setViewVisibility(bgViewId, View.VISIBLE)
                views.setTextViewText(textViewId, dayInfo.dayIndex.toString())
                views.setInt(bgViewId, "setColorFilter", dayBgTint)
            }

            // 非今天用统一颜色，今天用习惯色
            if (dayInfo.dayIndex == DateUtils.toDayTransfer()) {
                views.setTextColor(textViewId, textTintColor)
                views.setTextColor(weekViewId, textTintColor)
            } else {
                val dateColor = ContextCompat.getColor(context, R.color.tv_black_high)
                val weekColor = ContextCompat.getColor(context, R.color.grey_tv)
                views.setTextColor(textViewId, dateColor)
                views.setTextColor(weekViewId, weekColor)
            }
        }

        // One push per widget carries all seven columns at once.
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }
}
