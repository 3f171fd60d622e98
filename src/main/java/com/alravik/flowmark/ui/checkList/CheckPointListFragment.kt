/*
 * Shows one group's habits as a grid on the home screen. It filters the sorted habit list shared
 * through the activity-scoped MainViewModel by this page's group id. onCreate reads the group id
 * and the shared view model; onCreateView builds the adapter, its tap handlers and the grid, then
 * observes list, day-index and timer updates tied to the view lifecycle. Taps lead to check-in,
 * timer, analysis, edit, sort, delete or archive flows, mostly through the parent HomeFragment.
 * The span count follows screen width, and onStop/onStart with lastUpdateTime decide whether to
 * force a full redraw after a return from the background.
 */
package com.alravik.flowmark.ui.checkList

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseFragment
import com.alravik.flowmark.databinding.FragmentCheckpointListBinding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.service.TimerService
import com.alravik.flowmark.ui.HomeViewModel
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.analysis.HabitAnalysisActivity
import com.alravik.flowmark.ui.component.CheckInDialogLauncher
import com.alravik.flowmark.ui.component.HabitCreateSheetDialog
import com.alravik.flowmark.ui.component.HabitManagerListSheetDiloag
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.ui.component.SortModePrefs
import com.alravik.flowmark.ui.home.HomeFragment
import com.alravik.flowmark.ui.view.GridSpaceItemDecoration
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ChannelUtil
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.HapticFeedbackUtil
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.checkInHabit
import com.alravik.flowmark.util.showAppToast
import com.alravik.flowmark.util.showPopupMenu
import com.alravik.flowmark.util.remind.NotificationHelper
import com.alravik.flowmark.util.remind.ReminderManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback
import kotlin.time.Duration.Companion.seconds

class CheckPointListFragment : BaseFragment() {

    /**
     * Throws if read before onCreateView or after onDestroyView; code that can run outside that
     * window, such as updateGridSpanCount, reads _binding instead.
     */
    private val binding get() = _binding!!
    private var _binding: FragmentCheckpointListBinding? = null

    /**
     * 根据屏幕宽度计算合适的Span Count
     */
    private fun calculateGridSpanCount(config: Configuration = resources.configuration): Int {
        // The width is bucketed in 350dp steps and capped. With a column count of N: 300dp gives
        // 300/350 = 0, raised to 1, so N spans; 800dp gives 2, so 2N; 1400dp gives 4, capped to 3,
        // so 3N. The span lookup below sizes items in units of N, so the multiplier sets how many
        // full-width items fit per row.
        val screenWidthDp = config.screenWidthDp
        val columnCount = resources.getInteger(R.integer.grid_item_column_count)

        // 根据屏幕宽度决定缩放倍数
        val multiplier = (screenWidthDp / 350).coerceIn(1, 3)

        return columnCount * multiplier
    }

    private fun startActivityAnim(
        intent: Intent,
        sharedElement: View?,
        transitionName: String?,
    ) {
        // If either the shared element or its transition name is missing, the activity starts with
        // no scene transition.
        when {
            sharedElement == null || transitionName == null -> startActivity(intent)
            else -> {
                val homeActivity = activity
                // The transition name travels in the intent under AppConfig.animTag, so the
                // started activity receives the same name as the shared element.
                intent.putExtra(AppConfig.animTag, transitionName)
                // The `!!` throws if the fragment is not attached to an activity.
                homeActivity!!.setExitSharedElementCallback(
                    MaterialContainerTransformSharedElementCallback()
                )
                homeActivity.window.sharedElementsUseOverlay = false
                val options = ActivityOptions.makeSceneTransitionAnimation(
                    homeActivity, sharedElement, transitionName
                )
                startActivity(intent, options.toBundle())
            }
        }
    }

    /**
     * 在配置更改时调整GridLayoutManager的Span Count
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // This callback runs only when the activity handles configuration changes itself.
        // Otherwise the view is recreated, and calculateGridSpanCount is applied when the layout
        // manager is built.
        updateGridSpanCount(newConfig)
    }

    /**
     * 更新Grid布局的Span Count
     */
    private fun updateGridSpanCount(config: Configuration = resources.configuration) {
        // Returns quietly when the view is gone or the layout manager is not a GridLayoutManager,
        // so a late configuration change after onDestroyView does nothing.
        val layoutManager = _binding?.rvCheck?.layoutManager as? GridLayoutManager ?: return

        // 计算新的Span Count: 固定Span范围 + 随屏幕宽度缩放
        val newSpanCount = calculateGridSpanCount(config)

        // 只有当Span数量发生变化时才更新
        if (layoutManager.spanCount != newSpanCount) {
            // 设置新的Span Count
            layoutManager.spanCount = newSpanCount

            // 重新计算ItemDecoration
            _binding?.rvCheck?.invalidateItemDecorations()

            // 刷新布局
            layoutManager.requestLayout()
        }
    }

    private lateinit var adapter: TestAdapter
    val homeViewModel: HomeViewModel by activityViewModels()
    lateinit var mainViewModel: MainViewModel
    /**
     * The -1 is overwritten in onCreate, where a missing argument yields 0, not -1.
     */
    var groupId: Long = -1L
    /**
     * Holds the last day index this page drew with; the currDayIndex observer compares against it
     * to skip redundant full refreshes.
     */
    private var currDayIndex = DateUtils.toDayTransfer()

    /**
     * Null when the parent is not a HomeFragment, and then every `homeFragment?.` call is skipped.
     * The item click and long-click handlers cast parentFragment directly, so they require a
     * HomeFragment parent.
     */
    val homeFragment: HomeFragment?
        get() = parentFragment as? HomeFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        groupId = arguments?.getLong(AppConfig.extrasFragTag, 0L) ?: 0L

        // IMPORTANT: Do not create a new ViewModel here.
        // Instead, get the shared instance from the Activity.
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }

    /**
     * Set when a new list arrives and after a forced refresh; onStart measures elapsed time from
     * it.
     */
    private var lastUpdateTime: Long = 0
    private var isInBackground = false

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentCheckpointListBinding.inflate(inflater, container, false)
        val root: View = binding.root
        // The adapter receives homeFragment once, at view creation.
        adapter = TestAdapter(
            this.homeFragment
        )


        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // added again when it is recreated.
        mainViewModel.sortedAndProcessedHabits.observe(viewLifecycleOwner) { habitsFromDbAfterSort ->
            "接收到新的排序列表，准备为 groupId=$groupId 进行过滤...${habitsFromDbAfterSort.size}"

            // 根据当前页面的 groupId 从处理过的数据中过滤
            val filteredHabits = if (groupId == AppConfig.allGroupId) {
                habitsFromDbAfterSort // 特殊ID，显示全部
            } else {
                habitsFromDbAfterSort.filter { it.groupId == groupId }
            }

            adapter.submitList(filteredHabits)

            // 在提交新列表后，单独处理空数据状态的视图
            if (filteredHabits.isNullOrEmpty()) {
                // The empty layout is set only when no state view exists yet, so repeated empty
                // emissions do not inflate it again.
                if (adapter.stateView == null) {
                    adapter.setStateViewLayout(requireContext(), R.layout.habit_empty)
                }
            }

            lastUpdateTime = System.currentTimeMillis()

        }


        adapter.isStateViewEnable = true

        // Checks run in order: the free limit, counted on all habits rather than this page's
        // filtered list; then the item lookup, vibration and completion toast. The branch is then
        // chosen by timerEnabled first, then speedMode, else the normal dialog. A habit with both
        // flags set goes down the timer path.
        adapter.addOnItemChildClickListener(R.id.pb_check) { baseAdapter, view, position ->
            view.toString()
            if (VipManager.isOverFreeLimit(mainViewModel.allhabits.value?.size ?: 0)) {
                MaterialAlertDialogBuilder(requireContext()) // 使用 MaterialAlertDialogBuilder
                    .setTitle(R.string.pro_free_done_dialog)
                    .setMessage(
                        R.string.pro_free_done_dialog_content
                    )
                    // 设置【取消】按钮
                    .setNegativeButton(android.R.string.cancel, null)
                    // 设置【我要支持】按钮
                    .setPositiveButton(R.string.pro_pay) { dialog, which ->
                        ProIntroSheetDialog(requireActivity(), viewLifecycleOwner).show()
                    }
                    .show() // 显示对话框
                
                // 添加埋点事件：记录用户在首页打开ProDialog
                ChannelUtil.recordEventWithValue(requireContext(), "HomeHabitCheckIn", "ProDialog")
                return@addOnItemChildClickListener
            }
            val bean = adapter.getItem(position) ?: return@addOnItemChildClickListener
            context?.let { HapticFeedbackUtil.vibrate(it) } // 震动反馈
            // The goal toast appears before any check-in or dialog in this handler runs.
            if (UIString.isProgressComplete(bean, view)) {
                showAppToast(R.string.goal_success)
            }
            if (bean.timerEnabled) {
                // 浮窗引导提示
                if (MMKVConstants.showFloatTip){
                    // The flag is cleared before the tip is shown, so the tip appears once. That
                    // tap ends after the tip, and the next tap continues into the timer logic.
                    MMKVConstants.showFloatTip = false
                    MaterialAlertDialogBuilder(requireContext()) // 使用 MaterialAlertDialogBuilder
                        .setTitle(R.string.tips_title)
                        .setMessage(
                            R.string.float_window_tip
                        )
                        .setPositiveButton(android.R.string.ok, null)
                        .show() // 显示对话框

                    return@addOnItemChildClickListener
                }


                // When the habit is not timing and a saved timer state exists, the state is
                // removed and its pair is passed as start and end times to the check-in dialog.
                // Without a saved state, the clock dialog opens.
                if (!TimerService.isHabitTiming(bean.habitId)) {
                    // 手动暂停了
                    MMKVConstants.getTimerState(bean.habitId)?.let { (total, current) ->
                        MMKVConstants.removeTimerState(bean.habitId)

                        homeFragment?.showCheckInDialog(
                            bean,
                            startTime = total,
                            endTime = current
                        )
                        return@addOnItemChildClickListener
                    }
                }

                // 点击直接弹窗
                homeFragment?.showClockDialog(bean)
                // Rebinds only the tapped cell after the clock dialog opens.
                adapter.notifyItemChanged(position)
                if (!NotificationHelper.hasNotificationPermission(requireContext())) {
                    showAppToast(R.string.timer_noti_hint)
                }

            } else if (bean.speedMode) {
                // 添加埋点事件：测量打卡速度
                val success = bean.checkInHabit(
                    baseAdapter.context, mainViewModel
                )

                ChannelUtil.recordEventWithValue(requireContext(), "HomeHabitCheckIn", "speed")
                // Confetti appears only when checkInHabit reports success and the confetti setting
                // is on.
                if (success && MMKVConstants.checkKonfetti) homeFragment?.showKonfetti()

            } else {
                // speedMode关闭时的点击事件
                // 添加埋点事件：出现用户操作 触发的就是普通打开 CheckInDialog
                ChannelUtil.recordEventWithValue(requireContext(), "HomeHabitCheckIn", "notSpeed")
                homeFragment?.showCheckInDialog(bean)
            }
        }

        // A long press on the progress control asks whether to delete the latest check-in. The
        // item is read again at confirmation time, and a missing item does nothing. Returning true
        // consumes the press, so the item long-click menu does not open as well.
        adapter.addOnItemChildLongClickListener(R.id.pb_check) { baseAdapter, view, position ->

            MaterialAlertDialogBuilder(requireContext()) // 使用 MaterialAlertDialogBuilder
                .setTitle(R.string.check_delete_recent)
                // 设置【取消】按钮
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok) { dialog, which ->
                    val bean = adapter.getItem(position) ?: return@setPositiveButton
                    mainViewModel.deleteLatestCheckInByHabitId(bean)
                }
                .show() // 显示对话框

            return@addOnItemChildLongClickListener true
        }
        // The week grid, month grid, time background, check-in area, last-time line and weekly
        // chart child views all open the same check-in dialog for the tapped habit.
        adapter.addOnItemChildClickListener(R.id.grid_week) { baseAdapter, view, position ->
            val bean = adapter.getItem(position) ?: return@addOnItemChildClickListener
            CheckInDialogLauncher.show(
                requireContext(),
                this@CheckPointListFragment,
                bean,
                mainViewModel
            )
        }
        adapter.addOnItemChildClickListener(R.id.grid_month) { baseAdapter, view, position ->
            val bean = adapter.getItem(position) ?: return@addOnItemChildClickListener
            CheckInDialogLauncher.show(
                requireContext(),
                this@CheckPointListFragment,
                bean,
                mainViewModel
            )
        }
        adapter.addOnItemChildClickListener(R.id.bg_check_time) { baseAdapter, view, position ->
            val bean = adapter.getItem(position) ?: return@addOnItemChildClickListener
            CheckInDialogLauncher.show(
                requireContext(),
                this@CheckPointListFragment,
                bean,
                mainViewModel
            )
        }

        adapter.addOnItemChildClickListener(R.id.view_click_checkIn) { baseAdapter, view, position ->
            val bean = adapter.getItem(position) ?: return@addOnItemChildClickListener
            CheckInDialogLauncher.show(
                requireContext(),
                this@CheckPointListFragment,
                bean,
                mainViewModel
            )
        }

        adapter.addOnItemChildClickListener(R.id.line_last_time) { baseAdapter, view, position ->
            val bean = adapter.getItem(position) ?: return@addOnItemChildClickListener
            CheckInDialogLauncher.show(
                requireContext(),
                this@CheckPointListFragment,
                bean,
                mainViewModel
            )
        }

        adapter.addOnItemChildClickListener(R.id.chart_week_line) { baseAdapter, view, position ->
            val bean = adapter.getItem(position) ?: return@addOnItemChildClickListener
            CheckInDialogLauncher.show(
                requireContext(),
                this@CheckPointListFragment,
                bean,
                mainViewModel
            )
        }

        // Clearing checkInDayData on the copy leaves the adapter's own item untouched. The
        // analysis screen also gets this page's item count and the parent's groupDate.
        adapter.setOnItemClickListener { baseAdapter, view, position ->
            val it = baseAdapter.getItem(position) as HabitBean? ?: return@setOnItemClickListener
            val habitDetail = it.copy().apply {
                checkInDayData = null
            }
            val groupDate = (parentFragment as HomeFragment).groupDate
            HabitAnalysisActivity.start(
                this.requireContext(), habitDetail, baseAdapter.items.size, groupDate
            )
        }

        // 添加长按事件
        adapter.setOnItemLongClickListener { baseAdapter, view, position ->
            val it = baseAdapter.getItem(position) ?: return@setOnItemLongClickListener true
            val habitDetail = it.copy().apply {
                checkInDayData = null
            }

            val groupDate = (parentFragment as HomeFragment).groupDate
            val list = (parentFragment as HomeFragment).habitList

            view.showPopupMenu(R.menu.menu_edit_habit_home, view) { p1: MenuItem ->
                when (p1.itemId) {
                    R.id.menu_edit -> {
                        // 编辑
                        HabitCreateSheetDialog(requireContext(), childFragmentManager, habitDetail.groupId, groupDate, habitDetail).setListener {
                            // 处理创建或更新后的逻辑
                            mainViewModel.updateHabit(it)
                        }.show()
                    }

                    R.id.menu_check -> {
                        // 打卡
                        if (VipManager.isOverFreeLimit(mainViewModel.allhabits.value?.size ?: 0)) {
                            MaterialAlertDialogBuilder(requireContext()) // 使用 MaterialAlertDialogBuilder
                                .setTitle(R.string.pro_free_done_dialog)
                                .setMessage(
                                    R.string.pro_free_done_dialog_content
                                )
                                // 设置【取消】按钮
                                .setNegativeButton(android.R.string.cancel, null)
                                // 设置【我要支持】按钮
                                .setPositiveButton(R.string.pro_pay) { dialog, which ->
                                    ProIntroSheetDialog(
                                        requireActivity(),
                                        viewLifecycleOwner
                                    ).show()
                                }
                                .show() // 显示对话框
                            return@showPopupMenu true
                        }
                        homeFragment?.showCheckInDialog(habitDetail)
                    }

                    // 排序
                    R.id.menu_sort -> {
                        // The sort sheet gets the parent's full habit list, the saved sort type
                        // and this page's group id.
                        HabitManagerListSheetDiloag(requireContext(), list, mainViewModel, SortModePrefs.getSortType(), groupId).show()
                    }

                    // 删除
                    R.id.menu_delete -> {
                        MaterialAlertDialogBuilder(requireContext())
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(android.R.string.ok) { dialog, which ->
                                // 删除目标及对应的提醒
                                mainViewModel.deleteHabit(habitDetail)
                                // The reminder is cancelled alongside the delete, so a removed
                                // habit leaves no scheduled reminder.
                                ReminderManager(requireContext()).cancelHabitReminder(habitDetail)
                            }.setTitle(R.string.dialog_delete_title_real).show()
                    }

                    R.id.menu_archive -> {
                        // 归档
                        MaterialAlertDialogBuilder(requireContext())
                            .setTitle(R.string.title_archive_dialog)
                            // 设置【取消】按钮
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(android.R.string.ok) { dialog, which ->
                                habitDetail.archive = true
                                // Archiving is an update of the copy with archive set, followed by
                                // cancelling its reminder.
                                mainViewModel.updateHabit(habitDetail)
                                ReminderManager(requireContext()).cancelHabitReminder(habitDetail)
                            }
                            .show()
                    }
                }
                // Every menu id, including unmatched ones, reports the click as handled.
                return@showPopupMenu true
            }
            true
        }
        mainViewModel.currDayIndex.observe(viewLifecycleOwner) {
            if (currDayIndex != it) {
                currDayIndex = it
                // When the day index changes, every cell is redrawn; repeated emissions of the
                // same index are ignored.
                adapter.notifyDataSetChanged()
            }
        }

        binding.rvCheck.apply {
            layoutManager = QuickGridLayoutManager(
                context,
                calculateGridSpanCount()
            ).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Here `adapter` is the RecyclerView's own nullable property, set a few
                        // lines below, not the fragment field. With no adapter the type is null
                        // and the else branch applies.
                        val type = adapter?.getItemViewType(position)
                        return when (type) {
                            // Spans are in units of the column count N, on a grid of N times the
                            // multiplier. With N = 4 at 800dp (8 spans): modeA/G/C/E take 4 spans,
                            // two per row; modeD takes 4/2 = 2, four per row; modeF takes 1, eight
                            // per row.
                            AppConfig.modeA -> resources.getInteger(R.integer.grid_item_column_count)
                            AppConfig.modeG -> resources.getInteger(R.integer.grid_item_column_count)
                            AppConfig.modeC -> resources.getInteger(R.integer.grid_item_column_count)
                            AppConfig.modeD -> resources.getInteger(R.integer.grid_item_column_count) / 2
                            AppConfig.modeE -> resources.getInteger(R.integer.grid_item_column_count)
                            AppConfig.modeF -> 1

                            else -> resources.getInteger(R.integer.grid_item_column_count)
                        }
                    }
                }
            }

            this.adapter = this@CheckPointListFragment.adapter
            // Both gaps are 8dp converted to pixels and truncated to whole pixels for the
            // decoration.
            val offset = AppUtils.dpToPxFloat(8f)
            val offset2 = AppUtils.dpToPxFloat(8f)
            addItemDecoration(GridSpaceItemDecoration(offset.toInt(), offset2.toInt()))
        }

        homeViewModel.showTimerDiloag.observe(viewLifecycleOwner) { p ->
            if (p != null) {
                // p.first is matched against habitId. A habit outside this page's filtered list
                // gives -1 and nothing is redrawn.
                val position = adapter.items.indexOfFirst { it.habitId == p.first }
                if (position > -1)
                    adapter.notifyItemChanged(position)
            }
        }

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cleared after super so the fragment keeps no views past the view lifetime; binding must
        // not be read after this.
        _binding = null
    }

    override fun onFragmentRevisible() {
        super.onFragmentRevisible()
    }

    override fun onStart() {
        super.onStart()
        // Runs only after an onStop. The elapsed time is measured from the last list update, not
        // from onStop. For example, list at 0s, stop at 60s, start at 62s gives 62000 > 10000, so
        // a full refresh happens. A return within 10s leaves isInBackground true, so the next
        // onStart checks again.
        if (isInBackground) {
            val currentTime = System.currentTimeMillis()
            val backgroundTime = currentTime - lastUpdateTime
            val tenSeconds = 10.seconds.inWholeMilliseconds

            if (backgroundTime > tenSeconds) {
                adapter.notifyDataSetChanged() // 强制全刷新
                isInBackground = false
                lastUpdateTime = System.currentTimeMillis()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Marks that the next onStart should check whether a forced refresh is due.
        isInBackground = true
    }
}
