package com.alravik.flowmark.ui.home

import com.alravik.flowmark.util.AppUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import android.content.res.ColorStateList
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseFragment
import com.alravik.flowmark.base.SimpleViewPagerAdapter
import com.alravik.flowmark.databinding.FragmentHomeBinding
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.service.TimerService
import com.alravik.flowmark.ui.HomeViewModel
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.activity.SearchActivity
import com.alravik.flowmark.ui.activity.TodayHistoryActivity
import com.alravik.flowmark.ui.component.CheckInSheetDialog
import com.alravik.flowmark.ui.component.ClockSheetDialog
import com.alravik.flowmark.ui.component.DialogManager
import com.alravik.flowmark.ui.component.EditDialogConfig
import com.alravik.flowmark.ui.component.GroupManagerListSheetDiloag
import com.alravik.flowmark.ui.component.HabitCreateSheetDialog
import com.alravik.flowmark.ui.component.HabitManagerListSheetDiloag
import com.alravik.flowmark.ui.component.HabitTemplateSheetDialog
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.ui.component.SortModePrefs
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.ChannelUtil
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.TodoUtils
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.showPopupMenu
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import nl.dionsegijn.konfetti.core.emitter.Emitter
import java.util.concurrent.TimeUnit
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.alravik.flowmark.util.HapticFeedbackUtil
import com.alravik.flowmark.util.showAppToast
import com.alravik.flowmark.util.updateLastCheckTime
import com.alravik.flowmark.util.setupWithViewPager2Smooth
import com.alravik.flowmark.util.updateTabTextColors

class HomeFragment : BaseFragment() {
    private var _binding: FragmentHomeBinding? = null
    internal lateinit var mainViewModel: MainViewModel
    val homeViewModel: HomeViewModel by activityViewModels()

    private val binding
        get() = _binding!!
    lateinit var habitList: List<HabitBean>
    private lateinit var viewPager2: ViewPager2
    private lateinit var pagerAdapter: SimpleViewPagerAdapter
    var groupDate = mutableListOf<CheckGroupBean>()
    var clockDialog: ClockSheetDialog? = null

    fun isTimerClock(habit: HabitBean) = TimerService.isHabitTiming(habit.habitId)

    override fun setTitle() {
        super.setTitle()
        setTitle(R.string.app_name)
    }

    fun setTitle(res: Int) {
        val home = (activity as? MainActivity)
        home?.setTootBarTitle(res, R.style.MyToolbarTitleTextAppearance)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        val root = binding.root
        ViewModelProvider(this).get(ProViewModel::class.java)
        val activity1 = requireActivity()
        mainViewModel = ViewModelProvider(activity1).get(MainViewModel::class.java)
        viewPager2 = binding.viewPager
        mainViewModel.appGroups.observe(viewLifecycleOwner) { data ->
            data?.let {
                // Captured before the list is rebuilt so the same group stays selected after an
                // insert, delete or reorder shifts positions; null on the first emission because
                // the list is still empty.
                val lastGroupId = groupDate.getOrNull(viewPager2.currentItem)?.groupId
                groupDate.clear()
                groupDate.addAll(data)
                // A trailing sentinel entry for the "add group" tab is always appended after the
                // real groups. Its id is one below the all-group id so it cannot collide with a
                // real or built-in group; every consumer treats the last element as this entry and
                // drops it.
                groupDate.add(
                    CheckGroupBean(
                        AppConfig.allGroupId - 1,
                        0,
                        getString(R.string.group_add),
                        ""
                    )
                )

                // The adapter is assigned further down in this method; this works only because
                // LiveData delivers to the observer once the view lifecycle is started, after
                // onCreateView has returned.
                pagerAdapter.updateGroups(groupDate)
                renderTabs(lastGroupId)
                "data" + it.size
            }
        }
        // Archived habits are excluded here, so the sort sheets never see them, while the creation
        // limit check counts all habits including archived ones.
        mainViewModel.allhabits.observe(viewLifecycleOwner, { data ->
            habitList = data?.filter { !it.archive } ?: emptyList()
        })
        viewPager2.offscreenPageLimit = 1

        // The adapter shares the same mutable list instance, so clear and addAll in the group
        // observer are reflected directly before updateGroups is called.
        pagerAdapter = SimpleViewPagerAdapter(childFragmentManager, lifecycle, groupDate)
        viewPager2.adapter = pagerAdapter
        setupTabLayout()
        handleTimerDialog()
        setTitle(R.string.app_name)
        return root
    }


    private fun handleTimerDialog() {
        // Replays a timer dialog that was open when the view was last destroyed (for example on
        // rotation): the view model survives, and a true flag means the dialog was showing. The id
        // is tried first, then any active timer as a fallback.
        homeViewModel.showTimerDiloag.value?.let { pair ->
            if (pair.second) {
                val showHabitId = pair.first
                val timerHabit = TimerService.findHabit(showHabitId)
                    ?: TimerService.getActiveHabit()
                if (timerHabit != null) {
                    showClockDialog(timerHabit)
                }
            }
        }
        // Any change of the dialog flag may mean a timer started or stopped, so the floating timer
        // button is refreshed rather than the dialog reopened.
        homeViewModel.showTimerDiloag.observe(viewLifecycleOwner) { pair ->
            updateFabTimerState()
        }
        binding.fabTimer.setOnClickListener {
            val timerHabit = TimerService.getActiveHabit()
            if (timerHabit != null) {
                showClockDialog(timerHabit)
            }
        }
    }

    /**
     * Tabs are rebuilt from scratch on every group change. Only the real groups get pager pages;
     * the sentinel gets its own tab with a custom view whose click opens the create dialog instead
     * of switching pages.
     */
    private fun renderTabs(previousSelectedGroupId: Long? = null) {
        binding.tabLayout.removeAllTabs()

        val tabGroups = groupDate.dropLast(1)
        val addGroup = groupDate.lastOrNull()

        tabGroups.forEachIndexed { index, group ->
            val tab = binding.tabLayout.newTab()
            // Removes the default tab click handling so selection is driven only by the TabLayout
            // and pager binding.
            tab.view.setOnClickListener(null)
            tab.text = when (group.groupId) {
                AppConfig.allGroupId -> getString(R.string.group_all)
                AppConfig.todoGroupId -> getString(R.string.todo_name)
                else -> group.name
            }
            tab.tag = group
            binding.tabLayout.addTab(tab, false)

            tab.view.setOnLongClickListener {
                showGroupMenu(tab.view, group, index)
                true
            }
        }


        addGroup?.let {
            val addTab = binding.tabLayout.newTab()
            addTab.view.setOnClickListener(null)
            val addCustomView =
                LayoutInflater.from(requireContext())
                    .inflate(R.layout.tab_item_add, null)
            addCustomView.findViewById<TextView>(R.id.tv_add)?.text = getString(R.string.group_add)
            addCustomView.setOnClickListener {
                showAddGroupDialog()
            }
            addTab.customView = addCustomView

            addTab.tag = addGroup
            binding.tabLayout.addTab(addTab, false)
        }

        // Prefers the index of the previously selected group id. If that group is gone or there
        // was none, the current pager position is clamped into 0..lastIndex; with no groups the
        // range is 0..0 and nothing is selected below.
        val selectedTabIndex =
            previousSelectedGroupId?.let { groupId ->
                tabGroups.indexOfFirst { it.groupId == groupId }
                    .takeIf { it >= 0 } ?: viewPager2.currentItem.coerceIn(
                    0,
                    (tabGroups.size - 1).coerceAtLeast(0)
                )
            } ?: viewPager2.currentItem.coerceIn(
                0,
                (tabGroups.size - 1).coerceAtLeast(0)
            )

        if (tabGroups.isNotEmpty()) {
            binding.tabLayout.getTabAt(selectedTabIndex)?.select()
            viewPager2.setCurrentItem(selectedTabIndex, false)

            // Posted so the colors are applied after the tab views have been laid out with their
            // new selection.
            binding.tabLayout.post {
                val indicator = ColorTools.getDefaultColor()
                val unselected = ContextCompat.getColor(requireContext(), R.color.grey_tv)
                binding.tabLayout.updateTabTextColors(selectedTabIndex, unselected, indicator, tabGroups.size)
            }
        }
    }


    /**
     * The reported data size and both callbacks exclude the sentinel. Any position at or past the
     * real group count means the add tab was hit, so the create dialog opens instead of the pager
     * moving.
     */
    private fun setupTabLayout() {
        val indicatorColor = ColorTools.getDefaultColor()
        val unselectedColor = ContextCompat.getColor(requireContext(), R.color.grey_tv)

        binding.tabLayout.setupWithViewPager2Smooth(
            viewPager2 = viewPager2,
            normalColor = unselectedColor,
            selectedColor = indicatorColor,
            realTabCount = { (groupDate.size - 1).coerceAtLeast(0) },
            interceptTabSelection = { position ->
                if (position >= (groupDate.size - 1).coerceAtLeast(0)) {
                    showAddGroupDialog()
                    true
                } else {
                    false
                }
            },
            onTabReselected = { position ->
                if (position >= (groupDate.size - 1).coerceAtLeast(0)) {
                    showAddGroupDialog()
                }
            },
            onPageSelected = {
                updateFabTimerState()
            }
        )
    }


    private fun showAddGroupDialog() {
        DialogManager(requireContext())
            .showEditDialog(
                { text, color ->
                    if (text.isNotBlank()) {
                        showAppToast(R.string.create_success)
                        mainViewModel.insertGroup(CheckGroupBean(0, System.currentTimeMillis(), text, color))
                    }
                },
                R.string.creat_title,
                EditDialogConfig(initialColor = ColorTools.generateRandomColorHex())
            )
    }


    fun showCheckInDialog(
        habit: HabitBean,
        startTime: Long? = null,
        endTime: Long? = null
    ) {
        val home = (activity as? MainActivity)
        if (home != null) {
            // Requires the host to be MainActivity because photo picking and capture use its
            // activity result launchers; under any other host the dialog is not shown.
            val checkInDialog = CheckInSheetDialog(
                home, childFragmentManager,
                habit,
                null,
                startTime ?: System.currentTimeMillis(),
                mainViewModel,
                onSheetActionListener = { useGallery ->
                    if (useGallery) {
                        home.selectPicForResult.launch(
                            PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                                .build()
                        )
                    } else {
                        // The temp URI is stored on the activity before launching so the capture
                        // result callback can find the file the camera wrote.
                        home.tempPhotoUri = ImageStorageUtil.createImageUri()
                        home.takePictureForResult.launch(home.tempPhotoUri!!)
                    }
                })
            checkInDialog.setTimeRange(startTime, endTime)
            checkInDialog.setOnSaveListener { item ->
                mainViewModel.insertCheckInItem(item, false, null, habit.updateLastCheckTime(item.checkTimeStamp))
                context?.let { HapticFeedbackUtil.vibrate(it) }
            }.showSheet()
        }
    }


    fun showClockDialog(
        habitBean: HabitBean,
        listener: (() -> Unit)? = null,
    ) {
        // While timing, the service's copy of the habit is preferred because it carries the live
        // timer state; the passed object is used when the service has no record.
        val startedHabit = if (TimerService.isHabitTiming(habitBean.habitId)) {
            TimerService.findHabit(habitBean.habitId) ?: habitBean
        } else {
            habitBean
        }


        // A dialog is reused only for the same habit. Otherwise the old one is released before
        // replacement so two timers' dialogs never coexist.
        if (clockDialog?.habit?.habitId != startedHabit.habitId) {
            clockDialog?.releaseService()
            clockDialog =
                ClockSheetDialog(requireActivity(), startedHabit).setOnCompleteListener { habit, timeStart, timeEnd ->
                    if (timeEnd - timeStart > 0) {
                        showCheckInDialog(habit, timeStart, timeEnd)
                    }
                    clockDialog = null
                    listener?.invoke()
                    homeViewModel.showTimerDiloag.value = Pair(startedHabit.habitId, false)
                }.apply {
                    setOnResultListener { isFinished ->
                        if (isFinished) {
                            clockDialog = null
                        }
                        homeViewModel.showTimerDiloag.value = Pair(startedHabit.habitId, false)
                    }
                }
        }

        clockDialog?.showSheet()
        // Set after show so the flag is true exactly while a dialog is visible; handleTimerDialog
        // relies on this to restore it.
        homeViewModel.showTimerDiloag.value = Pair(startedHabit.habitId, true)
    }

    private fun showGroupMenu(anchorView: View, data: CheckGroupBean, position: Int) {
        anchorView.showPopupMenu(R.menu.menu_edit_habit_group, anchorView) {
            when (it.itemId) {
                R.id.menu_update -> {
                    // Default and pinned groups cannot be renamed; the menu still consumes the
                    // click.
                    if (TodoUtils.isDefaultOrPinnedGroup(data)) return@showPopupMenu true
                    val currentGroup = groupDate.getOrNull(position)
                    DialogManager(requireContext())
                        .showEditDialog(
                            { text, color ->
                                showAppToast(R.string.create_success)
                                // Mutates the cached group object in place and re-inserts it,
                                // which updates the stored row by id. Uses the position captured
                                // when the menu opened.
                                groupDate[position].apply {
                                    name = text
                                    groupColor = color
                                }.apply { mainViewModel.insertGroup(this) }
                            },
                            R.string.check_save_update,
                            EditDialogConfig(
                                initialColor = currentGroup?.groupColor,
                                initialText = currentGroup?.name
                            )
                        )
                }
                R.id.menu_sort -> {
                    // Only groups with ids at or above the all-group id are offered for sorting,
                    // which excludes the sentinel whose id is one below it.
                    GroupManagerListSheetDiloag(requireContext(), groupDate.filter {
                        it.groupId >= AppConfig.allGroupId
                    })
                    { newList ->
                        mainViewModel.updateGroupSort(newList)
                    }.show()

                }
                R.id.menu_delete -> {
                    if (TodoUtils.isDefaultGroup(data)) return@showPopupMenu true
                    MaterialAlertDialogBuilder(requireContext())
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            val isPin = TodoUtils.isPinnedGroup(data)
                            if (isPin) {
                                mainViewModel.todoHideTab.value = true
                            } else {
                                // The pager moves one page left before deleting so the selection
                                // does not land on a removed index; deleting the first group stays
                                // on page 0.
                                val newPos = (position - 1).coerceAtLeast(0)
                                viewPager2.setCurrentItem(newPos)
                                mainViewModel.deleteGroup(groupDate[position])
                                binding.tabLayout.getTabAt(newPos)?.select()
                            }
                        }
                        .setTitle(R.string.dialog_delete_title)
                        .show()
                }
            }
            true
        }
    }

    override fun createMenuProvider(): MenuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menu.clear()
            menuInflater.inflate(R.menu.check_in_menu, menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.toolbar_create -> {
                    ChannelUtil.recordEventWithValue(
                        requireContext(),
                        "HomeHabitAdd",
                        if (VipManager.isVip()) "pro" else "common"
                    )
                    val sizeHabitNum = mainViewModel.allhabits.value?.size ?: 0
                    // Non-pro users at or above the free limit, counting archived habits, see the
                    // upgrade sheet instead of the creator.
                    if (sizeHabitNum >= VipManager.freeTrialLimit && !VipManager.isVip()) {
                        ProIntroSheetDialog(requireActivity(), viewLifecycleOwner).show()
                    } else {
                        HabitTemplateSheetDialog(requireContext(), mainViewModel.nonArchivedHabits.value)
                            .setOnSelectListener { habit, dialog ->
                                HabitCreateSheetDialog(
                                    requireContext(),
                                    childFragmentManager,
                                    groupId = groupDate[viewPager2.currentItem].groupId,
                                    groupDates = groupDate,
                                    habit = habit,
                                )
                                    .setListener {
                                        mainViewModel.insertHabit(it)
                                        dialog.dismiss()
                                    }
                                    .show()
                            }.show()
                    }
                }

                R.id.toolbar_more -> {
                    ChannelUtil.recordEventWithValue(
                        requireContext(),
                        "HomeHabitSort",
                        if (VipManager.isVip()) "pro" else "common"
                    )
                    // The habit list is assigned only by its observer, so the initialized check
                    // covers a menu tap before the first emission.
                    if (this@HomeFragment::habitList.isInitialized && habitList.isNotEmpty()) {
                        HabitManagerListSheetDiloag(
                            requireContext(),
                            habitList,
                            mainViewModel,
                            SortModePrefs.getSortType(),
                            groupDate[viewPager2.currentItem].groupId
                        ).show()
                    }
                }

                R.id.toolbar_history -> {
                    startActivity(Intent(requireContext(), TodayHistoryActivity::class.java))
                }

                R.id.checkIn_sort -> {
                    val anchorView = requireActivity().findViewById<View>(R.id.checkIn_sort)

                    anchorView.showPopupMenu(R.menu.menu_check_in_sort, anchorView) {
                        if (it.itemId == R.id.menu_sort_manual) {
                            // Sort type values used here are 0 for manual, 1 for last and 3 for
                            // recent; 2 is not set from this menu.
                            mainViewModel.habitSortType.value = 0
                            if (this@HomeFragment::habitList.isInitialized && habitList.isNotEmpty()) {
                                HabitManagerListSheetDiloag(
                                    requireContext(),
                                    habitList,
                                    mainViewModel,
                                    SortModePrefs.getSortType(),
                                    groupDate[viewPager2.currentItem].groupId
                                ).show()
                            }
                        } else if (it.itemId == R.id.menu_sort_last) {
                            mainViewModel.habitSortType.value = 1
                        } else if (it.itemId == R.id.menu_sort_recent) {
                            mainViewModel.habitSortType.value = 3
                        }

                        true
                    }
                }

                R.id.toolbar_search -> {
                    SearchActivity.start(requireContext())
                }

                else -> return false
            }
            return true
        }
        override fun onPrepareMenu(menu: Menu) {
            super.onPrepareMenu(menu)
            // Make menu item icons visible through reflection
            try {
                val clazz = MenuBuilder::class.java
                val method =
                    clazz.getDeclaredMethod("setOptionalIconsVisible", Boolean::class.java)
                method.isAccessible = true
                method.invoke(menu, true)
            } catch (e: Exception) {
            }
        }

    }


    override fun lazyLoad() {
        super.lazyLoad()
        setTitle(R.string.app_name)
    }


    //    konfetti
    val party: Party by lazy {
        val party = Party(
            spread = 360,
            speed = 0f,
            maxSpeed = 25f,
            damping = 0.9f,
            colors = listOf(
                0xFCE18A,
                0xFF726D,
                0xF4306D,
                0xB48DEF
            ),
            emitter = Emitter(80, TimeUnit.MILLISECONDS).max(50),
            position = Position.Relative(0.5, 0.3)
        )
        party
    }

    fun showKonfetti() {
        binding.konfettiView.start(party)
    }

    override fun onResume() {
        super.onResume()
        updateFabTimerState()
        // onResume can run while no view exists, so the binding is checked before the colors are
        // reapplied; the colors may have changed while the fragment was away.
        if (_binding == null) return
        val indicatorColor = ColorTools.getDefaultColor()
        val unselectedColor = ContextCompat.getColor(requireContext(), R.color.grey_tv)
        binding.tabLayout.setSelectedTabIndicatorColor(indicatorColor)
        binding.tabLayout.setTabTextColors(unselectedColor, indicatorColor)
    }

    private fun updateFabTimerState() {
        // Uses groupDate, so before the first group emission the group is null and the timer state
        // alone decides.
        val currentGroup = groupDate.getOrNull(binding.viewPager.currentItem)
        val isTodoGroup = currentGroup?.groupId == AppConfig.todoGroupId
        if (isTodoGroup) {
            // Invisible rather than gone, which keeps the button's layout space.
            binding.fabTimer.isInvisible = true
            return
        }

        val activeHabit = TimerService.getActiveHabit()
        if (activeHabit != null) {
            binding.fabTimer.isVisible = true
            // parseColor throws on a malformed habit color string.
            val color = Color.parseColor(activeHabit.habitColor)
            val emptyColor = ColorTools.adjustLightness(color)
            binding.fabTimer.setTimerStyle(
                activeHabit.icon,
                activeHabit.habitColor,
                emptyColor
            )
        } else {
            binding.fabTimer.isInvisible = true
        }
    }

    private fun FloatingActionButton.setTimerStyle(icon: String?, colorHex: String?, emptyColor: Int) {
        setImageResource(AppUtils.getDrawableResId(context, icon))
        imageTintList = ColorStateList.valueOf(Color.parseColor(colorHex))
        backgroundTintList = ColorStateList.valueOf(emptyColor)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the destroyed view hierarchy is not retained; the binding getter
        // then throws until the next onCreateView.
        _binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onFragmentRevisible() {
        super.onFragmentRevisible()
        TAG
        "onFragmentRevisible: ${this::class.java.name}--"
        setTitle(R.string.app_name)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog outlives individual views for replay, so it is released only when the
        // fragment itself is destroyed.
        clockDialog?.releaseService()
    }

}
