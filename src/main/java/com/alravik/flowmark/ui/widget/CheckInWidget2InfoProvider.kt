/*
 * Fills a home-screen widget with a grid of habits chosen for that widget, each marked with its
 * check-in count for the range from DateUtils.getDayBounds(). updateAppWidget reads the widget's
 * saved WidgetInfo from MMKV under AppConfig.widgetKey(appWidgetId), loads each habit and its
 * check records from the database, and sets the background alpha. It then hands the list to
 * buildHabitItems, which asks bindHabitCell to style one RemoteViews per habit. The cells go into
 * the grid as collection items, and each one's click fills in a shared broadcast template aimed
 * back at this provider. The finished views are pushed only after all this work has finished.
 */
package com.alravik.flowmark.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.toColorInt
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.WidgetInfo
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.withAlpha
import com.alravik.flowmark.util.isNightModeEnabled
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * 习惯打卡past视图小组件
 */
class CheckInWidget2InfoProvider : BaseCheckInWidgetProvider() {

    /**
     * Layout inflated by updateAppWidget for the whole widget; it must contain the grid and
     * widget_background views used below.
     */
    override fun getLayoutId(): Int {
        return R.layout.widget_check_in42_info
    }

    override fun getWidgetClass(): Class<*> {
        return CheckInWidget2InfoProvider::class.java
    }

    /**
     * Runs the whole refresh for one widget id: click template, saved settings, database reads,
     * cell binding and the final push, in that order.
     */
    override fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        val views = RemoteViews(context.packageName, getLayoutId())
        if (AppUtils.isAndroid12Plus()) {
            val bindIntent = Intent(context, CheckInWidget2InfoProvider::class.java)
            bindIntent.action = "com.alravik.flowmark.ACTION_HABIT_CLICK"
            // The request code is the widget id, so each widget gets its own PendingIntent.
            // FLAG_MUTABLE lets the per-item fill-in intents merge their extras into this
            // template.
            val bindPendingIntent = PendingIntent.getBroadcast(
                context,
                appWidgetId,
                bindIntent,
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            views.setPendingIntentTemplate(R.id.grid, bindPendingIntent)
        } else {
            // On this path the method ends before calling appWidgetManager.updateAppWidget, so no
            // new views are pushed.
            return
        }
        // runBlocking holds the calling thread until the IO work has filled views, so the push at
        // the end sees the finished cells.
        runBlocking {
            withContext(Dispatchers.IO) {
                val mmkv = MMKV.defaultMMKV()
                // 加载已保存的偏好设置
                val widgetInfo = mmkv.decodeParcelable(
                    AppConfig.widgetKey(appWidgetId),
                    WidgetInfo::class.java
                )

                views.setImageViewResource(
                    R.id.widget_background, //设置装载图片控件的id
                    R.drawable.widget_backgroud_grey   //设置要装载的图片
                )
                // 设置背景透明度
                val alpha = widgetInfo?.alpha ?: 1f
                // Maps the 0..1 alpha to an image alpha. For example, 0.5 gives 127 (127.5
                // truncated), and a missing WidgetInfo gives 255.
                views.setInt(R.id.widget_background, "setImageAlpha", (255 * alpha).toInt())
                // 初始化习惯列表
                val habitIds = widgetInfo?.habitIds ?: emptyList()
                // Ids with no matching habit are dropped by mapNotNull, so the grid can hold fewer
                // cells than saved ids, in the saved order.
                val habitList = habitIds.mapNotNull { habitId ->
                    val habitBean =
                        AppDatabase.INSTANCE?.checkInDao()?.getHabitByIdSync(habitId)
                    if (habitBean != null) {
                        val dayRange = DateUtils.getDayBounds()
                        val checkRecords = AppDatabase.INSTANCE?.checkInDao()
                            ?.getCheckRecordsByHabitIdAndTimeRange(
                                habitBean.habitId,
                                dayRange.first,
                                dayRange.second
                            ) ?: emptyList()
                        // Overwrites checkInTimes with the number of records in the range; the
                        // icon and tint in bindHabitCell depend on this value.
                        habitBean.checkInTimes = checkRecords.size
                    }
                    habitBean
                }
                // The alpha is passed on the 0..255 scale, not 0..1, and buildHabitItems and
                // bindHabitCell expect that scale.
                buildHabitItems(
                    context,
                    views,
                    appWidgetId,
                    habitList,
                    255 * alpha
                )
            }
        }
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    fun createHabitIntent(
        context: Context,
        widgetId: Int,
        habitBean: HabitBean,
        goalSuccess: Boolean
    ): Intent {
        // The intent has no action or component. When a cell is clicked, its extras are merged
        // into the template from updateAppWidget, which supplies the target and action.
        val intent = Intent()
        intent.putExtra("habitId", habitBean.habitId)
        intent.putExtra("widgetId", widgetId)
        intent.putExtra("goalSuccess", goalSuccess)
        return intent
    }

    /**
     * 构建习惯项
     */
    private fun buildHabitItems(
        context: Context,
        views: RemoteViews,
        appWidgetId: Int,
        habits: List<HabitBean>,
        alpha: Float
    ) {
        val collectionBuilder = RemoteViews.RemoteCollectionItems.Builder()

        habits.forEachIndexed { index, habit ->
            val itemView = RemoteViews(views.`package`, R.layout.widget_item_info42)
            // 使用 setInt 设置透明度
            itemView.setInt(
                R.id.widget_item_background,
                "setImageAlpha",
                (10 + alpha).toInt().coerceIn(0, 255)
            )
            bindHabitCell(context, itemView, habit, alpha) // 使用封装后的方法
            val habitColor = try { Color.parseColor(habit.habitColor) } catch (e: Exception) { Color.parseColor(AppConfig.textColor) }
            val clickIntent: Intent =
                createHabitIntent(context, appWidgetId, habit, false)
            itemView.setOnClickFillInIntent(R.id.item_root, clickIntent)
            // The list index is used as the item id, so ids run from 0 in list order.
            collectionBuilder.addItem(index.toLong(), itemView)
        }
        // Every cell is set in one call on the grid; the click template set earlier on the same
        // grid handles the fill-in intents.
        views.setRemoteAdapter(R.id.grid, collectionBuilder.build())
    }

    private fun bindHabitCell(
        context: Context,
        cell: RemoteViews,
        habit: HabitBean,
        alpha: Float
    ) {
        // 颜色
        val habitColor = try {
            // If the habit's color string cannot be parsed, AppConfig.textColor is used instead.
            Color.parseColor(habit.habitColor)
        } catch (e: Exception) {
            val appConfig = AppConfig
            Color.parseColor(appConfig.textColor)
        }
        val isNightMode = isNightModeEnabled(context)

        cell.setTextViewText(R.id.habit_name, habit.habitName)
        // Receives alpha on the 0..255 scale from buildHabitItems.
        applyTextColorByAlpha(context,cell, R.id.habit_name, alpha)

        cell.setTextViewText(
            R.id.tv_last_name,
            DateUtils.formatRelativeTime(context, habit.lastCheckTime)
        )

        // 设置卡片背景
        cell.setImageViewResource(
            R.id.habit_bg,
            R.drawable.shape_circle_ring_4
        )
        // 为浮标背景设置颜色
        cell.setInt(R.id.habit_bg, "setColorFilter", habitColor)

        // 设置图标
        cell.setImageViewResource(
            R.id.add_one,
            UIString.getCheckIconResId(habit.checkInTimes, habit)
        )
        // true 习惯已完成或部分完成 ，false 习惯未开始
        val add_one_second = habit.checkInTimes > 0
        // The check icon takes the habit color once there is at least one check-in; otherwise it
        // is grey.
        cell.setInt(
            R.id.add_one,
            "setColorFilter",
            if (add_one_second) habitColor else context.getColor(R.color.grey_tv999)
        )
        // 设置浮标背景
        if (add_one_second) {
            // Light-theme badge color: the habit color at 15% composited over white.
            val colorAsWidgetLocallhost = ColorUtils.compositeColors(
                habitColor.withAlpha(0.15f),
                Color.WHITE
            )

            // Dark-theme badge color: the habit color at 25% composited over #1C1C1E.
            val colorAsWidgetLocallhostDraken = ColorUtils.compositeColors(
                habitColor.withAlpha(0.25f),
                "#1C1C1E".toColorInt()
            )

            // 展示背景色
            cell.setViewVisibility(R.id.add_one_bg, View.VISIBLE)
            // 为浮标背景设置形状
            cell.setImageViewResource(
                R.id.add_one_bg,
                R.drawable.shape_circle_white
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // setColorInt takes a light and a dark value, and the widget host picks one based
                // on the current night mode.
                cell.setColorInt(
                    R.id.add_one_bg,
                    "setColorFilter",
                    colorAsWidgetLocallhost,
                    colorAsWidgetLocallhostDraken
                )
            } else {
                // On this branch the color is chosen once, from the night mode at bind time.
                cell.setInt(
                    R.id.add_one_bg,
                    "setColorFilter",
                    if (isNightMode) colorAsWidgetLocallhostDraken else colorAsWidgetLocallhost
                )
            }
        } else {
            // 隐藏背景色
            cell.setViewVisibility(R.id.add_one_bg, View.GONE)
        }

        // Icons whose names start with "habit" are treated as drawable names. Any other value,
        // including null, is shown as text, such as an emoji.
        if (habit.icon?.startsWith("habit") == true) {
            cell.setViewVisibility(R.id.habit_text, View.GONE)
            cell.setViewVisibility(R.id.habit_icon, View.VISIBLE)
            cell.setImageViewResource(
                R.id.habit_icon,
                AppUtils.getDrawableResId(context, habit.icon)
            )
            cell.setInt(
                R.id.habit_icon,
                "setColorFilter",
                habitColor
            )
        } else {
            cell.setViewVisibility(R.id.habit_text, View.VISIBLE)
            cell.setViewVisibility(R.id.habit_icon, View.GONE)
            // 表情
            cell.setTextViewText(
                R.id.habit_text,
                habit.icon
            )
        }
    }

}
