/*
 * Shows charts and check-in actions for a single habit. A tab strip picks the week, month, year or
 * all range, a month pager feeds a date picker, and companion-object handlers respond to taps and
 * dialog buttons. Each handler receives the activity as a parameter and reads its binding,
 * habitBean and groupDate, so those lateinit fields must be set before any handler runs. Archiving
 * and deleting both pass the habit to mainViewModel and then cancel its reminder. Stepping to
 * earlier or later periods works only for VIP users; everyone else gets the free dialog.
 */
package com.alravik.flowmark.ui.analysis

import android.content.DialogInterface
import android.icu.util.Calendar
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseActivity
import com.alravik.flowmark.data.MonthInfoBean
import com.alravik.flowmark.databinding.ActivityHabitAnalysisBinding
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.ui.component.HabitCreateSheetDialog
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.ui.component.CheckInDialogLauncher
import com.alravik.flowmark.util.HabitDataFactory
import com.alravik.flowmark.util.SubscriptionManager
import com.alravik.flowmark.util.remind.ReminderManager
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zhengsr.tablib.bean.TabBean
import com.zhengsr.tablib.bean.TabConfig
import com.zhengsr.tablib.view.flow.TabFlowLayout
import kotlin.Pair
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HabitAnalysisActivity : BaseActivity() {
    lateinit var binding: ActivityHabitAnalysisBinding
    private lateinit var groupDate: List<CheckGroupBean>
    lateinit var habitBean: HabitBean
    private lateinit var viewPager2: ViewPager2

    /**
     * Holds the selected range and is passed to loadChartData by both the previous and next
     * handlers; it starts at 0.
     */
    var selectTimeRangeId: Int = 0
    /**
     * Indexed by viewPager2.currentItem in showMonthYearPicker, so it needs an entry for every
     * pager page.
     */
    private lateinit var monthList: List<MonthInfoBean>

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
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = it
            val year: Int = calendar.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, so a picked date in March yields 2 and is turned into
            // 3 here.
            val month: Int = calendar.get(Calendar.MONTH) + 1
            navigateToMonth(year, month)
        }
        datePicker.show(supportFragmentManager, "MonthYearPicker")
    }
    companion object {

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
            ).setListener(ChartSelectionListener(activity)).showSheet()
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
            manager.cancelReminder(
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
            manager.cancelReminder(activity.habitBean)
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
                tag = (item?.first as TagBean?)?.name,
                timestamp = activity.currAnalysisBean.data?.end
            )
        }

        private fun onMonthClick(activity: HabitAnalysisActivity, it: View) {
            activity.setCurrMonthIndex()
        }

        private fun onPicSelected(
            activity: HabitAnalysisActivity,
            list: List<*>?,
        ) {
            // A null or empty selection returns at once without launching any work.
            if (list.isNullOrEmpty()) return
            activity.lifecycleScope.launch(Dispatchers.b()) {
                handleSelectedPics(activity, list)
            }
        }

        /**
         * Cancel does nothing beyond the dialog's own dismissal.
         */
        private fun onBatchDialogCancel(dialog: DialogInterface, which: Int) {

        }

        private fun onProDialogClick(activity: HabitAnalysisActivity, dialog: DialogInterface, which: Int) {
            ProIntroSheetDialog(activity, activity).showSheet()
        }

        private fun onFreeDialogConfirm(dialog: DialogInterface, which: Int) {
            // Confirming the free dialog starts a trial through SubscriptionManager.
            SubscriptionManager.startTrial()
        }

        private fun onPrevClick(activity: HabitAnalysisActivity, view: View) {
            // Non-VIP users never move the range. They only see the free dialog, and no date or
            // chart call runs.
            if (!SubscriptionManager.isVip()) {
                activity.showFreeDialog()
                return
            }
            // All three period helpers get false, and then only the currently selected range is
            // reloaded. After that, HabitDataFactory regenerates week, month and year data.
            activity.getWeekDateNear(false)
            activity.getMonthDateNear(false)
            activity.getYearDateNear(false)
            activity.loadChartData(activity.selectTimeRangeId)
            HabitDataFactory.createWeekData()
            HabitDataFactory.createMonthData()
            HabitDataFactory.createYearData()
        }

        private fun onNextClick(activity: HabitAnalysisActivity, view: View) {
            if (!SubscriptionManager.isVip()) {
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
}
