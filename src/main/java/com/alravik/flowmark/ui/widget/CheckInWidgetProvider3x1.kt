/*
 * Reuses BaseCheckInWidgetProvider with the widget_check_in31 layout, reporting
 * CheckInWidgetProvider3x1 as its own widget class.
 */
package com.alravik.flowmark.ui.widget

import android.appwidget.AppWidgetProvider
import com.alravik.flowmark.R

// 3*1
class CheckInWidgetProvider3x1 : BaseCheckInWidgetProvider() {
    override fun getLayoutId(): Int = R.layout.widget_check_in31
    override fun getWidgetClass(): Class<out AppWidgetProvider> = CheckInWidgetProvider3x1::class.java

}
