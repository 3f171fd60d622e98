/*
 * Holds the app's key-value settings in one singleton object, mostly as properties delegated to
 * MMKVDelegate with a storage key and a default, so every read or assignment of such a property
 * goes through that delegate. The functions below work on the default MMKV instance directly. They
 * store per-user values under the user id joined to the key, per-habit calendar links, and timer
 * states kept as comma-joined timestamps. Two lists are stored as JSON text and converted with
 * Gson on every read and write. Defaults written as expressions, such as the locale check or the
 * current time, are evaluated once, when the object is first initialized.
 */
package com.alravik.flowmark.util

import com.alravik.flowmark.data.AiReportBean
import com.alravik.flowmark.data.user.MyAppVersion
import com.alravik.flowmark.model.HabitBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import java.util.Locale

/**
 * Property initializers run in declaration order on first access to this object. That is the
 * moment at which isSpecialRegion() and System.currentTimeMillis() are evaluated for the defaults
 * that use them.
 */
object MMKVConstants {

    /**
     * The default is computed from the device locale at object initialization, not on each read,
     * so a later locale change does not alter it; a locale whose country is GB yields true.
     */
    var startMonday by MMKVDelegate("start_monday", default = isSpecialRegion())
    var backupCloudType by MMKVDelegate("backup_cloud_type", "aliyun")

    /**
     * WebDAV 配置
     */
    var webdavUrl by MMKVDelegate("webdav_url", "")
    var webdavAccount by MMKVDelegate("webdav_account", "")
    var webdavPassword by MMKVDelegate("webdav_password", "")

    /**
     * 上次图片同步时间（时间戳）
     */
    var webdavLastImageSyncTime by MMKVDelegate("webdav_last_image_sync_time", 0L)

    /**
     * WebDAV 自动备份开关（默认开启）
     */
    var webdavAutoBackup by MMKVDelegate("webdav_auto_backup", true)

    /**
     * 震动反馈开关
     */
    var checkVibrate by MMKVDelegate("check_vibrate", true)

    /**
     * 庆祝特效开关
     */
    var checkKonfetti by MMKVDelegate("check_konfetti", true)

    var touchAnti by MMKVDelegate("touch_anti", false)

    var lastExport by MMKVDelegate("last_export_time", 0L)

    /**
     * 免费时间
     */
    var proFree by MMKVDelegate("free_time", 0L)
    var proFreeStartTime by MMKVDelegate("free_time_start", 0L)

    /**
     * 支付时间
     */
    var payTime by MMKVDelegate("pay_time", 0L)
    var proType by MMKVDelegate("pay_type", "")
    var proLast by MMKVDelegate("pay_last", 0L)

    var pwd by MMKVDelegate("pwd", "")
    var deviceId by MMKVDelegate("deviceId", "")


    /**
     * One MyAppVersion instance is constructed when the object is initialized and passed as the
     * default for this key.
     */
    var myVersion by MMKVDelegate(
        "myVersion",
        MyAppVersion()
    )

    var update by MMKVDelegate("update", 0)
    var updatelast by MMKVDelegate("updateLast", 0L)

    /**
     * The default is a long fixed text literal passed as it is; nothing in this object reads,
     * splits or transforms it.
     */
    var privateKey by MMKVDelegate(
        "privateKey",
        "KyUmMhswOykeNDMhHQoKCQ4HBjBUFkIpHiE3KR4sMjskJwwACgYhAR4XNy4eAig6Jz0sLilRJgQ0HTskNxgVTgw1KAEMWDAKNRkjGzE0JxANIR5EXzQeRAcyGV0oIDYsXy8pPi4FSyAXF0EaaAUnTCIKQC5fAgQTaiQEHGwYU0sKVSUWCy8zLxxICwcrPBEKLSMaJF4jSlkXGhwDLTUrDQo7WDQ8OBEZPiRCN2wCFDEfHFYkGgQHODozNiBmLxUbBD0YHgsRRSkFMUNcalVTKAE9HCMsNyIfHh8UIQgmWD4HXFdPWDJCPHRFCC4pHwI7KisrMDQUMwUsKUAKaT04Ig4lHRUfVCUnZhcDCDYADgECXxovAAocCSwiPVYVOSQQAj4uPiFKQgApNT8MMlkrV1NfVjIOBUY6aAEQRDYFFTJNDh4cVQUrBToFIDduHFEfByMtPx4bOlknFBs+MFsDKwkZKD4VShknGxILGGhbVgwePzowWDsRXGkhQ1g7IVUqMwAkEg9ZBDseFz8tHiwkOwELKjY3UAoxKwNDHhddNlNSFhxGJCAIBw9bGChqHhMcC18HIgZZBFw1EgEmbScsMRMcXTNdBxUvZ0kfBhkbFUgIKx0/HhEHXj4VMxw9VS0yNVsNMwIGEw8LAiYsNCsKPAxDGQQVOz8BGTM4PywhMTIfPwI0CSQ3Di84WT4uWBtKEigqGTxUKj01QigIJx4ZHggiQA0oV1ksEh0QOgoiJBsCDSFOWFQeJzsIBF4QWhIAXws+FQZUISwPHgA2HQYWGRMJHDskVUoPOh8WIidGGAEwLjgjQjFEGB4kQSQ8OgUMVyosPBdWMFkeRBYqaB4vHwAcPx0+WB4OLiQmWjg9AEsJI1xOPjkRJjoZGFhqD04KEAgIHxpRFSAnQQIKFScJPBIfWE4hOwQELho6DgsMUSxSLx8zVDNLGTMKMCU9GlFTH11YDRQ2OgoGIjE4Mw82EzQEPgReFUBaMCE5LTg8JRESXBguVEoDBG4HAiMeGAYUJCECPl1QRxonNxNccDsTECsUDhJbWCQOFRkWHTUJLyhNISMbAg1FHgo5MyBuIAo7XjwnBjk7CyAcABtZLj9UMwUeOjAISjcYbkYZWBJbJhwfPgETAlY7Mw0VGTw0JyIbVANcACkOPw0aAENdCjtYVy0ZCj49FEdfDTUxDSUKWR41Ah1EGxQjGioCQzoZXhUeHwNaBSIbBhFvBzktODwiChVdBBUpCBQuETMANxwkEiINFlYSBi4zPDYlRBUPXiJAUTguFDsuORMKKB0gCBgEFgMDIUMsNx8/EhEQBBguNggqDy0PLBIHMmZGSgB0ByBPUytYJD5WHjgRAgRaFB1ODhArIi46ThY/MygCNzo5CDQSFT84IBsgRA4ARjYSLCZAX1RcG1okCjgyHishB0YqKxEdXBEYMwgjPBYlGQYjLRkeDwQaABk6PDMhOS04JSMqDhlcPxUwJQQwQwggG1QZFiwfKiABDAUGLiEIXR5YMC8iXR0cOFMLWgobAiwzOSk+Ay8FDVolBFMpEiENCwIQGQNDVwQ9IiQzBgAAXBELVz0uNiNPFSZBLG0YChoKVFkKHgQGTy8pABkSRzYWbgsoHg4gAAMjDDEaNzUzCyYoORMsWQYcIy8aXwlJHDYyKVAtMCJWAD0XNVMIGBQ7GAEGShQNLjw7JCobHh81Ljo0Nj8hXEBCCTUjWWwUAkQYJhc3EAlWBRwOFwFtSR8OKD8ZHT8nWA0KFAozLwI0PhZZCxE/WV8mRiwLXDgUIDkKXARTMihcEiJSJTlvCkRAJyYxTA9fWgQYUjwDKwcVBBwBCholDiQ5DAQAEzJJFkBsCC0pHiAuLS9WGB42SF0aPhogTCUKIhw4OzgMbQooF2YOUQIJHD4PCAsWUm1FOFguDxIBDRgtOV5ZNyg4KTcuLgYGLl8NP0A1DSE+LSI9X2cOIgogWCMaPxRKDTE7Hhw4HBIbUyssMi44Fyd0NTMBOQQrCF81CRUIVh0AOgE/Wm04Fz4pFRUGKSIGInQCQgQyP0o7PB4OPDoLSycyJVlcZl4vTwE6BDpVCQgaLDUHWGcDDR8TOjgnPDY2AgglGF8wWiUPDisnRQ4HJSQ6JD0iGFkpHhQJOCcEVSQYOzo4ICUlUiBJHx8FGBUVVg=="
    )

    var privatePolicy by MMKVDelegate(
        "privatePolicy",
        false
    )
    var userEmail by MMKVDelegate("userEmail", "")
    var cbSavePwd by MMKVDelegate("cbSavePwd", true)


    /**
     * 标记用户是否主动退出登录
     */
    var isManualLogout by MMKVDelegate("isManualLogout", false)
    /**
     * Despite the time-like name, this value is kept as a string, with an empty default, not as a
     * Long timestamp.
     */
    var lastCloudTime by MMKVDelegate("cloud_time_path", "")

    // 专业版开关
    var proTagEnable by MMKVDelegate("proTagEnable", true)

    // 图片压缩开关
    var imageCompress by MMKVDelegate("imageCompress", false)
    
    /**
     * 主页新手引导是否显示
     * 默认为true
     */
    var showGuide by MMKVDelegate("showGuide", true)

    /**
     * 启动引导页是否显示
     * 默认为true
     */
    var showLaunchGuide by MMKVDelegate("showLaunchGuide", true)
    
    /**
     * 首次打开APP的时间戳
     */
    var firstOpenTime by MMKVDelegate("first_open_time", 0L)
    
    // 主题色
    var themeColor by MMKVDelegate("themeColor", "#795548")
    
    /**
     * The storage key is "times" rather than the property name, so code reading this key directly
     * must use "times". The default is a fixed Long literal.
     */
    var isSecurity by MMKVDelegate("times", 9223372036854775802L)
    
    // 打卡日历页面应用角标
    var showBadgeCalader by MMKVDelegate("showBadgeCalader", true)
    
    // 热力图日活跃度提示
    var showHeatMapValueHelp by MMKVDelegate("showHeatMapValueHelp", true)
    
    // 自定义语言配置
    var languageConfig by MMKVDelegate("languageConfig", "")
    
    // 上次启动时间
    var lastBoot by MMKVDelegate("last_boot_time", 0L)

    // 上次提醒检查时间
    var lastCheckRemind by MMKVDelegate("last_reminder_check_time", System.currentTimeMillis())

    // 上次小组件刷新的日期
    var lastWidgetRefreshDate by MMKVDelegate("last_widget_refresh_date", "")
    
    // 上一条记录
    var lastNote by MMKVDelegate("lastNote", "")
    
    // 主页新手引导中是否已经点击过启动计时
    var guideTimerClick by MMKVDelegate("guideTimerClick", true)
    
    var todoCalander by MMKVDelegate("todoCalander", false)
    // 活动页面是否隐藏全部代办
    var todoHide by MMKVDelegate("todoHide", false)
    // widget长按编辑模式开关
    var widgetEditMode by MMKVDelegate("widgetEditMode", false)
    // timeline sort 默认是 正序
    var timelineSort by MMKVDelegate("timelineSort", false)
    // 允许时间超过限制
    var nightOwlTime by MMKVDelegate("nightOwlTime", 200)
    
    // widget长按编辑模式徽章显示开关
    var widgetEditModeBadge by MMKVDelegate("widgetEditModeBadge", true)
    
    // 夜猫子计时模式开关
    var nightOwlMode by MMKVDelegate("nightOwlMode", false)
    
    // 标签
    var displayTagMode by MMKVDelegate("displayTagMode", false)
    
    // 进入主页的点击次数
    var clickTimes by MMKVDelegate("clickTimes", 0)
    
    // 记录上次免费开通时间
    var clickFree by MMKVDelegate("clickFree", 0L)

    // 全部小部件事项
    var todoWidgetAll by MMKVDelegate("todoWidgetAll", true)
    //是否选择当天时间轴
    var timeLineToday by MMKVDelegate("timeLineToday", false)
    //是否取消标签颜色
    var cancleTagColor by MMKVDelegate("cancleTagColor", false)

    // 打卡排序类型
    var habitSortType by MMKVDelegate("HabitSortType", 0)
    
    
    //是否可以弹窗
    var yearShareDialog by MMKVDelegate("yearShareDialog", true)

    // 是否显示悬浮窗引导提示
    var showFloatTip by MMKVDelegate("showFloatTip", true)

    // 日历模式（月/周）
    var weekCalender by MMKVDelegate("monthWeekCalender", false)
    var calendarViewMode by MMKVDelegate("calendarViewMode", -1) // 日历视图模式，默认 -1

    // 册子详情全屏模式下，时间轴文字缩放等级
    var bookTimelineScale by MMKVDelegate("bookTimelineScale", 1)

    // 首页间夹使用新样式
    var timelineNewStyle by MMKVDelegate("timelineNewStyle", true)
    
    // 首页新样式切换提示是否已显示
    var timelineNewStyleTipShown by MMKVDelegate("timelineNewStyleTipShown", false)
    
    // 课程表页面是否显示
    var showCourseSchedule by MMKVDelegate("show_course_schedule", false)

    // 课程表数据
    var courseScheduleData by MMKVDelegate("course_schedule_data", "")
 
    // 分析页面图表显示开关
    var analysisShowCountChart by MMKVDelegate("analysisShowCountChart", false)
    var analysisShowTimeChart by MMKVDelegate("analysisShowTimeChart", true)
    var analysisLineChartSmooth by MMKVDelegate("analysisLineChartSmooth", true)
    var analysisLineChartShowPoints by MMKVDelegate("analysisLineChartShowPoints", true)
    
    // 分析页面打卡筛选状态
    var habitFilterIsAllSelected by MMKVDelegate("habit_filter_is_all_selected", true)
    /**
     * The selected habit ids are held as one string. This object only stores and returns the raw
     * text; any splitting or joining happens in the callers.
     */
    var habitFilterSavedHabitIds by MMKVDelegate("habit_filter_saved_habit_ids", "")
    var habitFilterIsTodoSelected by MMKVDelegate("habit_filter_is_todo_selected", true)
    
    // 夜间模式设置
    var nightMode by MMKVDelegate("night_mode", 1)
    
    /**
     * 上次验证失败的时间戳
     */
    var lastFailedVerification by MMKVDelegate("last_failed_verification", 0L)
    
    // 触发session校验
    var verificationNeeded by MMKVDelegate("verification_needed", 0L)
    
    /**
     * 标记支付后是否需要同步VIP状态
     */
    var needSyncVipAfterPay by MMKVDelegate("need_sync_vip_after_pay", false)
    
    /**
     * 最后一次登录验证成功的时间戳
     */
    var lastLoginVerifyTime by MMKVDelegate("last_login_verify_time", 0L)

    var showTagGuide by MMKVDelegate("showTagGuide", true)
    var lastBackupPath by MMKVDelegate("last_backup_path", "")
    var backupFlag by MMKVDelegate("backup_flag", false)
    var announcementConfig by MMKVDelegate("announcement_config", "")
    /**
     * Whenever nothing is stored under this key, the built-in base address is returned. The API
     * key beside it defaults to an empty string.
     */
    var deepSeekBaseUrl by MMKVDelegate("deepseek_base_url", "https://api.deepseek.com")
    var deepSeekApiKey by MMKVDelegate("deepseek_api_key", "")
    
    /**
     * 获取指定用户的字符串数据
     * @param userId 用户ID
     * @param key 数据键名
     * @param default 默认值
     * @return 用户数据
     */
    fun getUserString(userId: Long, key: String, default: String): String {
        // The id and key are joined with no separator, so userId 42 with key "theme" is stored as
        // "42theme". A null result from decodeString falls back to default as well.
        val userKey = "$userId$key"
        return MMKV.defaultMMKV().decodeString(userKey, default) ?: default
    }
    
    /**
     * 保存指定用户的字符串数据
     * @param userId 用户ID
     * @param key 数据键名
     * @param value 要保存的值
     */
    fun saveUserString(userId: Long, key: String, value: String) {
        val userKey = "$userId$key"
        MMKV.defaultMMKV().encode(userKey, value)
    }
    
    /**
     * 获取指定用户的整型数据
     * @param userId 用户ID
     * @param key 数据键名
     * @param defaultValue 默认值
     * @return 用户数据
     */
    fun getUserInt(userId: Long, key: String, defaultValue: Int): Int {
        val userKey = "$userId$key"
        // decodeInt itself returns defaultValue when the key is absent, so no elvis is needed
        // here, unlike getUserString.
        return MMKV.defaultMMKV().decodeInt(userKey, defaultValue)
    }
    
    /**
     * 保存指定用户的整型数据
     * @param userId 用户ID
     * @param key 数据键名
     * @param value 要保存的值
     */
    fun saveUserInt(userId: Long, key: String, value: Int) {
        val userKey = "$userId$key"
        MMKV.defaultMMKV().encode(userKey, value)
    }
    
    /**
     * 获取指定用户的布尔型数据
     * @param userId 用户ID
     * @param key 数据键名
     * @param defaultValue 默认值
     * @return 用户数据
     */
    fun getUserBoolean(userId: Long, key: String, defaultValue: Boolean = false): Boolean {
        val userKey = "$userId$key"
        // Uses the same "$userId$key" scheme as the string and int helpers, so a boolean and a
        // string saved under the same user and key share one storage key.
        return MMKV.defaultMMKV().decodeBool(userKey, defaultValue)
    }
    
    /**
     * 保存指定用户的布尔型数据
     * @param userId 用户ID
     * @param key 数据键名
     * @param value 要保存的值
     */
    fun saveUserBoolean(userId: Long, key: String, value: Boolean) {
        val userKey = "$userId$key"
        MMKV.defaultMMKV().encode(userKey, value)
    }
    
    /**
     * 保存习惯打卡关联的日历ID
     */
    fun saveHabitCalendarId(clockId: Long, calendarId: Long?) {
        // A null calendarId deletes the entry instead of storing anything, so getHabitCalendarId
        // then returns null. A non-null id is written as text, not as a Long.
        if (calendarId == null) {
            MMKV.defaultMMKV()?.removeValueForKey("habit_calendar_id_$clockId")
        } else {
            MMKV.defaultMMKV()?.encode("habit_calendar_id_$clockId", calendarId.toString())
        }
    }
    
    /**
     * 获取习惯打卡关联的日历ID
     */
    fun getHabitCalendarId(clockId: Long): Long? {
        // A missing key and text that does not parse as a Long both yield null. For example,
        // stored "123" gives 123, but "abc" gives null.
        return MMKV.defaultMMKV()?.decodeString("habit_calendar_id_$clockId")?.toLongOrNull()
    }
    
    /**
     * 保存习惯打卡关联的日历名称
     */
    fun saveHabitCalendarName(clockId: Long, calendarName: String?) {
        // Mirrors saveHabitCalendarId: null removes the name, and any other string is stored as
        // given under a per-clockId key.
        if (calendarName == null) {
            MMKV.defaultMMKV()?.removeValueForKey("habit_calendar_name_$clockId")
        } else {
            MMKV.defaultMMKV()?.encode("habit_calendar_name_$clockId", calendarName)
        }
    }
    
    /**
     * 获取习惯打卡关联的日历名称
     */
    fun getHabitCalendarName(clockId: Long): String? {
        return MMKV.defaultMMKV()?.decodeString("habit_calendar_name_$clockId")
    }
    
    /**
     * AI报告列表
     */
    var aiReportList: List<AiReportBean>
        get() = MMKV.defaultMMKV()?.decodeString("ai_report_list")?.let { json ->
            try {
                val gson = Gson()
                // The anonymous TypeToken subclass keeps the element type AiReportBean at runtime,
                // so Gson builds AiReportBean objects instead of generic maps.
                gson.fromJson<List<AiReportBean>>(json, object : TypeToken<List<AiReportBean>>() {}.type)
            } catch (e: Exception) {
                // Malformed JSON makes the getter return an empty list while the stored text stays
                // untouched. A null from Gson falls through to the trailing elvis, which also
                // gives an empty list.
                emptyList()
            }
        } ?: emptyList()
        set(value) {
            val gson = Gson()
            // The whole list is re-serialized and overwrites the previous JSON. Callers must
            // assign the complete updated list, because changing the list returned by the getter
            // is never written back.
            val json = gson.toJson(value)
            MMKV.defaultMMKV()?.encode("ai_report_list", json)
        }
    
    /**
     * 自定义模板列表
     */
    var customTemplates: List<HabitBean>
        get() {
            // This getter calls defaultMMKV() without a safe call, unlike aiReportList; a missing
            // key gives null and takes the else branch.
            val json = MMKV.defaultMMKV().decodeString("custom_templates")

            return if (json != null) {
                try {
                    val gson = Gson()
                    val type = object : TypeToken<MutableList<HabitBean>>() {}.type
                    // If Gson returns null, for example for an empty stored string, the !! throws
                    // a NullPointerException. The catch below turns that into an empty list.
                    val result: MutableList<HabitBean> = gson.fromJson<MutableList<HabitBean>>(json, type)!!
                    result
                } catch (e: Exception) {
                    // Every failure and every missing key yields a fresh empty mutable list. Each
                    // successful read likewise parses a new list.
                    mutableListOf()
                }
            } else {
                mutableListOf()
            }
        }
        set(value) {
            val gson = Gson()
            val json = gson.toJson(value)
            MMKV.defaultMMKV().encode("custom_templates", json)
        }
    
    /**
     * 保存计时器状态
     * @param timerId 计时器ID
     * @param startTime 开始时间（毫秒时间戳）
     * @param endTime 结束时间（毫秒时间戳）
     */
    fun saveTimerState(timerId: Long, startTime: Long, endTime: Long) {
        val key = "KEY_TIMER_STATE_$timerId"
        // Both timestamps are joined as "start,end", so 1000 and 5000 become "1000,5000". Any
        // earlier state for the same timerId is overwritten.
        val value = "$startTime,$endTime"
        MMKV.defaultMMKV().encode(key, value)
    }

    /**
     * 计时状态
     */
    fun getTimerState(timerId: Long): Pair<Long, Long>? {
        val key = "KEY_TIMER_STATE_$timerId"
        val value = MMKV.defaultMMKV().decodeString(key) ?: return null
        // Exactly two comma-separated parts are required. Any other count, or a part that is not a
        // valid Long, returns null.
        val parts = value.split(",")
        if (parts.size == 2) {
            val startTime = parts[0].toLongOrNull() ?: return null
            val endTime = parts[1].toLongOrNull() ?: return null
            val currentTime = System.currentTimeMillis()
            // One day is 24 × 60 × 60 × 1000 = 86,400,000 ms.
            val oneDayMillis = 24 * 60 * 60 * 1000L
            // Within one day of the start, the stored end is ignored and the current time is
            // returned as the end: start 1000 with now 3,601,000 gives (1000, 3601000). A start
            // later than now also gives a difference under one day and takes this branch.
            return if (currentTime - startTime < oneDayMillis) {
                Pair(startTime, currentTime)
            } else {
                // After a day or more has passed since the start, the end saved by saveTimerState
                // is returned unchanged.
                Pair(startTime, endTime)
            }
        }
        return null
    }

    /**
     * 删除计时状态
     */
    fun removeTimerState(timerId: Long) {
        val key = "KEY_TIMER_STATE_$timerId"
        // After removal, getTimerState returns null for this timerId.
        MMKV.defaultMMKV().removeValueForKey(key)
    }
    
    fun isSpecialRegion(): Boolean {
        val noMonday = listOf("DE", "GB", "FR", "IT", "ES", "CN", "KR", "IN")
        // The result is true only when the default locale's country code is one of the eight
        // listed codes. A locale with no country matches none of them and gives false.
        return noMonday.contains(Locale.getDefault().country)
    }
}
