/*
 * Shows one habit's check-in records in a bottom-sheet dialog, grouped by day, with the latest
 * record first within each day. The constructor does all the preparation. It makes mutable copies
 * of each day's list, drops empty days, sorts the records, writes a summary string for each day,
 * gives the list to ListAdapter and scrolls to the day whose dayIndex matches. The CheckInDayData
 * objects passed in are changed in place, so the caller sees the new lists and summaries. Callers
 * then use showSheet and dismissSheet.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.SheetCheckTimeLineBinding
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.activity.SearchActivity
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.TimelineCalculator
import com.alravik.flowmark.util.UIString
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class CheckTimeLineSheet(
    private val context: Context,
    private val viewModel: MainViewModel,
    val titltDate: String,
    private val dayIndex: Int,
    val habitBean: HabitBean,
    val dayList: List<CheckInDayData>,
) {

    private val dialog: BottomSheetDialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)
    private val binding: SheetCheckTimeLineBinding


    /**
     * Orders records by descending checkTimeStamp, so a record stamped 2000 comes before one
     * stamped 1000.
     */
    class TimeStampDescComparator : Comparator<CheckInItemBean> {
        override fun compare(o1: CheckInItemBean, o2: CheckInItemBean): Int {
            return o2.checkTimeStamp.compareTo( o1.checkTimeStamp)
        }
    }
    init {

        for (l in dayList) {
            // Replaces each day's list with a mutable copy; a null list stays null.
            l.checkInListOneDay = (l.checkInListOneDay?.toMutableList())
        }

        binding = SheetCheckTimeLineBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)
        dialog.setDismissWithAnimation(true)

        binding.tvTitleDate.text = titltDate
        // 手动设置导航栏背景色
        dialog.window?.navigationBarColor = ContextCompat.getColor(context, R.color.grey_bg)

        // After setContentView, the root's parent is the sheet container; expanded with
        // skipCollapsed opens the sheet fully and skips the collapsed state.
        val behavior = BottomSheetBehavior.from(binding.root.parent as View)
        behavior.isDraggable = true
        behavior.isFitToContents = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = true




        // The adapter gets this sheet, along with the habit, title date and view model.
        val checkListAdapter = ListAdapter(habitBean, titltDate, viewModel, this@CheckTimeLineSheet)
        checkListAdapter.isStateViewEnable = true
        checkListAdapter.setEmptyViewLayout(context, R.layout.view_empty)


        // 处理时长，筛选空列表，将当天签到记录按照时间大小排序
        val listData = dayList.filter {
            // Days with a null or empty list are dropped, and the day order is then reversed:
            // dayList [d1, d2(empty), d3] becomes [d3, d1].
            !it.checkInListOneDay.isNullOrEmpty()
        }.onEach {
            it.checkInListOneDay = it.checkInListOneDay?.sortedWith(TimeStampDescComparator())?.toMutableList()
        }.reversed()

        for (dayData in listData){
            // Timer habits sum the durations; a zero total leaves the summary blank.
            if (habitBean.timerEnabled) {
                val duration =
                    TimelineCalculator.getTotalDurationMillis(dayData.checkInListOneDay)
                var daySummary = ""
                if (duration != 0L) {
                    daySummary = DateUtils.formatDuration(duration)
                }
                dayData.dayOfSummary = daySummary
            } else {
                // With no unit set, dayOfSummary is left as it was.
                if (!habitBean.checkUnit.isNullOrEmpty()) {
                    val isAvg = habitBean.isAvgValue
                    // Average mode uses the value of the latest record rather than a mean: values
                    // 3 then 5 give "5" plus the unit; otherwise the values are summed.
                    val dayValue: Float = if (isAvg) {
                        val latestBean = dayData.checkInListOneDay?.maxByOrNull { l -> l.checkTimeStamp }
                        latestBean?.checkValue ?: 0f
                    } else {
                        TimelineCalculator.getTotalCheckValue(dayData.checkInListOneDay)
                    }
                    var daySummary = ""
                    if (dayValue != 0f) {
                        daySummary = UIString.formatFloat(dayValue) + habitBean.checkUnit
                    }
                    dayData.dayOfSummary = daySummary
                }
            }
        }


        val index0 = listData.indexOfFirst { it.dayIndex == dayIndex } // 查找目标日期在列表中的索引


        // When no day matches, indexOfFirst gives -1 and the list starts at position 0.
        val index = index0.coerceAtLeast(0)


        binding.rvDay.apply {
            layoutManager = LinearLayoutManager(this.context)
            adapter = checkListAdapter
            // Posting delays the scroll until after init returns, after submitList has been
            // called.
            post {
                scrollToIndex(this, index)
            }
        }

        checkListAdapter.submitList(listData)


        binding.btnSearch.setOnClickListener {
            openSearch(it)
        }

        // 监听底部导航栏 Insets
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val navBarBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

            // 给根布局加底部内边距，避免内容被导航栏遮挡
            v.updatePadding(bottom = navBarBottom)

            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    private fun scrollToIndex(recyclerView: RecyclerView, index: Int) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // An offset of 0 aligns the target day with the top edge.
        layoutManager.scrollToPositionWithOffset(index, 0) // 将位置放到顶部
    }

    fun dismissSheet() {
        dialog.dismiss()
    }

    fun showSheet() {
        dialog.show()
    }

    private fun openSearch(view: View) {
        SearchActivity.start(
            context, habitBean
        )
    }

}
