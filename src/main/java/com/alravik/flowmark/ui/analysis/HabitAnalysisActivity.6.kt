/*
 * Shows the analysis of one habit over a selected week, month or year range. The start helper puts
 * the habit, the range id and a list of parcelable groups into the launch intent. The year
 * analysis loads the year's check-ins on a background thread and builds several results from them:
 * monthly totals, time-of-day scatter points, duration and tag statistics, goal-met days and the
 * average check-in interval. It then passes all of them to applyYearAnalysis on the main thread.
 * The current week, month and year are linked nodes, and each step forward or back attaches a new
 * neighbour and moves the cursor to it.
 */
package com.alravik.flowmark.ui.analysis

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseActivity
import com.alravik.flowmark.data.MonthInfoBean
import com.alravik.flowmark.data.NodeAnalysisBean
import com.alravik.flowmark.data.WeekInfoBean
import com.alravik.flowmark.data.YearInfoBean
import com.alravik.flowmark.model.BaseAnalysisBean
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.view.DailyScatterData
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HabitManager
import com.alravik.flowmark.util.UIString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HabitAnalysisActivity : BaseActivity() {
    companion object {
        // 打开习惯分析页面
        fun start(
            context: Context,
            habitBean: HabitBean,
            timeRangeId: Int,
            groups: List<Parcelable>
        ) {
            val intent = Intent(context, HabitAnalysisActivity::class.java)
            intent.putExtra(AppConfig.activityFragTag, habitBean)
            intent.putExtra(AppConfig.intFragTag, timeRangeId)
            // putParcelableArrayListExtra only accepts an ArrayList, so the incoming List is
            // copied into one.
            intent.putParcelableArrayListExtra(AppConfig.activity2FragTag, ArrayList(groups))
            context.startActivity(intent)
        }

    }

    /**
     * These cursors must be assigned before any get*DateNear call, or reading the lateinit
     * property throws UninitializedPropertyAccessException.
     */
    private lateinit var currentMonth: NodeAnalysisBean<MonthInfoBean>
    private lateinit var currentWeek: NodeAnalysisBean<WeekInfoBean>
    private lateinit var currentYear: NodeAnalysisBean<YearInfoBean>

    /**
     * Holds a string resource id that is compared with R.string.time_week, time_month and
     * time_year; the default 0 matches none, so every navigation call returns early.
     */
    private var selectTimeRangeId: Int = 0
    /**
     * One view pool that several RecyclerViews can share, so item views are reused across lists.
     */
    val sharedPool = RecyclerView.RecycledViewPool()
    lateinit var selectPicForResult: ActivityResultLauncher<PickVisualMediaRequest>
    lateinit var takePictureForResult: ActivityResultLauncher<Uri>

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
                    dayInfo.checkInListOneDay?.map { DateUtils.timeOfDayValue(it.checkTimeStamp) } ?: emptyList()
                } ?: emptyList()

                DailyScatterData(month, checkTimes)
            }

            val yearCheckValues = DatasUtil.buildYearCheckValues(months, habitBean)

            // 时长统计
            val monthDurationValues = DatasUtil.buildMonthDurationValues(months)


            // 标签分析
            val hasTag = HabitManager.isTagEnabled(habitBean)
            // filterIsInstance keeps only CheckInDayData elements, so the tag and goal counts
            // below see every day of the year in one list.
            val allDays = months.flatMap { it.dayInfo }.filterIsInstance<CheckInDayData>()
            /**
             * 标签数据统计
             */
            val tagUsageList = DatasUtil.countTagUsage(allDays, hasTag)

            val monthTagUsageList = DatasUtil.buildMonthTagStats(months, habitBean)

            val goalValue = UIString.getGoalStatus(habitBean)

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
                applyYearAnalysis(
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
            val nearTime = DateUtils.shiftMonth(it, isNext)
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
            val nearTime = DateUtils.shiftYear(it, isNext)
            val currentNodeBean = NodeAnalysisBean(nearTime)
            if (isNext) currentYear.next = currentNodeBean
            else currentYear.prev = currentNodeBean

            currentYear = currentNodeBean

        }
    }

    /**
     * Stays null until assigned, so readers must handle the null case.
     */
    var yearMonth: Pair<Int, Int>? = null

    var tempPhotoUri: Uri? = null

}
