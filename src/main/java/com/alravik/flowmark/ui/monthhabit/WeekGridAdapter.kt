/*
 * Binds each weekday title string into the text view of item_week_tv.
 */
package com.alravik.flowmark.ui.monthhabit

import android.view.View
import android.widget.TextView
import com.alravik.flowmark.R
import com.alravik.flowmark.base.ItemBinder

/**
 * 显示星期标题的Adapter
 */
class WeekGridAdapter(val weekItems: List<String>) : ItemBinder(R.layout.item_week_tv, weekItems) {

    override fun bindView(view: View, item: Any?, i: Int) {
        // The item is cast to String, so weekItems must hold only strings; the index is unused.
        bindWeekText(view, item as String, i)
    }

    fun bindWeekText(view: View, item: String, i: Int) {
        val tvWeek = view.findViewById<TextView>(R.id.tv_week)
        tvWeek.text = item
    }

}
