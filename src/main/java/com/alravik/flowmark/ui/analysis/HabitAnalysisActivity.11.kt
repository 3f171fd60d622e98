/*
 * Shows one habit's analysis screen. showAllCheckIn observes every check-in of the habit, derives
 * totals, distinct days, streak and the earliest time, then filters by the habit's time range for
 * the statistics panel. The dialog methods open single or batch check-in sheets, gated by
 * subscription state, or a free-trial prompt. switchTimeRange builds week or year nodes on demand
 * before loading chart data. habitBean, currentWeek, currentYear and yearMonth are lateinit, so
 * they must be assigned before any of these methods run.
 */
package com.alravik.flowmark.ui.analysis

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseActivity
import com.alravik.flowmark.data.NodeAnalysisBean
import com.alravik.flowmark.data.WeekInfoBean
import com.alravik.flowmark.data.YearInfoBean
import com.alravik.flowmark.databinding.ActivityHabitAnalysisBinding
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.component.CheckInSheetDialog
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.HabitDataFactory
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.SubscriptionManager
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.getAppString
import com.alravik.flowmark.util.updateLastCheckTime
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class HabitAnalysisActivity : BaseActivity() {
    private lateinit var binding: ActivityHabitAnalysisBinding

    private lateinit var habitBean: HabitBean

    // 当前选中的时间范围 ID
    private var selectTimeRangeId: Int = R.string.time_year
    // 当前选中的周、年视图
    private lateinit var currentWeek: NodeAnalysisBean<WeekInfoBean>
    /**
     * switchTimeRange reads .data on both, so they must already hold a NodeAnalysisBean, even one
     * with null data, or access throws.
     */
    private lateinit var currentYear: NodeAnalysisBean<YearInfoBean>
    // 当前的年月
    private lateinit var yearMonth: Pair<Int, Int>
    // 存储当前看板的数据
    private var allHabitCheckIns: List<CheckInItemBean>? = null
    /**
     * Starts at 0 and is the count passed to SubscriptionManager.isOverFreeLimit before a single
     * check-in is allowed.
     */
    private var habitSize = 0

    /**
     * Reassigned on every observer update in showAllCheckIn.
     */
    private var earliestCheckInTime: Long = 0

    // 某个习惯的打卡时间
    fun showAllCheckIn() {
        // The range 0 to Long.MAX_VALUE covers every timestamp, so all of this habit's check-ins
        // arrive, and the block runs again each time the observed data changes.
        mainViewModel.getCheckInsByHabitAndTime(habitBean.habitId, 0, Long.MAX_VALUE)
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
                    val streak = DatasUtil.calcStreakDays(item)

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
        if (SubscriptionManager.canUseProFeature().not()) {
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.pro_free_done_dialog) // 标题
                .setMessage(R.string.pro_free_done_dialog_content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.pro_pay) { _, _ ->
                    // 收集数据
                    analyticsHelper.logEventClick(PRO_GO + "_batch")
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
        if (SubscriptionManager.isOverFreeLimit(habitSize)) {
            // Blocks the sheet when habitSize is over the free limit. The pay button logs a
            // "_checkIn" click, then opens PayActivity.
            MaterialAlertDialogBuilder(this@HabitAnalysisActivity)
                .setTitle(R.string.pro_free_done_dialog) // 标题
                .setMessage(R.string.pro_free_done_dialog_content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.pro_pay) { _, _ ->
                    // 收集数据
                    analyticsHelper.logEventClick(PRO_GO + "_checkIn")

                    PayActivity.start(this@HabitAnalysisActivity)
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
            onPickMediaRequiredListener = { isImage: Boolean ->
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
                    tempPhotoUri = ImageStorageUtil.createTempPhotoUri()
                    // A fresh temporary URI is created for each camera request and kept in
                    // tempPhotoUri before the launch.
                    takePictureForResult.launch(tempPhotoUri)
                }
            }
        ).apply {
            // 设置保存监听器
            setOnSaveListener { item ->
                this@HabitAnalysisActivity.mainViewModel.insertCheckInItem(
                    item,
                    updatedHabit = this@HabitAnalysisActivity.habitBean.updateLastCheckTime(item.checkTimeStamp)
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
        if (SubscriptionManager.hasTrialStarted()) {
            // 如果已经开启过免费试用，直接展示付费页面，让用户订阅
            ProIntroSheetDialog(this, this).show3()
            return
        }

        // 首次点击试用 (弹窗 -> 确定 -> 启动试用)
        MaterialAlertDialogBuilder(this)
            .setTitle(getAppString(R.string.pro_free_try_dialog))
            .setMessage(R.string.pro_free_try_dialog_content)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                // 记录“用户同意尝试”的点击事件
                analyticsHelper.logEventClick(
                    PRO_FREE_TRY_CONFIRM,
                )

                // 启动试用
                val success = SubscriptionManager.startFreeTrial()
                // A false result from startFreeTrial logs nothing and shows nothing more; the
                // dialog just closes.
                if (success) {
                    // 记录“试用成功”的事件
                    analyticsHelper.logEvent("pro_free_trial_start_success")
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
                    currentYear = NodeAnalysisBean(DateUtils.getYearInfoNode(YearInfoBean(yearMonth.first)))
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
}
