/*
 * Reuses BaseCheckInWidgetProvider with the widget_check_in41 layout, reporting
 * CheckInWidgetProvider4x1 as its own widget class.
 */
package com.alravik.flowmark.ui.widget

import android.appwidget.AppWidgetProvider
import com.alravik.flowmark.R

// 4*1
class CheckInWidgetProvider4x1 : BaseCheckInWidgetProvider() {
    override fun getLayoutId(): Int = R.layout.widget_check_in41
    override fun getWidgetClass(): Class<out AppWidgetProvider> = CheckInWidgetProvider4x1::class.java

}
