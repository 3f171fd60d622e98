/*
 * Shows one week's habit summary as a header row followed by a list of habits. updateSummaryData
 * reads all habits on the IO dispatcher, keeps the selected ones and fills each with that week's
 * day data and counts. It then drops archived habits with no check-ins, sorts the rest by their
 * sort field and hands the result to both adapters on the main thread. The header's arrows move
 * currentWeek to an adjacent week and reload, but only for VIP users. The times/days toggle writes
 * to homeViewModel, and switchTimesDays re-sorts the current rows.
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
import com.alravik.flowmark.data.NodeAnalysisBean
import com.alravik.flowmark.data.WeekInfoBean
import com.alravik.flowmark.databinding.FragmentItemWeekSummaryBinding
import com.alravik.flowmark.model.ui.SummaryHeaderBean
import com.alravik.flowmark.ui.analysis.HabitAnalysisActivity
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HabitDataFactory
import com.alravik.flowmark.util.HabitFilterManager
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.withAlpha

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ItemWeekSummaryFragment : SummaryBaseFragment() {

    private var _binding: FragmentItemWeekSummaryBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so delayed callbacks must use
     * _binding instead.
     */
    private val binding get() = _binding!!

    private lateinit var helper: QuickAdapterHelper
    lateinit var headerAdapter: SummaryHeaderAdapter
    lateinit var habitsAdapter: WeekAdapter
    /**
     * Starts on the current week; MMKVConstants.startMonday is passed in to decide where that week
     * begins.
     */
    var currentWeek = NodeAnalysisBean<WeekInfoBean>(DateUtils.getCurrentWeek(MMKVConstants.startMonday))

    fun getWeekDateNear(isNext: Boolean) {
        // If the current node has no data, the week stays where it is. Otherwise the old node is
        // linked to the new one and the pointer advances.
        currentWeek.data?.let { oldInfo ->
            val newData = DateUtils.shiftWeek(oldInfo, isNext)
            val newNode = NodeAnalysisBean(newData)

            if (isNext) {
                currentWeek.next = newNode
            } else {
                currentWeek.prev = newNode
            }
            currentWeek = newNode // 指针移动
        }

        val factory = HabitDataFactory
        factory.verifySignature()
        factory.verifyProAccount()
        factory.verifyAppIntegrity()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentItemWeekSummaryBinding.inflate(inflater, container, false)
        val root: View = binding.root

        habitsAdapter = WeekAdapter()
        helper = QuickAdapterHelper.Builder(habitsAdapter).build()

        binding.rvCheck.layoutManager = LinearLayoutManager(requireContext())

        // 为习惯列表添加背景装饰
        val bg = ContextCompat.getDrawable(
            requireContext(), R.drawable.round_shape_white_real_16
        )!!

        // The lambda is read each time the decoration runs, so it always sees the current row
        // count, not the count at setup.
        binding.rvCheck.addItemDecoration(
            HabitsBackgroundDecoration(bg) {
                habitsAdapter.itemCount
            }
        )

        binding.rvCheck.adapter = helper.adapter
        headerAdapter = SummaryHeaderAdapter()

        // Index 0 puts the header ahead of the habit rows in the combined adapter.
        helper.addBeforeAdapter(0, headerAdapter)

        // iv_up steps back one week. Non-VIP users get the pro dialog and the week is not changed.
        headerAdapter.addOnItemChildClickListener(R.id.iv_up) { adapter, v, pos ->
            if (!VipManager.isVip()){
                ProIntroSheetDialog(requireActivity(), viewLifecycleOwner).show()
                return@addOnItemChildClickListener
            }

            getWeekDateNear(false)
            updateSummaryData()
        }
        headerAdapter.addOnItemChildClickListener(R.id.iv_next) { adapter, v, pos ->
            if (!VipManager.isVip()){
                ProIntroSheetDialog(requireActivity(), viewLifecycleOwner).show()
                return@addOnItemChildClickListener
            }
            getWeekDateNear(true)
            updateSummaryData()

        }

        // Only records the choice in the shared view model; this listener does not re-sort the
        // rows.
        headerAdapter.onToggleChangedListener = { checkedId ->
            if(checkedId == R.id.btn_times){
                homeViewModel.showTimesData.value = true
            }else{
                homeViewModel.showTimesData.value = false
            }
        }

        binding.swipeRefreshLayout.setOnRefreshListener {
            updateSummaryData(true)

            // The spinner is hidden after a fixed 666 ms, whether or not the reload has finished.
            root.postDelayed({// 延迟关闭刷新状态
                _binding?.swipeRefreshLayout?.isRefreshing = false
            },666)

        }


        // The day data is cleared on the copy before it is passed on, so it is not sent to the
        // analysis screen.
        habitsAdapter.setOnItemClickListener { adapter, v, pos ->
            val habitBean = habitsAdapter.items[pos].copy() // 用副本传输

            // 注意不传输对象
            habitBean.checkInDayData = null

            // Falls back to 0 while the habit list has not been loaded.
            val maxHabitCount = mainViewModel.allhabits.value?.size ?: 0

            HabitAnalysisActivity.start(requireContext(), habitBean, maxHabitCount, mainViewModel.appGroups.value ?: emptyList())
        }


        return root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Sorts the rows already shown by the chosen count, largest first, and redraws the header so
     * it reflects isShowTimes.
     */
    override fun switchTimesDays(showTimes: Boolean) {
        headerAdapter.isShowTimes = showTimes
        // 数据交换也放到post中
        binding.root.post {
            // 强制排序
            // 降序排列：用 b / a 交换位置
            // sortWith 或 sortedWith 接受一个实现了 Comparator 接口的类的实例
            val sortedList = habitsAdapter.items.sortedWith(CheckCountComparator(showTimes))

            // 更新 Adapter 数据
            habitsAdapter.submitList(sortedList)

            // 刷新 Header
            headerAdapter.notifyDataSetChanged()

        }
    }

    /**
     * Reloads from the database on every call and recomputes the rows for currentWeek, so the
     * rows shown by the adapter are never changed in place.
     */
    override fun updateSummaryData(force: Boolean) {
        // Throws if currentWeek has no data; getWeekDateNear only moves to nodes built from
        // shifted week data.
        val info = currentWeek.data!!
        // 必须在 lifecycleScope 启动协程
        lifecycleScope.launch(Dispatchers.IO) {

            // The database is read on the IO dispatcher, and INSTANCE must already be set.
            var habits = AppDatabase.INSTANCE!!.checkInDao().getAllHabits()

            // The filter runs on every path, so habits deselected since the last load also drop
            // out of the list.
            habits = habits.filter {// 在这里统一过滤，所有视图都用
                HabitFilterManager.isHabitSelected(it.habitId)
            }

            // 填充某个时间段内的完成数据
            habits.forEach {
                // Builds the day entries between info.start and info.end for this habit.
                it.checkInDayData = DatasUtil.buildDayInfo(it, info.start, info.end, info.dayInfo, false, true)

                // The pair's first value is the check-in count and its second the number of days
                // with a check-in.
                val sumTimesAndDays = DatasUtil.countCheckInsAndDays(it.checkInDayData!!)
                it.checkInDays = sumTimesAndDays.second
                it.checkInTimes = sumTimesAndDays.first

                it.peridTotalDays = if (it.checkInDayData == null) 1 else it.checkInDayData!!.size

                // The secondary colour is the first generated shade of the habit colour at 70%
                // alpha.
                it.secondColor = ColorTools.generateShades(it.habitColor.toColorInt()).get(0).withAlpha(0.7f)
                // For example, 3 check-in days over 7 period days gives 300/7 ≈ 42.86, which toInt
                // truncates to 42.
                it.progressDays = (100 * (it.checkInDays / it.peridTotalDays.toFloat())).toInt()
            }

            // 替换数据，如果 打卡天数=0 且 处于归档状态 则过滤掉，不显示
            val filteredHabits = habits.filter {
                // Archived habits stay only if they have at least one check-in day in this week.
                !(it.archive && it.checkInDays <= 0)
            }

            // Counted after the archive filter, so hidden habits do not add to the active days.
            val checkedHabitDays = DatasUtil.countActiveDays(filteredHabits)

            // 3. 获取排序后的习惯列表 (已排序)
            val sortedHabits = filteredHabits.sortedWith(SortOrderComparator())


            // 4. 准备 DotsProgressView 所需的数据
            // 颜色数组 (int[]),打卡频率 checkTimes
            val setColors = sortedHabits.map { it.habitColor.toColorInt() }.toIntArray()
            // setColors, setTimes and setDays share the order of sortedHabits, so index i refers
            // to the same habit in each.
            val setTimes = sortedHabits.map { it.checkInTimes.toFloat() }
            val setDays = sortedHabits.map { it.checkInDays.toFloat() }

            // Adds up the check-ins of every habit that is shown.
            val sumTotalCheck = sortedHabits.sumOf { it.checkInTimes }
            // Both adapters are updated on the main thread because they drive the RecyclerView.
            withContext(Dispatchers.Main){
                habitsAdapter.submitList(sortedHabits)

                headerAdapter.submitList(
                    arrayListOf(
                        SummaryHeaderBean(
                            sortedHabits,
                            info,
                            setColors,
                            setTimes,
                            setDays,
                            sumTotalCheck,
                            checkedHabitDays)
                    )
                )
                // This is set after the list is submitted, so the empty layout shows only once a
                // load has returned no rows.
                habitsAdapter.isStateViewEnable = true
                habitsAdapter.setEmptyViewLayout(requireContext(), R.layout.view_empty)

            }


        }

    }


}
