/*
 * Builds a summary of how long each timer-enabled, filter-selected habit was tracked, shown in a
 * RecyclerView where a header adapter sits above a grid of per-day time blocks. Data goes from the
 * check-in DAO through handleHabitList or handleHabitListSelectDays, which total durations in
 * seconds, sort them in descending order and assign percentage shares. The update methods then
 * pass the results to the adapters on the main thread. currentWeek is the shared state: the header
 * arrows shift it, and updateSummaryData and the day-tap handler read its data, so that data must
 * be non-null before they run.
 */
package com.alravik.flowmark.ui.summary

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter4.QuickAdapterHelper
import com.alravik.flowmark.R
import com.alravik.flowmark.base.SummaryBaseFragment
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.data.DayInfoAnalyBean
import com.alravik.flowmark.data.DayInfoBean
import com.alravik.flowmark.data.NodeAnalysisBean
import com.alravik.flowmark.data.WeekInfoBean
import com.alravik.flowmark.databinding.FragmentItemTimerSummaryBinding
import com.alravik.flowmark.model.BaseAnalysisBean
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.ui.SummaryHeaderBean
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.DayTimeBlocks
import com.alravik.flowmark.util.CheckInQueryConfig
import com.alravik.flowmark.util.HabitDataFactory
import com.alravik.flowmark.util.HabitFilterManager
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.TimelineCalculator
import com.alravik.flowmark.util.VipManager
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Comparator
import kotlin.math.round
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reuses the update methods for three cases: a whole week, one tapped day, or a range picked in
 * the date range picker.
 */
class ItemTimerSummaryFragment : SummaryBaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window, which is why the delayed refresh callback reads _binding instead.
     */
    private var _binding: FragmentItemTimerSummaryBinding? = null
    private val binding get() = _binding!!
    private lateinit var helper: QuickAdapterHelper

    private var clickIndex = -1
    /**
     * Both adapters are created in onCreateView; any update or handleHabit call made before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var headerAdapter: SummaryHeaderAdapter
    lateinit var habitsAdapter: TimerAdapter

    /**
     * getWeekDateNear replaces this with a new node each time the header arrows are tapped.
     */
    var currentWeek =
        NodeAnalysisBean(DateUtils.getCurrentWeek(MMKVConstants.startMonday)) // Initialize with the current week

    /**
     * 获取跨周的计时习惯打卡记录
     * 返回一个包含所有有效打卡记录的列表
     */
    private fun getCrossWeekTimerCheckIns(habitId: Long, weekStartMillis: Long): List<CheckInItemBean> {
        // When AppDatabase.INSTANCE is null the query falls back to an empty list, so no records
        // are carried over.
        val checkInDao = AppDatabase.INSTANCE?.checkInDao()

        // 查询周一前一天的所有打卡记录
        val previousDayRecords = checkInDao?.getCheckRecordsByHabitIdAndTimeRange(
            habitId,
            weekStartMillis - 86400000, // 周一前一天
            weekStartMillis
        ) ?: emptyList()

        // 筛选出与当前周有交集的打卡记录
        val validRecords = previousDayRecords.filter { checkInItemBean ->
            // 检查打卡记录是否与周一有交集
            checkInItemBean.endTime?.let { it > weekStartMillis } == true &&
                    checkInItemBean.startTime != null
        }

        // 为每条记录创建副本，归入周一那天
        return validRecords.map { record ->
            record.copy(0L, checkDayOfMonth = DateUtils.toDayTransfer(weekStartMillis))
        }
    }

    /**
     * Registers the header's range, stats and help listeners; it must run after headerAdapter
     * exists, as it does at the end of onCreateView.
     */
    private fun handleSelectDays() {
        headerAdapter.addOnItemChildClickListener(R.id.tv_time_range) { _, _, _ ->
            if (VipManager.isVip()) {
                // The picker's selection is a pair of nullable millis; the listener ignores a
                // selection where either end is null.
                val dateRangePicker =
                    MaterialDatePicker.Builder.dateRangePicker()
                        .build()
                dateRangePicker.show(childFragmentManager, "")
                dateRangePicker.addOnPositiveButtonClickListener {
                    it.toString()
                    if (it.first != null && it.second != null) {
                        // Year 0 and an empty dayInfo are passed because
                        // updateSummaryDataSelectDay only reads start and end.
                        val ana = DayInfoAnalyBean(
                            0, it.first!!,
                            it.second!!, emptyList()
                        )
                        updateSummaryDataSelectDay(ana)
                    }
                }
            } else {
                ProIntroSheetDialog(requireActivity(), viewLifecycleOwner).show()
            }
        }
        headerAdapter.addOnItemChildClickListener(R.id.btn_timer_stats) { _, _, _ ->
            TimerStatsBottomSheetDialog.show(requireContext())
        }
        headerAdapter.addOnItemChildClickListener(R.id.iv_timer_help) { _, _, _ ->
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.tips_title)
                .setPositiveButton(android.R.string.ok, null)
                .setMessage(R.string.tips_timer_click).show()
        }
    }

    /**
     * Get the next or previous week's date range.
     */
    fun getWeekDateNear(isNext: Boolean) {
        // When currentWeek has no data, the week is left unchanged, but the checks below still
        // run.
        val data = currentWeek.data
        if (data != null) {
            val weekRange = DateUtils.shiftWeek(data, isNext)
            // The new node is recorded on the outgoing node in the chosen direction and then
            // becomes current. Callers must refresh afterwards, as the arrow handlers do through
            // updateSummaryData.
            val node = NodeAnalysisBean(weekRange)
            if (isNext) {
                currentWeek.next = node
            } else {
                currentWeek.prev = node
            }
            currentWeek = node
        }

        HabitDataFactory.verifySignature()
        HabitDataFactory.verifyProAccount()
        HabitDataFactory.verifyAppIntegrity()
    }

    /**
     * Calculate the stats of the different times and days of the habits.
     * */
    suspend fun handleHabitList(force: Boolean, analysisBean: BaseAnalysisBean): List<HabitBean> {
        // Unless force is set or the header is empty, this works on copy() results of the habits
        // already shown, so the DB is not reloaded and the habit set stays the same. The forced
        // path reloads all habits and keeps only those with timers enabled.
        val source = if (headerAdapter.items.isNotEmpty() && !force) {
            headerAdapter.items[0].habits.map { it.copy() }
        } else {
            // Throws if the database is not initialised; callers run this on Dispatchers.IO.
            AppDatabase.INSTANCE!!.checkInDao().getAllHabits()
                .filter { it.timerEnabled }
        }
        val habits = source.filter { HabitFilterManager.isHabitSelected(it.habitId) }.toMutableList()

        habits.forEach { habit ->
            val habitDayData = DatasUtil.buildDayInfo(
                habit,
                analysisBean.start,
                analysisBean.end,
                analysisBean.dayInfo,
                CheckInQueryConfig(false,false,false)
            )
            habit.checkInDayData = habitDayData


            // 添加跨周的计时习惯打卡记录
            val crossWeekRecords = getCrossWeekTimerCheckIns(habit.habitId, analysisBean.start)
            // 将跨周的记录添加到第一个CheckInDayData中
            if (crossWeekRecords.isNotEmpty() && !habit.checkInDayData.isNullOrEmpty()) {
                val firstDayData = habit.checkInDayData!!.first()
                firstDayData.checkInListOneDay =
                    ((firstDayData.checkInListOneDay ?: emptyList()) + crossWeekRecords).toMutableList()
            }
            // Each day's records are measured against the whole analysis range, and the per-day
            // millis are summed. For example, 5,400,000 ms is stored as 5400 in checkInDays, which
            // here holds seconds.
            val list = habit.checkInDayData!!.map {
                val timeMills =
                    TimelineCalculator.getTotalDurationMillis(it.checkInListOneDay, analysisBean.start, analysisBean.end)
                timeMills
            }
            // total duration in seconds
            habit.checkInDays =
                (list.sum() / 1000).toInt()
            // Color.parseColor throws IllegalArgumentException on a malformed habitColor.
            // secondColor is the first generated shade darkened with factor 0.7.
            val color = ColorTools.generateShades(Color.parseColor(habit.habitColor))[0]
            habit.secondColor = ColorTools.darken(color, 0.7f)
        }

        // Ensure totalDays is not 0 to avoid division by zero
        val totalDays = habits.sumOf { it.checkInDays.toLong() }.coerceAtLeast(1L)
        // Sort habits by checkInDays in descending order
        val sortedHabits = habits.sortedWith(DescendingCheckInDaysComparator())

        // Example: 3600 s and 1800 s give a total of 5400, which yields 66.67 rounded to 67 and
        // 33.33 rounded to 33. Rounded shares need not add up to 100; three equal habits get 33
        // each.
        sortedHabits.forEach { habit ->
            habit.peridTotalDays = habit.checkInDayData?.size ?: 1
            // calculate percent
            val progress = (habit.checkInDays.toDouble() / totalDays) * 100
            habit.progressDays = round(progress).toInt() // Round to the nearest integer
        }

        return sortedHabits
    }


    /**
     * Puts larger durations first; null elements throw. sortedWith is stable, so equal durations
     * keep their filtered order.
     */
    class DescendingCheckInDaysComparator : Comparator<HabitBean> {
        override fun compare(o1: HabitBean?, o2: HabitBean?): Int {
            return o2!!.checkInDays.compareTo(o1!!.checkInDays)
        }
    }

    /**
     * Same as handleHabitList, but it makes a single DAO query over the whole range per habit,
     * with no per-day split. checkInDayData is not rebuilt here, so peridTotalDays reads whatever
     * the beans already carry.
     */
    suspend fun handleHabitListSelectDays(force: Boolean, startTime: Long, endTime: Long): List<HabitBean> {
        val source = if (headerAdapter.items.isNotEmpty() && !force) {
            headerAdapter.items[0].habits.map { it.copy() }
        } else {
            AppDatabase.INSTANCE!!.checkInDao().getAllHabits()
                .filter { it.timerEnabled }
        }
        val habits = source.filter { HabitFilterManager.isHabitSelected(it.habitId) }.toMutableList()

        habits.forEach { habit ->
            val list = AppDatabase.INSTANCE!!.checkInDao().getCheckRecordsByHabitIdAndTimeRange(habit.habitId,startTime,endTime)
                .toMutableList()
            // Records from the day before startTime that end inside it are added in the same way
            // as for the week view.
            val crossWeekRecords = getCrossWeekTimerCheckIns(habit.habitId, startTime)
            if (crossWeekRecords.isNotEmpty()) {
                list.addAll(crossWeekRecords)
            }
            val durationList =
                TimelineCalculator.getTotalDurationMillis(list, startTime,endTime)

            // total duration in seconds
            habit.checkInDays =
                (durationList / 1000).toInt()
            val color = ColorTools.generateShades(Color.parseColor(habit.habitColor))[0]
            habit.secondColor = ColorTools.darken(color, 0.7f)
        }

        // Ensure totalDays is not 0 to avoid division by zero
        val totalDays = habits.sumOf { it.checkInDays.toLong() }.coerceAtLeast(1L)
        // Sort habits by checkInDays in descending order
        val sortedHabits = habits.sortedWith(SecondDescendingCheckInDaysComparator())

        sortedHabits.forEach { habit ->
            habit.peridTotalDays = habit.checkInDayData?.size ?: 1
            // calculate percent
            val progress = (habit.checkInDays.toDouble() / totalDays) * 100
            habit.progressDays = round(progress).toInt() // Round to the nearest integer
        }

        return sortedHabits
    }

    /**
     * Same descending-duration ordering as DescendingCheckInDaysComparator.
     */
    class SecondDescendingCheckInDaysComparator : Comparator<HabitBean> {
        override fun compare(o1: HabitBean?, o2: HabitBean?): Int {
            return o2!!.checkInDays.compareTo(o1!!.checkInDays)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment.
        _binding = FragmentItemTimerSummaryBinding.inflate(inflater, container, false)

        val view = binding.root

        habitsAdapter = TimerAdapter()
        helper = QuickAdapterHelper.Builder(habitsAdapter).build()

        headerAdapter = SummaryHeaderAdapter(true, true)
        helper.addBeforeAdapter(0, headerAdapter)
        // Each grid row has 15 spans: header rows take all 15. The first habits item, the
        // DayTimeBlocks(0) that updateSummaryData prepends, takes 1. Every other item takes 2, so
        // 1 + 7 × 2 fills a row of seven day columns.
        val manager = GridLayoutManager(requireContext(), 15)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position < headerAdapter.itemCount) 15
                else if (position == headerAdapter.itemCount) 1 else 2// 占两个列宽
            }
        }
        binding.rvCheck.layoutManager = manager
        // The lambda is read when the decoration draws, so it always sees the current
        // habitsAdapter item count.
        binding.rvCheck.addItemDecoration(
            HabitsBackgroundDecoration(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.round_shape_white_real_16
                )!!
            ) { habitsAdapter.itemCount})

        // helper.adapter places headerAdapter before habitsAdapter, which the span lookup relies
        // on when it counts header positions first.
        binding.rvCheck.adapter = helper.adapter

        // Arrows shift currentWeek and refresh without force, so the habits shown in the header
        // are reused rather than reloaded.
        headerAdapter.addOnItemChildClickListener(R.id.iv_up) { _, _, _ ->
            if (VipManager.isVip()) {
                getWeekDateNear(isNext = false)
                updateSummaryData()
            } else {
                ProIntroSheetDialog(requireActivity(), viewLifecycleOwner).show()
            }

        }
        headerAdapter.addOnItemChildClickListener(R.id.iv_next) { _, _, _ ->
            if (VipManager.isVip()) {
                getWeekDateNear(isNext = true)
                updateSummaryData()
            } else {
                ProIntroSheetDialog(requireActivity(), viewLifecycleOwner).show()
            }
        }

        // Pull-to-refresh forces a DB reload. The spinner is cleared after 666 ms whether or not
        // loading has finished, through _binding because the view may be gone by then.
        binding.swipeRefreshLayout.setOnRefreshListener {
            updateSummaryData(true)
            view.postDelayed({
                _binding?.swipeRefreshLayout?.isRefreshing = false
            }, 666)
        }
        // Items whose dayIndex is 0, or that are missing, do nothing when tapped.
        habitsAdapter.setOnItemClickListener { adapter, view, position ->
            val dayIndex = habitsAdapter.items.getOrNull(position)?.dayIndex ?: 0
            if (dayIndex > 0) {
                // Example: position 3 gives week start plus 2 days, and the end is one millisecond
                // before the following day.
                val startdate = currentWeek.data!!.let {
                    it.start + (position - 1).days.inWholeMilliseconds
                }
                // updateSummaryData resets this to -1 whenever a full week is loaded.
                habitsAdapter.clickIndex = dayIndex
                // Only the header is refreshed with the tapped day's figures; the grid keeps
                // showing the whole week.
                updateSummaryDataDay(
                    false,
                    DayInfoAnalyBean(
                        currentWeek.data!!.year,
                        startdate,
                        startdate + 1.days.inWholeMilliseconds -1,
                        listOf(DayInfoBean(dayIndex))
                    )
                )
            }
        }
        handleSelectDays()
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * The fragment can outlive its view, so the binding is dropped here to avoid holding the
     * destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // The guide flag is cleared after the first display, so later resumes skip the dialog.
        if (MMKVConstants.guideTimerClick) {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.tips_title)
                .setPositiveButton(android.R.string.ok, null)
                .setMessage(R.string.tips_timer_click).show()
            MMKVConstants.guideTimerClick = false
        }

    }

    override fun switchTimesDays(showTimes: Boolean) {
    }

    /**
     * The week is read on the main thread before launching, so arrow taps made during loading do
     * not change this run.
     */
    override fun updateSummaryData(force: Boolean) {
        habitsAdapter.clickIndex = -1
        val week = currentWeek.data!!

        lifecycleScope.launch(Dispatchers.IO) {
            val mHabits = handleHabitList(force, week)
            val daylist = week.dayInfo.map { it.dayIndex }
            // The habits are grouped into DayTimeBlocks by week.dayInfo day index. A
            // DayTimeBlocks(0) is then placed at index 0 to fill the 1-span cell at the start of
            // the grid.
            val temp = TimelineCalculator.groupSegmentsByDay(mHabits, daylist)
            val displayHabits = temp.toMutableList()
            displayHabits.add(0, DayTimeBlocks(0))
            val colors = mHabits.map { Color.parseColor(it.habitColor) }.toIntArray()
            // The dots are per-habit durations in seconds, while total sums checkInTimes, which
            // the handlers do not recompute.
            val dots = mHabits.map { it.checkInDays.toFloat() }
            val total = mHabits.sumOf { it.checkInTimes }

            withContext(Dispatchers.Main) {
                habitsAdapter.submitList(displayHabits)
                headerAdapter.submitList(
                    arrayListOf(
                        SummaryHeaderBean(
                            mHabits, week,
                            colors,
                            emptyList(),
                            dots,
                            total
                        )
                    )
                )
                habitsAdapter.isStateViewEnable = true
                // The empty view is enabled only after the first list is submitted.
                habitsAdapter.setEmptyViewLayout(requireContext(), R.layout.view_empty)
            }
        }
    }

    /**
     * The header keeps currentWeek as its displayed range while its habits are computed for
     * analysisBean, which is a single tapped day.
     */
    fun updateSummaryDataDay(force: Boolean, analysisBean: BaseAnalysisBean) {
        lifecycleScope.launch(Dispatchers.IO) {
            val mHabits = handleHabitList(force, analysisBean)
            val colors = mHabits.map { Color.parseColor(it.habitColor) }.toIntArray()
            val dots = mHabits.map { it.checkInDays.toFloat() }
            val total = mHabits.sumOf { it.checkInTimes }

            withContext(Dispatchers.Main) {
                headerAdapter.submitList(
                    arrayListOf(
                        SummaryHeaderBean(
                            mHabits, currentWeek.data!!,
                            colors,
                            emptyList(),
                            dots,
                            total
                        )
                    )
                )
            }
        }
    }

    /**
     * Passes force as false, so the habits already in the header are reused. Unlike the other two
     * updates, the header's range is analysisBean itself.
     */
    fun updateSummaryDataSelectDay(analysisBean: BaseAnalysisBean) {
        lifecycleScope.launch(Dispatchers.IO) {
            val mHabits = handleHabitListSelectDays(false, analysisBean.start,analysisBean.end)
            val colors = mHabits.map { Color.parseColor(it.habitColor) }.toIntArray()
            val dots = mHabits.map { it.checkInDays.toFloat() }
            val total = mHabits.sumOf { it.checkInTimes }

            withContext(Dispatchers.Main) {
                headerAdapter.submitList(
                    arrayListOf(
                        SummaryHeaderBean(
                            mHabits, analysisBean,
                            colors,
                            emptyList(),
                            dots,
                            total
                        )
                    )
                )
            }
        }
    }


}
