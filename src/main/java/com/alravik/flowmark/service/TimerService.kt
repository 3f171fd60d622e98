/*
 * Runs one stopwatch per habit inside a foreground service, keeping each habit's state in a
 * StateFlow inside a shared map keyed by habit id. Start intents and the notification's toggle
 * action both arrive at onStartCommand, which starts, pauses or resumes timers. Each running timer
 * is a coroutine that ticks once a second, recomputes elapsed seconds from the wall clock, saves
 * once per minute, pushes state to listeners, and refreshes the notification and the floating
 * overlay. The companion keeps a static reference to the live instance so other code can query or
 * stop timers without binding. Stopping the last timer removes the notification and stops the
 * service.
 */
package com.alravik.flowmark.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import androidx.core.app.NotificationCompat
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.component.FloatingTimerWindow
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.XiaomiFocusHelper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject
import com.alravik.flowmark.util.HapticFeedbackUtil

/**
 * Can be bound through LocalBinder for direct calls and also started by intents; both paths share
 * the same timers map and listeners.
 */
class TimerService : Service() {

    /**
     * Created only in onCreate when overlay permission is granted, so it stays null otherwise and
     * every overlay call is null-safe.
     */
    private var overlay: FloatingTimerWindow? = null

    inner class LocalBinder : Binder() {
        fun getService(): TimerService = this@TimerService
    }

    private val binder = LocalBinder()
    /**
     * Tick loops run on this Default-dispatcher scope and hop to Main for overlay work; onDestroy
     * cancels the timer jobs one by one.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * job is replaced on each start and set to null on pause, while stateFlow lives on across
     * pauses so elapsed seconds survive until stop. The record itself is the lock shared by the
     * tick loop, pauseTimer and stopTimer.
     */
    data class HabitTimingInfo(
        val habit: HabitBean,
        var job: Job?,
        val stateFlow: MutableStateFlow<TimerState>
    )

    /**
     * An entry exists from startTimer until stopTimer removes it, so paused timers are still
     * present and counted.
     */
    val timers = ConcurrentHashMap<Long, HabitTimingInfo>()
    /**
     * Copy-on-write lets listeners be added or removed while the notify methods iterate from the
     * tick coroutine.
     */
    private val listeners = CopyOnWriteArrayList<TimerListener>()

    /**
     * elapsedTime counts whole running seconds. sessionStartTime is epoch milliseconds of the
     * first start and stays 0 until a start sets it.
     */
    data class TimerState(
        val isRunning: Boolean = false,
        val elapsedTime: Int = 0,
        val sessionStartTime: Long = 0L,
        val formattedTime: String = "00:00:00"
    )

    interface TimerListener {
        fun onTimerStopped(habitId: Long)
        fun onTimerStateChanged(habitId: Long, state: TimerState)
    }

    /**
     * Duplicates are ignored. A new listener gets every tracked timer's current state at once, on
     * the caller's thread.
     */
    fun addListener(listener: TimerListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            // 立即通知一次当前状态
            timers.forEach { (habitId, info) ->
                listener.onTimerStateChanged(habitId, info.stateFlow.value)
            }
        }
    }

    fun removeListener(listener: TimerListener) {
        listeners.remove(listener)
    }

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy; the helpers below return null or false while
         * no service is alive.
         */
        private var instance: TimerService? = null

        /**
         * The habit the overlay is locked to. It is written both from the tick coroutine (through
         * the 99-hour stop) and from the main thread.
         */
        @Volatile
        private var currentHabit: HabitBean? = null

        /**
         * Falls back to whichever entry the map yields first, which follows hash order, not habit
         * id.
         */
        fun getActiveHabit(): HabitBean? = currentHabit ?: instance?.timers?.values?.firstOrNull()?.habit

        fun findHabit(habitId: Long): HabitBean? =
            instance?.timers?.get(habitId)?.habit

        fun isHabitTiming(habitId: Long): Boolean =
            instance?.timers?.containsKey(habitId) == true

        /**
         * Example: sessionStartTime 1,000,000 and elapsedTime 90 give (1,000,000, 1,090,000). End
         * is start plus running seconds, so paused gaps are not included. A null state gives start
         * and end both equal to now.
         */
        fun computeSessionWindow(state: TimerState?): Pair<Long, Long> {
            val start = state?.sessionStartTime ?: System.currentTimeMillis()
            val end = start + (state?.elapsedTime ?: 0) * 1000
            return Pair(start, end)
        }

        /**
         * The state is read first because stopTimer replaces it with a reset TimerState and
         * removes the entry. Returns null when no service is alive or the habit isn't tracked.
         */
        fun stopAndGetState(habitId: Long): TimerState? {
            val state = instance?.timers?.get(habitId)?.stateFlow?.value
            instance?.stopTimer(habitId)
            return state
        }
    }

    override fun onBind(intent: Intent): IBinder = binder

    /**
     * The channel is created before any notification is posted.
     */
    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        instance = this
        if (Settings.canDrawOverlays(this)) {
            overlay = FloatingTimerWindow(this).also { win ->
                win.setOnRightTapListener {
                    launchMainActivity()
                }

                // With more than one timer a left tap cycles the overlay to the next habit;
                // otherwise it opens the app like a right tap.
                win.setOnLeftTapListener {
                    if(timers.size >1){
                        switchToNextHabit()
                    }else{
                        launchMainActivity()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Jobs are cancelled and the map cleared without going through stopTimer, so listeners get
        // no stop callbacks and saved timer state is kept.
        timers.values.forEach { it.job?.cancel() }
        timers.clear()
        currentHabit = null
        instance = null
        scope.launch(Dispatchers.Main) {
            overlay?.removeFloatingWindow()
        }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 处理来自通知的指令
        if (intent?.action == "com.alravik.flowmark.ACTION_TOGGLE_TIMER") {
            // Id resolution goes from the explicit extra to currentHabit, then to -1, which
            // matches no entry. A notification built without an active habit carries -1, so the
            // current habit is used.
            val habitId = intent.getLongExtra("EXTRA_HABIT_ID", -1L).takeIf { it != -1L } ?: currentHabit?.habitId ?: -1L
            val info = timers[habitId]
            if (info != null) {
                // A running timer pauses. A paused one resumes through startTimer from its stored
                // elapsed seconds. This path returns before startForeground.
                if (info.stateFlow.value.isRunning) {
                    pauseTimer(habitId)
                } else {
                    startTimer(info.habit)
                }
            }
            return START_STICKY
        }

        // On a sticky restart the intent is null, so no timer starts, but the vibration and the
        // foreground notification still happen.
        val habit = intent?.getParcelableExtra<HabitBean>("HABIT_BEAN")
        habit?.let {
            setCurrentHabit(it)
            startTimer(it)
        }
        habit?.habitName

        HapticFeedbackUtil.vibrate(this)

        try {
            // If promoting to foreground throws, the same notification is still posted under id
            // 1001 so it stays visible.
            startForeground(1001, createNotification())
        } catch (e: Exception) {
            e.printStackTrace()

            val builder = createNotification()
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(1001, builder)
        }

        return START_STICKY
    }

    /**
     * Overlay work is posted to Main. The time shown comes from the map, or "00:00:00" if the
     * habit isn't tracked yet.
     */
    fun setCurrentHabit(habitBean: HabitBean) {
        currentHabit = habitBean
        // 显示悬浮窗
        scope.launch(Dispatchers.Main) {
            overlay?.showFloatingWindow(habitBean)
            // 立即更新一次时间显示
            val info = timers[habitBean.habitId]
            overlay?.updateTime(info?.stateFlow?.value?.formattedTime ?: "00:00:00")
        }
        updateNotification()
    }

    fun startTimer(habit: HabitBean) {
        val habitId = habit.habitId

        // 1. Ensure a record exists
        val newInfo = HabitTimingInfo(habit, null, MutableStateFlow(TimerState()))
        // getOrPut keeps an existing record, and its elapsed time, for a paused habit; newInfo is
        // dropped in that case.
        val info = timers.getOrPut(habitId) { newInfo }
        val stateFlow = info.stateFlow
        // Returns early if a loop is already running, so two loops never write the same flow.
        if (info.job?.isActive == true) return

        // 3. Start time = now minus the seconds already elapsed
        setCurrentHabit(habit) // ensure current hot habit and overlay information are synchronized
        // Example: paused at 125 s and resumed at time T gives startTime = T − 125,000, so the
        // first tick computes 125 and counting continues from there.
        val startTime = System.currentTimeMillis() - (stateFlow.value.elapsedTime * 1000L)
        // Only the first start sets the session start; resumes keep it.
        val sessionStartTime = if (stateFlow.value.sessionStartTime == 0L) System.currentTimeMillis() else stateFlow.value.sessionStartTime

        scope.launch(Dispatchers.Main) {
            overlay?.showFloatingWindow(habit)
            overlay?.updateTime(stateFlow.value.formattedTime)
        }

        // 4. 记录上次保存的分钟
        var lastSaveMinute = -1

        info.job = scope.launch {
            while (isActive) {
                // 计算逻辑：当前系统时间-系统开始时间，保证熄屏后差值依然准确
                val elapsed = ((System.currentTimeMillis() - startTime) / 1000).toInt()

                // ✅ 99小时防护
                if (elapsed > 356400) {
                    stopTimer(habitId, resetTime = false)
                    break
                }

                val formatted = formatDuration(elapsed)
                val newState = TimerState(
                    isRunning = true,
                    elapsedTime = elapsed,
                    sessionStartTime = sessionStartTime,
                    formattedTime = formatted
                )

                // 5. 智能持久化（每分钟写一次）
                val currentMinute = elapsed / 60
                // pauseTimer cancels the job under this same lock. Re-checking isActive inside the
                // lock stops a tick that has already computed newState from writing isRunning =
                // true over the paused state.
                synchronized(info) {
                if (!isActive) return@launch
                // Example: elapsed 59 gives minute 0, which was already saved; elapsed 60 gives
                // minute 1 > 0, so it saves once and then waits until elapsed reaches 120.
                if (currentMinute > lastSaveMinute) {
                    lastSaveMinute = currentMinute
                    MMKVConstants.saveTimerState(habitId, sessionStartTime, sessionStartTime + elapsed * 1000L)
                }

                // ✅ 更新 Flow 并通知监听器
                stateFlow.value = newState
                notifyStateChanged(habitId, newState)
                }

                // 同步更新通知栏；如果是当前悬浮窗锁定的 Habit，同时更新悬浮窗
                updateNotification()
                // Only the habit the overlay is locked to drives the overlay text.
                if (currentHabit?.habitId == habitId) {
                    scope.launch(Dispatchers.Main) { overlay?.updateTime(newState.formattedTime) }
                }

                // delay is cancellable, so a pause or stop ends the loop here without waiting for
                // the next check.
                delay(1000)
            }
        }
        updateNotification()
    }

    fun pauseTimer(habitId: Long) {
        val info = timers[habitId] ?: return
        // The cancel and the paused-state publish share the lock with the tick loop, so a late
        // tick cannot republish a running state. The entry and elapsedTime stay for a later
        // resume.
        synchronized(info) {
        info.job?.cancel()
        info.job = null
        val currentState = info.stateFlow.value
        val pausedState = currentState.copy(isRunning = false)
        info.stateFlow.value = pausedState
        notifyStateChanged(habitId, pausedState)
        }
        updateNotification()
        HapticFeedbackUtil.vibrate(this)
    }

    fun stopTimer(habitId: Long, resetTime: Boolean = true) {
        val info = timers[habitId] ?: return
        // Only the cancel is under the lock. The state replacement after it runs unlocked, so it
        // relies on the tick's isActive re-check.
        synchronized(info) { info.job?.cancel() }

        HapticFeedbackUtil.vibrate(this)
        // resetTime true zeroes everything. false keeps the elapsed time, as used by the 99-hour
        // limit. The entry is removed in both cases.
        val finalState = if (resetTime) {
            TimerState()
        } else {
            info.stateFlow.value.copy(isRunning = false)
        }

        // ✅ 更新对应 Flow 并通过协议推送
        info.stateFlow.value = finalState
        notifyStateChanged(habitId, finalState)

        // 通知正在计时的界面，这个习惯计时终止了
        notifyTimerStopped(habitId)
        MMKVConstants.removeTimerState(habitId)
        // ✅ 从注册表中移除
        timers.remove(habitId)

        // 处理悬浮窗逻辑
        val isCurrent = (currentHabit?.habitId == habitId)
        // When the stopped habit was on the overlay, the overlay moves to the first remaining
        // entry, or is removed if none are left.
        if (isCurrent) {
            //  切换到 Map 中剩下的第一个计时器，或者设为 null
            val nextHabit = timers.values.firstOrNull()?.habit
            currentHabit = nextHabit

            if (nextHabit != null) {
                scope.launch(Dispatchers.Main) {
                    overlay?.showFloatingWindow(nextHabit)
                    val nextInfo = timers[nextHabit.habitId]
                    overlay?.updateTime(nextInfo?.stateFlow?.value?.formattedTime ?: "00:00:00")
                }
            } else {
                scope.launch(Dispatchers.Main) {
                    overlay?.removeFloatingWindow()
                }
            }
        }

        // ✅ 核心判定：如果 Map 空了，销毁 Service；否则刷新通知
        if (timers.isEmpty()) {
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        } else {
            updateNotification()
        }
    }

    /**
     * Example: 3725 gives h 1, m 2, s 5, so "01:02:05"; 125 gives "02:05". The tick loop's 99-hour
     * limit keeps hours to two digits.
     */
    private fun formatDuration(seconds: Int): String {
        val h = seconds / 3600
        val m = (seconds % 3600) / 60
        val s = seconds % 60
        return if (h > 0) {
            String.format("%02d:%02d:%02d", h, m, s)
        } else {
            String.format("%02d:%02d", m, s)
        }
    }

    /**
     * Unknown ids get an all-zero state instead of null, unlike getStateFlow.
     */
    fun getTimerState(habitId: Long): TimerState {
        return timers[habitId]?.stateFlow?.value ?: TimerState()
    }

    fun getStateFlow(habitId: Long): StateFlow<TimerState>? = timers[habitId]?.stateFlow

    // ===== 通知相关 =====

    private fun createNotificationChannel() {
        // The id "timer_channel" must match the one passed to NotificationCompat.Builder below.
        val channel = NotificationChannel("timer_channel", "time", NotificationManager.IMPORTANCE_HIGH)
        channel.description = "time clock"
        channel.setShowBadge(false)
        val manager = getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(channel)
    }

    private fun createNotification(): Notification {
        val activeCount = timers.size
        val activeHabit = getActiveHabit()
        val activeInfo = activeHabit?.let { timers[it.habitId] }
        val activeState = activeInfo?.stateFlow?.value

        val title: String
        val content: String

        // With one timer, the title and text show that habit and its time. Otherwise only running
        // timers are listed: two timers, one paused, give "1 habits timing: [name] 05:10".
        if (activeHabit != null && activeState != null && activeCount <= 1) {
            title = activeHabit.habitName
            content = activeState.formattedTime
        } else {
            val locale = resources.configuration.locales[0]
            // The locale language picks the Chinese or English summary text.
            val isZh = locale.language == "zh"
            title = getString(R.string.app_name)
            val runningTimers = timers.values.filter { it.stateFlow.value.isRunning }
            val summary =
                runningTimers
                    .joinToString(", ") { "[${it.habit.habitName}] ${it.stateFlow.value.formattedTime}" }
            content = if (isZh) {
                "${runningTimers.size}个习惯计时中: $summary"
            } else {
                "${runningTimers.size} habits timing: $summary"
            }

        }

        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Carries -1 when no habit is active.
            putExtra("OPEN_TIMER", activeHabit?.habitId ?: -1L)
        }
        // FLAG_UPDATE_CURRENT replaces the extras on each rebuild, so both intents always point at
        // the habit that is active now.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // 2. 构建交互动作 Intent
        val isRunning = activeState?.isRunning == true
        val actionIconRes = if (isRunning) R.drawable.ic_focus_pause else R.drawable.ic_focus_play
        val actionTitle = if (isRunning) getString(R.string.action_timer_pause) else getString(R.string.action_timer_start)

        // 我们通过 Service 的 onStartCommand 来拦截这个 Action
        val toggleIntent = Intent(this, TimerService::class.java).apply {
            action = "com.alravik.flowmark.ACTION_TOGGLE_TIMER"
            putExtra("EXTRA_HABIT_ID", activeHabit?.habitId ?: -1L)
        }
        val togglePendingIntent = PendingIntent.getService(
            this, 1001, toggleIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // ✅ 构建通知
        val builder = NotificationCompat.Builder(this, "timer_channel")
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(R.drawable.habit_avg_time_24px)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            

        // 添加按钮
        if (activeHabit != null) {
            // The toggle button is added only when there is a habit for it to target.
            builder.addAction(actionIconRes, actionTitle, togglePendingIntent)
        }

        val notification = builder.build()

        if (activeHabit != null && activeState != null) {
            // The focus extras go into the already built notification's extras, and only for an
            // active habit that has state.
            if (XiaomiFocusHelper.isXiaomiDevice()) {
                // 转义习惯名，避免破坏 JSON
                val currentHabitName = JSONObject.quote(activeHabit.habitName).removeSurrounding("\"")
                val currentTimeStr = activeState.formattedTime
                val rawIcon = activeHabit.icon
                var habitResId = R.mipmap.ic_launcher
                // Icon names with the "habit" prefix are looked up as drawables by name; 0 means
                // not found.
                if (rawIcon != null && rawIcon.startsWith("habit")) {
                        habitResId = AppUtils.getDrawableResId(this, rawIcon)
                        if (habitResId == 0) {
                            habitResId = R.mipmap.ic_launcher // 找不到就回退默认图标
                        }
                }
                val picsBundle = Bundle()
                picsBundle.putParcelable("miui.focus.pic_habit", Icon.createWithResource(this, habitResId))
                picsBundle.putParcelable("miui.focus.pic_function_v2", Icon.createWithResource(this, R.drawable.ic_focus_timer_dot))
                picsBundle.putParcelable("miui.focus.pic_action", Icon.createWithResource(this, actionIconRes))
                notification.extras.putBundle("miui.focus.pics", picsBundle)

                val actionsBundle = Bundle()
                val actionIcon = Notification.Action.Builder(
                    Icon.createWithResource(this, actionIconRes),
                    actionTitle,
                    togglePendingIntent
                ).build()
                actionsBundle.putParcelable("miui.focus.action_toggle", actionIcon)
                notification.extras.putBundle("miui.focus.actions", actionsBundle)

                // The pic and action names in this JSON must match the bundle keys put above, or
                // they won't resolve.
                val focusParams = """
{
    "param_v2": {
        "protocol": 1,
        "business": "timer",
        "islandFirstFloat": false,
        "enableFloat": false,
        "updatable": true,
        "ticker": "${currentHabitName} ${currentTimeStr}",
        "tickerPic": "miui.focus.pic_habit",
        "aodTitle": "${currentTimeStr}",
        "aodPic": "miui.focus.pic_habit",
        "actions": [
            {
                "type": 0,
                "action": "miui.focus.action_toggle",
                "clickWithCollapse": false
            }
        ],
        "highlightInfo": {
            "type": 1,
            "title": "${currentTimeStr}",
            "subContent": "${currentHabitName}",
            "picFunction": "miui.focus.pic_function_v2",
            "picFunctionDark": "miui.focus.pic_function_v2",
            "timerInfo": {
                "timerType": 0,
                "timerWhen": 0,
                "timerTotal": 0,
                "timerCurrent": 0
            }
        },
        "param_island": {
            "islandProperty": 2,
            "bigIslandArea": {
                "imageTextInfoLeft": {
                    "type": 1,
                    "picInfo": {
                        "type": 1,
                        "pic": "miui.focus.pic_habit"
                    }
                },
                "textInfo": {
                    "title": "${currentTimeStr}",
                    "showHighlightColor": false
                }
            },
            "smallIslandArea": {
                "picInfo": {
                    "type": 1,
                    "pic": "miui.focus.pic_habit"
                }
            }
        }
    }
}
            """.trimIndent()

                notification.extras.putString("miui.focus.param", focusParams)
            }
        }

        return notification
    }

    private fun updateNotification() {
        val notification = createNotification()
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Uses the same id as startForeground, so it replaces the foreground notification instead
        // of adding a second one.
        manager.notify(1001, notification)
    }

    // ✅ Tab 切换指定习惯的计时
    fun switchToNextHabit() {
        // Sorting by id gives a stable cycle order, unlike the map's hash order.
        val sortedHabits = timers.values.map { it.habit }.sortedBy { it.habitId }
        if (sortedHabits.size <= 1) return

        val currentId = currentHabit?.habitId ?: -1L
        // Example: ids [3, 7, 9] with current 9 give (2 + 1) % 3 = 0, so 3. If the current habit
        // isn't found, indexOfFirst gives -1, and the result is index 0.
        val nextIndex = (sortedHabits.indexOfFirst { it.habitId == currentId } + 1) % sortedHabits.size

        val nextHabit = sortedHabits[nextIndex]
        setCurrentHabit(nextHabit)
    }


    // 通知监听器计时已终止
    fun notifyTimerStopped(habitId : Long) {
        // Called from stopTimer, which may run on the tick coroutine's Default thread, so listener
        // callbacks can arrive off the main thread.
        listeners.forEach {
            it.onTimerStopped(habitId)
        }
    }

    // notify UI
    private fun notifyStateChanged(habitId: Long, state: TimerState) {
        // Called under the record's lock from the tick loop and pauseTimer, so a slow listener
        // holds up that timer's pause and stop.
        listeners.forEach { it.onTimerStateChanged(habitId, state) }
    }

    private fun launchMainActivity() {
        val mainActivityIntent = Intent(this, MainActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from a service context. It carries the same
            // OPEN_TIMER extra as the notification's content intent.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            val activeHabit = getActiveHabit()
            putExtra("OPEN_TIMER", activeHabit?.habitId ?: -1L)
        }
        startActivity(mainActivityIntent)
    }
}
