/*
 * Shows a habit summary for one year in a single list, with a header row placed before the habit
 * rows through QuickAdapterHelper. The header's up and next buttons are limited to VIP users. They
 * move currentYear back or forward, and updateSummaryData then rebuilds every habit's yearly
 * figures on the IO dispatcher. The results go to both adapters on the main thread. The times/days
 * toggle writes homeViewModel.showTimesData, and switchTimesDays re-sorts the rows that are
 * already loaded. The binding exists only between onCreateView and onDestroyView, and
 * updateSummaryData needs currentYear to hold data.
 */
package com.alravik.flowmark.ui.summary

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.QuickAdapterHelper
import com.alravik.flowmark.R
import com.alravik.flowmark.base.SummaryBaseFragment
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.data.NodeAnalysisBean
import com.alravik.flowmark.data.YearInfoBean
import com.alravik.flowmark.databinding.FragmentItemMonthSummaryBinding
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.ui.SummaryHeaderBean
import com.alravik.flowmark.ui.activity.YearSummaryActivity
import com.alravik.flowmark.ui.analysis.HabitAnalysisActivity
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.HabitDataFactory
import com.alravik.flowmark.util.HabitFilterManager
import com.alravik.flowmark.util.ImageGallerySaver
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.TimelineCalculator
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.withAlpha
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ItemYearSummaryFragment : SummaryBaseFragment() {
    private var _binding: FragmentItemMonthSummaryBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, so delayed callbacks read _binding directly.
     */
    private val binding get() = _binding!!

    override fun lazyLoad() {
        super.lazyLoad()
        // The flag is cleared before the dialog is built, so the tip shows only once each time the
        // flag is set.
        if (MMKVConstants.yearShareDialog) {
            MMKVConstants.yearShareDialog = false
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.tips_title)
                .setMessage(R.string.tip_year_summary_interaction)
                .setPositiveButton(android.R.string.ok, null).show()
        }
    }

    lateinit var habitsAdapter: YearAdapter
    lateinit var headerAdapter: SummaryHeaderAdapter
    private lateinit var helper: QuickAdapterHelper
    private val sharedPool = RecyclerView.RecycledViewPool() // 共享圆环池

    /**
     * Starts at the current year.
     */
    var currentYear: NodeAnalysisBean<YearInfoBean> =
        NodeAnalysisBean(DateUtils.getYearInfo(YearInfoBean(DateUtils.getYearMonth().first)))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentItemMonthSummaryBinding.inflate(inflater, container, false)
        val root: View = binding.root

        // View type 0 keeps at most 12 recycled views in the pool that is handed to YearAdapter.
        sharedPool.setMaxRecycledViews(0, 12) // 每个普通回收池缓存最多12个
        habitsAdapter = YearAdapter(sharedPool)
        helper = QuickAdapterHelper.Builder(habitsAdapter).build()

        binding.rvCheck.layoutManager = LinearLayoutManager(requireContext())
        // The RecyclerView gets the helper's combined adapter rather than habitsAdapter, so the
        // header adapter added below is shown with it.
        binding.rvCheck.adapter = helper.adapter


        headerAdapter = SummaryHeaderAdapter()
        // Index 0 places the header first, above every habit row.
        helper.addBeforeAdapter(0, headerAdapter)



        //设置子view的id相应事件
        headerAdapter.addOnItemChildClickListener(R.id.iv_up) { adapter, view, position ->
            if (!VipManager.isVip()) {
                // Non-VIP users get the upgrade sheet, and the year stays as it was.
                ProIntroSheetDialog(requireActivity(), viewLifecycleOwner).show()
                return@addOnItemChildClickListener
            }
            // false steps to the previous year, and true forces a reload from the database for
            // that year.
            getYearDateNear(false)
            updateSummaryData(true)
        }

        headerAdapter.addOnItemChildClickListener(R.id.iv_next) { adapter, view, position ->
            if (!VipManager.isVip()) {
                ProIntroSheetDialog(requireActivity(), viewLifecycleOwner).show()
                return@addOnItemChildClickListener
            }
            getYearDateNear(true)
            updateSummaryData(true)


        }
        headerAdapter.addOnItemChildClickListener(R.id.btn_annual_report) { adapter, view, position ->
            val x = currentYear.data?.year ?: DateUtils.getYearMonth().first
            YearSummaryActivity.start(requireContext(), x)
        }

        // Any checked id other than btn_times counts as the days mode.
        headerAdapter.onToggleChangedListener = { checkedId ->
            if (checkedId == R.id.btn_times) {
                homeViewModel.showTimesData.value = true
            } else {
                homeViewModel.showTimesData.value = false
            }
        }

        binding.swipeRefreshLayout.setOnRefreshListener {
            updateSummaryData(true)
            // The spinner is stopped after 666 ms whether or not the reload has finished, and
            // _binding? skips this step if the view is already gone.
            root.postDelayed({
                _binding?.swipeRefreshLayout?.isRefreshing = false
            }, 666)
        }


        //只要点击跳转
        habitsAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = habitsAdapter.items[position].copy()
            bean.checkInDayData = null
            // A null habits list passes a count of 0.
            val listHabit = mainViewModel.allhabits.value ?: listOf()
            HabitAnalysisActivity.start(
                requireContext(),
                bean,
                listHabit.size,
                mainViewModel.appGroups.value ?: listOf()
            )
        }

        habitsAdapter.setOnItemLongClickListener { adapter, itemView, position ->

            val capturedView = UIString.captureViewWithWatermark(itemView)
            val roundedCorners = AppUtils.dpToPxFloat(16f)
            val roundedBitmap = UIString.roundCorners(capturedView, roundedCorners)
            val context = requireContext()
            lifecycleScope.launch(Dispatchers.IO) {
                ImageGallerySaver.saveBitmapToGallery(context, roundedBitmap, "year_${System.currentTimeMillis()}")
            }
            // Returning true consumes the long press.
            true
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


    override fun switchTimesDays(showTimes: Boolean) {
        headerAdapter.isShowTimes = showTimes
        // Both the header refresh and the re-sort run in a task posted to the root view.
        binding.root.post {
            headerAdapter.notifyDataSetChanged()

            // Sorts the items already loaded with HabitCountComparator(showTimes), without reading
            // the database again.
            val sorted = habitsAdapter.items.sortedWith(HabitCountComparator(showTimes))
            habitsAdapter.submitList(sorted)
        }

    }


    /**
     * 更新年份数据
     */
    override fun updateSummaryData(forceUpdate: Boolean) {
        // Throws if currentYear has no data.
        val yearInfo = currentYear.data!!
        lifecycleScope.launch(Dispatchers.IO) {

            //缓存规则是：有且不强制刷新。
            val listHabits =
                if (habitsAdapter.items.isNullOrEmpty() || forceUpdate) { //列表是空的则强制从数据库里取，
                    AppDatabase.INSTANCE!!.checkInDao().getAllHabits()
                } else {
                    habitsAdapter.items.map { it.copy() }
                }.filter {
                    //过滤筛选了的习惯
                    HabitFilterManager.isHabitSelected(it.habitId)
                }

            for (bean in listHabits) {
                //第一步，计算包含自身月份信息list
                bean.monthListData = DatasUtil.buildYearInfo(
                    bean,
                    yearInfo
                )
                // Flattens every month's day entries into one list covering the whole year.
                val save = bean.monthListData?.flatMap { it.dayInfo as List<CheckInDayData> } ?: listOf()


                //第二步，根据上面的数据，统计每个习惯的数据
                val pair = DatasUtil.countCheckInsAndDays(save)
                bean.checkInDays = pair.second
                bean.checkInTimes = pair.first
                bean.peridTotalDays =
                    DateUtils.getDaysInYear(yearInfo.year)
                // Uses the first generated shade of the habit colour at 70% alpha.
                bean.secondColor = ColorTools.generateShades(Color.parseColor(bean.habitColor))[0].withAlpha(0.7f)
                // For example, 73 days in a 365-day year gives 73 / 365 * 100 = 20.0, which
                // becomes 20, because toInt truncates.
                bean.progressDays = (bean.checkInDays.toFloat() / bean.peridTotalDays * 100).toInt()
                //第三步生成右侧标签
                if (bean.timerEnabled) {
                    // 定时模式，也就是要显示时间了，按日得到list总和，在相加求和
                    val dayDurations =
                        save.map { TimelineCalculator.getTotalDurationMillis(it.checkInListOneDay) }
                    // The yearly total in milliseconds is the sum of each day's total duration.
                    val totalDuration = dayDurations.sum()
                    bean.displayTagContent = DateUtils.formatDuration(totalDuration, false, false)

                } else {
                    val checkUnit = bean.checkUnit
                    // Values are only totalled when a unit is set and the habit is not in average
                    // mode. Otherwise displayTagContent is left unchanged.
                    if (!checkUnit.isNullOrEmpty() && !bean.isAvgValue) {
                        val totalCheckValue =
                            save.flatMap { it.checkInListOneDay ?: listOf() }.sumOf {
                                (it.checkValue ?: 0f).toDouble()
                            }

                        // A total of zero leaves the tag unchanged.
                        if (totalCheckValue > 0.0) {  // 处理浮点数显示问题
                            // A whole total such as 12.0 shows as "12", and 12.34 shows as "12.3".
                            // "%.1f" uses the default locale.
                            val displayValue = if (totalCheckValue % 1 == 0.0) {
                                totalCheckValue.toLong().toString()
                            } else {
                                "%.1f".format(totalCheckValue)
                            }
                            bean.displayTagContent = "$displayValue ${bean.checkUnit}"
                        }
                    }


                }

            }
            //list要保持个顺序
            val finalData = listHabits.filter { !(it.archive && it.checkInDays <= 0) }.sortedWith(HabitSortComparator())
            // Despite the name, this holds check-in counts, so totalTimes is the year's total
            // number of check-ins.
            val completeDays = finalData.map { it.checkInTimes }
            val typedColors =
                finalData.map { Color.parseColor(it.habitColor) }.toIntArray()
            val ringN1 = finalData.map { it.checkInTimes.toFloat() }
            val ringN2 = finalData.map { it.checkInDays.toFloat() }
            val totalTimes = completeDays.sum()
            // totalDays comes from DatasUtil.countActiveDays over finalData, not from adding up
            // each habit's days.
            val totalDays = DatasUtil.countActiveDays(finalData)
            // Adapter updates must run on the main thread.
            withContext(Dispatchers.Main) {
                habitsAdapter.submitList(finalData)
                headerAdapter.submitList(
                    arrayListOf(
                        SummaryHeaderBean(
                            finalData,
                            yearInfo,
                            typedColors,
                            ringN1,
                            ringN2,
                            totalTimes,
                            totalDays
                        )
                    )
                )
                // The state view is enabled only after the first load, so the empty layout cannot
                // appear before the data has been computed.
                habitsAdapter.isStateViewEnable = true
                // 显示 empty 时使用自定义的 layout
                habitsAdapter.setEmptyViewLayout(requireContext(), R.layout.view_empty)
            }

        }

    }


    /**
     * Builds a node for the shifted year, links it as the old node's next or prev, and makes it
     * current. If currentYear has no data, the year stays unchanged, but the three
     * HabitDataFactory calls still run.
     */
    fun getYearDateNear(isNext: Boolean) {
        currentYear.data?.run {
            val calculatedDateString = DateUtils.getShiftedYear(this, isNext)
            val newBean = NodeAnalysisBean(calculatedDateString)
            if (isNext) {
                currentYear.next = newBean
            } else {
                currentYear.prev = newBean
            }
            currentYear = newBean
        }
        HabitDataFactory.verifySignature()
        HabitDataFactory.verifyProAccount()
        HabitDataFactory.verifyAppIntegrity()
    }
}
