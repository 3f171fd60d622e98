/*
 * Handles the three alarm actions that ReminderManager sets. A habit alarm re-reads the habit on a
 * background coroutine, then either schedules the next alarm and shows a notification, or cancels
 * both. A widget alarm refreshes all widgets and arms the next day's alarm. A to-do alarm shows a
 * notification built from the item carried in the intent.
 */
package com.alravik.flowmark.util.remind

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.util.updateAllWidgets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ACTION_HABIT_REMIND) {
            val habitId = intent.getLongExtra("habitId", -1L)
            // A missing extra reads as -1, so this check also drops intents that carry no id.
            if (habitId <= 0L) return // 无效的习惯 ID，直接退出
            val habitName = intent.getStringExtra("habitName") ?: ""
            // Database read runs off the main thread; goAsync keeps the broadcast, and so the
            // process, alive until the job ends.
            val pending = goAsync()
            // Each broadcast gets its own Job, and invokeOnCompletion calls finish whether the
            // coroutine ends normally or with an exception.
            CoroutineScope(Job() + Dispatchers.Default).launch {
                // 从数据库重新获取最新配置
                val habit = com.alravik.flowmark.data.AppDatabase.INSTANCE?.checkInDao()?.getHabitByIdSync(habitId)

                if (habit != null) {
                    if (habit.remindEnable && !habit.archive) {
                        // 二次验证通过，展示通知并派发下一个闹钟
                        // Each fired alarm schedules the next one; only one alarm per habit is
                        // pending at a time.
                        ReminderManager(context).scheduleHabitReminder(habit)
                        // The notification is posted on the main thread, after the next alarm has
                        // already been set.
                        kotlinx.coroutines.withContext(Dispatchers.Main) {
                            NotificationHelper.showHabitNotification(context, habit)
                        }
                    } else {
                        // 习惯已关闭或归档，取消闹钟和通知
                        ReminderManager(context).cancelHabitReminder(habit)
                    }
                } else {
                    "Habit $habitId ($habitName) not found in DB, skipping"
                }
            }.invokeOnCompletion { pending.finish() }
        } else if (intent.action == ACTION_WIDGET) {
            // 每日凌晨刷新所有桌面小组件
            context.updateAllWidgets()
            // 重新设置次日的闹钟
            ReminderManager(context).scheduleDailyWidgetAlarm(context)
        } else if (intent.action == ACTION_TODO_NOTIFY) {
            // An intent without the parcelable item is ignored.
            val checkInItem = intent.getParcelableExtra<CheckInItemBean>("checkInItem") ?: return
            NotificationHelper.showCheckInNotification(context, checkInItem)
        }
    }

    companion object {
        /**
         * These action strings are part of intent matching, so cancelling works only if they equal
         * the ones used when the alarms were built.
         */
        const val ACTION_HABIT_REMIND = "com.alravik.flowmark.REMINDER"
        const val ACTION_TODO_NOTIFY = "com.alravik.flowmark.ACTION_TODO_NOTIFY"
        const val ACTION_WIDGET = "com.alravik.flowmark.widget.REMINDER"
    }
}
