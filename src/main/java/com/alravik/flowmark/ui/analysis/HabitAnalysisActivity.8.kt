/*
 * Shows one habit's analysis screen. initTagsPieChart sets up a pro-only switch that stores a
 * per-habit choice and pushes it to mainViewModel.tagsColorPie. loadChartData sets the navigation
 * arrows and the title for a time-range string id, then sends the matching year, month or week
 * node to a loader. binding, habitBean and the current nodes are lateinit, so they must be
 * assigned before either method runs.
 */
package com.alravik.flowmark.ui.analysis

import android.view.View
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseActivity
import com.alravik.flowmark.data.MonthInfoBean
import com.alravik.flowmark.data.NodeAnalysisBean
import com.alravik.flowmark.data.WeekInfoBean
import com.alravik.flowmark.data.YearInfoBean
import com.alravik.flowmark.databinding.ActivityHabitAnalysisBinding
import com.alravik.flowmark.model.BaseAnalysisBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.ui.component.SwitchButton
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.isColorMaxSecondary
import com.alravik.flowmark.util.showAppToast

class HabitAnalysisActivity : BaseActivity() {

    lateinit var binding: ActivityHabitAnalysisBinding

    lateinit var habitBean: HabitBean

    /**
     * The year, month and week nodes are read with !! in loadChartData, so the node for the chosen
     * range must have non-null data.
     */
    private lateinit var currentYear: NodeAnalysisBean<YearInfoBean>

    private lateinit var currentMonth: NodeAnalysisBean<MonthInfoBean>

    private lateinit var currentWeek: NodeAnalysisBean<WeekInfoBean>

    fun initTagsPieChart() {
        val sw_pie_check = binding.swTagsPieCheck
        // Restores the saved choice. The key is scoped by habitId, so each habit keeps its own
        // setting.
        sw_pie_check.isChecked =
            MMKVConstants.getUserBooleanDefault(habitBean.habitId, "KEY_HABIT_TagsColor")

        // The title and the switch are shown only when isColorMaxSecondary returns true for this
        // habit.
        val tagMaxColor: Boolean = isColorMaxSecondary(habitBean)
        binding.tvTagsPieTitle.visibility = if (tagMaxColor) View.VISIBLE else View.GONE
        binding.swTagsPieCheck.visibility = if (tagMaxColor) View.VISIBLE else View.GONE
        binding.swTagsPieCheck.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                // Non-VIP users get a toast and the pro sheet, and the method returns before
                // anything is saved or published.
                if (!VipManager.isVip()) {
                    showAppToast(R.string.pro_free_done_dialog)
                    ProIntroSheetDialog(this@HabitAnalysisActivity, this@HabitAnalysisActivity).showProIntro()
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
        setDataAnalysisTitle(chartBean.title)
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



}
