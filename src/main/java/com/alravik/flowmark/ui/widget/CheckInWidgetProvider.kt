/*
 * Reuses BaseCheckInWidgetProvider with the widget_check_in22 layout, reporting
 * CheckInWidgetProvider as its own widget class.
 */
package com.alravik.flowmark.ui.widget

import android.appwidget.AppWidgetProvider
import com.alravik.flowmark.R

class CheckInWidgetProvider : BaseCheckInWidgetProvider() {
    override fun getLayoutId(): Int = R.layout.widget_check_in22
    override fun getWidgetClass(): Class<out AppWidgetProvider> = CheckInWidgetProvider::class.java

}
