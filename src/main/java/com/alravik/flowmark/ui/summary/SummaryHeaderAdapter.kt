/*
 * Binds a summary header item to a donut chart, a times/days tab, a per-habit list and a stacked
 * bar chart. onBindViewHolder chooses monthly bars when the analysis bean is a YearInfoBean and
 * daily bars otherwise. It then picks check-in counts, checked days or hours from isShowTimes and
 * isTimerMode. VH owns the tab, the inner HabitSummaryDotAdapter and a grey placeholder donut. Its
 * tab clicks report a button id through onTabSelected, which each bind routes to
 * onToggleChangedListener.
 */
package com.alravik.flowmark.ui.summary

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat.getColor
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.data.YearInfoBean
import com.alravik.flowmark.databinding.ViewSummaryHeaderBinding
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.ui.SummaryHeaderBean
import com.alravik.flowmark.ui.view.ChartSegment
import com.alravik.flowmark.ui.view.DailyStackedBarData
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.cardBgDrawable
import com.zhengsr.tablib.bean.TabBean
import com.zhengsr.tablib.bean.TabConfig
import com.zhengsr.tablib.view.adapter.TabFlowAdapter

/**
 * isShowTimes can change after construction and is read on every bind, while isTimerMode is fixed
 * and also handed to each VH it creates.
 */
class SummaryHeaderAdapter(
    var isShowTimes: Boolean = true,
    // 是否为专注打卡模式（时长统计模式），默认为 false（普通模式）
    val isTimerMode: Boolean = false
) : BaseQuickAdapter<SummaryHeaderBean, SummaryHeaderAdapter.VH>() {
    /**
     * Receives R.id.btn_times or R.id.btn_days on a tab click; nothing here updates isShowTimes,
     * so the charts follow only after the caller changes it and rebinds.
     */
    var onToggleChangedListener: ((Int) -> Unit)? = null
    override fun onBindViewHolder(
        holder: VH,
        position: Int,
        item: SummaryHeaderBean?
    ) {
        // A null item leaves the holder showing whatever it was last bound with.
        item ?: return
        // Reassigned on every bind so a recycled holder reports to this adapter's current
        // listener.
        holder.onTabSelected = { checkedId ->
            onToggleChangedListener?.invoke(checkedId)
        }
        // Tab 位置：0 =  times，1 =  days
        val targetTabPos = if (!isShowTimes) 1 else 0
        // currentTabPos is set before the outside click, so if that click reaches onItemClick, the
        // equality check there keeps onTabSelected from firing again.
        if (holder.currentTabPos != targetTabPos) {
            holder.currentTabPos = targetTabPos
            // Before the tab flow has child views there is nothing to click, so the selection is
            // posted to run after the pending layout.
            if (holder.binding.tabTimesDays.childCount > 0) {
                holder.binding.tabTimesDays.setItemClickByOutside(targetTabPos)
            } else {
                holder.binding.tabTimesDays.post {
                    holder.binding.tabTimesDays.setItemClickByOutside(
                        targetTabPos
                    )
                }
            }
        }
        holder.adapterSummary.isShowTimes = isShowTimes
        // 状态同步
        holder.adapterSummary.isTimerMode = isTimerMode
        //donut
        var dotSetDays = if (isTimerMode || !isShowTimes) {
            // 专注模式或显示天数时，取 dotSetDays
            item.dotSetDays
        } else {
            // 普通模式且显示次数时，取 dotSetTimes
            item.dotSetTimes
        }
        // total keeps the real sum for the timer text below, even when the donut falls back to its
        // placeholder.
        val total = dotSetDays.sum()
        holder.binding.chartDonut.donutTotal = total
        holder.binding.chartDonut.donutColors = item.dotColors
        // With nothing recorded the donut gets one grey slice of 1 out of a total of 1, drawing a
        // full grey ring.
        if (dotSetDays.sum() == 0f) {
            holder.binding.chartDonut.donutTotal = 1f
            dotSetDays = listOf(1f)
            holder.binding.chartDonut.donutColors =
                intArrayOf(getColor(holder.binding.root.context, R.color.grey_bg))
        }
        holder.binding.chartDonut.animateValues(dotSetDays)
        // 状态同步
        holder.binding.tabTimesDays.isVisible = !isTimerMode
        holder.binding.btnTimerStats.isVisible = isTimerMode
        // 专注模式下，显示帮助图标
        holder.binding.ivTimerHelp.isVisible = isTimerMode
        // 更新 UI：数值 + 标签
        val days = if (isShowTimes)
            item.totalTimes
        else item.totalDaysMerge ?: 0
        val numStr = "$days"
        // In timer mode the donut values are treated as seconds: a total of 90.7 truncates to 90
        // and is passed as 90000 ms.
        holder.binding.tvDays.text = if (isTimerMode) {
            // 专注模式显示时长
            DateUtils.formatDuration(total.toLong() * 1000)
        } else {
            // 普通模式显示数值
            numStr
        }
        holder.binding.tvTimeRange.text =
            "${item.analysisBean.getTitle()}${if (isTimerMode) "▼" else ""}"
        // Sorted by times or days even in timer mode, and written back to the item, so the list
        // keeps this order after binding.
        item.habits = item.habits.sortedByDescending {
            if (isShowTimes) it.checkInTimes else it.checkInDays
        }
        holder.adapterSummary.submitList(item.habits)

        // Clearing first stops a recycled holder from stacking one more listener on each bind.
        holder.binding.btnOrientation.clearOnCheckedChangeListeners()
        // Vertical gives a single vertical column, otherwise a horizontal grid with 3 rows,
        // matching the layout set in VH's init.
        holder.binding.btnOrientation.addOnCheckedChangeListener { _, isVertical ->
            if (isVertical) {
                holder.binding.rvChart.layoutManager =
                    GridLayoutManager(holder.binding.root.context, 1, GridLayoutManager.VERTICAL, false)
            } else {
                holder.binding.rvChart.layoutManager =
                    GridLayoutManager(holder.binding.root.context, 3, GridLayoutManager.HORIZONTAL, false)
            }
        }


        // --- 数据处理 ---
        val analysisBean = item.analysisBean
        // Year mode draws one bar per monthList entry; otherwise one bar per dayInfo entry with a
        // dayIndex above 0.
        val isYearMode = analysisBean is YearInfoBean

        val dayInfo = if (isYearMode) emptyList() else (analysisBean.dayInfo.filter { it.dayIndex > 0 })
        val size = if (isYearMode) (analysisBean as YearInfoBean).monthList.size else dayInfo.size
        val stackDataList = (0 until size).map { index ->
            val labelIndex = if (isYearMode) (analysisBean as YearInfoBean).monthList[index].month else dayInfo[index].dayIndex
            val segments = item.habits.mapNotNull { habit ->
                val value = if (isYearMode) {
                    // 年度报表：从 monthListData 中提取该月的数据
                    val monthData = habit.monthListData?.getOrNull(index)
                    val list = monthData?.dayInfo as List<CheckInDayData>?

                    if (!isTimerMode) {
                        // For days holding 2, 0 and 1 check-ins, times mode gives 3 and days mode
                        // gives 2.
                        if (isShowTimes) {
                            // 该月累计总次数 (该月所有 checkInListOneDay 大小之和)
                            list?.sumOf { (it.checkInListOneDay ?: emptyList()).size }?.toFloat() ?: 0f
                        } else {
                            // 该月累计总天数 (统计 dayInfo 中非空的数量)
                            list?.count { !it.checkInListOneDay.isNullOrEmpty() }?.toFloat() ?: 0f
                        }
                    } else {
                        // 专注模式：累计该月总时长
                        val totalDuration = list?.sumOf { dayData ->
                            dayData.checkInListOneDay?.mapNotNull { it.duration }?.sum() ?: 0L
                        } ?: 0L
                        // Milliseconds to hours, e.g. 5400000 ms becomes 1.5.
                        totalDuration.toFloat() / 3600000f // 转为小时
                    }
                } else {
                    // 月度报表：从 checkInDayData 中提取该日的数据
                    val dailyData = habit.checkInDayData?.getOrNull(index)

                    if (!isTimerMode) {
                        if (isShowTimes) {
                            dailyData?.checkInListOneDay?.size?.toFloat() ?: 0f
                        } else {
                            // In a daily bar a habit contributes at most 1 day.
                            if (dailyData?.checkInListOneDay.isNullOrEmpty()) 0f else 1f
                        }
                    } else {
                        val durationMs = dailyData?.checkInListOneDay?.mapNotNull { it.duration }?.sum() ?: 0L
                        durationMs.toFloat() / 3600000f // 转为小时
                    }
                }

                // Zero values are dropped, so a day or month with no check-ins yields a bar with
                // no segments.
                if (value > 0f) {
                    ChartSegment(
                        value = value,
                        color = Color.parseColor(habit.habitColor)
                    )
                } else {
                    null
                }
            }

            // Segments are ordered smallest value first.
            DailyStackedBarData(labelIndex, segments.sortedWith(SegmentComparator()))
        }
        holder.binding.cardStackChart.isVisible = true
        holder.binding.chartStack.setData(
            data = stackDataList,
            xFormatter = { it.toString() },
            yFormatter = {
                if (isTimerMode) {
                    // Timer labels show one decimal, e.g. 1.5 as "1.5h"; count labels are
                    // truncated to whole numbers.
                    if (it == 0f) "0" else "%.1fh".format(it)
                } else it.toInt().toString()
            }
        )

        // 只有年度报表且非专注模式下显示年度报告按钮
        val annualReportAvailable = DateUtils.isSpringFestivalSeason()
        // The annual report button needs year mode, count mode and the date check in DateUtils to
        // all pass.
        val shouldShowAnnualReport = isYearMode && !isTimerMode && annualReportAvailable
        holder.binding.btnAnnualReport.isVisible = shouldShowAnnualReport
        if (shouldShowAnnualReport) {
            val reportYear = DateUtils.getSpringYear()
            holder.binding.btnAnnualReport.text = "$reportYear 年度生活报告"
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): VH {
        val binding = ViewSummaryHeaderBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
        // The holder receives the timer flag so its inner adapter starts in the matching mode.
        return VH(binding, isTimerMode)
    }

    class VH(var binding: ViewSummaryHeaderBinding, val timerMode: Boolean) : RecyclerView.ViewHolder(binding.root) {
        var onTabSelected: ((Int) -> Unit)? = null
        /**
         * Created once per holder; each bind also refreshes its isShowTimes and isTimerMode.
         */
        var adapterSummary: HabitSummaryDotAdapter = HabitSummaryDotAdapter(timerMode)
        // tab 有 times 和 days 两种状态
        private val tabTitles = listOf(R.string.create_goal_type_times, R.string.time_day)
        /**
         * -1 means no tab has been selected yet, so the first bind always selects one.
         */
        var currentTabPos = -1

        /**
         * The placeholder donut and the 3-row horizontal grid are in place before any item is
         * bound.
         */
        init {
            binding.rvChart.adapter = adapterSummary
            // Disables item animations
            adapterSummary.animationEnable = false
            binding.rvChart.layoutManager =
                GridLayoutManager(binding.root.context, 3, GridLayoutManager.HORIZONTAL, false)
            binding.groupTime.background = cardBgDrawable(context = binding.chartDonut.context)
            // 初始化，圆环
            binding.chartDonut.donutTotal = 1f
            binding.chartDonut.donutColors =
                intArrayOf(
                    getColor(
                        binding.chartDonut.context,
                        R.color.grey_bg
                    )
                )
            binding.chartDonut.setDonutValues(listOf(1f))

            initTabSegment()
        }

        private fun initTabSegment() {
            val ctx = binding.root.context
            // Selected and unselected text colours apply to the view with id item_text in each tab
            // item.
            binding.tabTimesDays.setTabConfig(
                TabConfig.Builder()
                    .setSelectedColor(getColor(ctx, R.color.tv_black_high))
                    .setUnSelectColor(getColor(ctx, R.color.grey_tv))
                    .setTextId(R.id.item_text)
                    .build()
            )
            binding.tabTimesDays.setTabBean(TabBean().apply {
                tabColor = getColor(ctx, R.color.white_black)
            })
            binding.tabTimesDays.setAdapter(object :
                TabFlowAdapter<Int>(R.layout.item_tab_segment_times_days, tabTitles) {
                override fun bindView(view: View, data: Int, position: Int) {
                    // Each tab's data is a string resource id, resolved to its title here.
                    setText(view, R.id.item_text, view.resources.getString(data))
                }

                override fun onItemClick(view: View?, t: Int, position: Int) {
                    super.onItemClick(view, t, position)
                    // Repeated clicks on the current tab report nothing.
                    if (currentTabPos == position) return
                    currentTabPos = position
                    val isTimes = position == 0
                    // Reports a button id rather than the tab position: position 0 maps to
                    // btn_times and any other position to btn_days.
                    val checkedId = if (isTimes) R.id.btn_times else R.id.btn_days
                    onTabSelected?.invoke(checkedId)
                }
            })
        }
    }
}
