/*
 * Builds the habit analysis screen, whose main job is the all-time report: one IO coroutine picks
 * a time range and splits it into month or year buckets, then reads the habit's check-ins. It
 * shifts night-owl check-ins onto the previous day, then derives per-bucket counts, time-of-day
 * scatter points, values, durations and tag statistics. Axis labels are posted to the main thread
 * first and every result follows in one later main-thread call. Other screens read the current
 * node through getCurrAnalysisBean, and getCheckInDataByCache serves cached month data. Progress
 * for the habit's goal type is written into the binding.
 */
package com.alravik.flowmark.ui.analysis

import android.content.Context
import android.content.Intent
import android.icu.util.Calendar
import android.os.Parcelable
import android.util.ArrayMap
import androidx.lifecycle.lifecycleScope
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseActivity
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.data.DayInfoAnalyBean
import com.alravik.flowmark.data.MonthInfoBean
import com.alravik.flowmark.data.NodeAnalysisBean
import com.alravik.flowmark.data.WeekInfoBean
import com.alravik.flowmark.data.YearInfoBean
import com.alravik.flowmark.databinding.ActivityHabitAnalysisBinding
import com.alravik.flowmark.model.BaseAnalysisBean
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.view.DailyScatterData
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppConfig.IdConstants
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.HabitManager
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.buildHighlightedTextWithDefaults
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HabitAnalysisActivity : BaseActivity() {
    lateinit var binding: ActivityHabitAnalysisBinding
    /**
     * Zero means no earliest check-in is known, so range code falls back to the habit's creation
     * time and then to now.
     */
    private var earliestCheckInTime: Long = 0L

    /**
     * Month data keyed by BaseAnalysisBean.toKey(); getCheckInDataByCache only reads it.
     */
    private val checkInMonthCache: ArrayMap<String, MonthInfoBean> = ArrayMap()

    lateinit var habitBean: HabitBean

    private var currentMonth: NodeAnalysisBean<MonthInfoBean>? = null
    private var currentWeek: NodeAnalysisBean<WeekInfoBean>? = null
    private var currentYear: NodeAnalysisBean<YearInfoBean>? = null

    /**
     * Holds a string resource id (time_week, time_year, group_all) that getCurrAnalysisBean
     * compares against; any other value selects the month node.
     */
    var selectTimeRangeId: Int = 0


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
                showTimeRangeLabels(xLabels)
            }

            // 维度1：总打卡次数 - 按年/按月统计
            val countsByBucket = filteredChecks.groupingBy { c ->
                val cc = Calendar.getInstance().apply {
                    timeInMillis = c.checkTimeStamp
                    // Night-owl shift: with a setting of 230 (h=2, m=30), a check at 01:15 on
                    // March 1 is moved to Feb 28 and so falls into the February bucket.
                    if (MMKVConstants.isNightOwlModePersonal) {
                        val nightOwlTime = MMKVConstants.getNightOwlTimePersonal()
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
                        if (MMKVConstants.isNightOwlModePersonal) {
                            val nightOwlTime = MMKVConstants.getNightOwlTimePersonal()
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
                dailyData.add(DailyScatterData(day = idx, times = allTimes))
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
            val durationForChart = DatasUtil.buildDurationByPeriod(
                filteredChecks, useYear,
                effectiveStartTs, xLabels
            )

            // 维度5：“XX发生的次数”分析
            val isTimesHabit = HabitManager.isTimesBased(habitBean)
            // Wraps every filtered check into a single CheckInDayData, so countTagUsage treats the
            // whole range as one entry.
            val checkInDays = listOf(CheckInDayData(1, 0, filteredChecks))

            val tagPercentList =
                DatasUtil.countTagUsage(checkInDays, isTimesHabit)

            val tagStats = DatasUtil.buildTagStats(
                filteredChecks, habitBean, useYear,
                effectiveStartTs, xLabels
            )

            // 按天分组，统计达到或超过目标的天数
            val remainingGoalCount = UIString.getRemainingGoalCount(habitBean)
            // Counts days whose result beats the goal, grouped by calendar day key without the
            // night-owl shift.
            val overTimeCount = if (UIString.isDayCycle(habitBean.goalCycleType)) {
                // For accumulated-value goals, a day counts when its summed checkValue (missing
                // values as 0) reaches goalFinal, or 1 if unset.
                if (habitBean.goalType == IdConstants.styleC) {
                    filteredChecks.groupBy { DateUtils.formatDayKey(it.checkTimeStamp) }
                        .count { (_, list) ->
                            val totalValue = list.sumOf { (it.checkValue ?: 0f).toDouble() }
                            // Example: checks of 0.5 and 0.7 on one day sum to 1.2, which meets a
                            // goalFinal of 1.
                            totalValue >= (habitBean.goalFinal ?: 1f)
                        }
                } else
                    filteredChecks.groupBy { DateUtils.formatDayKey(it.checkTimeStamp) }
                        .count { it.value.size > remainingGoalCount }
            } else {
                //任务周期为周或者月时，也只按当天的次数统计
                filteredChecks.groupBy { DateUtils.formatDayKey(it.checkTimeStamp) }
                    .count { it.value.size > remainingGoalCount }
            }

            // 计算平均打卡间隔天数
            val avgInterval = DatasUtil.averageDaysBetween(filteredChecks.map { it.checkTimeStamp })

            // Every chart and statistic is handed over in a single main-thread call after all
            // computation finishes.
            withContext(Dispatchers.Main) {
                updateAnalysisViews(
                    totalTimesValues, dailyData.map { it },
                    checkInForChart, durationForChart, tagPercentList,
                    overTimeCount, tagStats, avgInterval
                )
            }
        }
    }

    fun getHabit() = habitBean

    /**
     * 按当前选择的时间范围返回对应的分析节点。
     */
    fun getCurrAnalysisBean(): NodeAnalysisBean<*>? {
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
            tvGoalStartTime.text = DateUtils.formatDateOrPlaceholder(earliestCheckInTime)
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
                tvGoalProgress.text = buildHighlightedTextWithDefaults(
                    totalCheckinTimes.toString(), "/$it", 0.8f
                )
                // Text reads the value back from pbGoal rather than recomputing it, so label and
                // bar show the same number.
                tvGoalPercent.text = "${pbGoal.progress}%"
            }
        }
    }


    companion object {

        fun start(
            context: Context,
            habitBean: HabitBean,
            currGroup: Int,
            groups: List<Parcelable>
        ) {
            // Packs the habit, the current group index and the group list into extras; the list is
            // copied into an ArrayList because putParcelableArrayListExtra requires one.
            val intent = Intent(context, HabitAnalysisActivity::class.java)
            intent.putExtra(AppConfig.activityFragTag, habitBean)
            intent.putExtra(AppConfig.intFragTag, currGroup)
            intent.putParcelableArrayListExtra(AppConfig.activity2FragTag, ArrayList(groups))
            context.startActivity(intent)
        }
    }
}
