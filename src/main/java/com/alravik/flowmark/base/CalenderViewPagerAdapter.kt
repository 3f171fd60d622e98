/*
 * Supplies ViewPager2 with one MonthCalenderFragment per MonthInfoBean, passing the month as a
 * parcelable argument under AppConfig.extrasFragTag. Each page is keyed by its month's start
 * value, which getItemId returns and containsItem looks up, so saved fragments are kept only while
 * a month with that start remains.
 */
package com.alravik.flowmark.base

import android.os.Bundle
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alravik.flowmark.data.MonthInfoBean
import com.alravik.flowmark.ui.monthhabit.MonthCalenderFragment
import com.alravik.flowmark.util.AppConfig

class CalenderViewPagerAdapter(
    fragmentManager: FragmentManager, lifecycle: Lifecycle,
    val monthList: List<MonthInfoBean>,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    val arrayMap: ArrayMap<Long, Fragment> = ArrayMap()
    override fun containsItem(itemId: Long): Boolean {
        // Any exception raised while scanning the list counts as the id not being present.
        return try {
            monthList.any { it.start == itemId }
        } catch (e: Exception) {
            false
        }
    }

    override fun createFragment(position: Int): Fragment {
        val item = arrayMap[position.toLong()]
        // a new fragment is always created; the looked-up entry is not reused
        val resFragment = MonthCalenderFragment()
        val bundle = Bundle()
        bundle.putParcelable(AppConfig.extrasFragTag, monthList[position])
        resFragment.arguments = bundle
        return resFragment
    }

    override fun getItemCount(): Int {
        return monthList.size
    }

    override fun getItemId(position: Int): Long {
        val bean = monthList[position]
        // When the bean is null the position becomes the id, which containsItem finds only if it
        // equals some month's start.
        return bean?.start ?: position.toLong()
    }
}
