package com.alravik.flowmark.base

import android.os.Bundle
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.ui.checkList.CheckPointListFragment
import com.alravik.flowmark.ui.checkList.TodoListFragment
import com.alravik.flowmark.util.AppConfig

class SimpleViewPagerAdapter(
    fragmentManager: FragmentManager, lifecycle: Lifecycle,
    var groupBean: List<CheckGroupBean>
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    val arrayMap: ArrayMap<Long, Fragment> = ArrayMap()
    override fun containsItem(itemId: Long): Boolean {
        // Excludes the last group to match getItemCount, so an id found only in the final group
        // counts as absent.
        return groupBean.dropLast(1).any { it.groupId == itemId }
    }

    override fun createFragment(position: Int): Fragment {
        val currentBean = groupBean[position]
        val id = currentBean.groupId
        val item = arrayMap[position.toLong()]
        // a new fragment is always created; the looked-up entry is not reused
        val resFragment = if (id == AppConfig.todoGroupId) {
            TodoListFragment()
        } else {
            CheckPointListFragment()
        }
        val bundle = Bundle()
        bundle.putLong(AppConfig.extrasFragTag, id)
        resFragment.arguments = bundle
        return resFragment
    }

    override fun getItemCount(): Int {
        // With three groups this gives two pages; groupBean is expected to hold at least one
        // group.
        return groupBean.size.minus(1)
    }

    override fun getItemId(position: Int): Long {
        val bean = groupBean[position]
        return bean.groupId
    }

    /**
     * update groupBeans and notifyDataSetChanged
     *
     * @param newGroups data
     */
    fun updateGroups(newGroups: List<CheckGroupBean>) {
        groupBean = newGroups
        notifyDataSetChanged()
    }
}
