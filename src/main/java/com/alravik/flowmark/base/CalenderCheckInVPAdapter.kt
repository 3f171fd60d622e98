/*
 * Supplies ViewPager2 with one HabitMonthSingleFragment page per MonthInfoBean, in list order,
 * each given its month as a parcelable argument under AppConfig.extrasFragTag. Page ids come from
 * each bean's hashCode, and containsItem checks the same values, so saved fragments are matched
 * back to months by hash.
 */
package com.alravik.flowmark.base

import android.os.Bundle
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alravik.flowmark.data.MonthInfoBean
import com.alravik.flowmark.ui.analysis.HabitMonthSingleFragment
import com.alravik.flowmark.util.AppConfig

class CalenderCheckInVPAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    val groupBean: List<MonthInfoBean>
) :
    FragmentStateAdapter(fragmentManager, lifecycle) {
    val arrayMap: ArrayMap<Long, Fragment> = ArrayMap()
    /**
     * Returning false lets FragmentStateAdapter discard a saved fragment whose month hash no
     * longer appears in groupBean.
     */
    override fun containsItem(itemId: Long): Boolean {
        return groupBean.any { (it.hashCode().toLong() == itemId) }
    }

    override fun createFragment(position: Int): Fragment {
        val item = arrayMap[position.toLong()]
        // a new fragment is always created; the looked-up entry is not reused
        val resFragment = HabitMonthSingleFragment()
        val bundle = Bundle()
        bundle.putParcelable(
            AppConfig.extrasFragTag,
            groupBean[position]
        )
        resFragment.arguments = bundle
        return resFragment
    }

    override fun getItemCount(): Int {
        return groupBean.size
    }

    /**
     * Ids stay stable only while each bean's hashCode does, and two months with equal hash codes
     * give two pages the same id.
     */
    override fun getItemId(position: Int): Long {
        return groupBean[position].hashCode().toLong()
    }
}
