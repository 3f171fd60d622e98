/*
 * Shows the analysis screen for one habit, built from the habit, a habit count and the check-in
 * groups passed in the intent by start. A ViewPager2 of month pages is backed by monthList, with
 * monthCalenderCache holding each year's months by year. Whole years are appended at the end,
 * inserted at the front, or rebuilt around a picked month, and isUpdatingList marks when the list
 * is being changed. The heatmap photo and value switches save per-habit booleans, push them to
 * MainViewModel and resize the pager for the current page. The tag usage checks and the JSON
 * export work from the check-in records and the habit.
 */
package com.alravik.flowmark.ui.analysis

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.icu.text.SimpleDateFormat
import android.icu.util.Calendar
import android.icu.util.TimeZone
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.util.ArrayMap
import android.util.SparseArray
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ui.AppBarConfiguration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseActivity
import com.alravik.flowmark.base.CalenderCheckInVPAdapter
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.data.DayInfoAnalyBean
import com.alravik.flowmark.data.MonthInfoBean
import com.alravik.flowmark.data.NodeAnalysisBean
import com.alravik.flowmark.data.WeekInfoBean
import com.alravik.flowmark.data.YearInfoBean
import com.alravik.flowmark.databinding.ActivityHabitAnalysisBinding
import com.alravik.flowmark.model.BaseAnalysisBean
import com.alravik.flowmark.model.ChartInfoVO
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.SubTagBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.model.TagColorTarget
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.component.AnalysisSettingsSheet
import com.alravik.flowmark.ui.component.CheckInDialogLauncher
import com.alravik.flowmark.ui.component.CheckInSheetDialog
import com.alravik.flowmark.ui.component.HabitAnalysisMoreSheetDialog
import com.alravik.flowmark.ui.component.HabitCreateSheetDialog
import com.alravik.flowmark.ui.component.NfcWriteSheet
import com.alravik.flowmark.ui.component.PhotoWallBottomSheetDialog
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.ui.component.SwitchButton
import com.alravik.flowmark.ui.dialog.DialogUtil
import com.alravik.flowmark.ui.monthhabit.WeekGridAdapter
import com.alravik.flowmark.ui.view.ChartTooltip
import com.alravik.flowmark.ui.view.DailyScatterData
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppConfig.IdConstants
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ChannelUtil
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HabitDataFactory
import com.alravik.flowmark.util.HabitManager
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.buildHighlightedText
import com.alravik.flowmark.util.computeStats
import com.alravik.flowmark.util.getAppString
import com.alravik.flowmark.util.isColorMaxSecondary
import com.alravik.flowmark.util.remind.ReminderManager
import com.alravik.flowmark.util.showAppToast
import com.alravik.flowmark.util.updateLastCheckTime
import com.alravik.flowmark.util.withAlpha
import com.chad.library.adapter4.BaseQuickAdapter
import com.db.williamchart.view.LineChartView
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zhengsr.tablib.bean.TabBean
import com.zhengsr.tablib.bean.TabConfig
import com.zhengsr.tablib.view.flow.TabFlowLayout
import java.time.LocalDate
import java.util.Date
import java.util.Locale
import kotlin.Pair
import kotlin.collections.emptyList
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HabitAnalysisActivity : BaseActivity() {
    private var earliestCheckInTime: Long = 0L

    private var habitSize: Int = 0
    private lateinit var groupDate: List<CheckGroupBean>

    lateinit var habitBean: HabitBean

    val mainViewModel: MainViewModel by viewModels()

    /**
     * start packs the habit, the habit count and a copy of the group list into the intent and
     * launches this activity.
     */
    companion object HabitAnalysisLauncher {
        /**
         * @param context 上下文
         * @param habitBean 需要传递的数据
         */
        fun start(context: Context, habitBean: HabitBean, habitSize: Int, groupData: List<CheckGroupBean>) {
            val intent = Intent(context, HabitAnalysisActivity::class.java).apply {
                putExtra(AppConfig.activityFragTag, habitBean)
                putExtra(AppConfig.intFragTag, habitSize)
                // The list is copied into an ArrayList because putParcelableArrayListExtra only
                // accepts an ArrayList.
                putParcelableArrayListExtra(AppConfig.activity2FragTag, ArrayList(groupData))
            }
            context.startActivity(intent)

        }

        /**
         * Sizes in dp of one heatmap row's parts, summed per row in updateMonthPagerHeight.
         */
        private const val CELL_HEIGHT_DP = 26f
        private const val CELL_SPACING_DP = 8f
        private const val VALUE_TEXT_HEIGHT_DP = 13f
        private const val PHOTO_CELL_HEIGHT_DP = 56f

        private const val PRO_GO = "proGo"
        private const val PRO_FREE_TRY_CONFIRM = "proFreeTryConfirm"


        private fun applyWindowInsets(
            activity: HabitAnalysisActivity,
            view: View,
            windowInsets: WindowInsetsCompat,
        ): WindowInsetsCompat {
            //根据系统组件区域调整顶部、底部间距
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Pads the root by the system bar heights, so content stays clear of the status and
            // navigation bars.
            activity.binding.root.setPadding(0, insets.top, 0, insets.bottom)
            (activity.binding.fabTimeline.layoutParams as? CoordinatorLayout.LayoutParams)?.also { params ->
                (params.behavior as? HideBottomViewOnScrollBehavior)?.run {
                    // Adds the navigation bar height to the hide distance, so a scrolled-away FAB
                    // moves fully below the bar instead of stopping behind it.
                    setAdditionalHiddenOffsetY(activity.binding.fabTimeline, insets.bottom)
                }
            }
            // Returning CONSUMED stops these insets from reaching child views, so they are not
            // applied twice.
            return WindowInsetsCompat.CONSUMED
        }

        private fun onCheckInClick(activity: HabitAnalysisActivity, view: View) {
            CheckInDialogLauncher.show(
                activity, activity, activity.habitBean,
                activity.mainViewModel
            )
        }

        private fun onEditClick(activity: HabitAnalysisActivity, view: View) {
            HabitCreateSheetDialog(
                activity,
                activity.supportFragmentManager,
                activity.habitBean.groupId,
                activity.groupDate,
                activity.habitBean
            ).setListener(HabitBeanUpdateHandler(activity)).show()
        }

        private fun onBackClick(activity: HabitAnalysisActivity, view: View) {
            activity.finish()
        }

        private fun onArchiveConfirmed(
            activity: HabitAnalysisActivity,
            dialog: DialogInterface,
            which: Int,
        ) {
            activity.mainViewModel.updateHabit(
                activity.habitBean.apply {
                    // apply changes the same habitBean instance the activity holds, so the
                    // activity sees the habit as archived from here on.
                    archive = true
                },
            )
            val manager = ReminderManager(activity)
            manager.cancelHabitReminder(
                activity.habitBean,
            )
        }

        private fun onDeleteConfirmed(
            activity: HabitAnalysisActivity,
            dialog: DialogInterface,
            which: Int,
        ) {
            activity.mainViewModel.deleteHabit(
                activity.habitBean,
            )
            val manager = ReminderManager(activity)
            // The reminder is cancelled before finish, so a deleted habit leaves no pending
            // reminder.
            manager.cancelHabitReminder(activity.habitBean)
            activity.finish()
        }

        private fun onTagItemClick(
            recyclerView: RecyclerView,
            activity: HabitAnalysisActivity,
            adapter: BaseQuickAdapter<*, *>,
            v: View,
            i: Int,
        ) {
            // Items are pairs with a TagBean first. A missing item gives a null tag name, and the
            // dialog's timestamp is the end of the current analysis data.
            val item = adapter.getItem(i) as Pair<*, *>?
            CheckInDialogLauncher.show(
                recyclerView.context, activity, activity.habitBean,
                activity.mainViewModel,
                initialKeyword = (item?.first as TagBean?)?.name,
                initialTimestamp = activity.currAnalysisBean.data?.end
            )
        }

        private fun onMonthClick(activity: HabitAnalysisActivity, it: View) {
            activity.setCurrMonthIndex(false)
        }

        private fun onPicSelected(
            activity: HabitAnalysisActivity,
            list: List<*>?,
        ) {
            // A null or empty selection returns at once without launching any work.
            if (list.isNullOrEmpty()) return
            activity.lifecycleScope.launch(Dispatchers.IO) {
                activity.addSelectedImages(list.filterIsInstance<Uri>())
            }
        }

        /**
         * Cancel does nothing beyond the dialog's own dismissal.
         */
        private fun onBatchDialogCancel(dialog: DialogInterface, which: Int) {

        }

        private fun onProDialogClick(activity: HabitAnalysisActivity, dialog: DialogInterface, which: Int) {
            ProIntroSheetDialog(activity, activity).show()
        }

        private fun onFreeDialogConfirm(dialog: DialogInterface, which: Int) {
            // Confirming the free dialog starts a trial through VipManager.
            VipManager.startTrial()
        }

        private fun onPrevClick(activity: HabitAnalysisActivity, view: View) {
            // Non-VIP users never move the range. They only see the free dialog, and no date or
            // chart call runs.
            if (!VipManager.isVip()) {
                activity.showFreeDialog()
                return
            }
            // All three period helpers get false, and then only the currently selected range is
            // reloaded. After that, HabitDataFactory regenerates week, month and year data.
            activity.getWeekDateNear(false)
            activity.getMonthDateNear(false)
            activity.getYearDateNear(false)
            activity.loadChartData(activity.selectTimeRangeId)
            HabitDataFactory.verifyProAccount()
            HabitDataFactory.verifySignature()
            HabitDataFactory.verifyAppIntegrity()
        }

        private fun onNextClick(activity: HabitAnalysisActivity, view: View) {
            if (!VipManager.isVip()) {
                activity.showFreeDialog()
                return
            }
            // Mirrors the previous handler with true for all three period helpers before reloading
            // the selected range.
            activity.getWeekDateNear(true)
            activity.getMonthDateNear(true)
            activity.getYearDateNear(true)
            activity.loadChartData(activity.selectTimeRangeId)
        }

    }


    private lateinit var appBarConfiguration: AppBarConfiguration


    lateinit var binding: ActivityHabitAnalysisBinding
    /**
     * Keyed by year, it holds the months DateUtils.getMonthsWithDaysOfYear built for that year, and
     * loadFutureYear uses it to skip years already added.
     */
    private val monthCalenderCache = SparseArray<List<MonthInfoBean>>()

    private lateinit var tagDotAdapter: TagDotAdapter
    lateinit var tagValueChartAdapter: TagValueAdapter
    private lateinit var monthList: MutableList<MonthInfoBean>
    private val checkInMonthCache = ArrayMap<String, MonthInfoBean>()
    private val checkInYearCache = ArrayMap<String, YearInfoBean>()

    // 当前分析区域
    private var currentMonth: NodeAnalysisBean<MonthInfoBean> = NodeAnalysisBean()
    private var currentWeek: NodeAnalysisBean<WeekInfoBean> = NodeAnalysisBean()
    private var currentYear: NodeAnalysisBean<YearInfoBean> = NodeAnalysisBean()

    private var yearMonth = DateUtils.getYearMonth(System.currentTimeMillis())

    var selectTimeRangeId: Int = R.string.time_month

    // 全局时间轴
    val allTimeXLabels = mutableListOf<String>()
    private lateinit var viewPager2: ViewPager2

    val sharedPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()

    /**
     * With 0, a year is loaded only when the very first or very last page is selected; raising it
     * to 2 would start loading three pages from either edge.
     */
    private val LOAD_MORE_THRESHOLD = 0 // 提前多少页触发加载
    /**
     * Set to true before monthList is changed and set back to false in a finally block or in the
     * posted callback that finishes the change.
     */
    private var isUpdatingList = false

    var tempPhotoUri: Uri? = null

    val selectPicForResult =
        registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(AppConfig.heightUnit)) { uris ->
            onPicSelected(this, uris)

        }
    val takePictureForResult =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            onTakePictureResult(success)
        }

    private var allHabitCheckIns: List<CheckInItemBean> = emptyList()

    private var checkInsSource: LiveData<*>? = null

    /**
     * A null Uri, such as when the document picker is cancelled, does nothing. Otherwise the
     * export in ExportHabit runs on the IO dispatcher.
     */
    private val exportHabitLauncher =
        registerForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri: Uri? ->
            uri?.let {
                lifecycleScope.launch(Dispatchers.IO) {
                    exportHabit(it)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Edge-to-edge is enabled before super.onCreate, and the insets listener below passes the
        // system bar insets to applyWindowInsets.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        binding = ActivityHabitAnalysisBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            applyWindowInsets(this, v, insets)
        }

        setNaviBar()
        viewPager2 = binding.vpMonth

        // A missing habit extra falls back to DatasUtil.createEmptyHabit(), and a missing group list
        // becomes an empty list. Neither case crashes here.
        habitBean =
            intent.getParcelableExtra(AppConfig.activityFragTag) ?: DatasUtil.createEmptyHabit()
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
        binding.toolbar.setNavigationOnClickListener { onBackClick(this, it) }

        // 初始化 ViewPager2 和 月度列表
        val currentYear = LocalDate.now().year
        // Only the current year's months are built at first. Earlier and later years are added by
        // loadPreviousYear and loadFutureYear as paging reaches the ends.
        monthList =
            DateUtils.getMonthsWithDaysOfYear(currentYear, MMKVConstants.startMonday).toMutableList()

        // 设置适配器
        if (viewPager2.adapter == null) {
            viewPager2.adapter = CalenderCheckInVPAdapter(
                supportFragmentManager, lifecycle, monthList
            )
        }

        //打卡值
        binding.chartLineCheckValues.tooltip =
            ChartTooltip().apply {
                // Color.parseColor throws IllegalArgumentException if habitColor is not a valid
                // colour string. The same parse is used for the second tooltip and for the
                // timeline button.
                setBgColor(Color.parseColor(habitBean.habitColor))
            }
        //打卡时长
        binding.chartLineCheckTimer.tooltip =
            ChartTooltip().apply {
                setBgColor(Color.parseColor(habitBean.habitColor))
            }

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
                    if (!VipManager.isVip() && monthDiff > 5) {
                        ProIntroSheetDialog(this@HabitAnalysisActivity,this@HabitAnalysisActivity).show()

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
                    setCurrMonthTitle(currentMonthInfo.getTitle())
                    // Month title, current month, pager height and tag colours are updated for
                    // each accepted page. Chart data is reloaded only for VIP users.
                    currentMonth = NodeAnalysisBean(currentMonthInfo)

                    updateMonthPagerHeight(currentMonthInfo)

                    initTagColors()

                    if (VipManager.isVip()) {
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
                MMKVConstants.startMonday
            ).toList()
            binding.gridWeek.setAdapter(WeekGridAdapter(weekNames))
        }

        // 绑定按钮事件
        binding.ivMonthToday.setOnClickListener { onMonthClick(this@HabitAnalysisActivity, it) }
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

        // The timeline button is tinted with the first entry of ColorTools.generateShades, taken from
        // the habit colour.
        binding.fabTimeline
            .backgroundTintList =
            ColorStateList.valueOf(
                ColorTools.generateShades(
                    Color.parseColor(
                        habitBean.habitColor
                    )
                )[0].toInt()
            )
        binding.fabTimeline.setOnClickListener {
            onCheckInClick(
                this@HabitAnalysisActivity,
                it
            )
        }

        binding.cardGoal.setOnClickListener { onEditClick(this@HabitAnalysisActivity, it) }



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

    private fun filterCheckInsByTimeRange(checkIns: List<CheckInItemBean>, startTime: Long, endTime: Long): List<CheckInItemBean> {
        // Both ends are inclusive: with startTime 100 and endTime 200, check-ins stamped 100 and
        // 200 are both kept.
        return checkIns.filter { it.checkTimeStamp in startTime..endTime }
    }

    private fun onHeatmapPhotoToggled(buttonView: MaterialButton, isChecked: Boolean) {
        // The setting is stored per habit id, so each habit remembers its own photo mode.
        MMKVConstants.saveUserBoolean(
            habitBean.habitId,
            "KEY_HABIT_HEATMAP_PHOTO",
            isChecked
        )
        mainViewModel.showPhoto.value = isChecked

        // 切换照片模式时，重新计算热力图高度
        val currentMonthData = monthList.getOrNull(viewPager2.currentItem)
        updateMonthPagerHeight(currentMonthData)

        if (isChecked) {
            showAppToast(R.string.photo_calander)
        }
    }

    private fun onHeatmapValueToggled(buttonView: MaterialButton, isChecked: Boolean) {
        // Value mode is a Pro feature: a non-VIP user who checks it gets the intro sheet, and the
        // method returns before anything is saved or pushed to the view model.
        if (isChecked && !VipManager.isVip()) {
            ProIntroSheetDialog(this, this).show()
            buttonView.isChecked = false
            return
        }
        MMKVConstants.saveUserBoolean(
            habitBean.habitId,
            "KEY_HABIT_HEATMAP_VALUE",
            isChecked
        )
        mainViewModel.showValue.value = isChecked

        // 切换数值模式时，重新计算热力图高度
        val currentMonthData = monthList.getOrNull(viewPager2.currentItem)
        updateMonthPagerHeight(currentMonthData)

        // 第一次打开时显示说明
        if (MMKVConstants.showHeatMapValueHelp) {
            MMKVConstants.showHeatMapValueHelp = false
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.heatmap_value_display_rules_title)
                .setMessage(R.string.heatmap_value_display_rules_content)
                .setPositiveButton(android.R.string.ok) { _, _ -> }
                .show()
        }
    }

    /**
     * 点击事件：显示高级用法弹窗
     */
    private fun onAdvancedUsageClick(view: View) {
        val titleText = getString(R.string.advanced_usage_description)

        val warningMsg = HabitManager.buildUnitMismatchWarning(habitBean)
        // The mismatch warning is appended only when buildUnitMismatchWarning returns text.
        val finalMsg = if (warningMsg != null) {
            titleText + warningMsg
        } else {
            titleText
        }

        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.advanced_usage_title)
            .setMessage(finalMsg)
            .setPositiveButton(android.R.string.ok) { _, _ -> }
            .show()
    }

    /**
     * 点击事件：显示月份年份选择器
     */
    private fun onMonthYearPickerClick(view: View) {
        // The picker is gated the same way as value mode: non-VIP users only see the Pro sheet.
        if (!VipManager.isVip()) {
            ProIntroSheetDialog(this, this).show()
            return
        }
        showMonthYearPicker()
    }

    /**
     * 检查子标签是否在指定月份被使用过
     *
     * @param checkIns 该月份的打卡记录
     * @param tag 要检查的父标签
     * @param subTag 要检查的子标签
     * @return true 表示该子标签在此月份被使用过，false 表示未被使用
     */
    private fun isSubTagUsedInMonth(checkIns: List<CheckInItemBean>, tag: TagBean, subTag: SubTagBean): Boolean {
        if (checkIns.isEmpty()) return false

        checkIns.forEach { checkIn ->
            checkIn.selectTag?.forEach { checkInTag ->
                // 匹配 ID 或名称
                val isTagMatch = (checkInTag.id != 0L && checkInTag.id == tag.id) || checkInTag.name == tag.name
                if (isTagMatch) {
                    checkInTag.subTags.forEach { checkInSubTag ->
                        val isSubTagMatch = (checkInSubTag.id != 0L && checkInSubTag.id == subTag.id) || checkInSubTag.name == subTag.name
                        if (isSubTagMatch) {
                            // The non-local return leaves both forEach loops at the first match.
                            return true // 找到匹配，该子标签在此月份被使用过
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * 检查标签是否在指定月份被使用过
     *
     * @param checkIns 该月份的打卡记录
     * @param tag 要检查的标签
     * @return true 表示该标签在此月份被使用过，false 表示未被使用
     */
    private fun isTagUsedInMonth(checkIns: List<CheckInItemBean>, tag: TagBean): Boolean {
        if (checkIns.isEmpty()) return false

        checkIns.forEach { checkIn ->
            checkIn.selectTag?.forEach { checkInTag ->
                // 匹配 ID 或名称
                val isMatch = (checkInTag.id != 0L && checkInTag.id == tag.id) || checkInTag.name == tag.name
                if (isMatch) {
                    return true // 找到匹配，该标签在此月份被使用过
                }
            }
        }
        return false
    }

    private fun launchExport(habit: HabitBean) {
        // The yyyyMMdd_HHmmss stamp makes the suggested name template<habitName>-<stamp>.json.
        val date = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val fileName = "template${habit.habitName}-$date.json"
        exportHabitLauncher.launch(fileName)
    }
    /**
     * 加载未来年份
     */
    private fun loadFutureYear(year: Int) {
        val nextYear = year
        // An already cached year is not appended again.
        if (monthCalenderCache[nextYear] != null) return
        isUpdatingList = true
        // The append runs in a posted runnable, so isUpdatingList stays true until that runnable
        // finishes.
        viewPager2.post {
            try {
                val list = DateUtils.getMonthsWithDaysOfYear(nextYear, MMKVConstants.startMonday)
                monthCalenderCache.put(nextYear, list)
                // New pages start at the old size. With 24 months loaded and 12 added, positions
                // 24 to 35 are reported as inserted.
                val startPos = monthList.size
                monthList.addAll(list)
                viewPager2.adapter?.notifyItemRangeInserted(startPos, list.size)
            } finally {
                isUpdatingList = false
            }
        }
    }

    /**
     * 加载历史年份
     */
    private fun loadPreviousYear(year: Int) {
        val prevYear = year

        // Unlike loadFutureYear, this method checks no cache and runs right away, putting the
        // year's months before every existing page.
        isUpdatingList = true
        try {
            val list = DateUtils.getMonthsWithDaysOfYear(prevYear, MMKVConstants.startMonday)
            monthCalenderCache.put(prevYear, list)

            val currentItem = viewPager2.currentItem
            val oldSize = monthList.size

            val sizeAdded = list.size
            monthList.addAll(0, list)
            // Reporting the insert at position 0 tells the adapter that every existing page moved
            // back by sizeAdded.
            viewPager2.adapter?.notifyItemRangeInserted(0, sizeAdded)
        } finally {
            isUpdatingList = false
        }
    }

    /**
     * 核心跳转逻辑：包含数据清理与索引重置
     */
    private fun navigateToMonth(year: Int, month: Int) {
        // 1. 尝试在当前列表中查找
        val targetIndex = monthList.indexOfFirst { it.year == year && it.month == month }

        // A month already in the list is reached with an animated scroll and no reload.
        if (targetIndex != -1) {
            viewPager2.setCurrentItem(targetIndex, true)
        } else {
            // 2. 缓存未命中，重置数据源
            isUpdatingList = true
            // Both the list and the cache are cleared so that they keep describing the same years.
            monthList.clear()
            monthCalenderCache.clear()

            // Three years are loaded around the target: year Y gives Y-1, Y and Y+1, in that
            // order.
            val newCache = (year - 1..year + 1)
            newCache.forEach { targetYear ->
                val list = DateUtils.getMonthsWithDaysOfYear(targetYear, MMKVConstants.startMonday)
                monthList.addAll(list)
                monthCalenderCache.put(targetYear, list)
            }

            // notifyDataSetChanged is used because the whole list was replaced.
            viewPager2.adapter?.notifyDataSetChanged()

            // The index is searched again in the rebuilt list, and it is found only if
            // getMonthsWithDaysOfYear produced that month.
            val finalIndex =
                monthList.indexOfFirst { it.year == year && it.month == month }

            if (finalIndex != -1) {
                // The jump is posted so it runs after the adapter change, without animation, and
                // only then is isUpdatingList cleared.
                viewPager2.post {
                    viewPager2.setCurrentItem(finalIndex, false)
                    isUpdatingList = false
                }
            } else {
                // When the month is still missing, the flag is cleared at once so updates are not
                // left blocked.
                isUpdatingList = false
            }
        }
    }


    private fun rectFlow(flowLayout: TabFlowLayout) {
        val list = mutableListOf(
            R.string.time_week,
            R.string.time_month,
            R.string.time_year,
            R.string.group_all,
        )

        val config: TabConfig = TabConfig.Builder()
            .setSelectedColor(
                this.getColor(R.color.tv_black_high)
            )
            .setUnSelectColor(this.getColor(R.color.grey_tv))
            .setTextId(R.id.item_text)
            .build()
        val bean = TabBean()
        bean.tabColor = ContextCompat.getColor(baseContext, R.color.white_black)
        flowLayout.setTabBean(bean)
        flowLayout.setTabConfig(config)
        val adapter = TimeRangeTabAdapter(list, this, flowLayout, R.layout.tab_time_range)
        flowLayout.setAdapter(adapter)
        // Preselects the month tab by its position in the list above, which is 1 because
        // time_month is the second entry.
        flowLayout.setItemClickByOutside(list.indexOf(R.string.time_month))

        // The OK button has a null listener, so tapping it only dismisses the help dialog.
        binding.tvCheckRemind.setOnClickListener {
            MaterialAlertDialogBuilder(this).setPositiveButton(
                android.R.string.ok, null
            ).setMessage(R.string.create_colortype_help).show()
        }
    }

    private fun shareMonthCardView() {
        // isInvisible keeps the button's space in the layout, so hiding it does not shift the rest
        // of the card before capture.
        binding.btnShowValue.isInvisible = true
        binding.tvMonthName.isVisible = true
        binding.tvCheckRemind.setIconResource(R.mipmap.ic_launcher)
        binding.tvCheckRemind.text = getString(R.string.app_name)
        // Waits 100 ms and then hooks a one-shot pre-draw listener, so the runnable runs just
        // before the next frame. By then the label, icon and text changes above have been laid
        // out, and the listener removes itself after firing once.
        binding.cardMonth.postDelayed({
            OneShotPreDrawListener.add(
                binding.cardMonth, ShareMonthCardRunnable(binding.cardMonth, this@HabitAnalysisActivity)
            )
        }, 100)
    }


    private fun showMonthYearPicker() {
        // Adds one day (86,400,000 ms) to the month start before handing it to the picker.
        // MaterialDatePicker reads selections in UTC, so a local-midnight start in a zone ahead of
        // UTC would otherwise show as the last day of the previous month.
        val datePicker = MaterialDatePicker.Builder.datePicker().setSelection(
            monthList[viewPager2.currentItem].start + 1.days.inWholeMilliseconds
        ).build()
        datePicker.addOnPositiveButtonClickListener {
            // The picked day comes as UTC midnight, so it is read in UTC.
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            calendar.timeInMillis = it
            val year: Int = calendar.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, so a picked date in March yields 2 and is turned into
            // 3 here.
            val month: Int = calendar.get(Calendar.MONTH) + 1
            navigateToMonth(year, month)
        }
        datePicker.show(supportFragmentManager, "MonthYearPicker")
    }

    private fun showMoreActionBottomSheet() {
        // A single callback handles every Action value. Each branch opens its own dialog, and its
        // update callback redraws only the views that setting affects.
        val sheet = HabitAnalysisMoreSheetDialog(this, habitBean) { action ->
            when (action) {
                HabitAnalysisMoreSheetDialog.Action.PHOTO_WALL -> {
                    // Falls back to an empty list when the LiveData has no value yet, so the photo
                    // wall still opens.
                    val allHabits = mainViewModel.allhabits.value ?: emptyList()
                    PhotoWallBottomSheetDialog.show(
                        this,
                        allHabits,
                        habitBean.habitId,
                        habitBean.habitName
                    )
                }

                HabitAnalysisMoreSheetDialog.Action.BATCH_CHECKIN -> {
                    showBatchCheckInDialog()
                }

                HabitAnalysisMoreSheetDialog.Action.EXPORT_TEMPLATE -> {
                    launchExport(habitBean)
                }

                HabitAnalysisMoreSheetDialog.Action.PERSONALIZE -> {
                    // Personal settings can change both the chart data and the heatmap, so both
                    // are refreshed.
                    AnalysisSettingsSheet(
                        this,
                        habitBean.habitId,
                        MoreActionBottomSheetCallback(this)).show()
                }

                HabitAnalysisMoreSheetDialog.Action.HEATMAP_NUMBER_MODE -> {
                    DialogUtil.showMonthViewValueDialog(this,
                        habitBean,
                        UpdateHabitIfChecked(this))
                }

                HabitAnalysisMoreSheetDialog.Action.TAG_DISPLAY -> {
                    DialogUtil.showMonthTagContentDialog(this,
                        habitBean,
                        UpdateHabitIfChecked2(this))
                }

                HabitAnalysisMoreSheetDialog.Action.TAG_COLOR_MODE -> {
                    DialogUtil.showTagColorModeDialog(this,
                        habitBean,
                        UpdateHabitIfChecked3(this))
                }

                HabitAnalysisMoreSheetDialog.Action.ARCHIVE -> {
                    MaterialAlertDialogBuilder(this)
                        .setTitle(R.string.title_archive_dialog)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            mainViewModel.updateHabit(habitBean.apply {
                                // apply changes the held habitBean in place, so this screen's copy
                                // also becomes archived before the update is sent. The activity
                                // stays open after archiving.
                                this.archive = true
                            })
                            //取消关联的提醒
                            ReminderManager(this).cancelHabitReminder(habitBean)
                        }
                        .show()
                }

                HabitAnalysisMoreSheetDialog.Action.BIND_NFC -> {
                    showNfcBindDialog()
                }

                HabitAnalysisMoreSheetDialog.Action.DELETE -> {
                    MaterialAlertDialogBuilder(this)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            mainViewModel.deleteHabit(habitBean)
                            //取消关联的提醒
                            ReminderManager(this).cancelHabitReminder(habitBean)
                            // Unlike archiving, deleting closes the screen, because the habit it
                            // shows no longer exists.
                            finish()
                        }
                        .setTitle(R.string.dialog_delete_title_real)
                        .show()
                }
            }
        }
        sheet.show()

    }

    /**
     * Checks run in a fixed order: subscription first, then NFC hardware, then whether NFC is on.
     * Each failed check returns early, so the write sheet opens only when all three pass.
     */
    private fun showNfcBindDialog() {
        if (!VipManager.isVip()) {
            ProIntroSheetDialog(this, this).show()
            return
        }

        // getDefaultAdapter returns null on devices without NFC hardware, which is why the adapter
        // is typed as nullable.
        val nfcAdapter: NfcAdapter? = NfcAdapter.getDefaultAdapter(this)
        if (nfcAdapter == null) {
            showAppToast(R.string.nfc_not_supported)
            return
        }
        if (!nfcAdapter.isEnabled) {
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.nfc_bind_tag)
                .setMessage(R.string.nfc_not_enabled)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    try {
                        // Try to open NFC settings.
                        startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
                    } catch (e: Exception) {
                        // Starting the NFC settings screen can throw, for example when no activity
                        // handles the intent. The error is only logged and the dialog closes.
                        e.printStackTrace()
                    }
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
            return
        }

        NfcWriteSheet(this, habitBean).showAndScan()
    }

    private fun onTakePictureResult(success: Boolean) {
        if (success && tempPhotoUri != null) {
            // 在协程中处理照片保存和IO操作
            lifecycleScope.launch(Dispatchers.IO) {
                handleTakenPicture(this@HabitAnalysisActivity)
            }
        }
    }


    /**
     * Does nothing unless the habit has the timer enabled. The touch listener is set before
     * animate, so tapping a point uses the same data that is drawn.
     */
    private fun updateTimerChart(charVo: ChartInfoVO, txBinding: ActivityHabitAnalysisBinding) {
        if (habitBean.timerEnabled) {
            val timerData = charVo.checkTimerData
            txBinding.tvChartTimerTotal.text = timerData.totalValue
            txBinding.tvChartTimerAvg.text = timerData.avgValue
            txBinding.chartLineCheckTimer.onDataPointTouchListener =
                TimerTooltipUpdater(timerData, txBinding)
            txBinding.chartLineCheckTimer.animate(timerData.valuePairs)
        }
    }

    /**
     * Runs only when the habit has a check unit. A null or empty unit leaves the values chart
     * views untouched.
     */
    private fun updateValuesChart(charVo: ChartInfoVO, txBinding: ActivityHabitAnalysisBinding) {
        if (!habitBean.checkUnit.isNullOrEmpty()) {
            val valuesData = charVo.checkValuesData
            txBinding.tvChartValuesTotal.text = valuesData.totalValue
            // Minute units show no unit text. For example, the unit "km" gives the label "km/"
            // followed by the total string, while a minute unit gives "/" followed by it.
            val unitValues =
                if (UIString.isMinuteUnit(habitBean.checkUnit)) "" else habitBean.checkUnit
            txBinding.tvChartValuesTotalUnit.text = "$unitValues/${getString(R.string.unit_total)}"
            txBinding.tvChartValuesAvg.text = valuesData.avgValue
            txBinding.tvChartValuesAvgUnit.text = "$unitValues/${getString(R.string.unit_avg)}"
            // In average mode the total value, its unit and the divider are hidden together, and
            // only the average stays visible.
            val isVisibility = !habitBean.isAvgValue
            txBinding.tvChartValuesTotal.visibility =
                if (isVisibility) View.VISIBLE else View.GONE
            txBinding.tvChartValuesTotalUnit.visibility =
                if (isVisibility) View.VISIBLE else View.GONE
            txBinding.dividerChackValuesData.visibility =
                if (isVisibility) View.VISIBLE else View.GONE

            if (UIString.isWeightUnit(habitBean.checkUnit)) {
                // Weight data is drawn with straight segments. Nothing here sets isSmooth back to
                // true.
                txBinding.chartLineCheckValues.smooth = false
            }
            txBinding.chartLineCheckValues.onDataPointTouchListener =
                ValuesTooltipUpdater(valuesData, this, txBinding)

            // 计算后的最值当前未应用到图表
            val minValue: Float? =
                valuesData.valuePairs.filterNot { it.second.isNaN() || it.second == 0f }
                    .minOfOrNull { it.second }
            minValue?.let { }

            val maxValue: Float? =
                valuesData.valuePairs.filterNot { it.second.isNaN() }.maxOfOrNull { it.second }
            maxValue?.let { }

            // Animation starts last, after the text, visibility and listener are set, so the chart
            // and its labels use the same data.
            txBinding.chartLineCheckValues.animate(valuesData.valuePairs)
        }
    }


    /**
     * Receives the activity and binding as parameters and reaches its fields through them, so it
     * only needs a live activity whose habitBean is set.
     */
    private fun updateChartDonut(activity: HabitAnalysisActivity, binding: ActivityHabitAnalysisBinding, charVo: ChartInfoVO) {
        val hasSingleUnit = HabitManager.isSumByValue(activity.habitBean)

        val donut = binding.chartDonut
        // The signed sum is shown in the centre, while slices use absolute values; tag values 3
        // and -1 give a centre of 2, a donut total of 4 and slices of 3 and 1.
        val total = charVo.tagData.sumOf { it.second.toDouble() }.toFloat()
        var totalAmount = charVo.tagData.sumOf { kotlin.math.abs(it.second.toDouble()) }.toFloat()
        // A zero total becomes 1 so that the donut and legend totals are never zero.
        val safeTotalAmount = if (totalAmount > 0f) totalAmount else 1f
        var percent = charVo.tagData.map { kotlin.math.abs(it.second) }

        // 未设置颜色的标签使用习惯颜色
        val filterSessions = charVo.tagData.onEach {
            // onEach returns the same list and writes the fallback colour into each tag object
            // itself, so the legend list later sees the filled-in colours.
            it.first.color = it.first.color ?: activity.habitBean.habitColor
        }

        donut.donutTotal = safeTotalAmount
        // With a single unit, the unit comes from the first type-0 tag that has one; otherwise the
        // localized "times" string is used.
        val singleUnit = if (hasSingleUnit) activity.habitBean.habitTag?.firstOrNull { tag -> tag.type == 0 && tag.unit != null }?.unit else activity.getString(R.string.create_goal_type_times)
        val singleUnitTimerMode = hasSingleUnit && UIString.isMinuteUnit(singleUnit)
        // In minute mode the total is turned into milliseconds for a duration string; 90 minutes
        // gives 5,400,000 ms. Because the unit suffix is left empty, the duration text stands
        // alone.
        val centerNumString = if (singleUnitTimerMode) DateUtils.formatDuration((total * 60 * 1000).toLong(), false) else UIString.formatFloat(total)

        binding.tvDonut.text = buildHighlightedText(centerNumString, if (singleUnitTimerMode) "" else singleUnit ?: "")
        donut.donutColors = filterSessions.map {
            Color.parseColor(it.first.color ?: activity.habitBean.habitColor)
        }.toIntArray()

        // 无记录状态：显示灰色环
        if (totalAmount == 0f) {
            // With no records, the colours and total set above are replaced by one grey slice
            // filling the whole ring.
            donut.donutTotal = 1f
            percent = listOf(1f)
            donut.donutColors = intArrayOf(ContextCompat.getColor(donut.context, R.color.grey_bg))
        }
        donut.animate(percent)

        // 同步更新底部 RecyclerView 的标签时长统计
        if (activity::tagDotAdapter.isInitialized) activity.tagDotAdapter.let { adapter ->
            adapter.total = safeTotalAmount
            adapter.tagTimerMode = singleUnitTimerMode
            // Without tag data, the legend still lists every non-archived type-0 tag at zero.
            val data = if (charVo.tagData.isEmpty()) {
                activity.habitBean.habitTag?.filter { it.type == 0 && !it.archive }?.map { Pair(it, 0f) } ?: emptyList()
            } else {
                charVo.tagData
            }
            adapter.submitList(data)
        }
    }

    private fun updateChartTagValues(activity: HabitAnalysisActivity, charVo: ChartInfoVO) {
        // 读取折线图平滑/圆点显示配置
        val isSmooth = MMKVConstants.getUserBoolean(activity.habitBean.habitId, "analysisLineChartSmooth", true)
        val showPoints = MMKVConstants.getUserBoolean(activity.habitBean.habitId, "analysisLineChartShowPoints", true)

        // 数值图表适配器已存在时直接更新
        if (activity::tagValueChartAdapter.isInitialized) {
            val adapter = activity.tagValueChartAdapter
            adapter.isSmooth = isSmooth
            adapter.showPoints = showPoints
            // The adapter from the first call is reused, so only the settings and the list are
            // refreshed.
            adapter.submitList(charVo.tagValueStats)
        } else {
            val recyclerView = activity.binding.rvTagsValue
            val newAdapter = TagValueAdapter(SubTagClickHandler(recyclerView, activity)).apply {

                this.isSmooth = isSmooth
                this.showPoints = showPoints

                // Stored in the field before any data is submitted, so every later call takes the
                // update branch above.
                activity.tagValueChartAdapter = this

                recyclerView.adapter = this

                recyclerView.layoutManager = LinearLayoutManager(activity.binding.root.context).apply {
                    // Automatic measuring is turned off and nested scrolling is disabled, so the
                    // list is laid out and scrolled along with its parent.
                    isAutoMeasureEnabled = false
                }
                recyclerView.isNestedScrollingEnabled = false

                setOnItemClickListener { adapter, view, position ->
                    val data = adapter.getItem(position)
                    val name = data?.tag?.name
                    // Opens the check-in dialog for the tapped tag's name, using the end of the
                    // current analysis range.
                    CheckInDialogLauncher.show(recyclerView.context, activity, activity.habitBean, activity.mainViewModel, name, activity.currAnalysisBean.data?.end)
                }
            }
            charVo.tagValueStats.toString()

            newAdapter.submitList(charVo.tagValueStats)
        }
    }

    private fun updateCustomGoal(checkIns: List<CheckInItemBean>, trend: Float?) {
        binding.ivProgress.setImageResource(R.drawable.ic_goal)
        binding.tvGoalUnit.text = habitBean.checkUnit.orEmpty()
        val totalValue = DatasUtil.calcTotalCheckValue(checkIns, habitBean)
        // Without a goal this returns after setting only the icon and unit.
        val goal = habitBean.goalFinal ?: return
        val goalFloat = goal.toFloat()
        // The ratio stays 0 unless at least one check-in carries a value.
        val ratio = if (checkIns.isNotEmpty() && checkIns.any { it.checkValue != null }) {
            val isSmartWeight = habitBean.isAvgValue && UIString.isWeightUnit(habitBean.checkUnit)
            // Weight habits that use averages, and goals meant to go down, take their ratio from
            // the trend. Other goals use total over goal, with a goal of zero or less treated as
            // 1.
            if (isSmartWeight || habitBean.isGoalDecreasing) {
                UIString.calculateProgressRatio(trend, habitBean.goalFinal ?: 0f, totalValue)
            } else {
                totalValue / (if (goalFloat <= 0f) 1f else goalFloat)
            }
        } else 0f
        // A total of 45 against a goal of 30 gives 1.5, shown as 150%. The percentage is kept
        // between 0 and 1000.
        val percent = (ratio * 100).roundToInt().coerceIn(0, 1000)
        binding.pbGoal.progress = percent
        binding.tvGoalProgress.text = buildHighlightedText(UIString.formatFloat(totalValue), "/${goalFloat}", 0.8f)
        binding.tvGoalPercent.text = "$percent%"
    }

    private fun updateDaysGoal(totalCheckinDays: Int) {
        binding.ivProgress.setImageResource(R.drawable.ic_goal)
        binding.tvGoalUnit.text = getString(R.string.create_goal_type_days)
        val goal = habitBean.goalFinal ?: return
        val goalFloat = goal.toFloat()
        // For example, 15 check-in days toward a goal of 20 gives 75.
        binding.pbGoal.setProgress((totalCheckinDays / goalFloat * 100).toInt())
        binding.tvGoalProgress.text = buildHighlightedText(totalCheckinDays.toString(), "/${goalFloat}", 0.8f)
        // Reads the percentage back from the bar, so the text shows whatever value the bar
        // accepted.
        binding.tvGoalPercent.text = "${binding.pbGoal.progress}%"
    }

    /**
     * 更新默认进度（累记天数 / 坚持最长）
     */
    private fun updateDefaultProgress(totalCheckinDays: Int, totalDays: Int, longestDays: Int) {
        binding.ivProgress.setImageResource(R.drawable.ic_ali_days)
        binding.tvGoalUnit.text = getString(R.string.create_goal_type_days)
        // For example, 12 check-in days out of 30 gives 40.
        binding.pbGoal.setProgress((totalCheckinDays.toFloat() / totalDays * 100).toInt())
        binding.tvGoalProgress.text = buildHighlightedText(totalCheckinDays.toString(), "/$totalDays", 0.8f)
        binding.tvGoalEndTime.text = getString(R.string.continuous_days, longestDays)
    }

    /**
     * 动态调整热力图容器高度，当前月份的热力图大小。
     */
    private fun updateMonthPagerHeight(month: MonthInfoBean?) {
        // Rows are the day count rounded up to whole weeks: 31 gives (31+6)/7 = 5, and 36 gives 6.
        // A missing or empty month falls back to 5 rows.
        val rows = month?.dayInfo?.size?.let { count -> if (count > 0) (count + 6) / 7 else 5 } ?: 5
        val isPhotoMode = MMKVConstants.getUserBoolean(habitBean.habitId, "KEY_HABIT_HEATMAP_PHOTO")
        val isShowValueMode = MMKVConstants.getUserBoolean(habitBean.habitId, "KEY_HABIT_HEATMAP_VALUE")
        val cellHeight = if (isPhotoMode) PHOTO_CELL_HEIGHT_DP else CELL_HEIGHT_DP
        val valueHeight = if (isShowValueMode) VALUE_TEXT_HEIGHT_DP else 0f
        // A row is 34 dp normally, 47 dp with values shown, and 64 dp in photo mode. Five normal
        // rows plus 16 dp of padding come to 186 dp.
        val rowHeight = cellHeight + CELL_SPACING_DP + valueHeight
        val totalHeight = AppUtils.dpToPx(rowHeight * rows + 16f)

        // Layout params are updated only when the height changes, which avoids asking for a new
        // layout when nothing moved.
        if (viewPager2.layoutParams.height != totalHeight) {
            viewPager2.updateLayoutParams<ViewGroup.LayoutParams> {
                height = totalHeight
            }
        }
    }

    fun getHabitDataAllTime(habitBean: HabitBean) {

        // All database reads and bucketing run on the IO dispatcher; views are touched only inside
        // the withContext(Dispatchers.Main) blocks.
        lifecycleScope.launch(Dispatchers.IO) {


            // 全部时间范围：尽量从“最早打卡”开始统计，如果没有打卡则回退到习惯创建时间
            val nowTs = System.currentTimeMillis()
            val startTs = earliestCheckInTime.takeIf { it > 0 }
                ?: habitBean.createTime.takeIf { it > 0 }
                ?: nowTs

            val rangeStartCal = Calendar.getInstance().apply { timeInMillis = startTs }
            val rangeEndCal = Calendar.getInstance().apply { timeInMillis = nowTs }

            // Calendar-month difference that ignores the day of month: a start in Nov 2023 and now
            // in Feb 2024 gives (1)*12 + 1 - 10 = 3.
            val totalMonths =
                (rangeEndCal.get(Calendar.YEAR) - rangeStartCal.get(Calendar.YEAR)) * 12 +
                        rangeEndCal.get(Calendar.MONTH) - rangeStartCal.get(Calendar.MONTH)

            // 跨度超过24个月时按年显示；否则按月显示
            val useYear = totalMonths > 24
            // 全部时间下如果距离打卡时间不足5个月，至少显示6个月，否则从打卡那一月开始到现在
            val expandToSixMonthsWhenRecent = !useYear && totalMonths < 5
            // With that 3-month span, the start moves to midnight on the 1st of the month five
            // months back (Sep 1 2023), so the chart always has six monthly buckets.
            val effectiveStartTs = if (expandToSixMonthsWhenRecent) {
                val cal = Calendar.getInstance().apply {
                    timeInMillis = nowTs
                    add(Calendar.MONTH, -5)
                    set(Calendar.DAY_OF_MONTH, 1)
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                cal.timeInMillis
            } else {
                startTs
            }
            val finalRangeStartCal =
                Calendar.getInstance().apply { timeInMillis = effectiveStartTs }

            val totalMonthsEffective =
                (rangeEndCal.get(Calendar.YEAR) - finalRangeStartCal.get(Calendar.YEAR)) * 12 +
                        rangeEndCal.get(Calendar.MONTH) - finalRangeStartCal.get(Calendar.MONTH)
            // Year mode, for example Mar 2021 to Jun 2024 (39 months), yields 2024 - 2021 + 1 = 4
            // buckets; month mode for the expanded Sep–Feb range yields 5 + 1 = 6.
            val bucketCount =
                if (useYear) (rangeEndCal.get(Calendar.YEAR) - finalRangeStartCal.get(Calendar.YEAR)) + 1
                else totalMonthsEffective + 1

            // If the database instance is null, the list is empty and every bucket ends up zero.
            val allRecords = AppDatabase.INSTANCE?.checkInDao()
                ?.getCheckRecordsByHabitIdAndTimeRange(
                    habitBean.habitId,
                    effectiveStartTs,
                    nowTs
                ) ?: emptyList()

            val filteredChecks = DatasUtil.adjustCheckInsForNightOwlMode(
                habitBean.habitId,
                allRecords, effectiveStartTs, nowTs
            )

            // X 轴标签：年=“2025”；月=第一个或1月用“25.1”，其余用月份数字
            val xLabels = (0 until bucketCount).map { offset ->
                val labelCal = Calendar.getInstance().apply {
                    timeInMillis = finalRangeStartCal.timeInMillis
                    set(Calendar.DAY_OF_MONTH, 1)
                    // Day is pinned to 1 before adding months so month arithmetic cannot roll over
                    // from a 29th–31st; year mode steps twelve months per offset.
                    add(Calendar.MONTH, if (useYear) (offset * 12) else offset)
                }
                val y = labelCal.get(Calendar.YEAR)
                val m = labelCal.get(Calendar.MONTH) + 1
                if (useYear) {
                    y.toString()
                } else {
                    // For the Sep 2023–Feb 2024 range the labels are "23.9", "10", "11", "12",
                    // "24.1", "2".
                    if (offset == 0 || m == 1) String.format("%02d.%d", y % 100, m) else m.toString()
                }
            }
            // Labels reach the chart before the heavier statistics below are computed.
            withContext(Dispatchers.Main) {
                fillAllTimeLabels(xLabels)
            }

            // 维度1：总打卡次数 - 按年/按月统计
            val countsByBucket = filteredChecks.groupingBy { c ->
                val cc = Calendar.getInstance().apply {
                    timeInMillis = c.checkTimeStamp
                    // Night-owl shift: with a setting of 230 (h=2, m=30), a check at 01:15 on
                    // March 1 is moved to Feb 28 and so falls into the February bucket.
                    if (MMKVConstants.nightOwlMode) {
                        val nightOwlTime = MMKVConstants.nightOwlTime
                        val h = nightOwlTime / 100
                        val m = nightOwlTime % 100

                        // 只有当设置的时间不是0:00 (即 h > 0 或 m > 0) 时才调整逻辑
                        if (h > 0 || m > 0) {
                            val hour = get(Calendar.HOUR_OF_DAY)
                            val minute = get(Calendar.MINUTE)

                            // 夜猫子模式逻辑：在指定时间之前的打卡算作前一天
                            if (hour < h || (hour == h && minute < m)) {
                                add(Calendar.DAY_OF_MONTH, -1)
                            }
                        }
                    }
                }
                // Bucket index is the year offset, or yearDiff*12 + monthDiff in month mode.
                // Indices outside 0 until bucketCount are kept here but never read below.
                if (useYear) {
                    cc.get(Calendar.YEAR) - finalRangeStartCal.get(Calendar.YEAR)
                } else {
                    // 月：跨年用年差*12 + 月差；不跨年用月差
                    if (cc.get(Calendar.YEAR) != finalRangeStartCal.get(Calendar.YEAR))
                        (cc.get(Calendar.YEAR) - finalRangeStartCal.get(Calendar.YEAR)) * 12 + cc.get(
                            Calendar.MONTH
                        ) - finalRangeStartCal.get(Calendar.MONTH)
                    else
                        cc.get(Calendar.MONTH) - finalRangeStartCal.get(Calendar.MONTH)
                }
            }.eachCount()

            // Buckets with no check-ins get 0 so the series always has bucketCount points aligned
            // with xLabels.
            val totalTimesValues = (0 until bucketCount).map { idx ->
                Pair(xLabels.getOrNull(idx) ?: "", (countsByBucket[idx] ?: 0).toFloat())
            }

            // 维度2：当日最早-最晚 - 显示所有打卡时间点的分布
            val dailyData = mutableListOf<DailyScatterData>()
            // Each bucket rescans all filtered checks with the same night-owl shift and index rule
            // as the grouping above, so counts and scatter points agree per bucket.
            for (idx in 0 until bucketCount) {
                val dayChecks = filteredChecks.filter { th ->
                    val cc = Calendar.getInstance().apply {
                        timeInMillis = th.checkTimeStamp
                        if (MMKVConstants.nightOwlMode) {
                            val nightOwlTime = MMKVConstants.nightOwlTime
                            val h = nightOwlTime / 100
                            val m = nightOwlTime % 100

                            // 同上，只有当设置的时间不是0:00时才调整逻辑
                            if (h > 0 || m > 0) {
                                val hour = get(Calendar.HOUR_OF_DAY)
                                val minute = get(Calendar.MINUTE)
                                if (hour < h || (hour == h && minute < m)) {
                                    add(Calendar.DAY_OF_MONTH, -1)
                                }
                            }
                        }
                    }
                    if (useYear) cc.get(Calendar.YEAR) - finalRangeStartCal.get(Calendar.YEAR) == idx
                    else (cc.get(Calendar.YEAR) != finalRangeStartCal.get(Calendar.YEAR)) && ((cc.get(
                        Calendar.YEAR
                    ) - finalRangeStartCal.get(Calendar.YEAR)) * 12 + cc.get(Calendar.MONTH) - finalRangeStartCal.get(
                        Calendar.MONTH
                    ) == idx)
                        ||
                            (!useYear && cc.get(Calendar.YEAR) == finalRangeStartCal.get(Calendar.YEAR) && cc.get(
                                Calendar.MONTH
                            ) - finalRangeStartCal.get(Calendar.MONTH) == idx)
                }

                // 收集该年/月的所有打卡时间点
                val allTimes = dayChecks.map { check ->
                    DateUtils.getHoursOfDay(check.checkTimeStamp)
                }

                // Scatter points carry the hour of day from the raw timestamp, without the
                // night-owl day shift.
                dailyData.add(DailyScatterData(day = idx, checkInHours = allTimes))
            }

            // 维度3：打卡值与签到
            val checkInForChart =
                DatasUtil.buildCheckValuesByYearOrMonth(
                    filteredChecks,
                    habitBean,
                    useYear,
                    effectiveStartTs,
                    xLabels
                )

            // 维度4：打卡时长（按年/月）
            val durationForChart = DatasUtil.buildDurationByYearOrMonth(
                filteredChecks, useYear,
                effectiveStartTs, xLabels
            )

            // 维度5：“XX发生的次数”分析
            val isTimesHabit = HabitManager.isSumByValue(habitBean)
            // Wraps every filtered check into a single CheckInDayData, so countTagUsage treats the
            // whole range as one entry.
            val checkInDays = listOf(CheckInDayData(1, 0, filteredChecks.toMutableList()))

            val tagPercentList =
                DatasUtil.countTagUsage(checkInDays, isTimesHabit)

            val tagStats = DatasUtil.buildTagStats(
                filteredChecks, habitBean, useYear,
                effectiveStartTs, xLabels
            )

            // 按天分组，统计达到或超过目标的天数
            val remainingGoalCount = UIString.getRepeatCount(habitBean)
            // Counts days whose result beats the goal, grouped by calendar day key without the
            // night-owl shift.
            val overTimeCount = if (UIString.isDayCycle(habitBean.goalCycleType)) {
                // For accumulated-value goals, a day counts when its summed checkValue (missing
                // values as 0) reaches goalFinal, or 1 if unset.
                if (habitBean.goalType == IdConstants.styleC) {
                    filteredChecks.groupBy { DateUtils.getDayStart(it.checkTimeStamp) }
                        .count { (_, list) ->
                            val totalValue = list.sumOf { (it.checkValue ?: 0f).toDouble() }
                            // Example: checks of 0.5 and 0.7 on one day sum to 1.2, which meets a
                            // goalFinal of 1.
                            totalValue >= (habitBean.goalFinal ?: 1f)
                        }
                } else
                    filteredChecks.groupBy { DateUtils.getDayStart(it.checkTimeStamp) }
                        .count { it.value.size > remainingGoalCount }
            } else {
                //任务周期为周或者月时，也只按当天的次数统计
                filteredChecks.groupBy { DateUtils.getDayStart(it.checkTimeStamp) }
                    .count { it.value.size > remainingGoalCount }
            }

            // 计算平均打卡间隔天数
            val avgInterval = DatasUtil.averageDaysBetween(filteredChecks.map { it.checkTimeStamp })

            // Every chart and statistic is handed over in a single main-thread call after all
            // computation finishes.
            withContext(Dispatchers.Main) {
                updateAllTimeChart(
                    totalTimesValues, dailyData.map { it },
                    checkInForChart, durationForChart, tagPercentList,
                    overTimeCount, tagStats, avgInterval
                )
            }
        }
    }

    val habit get() = habitBean

    /**
     * 按当前选择的时间范围返回对应的分析节点。
     */
    val currAnalysisBean: NodeAnalysisBean<*> get() {

        // Week and year return cached nodes that may still be null; month is the default for any
        // other id.
        return when (selectTimeRangeId) {
            R.string.time_week -> currentWeek
            R.string.time_year -> currentYear
            // A new node is built on each call, spanning from the earliest check-in (or creation
            // time, or now) to the current time with an empty entry list.
            R.string.group_all -> {
                val nowTs = System.currentTimeMillis()
                val startTs =
                    earliestCheckInTime.takeIf { it > 0 } ?: habitBean.createTime.takeIf { it > 0 }
                    ?: nowTs
                // 全部时间：从最早打卡（或创建时间）到现在构造一个节点
                NodeAnalysisBean(
                    DayInfoAnalyBean(
                        DateUtils.getYearMonth(startTs).first,
                        startTs,
                        nowTs,
                        emptyList()
                    )
                )
            }

            else -> currentMonth
        }
    }

    /**
     * 根据 key 从月份缓存中取打卡数据
     */
    fun getCheckInDataByCache(key: BaseAnalysisBean): MonthInfoBean? {
        // Returns null when that period has not been cached.
        return checkInMonthCache[key.toKey()]
    }

    /**
     * 习惯统计相关数据的更新
     */
    private fun updateStatistics(
        checks: List<CheckInItemBean>,
        earliestCheckInTime: Long,
        creeateTime: Long,
        longestDaysStreak: Int,
        currentDaysStreak: Int,
        averageInterval: Float?
    ) {
        // Distinct check-in days feed the days goal; the raw check count feeds the times goal.
        val totalDays = DatasUtil.countDistinctDays(checks)
        val totalCheckinTimes = checks.size

        binding.run {

            // The start label shows the earliest check-in time passed in, while the end label
            // shows the current streak.
            tvGoalStartTime.text = DateUtils.formatDateOrDefault(earliestCheckInTime, "--/--")
            tvGoalEndTime.text = getString(R.string.continuous_days, currentDaysStreak)


            // goalType selects the progress view: A by number of check-ins, B by distinct days, C
            // by accumulated values, and null by streaks.
            when (habitBean.goalType) {
                IdConstants.styleA -> {
                    //按次数
                    updateTimesGoal(totalCheckinTimes)
                }

                IdConstants.styleB -> {
                    //按总天数
                    updateDaysGoal(totalDays)
                }

                IdConstants.styleC -> {
                    //累加值
                    updateCustomGoal(checks, averageInterval)
                }

                null -> {
                    updateDefaultProgress(totalDays, longestDaysStreak, currentDaysStreak)
                }
            }

        }
    }

    private fun updateTimesGoal(totalCheckinTimes: Int) {
        binding.run {
            ivProgress.setImageResource(R.drawable.ic_goal)
            tvGoalUnit.text = getString(R.string.create_goal_type_times)

            // When goalFinal is null, none of the goal views are updated.
            habitBean.goalFinal?.let {
                // Percentage is truncated: 3 check-ins against a goalFinal of 4 gives (3 / 4) *
                // 100 = 75.
                pbGoal.progress = ((totalCheckinTimes / it) * 100).toInt()
                tvGoalProgress.text = buildHighlightedText(
                    totalCheckinTimes.toString(), "/$it", 0.8f
                )
                // Text reads the value back from pbGoal rather than recomputing it, so label and
                // bar show the same number.
                tvGoalPercent.text = "${pbGoal.progress}%"
            }
        }
    }


    fun getHabitDataByDay(timeRangeId: Int, habitBean: HabitBean, bean: BaseAnalysisBean) {
        // The load runs on the IO dispatcher inside lifecycleScope, so it is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            loadHabitDataByDay(habitBean, bean)
        }
    }

    fun getHabitDataYear(timeRangeId: Int, habitBean: HabitBean, bean: YearInfoBean) {
        lifecycleScope.launch(Dispatchers.IO) {

            val months = mainViewModel.getCheckInsForHabitYear(habitBean, bean)

            // 构建按月的打卡总次数
            val avgList = months.map { monthInfo ->
                val month = DatasUtil.formatMonthLabel(monthInfo.month)
                // The safe cast gives null when dayInfo is not a list, and that month then totals
                // 0; days holding 3, 0 and 2 check-ins give (label, 5f).
                val dayInfos = monthInfo.dayInfo as? List<CheckInDayData>

                val totalCheck = dayInfos?.sumOf { dayInfo ->
                    dayInfo.checkInListOneDay?.size ?: 0
                } ?: 0

                month to totalCheck.toFloat()
            }

            // 每月各次打卡的时间分布
            val scatterData = months.map { monthInfo ->
                val month = monthInfo.month
                val dayInfos = monthInfo.dayInfo as? List<CheckInDayData>

                // Each check-in becomes its time-of-day value, and a month without data still gets
                // an entry with an empty list, so the scatter keeps one point set per month.
                val checkTimes = dayInfos?.flatMap { dayInfo ->
                    dayInfo.checkInListOneDay?.map { DateUtils.getHoursOfDay(it.checkTimeStamp) } ?: emptyList()
                } ?: emptyList()

                DailyScatterData(month, checkTimes)
            }

            val yearCheckValues = DatasUtil.buildYearCheckValues(months, habitBean)

            // 时长统计
            val monthDurationValues = DatasUtil.buildMonthDurationValues(months)


            // 标签分析
            val hasTag = HabitManager.isSumByValue(habitBean)
            // filterIsInstance keeps only CheckInDayData elements, so the tag and goal counts
            // below see every day of the year in one list.
            val allDays = months.flatMap { it.dayInfo }.filterIsInstance<CheckInDayData>()
            /**
             * 标签数据统计
             */
            val tagUsageList = DatasUtil.countTagUsage(allDays, hasTag)

            val monthTagUsageList = DatasUtil.buildMonthTagStats(months, habitBean)

            val goalValue = UIString.getRepeatCount(habitBean)

            // For a daily goal of type styleC, a day counts once its first progress value reaches
            // 100. Otherwise a day needs strictly more check-ins than goalValue: with goalValue 2,
            // a day needs 3.
            val finishedDays = if (UIString.isDayCycle(habitBean.goalCycleType) && habitBean.goalType == AppConfig.IdConstants.styleC) {
                allDays.count {
                    (it.goalProgress?.first() ?: 0f) >= 100f
                }
            } else {
                allDays.count {
                    (it.checkInListOneDay?.size ?: 0) > goalValue
                }
            }

            // 平均打卡间隔
            val avgIntervalDays = DatasUtil.averageDaysBetween(
                months.flatMap { (it.dayInfo as? List<CheckInDayData>).orEmpty() }
                    .flatMap { it.checkInListOneDay.orEmpty() }
                    .map { it.checkTimeStamp })
            // Views may only be touched on the main thread, so the computed results are applied
            // there after the background work ends.
            withContext(Dispatchers.Main) {
                updateHabitYearChart(
                    avgList, scatterData, yearCheckValues, monthDurationValues,
                    tagUsageList, finishedDays, monthTagUsageList,
                    avgIntervalDays
                )
            }

        }
    }



    fun getMonthDateNear(isNext: Boolean) {
        if (selectTimeRangeId != R.string.time_month) return
        // A new node one month away is linked as next or prev of the current one, and the cursor
        // moves to it. Every step creates a fresh node, so going back and forth replaces earlier
        // links instead of revisiting them.
        currentMonth.data?.let {
            val nearTime = DateUtils.getShiftedMonth(it, isNext)
            val currentNodeBean = NodeAnalysisBean(nearTime)
            if (isNext) currentMonth.next = currentNodeBean
            else currentMonth.prev = currentNodeBean
            currentMonth = currentNodeBean

        }
    }

    fun getWeekDateNear(isNext: Boolean) {
        // Same stepping as months, shifted by one week.
        if (selectTimeRangeId != R.string.time_week) return
        currentWeek.data?.let {
            val nearTime = DateUtils.shiftWeek(it, isNext)
            val currentNodeBean = NodeAnalysisBean(nearTime)
            if (isNext) currentWeek.next = currentNodeBean
            else currentWeek.prev = currentNodeBean

            currentWeek = currentNodeBean
        }
    }


    fun getYearDateNear(isNext: Boolean) {
        // Same stepping as months, shifted by one year.
        if (selectTimeRangeId != R.string.time_year) return
        currentYear.data?.let {
            val nearTime = DateUtils.getShiftedYear(it, isNext)
            val currentNodeBean = NodeAnalysisBean(nearTime)
            if (isNext) currentYear.next = currentNodeBean
            else currentYear.prev = currentNodeBean

            currentYear = currentNodeBean

        }
    }

    fun initChartConfig() {
        val habitColor = Color.parseColor(habitBean.habitColor)
        // Integer division sets the shade index, so a columnCount of 7 selects shade 4; the list
        // from generateShades must have more entries than that index.
        val chartColor = ColorTools.generateShades(habitColor).get(AppConfig.columnCount / 2 + 1)

        binding.apply {
            chartBarCheckTimes.apply {
                labelsFormatter = ChartIntLabelFormatter
                barsColor = chartColor
            }
            chartBarCheckTimeRange.apply {
                setPointColor(chartColor)
                setAverageLineColor(chartColor.withAlpha(0.5f))
            }

            chartLineCheckValues.apply {
                // For minute units the axis shows hours with one decimal, so 90 becomes "1.5h";
                // any other unit is just rounded to one decimal.
                labelsFormatter = { value ->
                    if (UIString.isMinuteUnit(habitBean.checkUnit)) {
                        ChartHourLabelFormatter(value)
                    } else {
                        UIString.formatFloat(value)
                    }
                }
                lineColor = chartColor
            }

            // One value of 1 against a total of 1 draws a full grey ring as the starting state.
            chartDonut.apply {
                donutTotal = 1f
                donutColors = intArrayOf(ContextCompat.getColor(context, R.color.grey_bg))
                show(listOf(1f))
            }

            pbGoal.apply {
                setIndicatorColor(chartColor)
                setTrackColor(chartColor.withAlpha(0.3f))
            }

            chartLineCheckValues.gradientFillColors =
                intArrayOf(
                    chartColor, Color.TRANSPARENT
                )
            // Without a check unit there are no values to plot, so the whole values group is
            // hidden.
            groupValuesChart.visibility =
                if (habitBean.checkUnit.isNullOrEmpty()) View.GONE else View.VISIBLE

            binding.chartLineCheckTimer.apply {
                labelsFormatter = { value -> DateUtils.formatDuration(value.toLong()) }
                lineColor = chartColor
                gradientFillColors =
                    intArrayOf(
                        chartColor, Color.TRANSPARENT
                    )
            }

            groupTimerChart.visibility = if (habitBean.timerEnabled) View.VISIBLE else View.GONE
        }


        // Both line options default to true when nothing has been stored for this habit.
        val chartSmooth = MMKVConstants.getUserBoolean(
            habitBean.habitId, "analysisLineChartSmooth", true
        )
        val chartShowPoints = MMKVConstants.getUserBoolean(
            habitBean.habitId, "analysisLineChartShowPoints", true
        )
        binding.apply {
            chartLineCheckTimer.smooth = chartSmooth
            chartLineCheckValues.smooth = chartSmooth
            chartLineCheckTimer.showPoints = chartShowPoints
            chartLineCheckValues.showPoints = chartShowPoints
        }

    }

    fun initCheckBtn() {
        binding.btnShowPhoto.apply {
            // The photo toggle starts checked only for VIP users who have the stored flag.
            // Listeners are added after isChecked is set, so restoring the state does not fire
            // onHeatmapPhotoToggled.
            isChecked =
                VipManager.isVip() && MMKVConstants.getUserBoolean(
                    habitBean.habitId,
                    "KEY_HABIT_HEATMAP_PHOTO"
                )
            addOnCheckedChangeListener(::onHeatmapPhotoToggled)
        }

        binding.btnShowValue.apply {
            isChecked = MMKVConstants.getUserBoolean(
                habitBean.habitId,
                "KEY_HABIT_HEATMAP_VALUE"
            )
            addOnCheckedChangeListener(::onHeatmapValueToggled)
        }

        binding.tvTitleChartCheckTagsHelp.setOnClickListener(::onAdvancedUsageClick)
        binding.tvMonthYear.setOnClickListener(::onMonthYearPickerClick)
    }

    fun initTagColors() {
        // getOrNull falls back to currentMonth.data when the pager index is past the end of
        // monthList. If neither path is initialised, reading currentMonth throws.
        val currentMonth = if (::monthList.isInitialized && ::viewPager2.isInitialized) {
            monthList.getOrNull(viewPager2.currentItem) ?: currentMonth.data
        } else {
            currentMonth.data
        }
        // The stored night-owl time is encoded as HHMM
        val offset = if (MMKVConstants.nightOwlMode) {
            val nightOwlTime = MMKVConstants.nightOwlTime
            // For a stored 130 this gives 1 h plus 30 min, which is 5,400,000 ms. Check-in times
            // are shifted back by this amount before they are compared with the month range.
            nightOwlTime / 100 * 3600000L + nightOwlTime % 100 * 60000L
        } else 0L

        // With no month or no check-ins the list is empty, so every archived tag is then left out
        // of the legend.
        val checkInsThisMonth = if (currentMonth == null || allHabitCheckIns.isEmpty()) emptyList()
        else allHabitCheckIns.filter { checkInItem ->
            (checkInItem.checkTimeStamp - offset) in (currentMonth.start..currentMonth.end)
        }

        // Number keeps type 0, Choice keeps types 2, 3 and 7, and Text keeps type 1. In every
        // branch an archived tag is kept only if it was used in this month's check-ins.
        val tags = when (val target = TagBean.showTagColorTarget(habitBean)) {
            is TagColorTarget.Number -> {
                habitBean.habitTag?.filter { tag ->
                    tag.type == 0 && (!tag.archive || isTagUsedInMonth(checkInsThisMonth, tag))
                }.orEmpty()
            }

            is TagColorTarget.Choice -> {
                // The double negation means the tag's type is 2, 3 or 7 and it is either
                // unarchived or used this month.
                habitBean.habitTag?.filter { tag ->
                    !(tag.type != 2 && tag.type != 3 && tag.type != 7 || tag.archive && !isTagUsedInMonth(
                        checkInsThisMonth,
                        tag
                    ))
                }.orEmpty()
            }

            is TagColorTarget.Text -> {
                habitBean.habitTag?.filter { tag ->
                    tag.type == 1 && (!tag.archive || isTagUsedInMonth(
                        checkInsThisMonth,
                        tag
                    ))
                }.orEmpty()
            }

            is TagColorTarget.SpecificTag -> {
                // Sub-tags are filtered by the same archive rule. A sub-tag without its own colour
                // is replaced by a copy that takes the parent tag's colour, leaving the stored
                // sub-tag unchanged.
                target.tag.subTags.filter { subTag ->
                    !(subTag.archive && !isSubTagUsedInMonth(
                        checkInsThisMonth,
                        target.tag,
                        subTag
                    ))
                }.map { sub ->
                    if (sub.color.isNullOrEmpty()) {
                        sub.copy().apply { color = target.tag.color }
                    } else sub
                }
            }

            TagColorTarget.None -> emptyList()
            // 正常没有值
        }


        //显示标签颜色面板
        if (habitBean.isColorMaxSecondary() && tags.isNotEmpty()) {
            binding.flowTags.visibility = View.VISIBLE
        } else {
            binding.flowTags.visibility = View.GONE
        }

        //只有数字标签才显示表格
        val numberTags = habitBean.habitTag?.filter { tag -> tag.type == 0 }
        // The number table depends on all type 0 tags, including archived ones, not on the
        // filtered legend list.
        binding.groupTagsNumber.visibility =
            if (numberTags.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Data is set even when the legend is hidden, so it is ready if visibility changes later.
        binding.flowTags.setData(tags)
    }

    fun initTagsPieChart() {
        val sw_pie_check = binding.swTagsPieCheck
        // Restores the saved choice. The key is scoped by habitId, so each habit keeps its own
        // setting.
        sw_pie_check.isChecked =
            MMKVConstants.getUserBoolean(habitBean.habitId, "KEY_HABIT_TagsColor")

        // The title and the switch are shown only when isColorMaxSecondary returns true for this
        // habit.
        val tagMaxColor: Boolean = habitBean.isColorMaxSecondary()
        binding.tvTagsPieTitle.visibility = if (tagMaxColor) View.VISIBLE else View.GONE
        binding.swTagsPieCheck.visibility = if (tagMaxColor) View.VISIBLE else View.GONE
        binding.swTagsPieCheck.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                // Non-VIP users get a toast and the pro sheet, and the method returns before
                // anything is saved or published.
                if (isChecked == MMKVConstants.getUserBoolean(habitBean.habitId, "KEY_HABIT_TagsColor")) return
                if (!VipManager.isVip()) {
                    showAppToast(R.string.pro_free_done_dialog)
                    ProIntroSheetDialog(this@HabitAnalysisActivity, this@HabitAnalysisActivity).show()
                    button.isChecked = !isChecked
                    return
                }
                // The choice is saved first, then published so observers of tagsColorPie can
                // redraw.
                MMKVConstants.saveUserBoolean(habitBean.habitId, "KEY_HABIT_TagsColor", isChecked)
                mainViewModel.tagsColorPie.value = isChecked
            }
        })
    }

    fun loadChartData(timeRangeId: Int) {

        // The arrows are hidden only for group_all.
        binding.ivUp.visibility = if (timeRangeId != R.string.group_all) View.VISIBLE else View.GONE
        binding.ivNext.visibility = if (timeRangeId != R.string.group_all) View.VISIBLE else View.GONE

        // currAnalysisBean.data must be non-null, or this line throws before any loading starts.
        val chartBean: BaseAnalysisBean = currAnalysisBean.data!!
        setDataAnalysisTitle(chartBean.getTitle())
        // Month and week both go to getHabitDataByDay, and only year uses getHabitDataYear. An id
        // that matches no branch only updates the arrows and the title.
        if (timeRangeId == R.string.time_year) {
            val data: YearInfoBean = currentYear.data!!
            getHabitDataYear(timeRangeId, habitBean, data)
        } else if (timeRangeId == R.string.time_month) {
            val data: MonthInfoBean = currentMonth.data!!
            getHabitDataByDay(timeRangeId, habitBean, data)
        } else if (timeRangeId == R.string.time_week) {
            val data: WeekInfoBean = currentWeek.data!!
            getHabitDataByDay(timeRangeId, habitBean, data)
        } else if (timeRangeId == R.string.group_all) {
            // 拿所有的数据
            getHabitDataAllTime(habitBean)
        }

    }

    /**
     * 管理菜单操作
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_analysis, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_analy_edit_habit -> {
                HabitCreateSheetDialog(
                    this,
                    supportFragmentManager,
                    habitBean.groupId,
                    groupDate,
                    habitBean
                )
                    .setListener {
                        // The edited habit replaces the field first, so the toolbar title and the
                        // saved data both reflect the new values.
                        this.habitBean = it
                        binding.collapsingtoolbarlayout.title = habitBean.habitName
                        mainViewModel.updateHabit(it)
                    }.show()
                true
            }

            R.id.menu_analy_add_checkin -> {
                showCheckInDialog(System.currentTimeMillis())
                true
            }

            R.id.menu_analy_share -> {
                shareMonthCardView()
                true
            }

            R.id.menu_batch_chackIn -> {
                showBatchCheckInDialog()
                true
            }


            R.id.menu_export_template -> {
                launchExport(habitBean)
                true
            }

            R.id.menu_analy_personalize -> {
                // The callback runs after settings change and reads per-habit flags keyed by
                // habitId, each defaulting to true, so a habit that has never been configured
                // shows both charts with smooth lines and points.
                AnalysisSettingsSheet(
                    this,
                    habitBean.habitId
                ) {
                    // Callback after settings change: refresh UI
                    if (MMKVConstants.getUserBoolean(
                            habitBean.habitId, "analysisShowCountChart", true
                        )
                    ) {
                        binding.groupTimesChart.visibility = View.VISIBLE
                    } else {
                        binding.groupTimesChart.visibility = View.GONE
                    }
                    if (MMKVConstants.getUserBoolean(
                            habitBean.habitId, "analysisShowTimeChart", true
                        )
                    ) {
                        binding.groupClockChart.visibility = View.VISIBLE
                    } else {
                        binding.groupClockChart.visibility = View.GONE
                    }
                    // Line chart style / show-points setting
                    val lineSmooth = MMKVConstants.getUserBoolean(
                        habitBean.habitId, "analysisLineChartSmooth", true
                    )
                    val lineShowPoints = MMKVConstants.getUserBoolean(
                        habitBean.habitId, "analysisLineChartShowPoints", true
                    )
                    // The same smooth and points values go to both line charts so they stay
                    // visually consistent.
                    binding.chartLineCheckTimer.smooth = lineSmooth
                    binding.chartLineCheckValues.smooth = lineSmooth
                    binding.chartLineCheckTimer.showPoints = lineShowPoints
                    binding.chartLineCheckValues.showPoints = lineShowPoints
                    // Sync styles of continuous charts in the Tag Values ViewPager page
                    if (::tagValueChartAdapter.isInitialized) {
                        tagValueChartAdapter.isSmooth = lineSmooth
                        tagValueChartAdapter.showPoints = lineShowPoints
                        tagValueChartAdapter.notifyDataSetChanged()
                    }
                    // Saves the habit after every settings change, even when only stored
                    // preferences changed.
                    mainViewModel.updateHabit(habitBean)
                }.show()
                true
            }


            R.id.menu_analy_add_archive -> {
                MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.title_archive_dialog)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        val wasArchived = habitBean.archive
                        // wasArchived is captured before the toggle; archiving an unarchived habit
                        // also cancels its reminder.
                        habitBean.archive = !wasArchived
                        mainViewModel.updateHabit(habitBean)

                        if (!wasArchived) ReminderManager(this).cancelHabitReminder(habitBean)

                        // finish() is posted to the main looper, so it runs after the current
                        // dialog click callback returns.
                        android.os.Handler(android.os.Looper.getMainLooper()).post {
                            finish()
                        }
                    }
                    .show()
                true
            }

            R.id.menu_tag_color_mode -> {
                // Each display-mode dialog reports whether anything changed, and the habit is
                // saved only when it did.
                DialogUtil.showTagColorModeDialog(this, habitBean) { changed ->
                    if (changed) mainViewModel.updateHabit(habitBean)
                }
                true
            }

            R.id.menu_number_mode -> {
                DialogUtil.showMonthViewValueDialog(this, habitBean) { changed ->
                    if (changed) mainViewModel.updateHabit(habitBean)
                }
                true
            }

            R.id.menu_tag_display -> {
                habitBean.habitTag.isNullOrEmpty()
                DialogUtil.showMonthTagContentDialog(this, habitBean) { changed ->
                    if (changed) mainViewModel.updateHabit(habitBean)
                }
                true
            }

            R.id.menu_photo_wall -> {
                // Falls back to an empty list when the LiveData holds no value yet, so the photo
                // wall still opens.
                val habits = mainViewModel.allhabits.value ?: emptyList()
                PhotoWallBottomSheetDialog.show(
                    this,
                    habits, habitBean.habitId, habitBean.habitName
                )
                true
            }

            R.id.menu_bind_nfc -> {
                showNfcBindDialog()
                true
            }

            R.id.menu_analy_delate -> {
                MaterialAlertDialogBuilder(this).setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        lifecycleScope.launch {
                            // 先移除 ViewPager 适配器
                            viewPager2.adapter = null

                            // deleteHabit removes the habit with its check-ins and images off the
                            // main thread, and the habit's reminder is cancelled.
                            withContext(Dispatchers.IO) {
                                mainViewModel.deleteHabit(habitBean).join()
                            }
                            ReminderManager(this@HabitAnalysisActivity).cancelHabitReminder(habitBean)

                            // Runs after withContext resumes on the lifecycleScope dispatcher, so
                            // the screen closes only after both deletions finish.
                            finish()
                        }
                    }
                    .setTitle(R.string.dialog_delete_title_real).show()
                true
            }

            R.id.menu_analy_more -> {
                showMoreActionBottomSheet()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning to the screen resets the target to today's month, so a later setCurrMonthIndex
        // call jumps back to the current month.
        yearMonth = DateUtils.getYearMonth(System.currentTimeMillis())
    }

    /**
     * Stores data only when no entry exists for key.toKey(), so existing cached data for a month
     * is never overwritten.
     */
    fun setCheckInData2Cache(key: BaseAnalysisBean, data: MonthInfoBean) {
        if (getCheckInDataByCache(key) == null) {
            checkInMonthCache.put(key.toKey(), data)
        }
    }


    /**
     * With firstLoad true, the pager jumps without animation, and currentMonth and its title are
     * set only if no month was set before; the pager height is updated for the target month. Later
     * calls scroll smoothly and leave currentMonth, the title and the height unchanged.
     */
    fun setCurrMonthIndex(firstLoad: Boolean) {
        // 找到目标月份
        val index = monthList.indexOfFirst {
            it.year == yearMonth.first && it.month == yearMonth.second
        }
        if (index == -1) {
            navigateToMonth(yearMonth.first, yearMonth.second)
            return
        }

        // The second argument is smoothScroll, so the first open snaps to the page and later calls
        // animate.
        viewPager2.setCurrentItem(index, !firstLoad) // 初次打开是否滑动
        if (firstLoad) {
            if (currentMonth?.data == null) {
                currentMonth = NodeAnalysisBean(monthList[index])
                setCurrMonthTitle(currentMonth.data?.getTitle())
            }
            // getOrNull passes null instead of throwing when the index is outside monthList.
            updateMonthPagerHeight(monthList.getOrNull(index))
        }
    }

    fun setCurrMonthTitle(date: String?) {
        // The month title always ends with a "▾" marker, and a null date renders as the text
        // "null".
        binding.tvMonthYear.text = "$date ▾"
    }

    fun setDataAnalysisTitle(time: String) {
        // Writes the analysis time-range label as given, with no formatting.
        binding.tvTimeRange.text = time
    }

    // 某个习惯的打卡时间
    fun showAllCheckIn() {
        // The range 0 to Long.MAX_VALUE covers every timestamp, so all of this habit's check-ins
        // arrive, and the block runs again each time the observed data changes.
        checkInsSource?.removeObservers(this)
        mainViewModel.getCheckInsByHabitAndTime(habitBean.habitId, 0, Long.MAX_VALUE)
            .also { checkInsSource = it }
            .observe(this) { item ->
                allHabitCheckIns = item

                // 更新标签颜色映射
                initTagColors()
                // 更新看板统计
                binding.run {
                    val totalTimes = item.size
                    val habitDays = DatasUtil.countDistinctDays(item)
                    // The streak is computed over the unfiltered list, while the counts passed to
                    // updateStatistics use only the filtered range.
                    val streak = DatasUtil.calcCurrentStreak(item)

                    tvTotalTimes.text = "$totalTimes"
                    tvHabitDays.text = "$habitDays"
                    // The goal-cycle icon appears only for cycle types that isDayWeekOrMonthCycle
                    // accepts.
                    ivGoalCycle.isVisible = UIString.isDayWeekOrMonthCycle(habitBean.goalCycleType)

                    // earliestCheckInTime 最早打卡时间
                    val earliestTime = item.minOfOrNull { it.checkTimeStamp }
                    // Fallback chain: earliest check-in, then createTime if above 0, then now. For
                    // example, an empty list with createTime 0 gives the current time.
                    // getTimeRange below receives the nullable earliestTime, not this fallback.
                    earliestCheckInTime = earliestTime
                        ?: habitBean.createTime.takeIf { it > 0 }
                                ?: System.currentTimeMillis()

                    // 今天最早一次打卡的数值
                    val todayValue = item.asSequence()
                        .filter { android.text.format.DateUtils.isToday(it.checkTimeStamp) }
                        .minByOrNull { it.checkTimeStamp }
                        ?.checkValue

                    // 获取时间范围
                    val (startTime, endTime, totalDays) = UIString.getTimeRange(
                        habitBean,
                        earliestTime
                    )
                    // 根据过滤数据计算总打卡次数和完成天数
                    val filteredData = filterCheckInsByTimeRange(item, startTime, endTime)
                    // todayValue is the value of today's earliest check-in, or null when nothing
                    // was checked in today.
                    updateStatistics(filteredData, startTime, endTime, totalDays, streak, todayValue)
                }
            }
    }

    /**
     * Batch entry is gated by canUseProFeature rather than by the habit-count limit used for
     * single check-ins.
     */
    fun showBatchCheckInDialog() {
        // 无法使用专业功能时提示付费
        if (VipManager.isVip().not()) {
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.pro_free_done_dialog) // 标题
                .setMessage(R.string.pro_free_done_dialog_content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.pro_pay) { _, _ ->
                    // 收集数据
                    ChannelUtil.recordEvent(this, PRO_GO + "_batch")
                }
                .show()
            // Returning here means the sheet is never built when the pro check fails, whichever
            // button is pressed.
            return
        }

        // The null argument and the current time are passed in the same positions as in
        // showCheckInDialog, and the trailing true is passed only here.
        CheckInSheetDialog(
            this,
            supportFragmentManager,
            this.habitBean,
            null,
            System.currentTimeMillis(),
            mainViewModel,
            true
        ).apply {
            // 设置批量保存监听器
            setOnBatchSaveListener { items ->
                this@HabitAnalysisActivity.mainViewModel.insertBatchCheckInItems(
                    items,
                    this@HabitAnalysisActivity.habitBean
                )
            }
            // 设置时间范围
            setTimeRange(System.currentTimeMillis(), System.currentTimeMillis())
            // Start and end are both set to the current time before showing. The batch listener
            // passes the habit unchanged, while the single save updates its last check time.
            showSheet()
        }
    }

    // 打卡操作
    fun showCheckInDialog(checkTime: Long) {
        // 免费用户超出习惯数量限制时提示付费
        if (VipManager.isOverFreeLimit(habitSize)) {
            // Blocks the sheet when habitSize is over the free limit. The pay button logs a
            // "_checkIn" click, then opens the Pro sheet.
            MaterialAlertDialogBuilder(this@HabitAnalysisActivity)
                .setTitle(R.string.pro_free_done_dialog) // 标题
                .setMessage(R.string.pro_free_done_dialog_content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.pro_pay) { _, _ ->
                    // 收集数据
                    ChannelUtil.recordEvent(this, PRO_GO + "_checkIn")

                    ProIntroSheetDialog(this, this).show()
                }
                .show()
            return
        }

        // 使用CheckInSheetDialog
        CheckInSheetDialog(
            this,
            supportFragmentManager,
            this.habitBean,
            null,
            checkTime,
            mainViewModel,
            onSheetActionListener = { isImage: Boolean ->
                // 处理媒体选择请求
                if (isImage) {
                    // 打开相册选择图片
                    selectPicForResult.launch(
                        PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                            .build()
                    )
                } else {
                    // 打开相机拍照
                    tempPhotoUri = ImageStorageUtil.createImageUri()
                    // A fresh temporary URI is created for each camera request and kept in
                    // tempPhotoUri before the launch.
                    takePictureForResult.launch(tempPhotoUri!!)
                }
            }
        ).apply {
            // 设置保存监听器
            setOnSaveListener { item ->
                this@HabitAnalysisActivity.mainViewModel.insertCheckInItem(
                    item,
                    habitToUpdate = this@HabitAnalysisActivity.habitBean.updateLastCheckTime(item.checkTimeStamp)
                )
            }
            // 如果是计时习惯，设置初始时间范围
            if (habitBean.timerEnabled) {
                // Only timer habits get an initial range, and both ends equal checkTime.
                setTimeRange(checkTime, checkTime)
            }
            // The save listener and the optional range are set inside apply before showSheet, so
            // they are in place when the sheet opens.
            showSheet()
        }
    }

    fun showFreeDialog() {
        // Once a trial has started, the confirm dialog is skipped and the pro intro sheet opens
        // instead.
        if (VipManager.hasTrialStarted()) {
            // 如果已经开启过免费试用，直接展示付费页面，让用户订阅
            ProIntroSheetDialog(this, this).show()
            return
        }

        // 首次点击试用 (弹窗 -> 确定 -> 启动试用)
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.pro_free_try_dialog.getAppString())

            .setMessage(R.string.pro_free_try_dialog_content)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                // 记录“用户同意尝试”的点击事件
                ChannelUtil.recordEvent(
                    this, PRO_FREE_TRY_CONFIRM,
                )

                // 启动试用
                VipManager.startTrial()
                val success = VipManager.hasTrialStarted()
                // When no trial was recorded nothing more is logged or shown; the dialog just
                // closes.
                if (success) {
                    // 记录“试用成功”的事件
                    ChannelUtil.recordEvent(this, "pro_free_trial_start_success")
                }
            }
            .show()
    }

    fun switchTimeRange(timeRangeId: Int) {
        // Stored before loading so later reads see the new selection.
        selectTimeRangeId = timeRangeId

        when (timeRangeId) {
            R.string.time_week -> {
                // The current week is built only when no week data exists, so an already chosen
                // week is kept.
                if (currentWeek.data == null)
                    currentWeek = NodeAnalysisBean(DateUtils.getCurrentWeek())
            }

            // The month case changes no state, but loadChartData still runs for it below.
            R.string.time_month -> {
            }

            R.string.time_year -> {
                if (currentYear.data == null)
                    // The year node is built from yearMonth.first, so yearMonth must be set before
                    // the first switch to the year range.
                    currentYear = NodeAnalysisBean(DateUtils.getYearInfo(YearInfoBean(yearMonth.first)))
            }
        }
        loadChartData(timeRangeId)

        // These three calls run after the chart load for every range id except the week id,
        // including the month and year ids.
        if (timeRangeId != R.string.time_week) {
            HabitDataFactory.verifyProAccount()
            HabitDataFactory.verifySignature()
            HabitDataFactory.verifyAppIntegrity()
        }
    }

    fun updateChart(charVo: ChartInfoVO) {
        val statsResult = charVo.checkTmes.computeStats()

        val chartView = binding.chartBarCheckTimes

        // 🟢 清除遗留的柱子颜色
        chartView.barsColorsList = null

        // 🟢 如果是全部时间且数据较少，使用固定宽度；否则恢复为 0（权重模式）
        val params = chartView.layoutParams
        // Every sizing, spacing and label-size decision below depends on this count.
        val count = charVo.checkTmes.size

        if (selectTimeRangeId == R.string.group_all && count < 6) {
            val margin = AppUtils.dpToPx(32f) // 左侧表头预留
            // 每个柱子占用约 60dp
            val per = count * AppUtils.dpToPx(60f)
            // For example, 3 bars get 3 × 60dp + 32dp = 212dp.
            params.width = per + margin
        } else {
            params.width = 0 // 使用 0dp + weight 占满可用空间
        }
        chartView.layoutParams = params

        // 🟢 按可用宽度减去柱子宽度计算间距
        val usableWidth = if (selectTimeRangeId == R.string.group_all && count < 6) {
            AppUtils.dpToPx(60f) * count + AppUtils.dpToPx(32f)
        } else {
            // Takes the screen width minus three 32dp margins.
            AppUtils.getScreenWidth() - AppUtils.dpToPx(32f) * 2 - AppUtils.dpToPx(32f)
        }
        // Each bar is taken as 6dp wide, so the width left over is shared per bar: with 212dp and
        // 3 bars, (212 − 18) / 3 ≈ 64.7dp.
        chartView.spacing =
            (usableWidth - count * AppUtils.dpToPx(6f)).toFloat() / count
        chartView.requestLayout()

        chartView.animate(charVo.checkTmes)

        // 更新文字
        binding.tvChartTimesTotal.text = statsResult.first
        binding.tvChartTimesAvg.text = statsResult.second

        // 🟢 如果第一个标签中没有 "."（如 2024.01.01），说明是按年汇总的数据
        val showYearUnitForStats = selectTimeRangeId == R.string.group_all &&
                charVo.checkTmes.isNotEmpty() &&
                !charVo.checkTmes.first().first.contains(".")

        // Unit priority: all time gives per year when labels have no dot and per month otherwise;
        // other ranges give per month when there are exactly 12 points, else per day.
        binding.tvChartTimesAvgUnit.text = if (selectTimeRangeId == R.string.group_all) {
            if (showYearUnitForStats) {
                val isZh = chartView.context.resources.configuration.locales[0].language == "zh"
                if (isZh) "次/年" else "Times/yr"
            } else {
                chartView.context.getString(R.string.times_per_month)
            }
        } else if (count == 12) { // 12 个数据点时显示“次/月”
            chartView.context.getString(R.string.times_per_month)
        } else {
            chartView.context.getString(R.string.times_per_day)
        }

        binding.tvChartDaysTotal.text = "${charVo.activeDays}"

        // 🟢 百分比的分母：全部时间用跨度天数，年视图用全年天数，其他用数据点个数
        val periodDays: Int = if (selectTimeRangeId == R.string.group_all) {
            val utils = DateUtils
            val start = earliestCheckInTime
            val end = System.currentTimeMillis()
            // The count is inclusive and clamped to at least 1, so a same-day start cannot divide
            // by zero.
            utils.getDayCountInclusive(start, end).coerceAtLeast(1)
        } else if (selectTimeRangeId == R.string.time_year) {
            // Falls back to 2024 when the year data is null.
            DateUtils.getDaysInYear(currentYear.data?.year ?: 2024)
        } else {
            count
        }
        // The result is truncated, not rounded: 2 active days out of 3 gives 66, and 15 out of 30
        // gives 50.
        val activeProgress = ((charVo.activeDays.toFloat() / periodDays) * 100).toInt()

        binding.tvProgressTimes.text = "$activeProgress%"

        binding.pbCheck.setProgress(activeProgress)

        val them = Color.parseColor(habitBean.habitColor)
        binding.pbCheck.setIndicatorColor(them.withAlpha(0.8f))
        binding.pbCheck.trackColor = them.withAlpha(0.3f)

        // 🟢 数据点超过 20 个时，标签改小一点 (8sp)
        if (count > 20) {
            chartView.labelsSize = AppUtils.spToPx(8f)
        } else {
            chartView.labelsSize = AppUtils.spToPx(10f)
        }

        // 🟢 根据目标周期控制小图标显示
        binding.ivGoal.visibility = if (UIString.isDayCycle(habitBean.goalCycleType)) View.VISIBLE else View.GONE

        // --- 耗时分布图表逻辑 ---
        binding.chartBarCheckTimeRange.setData(charVo.timePlotData) { index ->
            if (selectTimeRangeId == R.string.group_all) {
                // In year mode the formatter gives "3m" for index 3; in other modes it gives the
                // bare index.
                allTimeXLabels.getOrNull(index) ?: ""
            } else if (selectTimeRangeId == R.string.time_year) {
                "${index}m"
            } else {
                index.toString()
            }
        }

        val allAvg = charVo.timePlotData.flatMap { it.checkInHours }
        // All daily averages, taken as hours, are pooled into a single mean before formatting.
        if (allAvg.isNotEmpty()) {
            // 转换：平均小时数 -> 总分钟数
            val totalAvgMins = Math.round(allAvg.average() * 60).toInt()

            // 计算 HH (小时)：总分钟 / 60
            val h = (totalAvgMins / 60) % 24
            // 计算 MM (分钟)：总分钟 % 60
            val m = totalAvgMins % 60

            // For example, a mean of 8.5h is 510 min, shown as 08:30, while 25.25h is 1515 min and
            // wraps to 01:15 because of the % 24.
            binding.tvChartTimeRangeValue.text = String.format("%02d:%02d", h, m)
        } else {
            // 无数据兜底
            binding.tvChartTimeRangeValue.text = "--/--"
        }

        // 🟢 从 charVo 中获取平均间隔天数
        val avgInterval = charVo.avgIntervalDays

        // When the interval is null or not positive, the previous text stays unchanged.
        if (avgInterval != null && avgInterval > 0f) {
            // Whole values drop the decimal, so 3.0 shows as "3" and 2.5 shows as "2.5".
            val displayVal = if (avgInterval % 1 == 0f) avgInterval.toInt().toString()
            else String.format(Locale.getDefault(), "%.1f", avgInterval)

            val fullText = getString(R.string.analy_interval_val, displayVal)
            val suffix = " " + getString(R.string.analy_interval_suffix).trim()

            // The suffix is passed separately so it can be drawn at 0.75 of the main text size.
            binding.tvChartTimeInter.text = buildHighlightedText(fullText, suffix, 0.75f)
        }

        // --- 数据加载完成后，依次执行入场动画 ---

        binding.root.postDelayed({
            // The four animations are posted 100, 150, 250 and 420 ms after the data is bound, so
            // they start in a fixed order.
            updateTimerChart(charVo,binding)
        }, 100L)

        binding.root.postDelayed({
            updateValuesChart(charVo,binding)
        }, 150L)

        binding.root.postDelayed({
            updateChartDonut(this,binding,charVo)
        }, 250L)

        binding.root.postDelayed({
            updateChartTagValues(this,charVo)

        }, 420L)
    }

}

internal var LineChartView.showPoints: Boolean
    get() = pointsDrawableRes != -1
    set(value) { pointsDrawableRes = if (value) R.drawable.ic_focus_timer_dot else -1 }
