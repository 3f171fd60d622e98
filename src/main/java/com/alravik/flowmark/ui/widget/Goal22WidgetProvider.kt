/*
 * Builds a home-screen widget that lists the habits chosen for one widget id as a grid of cells.
 * Each cell shows today's check-in icon, a progress figure and a drawn progress bar.
 * updateAppWidget reads that widget's stored alpha and habit ids from MMKV on the IO dispatcher,
 * blocking until done, then loads the habits and picks one or two columns. setupCollection then
 * builds one item per habit through bindHabitCell, and bindHabitCell uses createProgressBitmap for
 * the bar. Clicks go through a single broadcast PendingIntent template on the grid, which each
 * cell's fill-in intents complete with the habit and widget ids.
 */
package com.alravik.flowmark.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.widget.RemoteViews
import androidx.core.graphics.createBitmap
import androidx.core.graphics.toColorInt
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.WidgetInfo
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.ViewUtils
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * Supplies the goal-style layout and its own class to the shared check-in widget base, and fills
 * the grid in updateAppWidget.
 */
class Goal22WidgetProvider : BaseCheckInWidgetProvider() {

    override fun getLayoutId(): Int = R.layout.widget_check_goal22

    override fun getWidgetClass(): Class<*> = Goal22WidgetProvider::class.java

    override fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val views = RemoteViews(context.packageName, getLayoutId())
        // Below Android 12 it returns without pushing any views, because the RemoteCollectionItems
        // API used in setupCollection exists only from API 31.
        if (!AppUtils.isAndroid12Plus()) return

        // 设置默认背景资源
        views.setImageViewResource(R.id.widget_background, R.drawable.widget_backgroud_grey)

        // 1. 设置 CollectionView 点击模板
        val template = Intent(context, Goal22WidgetProvider::class.java).apply {
            action = "com.alravik.flowmark.ACTION_HABIT_CLICK"
        }
        // FLAG_MUTABLE lets the per-cell fill-in intents add their extras to this template. Using
        // appWidgetId as the request code keeps a separate template for each widget instance, so
        // FLAG_UPDATE_CURRENT on one widget does not overwrite another's.
        val pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        val templatePendingIntent = PendingIntent.getBroadcast(context, appWidgetId, template, pendingIntentFlags)
        views.setPendingIntentTemplate(R.id.stack_goal, templatePendingIntent)

        // 在 IO 线程读取数据，阻塞等待完成后通知系统更新页面
        runBlocking {
            withContext(Dispatchers.IO) {
                val mmkv = MMKV.defaultMMKV()
                val widgetInfo = mmkv.decodeParcelable(AppConfig.widgetKey(appWidgetId), WidgetInfo::class.java)
                // The stored alpha is a 0..1 fraction scaled to 0..255, and a missing WidgetInfo
                // means fully opaque. For example, 0.5 gives 127.5, which becomes 127 when
                // applied.
                val finalAlpha = (widgetInfo?.alpha ?: 1.0f) * 255

                // 设置背景透明度
                views.setInt(R.id.widget_background, "setImageAlpha", finalAlpha.toInt())

                //获取宽度
                val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
                // Width is 0 when options or the key are absent, which forces a single column.
                val minWidthDp = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0) ?: 0

                val habitIds = widgetInfo?.habitIds ?: emptyList()
                // mapNotNull drops ids with no matching habit row, and drops all of them if the
                // database instance is null.
                val habits = habitIds.mapNotNull {
                    AppDatabase.INSTANCE?.checkInDao()?.getHabitByIdSync(it)
                }

                //根据 习惯数量 和 宽度 判断列数。2个或者超过2个习惯 && 宽度超过180dp即显示双列
                val numColumns = if (minWidthDp > 180 && habits.size > 1) {
                    2
                } else {
                    1
                }

                setupCollection(context, views, appWidgetId, habits, numColumns, finalAlpha)

                // 4. 更新系统中的 Widget
                appWidgetManager.updateAppWidget(appWidgetId, views)
            }
        }
    }

    private fun setupCollection(
        context: Context,
        views: RemoteViews,
        appWidgetId: Int,
        habits: List<HabitBean>,
        numColumns: Int,
        alpha: Float
    ) {
        views.setInt(R.id.stack_goal, "setNumColumns", numColumns)

        val spacingPx = if (numColumns == 1) {
            0f
        } else {
            // 双列时使用 6dp 间距
            AppUtils.dpToPxFloat(6f)
        }
        // The spacing in pixels is truncated to an Int; a single column gets no gap.
        views.setInt(R.id.stack_goal, "setHorizontalSpacing", spacingPx.toInt())

        val factory = RemoteViews.RemoteCollectionItems.Builder()

        habits.forEachIndexed { index, habit ->
            // 使用 RemoteViews 构造函数直接创建，以便填充特定布局
            val itemView = RemoteViews(views.getPackage(), R.layout.widget_item_goal22)
            bindHabitCell(context, itemView, habit, alpha)

            val fillIntent = createHabitIntent(context, appWidgetId, habit)
            // Fill-in intents merge into the grid's template, so tapping the icon sends the
            // click-action broadcast carrying this habit's id and the widget id.
            itemView.setOnClickFillInIntent(R.id.add_one, fillIntent)

            // 点击 Item 空白处，打开 App
            val openAppIntent = createOpenAppIntent()
            itemView.setOnClickFillInIntent(R.id.item_root, openAppIntent)

            // Item ids are list positions, not habit ids.
            factory.addItem(index.toLong(), itemView)
        }

        views.setRemoteAdapter(R.id.stack_goal, factory.build())
    }

    private fun bindHabitCell(
        context: Context,
        cell: RemoteViews,
        habit: HabitBean,
        alpha: Float
    ) {
        // An unparsable habit colour string falls back to the app text colour instead of failing
        // the whole update.
        val habitColor = try {
            habit.habitColor.toColorInt()
        } catch (e: Exception) {
            AppConfig.textColor.toColorInt()
        }
        val (startTime, endTime) = UIString.getTimeRange(habit)
        val checkRecords: List<CheckInItemBean> =
            AppDatabase.INSTANCE?.checkInDao()?.getCheckRecordsByHabitIdAndTimeRange(habit.habitId, startTime, endTime) ?: emptyList()

        // 1. 设置名称
        cell.setTextViewText(R.id.habit_name, habit.habitName)
        applyTextColorByAlpha(context, cell, R.id.habit_name, alpha)

        // 2. 设置结算时间
        applyTextColorByAlpha(context, cell, R.id.tv_last_time, alpha)

        // 3. 设置进度文本和颜色
        cell.setTextColor(R.id.tv_progress, habitColor)

        // 4. 同步背景透明度
        cell.setInt(R.id.iv_bg_root, "setImageAlpha", alpha.toInt())

        // 5. 根据不同类型设置配置
        val (todayStart, todayEnd) = DateUtils.getDayBounds()
        // Today's records are a subset of the habit's whole time range. Their count picks the
        // icon, while the goal maths below uses every record in the range.
        val todayCheckRecords = checkRecords.filter { it.checkTimeStamp in todayStart..todayEnd }
        val todayCount = todayCheckRecords.size

        // 设置图标状态
        if (todayCount > 9) {
            val badgeDrawable = ViewUtils.createBadgeDrawable(context, todayCount)
            cell.setImageViewBitmap(R.id.add_one, drawableToBitmap(badgeDrawable, 36))
        } else {
            cell.setImageViewResource(R.id.add_one, UIString.getCheckIconResId(todayCount, habit))
        }
        // The tint is applied to both the badge and the resource icon.
        cell.setInt(R.id.add_one, "setColorFilter", habitColor)

        // Stays 0 when the goal type is neither style or goalFinal is null, giving an empty bar.
        var progressPercent = 0
        when (habit.goalType) {
            AppConfig.IdConstants.styleA -> { // 次数
                habit.goalFinal?.let { goal ->
                    cell.setTextViewText(R.id.tv_unit, "/${UIString.formatFloat(goal)} ${context.getString(R.string.create_goal_type_times)}")
                    // Int divided by Float is float division, and toInt truncates. For example, 3
                    // records against a goal of 4 gives 75, and 6 of 4 gives 150%. The bar itself
                    // is capped at 100 later.
                    progressPercent = ((checkRecords.size / goal) * 100).toInt()
                    cell.setTextViewText(R.id.tv_progress, checkRecords.size.toString())
                    cell.setTextViewText(R.id.tv_last_time, "$progressPercent%")
                }
            }
            AppConfig.IdConstants.styleC -> { // 数值
                habit.goalFinal?.let { goal ->
                    cell.setTextViewText(R.id.tv_unit, "/${UIString.formatFloat(goal)} ${habit.checkUnit ?: ""}")

                    val totalValue = DatasUtil.calcTotalCheckValue(checkRecords, habit)

                    // 仅当存在有效数值记录时计算进度，否则为 0
                    val hasValidValues = checkRecords.any { it.checkValue != null }
                    // With no non-null values the ratio is 0. In the average or decreasing case,
                    // the habit's first non-null check value is passed as the baseline. Otherwise
                    // the ratio is total over goal, with a goal of 0 or less treated as 1.
                    val shouldShowProgress = if (hasValidValues) {
                        val isAvg = (habit.isAvgValue && UIString.isWeightUnit(habit.checkUnit)) ||
                                    habit.isGoalDecreasing
                        if (isAvg) {
                            val firstCheck = AppDatabase.INSTANCE?.checkInDao()
                                ?.getFirstNonNullCheckInByHabitId(habit.habitId)
                            UIString.calculateProgressRatio(firstCheck?.checkValue, habit.goalFinal ?: 0f, totalValue)
                        } else {
                            totalValue / (if (goal <= 0f) 1f else goal)
                        }
                    } else 0f

                    // For example, a ratio of 0.456 becomes 45.6, then 46. The clamp lets the text
                    // show up to 1000%, while the bar caps at 100.
                    progressPercent = (shouldShowProgress * 100).roundToInt().coerceIn(0, 1000)
                    cell.setTextViewText(R.id.tv_last_time, "$progressPercent%")
                    cell.setTextViewText(R.id.tv_progress, UIString.formatFloat(totalValue))
                }
            }
        }

        // 渲染进度条
        val progressBitmap = createProgressBitmap(context,progressPercent, habitColor)
        cell.setImageViewBitmap(R.id.pb_goal, progressBitmap)
    }

    private fun createProgressBitmap(context: Context,progress: Int, progressColor: Int): Bitmap {
        val density = context.resources.displayMetrics.density
        // The bar is at least 160x12 px. For example, density 2.75 gives 440x16, and density 1
        // gives 160x6 raised to 12.
        val width = (160 * density).toInt().coerceAtLeast(160)
        val height = (6 * density).toInt().coerceAtLeast(12)

        val bitmap = createBitmap(width, height)
        val canvas = Canvas(bitmap)

        // A radius of half the height gives pill-shaped ends.
        val radius = (height / 2f)
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())

        // 裁剪画布以形成圆角矩形区域
        val clipPath = Path()
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW)
        // Clipping to the rounded track keeps any drawing inside its outline.
        canvas.clipPath(clipPath)

        // 绘制进度
        val safeProgress = progress.coerceIn(0, 100)
        // At 0% nothing is drawn and the bitmap stays transparent.
        if (safeProgress > 0) {
            val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = progressColor
            }
            // The fill is never narrower than the height, so small percentages still show a full
            // round cap. For example, 2% of 440px is 8.8, raised to 16.
            val progressWidth = (width * (safeProgress / 100f)).coerceAtLeast(height.toFloat())
            val progressRect = RectF(0f, 0f, progressWidth, height.toFloat())
            // 在已经被裁剪的画布内绘制进度，因为右侧也是圆角，所以进度到底也会自然呈现圆角
            canvas.drawRoundRect(progressRect, radius, radius, progressPaint)
        }

        return bitmap
    }

    /**
     * Returns an intent with only the two extras and no action or target. It works only as a
     * fill-in that merges into the grid's broadcast template.
     */
    fun createHabitIntent(context: Context, widgetId: Int, habitBean: HabitBean): Intent {
        return Intent().apply {
            putExtra("habitId", habitBean.habitId)
            putExtra("widgetId", widgetId)
        }
    }
}
