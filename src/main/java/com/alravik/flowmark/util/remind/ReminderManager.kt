/*
 * Arms and cancels AlarmManager broadcasts to ReminderReceiver for three kinds of event: habit
 * reminders, to-do reminders, and a daily widget refresh just after midnight. The intent action
 * tells the kinds apart. Each habit or to-do uses its id as the PendingIntent request code, so
 * scheduling again replaces the earlier alarm, and cancelling needs only the same action, receiver
 * class and id. checkAndRestoreReminders rebuilds every alarm after a reboot, or once two hours
 * have passed since its last run, and saves the boot time and check time only at the end. On
 * Android 12 and later, exact habit and to-do alarms depend on the exact-alarm permission.
 */
package com.alravik.flowmark.util.remind

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HabitReminderScheduler
import com.alravik.flowmark.util.TodoUtils
import java.util.Calendar
import kotlin.time.Duration.Companion.days

class ReminderManager(val context: Context) {
    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager


    /**
     * Rebuilds the PendingIntent that scheduleHabitReminder creates, using the same action and the
     * same habitId.toInt() request code. Intent matching ignores extras, so leaving out habitName
     * still finds that alarm.
     */
    fun cancelHabitReminder(habit: HabitBean) {
        val intent = Intent(context, ReminderReceiver::class.java).apply {
            action = ReminderReceiver.ACTION_HABIT_REMIND
            putExtra("habitId", habit.habitId)
        }
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            habit.habitId.toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        alarmManager.cancel(pendingIntent)
        // Cancelling the PendingIntent itself removes it from the system, so a later getBroadcast
        // for this id builds a fresh one.
        pendingIntent.cancel()

        // 同时取消系统通知栏消息
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? android.app.NotificationManager
        notificationManager?.cancel(habit.habitId.toInt())
    }

    /**
     * 取消待办闹钟
     */
    fun cancelTodoReminder(checkInItem: CheckInItemBean) {
        // Only the action, receiver class and request code have to match scheduleTodoReminder's
        // PendingIntent, because the checkInItem extra plays no part in intent matching.
        val intent = Intent(context, ReminderReceiver::class.java).apply {
            action = ReminderReceiver.ACTION_TODO_NOTIFY
        }
        val pendingIntent = PendingIntent.getBroadcast(
            context, checkInItem.checkId.toInt(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        alarmManager.cancel(pendingIntent)
        pendingIntent.cancel()
    }

    suspend fun checkAndRestoreReminders() {
        // Wall-clock time at boot, found as the current time minus the time since boot. After a
        // reboot this value is larger than the saved one, which is what isBootChanged tests.
        val currentBootTime = System.currentTimeMillis() - android.os.SystemClock.elapsedRealtime()
        val lastSavedBootTime = com.alravik.flowmark.util.MMKVConstants.lastBoot
        val lastCheckTime = com.alravik.flowmark.util.MMKVConstants.lastCheckRemind
        val now = System.currentTimeMillis()

        // 重启触发：开机时间变了。存活刷新：超过2小时
        val isBootChanged = currentBootTime > lastSavedBootTime
        // Two hours is 7,200,000 ms. For example, a last check at 08:00 and a current time of
        // 10:01 forces a refresh even without a reboot.
        val shouldForceRefresh = now - lastCheckTime > 2 * 60 * 60 * 1000L
        if (!isBootChanged && !shouldForceRefresh) return

        // 重新设置次日的小组件刷新闹钟
        ReminderManager(context).scheduleDailyWidgetAlarm(context)

        // The widget alarm above has already been re-armed, but returning here skips saving the
        // times at the end, so the next call tries the restore again.
        val db = AppDatabase.INSTANCE ?: return
        val dao = db.checkInDao() ?: return

        // 恢复所有习惯提醒
        dao.getAllHabitsWithReminderEnabled().forEach { scheduleHabitReminder(it) }

        // 恢复待办提醒（含非重复与重复）
        val oneTimeTodos = dao.getTodoReminders().filter { !it.isRecurring() }
        // Only templates with a reminder offset take part, and a null list from the DAO becomes
        // empty.
        val activeTemplates = dao.getTodoCheckTemplatesSync()
            ?.filter { it.remindOffset != null } ?: emptyList()

        val templateIds = activeTemplates.map { it.checkId }
        val rangeStart = System.currentTimeMillis()
        // The window runs from now to 32 days ahead, and completion records inside it are fetched
        // for all reminding templates in one query.
        val rangeEnd = System.currentTimeMillis() + 32.days.inWholeMilliseconds
        val historyRecords = dao.getCompletionRecordsForTemplates(templateIds, rangeStart, rangeEnd)

        // Keys each record by its template id paired with its timestamp, so one lookup can find a
        // given occurrence of a template. The !! requires every fetched record to carry a template
        // id.
        val historyMap = historyRecords.associateBy { it.recurringTemplateId!! to it.checkTimeStamp }
        val upcodingRecurring = mutableListOf<CheckInItemBean>()
        for (tpl in activeTemplates) {
            // A template for which findNextPendingItem returns null gets no alarm in this pass.
            val nextItem = TodoUtils.findNextPendingItem(tpl, historyMap)
            if (nextItem != null) {
                upcodingRecurring.add(nextItem)
            }
        }

        (oneTimeTodos + upcodingRecurring).forEach { todo ->
            val remindTime = todo.checkTimeStamp - (todo.remindOffset ?: 0L)
            // The alarm time is the due time minus the offset. An item due at 10:00 with a
            // 15-minute offset fires at 09:45, and with no offset it fires at 10:00. Times already
            // past are skipped.
            if (remindTime > System.currentTimeMillis()) {
                scheduleTodoReminder(todo, remindTime)
            }
        }
        // Both values are saved together only after every alarm is set, so both triggers above
        // reset at the same moment.
        com.alravik.flowmark.util.MMKVConstants.lastCheckRemind = now
        com.alravik.flowmark.util.MMKVConstants.lastBoot = currentBootTime
    }

    fun requestExactAlarmPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val intent = Intent().apply {
                action = Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
                // FLAG_ACTIVITY_NEW_TASK is needed because the stored context is not required to
                // be an Activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    companion object

    fun scheduleDailyWidgetAlarm(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // 计算次日 00:00:05 的时间戳
        val calendar = Calendar.getInstance()
        // Moves one day ahead first, then sets the time fields. A call at 15:30 yields 00:00:05
        // the next day, and DAY_OF_YEAR rolls over month and year ends.
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 5)
        calendar.set(Calendar.MILLISECOND, 0)

        val intent = Intent(context, ReminderReceiver::class.java).apply {
            action = ReminderReceiver.ACTION_WIDGET
        }
        // The fixed request code 1001 keeps a single widget alarm, so each reschedule replaces it
        // instead of adding another.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            1001,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
            } else {
                // Without the exact-alarm permission the refresh is still scheduled, but the
                // system may deliver it later than 00:00:05.
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
            }
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
        }
    }

    /**
     * 为习惯设置下一个提醒闹钟
     * 会自动查询下一个窗口并设置精确闹钟
     */
    fun scheduleHabitReminder(habit: HabitBean) {
        // Disabled or archived habits get no alarm, and a null next time from
        // HabitReminderScheduler also stops here.
        if (!habit.remindEnable || habit.archive) return

        val nextTime = HabitReminderScheduler.nextReminderTime(habit) ?: return
        val intent = Intent(context, ReminderReceiver::class.java).apply {
            action = ReminderReceiver.ACTION_HABIT_REMIND
            putExtra("habitId", habit.habitId)
            putExtra("habitName", habit.habitName)
        }

        // The request code habitId.toInt() keeps one pending alarm per habit and matches the one
        // cancelHabitReminder rebuilds.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            habit.habitId.toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // 设置精确闹钟
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    nextTime,
                    pendingIntent
                )
            } else {
                // On Android 12 and later without the permission, no alarm is set for this habit;
                // the exact-alarm settings screen opens instead.
                requestExactAlarmPermission()
            }
        } else {
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                nextTime,
                pendingIntent
            )
        }
    }

    /**
     * reminderTimeStamp is the absolute wall-clock time at which to fire, computed by the caller.
     * The whole item travels as a parcelable extra, so the receiver can show it without reading
     * the database.
     */
    fun scheduleTodoReminder(checkInItem: CheckInItemBean, reminderTimeStamp: Long) {
        val intent = Intent(context, ReminderReceiver::class.java).apply {
            action = ReminderReceiver.ACTION_TODO_NOTIFY
            putExtra("checkInItem", checkInItem)
        }
        val pendingIntent = PendingIntent.getBroadcast(
            context, checkInItem.checkId.toInt(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // 设置精确闹钟
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    reminderTimeStamp,
                    pendingIntent
                )
            } else {
                // As with habits, no alarm is set here; the settings screen opens instead.
                requestExactAlarmPermission()
            }
        } else {
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                reminderTimeStamp,
                pendingIntent
            )
        }
    }
}
