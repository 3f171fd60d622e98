package com.alravik.flowmark.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alravik.flowmark.App
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.service.TimerService
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HapticFeedbackUtil
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util._widgetCheckIn
import com.alravik.flowmark.util.collectActiveTags
import com.alravik.flowmark.util.showAppToast
import com.alravik.flowmark.util.updateAllWidgets
import com.alravik.flowmark.util.remind.NotificationHelper
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TransparentActivity : AppCompatActivity() {

    /**
     * Only scheme "flowmark" with host "nfc" takes the NFC path; a null intent, null data or any
     * other URI goes to the toast path.
     */
    private fun handleIntent(intent: Intent?) {
        val uri = intent?.data
        
        // 拦截来自 NFC 标签的 flowmark://nfc URI Scheme
        if (uri != null && (uri.scheme == "flowmark" && uri.host == "nfc")) {
            handleNfcIntent(uri)
        } else {
            handleWidgetToast(intent)
        }
    }

    private fun handleNfcIntent(dataUri: Uri) {
        val idQuery = dataUri.getQueryParameter("id")
        // A missing or non-numeric id such as "id=abc" gives null and fails before any debounce or
        // database work.
        val habitId = idQuery?.toLongOrNull()
        if (habitId == null) {
            HapticFeedbackUtil.error(this)
            showAppToast(getString(R.string.nfc_habit_not_found))
            finish()
            overridePendingTransition(0, 0)
            return
        }

        // 防抖检查，防止连续擦碰标签
        val sp = MMKV.defaultMMKV()
        // The key is per habit, so tapping two different tags in quick succession is not blocked.
        val lastPunchKey = "nfc_last_punch_$habitId"
        val lastTime = sp.getLong(lastPunchKey, 0L)
        val now = System.currentTimeMillis()
        // With lastTime 10_000 and now 12_500 the gap is 2_500 ms, which is under 3000, so the tap
        // is rejected; the 0L default lets the first tap through.
        if (now - lastTime < 3000L) {
            HapticFeedbackUtil.error(this)
            showAppToast(getString(R.string.nfc_debounce_tip))
            finish()
            overridePendingTransition(0, 0)
            return
        }
        // The time is stored before the coroutine runs, so a tap counts toward the debounce even
        // if the check-in later fails.
        sp.putLong(lastPunchKey, now)

        // 在进程级协程作用域中异步执行核心打卡逻辑
        val context = App.context
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
            try {
                // A null database instance yields a null habit, which falls into the not-found
                // branch.
                val dao = AppDatabase.INSTANCE?.checkInDao()
                val habit = dao?.getHabitByIdSync(habitId)

                if (habit == null) {
                    withContext(Dispatchers.Main) {
                        HapticFeedbackUtil.error(context)
                        showAppToast(context.getString(R.string.nfc_habit_not_found))
                    }
                    return@launch
                }

                // Premium 校验
                if (!VipManager.isVip()) {
                    withContext(Dispatchers.Main) {
                        HapticFeedbackUtil.error(context)
                        showAppToast(context.getString(R.string.pro_free_done_dialog))
                    }
                    return@launch
                }

                // Premium 逻辑分流
                if (habit.timerEnabled == true) {
                    // The tag acts as a toggle: a running timer is stopped and recorded, otherwise
                    // a new one is started.
                    if (TimerService.isHabitTiming(habitId)) {
                        val endTime = TimerService.stopAndGetState(habitId)
                        val timerState = TimerService.computeSessionWindow(endTime)
                        val startTime = timerState.first
                        val stopTime = timerState.second
                        // Milliseconds are divided as integers, so 9_999 ms becomes 9 s and is
                        // rejected below.
                        val durationSeconds = (stopTime - startTime) / 1000
                        
                        // This check comes after stopAndGetState, so a session shorter than 10 s
                        // is dropped without a check-in.
                        if (durationSeconds < 10) {
                            withContext(Dispatchers.Main) {
                                HapticFeedbackUtil.error(context)
                                showAppToast(context.getString(R.string.nfc_timer_too_short))
                            }
                            return@launch
                        }
                        
                        // Minutes are fractional: 90 s gives 1.5.
                        val durationMinutes = durationSeconds / 60f
                        val tagPairs = habit.collectActiveTags()
                        // An empty tag collection is stored as null rather than empty.
                        val tagString = if (tagPairs.isEmpty()) null else tagPairs
                        val newCheckIn = CheckInItemBean(
                            habitId = habit.habitId,
                            checkTimeStamp = stopTime,
                            checkDayOfMonth = DateUtils.toDayTransfer(stopTime),
                            selectTag = tagString,
                            checkValue = durationMinutes,
                            startTime = startTime,
                            endTime = stopTime
                        )
                        habit._widgetCheckIn(context, newCheckIn)
                        withContext(Dispatchers.Main) {
                            context.updateAllWidgets()
                            HapticFeedbackUtil.success(context)
                            val durationText = DateUtils.formatDuration(stopTime - startTime)
                            showAppToast(context.getString(R.string.nfc_timer_stopped, habit.habitName, durationText))
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            // The foreground timer service is started only when notification
                            // permission is granted; otherwise the user gets an error toast.
                            if (!NotificationHelper.hasNotificationPermission(context)) {
                                showAppToast(context.getString(R.string.permission_notify_no))
                                HapticFeedbackUtil.error(context)
                            } else {
                                val serviceIntent = Intent(context, TimerService::class.java).apply {
                                    // The whole habit is passed under the "HABIT_BEAN" extra.
                                    putExtra("HABIT_BEAN", habit)
                                }
                                context.startForegroundService(serviceIntent)
                                HapticFeedbackUtil.start(context)
                                showAppToast(context.getString(R.string.nfc_timer_started, habit.habitName))
                            }
                        }
                    }
                } else {
                    // 普通打卡
                    habit._widgetCheckIn(context)
                    withContext(Dispatchers.Main) {
                        context.updateAllWidgets()
                        HapticFeedbackUtil.success(context)
                        showAppToast(context.getString(R.string.check_in_success) + ": " + habit.habitName)
                    }
                }
            } catch (e: Exception) {
                // Any exception is shown to the user as its message, or "NFC Error" when the
                // message is null.
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    showAppToast(e.message ?: "NFC Error")
                }
            }
        }
        // This runs right after the launch, without waiting for the coroutine.
        finish()
        overridePendingTransition(0, 0)
    }

    private fun handleWidgetToast(intent: Intent?) {
        HapticFeedbackUtil.vibrate(this)
        // Toast text comes from the extra keyed by AppConfig.activityFragTag; null or empty text
        // shows nothing.
        val tip = intent?.getStringExtra(AppConfig.activityFragTag)
        if (!tip.isNullOrEmpty()) {
            showAppToast(tip)
        }
        finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in step with the latest delivery when the
        // instance is reused.
        setIntent(intent)
        handleIntent(intent)
    }
}
