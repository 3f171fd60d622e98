/*
 * Gives summary fragments shared access to the activity-scoped MainViewModel and HomeViewModel,
 * and reloads their data when habits or the habit filter change. Once the view exists, it observes
 * three sources through viewLifecycleOwner, so the observers end with the view. Subclasses
 * implement updateSummaryData and switchTimesDays to react.
 */
package com.alravik.flowmark.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.alravik.flowmark.ui.HabitFilterItem
import com.alravik.flowmark.ui.HomeViewModel
import com.alravik.flowmark.ui.MainViewModel

abstract class SummaryBaseFragment : BaseFragment() {

    lateinit var mainViewModel: MainViewModel

    // home view model
    val homeViewModel: HomeViewModel by activityViewModels()

    // 筛选的习惯
    var filterHabits: MutableList<HabitFilterItem> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so every fragment in it shares one instance; mainViewModel
        // cannot be used before onCreate runs.
        mainViewModel = requireActivity().run {
            ViewModelProvider(this).get(MainViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mainViewModel.nonArchivedHabits.observe(viewLifecycleOwner) {
            updateSummaryData(true)
        }

        homeViewModel.habitFilter.observe(viewLifecycleOwner) {
            // Copied before updateSummaryData so subclasses read the new filter during that call.
            filterHabits = it.toMutableList()
            updateSummaryData(true)
        }

        // Null values are ignored, leaving the current times-or-days view unchanged.
        homeViewModel.showTimesData.observe(viewLifecycleOwner) { it?.run { switchTimesDays(this) } }

    }

    /**
     * 更新加载数据
     */
    abstract fun updateSummaryData(force: Boolean = false)


    /**
     * switch times and days view
     */
    abstract fun switchTimesDays(showTimes: Boolean = true)
}
