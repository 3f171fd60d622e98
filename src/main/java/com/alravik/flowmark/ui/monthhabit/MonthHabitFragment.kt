/*
 * Shows a habit calendar in one of three modes at a time: a month pager, a week pager, or a
 * two-page book spread of single days, with only the active mode's container visible. The month
 * and week pagers read lists held here, and those lists grow by a year at a time when the user
 * pages near either end; isUpdatingList, monthCache and weekCache keep that growth from nesting or
 * repeating. Page-change handlers set the toolbar title for the active mode. For non-VIP users
 * they also push back from pages older than a fixed window and show the Pro sheet at most once per
 * second. Book pages are filled by bindSinglePage, which loads each day's data on an IO coroutine,
 * and most edits end by calling setSpreadDays on the current spread. onCreateView must run before
 * any menu, title or scroll call, because those use the lateinit lists, pagers and bookFlipView it
 * sets up.
 */
package com.alravik.flowmark.ui.monthhabit

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuProvider
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseFragment
import com.alravik.flowmark.base.CalenderViewPagerAdapter
import com.alravik.flowmark.base.WeekViewPagerAdapter
import com.alravik.flowmark.data.MonthInfoBean
import com.alravik.flowmark.data.WeekInfoBean
import com.alravik.flowmark.databinding.FragmentMonthHabitBinding
import com.alravik.flowmark.databinding.ItemBookSinglePageBinding
import com.alravik.flowmark.model.BaseAnalysisBean
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.HomeViewModel
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.component.CheckInSheetDialog
import com.alravik.flowmark.ui.component.PhotoWallBottomSheetDialog
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.ui.component.UnifiedHabitFilterSheetDialog
import com.alravik.flowmark.ui.dialog.QuickCheckInDialog
import com.alravik.flowmark.ui.view.TimelineViewFull
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HapticFeedbackUtil
import com.alravik.flowmark.util.HabitFilterManager
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.VipManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.time.LocalDate
import java.util.Calendar
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 月视图习惯 Fragment
 *
 * 显示月、周、书本视图三种日历模式
 * 使用 ViewPager2 实现日历左右滑动分页
 * 右上角菜单切换月/周/书本视图
 */
class MonthHabitFragment : BaseFragment() {

    // 月列表（可扩展）
    private lateinit var monthList: MutableList<MonthInfoBean>

    // 按年份缓存已生成的月份，避免重复生成 MonthInfoBean
    private val monthCache = SparseArray<List<MonthInfoBean>>()
    /**
     * Holds the start-of-day millis of every week already in weekList. The week loaders add only
     * when add() returns true, which keeps a week from being listed twice.
     */
    private val weekCache = mutableSetOf<Long>()

    // 是否正在加载数据
    private var isUpdatingList = false

    // 视图模式：0=月视图，1=周视图，2=书本视图
    private var currentViewMode: Int = if (MMKVConstants.calendarViewMode != -1) {
        // A stored mode is used as is. A value of -1 means no mode has been stored yet.
        MMKVConstants.calendarViewMode
    } else {
        // With no stored mode, the weekCalender flag picks between week and month, so this
        // initializer never yields book mode.
        if (MMKVConstants.weekCalender) VIEW_MODE_WEEK else VIEW_MODE_MONTH
    }

    /**
     * The toggle cycles through these values in order: month, week, book, then month again. The
     * values are also saved to MMKVConstants.calendarViewMode, so renumbering them changes what a
     * saved setting means.
     */
    companion object {
        const val VIEW_MODE_MONTH = 0
        const val VIEW_MODE_WEEK = 1
        const val VIEW_MODE_DAY = 2  // 书本视图
    }

    // 月日历 ViewPager
    private lateinit var viewPagerMonth: ViewPager2
    // 周日历 ViewPager
    private lateinit var viewPagerWeek: ViewPager2

    private var _binding: FragmentMonthHabitBinding? = null

    /**
     * Throws while _binding is null, which is before onCreateView and after onDestroyView. Any
     * callback that reaches binding outside that window fails.
     */
    private val binding get() = _binding!!

    // 当前年月（在 onCreateView 中初始化）
    lateinit var yearMonth: Pair<Int, Int>

    // ViewModel
    val monthViewModel: MonthTabViewModel by activityViewModels()
    internal val homeViewModel: HomeViewModel by activityViewModels()
    /**
     * Assigned in onCreateView from the activity's ViewModelProvider, so it is the activity-scoped
     * instance rather than one owned by this fragment.
     */
    lateinit var mainViewModel: MainViewModel

    /**
     * Starts with 105 weeks in ascending start order. loadPreviousWeeks prepends to it and
     * loadFutureWeeks appends, so the order stays ascending.
     */
    private lateinit var weekList: MutableList<WeekInfoBean>

    // 距离列表两端多少页时加载更多
    private val LOAD_MORE_THRESHOLD = 3

    // 书本视图
    lateinit var bookFlipView: RealBookFlipLayout

    // Pro 弹窗防抖：时间戳，防止 1 秒内重复弹出
    private var lastProDialogShowTime = 0L

    override fun createMenuProvider(): MenuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            // Clearing first means that rebuilding the menu after invalidateOptionsMenu does not
            // stack a second copy of the inflated items.
            menu.clear()
            menuInflater.inflate(R.menu.habit_list_menu, menu)
            val toggleItem: MenuItem? = menu.findItem(R.id.menu_toggle_view)
            val scaleItem: MenuItem? = menu.findItem(R.id.menu_scale)

            // The toggle icon shows the mode the next tap switches to: month shows the week icon,
            // week shows the book icon, book shows the month icon. The scale item appears only in
            // book mode.
            when (currentViewMode) {
                VIEW_MODE_MONTH -> {
                    toggleItem?.setIcon(R.drawable.view_week_24)
                    scaleItem?.isVisible = false
                }
                VIEW_MODE_WEEK -> {
                    toggleItem?.setIcon(R.drawable.menu_book_24px)
                    scaleItem?.isVisible = false
                }
                VIEW_MODE_DAY -> {
                    toggleItem?.setIcon(R.drawable.calendar_month_24px)
                    scaleItem?.isVisible = true
                }
            }
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.menu_scale -> {
                    // 缩放比例切换 — 独立状态，不影响其他视图
                    val anchor = activity?.findViewById<View>(R.id.menu_scale) ?: binding.root
                    showScalePopup(anchor)
                    return true
                }
                R.id.menu_photo_wall -> {
                    // Passes an empty list when the habits LiveData has no value yet.
                    PhotoWallBottomSheetDialog.show(requireContext(), mainViewModel.allhabits.value ?: emptyList())
                    return true
                }
                R.id.menu_toggle_view -> {
                    // An unexpected stored value restarts the cycle at month.
                    currentViewMode = when (currentViewMode) {
                        VIEW_MODE_MONTH -> VIEW_MODE_WEEK
                        VIEW_MODE_WEEK -> VIEW_MODE_DAY
                        VIEW_MODE_DAY -> VIEW_MODE_MONTH
                        else -> VIEW_MODE_MONTH
                    }
                    // Both preferences are written, so weekCalender is true only while week mode
                    // is active.
                    MMKVConstants.calendarViewMode = currentViewMode
                    MMKVConstants.weekCalender = currentViewMode == VIEW_MODE_WEEK
                    updateViewModeVisibility()
                    // Invalidating the menu re-runs onCreateMenu. The selected item's icon is also
                    // set directly below, using the same mapping.
                    activity?.invalidateOptionsMenu()
                    when (currentViewMode) {
                        VIEW_MODE_MONTH -> menuItem.setIcon(R.drawable.view_week_24)
                        VIEW_MODE_WEEK -> menuItem.setIcon(R.drawable.menu_book_24px)
                        VIEW_MODE_DAY -> menuItem.setIcon(R.drawable.calendar_month_24px)
                    }

                    // Takes the title from the newly shown pager's current item. Book mode also
                    // calls setSpreadDays with the spread it already shows, which re-binds both
                    // pages.
                    when (currentViewMode) {
                        VIEW_MODE_MONTH -> {
                            monthList.getOrNull(viewPagerMonth.currentItem)?.let { setTitle(it) }
                        }
                        VIEW_MODE_WEEK -> {
                            weekList.getOrNull(viewPagerWeek.currentItem)?.let { setTitle(it) }
                        }
                        VIEW_MODE_DAY -> {
                            setTitleForSpread(bookFlipView.currentLeftDay, bookFlipView.currentRightDay)
                            bookFlipView.setSpreadDays(bookFlipView.currentLeftDay, bookFlipView.currentRightDay)
                        }
                    }
                    return true
                }

                R.id.menu_filter_habit, R.id.menu_filter_group -> {
                    // The filter sheet starts from the current habit selection and archive
                    // setting. Its result goes to a MenuItemSelectedLambda built around this
                    // fragment.
                    val initialSelected = HabitFilterManager.getSelectedHabitIds(homeViewModel)
                    val initialHideArchived = HabitFilterManager.isArchivedHidden()
                    UnifiedHabitFilterSheetDialog(
                        requireContext(),
                        mainViewModel.allhabits.value ?: emptyList(),
                        mainViewModel.appGroups.value,
                        initialSelected,
                        initialHideArchived,
                        MenuItemSelectedLambda(this@MonthHabitFragment)
                    ).showSheet()
                    return true
                }

                else -> return false
            }
        }
    }

    /**
     * 书本视图时间线缩放档位的弹出菜单：4 档离散缩放。
     */
    internal fun showScalePopup(anchorView: View) {
        // Reads the stored level. coerceIn moves any out-of-range value to the nearest end, so 5
        // becomes 3 and -1 becomes 0.
        val raw = MMKVConstants.bookTimelineScale
        // 档位限制在 0..3
        val currentLevel = raw.coerceIn(0, 3)

        // Wraps the context in R.style.Theme_LaxtTime3 so the popup menu inflates with that theme.
        val wrapper = ContextThemeWrapper(
            requireContext(),
            R.style.Theme_LaxtTime3
        )
        val popup = PopupMenu(wrapper, anchorView)
        popup.menuInflater.inflate(R.menu.menu_book_timeline_scale, popup.menu)

        // After coercion only 0..3 can reach here, so the else branch is never taken.
        val targetId = when (currentLevel) {
            0 -> R.id.scale_compact
            1 -> R.id.scale_standard
            2 -> R.id.scale_comfort
            3 -> R.id.scale_detailed
            else -> R.id.scale_standard
        }
        popup.menu.findItem(targetId)?.isChecked = true

        popup.setOnMenuItemClickListener { item: MenuItem ->
            val level = when (item.itemId) {
                R.id.scale_compact -> 0
                R.id.scale_standard -> 1
                R.id.scale_comfort -> 2
                R.id.scale_detailed -> 3
                else -> 1
            }
            // Choosing the level already stored does nothing. A different choice is saved, gives
            // haptic feedback and re-binds the shown spread.
            if (level != MMKVConstants.bookTimelineScale) {
                MMKVConstants.bookTimelineScale = level
                context?.let { HapticFeedbackUtil.vibrate(it) }
                // 书本视图即时刷新
                bookFlipView.setSpreadDays(bookFlipView.currentLeftDay, bookFlipView.currentRightDay)
            }
            // Returning true marks the click as handled.
            true
        }

        popup.show()
    }

    /**
     * 缩放档位对应的每分钟像素倍率
     */
    internal fun getTimelineScalePerMinute(scaleIndex: Int): Float = when (scaleIndex) {
        // Indices match the popup levels 0..3. Any other index returns 0.6, the same value as
        // level 1.
        0 -> 0.433f
        1 -> 0.6f
        2 -> 0.8f
        3 -> 1.067f
        else -> 0.6f
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The toolbar belongs to the activity, so title clicks are wired here and removed in
        // onHiddenChanged and onDestroyView. While hidden, this fragment's scrollToToday is not
        // bound to the shared toolbar.
        super.onViewCreated(view, savedInstanceState)

        // 设置标题点击
        setupToolbarTitleClick()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hide and show transactions call this method, so the title click follows whether this
        // fragment is the one showing.
        if (hidden) {
            // 去点击
            clearToolbarTitleClick()
        } else {
            // 设置点击
            setupToolbarTitleClick()
        }
    }

    override fun onDestroyView() {
        // Detaches the toolbar click before the view goes away, since that click calls
        // scrollToToday, which reads this view's pagers.
        clearToolbarTitleClick()
        super.onDestroyView()
        // Nulled after super, so any later use of binding throws.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 获取 Activity 共享的 MainViewModel
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]

        // Inflated with attachToParent false, because the fragment returns the root and the
        // FragmentManager attaches it.
        _binding = FragmentMonthHabitBinding.inflate(inflater, container, false)

        // 初始化 ViewPager 引用
        viewPagerMonth = binding.vpMonth
        viewPagerWeek = binding.vpWeek

        // 生成当年的月份列表
        val currentYear = LocalDate.now().year
        // The month list starts with the current year's months. The week-start setting is passed
        // through to how their days are laid out.
        monthList = DateUtils.getMonthsWithDaysOfYear(currentYear, MMKVConstants.startMonday).toMutableList()

        // 获取当前年月并定位到对应页面
        yearMonth = DateUtils.getYearMonth(System.currentTimeMillis())
        // Caching the current year means loadFutureYear will not regenerate it.
        monthCache.put(yearMonth.first, monthList) // 初始化缓存

        // 初始加载
        if (viewPagerMonth.adapter == null) {
            // Sets the adapter only when the pager has none, so an adapter already on the pager
            // stays in place.
            viewPagerMonth.adapter = CalenderViewPagerAdapter(
                childFragmentManager,
                lifecycle,
                monthList
            )
        }

        // 定位到当前年月
        val currentMonthIndex = monthList.indexOfFirst {
            it.year == yearMonth.first && it.month == yearMonth.second
        }
        // false jumps straight to the page without a smooth scroll. offscreenPageLimit 2 keeps two
        // pages built on each side of the current one.
        viewPagerMonth.setCurrentItem(currentMonthIndex, false)
        viewPagerMonth.offscreenPageLimit = 2

        // ============ 初始化周列表 (前后扩展到 +/- 1年) ============
        // 根据每周起始天找到本周第一天
        val todayDate = LocalDate.now()
        // java.time numbers the days 1 for Monday through 7 for Sunday.
        val weekDayValue = todayDate.dayOfWeek.value // 周日为 7, 周一为 1...
        // MMKV 配置：true=周一开始, false=周日开始
        val startWeekDay = if (MMKVConstants.startMonday) 1 else if (todayDate.dayOfWeek.value == 7) 0 else 7

        // 往回移动到本周起始天
        val diff = (weekDayValue - startWeekDay + 7) % 7L
        val currentStartDate = todayDate.minusDays(diff)

        // 生成 前一年 到 后一年 的周数据
        val yearWeeks = 52
        weekList = mutableListOf()
        // Offsets -52..52 give 105 weeks, and offset 0 lands at index 52. The loop assigns the
        // same value again when it reaches offset 0.
        var currentWeekIndex = yearWeeks

        for (offset in -yearWeeks..yearWeeks) {
            val targetDate = currentStartDate.plusWeeks(offset.toLong())
            val startTime = DateUtils.getStartOfDay(targetDate.year, targetDate.monthValue, targetDate.dayOfMonth)
            // The end is the last moment of the sixth day after the start, so each entry covers
            // seven calendar days.
            val endTime = DateUtils.getEndOfDay(targetDate.plusDays(6).year, targetDate.plusDays(6).monthValue, targetDate.plusDays(6).dayOfMonth)

            // 初始填充空列表
            weekList.add(WeekInfoBean(targetDate.year, startTime, endTime, emptyList()))
            // Records each start so the loaders can skip weeks that are already listed.
            weekCache.add(startTime)

            if (offset == 0) {
                // 记录当前周的索引，用于后面定位
                currentWeekIndex = weekList.size - 1
            }
        }

        // 初始化 ViewPager2
        if (viewPagerWeek.adapter == null) {
            viewPagerWeek.adapter = WeekViewPagerAdapter(childFragmentManager, lifecycle, weekList)
        }

        // 定位到当前周
        viewPagerWeek.setCurrentItem(currentWeekIndex, false)
        viewPagerWeek.offscreenPageLimit = 2 // 预加载前后页

        // 添加周列表滑动监听
        viewPagerWeek.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // An empty position returns early.
                val week = weekList.getOrNull(position) ?: return

                if (currentViewMode == VIEW_MODE_WEEK) {
                    // Only week mode sets the title here, because the other modes set it
                    // themselves.
                    setTitle(week)
                }

                // ==== Pro 降级校验 ====
                // 免费用户仅可查看最近 80 天以内的周
                val diffDays = (System.currentTimeMillis() - week.start) / (1000 * 60 * 60 * 24)
                // Whole days since the week started, by integer division. A week that started 81
                // days ago gives 81 > 80 and is refused. Future weeks give a negative value and
                // pass.
                if (!VipManager.isVip() && diffDays > 80) {
                    // 防抖：1秒内不重复弹出
                    val now = System.currentTimeMillis()
                    if (now - lastProDialogShowTime > 1000L) {
                        lastProDialogShowTime = now
                        ProIntroSheetDialog(requireActivity(), viewLifecycleOwner).show()
                    }

                    // 滚回最近可访问的周
                    val backOffset = 1
                    // Moves one page later with a smooth scroll. That selection runs this check
                    // again, so paging steps forward until it reaches an allowed week. The return
                    // below stops a refused page from triggering more loading.
                    if (position + backOffset < weekList.size) {
                        viewPagerWeek.setCurrentItem(position + backOffset, true)
                    }
                    return // 阻止加载后续页面
                }
                // ======================

                if (isUpdatingList) return
                // Near the front, 52 older weeks are prepended. With 105 weeks, the end check
                // fires at position 101 or later (105 - 1 - 3).
                if (position <= LOAD_MORE_THRESHOLD) loadPreviousWeeks()
                if (position >= weekList.size - 1 - LOAD_MORE_THRESHOLD) loadFutureWeeks()
            }
        })

        // 监听起始星期变化，更新周标题
        mainViewModel.startMonday.observe(viewLifecycleOwner) {
            // 配置 WeekGrid
            val fullWeekNames = DateUtils.getFullWeekNames(requireContext(), MMKVConstants.startMonday).toList()
            // The first emission creates the header adapter. Later emissions replace its items.
            // The names come from MMKVConstants.startMonday each time.
            if (binding.gridWeek.mAdapter == null) {
                binding.gridWeek.setAdapter(WeekGridAdapter(fullWeekNames))
            } else {
                binding.gridWeek.mAdapter!!.items = fullWeekNames
            }
        }

        viewPagerMonth.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Runs on every scroll frame. isUpdatingList keeps a load from starting while another
            // one is still in progress.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)

                // 接近开头时预加载前一年
                if (!isUpdatingList && position <= LOAD_MORE_THRESHOLD) {
                    // Prepends the year before the earliest listed month.
                    val firstMonth = monthList.first()
                    loadPreviousYear(firstMonth.year - 1)
                }

                // 接近末尾时预加载后一年
                if (!isUpdatingList && position >= monthList.size - 1 - LOAD_MORE_THRESHOLD) {
                    // Appends the year after the latest listed month. loadFutureYear returns early
                    // when that year is already cached, so repeated frames do not add it again.
                    val lastMonth = monthList.last()
                    loadFutureYear(lastMonth.year + 1)
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // An empty position returns early.
                val month = monthList.getOrNull(position) ?: return

                if (currentViewMode == VIEW_MODE_MONTH) {
                    setTitle(month)
                }

                // ==== Pro 降级校验 ====
                // 免费用户仅可查看往前 5 个月以内的月份
                val diffMonths = (yearMonth.first - month.year) * 12 + (yearMonth.second - month.month)

                // diffMonths counts months back from the current month. Current month 3, viewed
                // month 9 of the previous year: 1*12 + (3-9) = 6 > 5, so it is refused. Future
                // months give a negative value.
                if (!VipManager.isVip() && diffMonths > 5) {
                    // 防抖：1秒内不重复弹出
                    val now = System.currentTimeMillis()
                    if (now - lastProDialogShowTime > 1000L) {
                        lastProDialogShowTime = now
                        ProIntroSheetDialog(requireActivity(), viewLifecycleOwner).show()
                    }

                    // 滚回最近可访问的月
                    val backOffset = 1
                    // Moves one month later. The reselection runs this check again until it
                    // reaches an allowed month.
                    if (position + backOffset < monthList.size) {
                        viewPagerMonth.setCurrentItem(position + backOffset, true)
                    }
                    return // 阻止加载后续页面
                }
                // ======================
            }
        })

        // ============ 初始化书本视图 ============
        bookFlipView = binding.bookFlipView

        // 绑定每页数据的回调
        bookFlipView.onPageBindListener = { pageBinding, dayStart ->
            bindSinglePage(pageBinding, dayStart)
        }

        // 翻页时更新标题
        bookFlipView.onSpreadChangedListener = { leftDay, rightDay ->
            if (currentViewMode == VIEW_MODE_DAY) {
                setTitleForSpread(leftDay, rightDay)
            }
        }

        // 翻页开始监听，用于限制免费用户访问超过 30 天的历史
        bookFlipView.onFlipStartListener = flip@{ direction ->
            // direction: -1 为向更早的日期翻页
            if (direction == -1) {
                // diffDays is measured from two days before the current left page, which is the
                // left page of the spread the backward flip would show. A left page 29 days old
                // gives 31 > 30, so the flip is blocked.
                val now = System.currentTimeMillis()
                val diffDays = (now - (bookFlipView.currentLeftDay - 2.toDuration(DurationUnit.DAYS).inWholeMilliseconds)) / (24 * 3600 * 1000L)
                if (!VipManager.isVip() && diffDays > 30) {
                    // 防抖：1秒内不重复弹出
                    val showTime = System.currentTimeMillis()
                    if (showTime - lastProDialogShowTime > 1000L) {
                        lastProDialogShowTime = showTime
                        ProIntroSheetDialog(requireActivity(), viewLifecycleOwner).show()
                    }
                    return@flip false // 阻止翻页
                }
            }
            true // 允许翻页
        }

        // 初始双页：右页为今天，左页为前一天
        val initialRight = DateUtils.getDayBounds().first
        val initialLeft = initialRight - 1.toDuration(DurationUnit.DAYS).inWholeMilliseconds
        bookFlipView.setSpreadDays(initialLeft, initialRight)

        // 按当前视图模式设置标题
        when (currentViewMode) {
            // The initial title uses the indices computed above rather than reading the pagers.
            VIEW_MODE_WEEK -> {
                weekList.getOrNull(currentWeekIndex)?.let { setTitle(it) }
            }
            VIEW_MODE_DAY -> {
                setTitleForSpread(initialLeft, initialRight)
            }
            else -> {
                monthList.getOrNull(currentMonthIndex)?.let { setTitle(it) }
            }
        }

        homeViewModel.habitFilter.observe(viewLifecycleOwner) {
            // A filter change re-binds the book spread only when book mode is active.
            if (currentViewMode == VIEW_MODE_DAY) {
                bookFlipView.setSpreadDays(bookFlipView.currentLeftDay, bookFlipView.currentRightDay)
            }
        }

        // 监听待办状态变化，书本视图下刷新当前双页
        mainViewModel.todoChecks.observe(viewLifecycleOwner) {
            if (currentViewMode == VIEW_MODE_DAY) {
                bookFlipView.setSpreadDays(bookFlipView.currentLeftDay, bookFlipView.currentRightDay)
            }
        }

        // 初始化可见性
        updateViewModeVisibility()

        return binding.root
    }

    /**
     * 绑定书本视图单页数据
     */
    private fun bindSinglePage(pageBinding: ItemBookSinglePageBinding, dayStart: Long) {
        // 计算当天的结束时间
        // One calendar day after dayStart at the same clock time, less 1 ms, so a page starting
        // at midnight ends at 23:59:59.999 also on days of 23 or 25 hours.
        val dayEnd = Calendar.getInstance().apply {
            timeInMillis = dayStart
            add(Calendar.DAY_OF_MONTH, 1)
        }.timeInMillis - 1

        // 设置日期文字
        pageBinding.tvDateNum.text = DateUtils.toDayTransfer(dayStart).toString()
        // Weekday and month labels use the page view's own context.
        pageBinding.tvWeekday.text = DateUtils.getWeekDayName(pageBinding.root.context, dayStart)
        pageBinding.tvMonthYear.text = DateUtils.getShortMonthName(pageBinding.root.context, dayStart)

        // 配置时间线组件
        pageBinding.timelineView.compactMode = true  // 紧凑模式

        // 设置空事件列表（初始状态），防止显示旧数据
        pageBinding.timelineView.setDayEvents(emptyList(), dayStart)

        // 长按页面空白区域 → 快速打卡
        pageBinding.layoutSinglePageRoot.setOnLongClickListener {
            // A long press on the page's blank area passes the day's start as the check-in time. A
            // long press on the timeline passes the start of the time slot instead.
            showQuickCheckIn(dayStart)
            true  // 消费事件
        }

        // 设置长按事件（长按添加新打卡）
        pageBinding.timelineView.setOnTimelineLongClickListener(object :
            TimelineViewFull.OnTimelineLongClickListener {
            // The slot's end time is received but not used.
            override fun onEmptyTimelineLongClick(startEpochMs: Long, endEpochMs: Long) {
                // 长按空白区域 → 快速打卡对话框
                showQuickCheckIn(startEpochMs)
            }

            // The timeline supplies both the existing check-in and its habit, so the edit sheet
            // opens on that record.
            override fun onEventLongClick(
                startEpochMs: Long,
                habitName: String,
                checkInItem: CheckInItemBean,
                habitBean: HabitBean
            ) {
                // 长按已有事件 → 打卡编辑面板
                showCheckInDialog(checkInItem, habitBean)
            }
        })

        // Queries run on IO and the result is posted back to Main. The page remembers the day it
        // was bound to last, so an earlier load that lands after a quick re-bind is dropped.
        pageBinding.root.tag = dayStart
        // The loader receives the page binding and this fragment. The coroutine runs in the
        // fragment's lifecycleScope.
        lifecycleScope.launch(Dispatchers.IO) {
            // 异步获取当天的待办和习惯打卡数据
            BindSinglePageLoader(dayStart, dayEnd, this@MonthHabitFragment, pageBinding).execute()
        }
    }

    /**
     * Exactly one container is visible for modes 0..2. Any other mode value hides all three.
     */
    private fun updateViewModeVisibility() {
        binding.layoutMonthView.visibility =
            if (currentViewMode == VIEW_MODE_MONTH) View.VISIBLE else View.GONE
        binding.vpWeek.visibility = if (currentViewMode == VIEW_MODE_WEEK) View.VISIBLE else View.GONE
        binding.layoutBookDayView.visibility = if (currentViewMode == VIEW_MODE_DAY) View.VISIBLE else View.GONE
    }

    private fun isWeekView(): Boolean = currentViewMode == VIEW_MODE_WEEK

    fun scrollToToday() {

    // Each branch moves only when today is not already showing, and gives haptic feedback only
    // when it moves.
    if (currentViewMode == VIEW_MODE_MONTH) {
        val currentMonth = DateUtils.getYearMonth(System.currentTimeMillis())
        val year = currentMonth.first
        val month = currentMonth.second
        // 需要根据当前年月找到 monthList 中对应的索引
        val index = monthList.indexOfFirst { it.year == year && it.month == month }
        // -1 means today's month is not in monthList.
        if (index != -1 && index != viewPagerMonth.currentItem) {
            viewPagerMonth.setCurrentItem(index, true)
            context?.let { HapticFeedbackUtil.vibrate(it) }
        }
    } else if (currentViewMode == VIEW_MODE_WEEK) {
        // 查找当前周的索引
        val now = System.currentTimeMillis()
        // Today's week is the one whose inclusive start..end range contains now.
        val index = weekList.indexOfFirst { now in it.start..it.end }
        if (index != -1 && index != viewPagerWeek.currentItem) {
            viewPagerWeek.setCurrentItem(index, true)
            context?.let { HapticFeedbackUtil.vibrate(it) }
        }
    } else if (currentViewMode == VIEW_MODE_DAY) {
        // 书本视图：右页是今天，左页是前一天
        val nowSpread = DateUtils.getDayBounds()
        // Today is placed on the right page, with the left page one day earlier, as at startup.
        val leftDay = nowSpread.first - 1.toDuration(DurationUnit.DAYS).inWholeMilliseconds
        val rightDay = nowSpread.first

        // 当前显示的右页
        val currentRightDay = bookFlipView.currentRightDay

        // 如果不是今天页面，则滚动到今天
        if (currentRightDay != rightDay) {
            // Only the right page is compared, so a spread whose right page is already today is
            // left as it is.
            bookFlipView.setSpreadDays(leftDay, rightDay)
            setTitleForSpread(leftDay, rightDay)
            context?.let { HapticFeedbackUtil.vibrate(it) }
        }
    }
   }

    /**
     * 勾选/取消勾选待办
     */
    internal fun handleTodoToggle(item: CheckInItemBean, check: Boolean) {
        context?.let { HapticFeedbackUtil.vibrate(it) }
        // Changes endTime on the passed item itself before either branch runs.
        item.endTime = if (check) System.currentTimeMillis() else null
        if (!check) {
            // Unchecking a repeating check-in goes through uncheckInTodoCheckIn. Any other
            // check-in is saved again with endTime null.
            if (item.isRepeatCheckIn()) {
                mainViewModel.uncheckInTodoCheckIn(item)
            } else {
                mainViewModel.insertCheckInItem(item.copy(endTime = null))
            }
            bookFlipView.setSpreadDays(bookFlipView.currentLeftDay, bookFlipView.currentRightDay)
        } else {
            // The checked copy gets its own new timestamp.
            val checkedItem = item.copy(endTime = System.currentTimeMillis())
            val linkHabitId = item.linkHabitId
            if (linkHabitId != null && linkHabitId != AppConfig.noHabitId) {
                lifecycleScope.launch(Dispatchers.IO) {
                    // 关联了习惯的待办：查出习惯后在主线程写入并弹出习惯打卡面板
                    saveTodoToggle(item, this@MonthHabitFragment, checkedItem)
                }
                return
            }
            mainViewModel.insertCheckInItem(checkedItem)
            bookFlipView.setSpreadDays(bookFlipView.currentLeftDay, bookFlipView.currentRightDay)
        }
    }

    /**
     * 编辑已有打卡记录
     */
    internal fun showCheckInDialog(item: CheckInItemBean, habit: HabitBean) {
        // Photo actions launch MainActivity's registered pickers. When the host is not
        // MainActivity, the action is ignored.
        CheckInSheetDialog(
            requireActivity(),
            requireActivity().supportFragmentManager,
            habit,
            item,
            viewModel = mainViewModel,
            onSheetActionListener = { fromGallery: Boolean ->
                val mainActivity = requireActivity() as? MainActivity
                if (mainActivity != null) {
                    if (fromGallery) {
                        mainActivity.selectPicForResult.launch(
                            PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly).build()
                        )
                    } else {
                        // The new image URI is stored on the activity and passed to the camera
                        // launcher.
                        mainActivity.tempPhotoUri = ImageStorageUtil.createImageUri()
                        mainActivity.takePictureForResult.launch(mainActivity.tempPhotoUri!!)
                    }
                }
            }
        ).setOnSaveListener { checkInItem: CheckInItemBean ->
            mainViewModel.insertCheckInItem(checkInItem)
            // Saving stores the check-in, updates the habit, and then re-binds the spread.
            mainViewModel.updateHabit(habit)
            bookFlipView.setSpreadDays(bookFlipView.currentLeftDay, bookFlipView.currentRightDay)
        }.setOnDeleteListener { checkInItem: CheckInItemBean ->
            mainViewModel.deleteCheckIn(checkInItem, habit)
            // Deleting passes the habit along with the check-in, then re-binds the spread.
            bookFlipView.setSpreadDays(bookFlipView.currentLeftDay, bookFlipView.currentRightDay)
        }.showSheet()
    }

    /**
     * 为待办关联的习惯新建打卡
     */
    internal fun showLinkedHabitCheckInDialog(habit: HabitBean) {
        // Passes null for the check-in, so the sheet creates a new record for the habit. This
        // sheet has a save listener but no delete listener.
        CheckInSheetDialog(
            requireActivity(),
            requireActivity().supportFragmentManager,
            habit,
            null,
            viewModel = mainViewModel,
            onSheetActionListener = { fromGallery: Boolean ->
                val mainActivity = requireActivity() as? MainActivity
                if (mainActivity != null) {
                    if (fromGallery) {
                        mainActivity.selectPicForResult.launch(
                            PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly).build()
                        )
                    } else {
                        mainActivity.tempPhotoUri = ImageStorageUtil.createImageUri()
                        mainActivity.takePictureForResult.launch(mainActivity.tempPhotoUri!!)
                    }
                }
            }
        ).setOnSaveListener { checkInItem: CheckInItemBean ->
            mainViewModel.insertCheckInItem(checkInItem)
            mainViewModel.updateHabit(habit)
            bookFlipView.setSpreadDays(bookFlipView.currentLeftDay, bookFlipView.currentRightDay)
        }.showSheet()
    }

    /**
     * 快速打卡：先选习惯，再打开打卡面板
     */
    internal fun showQuickCheckIn(clickTime: Long) {
        // Does nothing when the host is not MainActivity.
        val mainActivity = activity as? MainActivity ?: return
        QuickCheckInDialog(
            mainActivity,
            mainViewModel,
            clickTime,
            {
                // This first callback only shows the Pro sheet.
                ProIntroSheetDialog(mainActivity, viewLifecycleOwner).show()
            },
            { habit: HabitBean, startTime: Long ->
                val habitCount = mainViewModel.allhabits.value?.size ?: 0
                // The free limit is checked against the total habit count, which is 0 when the
                // list has not loaded yet.
                if (VipManager.isOverFreeLimit(habitCount)) {
                    // 免费额度已用完，引导开通 Pro
                    MaterialAlertDialogBuilder(mainActivity)
                        .setTitle(R.string.pro_free_done_dialog)
                        .setMessage(R.string.pro_free_done_dialog_content)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(R.string.pro_pay) { _, _ ->
                            ProIntroSheetDialog(mainActivity, viewLifecycleOwner).show()
                        }
                        .show()
                } else {
                    // This sheet uses childFragmentManager and is given startTime, the time picked
                    // in the quick dialog.
                    CheckInSheetDialog(
                        mainActivity,
                        childFragmentManager,
                        habit,
                        null,
                        startTime,
                        mainViewModel,
                        onSheetActionListener = { fromGallery: Boolean ->
                            if (fromGallery) {
                                mainActivity.selectPicForResult.launch(
                                    PickVisualMediaRequest.Builder()
                                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly).build()
                                )
                            } else {
                                mainActivity.tempPhotoUri = ImageStorageUtil.createImageUri()
                                mainActivity.takePictureForResult.launch(mainActivity.tempPhotoUri!!)
                            }
                        }
                    ).setOnSaveListener { checkInItem: CheckInItemBean ->
                        mainViewModel.insertCheckInItem(checkInItem)
                        mainViewModel.updateHabit(habit)
                        bookFlipView.setSpreadDays(bookFlipView.currentLeftDay, bookFlipView.currentRightDay)
                    }.showSheet()
                }
            }
        ).show()
    }

    /**
     * 设置月视图/周视图 Toolbar 标题
     */
    fun setTitle(info: BaseAnalysisBean) {
        // The cast is unchecked, so this method requires a MainActivity host.
        val mainActivity = requireActivity() as MainActivity
        mainActivity.supportActionBar?.setTitle(
            if (info is MonthInfoBean) {
                // Month beans supply their own title. Other beans, such as weeks, show the year
                // and month of their start, so a week that begins at the end of a month shows that
                // month.
                info.getTitle()
            } else {
                DateUtils.formatYearMonth(info.start)
            }
        )
        // 恢复默认标题样式
        mainActivity.setTootBarTitle(0, R.style.MyToolbarTitleDefault)
        // The title click handlers are attached again after every title change.
        setupToolbarTitleClick()
    }

    override fun setTitle() {
        // Runs the base behaviour, then applies the title for the active mode.
        super.setTitle()
        // 根据当前视图模式更新标题
        updateToolbarTitleForCurrentMode()
    }

    override fun onFragmentRevisible() {
        // When the fragment becomes visible again, the title is refreshed for the active mode.
        super.onFragmentRevisible()
        // Fragment 变为可见时，更新标题
        updateToolbarTitleForCurrentMode()
    }

    /**
     * 根据当前视图模式更新 Toolbar 标题和点击事件
     */
    private fun updateToolbarTitleForCurrentMode() {
        // 确保标题点击可以回到今天
        setupToolbarTitleClick()

        // Each mode reads its own current position, so the title matches the view on screen.
        when (currentViewMode) {
            VIEW_MODE_WEEK -> {
                weekList.getOrNull(viewPagerWeek.currentItem)?.let { setTitle(it) }
            }
            VIEW_MODE_DAY -> {
                setTitleForSpread(bookFlipView.currentLeftDay, bookFlipView.currentRightDay)
            }
             else -> { // VIEW_MODE_MONTH
                monthList.getOrNull(viewPagerMonth.currentItem)?.let { setTitle(it) }
            }
        }
    }

    /**
     * 设置 Toolbar 标题为可点击按钮
     * 点击后滚动到今天
     */
    private fun setupToolbarTitleClick() {
        // Does nothing when the fragment is detached or the activity has no toolbar with this id.
        val toolbar = activity?.findViewById<Toolbar>(R.id.toolbar) ?: return

        // 方式 1: 直接设置 Toolbar 的点击（作为兜底）
        toolbar.setOnClickListener {
            scrollToToday()
        }

        // 方式 2: 遍历 Toolbar 子视图找到 TextView
        for (i in 0 until toolbar.childCount) {
            val child = toolbar.getChildAt(i)
            // Only direct TextView children of the toolbar get the handler.
            if (child is TextView) {
                child.setOnClickListener {
                    scrollToToday()
                }
            }
        }
    }

    /**
     * 移除 Toolbar 标题的点击事件
     */
    private fun clearToolbarTitleClick() {
        // Mirrors setupToolbarTitleClick and removes the same handlers.
        val toolbar = activity?.findViewById<Toolbar>(R.id.toolbar) ?: return
        toolbar.setOnClickListener(null)
        for (i in 0 until toolbar.childCount) {
            val child = toolbar.getChildAt(i)
            if (child is TextView) {
                child.setOnClickListener(null)
            }
        }
    }

    /**
     * 设置书本视图 Toolbar 标题（按右页日期）
     */
    fun setTitleForSpread(leftDayStart: Long, rightDayStart: Long) {
        val mainActivity = requireActivity() as? MainActivity
        mainActivity?.let { activity ->
            activity.supportActionBar?.setTitle(DateUtils.formatYearMonth(rightDayStart))
            activity.setTootBarTitle(0, R.style.MyToolbarTitleDefault)
            setupToolbarTitleClick()
        }
    }

    // 初始化首次加载数据
    override fun lazyLoad() {
        // The first lazy load sets the title for the active mode.
        super.lazyLoad()
        // 初始化时设置标题
        updateToolbarTitleForCurrentMode()
    }

    private fun loadPreviousYear(year: Int) {
        // The flag is set and cleared within this one call on the main thread.
        isUpdatingList = true
        try {
            val newMonths = DateUtils.getMonthsWithDaysOfYear(year, MMKVConstants.startMonday)
            monthCache.put(year, newMonths)
            val currentIndex = viewPagerMonth.currentItem
            val offset = monthList.size

            // Inserting at index 0 shifts every existing month back by the number of new months.
            // notifyItemRangeInserted tells the pager to account for that shift.
            monthList.addAll(0, newMonths)
            viewPagerMonth.adapter?.notifyItemRangeInserted(0, newMonths.size)
        } finally {
            isUpdatingList = false
        }
    }

    private fun loadFutureYear(year: Int) {
        // A year already cached is skipped. This check runs before the flag is set, so repeated
        // scroll frames do nothing.
        if (monthCache[year] != null) return
        isUpdatingList = true
        // 延迟到下一帧再插入数据
        viewPagerMonth.post {
            try {
                val newMonths = DateUtils.getMonthsWithDaysOfYear(year, MMKVConstants.startMonday)
                monthCache.put(year, newMonths)
                // New months are appended, so the indices of existing pages do not change.
                val startIndex = monthList.size
                monthList.addAll(newMonths)
                viewPagerMonth.adapter?.notifyItemRangeInserted(startIndex, newMonths.size)
            } finally {
                isUpdatingList = false
            }
        }
    }

    private fun loadPreviousWeeks() {
        isUpdatingList = true
        try {
            // 往前加载一年的数据 (52周)
            val firstWeekStart = weekList.first().start
            // Works back from the earliest listed week's start date.
            val firstDate = DateUtils.getDate(firstWeekStart)

            val newWeeks = mutableListOf<WeekInfoBean>()
            // Counting down from 52 makes the oldest week come first, so the prepended block stays
            // in ascending order.
            for (i in 52 downTo 1) {
                val targetDate = firstDate.minusWeeks(i.toLong())
                val startTime = DateUtils.getStartOfDay(targetDate.year, targetDate.monthValue, targetDate.dayOfMonth)
                val endTime = DateUtils.getEndOfDay(targetDate.plusDays(6).year, targetDate.plusDays(6).monthValue, targetDate.plusDays(6).dayOfMonth)

                // Weeks already recorded in weekCache are skipped.
                if (weekCache.add(startTime)) {
                    newWeeks.add(WeekInfoBean(targetDate.year, startTime, endTime, emptyList()))
                }
            }
            // The list and adapter change only when at least one week is new.
            if (newWeeks.isNotEmpty()) {
                weekList.addAll(0, newWeeks)
                viewPagerWeek.adapter?.notifyItemRangeInserted(0, newWeeks.size)
            }
        } finally {
            isUpdatingList = false
        }
    }

    private fun loadFutureWeeks() {
        isUpdatingList = true
        try {
            val lastWeekStart = weekList.last().start
            // Works forward from the latest listed week's start date.
            val lastDate = DateUtils.getDate(lastWeekStart)

            val newWeeks = mutableListOf<WeekInfoBean>()
            // 往后加载一年的数据 (52周)，weekCache 防止重复添加
            for (i in 1..52) { // 从1开始，因为0是当前的lastWeek
                val targetDate = lastDate.plusWeeks(i.toLong())
                val startTime = DateUtils.getStartOfDay(targetDate.year, targetDate.monthValue, targetDate.dayOfMonth)
                val endTime = DateUtils.getEndOfDay(targetDate.plusDays(6).year, targetDate.plusDays(6).monthValue, targetDate.plusDays(6).dayOfMonth)

                // Weeks already recorded in weekCache are skipped.
                if (weekCache.add(startTime)) {
                    newWeeks.add(WeekInfoBean(targetDate.year, startTime, endTime, emptyList()))
                }
            }

            if (newWeeks.isNotEmpty()) {
                // The insertion index is the old size, so notifyItemRangeInserted covers only the
                // appended weeks.
                val startIndex = weekList.size
                weekList.addAll(newWeeks)
                viewPagerWeek.adapter?.notifyItemRangeInserted(startIndex, newWeeks.size)
            }
        } finally {
            isUpdatingList = false
        }
    }

}
