/*
 * Shows one month of a habit's check-ins as a calendar grid, with the month taken from the
 * MonthInfoBean stored in the fragment arguments. onCreateView builds a MonthAdapter, attaches it
 * to a seven-column grid using the parent HabitAnalysisActivity's shared view pool, and observes
 * the activity-scoped MainViewModel. A habit emission reloads the month's check-ins, while setting
 * emissions only refresh the adapter's display config. Tapping a day that has check-ins opens a
 * timeline sheet; tapping an empty day, or long-pressing any real day, opens the parent's check-in
 * dialog.
 */
package com.alravik.flowmark.ui.analysis

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.alravik.flowmark.base.BaseFragment
import com.alravik.flowmark.data.MonthInfoBean
import com.alravik.flowmark.databinding.FragmentHabitMonthSingleBinding
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.component.CheckInTimeLineFullDiloagNew
import com.alravik.flowmark.ui.component.CheckTimeLineSheet
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.UIString

// 单个月份的习惯打卡日历视图
class HabitMonthSingleFragment : BaseFragment() {
    private var _binding: FragmentHabitMonthSingleBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    lateinit var mainViewModel: MainViewModel
    /**
     * Latest list delivered by the month query, kept so handleItemClick can pass it to the sheets;
     * stays empty until the first emission.
     */
    var checkInDayList : List<CheckInDayData> =  emptyList()

    private fun handleItemClick(checkInData: CheckInDayData) {
        // Drops clicks that arrive after the fragment is detached, when requireContext and
        // requireArguments would throw.
        if(!isAdded || activity ==null) return
        val monthInfoBean = requireArguments().getParcelable<MonthInfoBean>(AppConfig.extrasFragTag)!!
        if (checkInData.checkInListOneDay != null && checkInData.checkInListOneDay!!.isNotEmpty()) {
            // With timeLineToday set, only entries for the tapped day are passed, so tapping day
            // 12 hands over just the day-12 entries; otherwise the sheet gets the whole month
            // list.
            val checkInDayDatas = if(MMKVConstants.timeLineToday){
                checkInDayList.filter { it.dayIndex == checkInData.dayIndex }
            }else{
                checkInDayList
            }
            // cancleTagColor chooses between the two sheet types; only the full dialog also
            // receives the view lifecycle owner and the starting day index.
            if(MMKVConstants.cancleTagColor){
                var  checkInTimeLineFull = CheckInTimeLineFullDiloagNew(
                    requireContext(),
                    viewLifecycleOwner,
                    getHabitActivity()!!,
                    mainViewModel,
                    checkInDays = checkInDayDatas,
                    titleOverride = monthInfoBean.getTitleForMat(checkInData.dayIndex),
                    initialDayIndex = checkInData.dayIndex
                )
                checkInTimeLineFull.showSheet()

            }else{

                CheckTimeLineSheet(
                    requireContext(),
                    mainViewModel,
                    monthInfoBean.getTitleForMat(checkInData.dayIndex),
                    checkInData.dayIndex,
                    getHabitActivity()!!,
                    checkInDayDatas
                ).showSheet()


            }





        }else{
            // 当天点击 显示打卡弹窗
            getParentActivity()?.showCheckInDialog(
                DateUtils.getDateWithCurrentTime(
                    monthInfoBean.year,
                    monthInfoBean.month,
                    checkInData.dayIndex
                )
            )

        }

    }

    /**
     * Returns true on every path, including the early exits.
     */
    private fun handleItemLongClick(checkInData: CheckInDayData):Boolean {
        if(!isAdded || activity ==null) return true
        // Padding cells before day 1 have a dayIndex of 0 or less and open no check-in.
        if (checkInData.dayIndex <= 0) return true
        val monthInfoBean = requireArguments().getParcelable<MonthInfoBean>(AppConfig.extrasFragTag)!!

        getParentActivity()?.showCheckInDialog(
            DateUtils.getDateWithCurrentTime(
                monthInfoBean.year,
                monthInfoBean.month,
                checkInData.dayIndex
            )
        )
        return true

    }

     /**
      * Returns null when hosted by any other activity, yet several callers dereference the result
      * with !!.
      */
     fun getHabitActivity(): HabitBean? {
        return (activity as? HabitAnalysisActivity)?.habit
    }

    fun getParentActivity(): HabitAnalysisActivity? {
        return activity as? HabitAnalysisActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHabitMonthSingleBinding.inflate(inflater, container, false)

        // Scoped to the activity, so this month page shares one MainViewModel with its host.
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)



        // A MonthInfoBean must be stored under extrasFragTag, or this line throws before any view
        // is set up.
        val monthInfoBean = arguments?.getParcelable<MonthInfoBean>(AppConfig.extrasFragTag)!!

        val monthAdapter = MonthAdapter(
            DateUtils.isCurrentMonth(monthInfoBean),
            this::handleItemClick,
            this::handleItemLongClick
        ).apply {
            // Config is applied before any data arrives, so the first bind already uses the
            // habit's display switches.
            resetHabitConfig(getHabitActivity(),showTagColor(),showGoalPercentColor(),showPhoto(),showNumValue())
        }

        binding.rvMonthCalander.apply {
            layoutManager = GridLayoutManager(requireContext(), 7)
            adapter = monthAdapter
            // 使用父Activity的共享RecycledViewPool
            getParentActivity()?.let { parent ->
                setRecycledViewPool(parent.sharedPool)
            }

            // 优化性能配置
            setHasFixedSize(true)
        }

        // 安全地获取习惯ID并观察数据
        val habit = getHabitActivity()
        if (habit != null) {
            // Each emission of the habit registers a new month query observer on
            // viewLifecycleOwner. The previous month query's observers are removed first.
            var monthCheckIns: LiveData<*>? = null
            mainViewModel.getHabitById(habit.habitId).observe(viewLifecycleOwner) {h->
                "更新了$monthInfoBean".e()
                // 按月份范围查询打卡数据
                getHabitActivity()?.let { it1 ->
                    monthCheckIns?.removeObservers(viewLifecycleOwner)
                    // The query is bounded by the month's start and end plus dayInfo; each result
                    // is saved to checkInDayList before it is submitted, so clicks read the same
                    // list the grid shows.
                    mainViewModel.getCheckInsForHabitMonthView(
                        it1, monthInfoBean.start, monthInfoBean.end,monthInfoBean.dayInfo
                    ).also { monthCheckIns = it }.observe(viewLifecycleOwner) {list->
                        checkInDayList = list
                        // Switches are read again here because the new habit emission may change
                        // the goal cycle type or other settings.
                        monthAdapter.resetHabitConfig(getHabitActivity(),showTagColor(),showGoalPercentColor(),showPhoto(),showNumValue())
                        monthAdapter.submitList(list)
                    }
                }
            }
        }
        // The three setting observers each rebuild the config and call notifyDataSetChanged,
        // because the list itself has not changed and submitList would not rebind the cells.
        mainViewModel.tagsColorPie.observe(viewLifecycleOwner) {
            if (it != null) {
                monthAdapter.resetHabitConfig(getHabitActivity(),showTagColor(),showGoalPercentColor(),showPhoto(),showNumValue())
                monthAdapter.notifyDataSetChanged()
            }
        }
        mainViewModel.showPhoto.observe(viewLifecycleOwner) {
            if (it != null) {
                monthAdapter.resetHabitConfig(getHabitActivity(),showTagColor(),showGoalPercentColor(),showPhoto(),showNumValue())
                monthAdapter.notifyDataSetChanged()
            }
        }
        mainViewModel.showValue.observe(viewLifecycleOwner) {
            if (it != null) {
                monthAdapter.resetHabitConfig(getHabitActivity(),showTagColor(),showGoalPercentColor(),showPhoto(),showNumValue())
                monthAdapter.notifyDataSetChanged()
            }
        }


        return binding.root
    }

    override fun onDestroyView() {
        // 清除适配器引用，帮助垃圾回收
        binding.rvMonthCalander.adapter = null
        super.onDestroyView()
        // Cleared only after the adapter line above, which still needs the binding.
        _binding = null

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    fun showGoalPercentColor(): Boolean {
        // Goal-percent colouring applies only to day-cycle goals; a missing habit passes null to
        // isDayCycle.
        return UIString.isDayCycle(getHabitActivity()?.goalCycleType)
    }
    fun showNumValue(): Boolean {
        // Needs both VIP status and the habit's own heatmap-value switch; showTagColor is gated
        // the same way, while showPhoto checks only its switch.
        return    VipManager.isVip()&&MMKVConstants.getUserBoolean(getHabitActivity()!!.habitId,"KEY_HABIT_HEATMAP_VALUE")

    }
    fun showPhoto(): Boolean {
     return    MMKVConstants.getUserBoolean(getHabitActivity()!!.habitId,"KEY_HABIT_HEATMAP_PHOTO")
    }
    fun showTagColor(): Boolean {
        return    VipManager.isVip()&&MMKVConstants.getUserBoolean(getHabitActivity()!!.habitId,"KEY_HABIT_TagsColor")
    }
}

/**
 * Logs at error level under the HabitMonthSingle tag, used for the habit-update trace.
 */
private fun String.e() = Log.e("HabitMonthSingle", this)
