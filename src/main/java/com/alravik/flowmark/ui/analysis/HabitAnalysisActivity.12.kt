/*
 * Shows statistics for one habit: a bar chart of check-ins, totals and averages, an active-day
 * progress bar, a time-of-day distribution chart and an average-interval line. start opens the
 * screen and passes the habit, an index and a list of parcelable groups as intent extras.
 * updateChart builds every view value from one ChartInfoVO, combined with the shared fields
 * selectTimeRangeId, earliestCheckInTime, currentYear and allTimeXLabels. Those fields must match
 * the chosen range before it runs. It ends by scheduling four entrance animations at staggered
 * delays.
 */
package com.alravik.flowmark.ui.analysis

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.view.View
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseActivity
import com.alravik.flowmark.data.NodeAnalysisBean
import com.alravik.flowmark.data.YearInfoBean
import com.alravik.flowmark.databinding.ActivityHabitAnalysisBinding
import com.alravik.flowmark.model.ChartInfoVO
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.buildHighlightedTextWithDefaults
import com.alravik.flowmark.util.computeStats
import com.alravik.flowmark.util.dpToPx
import com.alravik.flowmark.util.getScreenWidth
import com.alravik.flowmark.util.spToPx
import com.alravik.flowmark.util.withAlpha
import java.util.Locale

class HabitAnalysisActivity : BaseActivity() {

    private lateinit var binding: ActivityHabitAnalysisBinding

    /**
     * Start of the span used as the percentage denominator when the range is all time.
     */
    private var earliestCheckInTime: Long = 0L

    private lateinit var habitBean: HabitBean

    /**
     * Lateinit, so it must be assigned before updateChart runs with R.string.time_year, the only
     * branch that reads it.
     */
    private lateinit var currentYear: NodeAnalysisBean<YearInfoBean>

    /**
     * Decides bar width mode, stat unit, percentage denominator and time-chart labels;
     * R.string.group_all is the default.
     */
    private var selectTimeRangeId: Int = R.string.group_all

    /**
     * Labels for the all-time time-range chart, read by index; an index past the end gets an empty
     * label.
     */
    private val allTimeXLabels: MutableList<String> = mutableListOf()

    companion object {
        fun start(
            context: Context, habitBean: HabitBean, index: Int,
            groups: List<Parcelable>
        ) {
            val intent = Intent(context, HabitAnalysisActivity::class.java)

            intent.run {
                putExtra(AppConfig.activityFragTag, habitBean)
                putExtra(AppConfig.intFragTag, index)
                // The groups are copied into an ArrayList because putParcelableArrayListExtra only
                // accepts that type.
                putParcelableArrayListExtra(AppConfig.activity2FragTag, ArrayList(groups))
            }

            context.startActivity(intent)
        }
    }


    fun updateChart(charVo: ChartInfoVO) {
        val statsResult = computeStats(charVo.checkTmes)

        val chartView = binding.chartBarCheckTimes

        // 🟢 清除遗留的柱子颜色
        chartView.setBarsColorsList(null)

        // 🟢 如果是全部时间且数据较少，使用固定宽度；否则恢复为 0（权重模式）
        val params = chartView.layoutParams
        // Every sizing, spacing and label-size decision below depends on this count.
        val count = charVo.checkTmes.size

        if (selectTimeRangeId == R.string.group_all && count < 6) {
            val margin = 32f.dpToPx() // 左侧表头预留
            // 每个柱子占用约 60dp
            val per = count * 60f.dpToPx()
            // For example, 3 bars get 3 × 60dp + 32dp = 212dp.
            params.width = per + margin
        } else {
            params.width = 0 // 使用 0dp + weight 占满可用空间
        }
        chartView.layoutParams = params

        // 🟢 按可用宽度减去柱子宽度计算间距
        val usableWidth = if (selectTimeRangeId == R.string.group_all && count < 6) {
            60f.dpToPx() * count + 32f.dpToPx()
        } else {
            // Takes the screen width minus three 32dp margins.
            getScreenWidth() - 32f.dpToPx() * 2 - 32f.dpToPx()
        }
        // Each bar is taken as 6dp wide, so the width left over is shared per bar: with 212dp and
        // 3 bars, (212 − 18) / 3 ≈ 64.7dp.
        chartView.setSpacing(
            (usableWidth - count * 6f.dpToPx()).toFloat() / count
        )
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
        binding.pbCheck.setIndicatorColor(withAlpha(them, 0.8f))
        binding.pbCheck.setTrackColor(withAlpha(them, 0.3f))
        // 🟢 数据点超过 20 个时，标签改小一点 (8sp)
        if (count > 20) {
            chartView.setLabelsSize(spToPx(8f))
        } else {
            chartView.setLabelsSize(spToPx(10f))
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

        val allAvg = charVo.timePlotData.flatMap { it.day }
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
            binding.tvChartTimeInter.text = buildHighlightedTextWithDefaults(fullText, suffix, 0.75f)
        }

        // --- 数据加载完成后，依次执行入场动画 ---

        binding.root.postDelayed({
            // The four animations are posted 100, 150, 250 and 420 ms after the data is bound, so
            // they start in a fixed order.
            updateCheckChartBarAnimation(charVo,binding)
        }, 100L)

        binding.root.postDelayed({
            updateCheckHeatMapAnimation(charVo,binding)
        }, 150L)

        binding.root.postDelayed({
            updateTimeRangeChartAnimation(binding,charVo)
        }, 250L)

        binding.root.postDelayed({
            updateStatusCardsAnimation(charVo)
        }, 420L)
    }

}
