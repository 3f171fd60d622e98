/*
 * Shows a one-month summary of check-ins: a header row followed by one row per selected habit, in
 * a single RecyclerView. currentMonth holds the month being viewed, and the header arrows move it
 * through getMonthDateNear before calling updateSummaryData. updateSummaryData reads the adapter
 * items and the month on the main thread, then builds per-day data, tags, counts and colours on an
 * IO coroutine. It posts the sorted list and a SummaryHeaderBean back on the main thread.
 * switchTimesDays only re-sorts rows that are already loaded and does not reload them.
 */
package com.alravik.flowmark.ui.summary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter4.QuickAdapterHelper
import com.alravik.flowmark.R
import com.alravik.flowmark.base.SummaryBaseFragment
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.data.MonthInfoBean
import com.alravik.flowmark.data.NodeAnalysisBean
import com.alravik.flowmark.databinding.FragmentItemMonthSummaryBinding
import com.alravik.flowmark.model.ui.SummaryHeaderBean
import com.alravik.flowmark.ui.analysis.HabitAnalysisActivity
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.HabitDataFactory
import com.alravik.flowmark.util.HabitFilterManager
import com.alravik.flowmark.util.TimelineCalculator
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.withAlpha
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ItemMonthSummaryFragment : SummaryBaseFragment() {
    /**
     * Moves currentMonth one month forward or back. The old node records the new node as its next
     * or prev before currentMonth is replaced. If the current node has no data, the month does not
     * change.
     */
    fun getMonthDateNear(isNext: Boolean) {
        val selectedMonth = currentMonth.data
        if (selectedMonth != null) {
            val monthInfo = DateUtils.getShiftedMonth(selectedMonth, isNext)
            val monthNode = NodeAnalysisBean(monthInfo)
            if (isNext) {
                currentMonth.next = monthNode
            } else {
                currentMonth.prev = monthNode
            }
            currentMonth = monthNode
        }

        // These three calls run whether or not the month moved.
        val factory = HabitDataFactory
        factory.verifySignature()
        factory.verifyProAccount()
        factory.verifyAppIntegrity()
    }

    /**
     * Starts at the month returned by DateUtils.getMonthInfo(). The data field must be non-null
     * before updateSummaryData runs, because it is read with !!.
     */
    var currentMonth = NodeAnalysisBean<MonthInfoBean>(DateUtils.getMonthInfo())

    private var _binding: FragmentItemMonthSummaryBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws.
     */
    private val binding get() = _binding!!
    lateinit var headerAdapter: SummaryHeaderAdapter

    lateinit var habitsAdapter: MonthAdapter
    private lateinit var helper: QuickAdapterHelper;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentItemMonthSummaryBinding.inflate(inflater, container, false)
        val view = binding.root

        habitsAdapter = MonthAdapter()
        helper = QuickAdapterHelper.Builder(habitsAdapter).build()
        binding.rvCheck.layoutManager = LinearLayoutManager(requireContext())
        binding.rvCheck.adapter = helper.adapter

        val drawable =
            ContextCompat.getDrawable(requireContext(), R.drawable.round_shape_white_real_16)!!
        // The lambda is evaluated each time the decoration draws, so it always sees the current
        // number of habit rows.
        binding.rvCheck.addItemDecoration(HabitsBackgroundDecoration(drawable) { habitsAdapter.itemCount })


        headerAdapter = SummaryHeaderAdapter()
        // Index 0 places the header ahead of the habit rows in the concatenated adapter.
        helper.addBeforeAdapter(0, headerAdapter)

        // Month navigation is only for VIP users. Anyone else gets the intro sheet, and the month
        // stays the same.
        headerAdapter.addOnItemChildClickListener(R.id.iv_up) { adapter, view, position ->
            if(!VipManager.isVip()){
                ProIntroSheetDialog(requireActivity(),viewLifecycleOwner).show()
                return@addOnItemChildClickListener
            }
            getMonthDateNear(false)
            updateSummaryData(true)
        }
        headerAdapter.addOnItemChildClickListener(R.id.iv_next){ adapter, view, position ->
            if(!VipManager.isVip()){
                ProIntroSheetDialog(requireActivity(),viewLifecycleOwner).show()
                return@addOnItemChildClickListener
            }
            getMonthDateNear(true)
            updateSummaryData(true);
        }
        // Only btn_times selects times. Any other button id selects days.
        headerAdapter.onToggleChangedListener = {
            if (it == R.id.btn_times) {
                homeViewModel.showTimesData.value = true
            } else {
                homeViewModel.showTimesData.value = false
            }
        }

        binding.swipeRefreshLayout.setOnRefreshListener {
            updateSummaryData(true)
            // Uses _binding?. because the view may be destroyed before the 666 ms delay ends.
            view.postDelayed({ _binding?.swipeRefreshLayout?.isRefreshing = false }, 666)
        }

        habitsAdapter.setOnItemClickListener { adapter, view, position ->
            val habitBean = habitsAdapter.items[position].copy()
            habitBean.checkInDayData = null;
            val allHabitCount = mainViewModel.allhabits.value?.size ?: 0
            HabitAnalysisActivity.start(
                requireContext(),
                habitBean,
                allHabitCount,
                mainViewModel.appGroups.value?: emptyList()
            )
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun switchTimesDays(showTimes: Boolean) {
        headerAdapter.isShowTimes = showTimes
        // Posted so the header refresh and the re-sort run on the view's message queue. The rows
        // are re-sorted by count, not by the sort field that updateSummaryData uses.
        binding.root.post {
            headerAdapter.notifyDataSetChanged()
            habitsAdapter.submitList(habitsAdapter.items.sortedWith(HabitCountComparator(showTimes)))
        }
    }

    override fun updateSummaryData(force: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            val (cachedHabits, monthInfo) = withContext(Dispatchers.Main) {
                // Read on the main thread. The items are copied so the IO work below does not
                // change objects the adapter is still showing.
                habitsAdapter.items.map { it.copy() } to currentMonth.data!!
            }
            var habitList =
                if (cachedHabits.isNotEmpty() && !force)
                    cachedHabits
                else
                    AppDatabase.INSTANCE!!.checkInDao().getAllHabits()

            habitList = habitList.filter {
                HabitFilterManager.isHabitSelected(it.habitId)
            }

            habitList.forEach { habit ->
                habit.checkInDayData = DatasUtil.buildDayInfo(
                    habit,
                    monthInfo.start, monthInfo.end,
                    monthInfo.dayInfo.filter { it.dayIndex > 0 },
                    false,
                    true
                )
                // 数据预处理：为计时或带单位的习惯设置内容标签
                if (habit.timerEnabled) {
                    // For timed habits, the tag is the total tracked duration across every day of
                    // the month.
                    val totalDuration = habit.checkInDayData!!.sumOf { dayInfoBean ->
                        TimelineCalculator
                            .getTotalDurationMillis(dayInfoBean.checkInListOneDay)
                    }
                    habit.displayTagContent = DateUtils.formatDuration(totalDuration, false,false)
                } else {
                    // Summed only when a unit is set and the habit is not averaged. A sum that is
                    // not above 0 leaves the tag empty, so the adapter hides it.
                    if (habit.checkUnit?.isNotEmpty() == true && !habit.isAvgValue) {
                        val totalValue = habit.checkInDayData!!
                            .flatMap { it.checkInListOneDay ?: emptyList() }
                            .sumOf { (it.checkValue ?: 0f).toDouble() }
                        if (totalValue > 0) {
                            val valueText =
                                if (totalValue % 1.0 == 0.0) totalValue.toLong()
                                    .toString() else "%.1f".format(totalValue)
                            habit.displayTagContent = "$valueText ${habit.checkUnit}"
                        } else {
                            habit.displayTagContent = ""
                        }
                    }
                }
                // The pair's first value is the number of check-ins, and its second is the number
                // of distinct days checked in.
                val checkInStats = DatasUtil.countCheckInsAndDays(habit.checkInDayData!!)
                habit.checkInDays = checkInStats.second.toInt()
                habit.checkInTimes = checkInStats.first.toInt()

            }
            habitList =
                habitList.filter {
                    // Archived habits stay in the list only if they have at least one check-in day
                    // this month.
                    !(it.archive == true && it.checkInDays <= 0)
                }
            habitList.forEach {
                // Falls back to 1 when there is no day data. Example: 12 check-in days out of 30
                // gives progressDays 40.
                it.peridTotalDays = it.checkInDayData?.size ?: 1
                // 由习惯颜色生成半透明的次要颜色
                val colors = ColorTools.generateShades(it.habitColor.toColorInt())
                // Uses the first generated shade at 70% alpha.
                it.secondColor = colors[0].withAlpha(0.7f)
                it.progressDays =
                    (it.checkInDays.toFloat() / it.peridTotalDays * 100).toInt()
            }
            // Counted on the filtered list before sorting, because this value is passed straight
            // to the header.
            val totalDaysMerge = DatasUtil.countActiveDays(habitList)
            // 按 sort 字段降序排列
            habitList = habitList.sortedWith(HabitSortComparator())

            // These arrays are built after sorting, so each index lines up with the row order
            // shown.
            val colors = habitList.map { it.habitColor.toColorInt() }.toIntArray()
            val dotSetTimess = habitList.map { it.checkInTimes.toFloat() }
            val dotSetDays = habitList.map { it.checkInDays.toFloat()}
            val totalTimes = habitList.sumOf { it.checkInTimes }

            withContext(Dispatchers.Main) {
                habitsAdapter.submitList(habitList)
                headerAdapter.submitList(
                    arrayListOf(
                        SummaryHeaderBean(habitList, monthInfo, colors, dotSetTimess, dotSetDays, totalTimes, totalDaysMerge))
                )

                // The empty-state layout is enabled only here, after data has been submitted.
                habitsAdapter.isStateViewEnable = true
                habitsAdapter.setEmptyViewLayout(requireContext(), R.layout.view_empty)
            }
        }
    }
}
