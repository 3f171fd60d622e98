/*
 * Draws a home-screen widget that lists chosen habits in a grid, each with today's check-in state.
 * updateAppWidget reads this widget's saved settings from MMKV under
 * AppConfig.widgetKey(appWidgetId), loads each listed habit from the database, and counts its
 * records within DateUtils.getDayBounds. populateWidget then builds one item per habit, and
 * fillHabitCell sets each item's name, colors, icon and last-check text. Taps go to a single
 * broadcast template, and each item adds its own habit and widget ids to it.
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
import com.alravik.flowmark.util.isNightModeEnabled
import com.alravik.flowmark.util.withAlpha
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * 打卡小组件（带记录）
 *
 */
class CheckInWidget1InfoProvider : BaseCheckInWidgetProvider() {

    override fun getLayoutId(): Int = R.layout.widget_check_in22_info

    override fun getWidgetClass(): Class<*> {
        return CheckInWidget1InfoProvider::class.java
    }

    override fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val views = RemoteViews(context.packageName, getLayoutId())

        // On versions below Android 12 the method returns before updateAppWidget is called, so the
        // widget gets no views from here.
        if (!AppUtils.isAndroid12Plus()) {
            //仅适用12以上版本
            return
        }

        val clickIntent = android.content.Intent(context, CheckInWidget1InfoProvider::class.java).apply {
            action = "com.alravik.flowmark.ACTION_HABIT_CLICK"
        }
        // Using appWidgetId as the request code gives each widget its own PendingIntent.
        // FLAG_MUTABLE is needed so the fill-in intents set on the items can merge their extras
        // into this template.
        val clickPendingIntent = PendingIntent.getBroadcast(
            context,
            appWidgetId,
            clickIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        views.setPendingIntentTemplate(R.id.grid, clickPendingIntent)

        // runBlocking holds the calling thread until the MMKV and database reads on the IO
        // dispatcher finish. The views are filled inside it, so they are complete before the
        // updateAppWidget call below.
        runBlocking {
            withContext(Dispatchers.IO) {

                val info = MMKV.defaultMMKV().decodeParcelable(
                    AppConfig.widgetKey(appWidgetId), WidgetInfo::class.java
                )

                // With no saved info the alpha is 255. For example, a saved alpha of 0.5f gives
                // 127.5, and setImageAlpha then receives 127.
                val alpha = 255 * (info?.alpha ?: 1f)
                views.run {
                    setImageViewResource(R.id.widget_background, R.drawable.widget_backgroud_grey)
                    //设置背景透明度
                    setInt(R.id.widget_background, "setImageAlpha", alpha.toInt())
                }

                //FIXME 初次添加，habitIds可能是空集合

                val ids = info?.habitIds ?: listOf()
                val habits = mutableListOf<HabitBean>()
                // The loop keeps the saved order of ids. Ids with no matching habit, or a null
                // database, are skipped, and an empty id list gives an empty grid.
                ids.forEach {
                    val habitBean = AppDatabase.INSTANCE?.checkInDao()?.getHabitByIdSync(it)

                    habitBean?.let { habit ->

                        val time = DateUtils.getDayBounds()
                        val records = AppDatabase.INSTANCE?.checkInDao()
                            ?.getCheckRecordsByHabitIdAndTimeRange(
                                habitId = habit.habitId,
                                startTime = time.first,
                                endTime = time.second
                            )
                        // checkInTimes is overwritten with the record count inside
                        // DateUtils.getDayBounds, not a stored total; a null DAO gives 0.
                        habit.checkInTimes = records?.size ?: 0
                    }
                    habitBean?.let { bean -> habits.add(bean) }
                }

                // The width is the minimum width option in dp. Missing options give 0, and then
                // fillHabitCell hides the last-check text.
                val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
                val width = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0) ?: 0
                populateWidget(context, views, appWidgetId, habits, alpha, width)
            }
        }

        // 更新 Widget
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * The intent has no action of its own and is merged into the ACTION_HABIT_CLICK template. From
     * populateWidget, goalSuccess is always false.
     */
    fun createItemIntent(context: Context, appWidgetId: Int, habitBean: HabitBean, goalSuccess: Boolean): Intent {
        return android.content.Intent().apply {
            putExtra("habitId", habitBean.habitId)
            putExtra("widgetId", appWidgetId)
            putExtra("goalSuccess", goalSuccess)
        }
    }

    private fun populateWidget(
        context: Context,
        views: RemoteViews,
        appWidgetId: Int,
        habits: List<HabitBean>,
        alpha: Float,
        width: Int,
    ) {
        // The item list is built inline with RemoteCollectionItems, an Android 12 API, rather than
        // through a RemoteViewsService.
        val factoryBuilder = RemoteViews.RemoteCollectionItems.Builder()

        habits.forEachIndexed { index, habit ->
            val itemViews = RemoteViews(views.`package`, R.layout.widget_item_info42)
            // Items are drawn slightly more opaque than the widget background. A value of 250
            // becomes 260, which is clamped to 255, and 127.5 becomes 137.
            itemViews.setInt(R.id.widget_item_background, "setImageAlpha", (alpha + 10).toInt().coerceIn(0, 255))

            fillHabitCell(context, itemViews, habit, alpha, width)

            Color.parseColor(habit.habitColor)


            // 绑定点击
            val fillIntent = createItemIntent(context, appWidgetId, habit, false)
            val id = R.id.item_root


            itemViews.setOnClickFillInIntent(id, fillIntent)
            // The item id is the list position, so ids follow the order of the habits list.
            factoryBuilder.addItem(index.toLong(), itemViews)
        }

        views.setRemoteAdapter(R.id.grid, factoryBuilder.build())
    }

    fun fillHabitCell(
        context: Context, views: RemoteViews, habit: HabitBean, alpha: Float, width: Int
    ) {
        // A habit color that fails to parse falls back to AppConfig.textColor for the ring, the
        // icon tint and the check-in tints.
        val color = try {
            Color.parseColor(habit.habitColor)
        } catch (e: Exception) {
            Color.parseColor(AppConfig.textColor)
        }

        val night = isNightModeEnabled(context)

        // 文本
        views.setTextViewText(R.id.habit_name, habit.habitName)

        applyTextColorByAlpha(context, views, R.id.habit_name, alpha)

        // 背景圆环
        views.setImageViewResource(R.id.habit_bg, R.drawable.shape_circle_ring_4)
        views.setInt(R.id.habit_bg, "setColorFilter", color)


        // The relative last-check time is shown only when the widget is wider than 180.
        views.setViewVisibility(R.id.tv_last_name, if (width > 180) View.VISIBLE else View.GONE)
        views.setTextViewText(
            R.id.tv_last_name, DateUtils.formatRelativeTime(
                context,
                habit.lastCheckTime
            )
        )


        val drawable = UIString.getCheckIconResId(habit.checkInTimes, habit, false)

        // add 图标
        views.setImageViewResource(R.id.add_one, drawable)


        // A habit counts as checked in when updateAppWidget found at least one record today. The
        // add icon is then tinted with the habit color, otherwise with grey.
        val isCheckIn = habit.checkInTimes > 0

        // add 色
        views.setInt(R.id.add_one, "setColorFilter", if (isCheckIn) color else context.getColor(R.color.grey_tv999))


        if (isCheckIn) {
            // The habit color at reduced alpha is blended over white for day mode. The same color
            // at 0.25f is blended over a dark color for night mode, giving opaque tints.
            val daySel: Int = color.withAlpha(0.15f)
            val addSelToWhite: Int = ColorUtils.compositeColors(daySel, Color.WHITE)


            val nightSel: Int = color.withAlpha(0.25f)
            val addSelToDark: Int = ColorUtils.compositeColors(nightSel, "#1C1C1E".toColorInt())

            views.run {
                setViewVisibility(R.id.add_one_bg, View.VISIBLE)
                setImageViewResource(R.id.add_one_bg, R.drawable.shape_circle_white)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // setColorInt passes both tints, so the launcher can switch between them when
                    // the system theme changes.
                    setColorInt(R.id.add_one_bg, "setColorFilter", addSelToWhite, addSelToDark)
                } else {
                    // 纯色：按当前夜间模式取值
                    setInt(R.id.add_one_bg, "setColorFilter", if (night) addSelToDark else addSelToWhite)
                }
            }
        } else {
            views.setViewVisibility(R.id.add_one_bg, View.GONE)
        }


        // 图标 / 文本
        val icon = habit.icon
        when {
            // Icons whose text starts with "habit" are treated as drawable names and tinted with
            // the habit color. Any other value, including null, is shown as text.
            icon?.startsWith("habit") == true -> {


                views.setViewVisibility(R.id.habit_text, View.GONE)
                views.setViewVisibility(R.id.habit_icon, View.VISIBLE)

                views.setImageViewResource(R.id.habit_icon, AppUtils.getDrawableResId(context, icon))
                views.setInt(R.id.habit_icon, "setColorFilter", color)
            }

            else -> {


                views.setViewVisibility(R.id.habit_text, View.VISIBLE)
                views.setViewVisibility(R.id.habit_icon, View.GONE)
                views.setTextViewText(R.id.habit_text, habit.icon)
            }
        }
    }
}
