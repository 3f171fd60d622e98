package com.alravik.flowmark.ui.component

import android.content.res.Resources

/** Corner sizes in px of the timeline day cards: outer corners of a day group, inner ones between its cards. */
object CornerSizes {
    private val density get() = Resources.getSystem().displayMetrics.density
    fun outerCornerSize(): Float = 12f * density
    fun innerCornerSize(): Float = 2f * density
}
