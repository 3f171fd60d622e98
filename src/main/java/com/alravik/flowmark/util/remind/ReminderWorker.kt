/*
 * A WorkManager worker that reads a reminder message and id from its input data and always returns
 * success.
 */
package com.alravik.flowmark.util.remind

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class ReminderWorker(
    val context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    override fun doWork(): Result {
        // 从输入数据中获取提醒信息
        val reminderMessage = inputData.getString("REMINDER_MESSAGE")
        val reminderId = inputData.getLong("REMINDER_ID", 0)

        return Result.success()
    }
}
