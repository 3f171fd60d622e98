package com.alravik.flowmark.util

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

object HapticFeedbackUtil {

    fun vibrate(context: Context) = play(context, longArrayOf(0, 20))

    fun success(context: Context) = play(context, longArrayOf(0, 30, 80, 30))

    fun error(context: Context) = play(context, longArrayOf(0, 60, 80, 60, 80, 60))

    fun start(context: Context) = play(context, longArrayOf(0, 80))

    private fun play(context: Context, pattern: LongArray) {
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            context.getSystemService(VibratorManager::class.java)?.defaultVibrator
        } else {
            context.getSystemService(Vibrator::class.java)
        }
        if (vibrator?.hasVibrator() != true) return
        vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1))
    }
}
