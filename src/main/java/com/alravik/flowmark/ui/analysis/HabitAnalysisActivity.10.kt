/*
 * Shows the analysis screen for one habit, launched through start() with the habit, a check-in
 * type and the habit groups as intent extras. Months are paged in viewPager2 over monthList, and
 * month data is kept in checkInMonthCache under the string from BaseAnalysisBean.toKey(). The
 * options menu sends each action to a sheet or dialog, and most changes are saved through
 * mainViewModel.updateHabit. yearMonth is reset in onResume and then used by setCurrMonthIndex to
 * find the page, so monthList and viewPager2 must be set before that call.
 */
package com.alravik.flowmark.ui.analysis

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.ArrayMap
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseActivity
import com.alravik.flowmark.data.MonthInfoBean
import com.alravik.flowmark.data.NodeAnalysisBean
import com.alravik.flowmark.databinding.ActivityHabitAnalysisBinding
import com.alravik.flowmark.model.BaseAnalysisBean
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.component.AnalysisSettingsSheet
import com.alravik.flowmark.ui.component.HabitCreateSheetDialog
import com.alravik.flowmark.ui.dialog.DialogUtil
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.collections.emptyList

/**
 * The habit shown here lives in the mutable habitBean, so an edit replaces it and later menu
 * actions use the edited copy.
 */
class HabitAnalysisActivity : BaseActivity() {

    /**
     * Cache of month data keyed by BaseAnalysisBean.toKey(); entries are only added through
     * setCheckInData2Cache, where the first write for a key wins.
     */
    private val checkInMonthCache = ArrayMap<String, MonthInfoBean>()
    lateinit var binding: ActivityHabitAnalysisBinding
    lateinit var habitBean: HabitBean
    private var currentMonth: NodeAnalysisBean<MonthInfoBean>? = null
    private lateinit var monthList: List<MonthInfoBean>
    /**
     * Pair of (year, month) from DateUtils for the current time, matched against
     * MonthInfoBean.year and month to pick the pager page.
     */
    var yearMonth: Pair<Int, Int> = DateUtils.getYearMonth(System.currentTimeMillis())

    lateinit var viewPager2: ViewPager2
    var tempPhotoUri: Uri? = null
    private lateinit var groupDate: List<CheckGroupBean>

    lateinit var tagValueChartAdapter: TagValueAdapter

    companion object {
        fun start(
            context: Context,
            habitBean: HabitBean,
            checkInType: Int,
            groups: List<CheckGroupBean>
        ) {
            // The habit, check-in type and groups are stored under three AppConfig keys, and the
            // receiving side must read them with the same keys.
            val intent = Intent(context, HabitAnalysisActivity::class.java)
            intent.putExtra(AppConfig.activityFragTag, habitBean)
            intent.putExtra(AppConfig.intFragTag, checkInType)
            // The groups are copied into an ArrayList because putParcelableArrayListExtra only
            // accepts ArrayList.
            intent.putParcelableArrayListExtra(AppConfig.activity2FragTag, ArrayList(groups))

            context.startActivity(intent)
        }
    }

    /**
     * 管理菜单操作
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_analysis, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_analy_edit_habit -> {
                HabitCreateSheetDialog(
                    this,
                    supportFragmentManager,
                    habitBean.groupId,
                    groupDate,
                    habitBean
                )
                    .setListener {
                        // The edited habit replaces the field first, so the toolbar title and the
                        // saved data both reflect the new values.
                        this.habitBean = it
                        binding.collapsingtoolbarlayout.title = habitBean.habitName
                        mainViewModel.updateHabit(it)
                    }.showDialog()
                true
            }

            R.id.menu_analy_add_checkin -> {
                showCheckInDialog()
                true
            }

            R.id.menu_analy_share -> {
                shareMonthCardView()
                true
            }

            R.id.menu_batch_chackIn -> {
                showBatchCheckInDialog()
                true
            }


            R.id.menu_export_template -> {
                launchExport(habitBean)
                true
            }

            R.id.menu_analy_personalize -> {
                // The callback runs after settings change and reads per-habit flags keyed by
                // habitId, each defaulting to true, so a habit that has never been configured
                // shows both charts with smooth lines and points.
                AnalysisSettingsSheet(
                    this,
                    habitBean.habitId
                ) {
                    // Callback after settings change: refresh UI
                    if (MMKVConstants.getUserBoolean(
                            habitBean.habitId, "analysisShowCountChart", true
                        )
                    ) {
                        binding.groupTimesChart.visibility = View.VISIBLE
                    } else {
                        binding.groupTimesChart.visibility = View.GONE
                    }
                    if (MMKVConstants.getUserBoolean(
                            habitBean.habitId, "analysisShowTimeChart", true
                        )
                    ) {
                        binding.groupClockChart.visibility = View.VISIBLE
                    } else {
                        binding.groupClockChart.visibility = View.GONE
                    }
                    // Line chart style / show-points setting
                    val lineSmooth = MMKVConstants.getUserBoolean(
                        habitBean.habitId, "analysisLineChartSmooth", true
                    )
                    val lineShowPoints = MMKVConstants.getUserBoolean(
                        habitBean.habitId, "analysisLineChartShowPoints", true
                    )
                    // The same smooth and points values go to both line charts so they stay
                    // visually consistent.
                    binding.chartLineCheckTimer.setSmooth(lineSmooth)
                    binding.chartLineCheckValues.setSmooth(lineSmooth)
                    binding.chartLineCheckTimer.setShowPoints(lineShowPoints)
                    binding.chartLineCheckValues.setShowPoints(lineShowPoints)
                    // Sync styles of continuous charts in the Tag Values ViewPager page
                    if (::tagValueChartAdapter.isInitialized) {
                        tagValueChartAdapter.setSmooth(lineSmooth)
                        tagValueChartAdapter.setShowPoints(lineShowPoints)
                        tagValueChartAdapter.notifyDataSetChanged()
                    }
                    // Saves the habit after every settings change, even when only stored
                    // preferences changed.
                    mainViewModel.updateHabit(habitBean)
                }.showSheet()
                true
            }


            R.id.menu_analy_add_archive -> {
                MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.title_archive_dialog)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        val wasArchived = habitBean.isArchived()
                        // wasArchived is captured before the toggle so the preference gets the new
                        // state; for example, an unarchived habit (false) is toggled and
                        // setHabitArchived receives true.
                        habitBean.flags = habitBean.flags.toggleArchive()
                        mainViewModel.updateHabit(habitBean)

                        com.alravik.flowmark.util.HabitPreferences.setHabitArchived(
                            habitBean.habitId,
                            !wasArchived
                        )

                        // finish() is posted to the main looper, so it runs after the current
                        // dialog click callback returns.
                        android.os.Handler(android.os.Looper.getMainLooper()).post {
                            finish()
                        }
                    }
                    .show()
                true
            }

            R.id.menu_tag_color_mode -> {
                // Each display-mode dialog reports whether anything changed, and the habit is
                // saved only when it did.
                DialogUtil.showTagColorModeDialog(this, habitBean) { changed ->
                    if (changed) mainViewModel.updateHabit(habitBean)
                }
                true
            }

            R.id.menu_number_mode -> {
                DialogUtil.showMonthViewValueDialog(this, habitBean) { changed ->
                    if (changed) mainViewModel.updateHabit(habitBean)
                }
                true
            }

            R.id.menu_tag_display -> {
                habitBean.habitTag.isNullOrEmpty()
                DialogUtil.showMonthTagContentDialog(this, habitBean) { changed ->
                    if (changed) mainViewModel.updateHabit(habitBean)
                }
                true
            }

            R.id.menu_photo_wall -> {
                // Falls back to an empty list when the LiveData holds no value yet, so the photo
                // wall still opens.
                val habits = mainViewModel.allhabits.value ?: emptyList()
                com.alravik.flowmark.ui.component.PhotoWallBottomSheetDialog.show(
                    this,
                    habits, habitBean.habitId, habitBean.habitName
                )
                true
            }

            R.id.menu_bind_nfc -> {
                showNfcBindDialog()
                true
            }

            R.id.menu_analy_delate -> {
                MaterialAlertDialogBuilder(this).setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        lifecycleScope.launch {
                            // 先移除 ViewPager 适配器
                            viewPager2.adapter = null

                            // Check-in records are looked up by habitId and deleted only when some
                            // exist, then the habit itself is deleted, all off the main thread.
                            withContext(Dispatchers.IO) {
                                val ids = habitsViewModel.getCheckinDaysByHabitId(habitBean.habitId)
                                if (!ids.isNullOrEmpty()) {
                                    habitsViewModel.deleteHabitsList(ids)
                                }
                                habitsViewModel.deleteHabit(habitBean)
                            }
                            // Runs after withContext resumes on the lifecycleScope dispatcher, so
                            // the screen closes only after both deletions finish.
                            finish()
                        }
                    }
                    .setTitle(R.string.dialog_delete_title_real).show()
                true
            }

            R.id.menu_analy_more -> {
                showMoreActionBottomSheet()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning to the screen resets the target to today's month, so a later setCurrMonthIndex
        // call jumps back to the current month.
        yearMonth = DateUtils.getYearMonth(System.currentTimeMillis())
    }

    /**
     * Stores data only when no entry exists for key.toKey(), so existing cached data for a month
     * is never overwritten.
     */
    fun setCheckInData2Cache(key: BaseAnalysisBean, data: MonthInfoBean) {
        if (getCheckInDataByCache(key) == null) {
            checkInMonthCache.put(key.toKey(), data)
        }
    }


    /**
     * With firstLoad true, the pager jumps without animation, and currentMonth and its title are
     * set only if no month was set before; the pager height is updated for the target month. Later
     * calls scroll smoothly and leave currentMonth, the title and the height unchanged.
     */
    fun setCurrMonthIndex(firstLoad: Boolean) {
        // 找到目标月份
        val index = monthList.indexOfFirst {
            it.year == yearMonth.first && it.month == yearMonth.second
        }

        // The second argument is smoothScroll, so the first open snaps to the page and later calls
        // animate.
        viewPager2.setCurrentItem(index, !firstLoad) // 初次打开是否滑动
        if (firstLoad) {
            if (currentMonth?.data == null) {
                currentMonth = NodeAnalysisBean(monthList[index])
                setCurrMonthTitle(currentMonth?.data?.title)
            }
            // getOrNull passes null instead of throwing when the index is outside monthList.
            updateMonthPagerHeight(monthList.getOrNull(index))
        }
    }

    fun setCurrMonthTitle(date: String?) {
        // The month title always ends with a "▾" marker, and a null date renders as the text
        // "null".
        binding.tvMonthYear.text = "$date ▾"
    }

    fun setDataAnalysisTitle(time: String) {
        // Writes the analysis time-range label as given, with no formatting.
        binding.tvTimeRange.text = time
    }

}
