/*
 * Shows one week of habit and to-do check-ins as a two-column grid: a placeholder cell at position
 * 0, followed by seven day cells. loadWeekData reads records for the seven days on the IO
 * dispatcher and caches them in habitCheckInList, and applyFilterAndSubmit filters a copy and
 * hands it to the adapter. Changes to habits or to-do checks reload the week, while a filter
 * change only refilters the cache. Tapping a day opens its timeline, which transformToTimelineData
 * builds. Long-pressing a day opens quick check-in dialogs, and their photo actions go through
 * MainActivity's launchers.
 */
package com.alravik.flowmark.ui.monthhabit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseFragment
import com.alravik.flowmark.data.DayInfoBean
import com.alravik.flowmark.data.WeekInfoBean
import com.alravik.flowmark.databinding.FragmentMonthCalanderBinding
import com.alravik.flowmark.model.CheckInDayData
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
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HabitFilterManager
import com.alravik.flowmark.util.HapticFeedbackUtil
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.updateLastCheckTime
import com.alravik.flowmark.util.withAlpha
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WeekCalenderFragment : BaseFragment() {

    val viewModel by activityViewModels<MonthTabViewModel>()
    private val homeViewModel by activityViewModels<HomeViewModel>()
    private var _binding: FragmentMonthCalanderBinding? = null
    private var showDialog = false
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Unfiltered records, one entry per day, assigned on the main thread once loadWeekData
     * finishes; the filter observer checks isInitialized because the filter can emit before the
     * first load ends.
     */
    lateinit var habitCheckInList: List<CheckInDayData>

    private lateinit var mainViewModel: MainViewModel
    private lateinit var weekInfo: WeekInfoBean
    private lateinit var weekStart: LocalDate

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        _binding = FragmentMonthCalanderBinding.inflate(inflater, container, false)
        val root: LinearLayout = binding.root
        // The week argument is required, and the !! throws if it is missing; weekStart must be set
        // before the adapter and loadWeekData use it.
        weekInfo = arguments?.getParcelable<WeekInfoBean>(AppConfig.extrasFragTag)!!
        weekStart = DateUtils.getDate(weekInfo.start)
        binding.rvMonthCalander.layoutManager = GridLayoutManager(requireContext(), 2)

        val adapter = WeekAdapter(weekStart)
        binding.rvMonthCalander.adapter = adapter
        val divider = GridDividerItemDecoration(
            0, 0,
            ContextCompat.getColor(requireContext(), R.color.grey_segment), true, true
        )
        binding.rvMonthCalander.addItemDecoration(divider)

        //加载数据
        loadWeekData(adapter)
        // Any change to habits or to-do checks reloads the whole week from the view model.
        mainViewModel.allhabits.observe(viewLifecycleOwner) { _ ->
            loadWeekData(adapter)
        }
        mainViewModel.todoChecks.observe(viewLifecycleOwner) { _ ->
            loadWeekData(adapter)
        }
        // A filter change reuses the cached records and does not query again.
        homeViewModel.habitFilter.observe(viewLifecycleOwner) {
            if (!::habitCheckInList.isInitialized) return@observe
            applyFilterAndSubmit(adapter)
        }
        adapter.setOnItemClickListener { _, _, i ->
            //默认的第一行数据，点击不响应
            if (i == 0) return@setOnItemClickListener
            val itemData = adapter.items.getOrNull(i)
            if (itemData is CheckInDayData) {
                // Adapter position i maps to weekStart plus (i - 1) days, so i = 3 gives weekStart
                // + 2.
                val day = weekStart.plusDays((i - 1).toLong())
                // The title carries only the year and month, joined by a slash with no zero
                // padding.
                val dateStr = "${day.year}/${day.monthValue}";
                HabitCheckInTimeLineDiloag(
                    requireContext(),
                    dateStr,
                    itemData.dayIndex,
                    data = transformToTimelineData(adapter.items, itemData.dayIndex),
                )
                    .show()
            }
        }

        //支持长按菜单，快速打卡或完成待办
        adapter.setOnItemLongClickListener { _, _, i ->
            val itemData = adapter.items.getOrNull(i)
            // The placeholder at position 0 is excluded here, the same as for taps.
            if (itemData is CheckInDayData && i > 0) {
                // When the host is not a MainActivity, the long press is still consumed but no
                // dialog opens.
                val activity = getActivity() as? MainActivity ?: return@setOnItemLongClickListener true
                val day = weekStart.plusDays((i - 1).toLong())
                // The chosen day's year, month and day go to DateUtils.getDateWithCurrentTime to
                // form the default check-in time.
                val targetTimeStamp = DateUtils.getDateWithCurrentTime(day.year, day.monthValue, day.dayOfMonth)
                QuickCheckInDialog(
                    context = activity,
                    mainViewModel = mainViewModel,
                    timeMillis = targetTimeStamp,
                    onAddTodoClick = { timestamp ->
                        val todoDialog = TodoCheckInDialog(activity, childFragmentManager, null, defaultTime = timestamp, viewModel = mainViewModel, onItemAdd = { allowEdit ->
                            if (allowEdit) {
                                // If allowEdit is true, an image is picked from the media picker;
                                // otherwise a new image uri is stored on the activity and the
                                // camera is launched to write into that same uri.
                                activity.selectPicForResult.launch(
                                    PickVisualMediaRequest.Builder()
                                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                                        .build()
                                )
                            } else {
                                activity.tempPhotoUri = ImageStorageUtil.createImageUri()
                                activity.takePictureForResult.launch(activity.tempPhotoUri!!)
                            }
                        })
                        todoDialog.setOnSavedListener { checkInBean, newTaskBeans ->
                            mainViewModel.insertCheckInItem(checkInBean, autoInsertTodo = true, subTasks = newTaskBeans)
                        }
                        todoDialog.show()
                    },
                    onHabitClick = { habit, timestamp ->
                        val currentCount = mainViewModel.allhabits.value?.size ?: 0
                        if (VipManager.isOverFreeLimit(currentCount)) {
                            MaterialAlertDialogBuilder(activity)
                                .setTitle(R.string.pro_free_done_dialog)
                                .setMessage(R.string.pro_free_done_dialog_content)
                                .setNegativeButton (android.R.string.cancel, null)
                                .setPositiveButton(R.string.pro_pay) { _, _ ->
                                    ProIntroSheetDialog(activity, viewLifecycleOwner).show()
                                }
                                .show()
                        } else {
                            val dialog = CheckInSheetDialog(
                                activity,
                                childFragmentManager,
                                habit = habit,
                                null,
                                defaultTime = timestamp,
                                viewModel = mainViewModel,
                                onSheetActionListener = { allowEdit ->
                                    if (allowEdit) {
                                        activity.selectPicForResult.launch(
                                            PickVisualMediaRequest.Builder()
                                                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                                                .build()
                                        )
                                    } else {
                                        activity.tempPhotoUri = ImageStorageUtil.createImageUri()
                                        activity.takePictureForResult.launch(activity.tempPhotoUri!!)
                                    }
                                }
                            )
                            // On save, the record is inserted, the habit's last check time is
                            // moved to the record's timestamp, and the device vibrates only if the
                            // fragment still has a context.
                            dialog.setOnSaveListener { item ->
                                mainViewModel.insertCheckInItem(item)
                                mainViewModel.updateHabit(habit.updateLastCheckTime(item.checkTimeStamp))
                                context?.let { HapticFeedbackUtil.vibrate(it) }
                            }
                            dialog.showSheet()
                        }
                    }
                ).show()
            }
            // Every long press is reported as handled, including those on the placeholder.
            true
        }
        return root
    }

    private fun loadWeekData(adapter: WeekAdapter) {
        // The query runs on the IO dispatcher in the fragment's lifecycleScope; only the
        // assignment and submit switch back to the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val start = DateUtils.getStartOfDay(weekStart.year, weekStart.monthValue, weekStart.dayOfMonth)
            // The range runs from the start of weekStart to the end of weekStart + 6, which covers
            // seven whole days.
            val end = DateUtils.getEndOfDay(weekStart.plusDays(6).year, weekStart.plusDays(6).monthValue, weekStart.plusDays(6).dayOfMonth)
            // This is a snapshot of the current LiveData value; before habits load it is empty,
            // and the allhabits observer triggers another load later.
            val habits = mainViewModel.allhabits.value ?: emptyList()
            // These are day-of-month numbers, so a week that crosses a month end yields a sequence
            // such as 29, 30, 31, 1, 2, 3, 4.
            val days = (0..6).map { weekStart.plusDays(it.toLong()).dayOfMonth }
            val rawData = mainViewModel.getHabitRecordByTime(habits, start, end, days)
            withContext(Dispatchers.Main) {
                habitCheckInList = rawData
                applyFilterAndSubmit(adapter)
            }
        }
    }

    private fun applyFilterAndSubmit(adapter: WeekAdapter) {
        val hideArchived = HabitFilterManager.isArchivedHidden()
        // Filtering assigns habitListOneDay on each copy, which leaves habitCheckInList unfiltered
        // for later refilters.
        val filtered = habitCheckInList.map { dayBean ->
            dayBean.copy().apply {
                // To-do entries are kept exactly when HabitFilterManager.isArchivedHidden returns
                // true; habit entries are kept when their habitId is selected in the filter.
                habitListOneDay = habitListOneDay?.filter { bean ->
                    if (bean.isTodo) hideArchived
                    else HabitFilterManager.isHabitSelected(bean.habitId)
                }?.toMutableList()
            }
        }
        // The header entry with dayIndex -1 fills position 0, so positions 1 through 7 line up
        // with the seven days.
        val data = mutableListOf<DayInfoBean>(CheckInDayData(-1, 0, mutableListOf()))
        data.addAll(filtered)
        adapter.submitList(data)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference keeps the destroyed view from being held by the fragment.
        _binding = null
    }

    /**
     * 打卡记录落在指定date范围内
     */
    fun transformToTimelineData(monthData: List<DayInfoBean>, dayIndex: Int? = null): List<TimelineCheckInItem> {
        val timelineSort = MMKVConstants.timelineSort
        // A false timelineSort makes isAssend true, which reverses the day order and sorts each
        // day with DescendingCheckTimeComparator.
        val isAssend = !timelineSort //true时间线排序为正序
        var sortMonthData =
            // 筛选出 dayIndex 有效的数据
            monthData.filter { if (MMKVConstants.timeLineToday) it.dayIndex == (dayIndex ?: DateUtils.toDayTransfer())  else it.dayIndex > 0 }
        if (isAssend) {
            sortMonthData = sortMonthData.reversed()
        }
        return sortMonthData.flatMap { dayInfoBean ->
            when (dayInfoBean) {
                is CheckInDayData -> {
                    val originList = if (isAssend) {
                        dayInfoBean.checkInListOneDay?.sortedWith(DescendingCheckTimeComparator())
                    } else {
                        dayInfoBean.checkInListOneDay?.sortedWith(AscendingCheckTimeComparator())
                    }
                    // This flag is reset for each day, so the first emitted item of that day gets
                    // isFirstOfDay true and later items get false.
                    var isFirstCheckIn = true
                    originList?.mapNotNull { checkInItemBean ->
                        val habitBean = dayInfoBean.habitListOneDay?.find { if (checkInItemBean.isTodo) it.habitName == checkInItemBean.todoName else it.habitId == checkInItemBean.habitId } ?: return@mapNotNull null
                        TimelineCheckInItem(
                            checkInItemBean,
                            habitBean,
                            dayInfoBean.dayIndex,
                            habitBean.habitColor,
                            habitBean.secondColor,
                            habitBean.secondColor.withAlpha(0.4f),
                            isFirstOfDay = { isFirstCheckIn.also { isFirstCheckIn = false } }.invoke(),
                            habitBean.icon ?: AppConfig.trophyIcon,
                            habitBean.checkUnit,
                        )
                    } ?: emptyList()
                }
                else -> {
                    // Day entries of any other DayInfoBean type add nothing to the timeline.
                    emptyList()
                }
            }
        }
    }
}
