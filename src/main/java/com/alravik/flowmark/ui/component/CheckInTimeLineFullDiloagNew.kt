/*
 * Shows one habit's check-ins as a bottom-sheet timeline with one row per day, in one of two
 * modes. When `checkInDays` is given, that fixed list is formatted and sorted by
 * `processAndSortDayList`, and a button flips its order. Otherwise `requestPage` loads one year at
 * a time, stepping backwards through `YearPageState`, and the trailing load-more adapter triggers
 * each call. The search button swaps in results from `SearchDataUtil`, or restores the default
 * list when the query is cleared. The fields `loading`, `pageGeneration` and `pendingReload` are
 * shared by paging and search, so that a reset asked for during a load runs after it and stale
 * page results are dropped. Build the instance, then call `showSheet`.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.util.showAppToast
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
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
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.SearchDataUtil
import com.alravik.flowmark.util.TimelineCalculator
import com.alravik.flowmark.util.UIString
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs
import kotlin.time.Duration.Companion.days
import kotlin.time.DurationUnit
import com.alravik.flowmark.util.getAppString

/**
 * A non-null `checkInDays` selects snapshot mode and disables paging. `initialTimestamp` picks the
 * first year to load. `initialDayIndex` is used only in snapshot mode, to scroll to that day.
 * `titleOverride` replaces the year title in the header.
 */
class CheckInTimeLineFullDiloagNew(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val habitBean: HabitBean,
    private val viewModel: MainViewModel,
    private val initialKeyword: String? = null,
    private val initialTimestamp: Long? = null,
    private val checkInDays: List<CheckInDayData>? = null,
    private val titleOverride: String? = null,
    private val initialDayIndex: Int? = null,
) {

    private val binding = SheetCheckTimeLineBinding.inflate(LayoutInflater.from(context))
    /**
     * `binding` is inflated with no parent and becomes the dialog content in `init`.
     */
    private val sheetDialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)


    /** Tracks which year the paged timeline loads next. */
    class YearPageState(
        var currentYear: YearInfoBean,
    ) {
        // Null means not fetched yet; `requestPage` fetches it once and keeps it for every later
        // page.
        var earliestCheckIn: Long? = null
        // `requestPage` reads this to decide whether the next result replaces the list (true) or
        // is appended (false). It is set false after each replace, and `resetToCurrentYear` sets
        // it back to true.
        var canLoadMore: Boolean = true

        /** True when the current year is not later than the year of the earliest check-in. */
        fun isYearReached(earliestCheckIn: Long?): Boolean {
            // Null and 0 both count as unknown, so the method returns true and paging stops after
            // this year. Example: with the earliest check-in in 2021, year 2023 gives false and
            // year 2021 gives true.
            if (earliestCheckIn != 0L && earliestCheckIn != null) {
                val checkYear = DateUtils.getYearMonth(earliestCheckIn).first.toInt()
                if (currentYear.year > checkYear) {
                    return false
                }
            }
            return true
        }

        // The paging loop calls this to step `currentYear` back to the year scanned next.
        fun moveToPreviousYear() {
            currentYear = DateUtils.getShiftedYear(currentYear, false)
        }

        // Uses the present time rather than `initialTimestamp`. It also re-enables `canLoadMore`,
        // so the next page replaces the list instead of appending.
        fun resetToCurrentYear() {
            val year = DateUtils.getYearMonth(System.currentTimeMillis()).first.toInt()
            currentYear = DateUtils.getYearInfo(YearInfoBean(year))
            canLoadMore = true
        }
    }

    /**
     * Both adapters are assigned in `init` before any listener can use them.
     */
    lateinit var dayAdapter: ListAdapterFullNew
    lateinit var loadStateHelper: QuickAdapterHelper

    /**
     * Starts from the year of `initialTimestamp` when given, otherwise from the current year.
     */
    private val yearState = YearPageState(
        DateUtils.getYearInfo(
            YearInfoBean(DateUtils.getYearMonth(initialTimestamp ?: System.currentTimeMillis()).first.toInt()),
        ),
    )
    /**
     * Set while a page load runs, so that overlapping `requestPage` calls return at once.
     */
    private var loading = false
    /**
     * Each search change increments this. A running `requestPage` compares it with its captured
     * value and discards its results if they differ.
     */
    private var pageGeneration = 0
    /**
     * Records a reset asked for while a load was running; the load's `finally` block performs it.
     */
    private var pendingReload = false

    /**
     * Tag keyword that `requestPage` filters entries by. It is seeded from `initialKeyword`, and
     * nothing in this class reassigns it.
     */
    private var searchNote: String? = initialKeyword

    /**
     * The last confirmed query, passed back as the initial values when the search sheet reopens.
     */
    private var searchText: String = ""
    private var searchTags: List<TagBean> = emptyList()


    /**
     * False means newest first; the sort button toggles it.
     */
    private var sortAscending = false

    init {
        sheetDialog.setContentView(binding.root)
        sheetDialog.setDismissWithAnimation(true)
        binding.tvTitleDate.text = titleOverride ?: yearState.currentYear.getTitle()
        binding.root.setBackgroundResource(R.drawable.round_shape_white_36_fixed)
        sheetDialog.window?.navigationBarColor =
            ContextCompat.getColor(context, R.color.white)
        // The root's parent exists only after `setContentView`, so this has to follow it.
        val bottomSheetBehavior = BottomSheetBehavior.from(binding.root.parent as View)
        // Pads the bottom by the navigation bar height so that the last rows are not drawn under
        // it.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottomInset)
            insets
        }

        // Opens fully expanded and skips the collapsed state, so a drag down goes straight to
        // dismiss.
        bottomSheetBehavior.run {
            isDraggable = true
            isFitToContents = true
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
        }

        dayAdapter = ListAdapterFullNew(habitBean, this@CheckInTimeLineFullDiloagNew)



        // Load-more is allowed only in paging mode; in snapshot mode `onLoad` and retry do
        // nothing.
        loadStateHelper = QuickAdapterHelper.Builder(dayAdapter)
            .setTrailingLoadStateAdapter(object : TrailingLoadStateAdapter.OnTrailingListener {
                override fun isAllowLoading(): Boolean = checkInDays == null

                override fun onLoad() {
                    if (checkInDays == null) {
                        requestPage()
                    }
                }

                override fun onFailRetry() {
                    if (checkInDays == null) {
                        requestPage()
                    }
                }
            }).build()

        // The empty view is switched off by `isStateViewEnable = false` after a page load and back
        // on after a search.
        dayAdapter.setEmptyViewLayout(context, com.alravik.flowmark.R.layout.view_empty)

        binding.rvDay.run {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutManager = LinearLayoutManager(this.context)
            adapter = loadStateHelper.adapter
        }
        // In snapshot mode `true` marks the end, so no more pages are requested. In paging mode
        // `false` leaves loading open for the trailing adapter.
        loadStateHelper.trailingLoadState = LoadState.NotLoading(checkInDays != null)

        // In paging mode the header follows the first visible day's first entry, or shows the
        // current date if that day has no entries.
        binding.rvDay.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (checkInDays != null) {
                    return
                }
                val visibleIndex = (binding.rvDay.layoutManager as LinearLayoutManager)
                    .findFirstVisibleItemPosition()
                val currentDay = dayAdapter.items.getOrNull(visibleIndex)
                currentDay?.let {
                    binding.tvTitleDate.text =
                        DateUtils.formatLocalizedDate(it.checkInListOneDay?.getOrNull(0)?.checkTimeStamp ?: System.currentTimeMillis())
                }
            }
        })

        // Snapshot mode: the given days are formatted and shown at once, and the sort button is
        // enabled.
        if (checkInDays != null) {
            val sortedData = processAndSortDayList(checkInDays, sortAscending)
            dayAdapter.submitList(sortedData)
            loadStateHelper.trailingLoadState = LoadState.NotLoading(true)
            // A missing index gives -1 from `indexOfFirst`, which is coerced to 0, the top. The
            // scroll is posted so it runs after the list has been laid out.
            if (initialDayIndex != null && initialDayIndex > 0) {
                val targetIndex = sortedData.indexOfFirst { day ->
                    initialDayIndex != null && day.dayIndex == initialDayIndex
                }.coerceAtLeast(0)
                 binding.rvDay.post {
                    scrollToPosition(targetIndex)
                }
            }
            binding.btnSortOrder.visibility = View.VISIBLE
            // Re-sorts what is on screen. Each run rebuilds the copies and recomputes the gap
            // labels, so running it on its own output is fine.
            binding.btnSortOrder.setOnClickListener { view ->
                if (dayAdapter.items.isEmpty()) return@setOnClickListener
                sortAscending = !sortAscending
                val rotateDeg = 180f
                binding.btnSortOrder
                    .animate()
                    .rotationBy(rotateDeg)
                    .setDuration(250)
                    .start()
                val hint = if (sortAscending) {
                    R.string.timeline_sort_asc.getAppString()
                } else {
                    R.string.timeline_sort_desc.getAppString()
                }
                showAppToast(hint)
                val sortedData = processAndSortDayList(dayAdapter.items, sortAscending)
                dayAdapter.submitList(sortedData)
            // The order has just flipped, so the view jumps back to the top.
            binding.rvDay.post {
                scrollToTop()
            }
            }
        }
        bindSearchButton()
    }

    /**
     * Drops days with no entries and builds a copy of each day with its date, weekday, summary and
     * entries sorted in the chosen direction. It then orders the days and fills
     * `daysSinceLastCheckIn`. The input day objects are not modified; all fields are set on the
     * copies.
     */
    fun processAndSortDayList(list: List<CheckInDayData>, ascending: Boolean): List<CheckInDayData> {
        val nonEmptyList = list.filter { !it.checkInListOneDay.isNullOrEmpty() }

        val dayDataList = nonEmptyList.map { dayData ->
            val firstCheckInTimestamp = dayData.checkInListOneDay?.firstOrNull()?.let { item ->
                item.checkTimeStamp.let {
                    // Owl-time entries are dated one day earlier. Example: an owl-flagged check-in
                    // at 01:30 on the 5th is labelled the 4th.
                    if (item.isOwlTime) it - 1.days.toLong(DurationUnit.MILLISECONDS) else it
                }
            } ?: System.currentTimeMillis()

            // A day in the current year uses `formatDateTime`; days in other years use
            // `formatLocalizedDate`.
            val dateInfo = if (DateUtils.getYearMonth(System.currentTimeMillis()).first.toInt() ==
                DateUtils.getYearMonth(firstCheckInTimestamp).first.toInt()) {
                DateUtils.formatDateTime(firstCheckInTimestamp)
            } else {
                DateUtils.formatLocalizedDate(firstCheckInTimestamp)
            }

            val weekString = DateUtils.getShortWeekName(firstCheckInTimestamp)


            // Timer habits show the summed duration. Habits with a unit show the latest entry's
            // value if `isAvgValue` is set, otherwise the total. A zero result gives an empty
            // summary. Example: values 2 and 3 with unit "km", not averaged, give `formatFloat(5)`
            // + "km".
            val summaryText = when {
                habitBean.timerEnabled -> {
                    val totalMillis = TimelineCalculator.getTotalDurationMillis(dayData.checkInListOneDay)
                    if (totalMillis != 0L) DateUtils.formatDuration(totalMillis) else ""
                }
                habitBean.checkUnit.isNullOrEmpty() -> ""
                else -> {
                    val summaryValue = if (habitBean.isAvgValue) {
                        dayData.checkInListOneDay?.maxByOrNull { entry -> entry.checkTimeStamp }?.checkValue ?: 0f
                    } else {
                        TimelineCalculator.getTotalCheckValue(dayData.checkInListOneDay)
                    }

                    if (summaryValue != 0f) UIString.formatFloat(summaryValue) + habitBean.checkUnit else ""
                }
            }


            val sortedCheckins = if (ascending) {
                dayData.checkInListOneDay?.sortedWith { a, b ->
                    a.checkTimeStamp.compareTo(b.checkTimeStamp)
                }
            } else {
                dayData.checkInListOneDay?.sortedWith { a, b ->
                    b.checkTimeStamp.compareTo(a.checkTimeStamp)
                }
            }

            dayData.copy().also { copied ->
                copied.dateInfo = dateInfo
                copied.weekString = weekString
                copied.dayOfSummary = summaryText
                copied.checkInListOneDay = sortedCheckins?.toMutableList()
                // Cleared so that labels from an earlier run do not remain; the loops below refill
                // it.
                copied.daysSinceLastCheckIn = ""
            }
        }


        // Ascending order keys each day by its smallest timestamp, descending by its largest, both
        // with the owl shift. A day with no entries gets key 0.
        val dayKey: (CheckInDayData) -> Long = { day ->
            val earliest = if (ascending) {
                day.checkInListOneDay?.minByOrNull { it.checkTimeStamp }
            } else {
                day.checkInListOneDay?.maxByOrNull { it.checkTimeStamp }
            }
            earliest?.checkTimeStamp?.let { ts -> if (earliest.isOwlTime) ts - 1.days.toLong(
                DurationUnit.MILLISECONDS) else ts } ?: 0
        }
        val sortedList: MutableList<CheckInDayData> = (if (ascending) {
            dayDataList.sortedWith(compareBy(dayKey))
        } else {
            dayDataList.sortedWith(compareByDescending(dayKey))
        }).toMutableList()


        // Descending: the top day is labelled with the time from its first (latest) entry until
        // now. Each later day gets the gap from the day above it. Example: entries at 20:00 on the
        // 10th and 20:00 on the 8th give the lower day a two-day gap.
        if (sortedList.isNotEmpty()) {
            if (!ascending) {
                val firstDayCheckIn = sortedList.first().checkInListOneDay?.firstOrNull()?.checkTimeStamp
                if (firstDayCheckIn != null && firstDayCheckIn <= System.currentTimeMillis()) {
                    val daysSince = System.currentTimeMillis() - firstDayCheckIn
                    sortedList.first().daysSinceLastCheckIn = DateUtils.formatDuration(daysSince, showDay = true)
                }
                for (index in 0 until sortedList.size - 1) {
                    val previousDayCheckIn = sortedList[index].checkInListOneDay?.firstOrNull()?.checkTimeStamp
                    val nextDayCheckIn = sortedList[index + 1].checkInListOneDay?.firstOrNull()?.checkTimeStamp
                    if (previousDayCheckIn != null && nextDayCheckIn != null) {
                        val daysSince = previousDayCheckIn - nextDayCheckIn
                        sortedList[index + 1].daysSinceLastCheckIn = DateUtils.formatDuration(daysSince, showDay = true)
                    }
                }
            } else {
                // Ascending: the gap runs from the previous day's last (latest) entry to the next
                // day's first, and `abs` keeps it positive. The first day gets no label.
                for (index in 0 until sortedList.size - 1) {
                    val previousDayCheckIn = sortedList[index].checkInListOneDay?.lastOrNull()?.checkTimeStamp
                        ?: sortedList[index].checkInListOneDay?.firstOrNull()?.checkTimeStamp
                    val nextDayCheckIn = sortedList[index + 1].checkInListOneDay?.firstOrNull()?.checkTimeStamp
                    if (previousDayCheckIn != null && nextDayCheckIn != null) {
                        val daysSince = abs(nextDayCheckIn - previousDayCheckIn)
                        sortedList[index + 1].daysSinceLastCheckIn = DateUtils.formatDuration(daysSince, showDay = true)
                    }
                }
            }
        }
        return sortedList
    }

    /**
     * Offset 0 places the item flush with the top edge.
     */
    private fun scrollToTop() {
        (binding.rvDay.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
    }

    private fun scrollToPosition(position: Int) {
        (binding.rvDay.layoutManager as? LinearLayoutManager)
            ?.scrollToPositionWithOffset(position, 0)
    }

    /**
     * Returns at once if a load is already running. The generation is captured so that results can
     * be dropped if a search starts meanwhile.
     */
    fun requestPage() {
        if (loading) {
            return
        }

        loading = true
        val generation = pageGeneration
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Fetched on the IO dispatcher the first time only; `isYearReached` depends on it.
                if (yearState.earliestCheckIn == null) {
                    yearState.earliestCheckIn =
                        viewModel.getEarliestCheckInTimeForHabit(habitBean.habitId)
                }

                var newDayList: List<CheckInDayData> = arrayListOf()
                var yearReached = false

                // Scans back one year at a time until a year yields days or the earliest
                // check-in's year is reached. `yearReached` is checked before moving, so that year
                // is still scanned. When days are found before then, the year still moves back, so
                // the next call starts one year earlier.
                while (newDayList.isEmpty()) {
                    val yearInfo = yearState.currentYear
                    yearReached = yearState.isYearReached(yearState.earliestCheckIn)

                    // Builds each month's days from its marked days (`dayIndex` > 0), keeps only
                    // days with entries, and reverses the result. The gap math below subtracts
                    // each next day's time from the previous one.
                    val rawDays = yearInfo.monthList.flatMap { monthInfo ->
                        val markedDays = monthInfo.dayInfo.filter { it.dayIndex > 0 }
                        DatasUtil.buildDayInfo(
                            habitBean,
                            monthInfo.start,
                            monthInfo.end,
                            markedDays,
                        )
                    }.filter {
                        it.dayIndex > 0 && !it.checkInListOneDay.isNullOrEmpty()
                    }.reversed()

                    rawDays.forEach { dayData ->
                        val firstCheckInTimestamp =
                            dayData.checkInListOneDay?.firstOrNull()?.let { item ->
                                item.checkTimeStamp.let {
                                    if (item.isOwlTime) it - 1.days.toLong(DurationUnit.MILLISECONDS) else it
                                }
                            } ?: System.currentTimeMillis()

                        dayData.dateInfo =
                            if (DateUtils.getYearMonth(System.currentTimeMillis()).first.toInt() ==
                                DateUtils.getYearMonth(firstCheckInTimestamp).first.toInt()
                            ) {
                                DateUtils.formatDateTime(firstCheckInTimestamp)
                            } else {
                                DateUtils.formatLocalizedDate(firstCheckInTimestamp)
                            }
                        dayData.weekString = DateUtils.getShortWeekName(firstCheckInTimestamp)

                        var summaryText = ""

                        when {
                            habitBean.timerEnabled -> {
                                val totalMillis =
                                    TimelineCalculator.getTotalDurationMillis(dayData.checkInListOneDay)
                                if (totalMillis != 0L) {
                                    summaryText = DateUtils.formatDuration(totalMillis)
                                }
                                dayData.dayOfSummary = summaryText
                            }

                            // Without a unit, `dayOfSummary` is left as built.
                            habitBean?.checkUnit.isNullOrEmpty() -> Unit

                            else -> {
                                val summaryValue = if (habitBean?.isAvgValue!!) {
                                    dayData.checkInListOneDay?.maxByOrNull { entry -> entry.checkTimeStamp }?.checkValue ?: 0f
                                } else {
                                    TimelineCalculator.getTotalCheckValue(dayData.checkInListOneDay)
                                }
                                if (summaryValue != 0f) {
                                    summaryText = UIString.formatFloat(summaryValue) + habitBean?.checkUnit!!
                                }
                                dayData.dayOfSummary = summaryText
                            }
                        }


                        // Keeps entries having a tag whose name or value equals the keyword, or a
                        // sub-tag whose name equals it, newest first. Days left with no entries
                        // are dropped below.
                        val note = searchNote
                        if (!note.isNullOrBlank() ) {
                            val filtered = dayData.checkInListOneDay?.filter { checkInItem ->
                                checkInItem.selectTag?.any { tag ->
                                    (tag.name == note || tag.value == note) ||
                                            tag.subTags?.any { it.name == note } == true
                                } == true
                            }?.sortedWith { a, b -> b.checkTimeStamp.compareTo(a.checkTimeStamp) }
                            dayData.checkInListOneDay = filtered?.toMutableList()
                        } else {
                            dayData.checkInListOneDay = dayData.checkInListOneDay?.sortedWith { a, b ->
                                b.checkTimeStamp.compareTo(a.checkTimeStamp)
                            }?.toMutableList()
                        }
                    }

                    val filteredDays = rawDays.filter { !it.checkInListOneDay.isNullOrEmpty() }
                        .toMutableList()
                    // An empty year leaves `newDayList` empty, so the loop goes on to the previous
                    // year.
                    if (filteredDays.isNotEmpty()) {
                        newDayList = filteredDays
                    }

                    if (yearReached) {
                        break
                    }
                    yearState.moveToPreviousYear()
                }

                // True while `canLoadMore` is still set from the start or a reset, or when nothing
                // is shown. In that case the list is replaced; otherwise the page is appended.
                val isFirstPage = yearState.canLoadMore || dayAdapter.items.isEmpty()
                val shouldRefresh = isFirstPage

                // Only a replacing page labels its top day with the time since that day's first
                // entry.
                if (shouldRefresh && newDayList.isNotEmpty()) {
                    val firstDayCheckIn = newDayList.first().checkInListOneDay?.firstOrNull()?.checkTimeStamp
                    if (firstDayCheckIn != null && firstDayCheckIn <= System.currentTimeMillis()) {
                        val daysSince = System.currentTimeMillis() - firstDayCheckIn

                        newDayList.first().daysSinceLastCheckIn = DateUtils.formatDuration(daysSince, showDay = true)
                    }
                }

                // Gaps between consecutive days within this page; each label goes on the lower
                // day.
                for (index in 0 until newDayList.size - 1) {
                    val currentDayCheckIn = newDayList[index].checkInListOneDay?.firstOrNull()?.checkTimeStamp
                    val nextDayCheckIn = newDayList[index + 1].checkInListOneDay?.firstOrNull()?.checkTimeStamp
                    if (currentDayCheckIn != null && nextDayCheckIn != null) {
                        val daysSince = currentDayCheckIn - nextDayCheckIn
                        newDayList[index + 1].daysSinceLastCheckIn = DateUtils.formatDuration(daysSince, showDay = true)
                    }
                }

                withContext(Dispatchers.Main) {
                    // A search or reset started during this load, so these results are stale.
                    if (generation != pageGeneration) return@withContext
                    // Link the first new day to the last day already shown
                    if (!shouldRefresh && dayAdapter.items.isNotEmpty() && newDayList.isNotEmpty()) {
                        val lastShownDay = dayAdapter.items.lastOrNull()
                        val firstNewDay = newDayList.firstOrNull()
                        if (lastShownDay != null && firstNewDay != null) {
                            val lastShownCheckIn = lastShownDay.checkInListOneDay?.firstOrNull()?.checkTimeStamp
                            val firstNewCheckIn = firstNewDay.checkInListOneDay?.firstOrNull()?.checkTimeStamp
                            if (lastShownCheckIn != null && firstNewCheckIn != null) {
                                val daysSince = lastShownCheckIn - firstNewCheckIn
                                firstNewDay.daysSinceLastCheckIn = DateUtils.formatDuration(daysSince, showDay = true)
                            }
                        }
                    }
                    if (shouldRefresh) {
                        dayAdapter.submitList(newDayList)
                        yearState.canLoadMore = false
                    } else if (dayAdapter.items.isNotEmpty()) {
                        // Skip days that contain a check-in already shown
                        val shownCheckIds = dayAdapter.items
                            .flatMap { it.checkInListOneDay ?: emptyList() }
                            .map { it.checkId }
                            .filter { it > 0L }
                            .toSet()
                        // Ids ≤ 0 are ignored. A new day is dropped if any of its ids is already
                        // shown; a day with no ids is kept.
                        val newDays = if (shownCheckIds.isEmpty()) {
                            newDayList
                        } else {
                            newDayList.filter { day ->
                                val checkIds = day.checkInListOneDay?.map { it.checkId } ?: emptyList()
                                checkIds.isEmpty() || checkIds.none { it in shownCheckIds }
                            }
                        }
                        if (newDays.isNotEmpty()) {
                            dayAdapter.addAll(newDays)
                        }
                    } else {
                        dayAdapter.submitList(newDayList)
                        yearState.canLoadMore = false
                    }
                    dayAdapter.isStateViewEnable = false
                    // `yearReached` marks the end of pagination once the earliest year has been
                    // scanned.
                    loadStateHelper.trailingLoadState = LoadState.NotLoading(yearReached)
                }
            } finally {
                // Runs on Main even if the load throws, so `loading` is cleared. A reset asked for
                // during the load now restarts paging from the current year.
                withContext(Dispatchers.Main) {
                    loading = false
                    if (pendingReload) {
                        pendingReload = false
                        yearState.resetToCurrentYear()
                        requestPage()
                    }
                }
            }
        }
    }

    fun showSheet() {
        try {
            // Shows only for an Activity that is not finishing. The tip is flagged as shown before
            // it opens, so it appears once.
            if (context is Activity && !(context as Activity).isFinishing) {
                sheetDialog.show()
                if (!MMKVConstants.timelineNewStyleTipShown) {
                    MMKVConstants.timelineNewStyleTipShown = true
                    MaterialAlertDialogBuilder(context)
                        .setTitle(R.string.timeline_new_style_tip_title)
                        .setMessage(R.string.timeline_new_style_tip_content)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dismissSheet() {
        sheetDialog.dismiss()
    }

    /**
     * Getters for the constructor state. The adapter is given this instance when it is created.
     */
    fun getCheckInDaysList(): List<CheckInDayData>? {
        return checkInDays
    }

    fun getHabitBean(): HabitBean = habitBean

    fun getLifecycleOwner(): LifecycleOwner = lifecycleOwner

    fun getViewModel(): MainViewModel = viewModel


    fun getYearState(): YearPageState = yearState

    /**
     * Opens the tag and note search sheet seeded with the last query. An empty confirm restores
     * the default list; anything else replaces the list with search results.
     */
    fun bindSearchButton() {
        binding.btnSearch.setOnClickListener {
            HabitSearchTagsSheetDialog(
                context = context,
                tags = habitBean.habitTag ?: emptyList(),
                initialSelectTags = searchTags,
                initialNoteQuery = searchText,
                onConfirm = onConfirm@{ tags, resultsearchText ->
                    if (tags.isEmpty() && resultsearchText.isEmpty()) {
                        // Empty query: snapshot mode re-sorts the original days. Paging mode bumps
                        // the generation to void any running load, then either defers the reset
                        // through `pendingReload` or reloads now.
                        searchText = ""
                        searchTags = emptyList()

                        // 如果使用 checkInDays，恢复快照；否则回到默认分页
                        if (checkInDays != null) {
                            val sortedData = processAndSortDayList(checkInDays, sortAscending)
                            dayAdapter.submitList(sortedData)
                            dayAdapter.isStateViewEnable = true
                            loadStateHelper.trailingLoadState = LoadState.NotLoading(true)
                        } else {
                            pageGeneration++
                            if (loading) {
                                pendingReload = true
                            } else {
                                yearState.resetToCurrentYear()
                                requestPage()
                            }
                            dayAdapter.isStateViewEnable = true
                            // `None` clears the trailing state before the reload sets it again.
                            loadStateHelper.trailingLoadState = LoadState.None
                        }
                        return@onConfirm
                    }

                    // Bumping the generation and clearing `pendingReload` stops a running page
                    // load from being applied or restarting paging over the results.
                    searchText = resultsearchText
                    searchTags = tags
                    pageGeneration++
                    pendingReload = false
                    lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                        val results = SearchDataUtil.search(habitBean, resultsearchText, tags)
                        // 预处理结果数据（处理 selectTag 等）
                        results.forEach { raw ->
                            raw.selectTag = TagBean.getSelectTagsByHabit(
                                raw.selectTag,
                                habitBean.habitTag
                            )
                        }
                        // Results are grouped into day summaries and then formatted like snapshot
                        // data. `NotLoading(true)` turns off load-more while results are shown.
                        val structured = SearchDataUtil.buildDaySummaries(results, habitBean)
                        withContext(Dispatchers.Main) {
                            val sortedData = processAndSortDayList(structured, sortAscending)
                            dayAdapter.submitList(sortedData)
                            dayAdapter.isStateViewEnable = true
                            loadStateHelper.trailingLoadState = LoadState.NotLoading(true)
                        }
                    }
                },
                onClear = {
                    searchText = ""
                    searchTags = emptyList()
                }
            ).show()
        }
    }
}
