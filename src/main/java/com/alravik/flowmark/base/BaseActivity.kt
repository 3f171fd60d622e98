/*
 * Activity base class with two helpers. One turns a Toolbar into the action bar whose navigation
 * icon closes the activity. The other makes the navigation bar transparent with icon contrast that
 * follows night mode.
 */
package com.alravik.flowmark.base

import android.graphics.Color
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowCompat
import com.alravik.flowmark.util.isNightModeEnabled

open class BaseActivity : AppCompatActivity() {

    fun initToolBar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Tapping the up arrow finishes this activity rather than doing up navigation.
        toolbar.setNavigationOnClickListener { finish() }
    }

    fun setNaviBar() {
        window.navigationBarColor = Color.TRANSPARENT
        // From Android Q the system can draw a contrast scrim behind a transparent bar; turning
        // that off keeps it fully transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) window.isNavigationBarContrastEnforced = false
        // Dark navigation icons are used in day mode and light ones in night mode.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars =
            !isNightModeEnabled(this)
    }
}
