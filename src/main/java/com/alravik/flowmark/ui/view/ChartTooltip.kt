/*
 * Supplies a williamchart Tooltip made from an inflated layout with a coloured background and a
 * value text. The chart calls onCreateTooltip first, which inflates the view and hides it;
 * onDataPointTouch then shows it and sets its horizontal position. Callers fill the text through
 * getValueView.
 */
package com.alravik.flowmark.ui.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.db.williamchart.Tooltip
import com.alravik.flowmark.R
import com.alravik.flowmark.util.AppUtils

class ChartTooltip : Tooltip {
    private lateinit var tooltipView: View
    var valueView: TextView? = null
        private set
    /**
     * Applied when the view is inflated; defaults to opaque black.
     */
    private var bgColor: Int = 0xFF000000.toInt()
    fun setBgColor(c: Int) {
        bgColor = c
    }

    /**
     * Unlike setBgColor, this also repaints an already inflated view; before onCreateTooltip it
     * only stores the colour.
     */
    fun applyBgColor(c: Int) {
        bgColor = c
        if (::tooltipView.isInitialized) {
            tooltipView.findViewById<View>(R.id.view_bg).setBackgroundColor(c)
        }
    }

    override fun onCreateTooltip(parentView: ViewGroup) {
        // Clearing the container first means repeated creation leaves a single tooltip.
        parentView.removeAllViews()
        tooltipView = LayoutInflater.from(parentView.context).inflate(R.layout.tooltip_layout, parentView, false)
        tooltipView.findViewById<View>(R.id.view_bg).setBackgroundColor(bgColor)
        valueView = tooltipView.findViewById(R.id.tv_value)
        tooltipView.visibility = View.INVISIBLE
        parentView.addView(tooltipView)
    }

    override fun onDataPointTouch(pointX: Float, pointY: Float) {
        tooltipView.visibility = View.VISIBLE
        // The tooltip is centred on the point. If less than its width remains between the point
        // and 32dp from the screen's right edge, its right edge aligns with the point instead.
        var nx = pointX - (tooltipView.width / 2)
        val space = AppUtils.getScreenWidth() - pointX - AppUtils.dpToPxFloat(32f)
        if (space < tooltipView.width) {
            nx = pointX - tooltipView.width
        }

        tooltipView.x = nx
    }

    override fun onDataPointClick(pointX: Float, pointY: Float) {
    }
}
