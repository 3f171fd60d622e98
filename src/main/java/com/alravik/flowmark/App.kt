/*
 * Application entry point that runs the app's startup steps in a fixed order. On start it stores
 * itself in the companion's instance, initialises MMKV storage, installs CrashHandler as the
 * default uncaught-exception handler while keeping the previous handler, applies the saved night
 * mode and opens AppDatabase. It then restores reminders on an IO-dispatched coroutine, so
 * onCreate does not wait for them. All companion accessors return that same instance and only work
 * after onCreate has set it.
 */
package com.alravik.flowmark

import android.app.Application
import android.content.Context
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.util.CrashHandler
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.applyNightMode
import com.alravik.flowmark.util.remind.ReminderManager
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class App : Application() {

    /**
     * Recomputed through DateUtils on every read, so the value is never cached and follows the
     * current date.
     */
    val todayIndex: Int get() = DateUtils.toDayTransfer()

    fun now() = todayIndex

    override fun onCreate() {
        super.onCreate()
        instance = this
        MMKV.initialize(this)
        // The previous default handler is saved on CrashHandler before the replacement below, so
        // it is not lost once CrashHandler takes over.
        CrashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler)
        applyNightMode(MMKVConstants.nightMode)
        AppDatabase.getInstance(this)
        // SupervisorJob keeps a failure in this coroutine from cancelling the scope, and
        // Dispatchers.IO keeps the reminder restore off the main thread.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            ReminderManager(this@App).checkAndRestoreReminders()
        }
    }

    companion object {
        lateinit var instance: App
            private set
        val app: App get() = instance
        val context: Context get() = instance
        fun get(): App = instance
        fun appContext(): Context = instance
        fun getAppContext(): Context = instance
    }
}
