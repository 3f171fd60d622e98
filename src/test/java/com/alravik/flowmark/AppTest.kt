package com.alravik.flowmark

import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.util.VipManager
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Base of the app's tests: each test gets the app as Robolectric starts it, a fresh database in its own files dir,
 * (App.onCreate opens it; the one before was closed after its test) and no state left over from the test before (the database singleton and the cached VIP answer are static).
 * Uncaught exceptions are recorded and rethrown at the end instead of reaching CrashHandler, which ends the process.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val app: App get() = RuntimeEnvironment.getApplication() as App
    protected val db: AppDatabase get() = AppDatabase.getInstance(app)
    private val uncaught = mutableListOf<Throwable>()

    @Before
    fun resetAppState() {
        VipManager.cachedVipStatus = null
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(uncaught) { uncaught += e } }
    }

    @After
    fun closeAppState() {
        AppDatabase.INSTANCE?.close()
        AppDatabase.INSTANCE = null
        synchronized(uncaught) { uncaught.firstOrNull()?.let { throw AssertionError("uncaught exception", it) } }
    }

    /** Runs the main looper until [done] holds or [timeoutMs] of real time pass (Room and IO coroutines run on threads). */
    protected fun waitFor(timeoutMs: Long = 5000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (done()) return true
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
        return done()
    }
}
