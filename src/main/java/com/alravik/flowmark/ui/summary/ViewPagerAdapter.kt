/*
 * Creates one summary fragment per page by matching each string resource ID in titleIds, so the
 * order of the list is the page order. Any ID without a matching case falls back to the week
 * summary fragment.
 */
package com.alravik.flowmark.ui.summary

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alravik.flowmark.R

/**
 * ViewPager2适配器
 */
class ViewPagerAdapter(
    activity: FragmentActivity,
    var titleIds: List<Int>,
) : FragmentStateAdapter(activity) {
    /**
     * titleIds is a var, so the count reflects whichever list is assigned at the time of the call.
     */
    override fun getItemCount(): Int = titleIds.size

    override fun createFragment(position: Int): Fragment {

        return when (titleIds[position]) {
            R.string.time_day_tab -> {
                ItemDaySummaryFragment()
            }

            R.string.time_week -> {
                ItemWeekSummaryFragment()
            }

            R.string.time_month -> {
                ItemMonthSummaryFragment()
            }

            R.string.time_year -> {
                ItemYearSummaryFragment()
            }

            R.string.create_timer_title_tab -> {
                ItemTimerSummaryFragment()
            }

            else -> ItemWeekSummaryFragment()
        }
    }
}
