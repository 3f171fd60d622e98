/*
 * Draws a home-screen widget that shows the user's chosen habits as a grid of cells, and only does
 * so on Android 12 or later. On each update it reads this widget's WidgetInfo from MMKV and loads
 * each selected habit from the database. It replaces each habit's checkInTimes with the number of
 * records in the current week range. It then builds one RemoteViews cell per habit into an
 * in-memory collection adapter. Each cell carries a fill-in intent with habitId and widgetId,
 * which is merged into a mutable broadcast template aimed back at this provider.
 */
package com.alravik.flowmark.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.toColorInt
import com.alravik.flowmark.R
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.WidgetInfo
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.isNightModeEnabled
import com.alravik.flowmark.util.withAlpha
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Only the grid layout and the per-habit cells are specific to this class; the layout id and
 * widget class come from the overrides below.
 */
class CheckInWidgetGridProvider : BaseCheckInWidgetProvider() {
    override fun getLayoutId() = R.layout.widget_check_in22_grid
    override fun getWidgetClass() = CheckInWidgetGridProvider::class.java

    override fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val views = RemoteViews(context.packageName, getLayoutId())
        // Below Android 12 the method returns before pushing any views. Both RemoteCollectionItems
        // and setColorInt, used further down, need API 31.
        if (!AppUtils.isAndroid12Plus()) {
            return
        }
        // The explicit component sends the click broadcast back to this provider. Using
        // appWidgetId as the request code keeps one PendingIntent per widget instance, so
        // FLAG_UPDATE_CURRENT on one widget does not overwrite another widget's template.
        val serviceIntent = Intent(context, CheckInWidgetGridProvider::class.java)
        // 给Intent加Action
        serviceIntent.action = "com.alravik.flowmark.ACTION_HABIT_CLICK"
        // 设置PendingIntent
        // PendingIntent.getBroadcast() 让系统代我们启动广播
        // PendingIntent.FLAG_MUTABLE 每个 item 的 fillInIntent 的 extra 才能不同，才能区分点了哪一个 item。
        // FLAG_UPDATE_CURRENT 表示如果对应 PendingIntent 已存在，则更新已存在的 Intent 中的数据。
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            appWidgetId,
            serviceIntent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // ********** 1. 网格：Item 点击监听设置 begin... ********** //
        // 绑定点击模板，每个 item 通过各自的 fillInIntent 区分点击的是哪一项
        views.setPendingIntentTemplate(R.id.grid, pendingIntent)
        bindOpenAppClick(context, views, R.id.widget_root)
        // ********** 1. 网格：Item 点击监听设置 end... ********** //

        // ********** 2. 网格：为GridView设置数据适配器 begin... ********** //
        runBlocking {
            // runBlocking holds the calling thread until the MMKV and database reads finish. This
            // way views is fully populated before updateAppWidget pushes it at the end.
            withContext(Dispatchers.IO) {
                // 根据widgetId，获取存储在本地的widget元信息，即WidgetInfo
                val mmkv = MMKV.defaultMMKV()
                // md is null when nothing is stored for this widget id. In that case alpha falls
                // back to fully opaque and the habit list is empty, so the grid has no cells.
                val md = mmkv.decodeParcelable(AppConfig.widgetKey(appWidgetId), WidgetInfo::class.java)

                //设置背景
                views.setImageViewResource(R.id.widget_background, R.drawable.widget_backgroud)
                // The stored alpha is a 0..1 fraction scaled to the 0..255 range that
                // setImageAlpha expects. For example, 0.5f becomes 127.5, and toInt truncates it
                // to 127.
                val alpha = (md?.alpha ?: 1.0f) * 255
                views.setInt(R.id.widget_background, "setImageAlpha", alpha.toInt())

                // 初始化用户选择了哪些打卡项
                val seletedHabits: List<Long> = md?.habitIds ?: listOf()

                // 通过habitId拿到habit数据，填充widget
                val appDb = AppDatabase.INSTANCE ?: AppDatabase.getInstance(context)
                // The DAO methods used here are synchronous, which is why they run inside the IO
                // context.
                val habitDao = appDb.checkInDao()
                // first and second of this pair are passed below as the lower and upper time
                // bounds of the record query.
                val weekRange = DateUtils.getWeekRange(MMKVConstants.startMonday)

                // 遍历HabitIds，一一取出habit
                val deferredResults = seletedHabits.map { habitId ->
                    val habit = habitDao.getHabitByIdSync(habitId)
                    // A selected id with no habit in the database yields null here. filterNotNull
                    // later drops it, and the rest keep their selection order.
                    if (habit != null) {
                        // 查询打卡数据，覆盖habit的 checkInTimes，以最新的打卡记录为准
                        val records = habitDao.getCheckRecordsByHabitIdAndTimeRange(
                            habit.habitId, weekRange.first, weekRange.second
                        ) ?: emptyList()
                        // checkInTimes now counts only this week's records. For example, three
                        // records in range give 3, so styleCell treats the habit as checked; zero
                        // records means unchecked.
                        habit.checkInTimes = records.size
                    }
                    habit
                }

                // Only habits that still exist are passed on.
                fillGrid(
                    context = context,
                    views = views,
                    appWidgetId = appWidgetId,
                    habits = deferredResults.filterNotNull(),
                    alpha = alpha
                )
            }
        }
        // ********** 2. 网格：为GridView设置数据适配器 end ********** //
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    private fun fillGrid(
        context: Context,
        views: RemoteViews,
        appWidgetId: Int,
        habits: List<HabitBean>,
        alpha: Float
    ) {
        // The items are built in memory and attached directly to the RemoteViews, so no separate
        // RemoteViewsService is involved.
        val factory = RemoteViews.RemoteCollectionItems.Builder()
        for ((i, it) in habits.withIndex()) {
            // 用自定的item layout
            val cell = RemoteViews(views.`package`, R.layout.widget_item_grid22)
            // 背景，图标，文字变色
            styleCell(context, cell, it, alpha)
            // 网格：设置widget的item监听，传递 habit data 给 provider
            cell.setOnClickFillInIntent(
                R.id.item_root,
                createClickIntent(context, appWidgetId, it, false)
            )
            // Item ids are list positions, so the first habit is 0 and the second is 1.
            factory.addItem(i.toLong(), cell)
        }
        views.setRemoteAdapter(R.id.grid, factory.build())
    }

    private fun styleCell(context: Context, cell: RemoteViews, habit: HabitBean, alpha: Float) {
        // If habitColor fails to parse, the catch falls back to AppConfig.textColor. That color
        // then drives every accent in the cell.
        val accent = try {
            android.graphics.Color.parseColor(habit.habitColor)
        } catch (e: Exception) {
            android.graphics.Color.parseColor(AppConfig.textColor)
        }

        // Any check-in this week switches the cell to the tinted background and the check icon.
        val hasCheck = habit.checkInTimes > 0

        // compositeColors lays the translucent accent over opaque white, which gives a light,
        // opaque tint of the habit color. Unchecked cells use the plain grey resource instead.
        val lightColor = if (hasCheck) {
            androidx.core.graphics.ColorUtils.compositeColors(
                accent.withAlpha(0.15f), Color.WHITE
            )
        } else ContextCompat.getColor(context, R.color.grey_bg_light)

        // The dark variant lays the accent at a higher alpha over a near-black base, so the tint
        // stays visible in night mode.
        val darkColor = if (hasCheck) {
            androidx.core.graphics.ColorUtils.compositeColors(
                accent.withAlpha(0.25f), "#1C1C1E".toColorInt()
            )
        } else ContextCompat.getColor(context, R.color.grey_bg_dark)

        cell.setImageViewResource(R.id.widget_item_background, R.drawable.round_shape_grid_item_16)
        // 兼容设置 ImageView 的颜色适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // setColorInt hands both colors to the launcher, which picks one according to the
            // current night mode. This lets the cell follow theme changes without a new update.
            cell.setColorInt(R.id.widget_item_background, "setColorFilter", lightColor, darkColor)
        } else {
            // Without setColorInt, the color is chosen once from the night-mode state at update
            // time.
            cell.setInt(
                R.id.widget_item_background,
                "setColorFilter",
                if (isNightModeEnabled(context)) darkColor else lightColor
            )
        }
        // coerceIn keeps the value passed to setImageAlpha within 0..255.
        cell.setInt(R.id.widget_item_background, "setImageAlpha", alpha.toInt().coerceIn(0, 255))

        // 处理打卡成功图标
        if (hasCheck) {
            // The check icon is shown and tinted with the habit's accent only for checked habits.
            cell.setViewVisibility(R.id.iv_check, android.view.View.VISIBLE)
            cell.setImageViewResource(R.id.iv_check, R.drawable.svg_check_small_24)
            // 给 ImageView 着色为习惯专属色
            cell.setInt(R.id.iv_check, "setColorFilter", accent)
        } else {
            cell.setViewVisibility(R.id.iv_check, android.view.View.GONE)
        }

        // 处理文字
        cell.setTextViewText(R.id.habit_name, habit.habitName)
        // The habit name always uses the accent color, whether or not the habit is checked.
        cell.setTextColor(R.id.habit_name, accent)

        // 处理 Emoji 与 图标分离
        val emojiStr = habit.icon ?: AppConfig.trophyIcon
        // 判断逻辑：以 "habit" 开头的是内置图标，否则按 Emoji 文字显示
        if (emojiStr.startsWith("habit")) {
            // 情况 A: 一个图标
            cell.setViewVisibility(R.id.habit_text, android.view.View.GONE)
            cell.setViewVisibility(R.id.habit_icon, android.view.View.VISIBLE)

            // 获取 drawable id 并设置
            val resId = AppUtils.getDrawableResId(context, emojiStr)
            // The name string is turned into a drawable id at runtime, tinted with the accent on
            // the next line.
            cell.setImageViewResource(R.id.habit_icon, resId)
            cell.setInt(R.id.habit_icon, "setColorFilter", accent)
        } else {
            // 情况 B: Emoji
            cell.setViewVisibility(R.id.habit_text, android.view.View.VISIBLE)
            cell.setViewVisibility(R.id.habit_icon, android.view.View.GONE)
            cell.setTextViewText(R.id.habit_text, emojiStr)

            // 兼容设置 TextView 的颜色适配
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Emoji text uses fixed light and dark colors rather than the habit accent.
                cell.setColorInt(
                    R.id.habit_text,
                    "setTextColor",
                    "#DE000000".toColorInt(),  // 亮色模式字体 (深灰)
                    "#E0E0E0".toColorInt()   // 暗色模式字体 (浅灰)
                )
            } else {
                cell.setTextColor(
                    R.id.habit_text,
                    if (isNightModeEnabled(context)) "#E0E0E0".toColorInt()
                    else "#DE000000".toColorInt()
                )
            }
        }
    }

    /**
     * The intent carries only extras. The component and action come from the PendingIntent
     * template when the launcher merges this fill-in. The grid always passes false for
     * goalSuccess.
     */
    fun createClickIntent(context: Context, widgetId: Int, habitBean: HabitBean, goalSuccess: Boolean): Intent {
        val intent = Intent()
        intent.putExtra("habitId", habitBean.habitId)
        intent.putExtra("widgetId", widgetId)
        intent.putExtra("goalSuccess", goalSuccess)
        return intent
    }
}
