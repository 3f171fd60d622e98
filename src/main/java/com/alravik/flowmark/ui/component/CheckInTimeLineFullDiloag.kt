/*
 * Shows a habit's check-ins as a scrolling day-by-day timeline inside a full-height bottom sheet,
 * loading one calendar year per page from newest to oldest. The trailing load footer of the
 * QuickAdapterHelper calls requestCheckIns, which builds day summaries off the main thread and
 * then replaces or appends adapter items on the main thread. calendarState holds the year cursor
 * and the cached earliest check-in time that ends paging. Applying a tag or note search swaps the
 * list for search results, and clearing it reloads from the current year. isRequesting and
 * pendingReload keep a single load in flight and defer a reload until the running load finishes.
 */
package com.alravik.flowmark.ui.component

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.data.YearInfoBean
import com.alravik.flowmark.databinding.SheetCheckTimeLineBinding
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.SearchDataUtil
import com.alravik.flowmark.util.TimelineCalculator
import com.alravik.flowmark.util.UIString
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CheckInTimeLineFullDiloag(
    private val context: Context,
    val lifecycleOwner: LifecycleOwner,
    val habitBean: HabitBean,
    val mainViewModel: MainViewModel,
    initialNote: String?,
    initialDate: Long?,
) {

    /**
     * Set at the start of requestCheckIns and cleared on the main thread in its finally block;
     * while true, further calls return at once and a search clear is deferred.
     */
    private var isRequesting = false
    /**
     * Set when the search is cleared during a load. The running load then discards its page, and
     * its finally block resets the year and reloads. Applying a new search clears it so that no
     * reload is queued.
     */
    private var pendingReload = false

    private val bottomSheet =
        BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)

    /**
     * Both are assigned in init before the RecyclerView is wired, so every later method can rely
     * on them.
     */
    lateinit var mAdapter: ListAdapterFull
    lateinit var helper: QuickAdapterHelper
    // 日历状态对象（记录时间游标边界）
    val calendarState = ListAdapterFull.CalendarState(
        DateUtils.getYearInfo(
            YearInfoBean(
                DateUtils.getYearMonth(
                    initialDate ?: System.currentTimeMillis()
                ).first.toInt()
            )
        )
    )

    /**
     * Fixed at construction. When non-blank, each loaded day keeps only check-ins whose tags match
     * it exactly.
     */
    private var currentNote: String? = initialNote // 记录当前打开时的 note
    /**
     * This field and selectedTags describe the active search; while either is non-empty, pages
     * finished by requestCheckIns are not applied.
     */
    private var noteQuery: String = "" // 搜索备注
    private var selectedTags: List<TagBean> = emptyList() // 已选标签（可多选）

    private val binding = SheetCheckTimeLineBinding.inflate(LayoutInflater.from(context))

    init {
        bottomSheet.setContentView(binding.root)
        bottomSheet.setDismissWithAnimation(true)

        // The title starts as the cursor year's title; the scroll listener later replaces it with
        // the date of the first visible day.
        binding.tvTitleDate.text = calendarState.currentYear.getTitle()

        // 设置导航栏颜色
        bottomSheet.window?.apply {
            navigationBarColor = ContextCompat.getColor(context, R.color.grey_bg)
        }

        // The parent is the sheet container whose BottomSheetBehavior controls dragging and
        // expansion.
        val parentView = binding.root.parent as View
        val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(parentView)

        // 底栏内容相对导航栏是否被遮挡的逻辑
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.root
        ) { v: View, insets: WindowInsetsCompat ->
            val inset: Insets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // Pads the bottom by the navigation bar height so that the last rows are not hidden
            // behind it. The insets are returned unconsumed.
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, inset.bottom)
            insets
        }
        behavior.isDraggable = true


        // 高度适应内容并直接展开
        behavior.isFitToContents = true
        // Opens fully expanded. With skipCollapsed, dragging down hides the sheet instead of
        // stopping at a peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        // 设置 SkipCollapsed 确保能够从全屏拖拽到隐藏
        behavior.skipCollapsed = true

        //region RecyclerView的adapter
        mAdapter = ListAdapterFull(habitBean, this)


        // Wraps mAdapter with a trailing load-state footer. Loading is always allowed, and both
        // onLoad and a failure retry go to requestCheckIns, whose isRequesting guard drops
        // overlapping calls.
        helper = QuickAdapterHelper.Builder(mAdapter)
            .setTrailingLoadStateAdapter(object : TrailingLoadStateAdapter.OnTrailingListener {
                override fun isAllowLoading(): Boolean {
                    return true
                }

                override fun onLoad() {
                    requestCheckIns()
                }

                override fun onFailRetry() {
                    requestCheckIns()
                }

            })
            .build()
        // Shown only while isStateViewEnable is true and the list is empty.
        mAdapter.setEmptyViewLayout(context, R.layout.view_empty)
        //endregion

        //region RecyclerView的设置

        val rv = binding.rvDay

        val layoutParams = rv.layoutParams
        // Makes the list fill the sheet's height instead of wrapping its content.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        rv.layoutManager = LinearLayoutManager(rv.context)
        // The helper's combined adapter is attached rather than mAdapter, so that the footer row
        // is part of the list.
        rv.adapter = helper.adapter
        // Marks more data as available so the footer can request the first page; nothing else in
        // this class starts loading when the sheet opens.
        helper.trailingLoadState = LoadState.NotLoading(false)

        rv.post {
        }

        // Keeps the title in step with scrolling. If no item is visible, the position is -1,
        // getOrNull returns null and the title is left unchanged; a day with no check-ins shows
        // today's date.
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val items = mAdapter.items
                val layoutManager = rv.layoutManager as LinearLayoutManager

                val anyItem = items.getOrNull(layoutManager.findFirstVisibleItemPosition())
                anyItem?.let {
                    binding.tvTitleDate.text = DateUtils.formatLocalizedDate(
                        it.checkInListOneDay?.getOrNull(0)?.checkTimeStamp
                            ?: System.currentTimeMillis()
                    )
                }
            }
        })
        //endregion

        // 初始化搜索按钮点击
        setupSearch()
    }


    fun setupSearch() {
        // 绑定搜索按钮点击，弹出搜索面板
        binding.btnSearch.setOnClickListener { view ->
            onSearchClick(view)
        }
    }

    /**
     * Opens the search sheet pre-filled with the current tags and note, so that an existing filter
     * can be edited.
     */
    private fun onSearchClick(view: View) {
        // 弹出搜索面板
        val sheet = HabitSearchTagsSheetDialog(
            context = context,
            tags = habitBean.habitTag ?: emptyList(),
            initialSelectTags = selectedTags,
            initialNoteQuery = noteQuery,
            onConfirm = { tagBeans, note ->
                // 应用筛选
                if (tagBeans.isEmpty() && note.isEmpty()) {
                    // With both filters empty the search is cleared. Reloading from the current
                    // year starts at once, or is deferred through pendingReload if a load is
                    // running.
                    noteQuery = ""
                    selectedTags = emptyList()
                    if (isRequesting) {
                        pendingReload = true
                    } else {
                        calendarState.resetToCurrentYear()
                        requestCheckIns()
                    }
                    mAdapter.isStateViewEnable = true
                    // Hides the footer until the reload reports its own state at the end of
                    // requestCheckIns.
                    helper.trailingLoadState = LoadState.None
                } else {
                    noteQuery = note
                    selectedTags = tagBeans
                    // Cancels any reload queued by an earlier clear, because search results now
                    // own the list.
                    pendingReload = false
                    lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                        val searchDataList = SearchDataUtil.search(habitBean, note, tagBeans).apply {
                            forEach {
                                // Re-resolves each record's selected tags against the habit's own
                                // tag list.
                                it.selectTag =
                                    TagBean.getSelectTagsByHabit(it.selectTag, habitBean.habitTag)
                            }
                        }

                        val searchResults = SearchDataUtil.buildDaySummaries(searchDataList, habitBean)

                        withContext(Dispatchers.Main) {
                            // Search results replace the whole list. NotLoading(true) marks the
                            // end, so the footer does not page the timeline underneath the
                            // results.
                            mAdapter.submitList(searchResults)
                            mAdapter.isStateViewEnable = true
                            helper.trailingLoadState = LoadState.NotLoading(true)
                        }
                    }

                }


            },
            onClear = {
                noteQuery = ""
                selectedTags = emptyList()

            }
        )
        sheet.show()
    }

    fun dismiss() {
        // The dismiss animation applies because setDismissWithAnimation(true) was set in init.
        bottomSheet.dismiss()
    }


    /**
     * 按时间逆序 分页加载
     */
    fun requestCheckIns() {
        if (isRequesting) return // 防止同时多次加载
        isRequesting = true

        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try { // 初始化或在年份变化时获取最早打卡时间
                val year = calendarState.currentYear
                // The earliest check-in time is fetched once and cached in calendarState. It is
                // the lower bound that ends paging.
                if (calendarState.timestamp == null) {
                    val earliest = mainViewModel.getEarliestCheckInTimeForHabit(habitBean.habitId)
                    calendarState.timestamp = earliest
                }
                calendarState.timestamp

                var checkInDayData = mutableListOf<CheckInDayData>()
                var isLast = false

                // Each pass processes one year. The loop stops when a year yields at least one day
                // or when isLast is true. After a successful pass the cursor still moves with
                // adjustYear, except on the last year, so the next call continues from there.
                while (checkInDayData.isEmpty()) {
                    // 获取当前年份并拉取其各月数据
                    val year = calendarState.currentYear

                    // True for the year that holds the earliest cached check-in, which becomes the
                    // final page.
                    isLast = calendarState.isYearNotAfter(calendarState.timestamp)

                    // 按月生成每日数据
                    val monthDays = year.monthList.flatMap { month ->
                        DatasUtil.buildDayInfo(
                            habitBean,
                            month.start,
                            month.end,
                            month.dayInfo.filter { it.dayIndex > 0 })
                    }.filter { it.dayIndex > 0 && !it.checkInListOneDay.isNullOrEmpty() }
                        .reversed()

                    // 填充总结
                    monthDays.forEach { day ->
                        val firstItem = day.checkInListOneDay?.firstOrNull()
                        // Days reaching this point have non-empty lists, so the fallback to now
                        // only satisfies the nullable type.
                        val totalTimeStamp = firstItem?.checkTimeStamp ?: System.currentTimeMillis()

                        // Night-owl records belong to the day before, so the label moves back 24
                        // hours; a record at 01:30 on the 5th flagged isOwlTime is labelled as the
                        // 4th.
                        val realTime =
                            if (firstItem?.isOwlTime == true) totalTimeStamp - 1.days.inWholeMilliseconds else totalTimeStamp
                        day.dateInfo = DateUtils.formatLocalizedMonthDay(realTime)
                        day.weekString = DateUtils.getShortWeekName(realTime)

                        // Timer habits sum their durations, and a total of zero leaves the summary
                        // blank. Habits with neither a timer nor a unit keep their summary as it
                        // is.
                        if (habitBean.timerEnabled) {
                            // 计时类型习惯：统计持续总时
                            val totalCheckValue =
                                TimelineCalculator.getTotalDurationMillis(day.checkInListOneDay)
                            day.dayOfSummary = if (totalCheckValue != 0L) {
                                DateUtils.formatDuration(totalCheckValue)
                            } else ""

                        } else if (habitBean.checkUnit?.isNotEmpty() == true) {
                            //非计时，普通习惯
                            val checkValue =
                                if (habitBean.isAvgValue) day.checkInListOneDay?.maxByOrNull { it.checkTimeStamp }?.checkValue
                                    ?: 0f
                                else {
                                    TimelineCalculator.getTotalCheckValue(day.checkInListOneDay)
                                }
                            // With isAvgValue, only the latest record counts: records of 2 at
                            // 08:00 and 3 at 20:00 give 3. Otherwise the values are totalled by
                            // getTotalCheckValue. The unit is appended, and zero gives a blank
                            // summary.
                            day.dayOfSummary = if (checkValue != 0f) {
                                UIString.formatFloat(checkValue) + habitBean.checkUnit
                            } else {
                                ""
                            }
                        }

                        // 搜索时筛选并排序
                        if (currentNote.isNullOrBlank().not()) {
                            // 按 note 匹配标签名、标签值或子标签名
                            val key = currentNote ?: ""
                            val filteredItems = day.checkInListOneDay?.filter { item ->
                                item.selectTag?.any {
                                    it.name == key ||
                                            (it.subTags?.takeIf { s -> s.isNotEmpty() }
                                                ?.any { t -> t.name == key } == true) ||
                                            (it.value == key)
                                } == true
                            }.let {
                                // Newest first, so that firstOrNull below is the day's latest
                                // check-in.
                                it?.sortedByDescending { item -> item.checkTimeStamp } // 降序排列（最新优先）
                            }

                            day.checkInListOneDay = filteredItems?.toMutableList()

                        } else {
                            day.checkInListOneDay =
                                day.checkInListOneDay?.sortedByDescending { item -> item.checkTimeStamp }?.toMutableList()
                        }
                    }


                    // 过滤空数据且保持逆序；若当月结束仍无数据，随后会向前继续
                    val filtered = monthDays.filter { it.checkInListOneDay.isNullOrEmpty().not() }
                    // Filtering again is needed because the note match can empty a day that had
                    // records.
                    if (filtered.isNotEmpty()) {
                        checkInDayData = filtered.toMutableList()
                    }

                    // Breaking before adjustYear leaves the cursor on the earliest year.
                    if (isLast) break

                    calendarState.adjustYear()
                }

                // A page counts as first when calendarState asks for a refresh or the adapter has
                // no items, and a first page replaces the list rather than extending it.
                val isFirstPage = calendarState.needsRefresh.or(mAdapter.items.isNullOrEmpty())
                // 筛选后有数据，需要手动设置一下 daysSinceLastCheckIn
                if (isFirstPage && checkInDayData.isNullOrEmpty().not()) {
                    val lastTime =
                        checkInDayData.first().checkInListOneDay?.firstOrNull()?.checkTimeStamp
                    // Time since the newest check-in is shown only for past timestamps, so a
                    // future-dated record gets no value.
                    if (lastTime != null && lastTime <= System.currentTimeMillis()) {
                        checkInDayData.first().daysSinceLastCheckIn =
                            DateUtils.formatDuration(System.currentTimeMillis() - lastTime, showDay = true)
                    }
                }

                // Fills in the gap between neighbouring days inside this page. If day i's latest
                // record is on the 10th at 09:00 and day i+1's is on the 7th at 09:00, day i+1
                // shows 3 days. Zero or one day runs no iterations.
                for (i in 0 until checkInDayData.size - 1) {
                    val lastTime = checkInDayData[i].checkInListOneDay?.firstOrNull()?.checkTimeStamp
                    val thisTime =
                        checkInDayData[i + 1].checkInListOneDay?.firstOrNull()?.checkTimeStamp
                    if (lastTime != null && thisTime != null) {
                        checkInDayData[i + 1].daysSinceLastCheckIn =
                            DateUtils.formatDuration(lastTime - thisTime, showDay = true)
                    }
                }


                withContext(Dispatchers.Main) {
                    // A page that completes while a tag or note search is shown, or that was
                    // started before the search was cleared, is not applied.
                    if (pendingReload || noteQuery.isNotEmpty() || selectedTags.isNotEmpty()) return@withContext
                    // On a later page, the first new day is linked to the last day already shown,
                    // so that the gap across the page boundary is filled.
                    if (isFirstPage.not()) {
                        if (mAdapter.items.isNullOrEmpty().not() && checkInDayData.isNullOrEmpty()
                                .not()
                        ) {
                            val lastMaxDay = mAdapter.items.lastOrNull()
                            val firstDay = checkInDayData.firstOrNull()
                            if (lastMaxDay != null && firstDay != null) {
                                val lastTime =
                                    lastMaxDay.checkInListOneDay?.firstOrNull()?.checkTimeStamp
                                val thisTime =
                                    firstDay.checkInListOneDay?.firstOrNull()?.checkTimeStamp
                                if (lastTime != null && thisTime != null) {
                                    firstDay.daysSinceLastCheckIn =
                                        DateUtils.formatDuration(lastTime - thisTime, showDay = true)
                                }
                            }
                        }
                    }

                    if (isFirstPage) {
                        mAdapter.submitList(checkInDayData)
                        calendarState.needsRefresh = false
                    } else {
                        val current = mAdapter.items
                        // An empty adapter is also replaced and clears needsRefresh, just as a
                        // first page does.
                        if (current.isNullOrEmpty()) {
                            mAdapter.submitList(checkInDayData)
                            calendarState.needsRefresh = false
                        } else {
                            // Removes duplicates when paging: the positive checkIds already shown
                            // are collected, and a new day is dropped if any of its ids is among
                            // them. Days with no ids are always kept.
                            val existedIds = current.flatMap { it.checkInListOneDay ?: emptyList() }
                                .map { it.checkId }
                                .filter { it > 0 }
                                .toSet()
                            val merged = if (existedIds.isEmpty()) {
                                checkInDayData
                            } else {
                                checkInDayData.filter { day ->
                                    val ids = day.checkInListOneDay?.map { it.checkId } ?: emptyList()
                                    ids.isEmpty() || ids.none { existedIds.contains(it) }
                                }
                            }
                            if (merged.isNotEmpty()) {
                                mAdapter.addAll(merged)
                            }
                        }
                    }

                    // Turns off the empty view once a page has been applied; the search paths turn
                    // it back on.
                    mAdapter.isStateViewEnable = false
                    // isLast true stops further trailing loads once the earliest year has been
                    // listed.
                    helper.trailingLoadState = LoadState.NotLoading(isLast)
                }
            } finally {
                // Runs on the main thread even when loading throws, so the guard is always
                // released; a reload deferred by a search clear starts here from the current year.
                withContext(Dispatchers.Main) {
                    isRequesting = false
                    if (pendingReload) {
                        pendingReload = false
                        calendarState.resetToCurrentYear()
                        requestCheckIns()
                    }
                }
            }
        }
    }


    fun show() {
        // Only an Activity context can show the sheet; any other context makes show do nothing.
        if (context is Activity) { // 检查 Activity 是否处于有效状态
            try {
                if (!context.isFinishing) {
                    bottomSheet.show()
                }
            } catch (e: Exception) {
                // Any exception from showing is printed and not rethrown, so the caller carries
                // on.
                e.printStackTrace() // 捕获并打印异常
            }
        }
    }


}
