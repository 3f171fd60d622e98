package com.alravik.flowmark

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.VipManager
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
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
        val seen = synchronized(uncaught) { uncaught.firstOrNull() }
        AppDatabase.INSTANCE?.close()
        AppDatabase.INSTANCE = null
        seen?.let { throw AssertionError("uncaught exception", it) }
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

    protected lateinit var main: MainActivity

    /** Starts MainActivity past the privacy notice and the guide and opens its settings tab. */
    protected fun openSettings(): MainActivity {
        MMKVConstants.privatePolicy = true
        MMKVConstants.showLaunchGuide = false
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.nav_view)!!.findViewById<View>(R.id.navigation_setting)!!.performClick()
        assertTrue(waitFor { main.supportFragmentManager.findFragmentByTag(MainActivity.SETTINGS)?.view != null })
        return main
    }

    protected fun settingsView(id: Int): View =
        main.supportFragmentManager.findFragmentByTag(MainActivity.SETTINGS)!!.requireView().findViewById(id)!!

    protected fun tapInSettings(id: Int) {
        settingsView(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Lays a list out on a tall screen and returns its row views. */
    protected fun rows(list: View): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until (list as ViewGroup).childCount).map { list.getChildAt(it) }
    }

    protected fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
