package com.alravik.flowmark.ui.summary

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.base.SummaryBaseFragment
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.data.DayInfoAnalyBean
import com.alravik.flowmark.databinding.FragmentItemDaySummaryBinding
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.CourseItem
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.ui.ai.AiInsightActivity
import com.alravik.flowmark.ui.component.CheckInSheetDialog
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.ui.dialog.QuickCheckInDialog
import com.alravik.flowmark.ui.dialog.TodoCheckInDialog
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.CourseScheduleManager
import com.alravik.flowmark.util.DailySummaryGenerator
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HabitDataFactory
import com.alravik.flowmark.util.HabitFilterManager
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.TodoUtils
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.HapticFeedbackUtil
import com.alravik.flowmark.util.cardBgDrawable
import com.alravik.flowmark.util.updateLastCheckTime
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ItemDaySummaryFragment : SummaryBaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws if it is read
     * outside that window, so delayed or background code reads _binding instead.
     */
    private var _binding: FragmentItemDaySummaryBinding? = null
    private val binding get() = _binding!!

    /**
     * Starts on today's bounds from DateUtils.getDayBounds. The first argument is left at 0 and
     * the list empty, because this fragment only reads start and end.
     */
    var currentDay: DayInfoAnalyBean = DayInfoAnalyBean(
        0,
        DateUtils.getDayBounds().first,
        DateUtils.getDayBounds().second,
        emptyList()
    )

    /**
     * Opens the quick check-in chooser at clickTime. It returns without doing anything when the
     * host is not a MainActivity, because the photo launchers and tempPhotoUri used below live on
     * that activity.
     */
    private fun showQuickCheckIn(clickTime: Long) {
        val activity = activity as? MainActivity ?: return
        QuickCheckInDialog(activity, mainViewModel, clickTime,
            onAddTodoClick = { time ->
                TodoCheckInDialog(
                    activity,
                    childFragmentManager,
                    null,
                    time,
                    mainViewModel
                ) { isFromAlbum ->
                    if (isFromAlbum) {
                        // Album picks go through the system photo picker, limited to images.
                        activity.selectPicForResult.launch(
                            PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                                .build()
                        )
                    } else {
                        // The camera writes into this URI. It is stored on the activity so the
                        // result callback can find the file, and it is assigned before launch so
                        // the !! on the next line sees a non-null value.
                        activity.tempPhotoUri = ImageStorageUtil.createImageUri()
                        activity.takePictureForResult.launch(activity.tempPhotoUri!!)
                    }
                }.apply {
                    setOnSavedListener { item, subs ->
                        mainViewModel.insertCheckInItem(item, true, subs)
                        updateSummaryData(true)
                    }
                }.show()
            },
            onHabitClick = { habit, time ->
                if (VipManager.isOverFreeLimit(mainViewModel.allhabits.value?.size ?: 0)) {
                    // When the habit count is over the free limit, the check-in sheet is not
                    // opened; a dialog offers the pro intro sheet instead.
                    MaterialAlertDialogBuilder(activity)
                        .setTitle(R.string.pro_free_done_dialog)
                        .setMessage(R.string.pro_free_done_dialog_content)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(
                            R.string.pro_pay
                        ) { _: DialogInterface?, _: Int ->
                            ProIntroSheetDialog(activity, viewLifecycleOwner).show()
                        }.show()
                } else {
                    CheckInSheetDialog(
                        activity,
                        childFragmentManager,
                        habit,
                        null,
                        time,
                        mainViewModel,
                    ) { isFromAlbum ->
                        if (isFromAlbum) {
                            activity.selectPicForResult.launch(
                                PickVisualMediaRequest.Builder()
                                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                                    .build()
                            )
                        } else {
                            activity.tempPhotoUri = ImageStorageUtil.createImageUri()
                            activity.takePictureForResult.launch(activity.tempPhotoUri!!)
                        }
                    }.apply {
                        // The order on save is: insert the record, then store the habit's last
                        // check time from the record's timestamp, then refresh the day, then
                        // vibrate.
                        setOnSaveListener {
                            mainViewModel.insertCheckInItem(it)
                            mainViewModel.updateHabit(
                                habit.updateLastCheckTime(
                                    it.checkTimeStamp
                                )
                            )
                            updateSummaryData(true)

                            // The fragment may be detached by the time the save fires; then
                            // context is null and no vibration happens.
                            this@ItemDaySummaryFragment.context?.let { HapticFeedbackUtil.vibrate(it) }
                        }
                    }.showSheet()
                }
            }).show()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Moves currentDay by exactly 24 hours of milliseconds instead of recomputing day bounds. For
     * example, a start at midnight on the 10th becomes midnight on the 11th. Only the label is
     * refreshed here, so callers must call updateSummaryData themselves.
     */
    fun getWeekDateNear(isNext: Boolean) {
        val inWholeMilliseconds = 1.days.inWholeMilliseconds
        if (isNext) {
            currentDay = DayInfoAnalyBean(
                0,
                currentDay.start + inWholeMilliseconds,
                currentDay.end + inWholeMilliseconds,
                emptyList()
            )
        } else {
            currentDay = DayInfoAnalyBean(
                0,
                currentDay.start - inWholeMilliseconds,
                currentDay.end - inWholeMilliseconds,
                emptyList()
            )
        }



        binding.tvTimeRange.text =
            DateUtils.formatDate(currentDay.start) + "▼"
        HabitDataFactory.verifySignature()
        HabitDataFactory.verifyProAccount()
        HabitDataFactory.verifyAppIntegrity()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentItemDaySummaryBinding.inflate(inflater, container, false)

        // Stepping to another day is for VIP users only. Other users get the pro intro sheet, and
        // currentDay stays unchanged.
        binding.ivUp.setOnClickListener {
            if (!VipManager.isVip()) {
                ProIntroSheetDialog(requireActivity(), viewLifecycleOwner).show()
                return@setOnClickListener
            }
            getWeekDateNear(false)
            updateSummaryData()
        }
        binding.ivNext.setOnClickListener {
            if (!VipManager.isVip()) {
                ProIntroSheetDialog(requireActivity(), viewLifecycleOwner).show()
                return@setOnClickListener
            }
            getWeekDateNear(true)
            updateSummaryData()
        }
        // The spinner is cleared after a fixed 666 ms, not when the query finishes. The delayed
        // task reads _binding because the view may be destroyed by then.
        binding.swipeRefreshLayout.setOnRefreshListener {
            updateSummaryData(true)
            binding.root.postDelayed({
                _binding?.swipeRefreshLayout?.isRefreshing = false
            }, 666)
        }



        binding.tvTimeRange.text = DateUtils.formatDate(currentDay.start) + "▼"
        binding.groupTime.background = cardBgDrawable(
            context = requireContext()
        )
        binding.tvTimeRange.setOnClickListener {
            // Both the picker's end and its validator use today in UTC milliseconds, so only today
            // and earlier days can be chosen.
            val todayInUtcMilliseconds = MaterialDatePicker.todayInUtcMilliseconds()
            // The selection is converted with toLocalMillis because MaterialDatePicker works with
            // UTC-midnight values. The chosen value is turned back into local bounds with
            // getDayBoundsFromUtc.
            val datePicker = MaterialDatePicker.Builder.datePicker()
                .setSelection(DateUtils.toLocalMillis(currentDay.start)).setCalendarConstraints(
                    CalendarConstraints.Builder()
                        .setEnd(todayInUtcMilliseconds)
                        .setValidator(DateValidatorPointBackward.before(todayInUtcMilliseconds))
                        .build()
                )
                .build()
            datePicker.show(childFragmentManager, "")
            datePicker.addOnPositiveButtonClickListener { selection ->
                val newDay = DateUtils.getDayBoundsFromUtc(selection)
                currentDay = DayInfoAnalyBean(0, newDay.first, newDay.second, emptyList())
                binding.tvTimeRange.text = DateUtils.formatDate(currentDay.start) + "▼"
                updateSummaryData()
            }
        }

        // Opens quick check-in at the start of the shown day and returns true so the long click is
        // consumed.
        binding.tvTimeRange.setOnLongClickListener {
            showQuickCheckIn(currentDay.start)
            true
        }


        mainViewModel.todoChecks.observe(viewLifecycleOwner) {

            updateSummaryData()
        }

        // Visibility is decided once, when the view is created, from AppConfig.isExpired.
        binding.fabAiInsight.visibility =
            if (AppConfig.isExpired()) View.VISIBLE else View.GONE

        binding.fabAiInsight.setOnClickListener {

            AiInsightActivity.start(requireContext())
        }

        return binding.root
    }

    /**
     * Left empty, so this fragment ignores the switch.
     */
    override fun switchTimesDays(showTimes: Boolean) {}

    /**
     * Copies currentDay into day so every query and filter uses one range, even if the user
     * changes day while the coroutine runs. The force flag is not read in this body.
     */
    override fun updateSummaryData(force: Boolean) {
        val day = currentDay
        lifecycleScope.launch(Dispatchers.IO) {

            // 只查询当前选中的日期
            val dao = AppDatabase.INSTANCE!!.checkInDao()
            // Declared var because it is replaced below by the list of selected habits.
            var allHabits = dao.getAllHabits()
            // 查询时间范围：从前一天开始，到当天结束
            val allCheckIns = dao.getCheckRecordsByTimeRange(
                day.start - 1.days.inWholeMilliseconds, day.end
            )
            val unplannedTodos = dao.getCompletedUnscheduledTodos(day.start, day.end)
            val calculatedRecurring = TodoUtils.calculateRecurringTodosForPeriod(
                 day.start, day.end
            )
            val totalEvents = allCheckIns + unplannedTodos + calculatedRecurring// 合并打卡记录、未计划待办和计算出的重复任务数据
            // After this reassignment, the summary generator and the tap handler see only the
            // selected habits.
            allHabits = allHabits.filter { habit -> HabitFilterManager.isHabitSelected(habit.habitId) }
            val habitMap =
                allHabits.associateBy { it.habitId }.toMutableMap()

            val isArchivedHidden = HabitFilterManager.isArchivedHidden()
            val filterList = totalEvents.filter {
                // An event is kept when its habit is in the selected-habit map. Events whose
                // habitId equals AppConfig.noHabitId are also kept, but only while archived habits are
                // hidden.
                habitMap.containsKey(it.habitId) || (isArchivedHidden && it.habitId == AppConfig.noHabitId)
            }

            // 按当天起始时间过滤事件
            val filteredEventsForDay =
                DailySummaryGenerator.filterItemsFromTime(filterList, day.start)

            // 处理数据：获取名称并处理标签模式
            val displayList = filteredEventsForDay.mapNotNull { item ->
                val habit = habitMap[item.habitId]
                if (habit != null) {
                    // In tag mode, the name comes from TagBean using a stored per-habit int that
                    // defaults to -1. A null or blank result falls back to the habit name.
                    val habitName = if (MMKVConstants.displayTagMode) {
                        TagBean.geDisplayValue(
                            habit,
                            item,
                            MMKVConstants.getUserInt(habit.habitId, "KEY_HABIT_MONTH_TAG_CONTENT", -1),
                            true
                        )
                            .takeIf { !it.isNullOrBlank() } ?: habit.habitName
                    } else habit.habitName
                    // Overwrites the item's name in place with the habit name, a space and the
                    // hour-minute time of the check.
                    item.habitName = habitName + " " + DateUtils.formatHourMinute(item.checkTimeStamp)
                    item.color = habit.habitColor
                    item
                } else {
                    item.takeIf { it.isTodo }
                }
            }

            // 生成当天总结文本
            val summary = DailySummaryGenerator.generateSummary(
                context ?: return@launch, displayList, allHabits, day.start
            )

            // Course items for the day are also loaded on the IO thread, before switching to the
            // main thread.
            val courses = CourseScheduleManager.loadTimelineItems( day.start)
            // Views are touched only on the main thread. The binding is read here after the IO
            // work; if the view is gone by then, nothing is drawn.
            withContext(Dispatchers.Main) {
                val binding = _binding ?: return@withContext
                // 更新时间轴UI
                binding.viewTimeLine.setDayEvents(
                    displayList, day.start,  courses
                )
                // Converts the pressed hour and minute into an offset from the day start. For
                // example, 14:30 adds 14*3600000 + 30*60000 = 52200000 ms. It reads currentDay at
                // press time, not the captured day.
                binding.viewTimeLine.setOnTimelineLongClickListener { hour, minute ->
                    val clickTime = currentDay.start + hour * 3600000L + minute * 60000L
                    showQuickCheckIn(clickTime)
                }

                binding.viewTimeLine.setOnEventClickListener { e ->

                    if (!e.isCourse) {
                        val bean = e.original
                        // The is-check inside the predicate smart-casts bean so habitId can be
                        // read. A bean of any other type matches no habit.
                        val habit = allHabits.firstOrNull { bean is CheckInItemBean && it.habitId == bean.habitId }

                        if (habit != null && bean != null && !bean.isTodo) {

                            // Saving an edit inserts the item and writes the habit back unchanged.
                            // Unlike the quick check-in path, it neither updates the last check
                            // time nor calls updateSummaryData.
                            val runSave: (CheckInItemBean) -> Unit = { item ->
                                mainViewModel.insertCheckInItem(item)
                                mainViewModel.updateHabit(habit)
                            }
                            val runGallery = { fromAlbum: Boolean ->
                                val activity = requireActivity() as? MainActivity
                                if (activity != null) {
                                    if (fromAlbum) {
                                        activity.selectPicForResult.launch(
                                            PickVisualMediaRequest.Builder().setMediaType(
                                                ActivityResultContracts.PickVisualMedia.ImageOnly
                                            ).build()
                                        )
                                    } else {
                                        activity.tempPhotoUri =
                                            ImageStorageUtil.createImageUri()
                                        activity.takePictureForResult.launch(activity.tempPhotoUri!!)
                                    }
                                }
                            }
                            // This sheet uses the activity's supportFragmentManager, while the
                            // quick check-in sheets use childFragmentManager.
                            CheckInSheetDialog(
                                requireActivity(), requireActivity().supportFragmentManager,
                                habit, checkInItem = bean,   viewModel = mainViewModel,
                                onSheetActionListener = runGallery).setOnSaveListener(runSave).setOnDeleteListener {
                                // Deleting passes both the record and its habit to the view model.
                                mainViewModel.deleteCheckIn(it, habit)
                            }.showSheet()
                        }

                    }else{
                        // Course taps show details only when courseData is a CourseItem; otherwise
                        // the tap is ignored.
                        val bean = e.courseData as? CourseItem
                        if(bean!=null){
                            CourseScheduleManager.showCourseDetail(requireContext(),bean)
                        }
                    }


                }
                // 更新总结文本展示
                binding.tvDaySumary.text = summary
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Clearing _binding here means later callbacks, such as the delayed refresh task and the IO
     * result, find null and skip view updates.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

}
