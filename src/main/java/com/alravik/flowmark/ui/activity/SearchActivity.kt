/*
 * Runs a search screen that looks up habits and their check-in timeline for a typed or recalled
 * term and shows the habit matches, a spacer and the timeline rows in one list. handSeatch is the
 * hub: it runs both searches and saves the term on the IO dispatcher, then fills the adapters, the
 * header date and the history list on the main thread. Each check-in, timer completion or deletion
 * path calls handSeatch again with currentQuery to refresh the results. onCreate builds the
 * adapters and listeners, then wires the Enter key and the history list. The optional habit passed
 * at launch goes into both searches.
 */
package com.alravik.flowmark.ui.activity

import com.alravik.flowmark.util.showAppToast
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.activity.enableEdgeToEdge
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseActivity
import com.alravik.flowmark.databinding.ActivitySearchRecyclerBinding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.service.TimerService
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.analysis.HabitAnalysisActivity
import com.alravik.flowmark.ui.component.CheckInSheetDialog
import com.alravik.flowmark.ui.component.ClockSheetDialog
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.ui.monthhabit.HabitSearchAdapter
import com.alravik.flowmark.ui.monthhabit.ListAdapter
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HapticFeedbackUtil
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.SearchDataUtil
import com.alravik.flowmark.util.SearchDemoUtils
import com.alravik.flowmark.util.SearchHistory
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.checkInHabit
import com.alravik.flowmark.util.updateLastCheckTime
import com.alravik.flowmark.util.remind.NotificationHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.search.SearchView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchActivity : BaseActivity() {

    companion object {
        /**
         * The habit is added as an extra only when non-null, under the same key that onCreate
         * reads back into habitBean.
         */
        fun start(context: Context, bean: HabitBean? = null) {
            val intent = Intent(context, SearchActivity::class.java)
            bean?.let {
                intent.putExtra(AppConfig.activityFragTag, it)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivitySearchRecyclerBinding

    private lateinit var mainViewModel: MainViewModel
    /**
     * Holds the last non-empty term. Refresh paths re-run it, and while it is still null
     * handSeatch returns at once, so those refreshes do nothing before the first search.
     */
    private var currentQuery: String? = null
    lateinit var mHabitSearchAdapter: HabitSearchAdapter
    lateinit var mSpacerAdapter: SpacerAdapter
    lateinit var mAdapter: ListAdapter
    lateinit var mHistoryAdapter: HistoryAdapter
    /**
     * Read from the launch intent and null when none was given. It is passed unchanged to both
     * search calls.
     */
    var habitBean: HabitBean? = null

    // 处理搜索的具体逻辑
     fun handSeatch(query: String?) {
        // A null or empty term returns before any view changes, so pressing Enter on a blank field
        // keeps the current results and leaves the search view open.
        if (query.isNullOrEmpty()){
            return
        }
        currentQuery = query
        //处理搜索逻辑，比如查询数据库并更新UI列表
        binding.spinner.visibility = View.VISIBLE
        // The term is copied into the collapsed bar before the expanded search view is hidden, so
        // the bar shows what the results belong to.
        binding.openSearchBar.setText(query)
        binding.openSearchView.hide()
        // Both searches and the history write run off the main thread. Views are only touched
        // inside the withContext(Main) block below.
        lifecycleScope.launch(Dispatchers.IO) {
            val habitList = SearchDataUtil.searchHabits(query, habitBean)
            val timeLineList = SearchDataUtil.searchAndConvertToTimeline(query, habitBean)
            SearchHistory.addSearchHistory(query)
            withContext(Dispatchers.Main) {
                binding.spinner.visibility = View.GONE
                mHabitSearchAdapter.submitList(habitList)
                // The spacer shows only when there are timeline rows, so no gap is left under the
                // habit matches when the timeline result is empty.
                mSpacerAdapter.isVisible = !timeLineList.isNullOrEmpty()
                mAdapter.submitList(timeLineList)
                if (timeLineList.isNullOrEmpty()) {
                    binding.tvTitleDate.isVisible = false
                } else {
                    binding.tvTitleDate.isVisible = true
                    // The header starts with the first timeline row's date. The scroll listener in
                    // onCreate then follows the top visible row.
                    binding.tvTitleDate.text =
                        DateUtils.formatDate(timeLineList[0].checkInItem.checkTimeStamp)
                }
                // The history list is reloaded after addSearchHistory, so the term just searched
                // appears in it.
                mHistoryAdapter.submitList(SearchHistory.getSearchHistory().toMutableList())

            }
        }

    }


    private fun initSearch() {
        //监听回车实现搜索功能
        binding.openSearchView.editText
            .setOnEditorActionListener { textView, actionId, event ->
                handSeatch(textView?.text?.toString())
                // Returning false leaves the editor action unconsumed, so the default handling for
                // the key still runs after the search.
                false
            }
    }

    /**
     * With no range, the dialog's default time is now. A timer path passes its start and end as
     * the range. On save, the item is inserted, the habit's last check time is set to the item's
     * timestamp, the device vibrates and the search is re-run so the rows reflect the new
     * check-in.
     */
    private fun showCheckInDialog(habit: HabitBean, start: Long? = null, end: Long? = null) {
        val fragmentManager = supportFragmentManager
        val checkInSheetDialog = CheckInSheetDialog(
            this, fragmentManager,
            habit, null, defaultTime = start ?: System.currentTimeMillis(),
            viewModel = mainViewModel
        )
        checkInSheetDialog.setTimeRange(start,end)
        checkInSheetDialog.setOnSaveListener { checkInItem ->
            mainViewModel.insertCheckInItem(checkInItem)
            mainViewModel.updateHabit(habit.updateLastCheckTime(checkInItem.checkTimeStamp))
            HapticFeedbackUtil.vibrate(this)
            handSeatch(currentQuery)
        }
        checkInSheetDialog.showSheet()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        window.navigationBarColor = Color.TRANSPARENT
        binding = ActivitySearchRecyclerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // isNavigationBarContrastEnforced exists only from API level 29, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 只对 >= Q 平台做处理
            window.isNavigationBarContrastEnforced = false
        }
        mainViewModel = ViewModelProvider(this)[MainViewModel::class.java]
        initToolBar(binding.toolbar)
        binding.toolbar.title = ""
        SearchDemoUtils.setUpSearchView(this, binding.openSearchView)
        SearchDemoUtils.setUpSearchBar(binding.openSearchBar, null)

        habitBean = intent.getParcelableExtra<HabitBean?>(
            AppConfig.activityFragTag
        )
        mHabitSearchAdapter = HabitSearchAdapter()

        mSpacerAdapter = SpacerAdapter(48)

        mAdapter = ListAdapter()

        // The click works on a copy whose checkInDayData is set to null, not on the listed item,
        // before the analysis screen opens.
        mHabitSearchAdapter.setOnItemClickListener { adapter, view, position ->
            (adapter.getItem(position) as? HabitBean)?.copy()?.apply {
                this.checkInDayData = null
            }?.let {
                HabitAnalysisActivity.start(this@SearchActivity, it, 1, emptyList())
            }
        }

        // The free-limit check uses the count of all habits, or 0 while that list is not loaded.
        // Past the limit only the upgrade dialog shows and no check-in happens. Otherwise timer
        // habits go to the clock flow, speed-mode habits are checked in at once, and the rest open
        // the check-in dialog.
        mHabitSearchAdapter.addOnItemChildClickListener(R.id.fl_check) { adapter, view, position ->
            if (VipManager.isOverFreeLimit(mainViewModel.allhabits.value?.size ?: 0)) {
                MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.pro_free_done_dialog)
                    .setMessage(R.string.pro_free_done_dialog_content)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.pro_pay) { dialog, _ ->
                        val item: ProIntroSheetDialog = ProIntroSheetDialog(this, this)
                        item.show()
                    }
                    .show()
                return@addOnItemChildClickListener
            }
            val bean = (adapter.getItem(position) as? HabitBean?) ?: return@addOnItemChildClickListener
            HapticFeedbackUtil.vibrate(view.context)
            val pb = view.findViewById<View>(R.id.pb_check)
            if (pb != null) {
                // The toast shows only when isProgressComplete reports the goal reached for this
                // row's progress view. A row without pb_check skips the check.
                val reachGoal = UIString.isProgressComplete(bean, pb)
                if (reachGoal) {
                    showAppToast(R.string.goal_success)
                }
            }
            if (bean.timerEnabled) {
                // While showFloatTip is set, a tap on a timer habit only shows the tip and clears
                // the flag. The timer opens on the next tap.
                if (MMKVConstants.showFloatTip) {
                    MMKVConstants.showFloatTip = false
                    MaterialAlertDialogBuilder(this)
                        .setTitle(R.string.tips_title)
                        .setMessage(R.string.float_window_tip)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                    return@addOnItemChildClickListener
                }
                // 计时习惯：已有在途计时时直接进入停止页；否则才恢复或新开
                if (TimerService.isHabitTiming(bean.habitId)) {
                    ClockSheetDialog(this, TimerService.findHabit(bean.habitId) ?: bean)
                        .setOnCompleteListener { bean, start, end ->
                            if (end - start > 0) {
                                showCheckInDialog(bean, start, end)
                            }
                            handSeatch(currentQuery)
                        }.showSheet()
                } else {
                    // A saved timer state is removed before its start and end fill the check-in
                    // dialog, so it is used once. The early return skips the row refresh and the
                    // notification hint.
                    val timerState = MMKVConstants.getTimerState(bean.habitId)
                    if (timerState != null) {
                        MMKVConstants.removeTimerState(bean.habitId)
                        showCheckInDialog(bean, timerState.first, timerState.second)
                        return@addOnItemChildClickListener
                    } else {
                        ClockSheetDialog(this, bean)
                            .setOnCompleteListener { b, start, end ->
                                if (end - start > 0) {
                                    showCheckInDialog(b, start, end)
                                }
                                handSeatch(currentQuery)
                            }.showSheet()
                    }
                }
                // Reached after either clock sheet opens, so the row redraws its timing state.
                mHabitSearchAdapter.notifyItemChanged(position)
                if (!NotificationHelper.hasNotificationPermission(this)) {
                    showAppToast(R.string.timer_noti_hint)
                }
            } else if (bean.speedMode) {
                bean.checkInHabit(view.context, mainViewModel)
                handSeatch(currentQuery)
            } else {
                showCheckInDialog(bean)
            }
        }
        // A long press asks for confirmation, then deletes that habit's latest check-in and
        // re-runs the search. The item is read at confirm time by position. Returning true
        // consumes the long click.
        mHabitSearchAdapter.addOnItemChildLongClickListener(R.id.fl_check) { adapter, view, position ->
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.check_delete_recent)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val habit = (adapter.getItem(position) as? HabitBean?) ?: return@setPositiveButton
                    mainViewModel.deleteLatestCheckInByHabitId(
                        habit
                    )
                    handSeatch(currentQuery)
                }
                .show()
            true
        }

        // The order habits, spacer, timeline is what the scroll listener subtracts to find
        // timeline positions.
        val adapter = ConcatAdapter(mHabitSearchAdapter,mSpacerAdapter, mAdapter)
        binding.rvDay.apply {
            this.layoutManager = LinearLayoutManager(this.context)
            binding.rvDay.adapter = adapter
        }
        // 设置初始状态显示空白视图
        mAdapter.isStateViewEnable = true
        // The empty-state layout stands in for the timeline while it has no items.
        mAdapter.setStateViewLayout(this, R.layout.view_empty_shici)

        // Posting waits until the list is laid out before performClick opens the search view. From
        // then on, whenever the view leaves HIDDEN, the header shows only if the timeline has
        // items.
        binding.rvDay.post {
            binding.openSearchBar.performClick()
            //搜索弹出后只有列表数据出现时才显示日期
            binding.openSearchView.addTransitionListener { searchView,
                                                           previousState,
                                                           newState ->
                if (previousState == SearchView.TransitionState.HIDDEN) {
                    if (mAdapter.items.isNullOrEmpty()) {
                        binding.tvTitleDate.isVisible = false
                    } else {
                        binding.tvTitleDate.isVisible = true
                    }
                }
            }
        }

        binding.rvDay.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val items = mAdapter.items
                val manager = binding.rvDay.layoutManager as LinearLayoutManager
                // The position comes from the ConcatAdapter's layout, which puts habits and the
                // spacer ahead of the timeline rows, so their rows are taken off. getOrNull returns
                // null while a habit or the spacer is the first row, or nothing is visible, and then
                // the header text is left unchanged.
                val position = manager.findFirstVisibleItemPosition() - mHabitSearchAdapter.itemCount - mSpacerAdapter.itemCount
                // With 3 habit rows, 1 spacer row and first visible position 6, the position is 2
                // and the header shows the third timeline item's date.
                val timeStamp = items.getOrNull(position)?.checkInItem?.checkTimeStamp
                timeStamp?.let {
                    binding.tvTitleDate.text = DateUtils.formatDate(it)
                }

            }
        })


        initSearch()
        setupRecyclerView()
    }

    /**
     * The history list is loaded from stored history when the screen is built. A tap re-runs that
     * term, and the action icon deletes it.
     */
    private fun setupRecyclerView() {
        binding.rvHistory.layoutManager = LinearLayoutManager(this)
        mHistoryAdapter = HistoryAdapter()
        binding.rvHistory.adapter = mHistoryAdapter

        // 加载真实的搜索历史数据
        val searchHistory = SearchHistory.getSearchHistory()
        mHistoryAdapter.submitList(searchHistory.toMutableList())

        // 设置点击事件
        mHistoryAdapter.setOnItemClickListener { adapter, view, position ->
            val historyItem = mHistoryAdapter.items[position]
            // 点击历史项重新搜索
            handSeatch(historyItem)
        }

        // 设置删除按钮的点击事件
        mHistoryAdapter.addOnItemChildClickListener(R.id.iv_action) { adapter, view, position ->
            val historyItem = mHistoryAdapter.items[position]
            // The term is removed from storage first and then from the adapter at the same
            // position, so the shown list matches what a later getSearchHistory returns.
            SearchHistory.removeSearchHistory(historyItem)
            mHistoryAdapter.removeAt(position)
        }
    }

}
