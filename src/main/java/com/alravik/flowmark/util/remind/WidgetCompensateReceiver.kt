/*
 * Responds to app-update, clock-change and time-zone-change broadcasts. When at least one widget
 * is active, it re-arms the midnight widget alarm, enqueues a compensation job, and refreshes
 * every widget at once.
 */
package com.alravik.flowmark.util.remind

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.alravik.flowmark.util.hasActiveWidget
import com.alravik.flowmark.util.updateAllWidgets

/**
 * 补偿广播接收器：处理非常规事件导致的 Widget 日期脱节补偿
 */
class WidgetCompensateReceiver : BroadcastReceiver() {
    companion object {}
    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts that carry no action are ignored.
        val action = intent.action ?: return
        
        // 仅处理应用更新、时间和时区变化事件
        if (action !in listOf(
                Intent.ACTION_MY_PACKAGE_REPLACED,
                Intent.ACTION_TIME_CHANGED,
                Intent.ACTION_TIMEZONE_CHANGED
            )
        ) return

        // The application context, not the receiver's context, is what gets passed on to
        // ReminderManager, the worker and the widget refresh.
        val appContext = context.applicationContext
        // 没有可用组件时不补偿
        if (!appContext.hasActiveWidget()) return

        // 重新设置次日的小组件刷新闹钟
        ReminderManager(appContext).scheduleDailyWidgetAlarm(appContext)

        // 立即提交一次补偿任务
        WidgetCompensateWorker.enqueue(appContext)
        
        // 立即刷新所有小组件
        appContext.updateAllWidgets()
    }
}
