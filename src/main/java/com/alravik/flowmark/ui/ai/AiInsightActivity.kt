/*
 * Runs a screen where the user picks habits, a time range and an insight style, then asks for an
 * AI report on their check-in data. A header adapter holds all the controls and sits above a list
 * of saved reports in one RecyclerView. Dialog callbacks write the chosen style, time range and
 * habits back into activity fields. The generate button reads those fields. Points come from the
 * logged-in user record, and the app version row is cached in MMKVConstants.myVersion. The button
 * only proceeds once that cached row has a non-empty channel, the user has points and at least one
 * habit is selected.
 */
package com.alravik.flowmark.ui.ai

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FetchUserInfoListener
import cn.bmob.v3.listener.FindListener
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseActivity
import com.alravik.flowmark.data.user.MyAppVersion
import com.alravik.flowmark.data.user.UserInfo
import com.alravik.flowmark.databinding.ActivityAiInsightBinding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.HabitFilterItem
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.component.AiReportSheetDialog
import com.alravik.flowmark.ui.component.HabitFilterSheetDialog
import com.alravik.flowmark.ui.home.ProViewModel
import com.alravik.flowmark.ui.login.LoginDialog
import com.alravik.flowmark.ui.login.LoginViewModel
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.showToast
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import java.time.Instant
import java.time.ZoneId
import java.util.Calendar
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AiInsightActivity : BaseActivity() {

    private lateinit var binding: ActivityAiInsightBinding
    private lateinit var headerAdapter: AiInsightHeaderAdapter
    private lateinit var reportAdapter: AiReportListAdapter
    private val mainViewModel: MainViewModel by viewModels()
    private val proViewModel: ProViewModel by viewModels()
    private val loginViewModel: LoginViewModel by viewModels()

    private var allHabitsList: List<HabitBean> = emptyList()
    /**
     * Filter items mirror allHabitsList by habitId and carry the user's selection. They are
     * rebuilt on every habit emission and replaced wholesale by the filter dialog.
     */
    var allHabitItems: List<HabitFilterItem> = emptyList()
    /**
     * Epoch-millisecond bounds passed to getFormattedCheckInData. They are set from the first time
     * range in onCreate, then overwritten by the range dialog or the custom picker.
     */
    var startTimestamp: Long = 0
    var endTimestamp: Long = 0

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AiInsightActivity::class.java))
        }
    }

    // 存放当前选中的风格
    lateinit var selectedStyle: InsightStyle

    /**
     * Last points value read from the server, or 0 when logged out. The generate button refuses to
     * run while it is 0 or below.
     */
    private var currentPoints: Int = 0

    // 定义AI洞察风格列表
    private val insightStyles by lazy {
        // The position of each style in this list is what gets persisted under "insightStyle".
        // Reordering or removing entries changes which style a saved index restores.
        listOf(
            InsightStyle(
                getString(R.string.ai_insight_style_title_1),
                getString(R.string.ai_insight_style_prompt_1)
            ),
            InsightStyle(
                getString(R.string.ai_insight_style_title_2),
                getString(R.string.ai_insight_style_prompt_2)
            ),
            InsightStyle(
                getString(R.string.ai_insight_style_title_3),
                getString(R.string.ai_insight_style_prompt_3)
            ),
            InsightStyle(
                getString(R.string.ai_insight_style_title_4),
                getString(R.string.ai_insight_style_prompt_4)
            ),
            InsightStyle(
                getString(R.string.ai_insight_style_title_5),
                getString(R.string.ai_insight_style_prompt_5)
            ),
            InsightStyle(
                getString(R.string.ai_insight_style_title_6),
                getString(R.string.ai_insight_style_prompt_6)
            ),
            InsightStyle(
                getString(R.string.ai_insight_style_title_7),
                getString(R.string.ai_insight_style_prompt_7)
            ),
            InsightStyle(
                getString(R.string.ai_insight_style_title_8),
                getString(R.string.ai_insight_style_prompt_8)
            ),
            InsightStyle(
                getString(R.string.ai_insight_style_title_9),
                getString(R.string.ai_insight_style_prompt_9)
            ),
            InsightStyle(
                getString(R.string.ai_insight_style_title_10),
                getString(R.string.ai_insight_style_prompt_10)
            ),
            InsightStyle(
                getString(R.string.ai_insight_style_title_11),
                getString(R.string.ai_insight_style_prompt_11)
            )
        )
    }

    /**
     * Loads the version rows on demand, caches the Android one and opens the purchase sheet only
     * if its price config allows it. Every failure path shows the same pro_pay_fail toast.
     */
    private fun fetchPriceConfigAndShowPurchase() {

        // The query has no conditions, so all MyAppVersion rows come back and the Android one is
        // picked on the client.
        val query3: BmobQuery<MyAppVersion> = BmobQuery<MyAppVersion>()
        query3.findObjects(object : FindListener<MyAppVersion>() {
            override fun done(`object`: MutableList<MyAppVersion>?, e: BmobException?) {
                // The callback can arrive after the activity has closed, so this returns before
                // any toast or dialog touches a dead window.
                if (this@AiInsightActivity.isFinishing || this@AiInsightActivity.isDestroyed) return
                if (e != null || `object` == null || `object`.isEmpty()) {
                    showToast(this@AiInsightActivity, R.string.pro_pay_fail)
                    return
                }

                // Takes the first row whose platform equals "Android". Rows for other platforms
                // are ignored.
                val it = `object`.find { it.platform == "Android" }
                if (it == null) {
                    showToast(this@AiInsightActivity, R.string.pro_pay_fail)
                    return
                }

                // Caching the row here also satisfies the channel check in the generate button
                // without a second request.
                MMKVConstants.myVersion = it

                // 解析积分价格配置 JSON，为空或解析失败时使用默认配置
                val config = try {
                    val aiPrice = it.aiPrice
                    if (!aiPrice.isNullOrEmpty()) {
                        Gson().fromJson(aiPrice, AiPointsPurchaseSheetDialog.AiPriceConfig::class.java)
                    } else {
                        null
                    }
                } catch (ex: Exception) {
                    // JSON格式错误时兜底
                    null
                } ?: AiPointsPurchaseSheetDialog.AiPriceConfig(true)

                // A config that is present but disabled blocks purchase, even though the version
                // row itself loaded.
                if (!config.enable) {
                    showToast(this@AiInsightActivity, R.string.pro_pay_fail)
                    return
                }

                AiPointsPurchaseSheetDialog(this@AiInsightActivity, this@AiInsightActivity, config).showDialog()

            }
        })


    }

    /**
     * Does two independent jobs. It refreshes the point balance shown in the header, and it
     * refetches the version row only when the cached one has no channel. Callers rely on it both
     * after login and after points are spent. It reads headerAdapter, so it must not run before
     * onCreate creates that adapter.
     */
    internal fun loadAiPointsAndKey() {
        if (BmobUser.isLogin()) {
            BmobUser.fetchUserInfo(object : FetchUserInfoListener<UserInfo>() {
                override fun done(currentUser: UserInfo?, error: BmobException?) {
                    if (this@AiInsightActivity.isFinishing || this@AiInsightActivity.isDestroyed) return

                    if (error == null && currentUser != null) {
                        currentPoints = currentUser.aiPoints
                        headerAdapter.updatePoints(currentUser.aiPoints.toString())
                    }
                }
            })
        } else {
            // 登录断开降级处理
            currentPoints = 0
            headerAdapter.updatePoints("0")
        }

        val version = MMKVConstants.myVersion
        // Skipping the query when a channel is already cached avoids a network round trip on every
        // point refresh.
        if (version.channel.isNullOrEmpty()) {
            val versionQuery: BmobQuery<MyAppVersion> = BmobQuery<MyAppVersion>()
            versionQuery.findObjects(object : FindListener<MyAppVersion>() {
                // This callback only updates the cached version and touches no views.
                override fun done(`object`: MutableList<MyAppVersion>?, e: BmobException?) {
                    if (e != null || `object` == null || `object`.isEmpty()) {
                        return
                    }
                    val it = `object`.find { it.platform == "Android" } ?: return
                    MMKVConstants.myVersion = it
                }
            })
        }
    }

    // 在Activity中，显示Material支持的日期范围选择器
    private fun showCustomDateRangePicker(timeRangeOptions: List<TimeRangeOption>) {
        // show() commits a fragment transaction, and that is not allowed once state is saved, so
        // the picker is skipped then.
        if (isFinishing || isDestroyed || supportFragmentManager.isStateSaved) return

        val dateRangePicker = MaterialDatePicker.Builder
            .dateRangePicker()
            .build()

        dateRangePicker.show(supportFragmentManager, "AI_INSIGHT_DATE_RANGE")
        dateRangePicker.addOnPositiveButtonClickListener { selection ->
            val startDateMillis = selection.first
            val endDateMillis = selection.second

            if (startDateMillis != null && endDateMillis != null) {
                val zoneId = ZoneId.systemDefault()
                // The picker reports each chosen day as UTC midnight. Reading it in UTC recovers
                // the calendar date the user tapped, and the date is then re-anchored to the
                // device zone. For example, in UTC+8 the start becomes 8 hours before the raw
                // picker value.
                val startLocalDate = Instant.ofEpochMilli(startDateMillis).atZone(ZoneId.of("UTC")).toLocalDate()
                val endLocalDate = Instant.ofEpochMilli(endDateMillis).atZone(ZoneId.of("UTC")).toLocalDate()
                startTimestamp = startLocalDate.atStartOfDay(zoneId).toInstant().toEpochMilli()
                // The end covers the whole last local day, up to 23:59:59.999, so check-ins made
                // late on that day are included.
                endTimestamp = endLocalDate.atTime(23, 59, 59, 999).atZone(zoneId).toInstant().toEpochMilli()
                // Marks the custom entry as selected so the range dialog highlights it. If no
                // title matches, it falls back to the last option, which is the custom one in the
                // list built in onCreate.
                val option = timeRangeOptions.find {
                    it.title == this.getString(R.string.create_goal_cycle_custom)
                } ?: timeRangeOptions.last()
                selectedTimeRange = option

                val startStr = DateUtils.formatDate(startTimestamp)
                val endStr = DateUtils.formatDate(endTimestamp)
                // The header shows the concrete formatted dates for a custom range, rather than
                // the option title.
                headerAdapter.updateTimeRange("$startStr ~ $endStr")
            }
        }
    }

    // 在Activity中添加一个函数来显示底部选择器
    private fun showStyleSelectorDialog() {
        if (isFinishing || isDestroyed) return
        val dialog = StylePickerDialog(
            context = this,
            styles = insightStyles,
            selectedStyle = selectedStyle,
            onStyleSelected = { style ->
                selectedStyle = style
                val index = insightStyles.indexOf(style)
                if (index >= 0) {
                    // The index is stored only when the style is found in insightStyles, and
                    // onCreate reads it back under the same key.
                    MMKV.defaultMMKV().encode("insightStyle", index)
                }
                 headerAdapter.updateStyle(style.title, style.prompt)
            }
        )
        dialog.show()

    }
    private fun showTimeRangeSelectorDialog(timeRangeOptions: List<TimeRangeOption>) {
        if (isFinishing || isDestroyed) return
        val dialog = TimeRangePickerDialog(
            context = this, options = timeRangeOptions,
            selectedTitle = selectedTimeRange.title,
            onOptionSelected = { option ->
                selectedTimeRange = option

                val dates = option.calculate()
                if (dates != null) {
                    startTimestamp = dates.first
                    endTimestamp = dates.second
                }
                headerAdapter.updateTimeRange(option.title)

            },
            onCustomClicked = {
                showCustomDateRangePicker(timeRangeOptions)
            }
        )
        dialog.show()
    }

    // 显示AI洞察助手引导弹窗的函数
    private fun showAiInsightHelpDialog() {
        if (isFinishing || isDestroyed) return
        MaterialAlertDialogBuilder(this).setTitle(getString(R.string.ai_insight_help_title))
            .setMessage(getString(R.string.ai_insight_help_message))
            .setPositiveButton(getString(R.string.ai_insight_help_ok), null).show()
    }

    /**
     * Assigned to the first option in onCreate before any dialog can read it.
     */
    private lateinit var selectedTimeRange: TimeRangeOption

    internal fun updateHabitsUI() {
        headerAdapter.updateHabitsUI(allHabitItems, allHabitsList)
    }

    internal fun updateLoginStateUI() {
        headerAdapter.updateLoginState(BmobUser.isLogin())
    }

    internal fun updateReportsListUI() {
        reportAdapter.setData(MMKVConstants.aiReportList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate so the window is configured before the
        // content view is set.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        binding = ActivityAiInsightBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val savedIndex = MMKV.defaultMMKV().decodeInt("insightStyle", 0)
        // Guards against a stale stored index. For example, a stored 11 with 11 styles (indices
        // 0..10) falls back to the first style.
        selectedStyle = if (savedIndex in insightStyles.indices) {
            insightStyles[savedIndex]
        } else {
            insightStyles[0]
        }

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        supportActionBar?.title = getString(R.string.ai_insight_title)
        supportActionBar?.subtitle = getString(R.string.ai_insight_subtitle)
        binding.btnGenerateReport.text = getString(R.string.ai_insight_generate_btn)

        binding.toolbar.setNavigationOnClickListener { finish() }


        // 定义时间范围选项
        // 在Activity中添加时间范围选择功能
        val timeRangeOptions = listOf(
            TimeRangeOption(this.getString(R.string.ai_insight_time_range_last_7_days)) {
                // Moves the first bound back by 6 × 86,400,000 = 518,400,000 ms and keeps the
                // second bound. The result spans the day from getDayBounds plus the six days
                // before it.
                val weekRanges = DateUtils.getDayBounds()
                // 计算近7天的时间范围
                // 起始时间减去6天（6 * 24*60*60*1000毫秒）
                Pair(
                    weekRanges.first - 6 * 24 * 60 * 60 * 1000L, // 开始时间
                    weekRanges.second // 结束时间
                )
            }, TimeRangeOption(getString(R.string.ai_insight_time_range_this_week)) {

                DateUtils.getWeekRange(MMKVConstants.startMonday)
            }, TimeRangeOption(getString(R.string.ai_insight_time_range_this_month)) {
                val (year, month) = DateUtils.getYearMonth()
                DateUtils.getMonthRange(year, month)
            }, TimeRangeOption(getString(R.string.ai_insight_time_range_yearly_summary)) {

                // 年度全览
                val year = Calendar.getInstance().get(Calendar.YEAR)
                // Calendar months are zero-based, so 0 is January 1 and the 11 below is December
                // 31. Milliseconds are set separately because set() leaves them unchanged.
                val calStart = Calendar.getInstance().apply {
                    set(year, 0, 1, 0, 0, 0); set(Calendar.MILLISECOND, 0)
                }
                val calEnd = Calendar.getInstance().apply {
                    set(year, 11, 31, 23, 59, 59); set(Calendar.MILLISECOND, 999)
                }
                Pair(calStart.timeInMillis, calEnd.timeInMillis)
            }, TimeRangeOption(getString(R.string.create_goal_cycle_custom)) {
                null
            })

        selectedTimeRange = timeRangeOptions[0]

        // The header adapter has to exist before the updateX calls and loadAiPointsAndKey below,
        // since they all write into it.
        headerAdapter = AiInsightHeaderAdapter(
            onBuyClicked = {
                if (!BmobUser.isLogin()) {
                    // After a successful login, points and the login-dependent header state are
                    // refreshed before the purchase can be tried again.
                    LoginDialog(this, loginViewModel) { _ ->
                        loadAiPointsAndKey()
                        updateLoginStateUI()
                    }.show()
                } else {
                    fetchPriceConfigAndShowPurchase()
                }
            },
            onSelectAllClicked = {
                if (allHabitItems.isNotEmpty()) {
                    // Opens only when habits have loaded. The selection returned replaces
                    // allHabitItems in full.
                    HabitFilterSheetDialog(
                        this,
                        allHabitItems,
                        getString(R.string.filter_habit_title)
                    ) { selected ->
                        allHabitItems = selected
                        updateHabitsUI()
                    }.show()
                }
            },
            onStyleClicked = { showStyleSelectorDialog() },
            onTimeRangeClicked = { showTimeRangeSelectorDialog(timeRangeOptions) },
            onThinkingChanged = { isEnabled ->
                // 开关状态一变，立刻写入持久化状态
                MMKV.defaultMMKV().encode("ai_insight_thinking", isEnabled)
            })

        reportAdapter = AiReportListAdapter()
        binding.rvContent.layoutManager = LinearLayoutManager(this)
        // The header comes first in the concatenated list, so the saved reports scroll below the
        // controls.
        binding.rvContent.adapter = ConcatAdapter(headerAdapter, reportAdapter)
        headerAdapter.updateStyle(selectedStyle.title, selectedStyle.prompt)

        // The first option is the seven-day range, which always returns a pair, so the non-null
        // assertion holds here.
        val initialDates = selectedTimeRange.calculate()!!
        startTimestamp = initialDates.first
        endTimestamp = initialDates.second
        headerAdapter.updateTimeRange(selectedTimeRange.title)

        // 初始化深度思考状态到视图
        val isThinkingEnabled =
            MMKV.defaultMMKV().decodeBool("ai_insight_thinking", false)
        headerAdapter.updateThinkingState(isThinkingEnabled)

        mainViewModel.allhabits.observe(this) { habits ->
            allHabitsList = habits

            // The first emission selects every habit. Later emissions keep each habit's previous
            // choice and default new habits to selected. For example, old items A selected and B
            // unselected, with new habits A, B and C, give A true, B false and C true.
            if (allHabitItems.isEmpty()) {
                allHabitItems =
                    habits.map { HabitFilterItem(it.habitId, it.habitName, isSelected = true) }
            } else {
                val oldStates = allHabitItems.associate { it.habitId to it.isSelected }
                allHabitItems = habits.map { habit ->
                    HabitFilterItem(
                        habit.habitId, habit.habitName, oldStates[habit.habitId] ?: true
                    )
                }
            }
            updateHabitsUI()
        }

        binding.btnGenerateReport.setOnClickListener {

            val version = MMKVConstants.myVersion
            // The nested null check is true only when the cached channel is non-null and
            // non-empty. That means the version row has loaded.
            if (version.channel?.isNullOrEmpty() == false) {


                if (currentPoints <= 0) {
                    Toast.makeText(
                        this,
                        getString(R.string.ai_insight_insufficient_points),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }

                val selectedIds = allHabitItems.filter { it.isSelected }.map { it.habitId }
                if (selectedIds.isEmpty()) {
                    Toast.makeText(
                        this,
                        getString(R.string.ai_insight_select_at_least_one_habit),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }

                val finalStyle = selectedStyle
                val customText = headerAdapter.getCustomInsightText()
                // Non-empty custom text replaces the style prompt, and the report title below
                // switches to the custom label to match.
                val actualPrompt = if (customText.isNotEmpty()) customText else finalStyle.prompt

                // 每次点击按钮时，动态读取最新状态
                val isCurrentThinkingEnabled =
                    MMKV.defaultMMKV().decodeBool("ai_insight_thinking", false)

                // The launch is tied to the activity lifecycle, so the sheet is never shown if the
                // activity is destroyed while check-in data is still loading.
                lifecycleScope.launch {
                    val checkInData = proViewModel.getFormattedCheckInData(
                        startTimestamp, endTimestamp, selectedIds
                    )


                    val reportTitle = if (customText.isNotEmpty()) {
                        getString(R.string.create_goal_type_custom)
                    } else {
                        finalStyle.title
                    }

                    AiReportSheetDialog(
                        context = this@AiInsightActivity,
                        reportTitle = reportTitle,
                        fullPrompt = actualPrompt,
                        checkInData = checkInData,
                        proViewModel = proViewModel,
                        useWebSearch = false,
                        useDeepThink = isCurrentThinkingEnabled, // 动态选择的状态
                        onPointsDeducted = {
                            loadAiPointsAndKey() // 刷新积分
                        },
                        onDismissCallback = {
                            updateReportsListUI()
                        }
                    ).showSheet()


                }
                return@setOnClickListener
            }

            Toast.makeText(
                this,
                getString(R.string.ai_insight_loading_config),
                Toast.LENGTH_SHORT
            ).show()
            // Without a channel the button only retries loading the version row, and the user has
            // to tap again once it arrives.
            loadAiPointsAndKey()


        }

        // Any login result refreshes points and login state, alongside the refresh done in the
        // LoginDialog callback.
        loginViewModel.loginResult.observe(this) {
            loadAiPointsAndKey()
            updateLoginStateUI()
        }

        updateLoginStateUI()
        loadAiPointsAndKey()
        updateReportsListUI()

        // The help dialog waits one second and checks the activity is still alive. The flag is
        // cleared right after showing it, so it appears only once while the stored value stays
        // false.
        lifecycleScope.launch {
            delay(1000)
            if (this@AiInsightActivity.isFinishing || this@AiInsightActivity.isDestroyed) return@launch
            val aiReportFirst = MMKV.defaultMMKV().decodeBool("aiReportFirst", true)
            if (aiReportFirst) {
                showAiInsightHelpDialog()
                MMKV.defaultMMKV().encode("aiReportFirst", false)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // 添加帮助按钮
        menu?.add(0, 1, 0, getString(R.string.ai_insight_menu_help))?.apply {
            setIcon(R.drawable.menu_book_24px)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            1 -> {
                // 显示AI洞察助手引导弹窗
                showAiInsightHelpDialog()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

}
