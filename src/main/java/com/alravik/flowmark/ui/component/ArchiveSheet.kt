/*
 * Shows a bottom sheet of archived habits, split into tabs by group with one pager page per tab.
 * groupHabits sorts habitList into buckets keyed by group name, using the groups held in
 * mainViewModel.appGroups. It then builds the ordered groups list, and both the pager adapter and
 * the tab titles index into that list. Pager setup is posted to run after the constructor
 * finishes. The context must be a FragmentActivity, because the adapter receives it through a
 * cast.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.SheetHabitArchiveManagerBinding
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.util.AppConfig
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayoutMediator

class ArchiveSheet(
    private val context: Context,
    private val habitList: List<HabitBean>,
    private val mainViewModel: MainViewModel
) {
    private val dialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)

    /**
     * The tab order follows this list, and a tab's position is the index used for
     * groups[position].
     */
    private val groups = arrayListOf<CheckGroupBean>()
    private val unknownGroupName = context.getString(R.string.group_unknown)
    /**
     * Keys are group names rather than ids, so two groups that share a name end up merged into one
     * bucket.
     */
    private var groupedHabits: Map<String, List<HabitBean>> = emptyMap()

    private val binding = SheetHabitArchiveManagerBinding.inflate(LayoutInflater.from(context))

    init {
        dialog.setContentView(binding.root)
        dialog.setDismissWithAnimation(true)
        
        // 设置底部导航栏颜色
        dialog.window?.navigationBarColor = ContextCompat.getColor(context, R.color.grey_bg)
        
        val behavior = BottomSheetBehavior.from(binding.root.parent as View)
        behavior.isDraggable = true
        behavior.isFitToContents = true
        behavior.skipCollapsed=true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        groupHabits()
        binding.root.post {
            setupPager()
        }
    }

    private fun groupHabits() {
        // If appGroups holds no value yet, the list is empty and every habit falls into the
        // unknown-group bucket.
        val appGroups = mainViewModel.appGroups.value ?: emptyList()

        // 按 groupId 分组
        groupedHabits = habitList.groupBy { habit ->
            val group = appGroups.find { it.groupId == habit.groupId }
            group?.name ?: unknownGroupName
        }

        // Habits whose groupId matches no known group get a placeholder tab, placed first. For
        // example, habits in group "A" plus one with an unmatched id give the tabs [unknown, A].
        if (groupedHabits.containsKey(unknownGroupName)) {
            groups.add(
                CheckGroupBean(
                    0L,
                    0L,
                    unknownGroupName,
                    ""
                )
            )
        }
        // Known groups keep their appGroups order, and a group with no archived habits gets no
        // tab.
        appGroups.forEach {
            if (groupedHabits.containsKey(it.name)) {
                groups.add(it)
            }
        }
    }

    private fun setupPager() {
        // The cast throws ClassCastException if the sheet was built with a context that is not a
        // FragmentActivity.
        val adapter = ArchivePagerAdapter(context as FragmentActivity, groups, groupedHabits, mainViewModel)
        binding.viewPager.adapter = adapter
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = groups[position].name
        }.attach()
        // 强制设置tab背景透明
        for (i in 0 until binding.tabLayout.tabCount) {
            // This runs after attach(), so the tabs already exist. The colour 0 is fully
            // transparent.
            binding.tabLayout.getTabAt(i)?.view?.setBackgroundColor(0)
        }
    }

    fun showSheet() {
        dialog.show()
    }

}
