/*
 * Binds one day cell of a week row: a short weekday label picked by position, a today marker
 * tinted with todayColor, and a DayPieChartView filled from that day's CheckInDayData. The pie
 * chart is shown only when the habit passes isColorMaxSecondary and the per-habit user flag for
 * tag colors is set.
 */
package com.alravik.flowmark.ui.checkList

import android.view.View
import android.widget.TextView
import com.alravik.flowmark.R
import com.alravik.flowmark.base.ItemBinder
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.view.DayPieChartView
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.isColorMaxSecondary

class HabitWeekAdapter(
    val list: List<CheckInDayData>,
    var todayColor: Int, var habit: HabitBean?
) : ItemBinder(R.layout.item_week_type, list) {

    override fun bindView(view: View, item: Any?, position: Int) {
        item as CheckInDayData
        val tvWeek: TextView = view.findViewById(R.id.tv_week)

        val weeks =
            DateUtils.getShortWeekNames(
                view.context,
                MMKVConstants.startMonday
            )
        // The label comes from position, not item.dayIndex, so the list order must follow the week
        // start chosen by MMKVConstants.startMonday.
        tvWeek.text = weeks[position]

        val viewDay: DayPieChartView = view.findViewById(R.id.view_day)
        val viewToday = view.findViewById<View>(R.id.view_today)

        viewToday.visibility =
            if (item.dayIndex == DateUtils.toDayTransfer()) View.VISIBLE else View.GONE
        AppUtils.setBackgroundFillColor(viewToday, todayColor)
        viewDay.dayIndex = item.dayIndex
        viewDay.hasCheckIn = (item.checkInListOneDay?.size ?: 0) > 0
        // Days with no check-ins, including a null check-in list, get a rect color of 0.
        viewDay.rectColor = if (viewDay.hasCheckIn) item.color else 0
        viewDay.colorTags = item.colorTags
        viewDay.tagRatios = item.tagRatioArray
        viewDay.showPieChart = habit?.isColorMaxSecondary() == true &&
                MMKVConstants.getUserBoolean(habit?.habitId ?: 0L, "KEY_HABIT_TagsColor")

    }

}
