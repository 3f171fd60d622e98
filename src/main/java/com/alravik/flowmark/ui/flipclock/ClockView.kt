/*
 * Shows a duration in seconds as six flip digits, splitting the total into hours, minutes and
 * seconds and handing each decimal digit to its own TabDigit.
 */
package com.alravik.flowmark.ui.flipclock

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.alravik.flowmark.databinding.ClockBinding

/**
 * 翻页时钟：HH:MM:SS 六个 TabDigit，只翻动变化的数字。
 */
class ClockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ClockBinding.inflate(LayoutInflater.from(context), this, true)

    fun setTimeInSeconds(seconds: Int) {
        // Negative input shows as zero, and hours stop at 99. Example: 3725 s gives 01:02:05.
        val total = seconds.coerceAtLeast(0)
        val h = (total / 3600).coerceAtMost(99)
        val m = total / 60 % 60
        val s = total % 60
        with(binding) {
            // Each digit asks to animate; TabDigit ignores digits that did not change.
            charHighHour.setDigit(h / 10, true)
            charLowHour.setDigit(h % 10, true)
            charHighMinute.setDigit(m / 10, true)
            charLowMinute.setDigit(m % 10, true)
            charHighSecond.setDigit(s / 10, true)
            charLowSecond.setDigit(s % 10, true)
        }
    }
}
