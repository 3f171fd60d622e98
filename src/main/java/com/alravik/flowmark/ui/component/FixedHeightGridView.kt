/*
 * Measures the grid with a huge AT_MOST height (Int.MAX_VALUE shr 2) instead of the given one, so
 * it takes the full height of all its rows.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

class FixedHeightGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GridView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
