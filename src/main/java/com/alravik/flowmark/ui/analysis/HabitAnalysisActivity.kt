/*
 * Shows the analysis screen for one habit, built from the habit, a habit count and the check-in
 * groups passed in the intent by start. A ViewPager2 of month pages is backed by monthList, with
 * monthCalenderCache holding each year's months by year. Whole years are appended at the end,
 * inserted at the front, or rebuilt around a picked month, and isUpdatingList marks when the list
 * is being changed. The heatmap photo and value switches save per-habit booleans, push them to
 * MainViewModel and resize the pager for the current page. The tag usage checks and the JSON
 * export work from the check-in records and the habit.
 */
package com.alravik.flowmark.ui.analysis

import android.content.Context
import android.content.Intent
import android.icu.text.SimpleDateFormat
import android.net.Uri
import android.util.ArrayMap
import android.util.SparseArray
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ui.AppBarConfiguration
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseActivity
import com.alravik.flowmark.data.MonthInfoBean
import com.alravik.flowmark.data.NodeAnalysisBean
import com.alravik.flowmark.data.WeekInfoBean
import com.alravik.flowmark.data.YearInfoBean
import com.alravik.flowmark.databinding.ActivityHabitAnalysisBinding
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.SubTagBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HabitManager
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.showAppToast
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date
import java.util.Locale

class HabitAnalysisActivity : BaseActivity() {
    private var earliestCheckInTime: Long = 0L

    private var habitSize: Int = 0
    private lateinit var groupDate: MutableList<CheckGroupBean>

    lateinit var habitBean: HabitBean

    val mainViewModel: MainViewModel by viewModels()

    /**
     * start packs the habit, the habit count and a copy of the group list into the intent and
     * launches this activity.
     */
    companion object HabitAnalysisLauncher {
        /**
         * @param context 上下文
         * @param habitBean 需要传递的数据
         */
        fun start(context: Context, habitBean: HabitBean, habitSize: Int, groupData: List<CheckGroupBean>) {
            val intent = Intent(context, HabitAnalysisActivity::class.java).apply {
                putExtra(AppConfig.activityFragTag, habitBean)
                putExtra(AppConfig.intFragTag, habitSize)
                // The list is copied into an ArrayList because putParcelableArrayListExtra only
                // accepts an ArrayList.
                putParcelableArrayListExtra(AppConfig.activity2FragTag, ArrayList(groupData))
            }
            context.startActivity(intent)

        }
    }


    private lateinit var appBarConfiguration: AppBarConfiguration


    lateinit var binding: ActivityHabitAnalysisBinding
    /**
     * Keyed by year, it holds the months DateUtils.getYearMonths built for that year, and
     * loadFutureYear uses it to skip years already added.
     */
    private val monthCalenderCache = SparseArray<List<MonthInfoBean>>()

    private lateinit var tagDotAdapter: TagDotAdapter
    lateinit var tagValueChartAdapter: TagValueAdapter
    private lateinit var monthList: MutableList<MonthInfoBean>
    private val checkInMonthCache = ArrayMap<String, MonthInfoBean>()
    private val checkInYearCache = ArrayMap<String, YearInfoBean>()

    // 当前分析区域
    private var currentMonth: NodeAnalysisBean<MonthInfoBean> = NodeAnalysisBean()
    private var currentWeek: NodeAnalysisBean<WeekInfoBean> = NodeAnalysisBean()
    private var currentYear: NodeAnalysisBean<YearInfoBean> = NodeAnalysisBean()

    private var yearMonth = DateUtils.getYearMonth(System.currentTimeMillis())

    var selectTimeRangeId: Int = R.string.time_month

    // 全局时间轴
    val allTimeXLabels = mutableListOf<String>()
    private lateinit var viewPager2: ViewPager2

    private val sharedPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()

    private val LOAD_MORE_THRESHOLD = 2
    /**
     * Set to true before monthList is changed and set back to false in a finally block or in the
     * posted callback that finishes the change.
     */
    private var isUpdatingList = false

    private var tempPhotoUri: Uri? = null

    private val selectPicForResult =
        registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(AppConfig.heightUnit)) { uris ->
            onPicSelected(uris)
        }
    private val takePictureForResult =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            onTakePictureResult(success)
        }

    private var allHabitCheckIns: List<CheckInItemBean> = emptyList()

    /**
     * A null Uri, such as when the document picker is cancelled, does nothing. Otherwise the
     * function returned by exportHabitBlock is invoked on the IO dispatcher.
     */
    private val exportHabitLauncher =
        registerForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri: Uri? ->
            uri?.let {
                lifecycleScope.launch(Dispatchers.IO) {
                    exportHabitBlock(it)()
                }
            }
        }

    private fun filterCheckInsByTimeRange(checkIns: List<CheckInItemBean>, startTime: Long, endTime: Long): List<CheckInItemBean> {
        // Both ends are inclusive: with startTime 100 and endTime 200, check-ins stamped 100 and
        // 200 are both kept.
        return checkIns.filter { it.checkTimeStamp in startTime..endTime }
    }

    private fun onHeatmapPhotoToggled(buttonView: MaterialButton, isChecked: Boolean) {
        // The setting is stored per habit id, so each habit remembers its own photo mode.
        MMKVConstants.saveUserBoolean(
            habitBean.habitId,
            "KEY_HABIT_HEATMAP_PHOTO",
            isChecked
        )
        mainViewModel.showPhoto.value = isChecked

        // 切换照片模式时，重新计算热力图高度
        val currentMonthData = monthList.getOrNull(viewPager2.currentItem)
        updateMonthPagerHeight(currentMonthData)

        if (isChecked) {
            showAppToast(R.string.photo_calander)
        }
    }

    private fun onHeatmapValueToggled(buttonView: MaterialButton, isChecked: Boolean) {
        // Value mode is a Pro feature: a non-VIP user who checks it gets the intro sheet, and the
        // method returns before anything is saved or pushed to the view model.
        if (isChecked && !VipManager.isVip()) {
            ProIntroSheetDialog(this, this).showSheet()
            return
        }
        MMKVConstants.saveUserBoolean(
            habitBean.habitId,
            "KEY_HABIT_HEATMAP_VALUE",
            isChecked
        )
        mainViewModel.showValue.value = isChecked

        // 切换数值模式时，重新计算热力图高度
        val currentMonthData = monthList.getOrNull(viewPager2.currentItem)
        updateMonthPagerHeight(currentMonthData)

        // 第一次打开时显示说明
        if (MMKVConstants.showHeatMapValueHelp2) {
            MMKVConstants.setShowHeatMapValueHelp(false)
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.heatmap_value_display_rules_title)
                .setMessage(R.string.heatmap_value_display_rules_content)
                .setPositiveButton(android.R.string.ok) { _, _ -> }
                .show()
        }
    }

    /**
     * 点击事件：显示高级用法弹窗
     */
    private fun onAdvancedUsageClick(view: View) {
        val titleText = getString(R.string.advanced_usage_description)

        val warningMsg = HabitManager.buildUnitMismatchWarning(habitBean)
        // The mismatch warning is appended only when buildUnitMismatchWarning returns text.
        val finalMsg = if (warningMsg != null) {
            titleText + warningMsg
        } else {
            titleText
        }

        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.advanced_usage_title)
            .setMessage(finalMsg)
            .setPositiveButton(android.R.string.ok) { _, _ -> }
            .show()
    }

    /**
     * 点击事件：显示月份年份选择器
     */
    private fun onMonthYearPickerClick(view: View) {
        // The picker is gated the same way as value mode: non-VIP users only see the Pro sheet.
        if (!VipManager.isVip()) {
            ProIntroSheetDialog(this, this).showSheet()
            return
        }
        showMonthYearPicker()
    }

    /**
     * 检查子标签是否在指定月份被使用过
     *
     * @param checkIns 该月份的打卡记录
     * @param tag 要检查的父标签
     * @param subTag 要检查的子标签
     * @return true 表示该子标签在此月份被使用过，false 表示未被使用
     */
    private fun isSubTagUsedInMonth(checkIns: List<CheckInItemBean>, tag: TagBean, subTag: SubTagBean): Boolean {
        if (checkIns.isEmpty()) return false

        checkIns.forEach { checkIn ->
            checkIn.selectTag?.forEach { checkInTag ->
                // 匹配 ID 或名称
                val isTagMatch = (checkInTag.id != 0L && checkInTag.id == tag.id) || checkInTag.name == tag.name
                if (isTagMatch) {
                    checkInTag.subTags.forEach { checkInSubTag ->
                        val isSubTagMatch = (checkInSubTag.id != 0L && checkInSubTag.id == subTag.id) || checkInSubTag.name == subTag.name
                        if (isSubTagMatch) {
                            // The non-local return leaves both forEach loops at the first match.
                            return true // 找到匹配，该子标签在此月份被使用过
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * 检查标签是否在指定月份被使用过
     *
     * @param checkIns 该月份的打卡记录
     * @param tag 要检查的标签
     * @return true 表示该标签在此月份被使用过，false 表示未被使用
     */
    private fun isTagUsedInMonth(checkIns: List<CheckInItemBean>, tag: TagBean): Boolean {
        if (checkIns.isEmpty()) return false

        checkIns.forEach { checkIn ->
            checkIn.selectTag?.forEach { checkInTag ->
                // 匹配 ID 或名称
                val isMatch = (checkInTag.id != 0L && checkInTag.id == tag.id) || checkInTag.name == tag.name
                if (isMatch) {
                    return true // 找到匹配，该标签在此月份被使用过
                }
            }
        }
        return false
    }

    private fun launchExport(habit: HabitBean) {
        // The yyyyMMdd_HHmmss stamp makes the suggested name template<habitName>-<stamp>.json.
        val date = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val fileName = "template${habit.habitName}-$date.json"
        exportHabitLauncher.launch(fileName)
    }
    /**
     * 加载未来年份
     */
    private fun loadFutureYear(year: Int) {
        val nextYear = year
        // An already cached year is not appended again.
        if (monthCalenderCache[nextYear] != null) return
        isUpdatingList = true
        // The append runs in a posted runnable, so isUpdatingList stays true until that runnable
        // finishes.
        viewPager2.post {
            try {
                val list = DateUtils.getYearMonths(nextYear, MMKVConstants.startMonday2)
                monthCalenderCache.put(nextYear, list)
                // New pages start at the old size. With 24 months loaded and 12 added, positions
                // 24 to 35 are reported as inserted.
                val startPos = monthList.size
                monthList.addAll(list)
                viewPager2.adapter?.notifyItemRangeInserted(startPos, list.size)
            } finally {
                isUpdatingList = false
            }
        }
    }

    /**
     * 加载历史年份
     */
    private fun loadPreviousYear(year: Int) {
        val prevYear = year

        // Unlike loadFutureYear, this method checks no cache and runs right away, putting the
        // year's months before every existing page.
        isUpdatingList = true
        try {
            val list = DateUtils.getYearMonths(prevYear, MMKVConstants.startMonday2)
            monthCalenderCache.put(prevYear, list)

            val currentItem = viewPager2.currentItem
            val oldSize = monthList.size

            val sizeAdded = list.size
            monthList.addAll(0, list)
            // Reporting the insert at position 0 tells the adapter that every existing page moved
            // back by sizeAdded.
            viewPager2.adapter?.notifyItemRangeInserted(0, sizeAdded)
        } finally {
            isUpdatingList = false
        }
    }

    /**
     * 核心跳转逻辑：包含数据清理与索引重置
     */
    private fun navigateToMonth(year: Int, month: Int) {
        // 1. 尝试在当前列表中查找
        val targetIndex = monthList.indexOfFirst { it.year == year && it.month == month }

        // A month already in the list is reached with an animated scroll and no reload.
        if (targetIndex != -1) {
            viewPager2.setCurrentItem(targetIndex, true)
        } else {
            // 2. 缓存未命中，重置数据源
            isUpdatingList = true
            // Both the list and the cache are cleared so that they keep describing the same years.
            monthList.clear()
            monthCalenderCache.clear()

            // Three years are loaded around the target: year Y gives Y-1, Y and Y+1, in that
            // order.
            val newCache = (year - 1..year + 1)
            newCache.forEach { targetYear ->
                val list = DateUtils.getYearMonths(targetYear, MMKVConstants.startMonday2)
                monthList.addAll(list)
                monthCalenderCache.put(targetYear, list)
            }

            // notifyDataSetChanged is used because the whole list was replaced.
            viewPager2.adapter?.notifyDataSetChanged()

            // The index is searched again in the rebuilt list, and it is found only if
            // getYearMonths produced that month.
            val finalIndex =
                monthList.indexOfFirst { it.year == year && it.month == month }

            if (finalIndex != -1) {
                // The jump is posted so it runs after the adapter change, without animation, and
                // only then is isUpdatingList cleared.
                viewPager2.post {
                    viewPager2.setCurrentItem(finalIndex, false)
                    isUpdatingList = false
                }
            } else {
                // When the month is still missing, the flag is cleared at once so updates are not
                // left blocked.
                isUpdatingList = false
            }
        }
    }

}
