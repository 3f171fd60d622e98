/*
 * Draws a home-screen countdown widget for one check-in item. Backgrounds and open-app click
 * targets are set straight away. An IO coroutine then reads this widget's saved settings from MMKV
 * and loads the item from the database. It fills in the title, day count and date, then sizes the
 * text to the widget's height. The finished RemoteViews are sent to the widget manager on the main
 * dispatcher. Nothing is sent below Android 12, or when the item is not found.
 */
package com.alravik.flowmark.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.model.WidgetInfo
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs

class CountDownWidgetProvider : BaseCheckInWidgetProvider() {

    override fun getLayoutId(): Int = R.layout.widget_check_countdown22

    override fun getWidgetClass(): Class<*> = CountDownWidgetProvider::class.java
    override fun updateAppWidget(
        context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int
    ) {
        val views = RemoteViews(context.packageName, getLayoutId())
        // Below Android 12 this returns before any update, so the widget keeps whatever it last
        // showed.
        if (!AppUtils.isAndroid12Plus()) return

        views.setImageViewResource(R.id.widget_background, R.drawable.widget_backgroud)
        views.setImageViewResource(R.id.iv_header_bg, R.drawable.shape_widget_countdown_header)

        // 点击事件
        bindOpenAppClick(context, views, R.id.widget_root)
        bindOpenAppClick(context, views, R.id.fl_header)

        GlobalScope.launch(Dispatchers.IO) {
            val mmkv = MMKV.defaultMMKV()
            val infoData =
                mmkv.decodeParcelable(AppConfig.widgetKey(appWidgetId), WidgetInfo::class.java)
            // 透明度
            val alpha = (255 * (infoData?.alpha ?: 1.0f)).toInt()
            // With no saved settings alpha is 1.0, giving 255 (fully opaque); a saved 0.5 gives
            // 127, since 127.5 is truncated.
            views.setInt(R.id.widget_background, "setImageAlpha", alpha)
            views.setInt(R.id.iv_header_bg, "setImageAlpha", alpha)

            // 获取习惯的颜色
            val todoId: Long = infoData?.habitIds?.firstOrNull() ?: 0
            // With no saved habit id, the lookup uses id 0. When the lookup finds nothing, the
            // coroutine ends before updateAppWidget, so the widget is left unchanged.
            val dao = (AppDatabase.INSTANCE
                ?: AppDatabase.getInstance(context = context)).checkInDao()
            // 找不到对应项目时不刷新小组件
            val bean = dao.getCheckSyncById(todoId) ?: return@launch
            bean.run {
                // A null or empty color string, or one Color.parseColor cannot read, falls back to
                // the default color.
                val color = try {
                    if (this.color.isNullOrEmpty()) ColorTools.getDefaultColor()
                    else Color.parseColor(this.color)
                } catch (e: Exception) {
                    ColorTools.getDefaultColor()
                }
                views.setInt(R.id.iv_header_bg, "setColorFilter", color)

                // 标题
                val item = DateUtils.getDayDifference(checkTimeStamp, System.currentTimeMillis())
                // A non-negative day difference picks remaining_left and a negative one picks
                // label_past. The count below uses abs, so a difference of -3 shows as 3.
                val tipText = context.getString(if (item >= 0) R.string.remaining_left else R.string.label_past)
                val title = (todoName ?: "") + tipText
                views.setTextViewText(R.id.habit_name, title)
                views.setTextColor(R.id.habit_name, Color.WHITE)

                // 倒计时天数与日期
                val daysText = abs(item).toString()
                views.setTextViewText(R.id.tv_countdown, daysText)
                // The pattern gives an unpadded year-month-day followed by the full weekday name.
                val ds = DateUtils.formatDate(checkTimeStamp, "yyyy-M-d EEEE")
                views.setTextViewText(R.id.tv_check_time, ds)
                // ----- 根据 appWidget 实际高度动态调整显示与尺寸 -----
                val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
                val minH = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0) ?: 0
                val maxH = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0) ?: 0
                val isLandscape =
                    context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                // Landscape prefers the min height and portrait the max. If the preferred one is
                // 0, the other non-zero value is used, else 36. For example, portrait with min 80
                // and max 110 gives 110, which is the normal layout. Landscape with the same
                // options gives 80, which is the compact layout.
                val effectiveHeight = when {
                    isLandscape && minH > 0 -> minH
                    !isLandscape && maxH > 0 -> maxH
                    minH > 0 -> minH
                    maxH > 0 -> maxH
                    else -> 36
                }
                val density = context.resources.displayMetrics.density
                // Rounds half up: 8dp at density 2.75 is 22.0, plus 0.5 is 22.5, truncated to
                // 22px.
                fun dp2px(dp: Float): Int = (dp * density + 0.5f).toInt()
                // The fallback height of 36 falls in this range, so a widget with no size options
                // gets the compact layout.
                val isVerySmall = effectiveHeight in 1..95
                if (isVerySmall) {
                    // 隐藏日期，缩小文字并减小内边距
                    views.setViewVisibility(R.id.tv_check_time, View.GONE)
                    views.setTextViewTextSize(R.id.habit_name, TypedValue.COMPLEX_UNIT_SP, 12f)
                    views.setViewPadding(
                        R.id.habit_name,
                        dp2px(8f), dp2px(8f), dp2px(8f), dp2px(8f)
                    )
                    // 倒计时数字字号调小
                    val newCountSp = when {
                        // Longer counts get smaller text to fit: 1234 days uses 22sp, 100 uses
                        // 25sp and 5 uses 28sp.
                        daysText.length >= 4 -> 22f
                        daysText.length == 3 -> 25f
                        else -> 28f
                    }
                    views.setTextViewTextSize(R.id.tv_countdown, TypedValue.COMPLEX_UNIT_SP, newCountSp)
                    // 调整主体区域内部上下内边距
                    views.setViewPadding(R.id.ll_body, dp2px(6f), 0, dp2px(6f), dp2px(3f))
                } else {
                    // 恢复标准尺寸
                    views.setViewVisibility(R.id.tv_check_time, View.VISIBLE)
                    // Sets back every visibility, size and padding the compact branch changes, so
                    // each layout fully defines these views.
                    views.setTextViewTextSize(R.id.tv_check_time, TypedValue.COMPLEX_UNIT_SP, 12f)
                    views.setTextViewTextSize(R.id.habit_name, TypedValue.COMPLEX_UNIT_SP, 15f)
                    views.setViewPadding(
                        R.id.habit_name,
                        dp2px(12f), dp2px(11f), dp2px(12f), dp2px(11f)
                    )
                    val normalSp = when {
                        daysText.length >= 4 -> 38f
                        daysText.length == 3 -> 48f
                        else -> 58f
                    }
                    views.setTextViewTextSize(R.id.tv_countdown, TypedValue.COMPLEX_UNIT_SP, normalSp)
                    views.setViewPadding(R.id.ll_body, dp2px(8f), 0, dp2px(8f), dp2px(12f))
                }
            }

            // The views are built on the IO thread, but the widget manager update is posted on the
            // main dispatcher.
            withContext(Dispatchers.Main) {
                appWidgetManager.updateAppWidget(appWidgetId, views)
            }
        }
    }
}
