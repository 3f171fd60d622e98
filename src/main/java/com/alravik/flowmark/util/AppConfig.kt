/*
 * Holds app-wide settings in one object: color strings, mode and style numbers, fragment and
 * widget tags, grid sizes, help-page addresses and build flags. Only a few members compute
 * anything. getDeviceId caches an id through MMKVConstants, isExpired and docsUrl branch on the
 * build flags, and widgetKey builds a per-widget key. Properties are initialized in declaration
 * order the first time the object is touched, so backgroundColor and todoGroupId are fixed at that
 * moment.
 */
package com.alravik.flowmark.util

import android.provider.Settings
import com.alravik.flowmark.App
import java.util.UUID

object AppConfig {

    /**
     *
     * 应用名称
     */
    val appName = "FlowMark"

    /**
     *
     * 厂商
     */
    fun getBrandName(): String {
        return "huawei"
    }

    /**
     * 获取设备 ID，优先读取缓存
     */
    fun getDeviceId(): String {
        // A stored non-empty id wins, so once an id has been saved every call returns it and
        // Settings is not queried again.
        val str = MMKVConstants.deviceId
        if (str.isNotEmpty()) {
            return str
        }
        // 获取设备的 ANDROID_ID
        var deviceId = Settings.Secure.getString(App.app.contentResolver, Settings.Secure.ANDROID_ID)
        // When ANDROID_ID comes back empty, a random UUID takes its place. Because it is saved
        // just below, the random id stays the same on later calls.
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString()
        }
        MMKVConstants.deviceId = deviceId
        return deviceId
    }

    val isTestBuild: Boolean = false
    val isFeatureOn: Boolean = true

    val textColor = "#1D1B20"
    val errorColor = "#F44336"
    val grayColor = "#9E9E9E"

    val trophyIcon = "habit_emoji_events_24px"

    fun isExpired(): Boolean {
        if (!isFeatureOn) {
            return false
        }
        // With isFeatureOn true, the result is a plain comparison of wall-clock milliseconds
        // against a fixed threshold, so it follows the device clock.
        return System.currentTimeMillis() >= 1795176000000L
    }

    val colorPalette = arrayOf(
        "#EF5350", "#E91E63", "#AB47BC", "#7C4DFF",
        "#3F51B5", "#3D5AFE","#29B6FC", "#455A64",
        "#00BCD4", "#00BFA5", "#689F38", "#F57F17",
        "#6D4C41", "#424242"
    )

    /**
     * Evaluated once, when AppConfig is first initialized; switching night mode afterwards does
     * not change this value.
     */
    val backgroundColor = if (isNightModeEnabled()) "#1A1C1E" else "#F2F4F7"

    var allGroupId = -100L
    /**
     * Computed once from the initial allGroupId, which gives -99. Later writes to allGroupId leave
     * it unchanged.
     */
    var todoGroupId = 1L + allGroupId
    var noHabitId = -100L


    /**
     * modeA and modeC are the two values HabitDataFactory.randomSize picks for a habit's
     * showType.
     */
    val modeA = 1
    val modeB = 2
    val modeC = 3
    val modeD = 5
    val modeE = 6
    val modeF = 7
    val modeG = 8

    val extrasFragTag = "frag_extras"
    val activityFragTag = "frag_activity"
    val intFragTag = "frag_int"
    val activity2FragTag = "frag_activity2"
    val animTag = "anim"


    val columnCount = 5

    /**
     * 挂件
     */
    object WidgetIds {
        val widget2x2Id = "2x2"
        val widget2x1Id = "2x1"
        val widget2x1MonthId = "2x1_month"

        val widget4x2WeekId = "Type_4x2_week"
        val widget4x2InfoId = "Type_4x2_info"
        val widget2x2InfoId = "Type_2x2_info"
        val widget2x2TimerId = "Type_2x2_timer"
        val widget4x3MonthHabitsId = "Type_4x3_month_habits"
        val widget4x2WeekHabitsId = "Type_4x2_week_habits"

        val widget2x2TodoId = "Type_2x2_todo"

        val widget2x2GoalId = "Type_2x2_goal"

        val widget2x2TodoNoTimeId = "Type_2x2_todo_notime"
        val widget4x1Id = "4x1"
        val widget3x1Id = "3x1"

        val widget2x2CountdownId = "Type_2x2_countdown"
        val widget4x3MonthPhotoId = "Type_4x3_month_photo"
        val widget2x2WeekBarId = "Type_2x2_week_bar"
        val widget2x2TimerRatioId = "Type_2x2_timer_ratio"
        val widget2x2GridId = "Type_2x2_grid"
        val widget4x4TimelineId = "Type_4x4_timeline"
        val widget4x2WeekPhotoId = "Type_4x2_week_photo"
    }


    /**
     * Recomputed on every read. With isTestBuild false, it returns yuqueUrl.
     */
    val docsUrl: String
        get() = if (isTestBuild) notionUrl else yuqueUrl
    val notionUrl = "https://www.notion.so/FlowMark-00000000000000000000000000000000"
    val yuqueUrl = "https://www.yuque.com/example-user/docs/help-guide?singleDoc"
    val yuqueUrl2 = "https://www.yuque.com/example-user/docs/user-guide?singleDoc"
    val privacyUrl = "https://www.yuque.com/example-user/docs/privacy-policy?singleDoc"

    val exportFileRequestCode = 1001
    val importFileRequestCode = 1002
    val maxUnitSize = 9
    val playCount = 7

    object IdConstants {
        val styleA = 1
        val styleB = 2
        val styleC = 3
        /**
         * styleD to styleF reuse the values 1 to 3 of styleA to styleC, so a stored number alone
         * does not show which set it came from.
         */
        val styleD = 1
        val styleE = 2
        val styleF = 3
        val styleG = 4
    }

    val widthUnit = 1

    /**
     * Concatenates widgetPrefix with the id; for example, widgetKey(3) gives widget_3.
     */
    fun widgetKey(id: Int) = widgetPrefix + id

    val maxRecords = 100
    val heightUnit = 19


    val widgetPrefix = "widget_"

    val showTimeLineTag = "MenthodShowTimeLine"


    val sizeG = 1

    val sizeH = 2


    val gridSize = 5

}
