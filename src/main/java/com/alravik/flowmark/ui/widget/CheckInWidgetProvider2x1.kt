/*
 * Reuses BaseCheckInWidgetProvider with the widget_check_in21 layout, reporting
 * CheckInWidgetProvider2x1 as its own widget class.
 */
package com.alravik.flowmark.ui.widget

import android.appwidget.AppWidgetProvider
import com.alravik.flowmark.R

// 2*1
class CheckInWidgetProvider2x1 : BaseCheckInWidgetProvider() {
    override fun getLayoutId(): Int = R.layout.widget_check_in21
    override fun getWidgetClass(): Class<out AppWidgetProvider> = CheckInWidgetProvider2x1::class.java

}
