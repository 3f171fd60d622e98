/*
 * Supplies one archive page per group to a ViewPager2. Each page is an ArchiveListFragment built
 * from the habits that the map holds under that group's name.
 */
package com.alravik.flowmark.ui.component

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.MainViewModel

class ArchivePagerAdapter(
    activity: FragmentActivity,
    private val groups: List<CheckGroupBean>,
    private val groupHabitsMap: Map<String, List<HabitBean>>,
    private val mainViewModel: MainViewModel
) : FragmentStateAdapter(activity) {

    override fun getItemCount() = groups.size

    override fun createFragment(position: Int): Fragment {
        val groupName = groups[position].name
        // The lookup is by name, so groups sharing a name get the same habits. A group with no
        // entry gets an empty page.
        val habits = groupHabitsMap[groupName] ?: emptyList()
        return ArchiveListFragment.newInstance(habits)
    }
}
