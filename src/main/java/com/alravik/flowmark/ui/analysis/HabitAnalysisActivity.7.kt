/*
 * Drives the analysis screen for one habit. It tints every chart with one shade taken from the
 * habit's colour, restores per-habit toggle and chart settings from stored booleans, and builds
 * the tag colour legend for the month being viewed. initChartConfig, initCheckBtn and
 * initTagColors all read binding and habitBean, so those lateinit fields must be assigned before
 * any of them runs. initTagColors also needs either monthList and viewPager2, or currentMonth. The
 * companion start puts the habit, the byNode value and the month list into the launch intent.
 */
package com.alravik.flowmark.ui.analysis

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseActivity
import com.alravik.flowmark.data.MonthInfoBean
import com.alravik.flowmark.data.NodeAnalysisBean
import com.alravik.flowmark.databinding.ActivityHabitAnalysisBinding
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.model.TagColorTarget
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.SubscriptionManager
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.isColorMaxSecondary
import com.alravik.flowmark.util.roundToOneDecimal
import com.alravik.flowmark.util.withAlpha

class HabitAnalysisActivity : BaseActivity() {

    lateinit var binding: ActivityHabitAnalysisBinding
    private var allHabitCheckIns: List<CheckInItemBean> = emptyList()
    lateinit var habitBean: HabitBean
    private lateinit var monthList: List<MonthInfoBean>
    private lateinit var viewPager2: ViewPager2
    /**
     * Fallback month for initTagColors, used when the pager or month list is not ready or the
     * pager index is out of range; its data may be null.
     */
    private lateinit var currentMonth: NodeAnalysisBean<MonthInfoBean>


    fun initChartConfig() {
        val habitColor = Color.parseColor(habitBean.habitColor)
        // Integer division sets the shade index, so a columnCount of 7 selects shade 4; the list
        // from shadesOf must have more entries than that index.
        val chartColor = ColorTools.shadesOf(habitColor).get(AppConfig.columnCount / 2 + 1)

        binding.apply {
            chartBarCheckTimes.apply {
                setLabelsFormatter { value -> "${value.toInt()}" }
                setBarsColor(chartColor)
            }
            chartBarCheckTimeRange.apply {
                setPointColor(chartColor)
                setAverageLineColor(chartColor.withAlpha(0.5f))
            }

            chartLineCheckValues.apply {
                // For minute units the axis shows hours with one decimal, so 90 becomes "1.5h";
                // any other unit is just rounded to one decimal.
                setLabelsFormatter { value ->
                    if (UIString.isMinuteUnit(habitBean.checkUnit)) {
                        String.format("%.1fh", value / 60f)
                    } else {
                        "${value.roundToOneDecimal()}"
                    }
                }
                setLineColor(chartColor)
            }

            // One value of 1 against a total of 1 draws a full grey ring as the starting state.
            chartDonut.apply {
                setDonutTotal(1f)
                setDonutColors(intArrayOf(ContextCompat.getColor(context, R.color.grey_bg)))
                show(listOf(1f))
            }

            pbGoal.apply {
                setIndicatorColor(chartColor)
                setTrackColor(chartColor.withAlpha(0.3f))
            }

            chartLineCheckValues.setGradientFillColors(
                intArrayOf(
                    chartColor, Color.TRANSPARENT
                )
            )
            // Without a check unit there are no values to plot, so the whole values group is
            // hidden.
            groupValuesChart.visibility =
                if (habitBean.checkUnit.isNullOrEmpty()) View.GONE else View.VISIBLE

            binding.chartLineCheckTimer.apply {
                setLabelsFormatter { value -> AppUtils.formatMillis(value.toLong(), false, false) }
                setLineColor(chartColor)
                setGradientFillColors(
                    intArrayOf(
                        chartColor, Color.TRANSPARENT
                    )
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
            chartLineCheckTimer.setSmooth(chartSmooth)
            chartLineCheckValues.setSmooth(chartSmooth)
            chartLineCheckTimer.setShowPoints(chartShowPoints)
            chartLineCheckValues.setShowPoints(chartShowPoints)
        }

    }

    fun initCheckBtn() {
        binding.btnShowPhoto.apply {
            // The photo toggle starts checked only for VIP users who have the stored flag.
            // Listeners are added after isChecked is set, so restoring the state does not fire
            // onShowPhotoChecked.
            isChecked =
                SubscriptionManager.isVip && MMKVConstants.getUserBoolean(
                    habitBean.habitId,
                    "KEY_HABIT_HEATMAP_PHOTO"
                )
            addOnCheckedChangeListener(::onShowPhotoChecked)
        }

        binding.btnShowValue.apply {
            isChecked = MMKVConstants.getUserBoolean(
                habitBean.habitId,
                "KEY_HABIT_HEATMAP_VALUE"
            )
            addOnCheckedChangeListener(::onShowValueChecked)
        }

        binding.tvTitleChartCheckTagsHelp.setOnClickListener(::onTagsHelpClick)
        binding.tvMonthYear.setOnClickListener(::onMonthYearClick)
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
        val offset = if (MMKVConstants.shouldUseNightOwlSquare2) {
            val nightOwlTime = MMKVConstants.nightOwlTimeMillis2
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
        if (habitBean.isColorMaxSecondary && tags.isNotEmpty()) {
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

    companion object {
        /**
         * The month list is copied into an ArrayList because putParcelableArrayListExtra accepts
         * only that type.
         */
        fun start(context: Context, habitBean: HabitBean, byNode: Int, groups: List<MonthInfoBean>) {
            context.startActivity(Intent(context, HabitAnalysisActivity::class.java).apply {
                putExtra(AppConfig.activityFragTag, habitBean)
                putExtra(AppConfig.intFragTag, byNode)
                putParcelableArrayListExtra(
                    AppConfig.activity2FragTag, ArrayList(groups)
                )
            })
        }
    }
}
