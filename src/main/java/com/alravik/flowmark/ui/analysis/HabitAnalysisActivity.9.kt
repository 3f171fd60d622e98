/*
 * Shows per-habit analysis: a month-by-month check-in calendar in a pager, value and duration line
 * charts, tag colours and a tag pie chart. The habit, a group size and the check groups arrive as
 * intent extras written by the companion start method. onCreate reads them, builds the toolbar,
 * pager and charts, then observes the stored habit so every later change redraws the charts and
 * reapplies the current time range. Page changes drive month title, pager height, tag colours and
 * chart data, and can extend the month list by a year at either end.
 */
package com.alravik.flowmark.ui.analysis

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.EdgeToEdge
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseActivity
import com.alravik.flowmark.base.CalenderCheckInVPAdapter
import com.alravik.flowmark.data.MonthInfoBean
import com.alravik.flowmark.data.NodeAnalysisBean
import com.alravik.flowmark.databinding.ActivityHabitAnalysisBinding
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.ui.monthhabit.WeekGridAdapter
import com.alravik.flowmark.ui.view.ChartTooltip
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.ChannelUtil
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.SubscriptionManager
import com.alravik.flowmark.util.buildHighlightedText
import java.time.LocalDate

/**
 * Needs the habit extra to have a non-empty name, or it finishes at once.
 */
class HabitAnalysisActivity : BaseActivity() {

    lateinit var binding: ActivityHabitAnalysisBinding

    lateinit var habitBean: HabitBean
    /**
     * Read from the intFragTag extra and defaults to 0 when that extra is absent.
     */
    private var habitSize: Int = 0
    private lateinit var groupDate: List<CheckGroupBean>
    private lateinit var viewPager2: ViewPager2
    private lateinit var monthList: List<MonthInfoBean>
    private lateinit var tagDotAdapter: TagDotAdapter
    /**
     * Replaced with a new wrapper around the month info each time a page is accepted in
     * onPageSelected.
     */
    private var currentMonth: NodeAnalysisBean<MonthInfoBean>? = null
    /**
     * Passed to loadChartData and switchTimeRange so a refresh keeps the range the user last
     * picked.
     */
    var selectTimeRangeId: Int = 0
    /**
     * While true, onPageSelected skips loading another year at either end.
     */
    private var isUpdatingList = false
    /**
     * With 0, a year is loaded only when the very first or very last page is selected; raising it
     * to 2 would start loading three pages from either edge.
     */
    private val LOAD_MORE_THRESHOLD = 0 // 提前多少页触发加载

    companion object HabitAnalysisLauncher {
        fun start(
            context: Context,
            habitBean: HabitBean,
            groupSize: Int,
            groups: List<CheckGroupBean?>
        ) {
            val intent = Intent(context, HabitAnalysisActivity::class.java)
            intent.putExtra(
                AppConfig.activityFragTag,
                habitBean
            )
            intent.putExtra(
                AppConfig.intFragTag,
                groupSize
            )
            // The nullable groups list is copied into an ArrayList so it can be put as a
            // parcelable list extra.
            intent.putParcelableArrayListExtra(
                AppConfig.activity2FragTag,
                ArrayList(
                    groups
                )
            )
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {

        // Edge-to-edge is enabled before super.onCreate, and the insets listener below passes the
        // system bar insets to onApplyInsets.
        EdgeToEdge.enable(this)
        super.onCreate(savedInstanceState)

        binding = ActivityHabitAnalysisBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            onApplyInsets(this, v, insets)
        }

        setNaviBar()
        viewPager2 = binding.vpMonth

        // A missing habit extra falls back to DatasUtil.defaultHabit(), and a missing group list
        // becomes an empty list. Neither case crashes here.
        habitBean =
            intent.getParcelableExtra(AppConfig.activityFragTag) ?: DatasUtil.defaultHabit()
        this.groupDate =
            intent.getParcelableArrayListExtra(AppConfig.activity2FragTag) ?: emptyList()
        this.habitSize = intent.getIntExtra(AppConfig.intFragTag, 0)

        // The check uses the habit from the intent and runs before any views are filled in or any
        // observer is registered.
        if (habitBean.habitName.isNullOrEmpty()) {
            finish()
            return
        }

        //标题
        binding.collapsingtoolbarlayout.title = buildHighlightedText(
            //标题+备注 -> 辅助
            habitBean.habitName, habitBean.backupValue ?: "", 0.7f, ContextCompat.getColor(this, R.color.grey_tv))
        binding.tvMonthName.text = habitBean.habitName

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { onNavigationClick(this, it) }

        // 初始化 ViewPager2 和 月度列表
        val currentYear = LocalDate.now().year
        // Only the current year's months are built at first. Earlier and later years are added by
        // loadPreviousYear and loadFutureYear as paging reaches the ends.
        monthList =
            DateUtils.getYearMonths(currentYear, MMKVConstants.startMonday2).toMutableList()

        // 设置适配器
        if (viewPager2.adapter == null) {
            viewPager2.adapter = CalenderCheckInVPAdapter(
                supportFragmentManager, lifecycle, monthList
            )
        }

        //打卡值
        binding.chartLineCheckValues.setTooltip(
            ChartTooltip().apply {
                // Color.parseColor throws IllegalArgumentException if habitColor is not a valid
                // colour string. The same parse is used for the second tooltip and for the
                // timeline button.
                bgColor = Color.parseColor(habitBean.habitColor)
            }
        )
        //打卡时长
        binding.chartLineCheckTimer.setTooltip(
            ChartTooltip().apply {
                bgColor = Color.parseColor(habitBean.habitColor)
            }
        )

        //一些配置
        initChartConfig()

        initCheckBtn()

        //默认移动到当月
        setCurrMonthIndex(true)

        //tag
        initTagColors()
        binding.rvTags.apply {
            tagDotAdapter = TagDotAdapter()
            adapter = tagDotAdapter
            // Tags are laid out two per row.
            layoutManager = GridLayoutManager(binding.root.context, 2)
            tagDotAdapter.setOnItemClickListener { adapter, view, position ->
                onTagItemClick(binding.rvTags, this@HabitAnalysisActivity, adapter, view, position)
            }
        }

        // 设置监听器
        viewPager2.apply {
            // Keeps one page on each side of the current month alive.
            offscreenPageLimit = 1 // 缓存范围
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageSelected(position)
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // 获取当前页对应的月份
                    val currentMonthInfo = monthList.getOrNull(position) ?: return

                    // The result is how many months the page lies before yearMonth. For example,
                    // yearMonth (Y, 3) and a page at (Y-1, 9) give 1*12 + (3-9) = 6.
                    val monthDiff =
                        (yearMonth.first - currentMonthInfo.year) * 12 + (yearMonth.second - currentMonthInfo.month)
                    // Users who are not VIP may only view pages up to 5 months back. An older page
                    // shows the Pro dialog, and none of its title, height, tag or chart updates
                    // run.
                    if (!SubscriptionManager.isVip() && monthDiff > 5) {
                        ProIntroSheetDialog(this@HabitAnalysisActivity,this@HabitAnalysisActivity).show3()

                        // 出 VIP 期的一切多余月份都跳走
                        val nextPos = position + 1
                        // Moving one page forward fires onPageSelected again, so repeated steps
                        // walk forward until the page is within 5 months. On the last page there
                        // is nothing to move to, and the view stays put.
                        if (nextPos < monthList.size) {
                            viewPager2.setCurrentItem(nextPos, true)
                        }
                        return
                    }

                    // 更新当前年月显示
                    setCurrMonthTitle(currentMonthInfo.title)
                    // Month title, current month, pager height and tag colours are updated for
                    // each accepted page. Chart data is reloaded only for VIP users.
                    currentMonth = NodeAnalysisBean(currentMonthInfo)

                    updateMonthPagerHeight(currentMonthInfo)

                    initTagColors()

                    if (SubscriptionManager.isVip()) {
                        loadChartData(selectTimeRangeId)
                    }


                    // 当接近列表末尾时，加载更多（向前/向后）
                    if (!isUpdatingList && position <= LOAD_MORE_THRESHOLD) {
                        // 接近开头：向前加载一年
                        val firstYear = monthList.first().year
                        loadPreviousYear(firstYear - 1)
                    }
                    // Both checks can pass when the list has a single month, which loads a year on
                    // each side.
                    if (!isUpdatingList && position >= monthList.size - 1 - LOAD_MORE_THRESHOLD) {
                        // 接近结尾：向后加载一年
                        val lastYear = monthList.last().year
                        loadFutureYear(lastYear + 1)
                    }
                }
            })
        }

        rectFlow(binding.tabAnalysisTime)


        // 设置周标题
        if (binding.gridWeek.mAdapter == null) {
            val weekNames = DateUtils.getFullWeekNames(
                baseContext,
                MMKVConstants.startMonday2
            ).toList()
            binding.gridWeek.setAdapter(WeekGridAdapter(weekNames))
        }

        // 绑定按钮事件
        binding.ivMonthToday.setOnClickListener { onTodayClick(this@HabitAnalysisActivity, it) }
        binding.ivUp.setOnClickListener { onPrevClick(this@HabitAnalysisActivity, it) }
        binding.ivNext.setOnClickListener { onNextClick(this@HabitAnalysisActivity, it) }

        // 加载数据
        // 刷新
        mainViewModel.getHabitById(habitBean.habitId).observe(this) {
            // A null emission is ignored. Otherwise the fresh habit replaces the one from the
            // intent before charts, check-ins, tags and the time range are redrawn.
            it?.let {
                habitBean = it
                initChartConfig()
                showAllCheckIn()
                initTagColors()
                initTagsPieChart()
                switchTimeRange(selectTimeRangeId)
            }
        }

        // 记录页面打开成功
        ChannelUtil.recordEvent(this, "AnalyCreate")

        // The timeline button is tinted with the first entry of ColorTools.shadesOf, taken from
        // the habit colour.
        binding.fabTimeline
            .backgroundTintList =
            ColorStateList.valueOf(
                ColorTools.shadesOf(
                    Color.parseColor(
                        habitBean.habitColor
                    )
                )[0].toInt()
            )
        binding.fabTimeline.setOnClickListener {
            onTimelineClick(
                this@HabitAnalysisActivity,
                it
            )
        }

        binding.cardGoal.setOnClickListener { onGoalClick(this@HabitAnalysisActivity, it) }


        initTagsPieChart()

        //check次数显示
        binding.groupTimesChart.visibility =
            if (MMKVConstants.getUserBoolean(habitBean.habitId, "analysisShowCountChart", true)) {
                // Both chart groups read a per-habit boolean from MMKVConstants keyed by habitId
                // and are shown unless that flag is set false.
                View.VISIBLE
            } else {
                View.GONE
            }
        //check时长显示
        binding.groupClockChart.visibility =
            if (MMKVConstants.getUserBoolean(habitBean.habitId, "analysisShowTimeChart", true)) {
                View.VISIBLE
            } else {
                View.GONE
            }

    }

}
