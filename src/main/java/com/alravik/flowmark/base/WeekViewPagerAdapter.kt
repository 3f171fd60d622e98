/*
 * Supplies ViewPager2 with one WeekCalenderFragment per WeekInfoBean, passing each week as a
 * parcelable argument under AppConfig.extrasFragTag.
 */
package com.alravik.flowmark.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alravik.flowmark.data.WeekInfoBean
import com.alravik.flowmark.ui.monthhabit.WeekCalenderFragment
import com.alravik.flowmark.util.AppConfig

class WeekViewPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    val weekList: List<WeekInfoBean>,
) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Checks the id against the week start values that getItemId returns.
     */
    override fun containsItem(itemId: Long): Boolean {
        return weekList.any { it.start == itemId }
    }

    /**
     * Each call makes a fresh fragment, because FragmentStateAdapter restores or reuses fragments
     * by item id rather than by position.
     */
    override fun createFragment(position: Int): Fragment {
        val resFragment = WeekCalenderFragment()
        val bundle = Bundle()
        bundle.putParcelable(AppConfig.extrasFragTag, weekList[position])
        resFragment.arguments = bundle
        return resFragment
    }

    override fun getItemCount(): Int {
        return weekList.size
    }

    /**
     * The week's start value is the page id, so each week in weekList needs a distinct start for
     * its page to be kept apart from the others.
     */
    override fun getItemId(position: Int): Long {
        val bean = weekList[position]
        return bean.start
    }
}
