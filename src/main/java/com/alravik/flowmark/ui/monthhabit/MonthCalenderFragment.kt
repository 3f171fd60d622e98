package com.alravik.flowmark.ui.monthhabit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseFragment
import com.alravik.flowmark.data.DayInfoBean
import com.alravik.flowmark.data.MonthInfoBean
import com.alravik.flowmark.databinding.FragmentMonthCalanderBinding
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.ui.TimelineCheckInItem
import com.alravik.flowmark.ui.HomeViewModel
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.component.CheckInSheetDialog
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.ui.dialog.QuickCheckInDialog
import com.alravik.flowmark.ui.dialog.TodoCheckInDialog
import com.alravik.flowmark.ui.view.images.GridDividerItemDecoration
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.ChannelUtil
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HapticFeedbackUtil
import com.alravik.flowmark.util.HabitFilterManager
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.updateLastCheckTime
import com.alravik.flowmark.util.withAlpha
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Turns month cells into a flat timeline: days are filtered and ordered, then each day's check-ins
 * are sorted by checkTime and paired with the habit they belong to. Check-ins with no matching
 * habit in habitListOneDay are dropped. Example: ascending order, a day with check-ins at 9:00 and
 * 8:00 gives the 8:00 item first with isFirst true, then 9:00 with false.
 */
fun buildCheckInTimeline(
    monthData: List<DayInfoBean>,
    dayFilter: Int? = null,
): List<TimelineCheckInItem> {
    // One flag drives both the day order and the order of check-ins inside each day.
    val isAsc = MMKVConstants.timelineSort

    return monthData
        .filter {
            // In today-only mode a single day survives, the given dayFilter or, when it is null,
            // the index DateUtils.toDayTransfer returns; otherwise every cell above 0 survives,
            // which drops padding cells.
            if (MMKVConstants.timeLineToday) {
                it.dayIndex == (dayFilter ?: DateUtils.toDayTransfer())
            } else {
                it.dayIndex > 0
            }
        }
        .let {
            // Days are taken to keep the list's order when ascending, otherwise reversed.
            if (isAsc) it else it.reversed()
        }
        .flatMap { dayInfo ->
            if (dayInfo is CheckInDayData) {
                dayInfo.checkInListOneDay
                    ?.let { checkList ->

                        val sortedCheckList =
                            if (isAsc) checkList.sortedBy { it.checkTime() }
                            else checkList.sortedByDescending { it.checkTime() }

                        // The flag is consumed only when a habit matches, since the let below runs
                        // only then; a leading unmatched check-in does not take it.
                        var isFirst = true // 每天仅第一条匹配到习惯的记录为 true

                        sortedCheckList.mapNotNull { check ->
                            dayInfo.habitListOneDay
                                ?.firstOrNull { habit ->
                                    if (check.isTodo) habit.habitName == check.todoName
                                    else habit.habitId == check.habitId
                                }
                                ?.let { habit ->
                                    TimelineCheckInItem(
                                        check,
                                        habit,
                                        dayInfo.dayIndex,
                                        habit.habitColor,
                                        habit.secondColor,
                                        habit.secondColor.withAlpha(0.4f),
                                        isFirst.also {
                                            // also hands the current value to the constructor
                                            // before clearing it, so later items of the same day
                                            // get false.
                                            isFirst = false
                                        },
                                        habit.icon ?: AppConfig.trophyIcon,
                                        habit.checkUnit
                                    )
                                }
                        }
                    }
                    ?: emptyList()
            } else emptyList()
        }
}

/**
 * Sort key for check-ins: a checkTimeStamp of 0 falls back to endTime, and to 0 when endTime is
 * null too, so such records sort to the oldest end.
 */
fun CheckInItemBean.checkTime(): Long {
   return if (checkTimeStamp == 0L)  endTime ?: 0 else checkTimeStamp
}

class MonthCalenderFragment : BaseFragment(){


    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws outside that
     * span.
     */
    private var _binding: FragmentMonthCalanderBinding? = null
    private val binding get() = _binding!!
    lateinit var mainViewModel: MainViewModel

    /**
     * Activity-scoped, so every month page observes the same showTimeline value.
     */
    val viewModel : MonthTabViewModel by activityViewModels()

    private lateinit var monthInfo: MonthInfoBean

    /**
     * Assigned on the first month data emission; the filter observer checks isInitialized before
     * reading it.
     */
    lateinit var habitCheckInList: List<CheckInDayData>

    private val homeViewModel: HomeViewModel by activityViewModels()

    /**
     * Stays true while the whole-month timeline from showTimeline is open, blocking a second one
     * until its callback resets it.
     */
    var showDialog = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View{
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        _binding = FragmentMonthCalanderBinding.inflate(inflater, container, false)
        val root: View = binding.root

        // The !! makes a missing MonthInfoBean argument throw while the view is being created.
        monthInfo = arguments?.getParcelable<MonthInfoBean>(AppConfig.extrasFragTag)!!
        val isCurrentMonth = DateUtils.isCurrentMonth(monthInfo)
        val monthAdapter = MonthAdapter(isCurrentMonth)
        binding.rvMonthCalander.apply {
            // Seven columns, one per weekday.
            layoutManager = GridLayoutManager(requireContext(), 7)
            adapter = monthAdapter
        }

        val dividerGrey = ContextCompat.getColor(requireContext(), R.color.grey_segment)
        val gridDividerItemDecoration = GridDividerItemDecoration(
            dividerColor = dividerGrey
        )
        binding.rvMonthCalander.addItemDecoration(gridDividerItemDecoration)

        val liveData = mainViewModel.getMonthData(monthInfo)

        liveData.observe(viewLifecycleOwner){

            // The unchecked cast assumes every emitted item is a CheckInDayData.
            habitCheckInList = it as List<CheckInDayData>

            // 从HabitFilterManager获取筛选信息
            val isTodoHidden = HabitFilterManager.isArchivedHidden()
            
            // The filtered list goes onto day.copy(), so habitCheckInList keeps the full lists for
            // the filter observer to refilter.
            val newList = habitCheckInList.map { day ->
                val filteredHabits = day.habitListOneDay?.filter { habit ->
                    if (habit.isTodo) {
                        isTodoHidden
                    } else {
                        HabitFilterManager.isHabitSelected(habit.habitId)
                    }
                } as ArrayList<HabitBean>?
                day.copy().apply { habitListOneDay = filteredHabits }
            }

            // submitList replaces the adapter items that the click handlers and showTimeline read.
            monthAdapter.submitList(newList)
        }

        // 观察筛选变化
        homeViewModel.habitFilter.observe(viewLifecycleOwner) { filter ->
            if (!::habitCheckInList.isInitialized) return@observe

            // 从HabitFilterManager获取筛选信息
            val isTodoHidden = HabitFilterManager.isArchivedHidden()


            // Same filtering as the data observer, with the criteria read from HabitFilterManager.
            val newList = habitCheckInList.map { day ->

                val filteredHabits = day.habitListOneDay?.filter { habit ->
                    if (habit.isTodo) {
                        isTodoHidden
                    } else {
                        HabitFilterManager.isHabitSelected(habit.habitId)
                    }
                } as ArrayList<HabitBean>?

                day.copy().apply { habitListOneDay = filteredHabits }
            }

            monthAdapter.submitList(newList)
        }


        // 设置点击事件
        monthAdapter.setOnItemClickListener { adapter, view, position ->

            ChannelUtil.recordEvent(requireContext(),"MonthTabDateClick")

            //点击当前日期的年月日
            val dayIndex = (adapter.items[position] as DayInfoBean).dayIndex
            // The timeline gets every cell in the adapter; the tapped dayIndex only narrows it in
            // today-only mode.
            HabitCheckInTimeLineDiloag(requireContext(), "${monthInfo.year}/${monthInfo.month}", dayIndex, buildCheckInTimeline(adapter.items, dayIndex)).show()

        }
        monthAdapter.setOnItemLongClickListener { adapter, view, position ->

            val mainActivity = activity as? MainActivity


            if (mainActivity != null) {
                // A missing item falls back to day 1; cells with dayIndex 0 or below consume the
                // press with no dialog.
                val item = adapter.items.getOrNull(position) as DayInfoBean?
                val dayIndex = item?.dayIndex ?: 1
                if (dayIndex <= 0) return@setOnItemLongClickListener true
                // The check-in time combines the pressed date with the current time of day.
                val checkTime = DateUtils.getDateWithCurrentTime(monthInfo.year, monthInfo.month, dayIndex)
                QuickCheckInDialog(
                    mainActivity, mainViewModel, checkTime,
                     { checkTime ->
                         TodoCheckInDialog(
                             mainActivity,
                             childFragmentManager,
                             null,
                             checkTime,
                             mainViewModel
                         ) {
                             // true launches the gallery image picker, false the camera.
                             if (it) {
                                 mainActivity.selectPicForResult.launch(
                                     PickVisualMediaRequest.Builder()
                                         .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                                         .build()
                                 )
                             } else {
                                 // The new image Uri is stored on the activity before the camera
                                 // launch, which is given the same Uri.
                                 mainActivity.tempPhotoUri =
                                     ImageStorageUtil.createImageUri()
                                 mainActivity.takePictureForResult.launch(mainActivity.tempPhotoUri!!)
                             }
                         }.setOnSavedListener { checkIn, checkSubThingList ->
                             mainViewModel.insertCheckInItem(checkIn, true, checkSubThingList)
                         }.show()

                     },
                     { habit, checkTime ->
                         if (VipManager.isOverFreeLimit(mainViewModel.allhabits.value?.size ?: 0)) {
                             MaterialAlertDialogBuilder(mainActivity)
                                 .setTitle(R.string.pro_free_done_dialog)
                                 .setMessage(R.string.pro_free_done_dialog_content)
                                 .setNegativeButton(android.R.string.cancel, null)
                                 .setPositiveButton(R.string.pro_pay) { _, _ ->
                                     ProIntroSheetDialog(
                                         mainActivity,
                                         viewLifecycleOwner
                                     ).show()
                                 }.show()
                         } else {
                             // The sheet's photo action follows the same rule: true for gallery,
                             // false for camera.
                             val dialog = CheckInSheetDialog(
                                 mainActivity, childFragmentManager, habit, null,
                                 checkTime, mainViewModel,
                                 onSheetActionListener = { it ->
                                     if (it) {
                                         mainActivity.let { mainActivity ->
                                             mainActivity.selectPicForResult.launch(
                                                 PickVisualMediaRequest.Builder()
                                                     .setMediaType(
                                                         ActivityResultContracts.PickVisualMedia.ImageOnly
                                                     )
                                                     .build()
                                             )
                                         }
                                     } else {
                                         mainActivity.let { mainActivity ->
                                             mainActivity.tempPhotoUri =
                                                 ImageStorageUtil.createImageUri()
                                             mainActivity.takePictureForResult.launch(
                                                 mainActivity.tempPhotoUri!!
                                             )
                                         }
                                     }
                                 }
                             )

                             dialog.setOnSaveListener {

                                 mainViewModel.insertCheckInItem(it)
                                 // The habit's last check time is updated from the saved
                                 // check-in's timestamp after the check-in is inserted.
                                 mainViewModel.updateHabit(habit.updateLastCheckTime(it.checkTimeStamp))
                                 // context is read at save time, so nothing vibrates if the
                                 // fragment has since detached.
                                 context?.let { it1 -> HapticFeedbackUtil.vibrate(it1) }

                             }.showSheet()

                         }
                     }
                ).show()

            }

            // 返回true表示已处理长按事件
            true
        }
        // Only the page whose monthInfo equals the requested month responds, and resetting the
        // value to null keeps it from reopening on later emissions.
        viewModel.showTimeline.observe(viewLifecycleOwner){
            if(it == monthInfo && !showDialog){
                showDialog = true
                viewModel.showTimeline.value = null
                // No dayFilter is passed, so today-only mode falls back to
                // DateUtils.toDayTransfer.
                val timeline = buildCheckInTimeline(monthAdapter.items)
                // -1 stands for no single day selected; the dismiss callback clears showDialog.
                HabitCheckInTimeLineDiloag(requireContext(), "${monthInfo.year}-${monthInfo.month}", -1, timeline){
                    showDialog = false
                }.show()
            }

        }
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding here lets the view hierarchy be freed while the fragment instance
        // lives on.
        _binding = null
    }
}
