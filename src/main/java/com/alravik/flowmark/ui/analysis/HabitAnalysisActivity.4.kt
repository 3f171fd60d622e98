/*
 * Fills the habit analysis screen from precomputed chart data: a donut of per-tag totals with a
 * matching legend list, a list of per-tag value charts, a goal progress bar, and a month heatmap
 * pager sized to the current month. All of these read the shared habitBean, so it must be assigned
 * before any update runs. The legend adapter is only touched once it has been initialized
 * elsewhere. The value-chart adapter is created on the first update and reused on later ones.
 */
package com.alravik.flowmark.ui.analysis

import android.graphics.Color
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseActivity
import com.alravik.flowmark.data.MonthInfoBean
import com.alravik.flowmark.databinding.ActivityHabitAnalysisBinding
import com.alravik.flowmark.model.ChartInfoVO
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.component.CheckInDialogLauncher
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HabitManager
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.buildHighlightedTextWithDefaults
import com.alravik.flowmark.util.dpToPx
import com.alravik.flowmark.util.formatDecimal
import kotlin.math.roundToInt

class HabitAnalysisActivity : BaseActivity() {

    private lateinit var binding: ActivityHabitAnalysisBinding

    companion object {
        /**
         * Sizes in dp of one heatmap row's parts, summed per row in updateMonthPagerHeight.
         */
        private const val CELL_HEIGHT_DP = 26f
        private const val CELL_SPACING_DP = 8f
        private const val VALUE_TEXT_HEIGHT_DP = 13f
        private const val PHOTO_CELL_HEIGHT_DP = 56f
    }

    private lateinit var habitBean: HabitBean

    /** 适配器引用 */
    private lateinit var tagDotAdapter: TagDotAdapter
    private lateinit var tagValueChartAdapter: TagValueAdapter

    private lateinit var viewPager2: ViewPager2

    /**
     * Receives the activity and binding as parameters and reaches its fields through them, so it
     * only needs a live activity whose habitBean is set.
     */
    private fun updateChartDonut(activity: HabitAnalysisActivity, binding: ActivityHabitAnalysisBinding, charVo: ChartInfoVO) {
        val hasSingleUnit = HabitManager.hasSingleUnit(activity.habitBean)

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

        donut.setDonutTotal(safeTotalAmount)
        // With a single unit, the unit comes from the first type-0 tag that has one; otherwise the
        // localized "times" string is used.
        val singleUnit = if (hasSingleUnit) activity.habitBean.habitTag?.firstOrNull { tag -> tag.type == 0 && tag.unit != null }?.unit else activity.getString(R.string.create_goal_type_times)
        val singleUnitTimerMode = hasSingleUnit && UIString.isMinuteUnit(singleUnit)
        // In minute mode the total is turned into milliseconds for a duration string; 90 minutes
        // gives 5,400,000 ms. Because the unit suffix is left empty, the duration text stands
        // alone.
        val centerNumString = if (singleUnitTimerMode) DateUtils.toDurationString((total * 60 * 1000).toLong(), false, false) else total.formatDecimal()
        binding.tvDonut.text = buildHighlightedTextWithDefaults(centerNumString, if (singleUnitTimerMode) "" else singleUnit ?: "")
        donut.setDonutColors(filterSessions.map {
            Color.parseColor(it.first.color ?: activity.habitBean.habitColor)
        }.toIntArray())

        // 无记录状态：显示灰色环
        if (totalAmount == 0f) {
            // With no records, the colours and total set above are replaced by one grey slice
            // filling the whole ring.
            donut.setDonutTotal(1f)
            percent = listOf(1f)
            donut.setDonutColors(intArrayOf(ContextCompat.getColor(donut.context, R.color.grey_bg)))
        }
        donut.animate(percent)

        // 同步更新底部 RecyclerView 的标签时长统计
        if (activity::tagDotAdapter.isInitialized) activity.tagDotAdapter.let { adapter ->
            adapter.setTotal(safeTotalAmount)
            adapter.setTagTimerMode(singleUnitTimerMode)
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
            adapter.setSmooth(isSmooth)
            adapter.setShowPoints(showPoints)
            // The adapter from the first call is reused, so only the settings and the list are
            // refreshed.
            adapter.submitList(charVo.tagValueStats)
        } else {
            val recyclerView = activity.binding.rvTagsValue
            val newAdapter = TagValueAdapter(TagValueChartCallback(recyclerView, activity)).apply {

                setSmooth(isSmooth)
                setShowPoints(showPoints)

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
        binding.tvGoalProgress.text = buildHighlightedTextWithDefaults(UIString.formatFloat(totalValue), "/${goalFloat}", 0.8f)
        binding.tvGoalPercent.text = "$percent%"
    }

    private fun updateDaysGoal(totalCheckinDays: Int) {
        binding.ivProgress.setImageResource(R.drawable.ic_goal)
        binding.tvGoalUnit.text = getString(R.string.create_goal_type_days)
        val goal = habitBean.goalFinal ?: return
        val goalFloat = goal.toFloat()
        // For example, 15 check-in days toward a goal of 20 gives 75.
        binding.pbGoal.setProgress((totalCheckinDays / goalFloat * 100).toInt())
        binding.tvGoalProgress.text = buildHighlightedTextWithDefaults(totalCheckinDays.toString(), "/${goalFloat}", 0.8f)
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
        binding.tvGoalProgress.text = buildHighlightedTextWithDefaults(totalCheckinDays.toString(), "/$totalDays", 0.8f)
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
        val totalHeight = dpToPx(rowHeight * rows + 16f)

        // Layout params are updated only when the height changes, which avoids asking for a new
        // layout when nothing moved.
        if (viewPager2.layoutParams.height != totalHeight) {
            viewPager2.updateLayoutParams<ViewGroup.LayoutParams> {
                height = totalHeight
            }
        }
    }
}
