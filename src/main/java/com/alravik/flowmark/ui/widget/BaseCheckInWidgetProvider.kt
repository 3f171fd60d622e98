package com.alravik.flowmark.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews

import androidx.core.content.ContextCompat

import com.alravik.flowmark.R
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.WidgetInfo
import com.alravik.flowmark.service.TimerService
import com.alravik.flowmark.ui.activity.QuickTodoActivity
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.CalanderSyncUtil
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.TodoUtils
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.showAppToast
import com.alravik.flowmark.util.updateLastCheckTime
import com.alravik.flowmark.util._widgetCheckIn
import com.alravik.flowmark.util.canCheckInNow
import com.alravik.flowmark.util.AppUtils.isAndroid12Plus
import com.alravik.flowmark.util.AppUtils.getDrawableResId
import com.alravik.flowmark.util.AppUtils.dpToPxFloat
import com.alravik.flowmark.util.updateAllWidgets
import com.alravik.flowmark.util.remind.NotificationHelper
import com.alravik.flowmark.util.remind.ReminderManager
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.data.CheckInDao
import com.tencent.mmkv.MMKV

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import kotlin.math.min

/**
 * 小组件基类，封装通用逻辑 BaseCheckInWidgetProvider
 */
abstract class BaseCheckInWidgetProvider : AppWidgetProvider() {

    /**
     * Layout inflated for every redraw; updateAppWidget also compares it with
     * R.layout.widget_check_in31 to decide whether slot rings are resized.
     */
    abstract fun getLayoutId(): Int

    /**
     * Concrete provider class: used for the ComponentName that lists this provider's widget ids,
     * as the click broadcast target, in the bindOpenAppClick request code and for the
     * WidgetRegistry lookup in edit mode.
     */
    abstract fun getWidgetClass(): Class<*>

    /**
     * alpha is on the 0–255 scale produced by updateAppWidget, not 0–1; at 52 or above the
     * layout's own text color is left untouched.
     */
    fun applyTextColorByAlpha(
        context: Context,
        views: RemoteViews,
        viewId: Int,
        alpha: Float
    ) {
        // For example, a stored alpha of 0.2f becomes 51f, which is below 52, so the count turns
        // white_warm to stay readable on a mostly transparent background.
        if (alpha < 52f) {
            views.setTextColor(viewId, ContextCompat.getColor(context, R.color.white_warm))
        }
    }

    /**
     * Same 52 threshold as applyTextColorByAlpha, but this one returns a color for both sides
     * instead of only overriding the light case.
     */
    fun getTextColorByAlpha(context: Context, alpha: Float): Int {
        // 默认黑色；仅当背景很透明时改为白色
        return if (alpha >= 52f) context.getColor(R.color.tv_black_high)
        else context.getColor(R.color.white_warm)
    }

    fun getLaunchIntent(context: Context): Intent? {
        // Returns null when the package has no launcher activity; NEW_TASK is required because the
        // callers start it from a receiver context.
        return context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    /** —————————— 点击响应 —————————— **/

    /**
     * 创建习惯的 PendingIntent 用于接收习惯点击
     */
    fun createHabitClickIntent(
        context: Context, widgetId: Int,
        habitBean: HabitBean, goalSuccess: Boolean
    ): PendingIntent {

        // Targets the concrete provider, so the tap returns to this class's onReceive as
        // ACTION_HABIT_CLICK.
        val clickIntent = Intent(context, getWidgetClass()).apply {
            action = "com.alravik.flowmark.ACTION_HABIT_CLICK"
            putExtra("habitId", habitBean.habitId)
            putExtra("widgetId", widgetId)
            // FLAG_UPDATE_CURRENT below replaces these extras on every redraw, so goalSuccess
            // always reflects the latest render.
            putExtra("goalSuccess", goalSuccess)
            data = Uri.fromParts("widget", "$widgetId/${habitBean.habitId}", null)
        }
        // The request code is the habit id and the data carries the widget id, so each widget
        // and habit pair keeps its own PendingIntent and its own extras.
        return PendingIntent.getBroadcast(
            context, habitBean.habitId.toInt(), clickIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Drops each removed widget's WidgetInfo so a later widget reusing the id starts unconfigured.
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        appWidgetIds?.forEach { id ->
            // 移除该 widget 保存的配置
            MMKV.defaultMMKV().remove(AppConfig.widgetKey(id))
        }
    }

    override fun onDisabled(context: Context?) {
    }

    override fun onEnabled(context: Context) {
        // The platform calls onEnabled only when the first widget of this provider is placed, so
        // the daily alarm is scheduled once per provider, not per widget.
        ReminderManager(context).scheduleDailyWidgetAlarm(context)
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        // Resizing changes the min width and height that updateAppWidget uses to size the rings,
        // so the widget is redrawn with the new options.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        // 主动 update 指定 widget
        if (context != null && appWidgetManager != null) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // 确保只更新当前Provider对应的组件
        val componentName = ComponentName(context, getWidgetClass())
        // Redraws every widget currently registered for this provider rather than only the ids
        // passed in, so all its instances stay in sync.
        val ourWidgetIds = appWidgetManager.getAppWidgetIds(componentName)

        // 只处理属于当前Provider的组件
        for (appWidgetId in ourWidgetIds) {
            if (ourWidgetIds.contains(appWidgetId)) {
                updateAppWidget(context, appWidgetManager, appWidgetId)
            } else {
                "尝试更新不属于当前组件的ID: $appWidgetId"
            }
        }

        "${ourWidgetIds.contentToString()}<>${appWidgetIds.contentToString()}"
    }

    override fun onReceive(context: Context, intent: Intent) {

        if (intent.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE) {
            val widgetType = intent.getStringExtra("widgetType")
            if (widgetType == AppConfig.WidgetIds.widget2x2TodoId) {
                MMKVConstants.todoWidgetAll = !MMKVConstants.todoWidgetAll
            }
        }
        super.onReceive(context, intent)
        "$intent"

        // The custom actions are checked after super.onReceive; the platform base only acts on its
        // own widget actions, so these fall through to the when below.
        val isHabitClick: Boolean = intent.action == "com.alravik.flowmark.ACTION_HABIT_CLICK"
        val isWidgetUpdate: Boolean = (intent.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE)

        when {
            isHabitClick -> {
                val habitId = intent.getLongExtra("habitId", -1)
                val habitTodo: CheckInItemBean? = intent.getParcelableExtra("checkTodo")
                val widgetId = intent.getIntExtra("widgetId", 0)
                val enable: Boolean = intent.getBooleanExtra("goalSuccess", false)
                val openApp = intent.getBooleanExtra("com.alravik.flowmark.ActionOpenApp", false)
                // Each tap from a non-VIP user is counted before anything else, including open-app
                // taps; once the persisted count exceeds 100, every later tap only shows the
                // upgrade toast.
                if (!VipManager.isVip()) {
                    val sp = MMKVConstants
                    sp.clickTimes = sp.clickTimes + 1
                    if (sp.clickTimes > 100) {
                        val message = context.getString(R.string.pro_free_done_dialog)
                        showAppToast(message)
                        return
                    }
                }

                // Set by the fill-in intent from createOpenAppIntent; the tap just opens the app
                // and touches no data.
                if (openApp) {
                    context.startActivity(getLaunchIntent(context))
                    return
                }

                // In edit mode a tap opens the matching configuration screen for this widget
                // instead of checking in.
                if (MMKVConstants.widgetEditMode) {
                    var name = getWidgetClass().name


                    val info =
                        WidgetRegistry.findByClassName(name)
                    val clickClass = when(info.type){
                        AppConfig.WidgetIds.widget2x2TodoId,
                        AppConfig.WidgetIds.widget2x2TodoNoTimeId->{
                            WidgetTodoListConfigActivity::class.java
                        }
                        AppConfig.WidgetIds.widget2x2CountdownId->{
                            WidgetTodoConfigActivity::class.java
                        }
                        else->{
                            WidgetConfigActivity::class.java
                        }
                    }
                    Intent(context, clickClass).apply {
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                        putExtra("widgetType", true)
                        this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }.also { context.startActivity(it) }
                    return
                }

                // 处理习惯点击
                if (habitId > 0) {
                    handleHabitClick(context, widgetId, habitId)
                }

                // 处理待办点击
                habitTodo?.let {
                    handleTodoClick(context, widgetId, habitTodo)
                }
            }

            isWidgetUpdate -> {
                if (!VipManager.isVip()) {
                    val sp = MMKVConstants
                    val clickTimes = sp.clickTimes
                    if (clickTimes > 100) return
                }


            }

            // A device configuration change or an options change redraws all of this provider's
            // widgets unless a non-VIP user is past the click limit.
            intent.action == Intent.ACTION_CONFIGURATION_CHANGED || intent.action == AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED -> {
                if (!VipManager.isVip()) {
                    val sp = MMKVConstants
                    if (sp.clickTimes > 100) {
                        return
                    }
                }
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val appWidgetIds: IntArray =
                    appWidgetManager.getAppWidgetIds(
                        ComponentName(
                            context,
                            getWidgetClass()
                        )
                    )
                if (appWidgetIds != null && appWidgetIds.isNotEmpty()) {
                    onUpdate(context, appWidgetManager, appWidgetIds)
                }
            }


            intent.action == "createEvent" -> {
                if (!VipManager.isVip()) {
                    val message = context.getString(R.string.pro_free_done_dialog)
                    showAppToast(message)
                    return
                }
                val widgetType = intent.getStringExtra("widgetType")
                when (widgetType) {
                    AppConfig.WidgetIds.widget2x2TodoId -> {
                        val id = intent.getLongExtra("groupId", AppConfig.todoGroupId)
                        val initTimeEnable = intent.getBooleanExtra("timeEnable", true)
                        // The start is posted to the main looper and wrapped in try, so an
                        // activity launch refused from the background shows a toast instead of
                        // failing the receiver.
                        Handler(Looper.getMainLooper()).post {
                            try {
                                val quickTodoIntent = Intent(context, QuickTodoActivity::class.java)
                                quickTodoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                quickTodoIntent.putExtra("groupId", id)
                                quickTodoIntent.putExtra("timeEnable", initTimeEnable)
                                context.startActivity(quickTodoIntent)
                            } catch (e: Exception) {
                                showAppToast("请检查后台弹出界面权限")
                            }
                        }
                    }
                }

            }

        }
    }

    /**
     * Blocks the receiver thread until the database work finishes, so the widget state is settled
     * before onReceive returns; a null database or unknown habit ends silently.
     */
    fun handleHabitClick(context: Context, widgetId: Int, habitId: Long) {
        val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
        val componentName = ComponentName(context, getWidgetClass())
        val ids = appWidgetManager.getAppWidgetIds(componentName)
        "$habitId${getWidgetClass()}$widgetId${ids.joinToString()}"
        runBlocking {
            withContext(Dispatchers.IO) {

                val dao = AppDatabase.INSTANCE?.checkInDao() ?: return@withContext
                val bean = dao.getHabitByIdSync(habitId) ?: return@withContext
                // A timer habit toggles: if it is running, the timer is stopped and the session
                // window goes to QuickCheckInActivity for confirmation.
                if (bean.timerEnabled) {
                    if (TimerService.isHabitTiming(habitId)) {
                        val state = TimerService.stopAndGetState(habitId)
                        val (start, end) = TimerService.computeSessionWindow(state)

                        Handler(Looper.getMainLooper()).post {
                            QuickCheckInActivity.start(
                                context = context,
                                habitBean = bean,
                                startTime = start,
                                endTime = end
                            )
                        }
                    } else {
                        // A timer state saved in MMKV but no live timer still counts as a finished
                        // session; it is removed first so a second tap starts a new timer instead
                        // of reopening the same one.
                        val currentTimer = MMKVConstants.getTimerState(bean.habitId);
                        if (currentTimer != null) {
                            MMKVConstants.removeTimerState(bean.habitId)
                            Handler(Looper.getMainLooper()).post {
                                QuickCheckInActivity.start(
                                    context = context,
                                    habitBean = bean,
                                    startTime = currentTimer.first,
                                    endTime = currentTimer.second
                                )
                            }
                            return@withContext
                        }
                        // The redraw is delayed 200 ms so the new timer state is in place when the
                        // slot is rendered.
                        startTimerService(context, bean)
                        Handler(Looper.getMainLooper()).postDelayed({
                            updateAppWidget(context, appWidgetManager, widgetId)
                        }, 200)

                    }
                    return@withContext
                }
                // Habits that cannot be checked in now ignore the tap with no feedback.
                val canCheck = bean.canCheckInNow()
                if (canCheck) {
                    // Without speed mode the user confirms in QuickCheckInActivity; with speed
                    // mode the record is written directly here.
                    if (!bean.speedMode) {
                        Handler(Looper.getMainLooper()).post {
                            QuickCheckInActivity.start(
                                context,
                                bean
                            )
                        }
                    } else {
                        val result = bean._widgetCheckIn(context)
                        Handler(Looper.getMainLooper()).post {
                            context.updateAllWidgets()
                        }
                        // widgetId 0 is the default when the intent has no widget id, and in that
                        // case only updateAllWidgets refreshes the views.
                        if (widgetId != 0) {
                            onUpdate(context, appWidgetManager, ids)
                        }
                        showAppToast(context.getString(R.string.check_in_success))
                    }
                }
            }
        }
    }

    /**
     * 处理待办点击
     */
    fun handleTodoClick(context: Context, widgetId: Int, todo: CheckInItemBean) {
        if (!VipManager.isVip()) {
            val message = context.getString(R.string.pro_free_done_dialog)
            showAppToast(message)
            return
        }

        val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
        val componentName = ComponentName(context, getWidgetClass())
        val ids = appWidgetManager.getAppWidgetIds(componentName)
        "$todo${getWidgetClass()}$widgetId${ids.joinToString()}"

        runBlocking {
            withContext(Dispatchers.IO) {
                val database = AppDatabase.INSTANCE ?: AppDatabase.getInstance(context)
                val dao: CheckInDao = database.checkInDao()
                val todo = todo
                val isDone = todo.endTime == null
                val now = System.currentTimeMillis()
                if (isDone) {  // 完成任务
                    // 标记任务为已完成
                    todo.endTime = now
                    todo.eventId = CalanderSyncUtil.syncTodoEvent(context, todo)

                    val linkHabitId = todo.linkHabitId
                    // Only a positive id other than AppConfig.noHabitId counts as a linked habit;
                    // a stale link to a deleted habit is saved as a plain record.
                    if (linkHabitId != null && linkHabitId > 0 && linkHabitId != AppConfig.noHabitId) {
                        val link: HabitBean? = dao.getHabitByIdSync(linkHabitId)
                        if (link == null) { // 没有找到关联
                            todo.checkId = dao.insertRecordReturnId(todo)
                        } else {
                            val checkRecordBean =
                                TodoUtils.run { todo.withCheckMark(now) }
                            // When withCheckMark returns null, the timestamp falls back to 0L and
                            // that value is passed to updateLastCheckTime.
                            val timeStamp = checkRecordBean?.checkTimeStamp ?: 0L
                            if (todo.checkId != 0L) {
                                val currentProgress = link.updateLastCheckTime(timeStamp)
                                dao.insertCheckInTodoHabit(
                                    todo, checkRecordBean, currentProgress
                                )
                            } else {
                                todo.checkId = dao.insertRecordReturnId(todo)
                                val currentProgress = link.updateLastCheckTime(timeStamp)
                                dao.insertCheckInTodoHabit(
                                    todo, checkRecordBean, currentProgress
                                )
                            }
                        }
                    } else {
                        todo.checkId = dao.insertRecordReturnId(todo)
                    }
                    // 有父任务-检查同级
                    todo.parentId?.let { pid ->
                        val parent = dao.getCheckSyncById(pid) ?: return@let
                        if (parent.endTime == null) {
                            val allChild = dao.getSubTasksByParentId(pid)
                            val hasOthersOpen =
                                allChild.any { it.checkId != todo.checkId && it.endTime == null }
                            if (!hasOthersOpen) {
                                parent.endTime = now
                                dao.insertRecord(parent)
                            }
                        }
                    } ?: run { //子任务
                        dao.getSubTasksByParentId(todo.checkId).forEach { sub ->
                            if (sub.endTime == null) {
                                sub.endTime = now
                                dao.insertRecord(sub)
                            }
                        }
                    }

                } else { // 撤销完成，回到 todo
                    if (todo.isRepeatCheckIn()) {
                        dao.delete(todo)
                    } else {
                        todo.endTime = null
                        dao.insertRecord(todo)
                    }
                    CalanderSyncUtil.syncTodoEvent(context, todo)
                    todo.parentId?.let { pid ->
                        val parent = dao.getCheckSyncById(pid) ?: return@let
                        if (parent.endTime != null) {
                            parent.endTime = null
                            dao.insertRecord(parent)
                            CalanderSyncUtil.syncTodoEvent(context, parent)
                        }
                    } ?: run { //子任务
                        dao.getSubTasksByParentId(todo.checkId).forEach { sub ->
                            if (sub.endTime != null) {
                                sub.endTime = null
                                dao.insertRecord(sub)
                                CalanderSyncUtil.syncTodoEvent(context, sub)
                            }
                        }
                    }
                }
                context.updateAllWidgets()
                if (widgetId != 0) { // 同步其他的待办
                    onUpdate(context, appWidgetManager, ids)
                }
                val intent = Intent("com.alravik.flowmark.ACTION_TODO_UPDATED")
                context.sendBroadcast(intent)
                val message = context.getString(R.string.check_in_success)
                showAppToast(message)
            }
        }
    }

    /**
     * 绑定点击打开app
     */
    fun bindOpenAppClick(
        context: Context, remoteViews: RemoteViews,
        viewId: Int, habitId: Long? = null, habitBean: HabitBean? = null
    ) {
        // Both extras go into the launch intent so the app can open on a habit; with no arguments
        // they are null.
        val intent = getLaunchIntent(context)?.also {
            it.putExtra(AppConfig.intFragTag, habitId)
            it.putExtra(AppConfig.activityFragTag, habitBean)
        }

        // The request code mixes the provider class hash with the habit id hash, so different
        // providers and habits get separate PendingIntents instead of overwriting each other's
        // extras.
        remoteViews.setOnClickPendingIntent(
            viewId, PendingIntent.getActivity(
                context, getWidgetClass().hashCode() + (habitId?.hashCode() ?: 0), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
    }

    /**
     * 启动计时服务
     */
    fun startTimerService(context: Context, habitBean: HabitBean) {

        // The timer runs as a foreground service with a notification, so without notification
        // permission it is not started and only a toast is shown.
        if (!NotificationHelper.hasNotificationPermission(context)) {
            showAppToast(context.getString(R.string.permission_notify_no))
            return
        }

        try {
            val serviceIntent = Intent(context, TimerService::class.java).apply {
                putExtra("HABIT_BEAN", habitBean)
            }
            // Toasts are posted to the main looper because this method is called from the IO
            // coroutine in handleHabitClick.
            context.startForegroundService(serviceIntent)
            Handler(Looper.getMainLooper()).post {
                val message = context.getString(R.string.timer_toast_ing, habitBean.habitName)
                showAppToast(message)
            }
        } catch (e: Exception) {
            "启动计时服务失败: ${e.message}"
            Handler(Looper.getMainLooper()).post {
                showAppToast("启动计时失败")
            }
        }
    }

    /** —————————— 更新 Widget —————————— **/

    open fun updateAppWidget(
        context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int
    ) {
        // A widget with no saved WidgetInfo still gets a background and an open-app click, but no
        // habit slots are bound.
        val mmkv = MMKV.defaultMMKV()
        val incoming: WidgetInfo? = mmkv.decodeParcelable(
            AppConfig.widgetKey(appWidgetId), WidgetInfo::class.java
        )
        val loayoutId = getLayoutId()

        val views = RemoteViews(context.packageName, loayoutId)
        views.setImageViewResource(R.id.widget_background, R.drawable.widget_backgroud);
        // Background alpha is only applied on Android 12 and later; older versions always use
        // 255f, so text there never switches to white.
        val alpha = if (isAndroid12Plus()) {
            val a = (incoming?.alpha ?: 1.0f) * 255f
            views.setInt(R.id.widget_background, "setImageAlpha", a.toInt())
            a
        } else 255f
        bindOpenAppClick(
            context, views, R.id.widget_root,
        )
        // The database work runs on IO but is awaited, because RemoteViews must be fully bound
        // before updateAppWidget at the end pushes them.
        runBlocking {
            withContext(Dispatchers.IO) {
                // If the database instance does not exist yet, slot binding is skipped, but the
                // background and click views are still pushed.
                val dao = AppDatabase.INSTANCE?.checkInDao() ?: return@withContext
                val manager = appWidgetManager
                val options = manager.getAppWidgetOptions(appWidgetId)
                val minWidthDp = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0) ?: 0
                val minHeightDp = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0) ?: 0
                // Only the widget_check_in31 layout resizes its rings: 24 dp is taken from each
                // side and the width is split over three slots. For example, 300 by 110 dp gives
                // min(86, 276 / 3 = 92) = 86 dp; missing options give 0, meaning no resize.
                val targetSize = if (loayoutId == R.layout.widget_check_in31) {
                    if (minWidthDp > 0 && minHeightDp > 0) {
                        val availHeight = minHeightDp - 24
                        val availWidth = minWidthDp - 24
                        min(availHeight, availWidth / 3)
                    } else 0
                } else 0
                // The range bounds today, so count is today's number of check records for the
                // habit.
                val range = DateUtils.getDayBounds()

                // Slots are numbered from 1 in the order of habitIds and matched by name to the
                // view ids habit_container_N, ring_N and so on; ids beyond the layout's slots
                // resolve to 0.
                incoming?.habitIds?.forEachIndexed { index, id ->
                    val pos = index + 1
                    dao.getHabitByIdSync(id)?.let { habit ->
                        val records =
                            dao.getCheckRecordsByHabitIdAndTimeRange(id, range.first, range.second)
                        val count = records?.size ?: 0
                        bindHabitItem(context, views, pos, habit, count, alpha, targetSize)
                        views.setOnClickPendingIntent(
                            context.resources.getIdentifier(
                                "habit_container_$pos", "id", context.packageName
                            ), createHabitClickIntent(context, appWidgetId, habit, false)
                        )
                    } ?: run {
                        // A configured habit that no longer exists leaves its slot empty and keeps
                        // its previous click handler.
                        bindHabitItem(context, views, pos, null, 0, alpha, targetSize)
                    }
                }
            }
        }
        incoming.toString()
        // Replaces the widget's whole view state, so every slot must have been bound in the block
        // above.
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /** —————————— 绑定单个习惯 —————————— **/

    fun bindHabitItem(
        context: Context,
        views: RemoteViews,
        position: Int,
        habitBean: HabitBean?,
        checkCount: Int,
        alpha: Float,
        sizeDp: Int
    ) {
        // View ids are looked up by name, so the layout must define ring_N, habit_icon_N,
        // habit_text_N and habit_count_N for each position used.
        val ringId = context.resources.getIdentifier("ring_$position", "id", context.packageName)
        val iconId =
            context.resources.getIdentifier("habit_icon_$position", "id", context.packageName)
        val textId =
            context.resources.getIdentifier("habit_text_$position", "id", context.packageName)
        val countId =
            context.resources.getIdentifier("habit_count_$position", "id", context.packageName)
        // Resizing a view from RemoteViews is only available from Android 12, and a size of 0
        // keeps the layout's own size.
        if (isAndroid12Plus() && sizeDp > 0) {
            views.setViewLayoutWidth(
                ringId, sizeDp.toFloat(), TypedValue.COMPLEX_UNIT_DIP
            )
            views.setViewLayoutHeight(
                ringId, sizeDp.toFloat(), TypedValue.COMPLEX_UNIT_DIP
            )
        }


        if (habitBean != null) {
            applyTextColorByAlpha(context, views, countId, alpha)
            // habitColor must be a string that Color.parseColor accepts, such as #RRGGBB, or this
            // throws IllegalArgumentException.
            var color = Color.parseColor(habitBean.habitColor)
            // A habit not checked in today is drawn with the first shade from generateShades
            // instead of its full color.
            if (checkCount <= 0) {
                color = ColorTools.generateShades(color, AppConfig.columnCount)[0]
            }

            fun setRingColor(color: Int) {
                // Before Android 12 the tint is baked into a 54 dp bitmap; from 12 the stock ring
                // drawable is tinted with setColorFilter on the view.
                if (!isAndroid12Plus()) {
                    ContextCompat.getDrawable(context, R.drawable.shape_circle_ring)
                        ?.apply {
                            setTint(color) // 设置颜色，但不改背景色
                            views.setImageViewBitmap(ringId, drawableToBitmap(this, 54))
                        } ?: views.setImageViewResource(ringId, R.drawable.shape_circle_ring)
                } else {
                    views.setImageViewResource(ringId, R.drawable.shape_circle_ring)
                    views.setInt(ringId, "setColorFilter", color)
                }
            }
            setRingColor(color)

            // An icon value starting with habit is treated as a drawable resource name; any other
            // value is shown as text in the text view.
            if (habitBean.icon?.startsWith("habit") == true) {
                views.setViewVisibility(textId, View.GONE)
                views.setViewVisibility(iconId, View.VISIBLE)
                if (!isAndroid12Plus()) {
                    ContextCompat.getDrawable(
                        context,
                        getDrawableResId(context, habitBean.icon)
                    )?.let { drawable ->
                        drawable.setTint(color) // 设置颜色，但不改背景色
                        val bitmap = drawableToBitmap(drawable, 22)
                        views.setImageViewBitmap(iconId, bitmap)
                    } ?: run {
                        views.setImageViewResource(
                            iconId,
                            getDrawableResId(context, habitBean.icon)
                        )
                    }
                } else {
                    views.setImageViewResource(
                        iconId,
                        getDrawableResId(context, habitBean.icon)
                    )
                    views.setInt(iconId, "setColorFilter", color)
                }
            } else {
                views.setViewVisibility(textId, View.VISIBLE)
                views.setViewVisibility(iconId, View.GONE)
                views.setTextViewText(textId, habitBean.icon)
            }
            views.setTextViewText(countId, checkCount.toString())
        } else {
            // An empty slot shows the untinted ring and an empty count, and both the icon and the
            // text are hidden.
            views.setImageViewResource(ringId, R.drawable.shape_circle_ring)
            views.setViewVisibility(textId, View.GONE)
            views.setViewVisibility(iconId, View.GONE)
            views.setTextViewText(countId, "")
        }
    }

    /** —————————— OPEN APP —————————— **/

    fun drawableToBitmap(drawable: Drawable, sizeDp: Int): Bitmap {
        // The bitmap is square, with its size converted from dp by dpToPxFloat and truncated to
        // whole pixels; the drawable is stretched to fill it.
        val sizePx = dpToPxFloat(sizeDp.toFloat()).toInt()

        val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, sizePx, sizePx)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * The extra key matches the one onReceive reads on ACTION_HABIT_CLICK, so a click carrying it
     * opens the app instead of checking in.
     */
    fun createOpenAppIntent(): Intent {
        return Intent().apply {
            putExtra("com.alravik.flowmark.ActionOpenApp", true)
        }
    }
}
