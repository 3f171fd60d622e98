package com.alravik.flowmark.ui.widget

import com.alravik.flowmark.R
import com.alravik.flowmark.util.AppConfig

/**
 * Fixed table of home-screen widget providers with their layouts. Both lookups always return a
 * config, never null, because widgetInfos is built non-empty.
 */
object WidgetRegistry {
    val widgetNames: List<String>
    val widgetInfos: List<WidgetConfig>

    /**
     * Runs once, on first access to the object. AppConfig.WidgetIds must already hold its ids by
     * then, because both lists capture those values at this point and never change afterwards.
     */
    init {
        val ids = AppConfig.WidgetIds
        // A separate list of ids taken from AppConfig.WidgetIds. It is not derived from
        // widgetInfos, so adding a widget does not update it. ids.widget4x3MonthPhotoId has its
        // own WidgetConfig entry here, the month-photo one.
        widgetNames = listOf(
            ids.widget2x2TimerId,
            ids.widget4x3MonthHabitsId,
            ids.widget4x2WeekHabitsId,
            ids.widget2x2GoalId,
            ids.widget4x3MonthPhotoId,
            ids.widget4x2WeekPhotoId
        )

        // Entry order matters: both lookups return the first match, and the first entry doubles as
        // the fallback. The month-habits and month-photo entries each have their own id, so a
        // search by either id finds that widget's own entry. The two numbers after the provider
        // class differ per widget, for example 2 and
        // 100 for the month grids and 4 and 0 for the timeline. Their meaning comes from
        // WidgetConfig.
        widgetInfos = listOf(
            // 第一个：打卡 2x2
            WidgetConfig(
                ids.widget2x2Id,
                CheckInWidgetProvider::class.java,
                2, 4,
                R.layout.widget_check_in22
            ),
            // 第二个：打卡 4x1
            WidgetConfig(
                ids.widget4x1Id,
                CheckInWidgetProvider4x1::class.java,
                4, 4,
                R.layout.widget_check_in41
            ),
            // 第三个：打卡 2x1
            WidgetConfig(
                ids.widget2x1Id,
                CheckInWidgetProvider2x1::class.java,
                2, 2,
                R.layout.widget_check_in21
            ),
            // 第四个：打卡 3x1
            WidgetConfig(
                ids.widget3x1Id,
                CheckInWidgetProvider3x1::class.java,
                3, 3,
                R.layout.widget_check_in31
            ),
            WidgetConfig(
                ids.widget2x1MonthId,
                MonthHeatmapWidgetProvider::class.java,
                1,
                1,
                R.layout.widget_check_in22_month // 月历
            ),
            // 周列表 4x2
            WidgetConfig(
                ids.widget4x2WeekId,
                WeekListWidgetProvider::class.java,
                2,
                4,
                R.layout.widget_check_in42_week,
                isListWidget = true
            ),
            // 习惯详情 4x2
            WidgetConfig(
                ids.widget4x2InfoId,
                CheckInWidget2InfoProvider::class.java,
                2,
                8,
                R.layout.widget_check_in42_info,
                isListWidget = true
            ),
            // 2x2 习惯详情 2x2
            WidgetConfig(
                ids.widget2x2InfoId,
                CheckInWidget1InfoProvider::class.java,
                2,
                4,
                R.layout.widget_check_in22_info,
                isListWidget = true
            ),
            // 2x2 习惯详情 2x2 计时
            WidgetConfig(
                ids.widget2x2TimerId,
                CheckInTimerInfoProvider::class.java,
                2,
                4,
                R.layout.widget_check_in22_timer,
                isListWidget = true,
            ),
            WidgetConfig(
                ids.widget4x3MonthHabitsId,
                MonthHabitsWidgetProvider::class.java,
                2, // 默认2列
                100,
                R.layout.widget_check_in43_month_habits, // 布局
                isListWidget = true
            ),
            WidgetConfig(
                ids.widget4x2WeekHabitsId,
                MonthHabitsWeekWidgetProvider::class.java,
                2, // 默认2列
                100,
                R.layout.widget_check_in43_month_habits, // 布局
                isListWidget = true
            ),
            // 2x2 待办详情 2x2
            WidgetConfig(
                ids.widget2x2TodoId,
                TodoWidget22InfoProvider::class.java,
                2,
                4,
                R.layout.widget_todo_in22_info,
                isListWidget = false
            ),
            // 2x2 待办详情 2x2
            WidgetConfig(
                ids.widget2x2TodoNoTimeId,
                TodoWidget22InfoNoTimeProvider::class.java,
                2,
                4,
                R.layout.widget_todo_in22_info,
                isListWidget = false
            ),
            // 目标习惯 2x2
            WidgetConfig(
                ids.widget2x2GoalId,
                Goal22WidgetProvider::class.java,
                2,
                10,
                R.layout.widget_check_goal22, // layout
                isListWidget = true
            ),
            // 倒计时 2x2
            WidgetConfig(
                ids.widget2x2CountdownId,
                CountDownWidgetProvider::class.java,
                2,
                1,
                R.layout.widget_check_countdown22,
                isListWidget = false
            ),
            // 月度照片
            WidgetConfig(
                ids.widget4x3MonthPhotoId,
                com.alravik.flowmark.ui.widget.MonthPhotoWidgetProvider::class.java,
                2, // 默认2列
                100,
                R.layout.widget_check_in43_month_photo, // 布局
                isListWidget = true
            ),
            // 习惯周柱状图 2x2
            WidgetConfig(
                ids.widget2x2WeekBarId,
                com.alravik.flowmark.ui.widget.HabitWeekBarWidgetProvider::class.java,
                2,
                1,
                R.layout.widget_week_bar22,
                isListWidget = false,
            ),
            WidgetConfig(
                ids.widget2x2TimerRatioId,
                TimerRatioWidgetProvider::class.java,
                2,
                0,
                R.layout.widget_timer_ratio22,
                isListWidget = false,
            ),
            // 九宫格打卡 2x2
            WidgetConfig(
                ids.widget2x2GridId, // ID
                CheckInWidgetGridProvider::class.java, // 对应的Provider
                2,
                4,
                R.layout.widget_check_in22_grid, // 布局
                isListWidget = true // 标注为列表类Widget
            ),
            WidgetConfig(
                ids.widget4x4TimelineId, // ID
                TimelineWidgetProvider::class.java, // 对应的Provider
                4,
                0,
                R.layout.widget_timeline44,
                isListWidget = false,
            ),
            WidgetConfig(
                ids.widget4x2WeekPhotoId,
                WeekPhotoWidgetProvider::class.java,
                1,
                1,
                R.layout.widget_week_photo42, // 布局
                isListWidget = false,
            )
        )
    }

    // 根据类名获取配置，找不到时返回第一个
    fun findByClassName(className: String): WidgetConfig {
        // Matches on the fully qualified JVM class name from Class.name, so a simple name or a
        // renamed provider never matches. An unknown name falls back to the first entry, the 2x2
        // check-in widget, and never throws.
        return widgetInfos.firstOrNull { it.providerClass.name == className } ?: widgetInfos.first()
    }

    fun findByKey(key: String?): WidgetConfig {
        // The key argument is nullable, so a null key can only match an entry whose key is also
        // null; otherwise the result is the first entry, as in findByClassName. Order in
        // widgetInfos decides which entry wins when several share a key.
        return widgetInfos.firstOrNull { it.type == key } ?: widgetInfos.first()
    }
}
