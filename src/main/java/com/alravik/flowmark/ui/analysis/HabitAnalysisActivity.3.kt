/*
 * Shows the analysis screen for one habit and handles its action menu, NFC binding and the timer
 * and values line charts. The companion launcher packs the habit, a position and a list into the
 * intent extras. The menu routes each chosen action to a dialog or sheet, and their callbacks
 * redraw the heatmap and charts. Archive and delete go through mainViewModel and also cancel the
 * habit's reminder. The chart methods fill the summary text views and then animate a line chart
 * from a ChartInfoVO, with each chart gated by a habit setting.
 */
package com.alravik.flowmark.ui.analysis

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.Parcelable
import android.provider.Settings
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseActivity
import com.alravik.flowmark.databinding.ActivityHabitAnalysisBinding
import com.alravik.flowmark.model.ChartInfoVO
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.component.AnalysisSettingsSheet
import com.alravik.flowmark.ui.component.HabitAnalysisMoreSheetDialog
import com.alravik.flowmark.ui.component.NfcWriteSheet
import com.alravik.flowmark.ui.component.PhotoWallBottomSheetDialog
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.ui.dialog.DialogUtil
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.ImageUtil
import com.alravik.flowmark.util.SubscriptionManager
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.remind.ReminderManager
import com.alravik.flowmark.util.showAppToast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HabitAnalysisActivity : BaseActivity() {

    /**
     * Holds the habit every menu action and chart method reads, so it must be assigned before any
     * of them run, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var habitBean: HabitBean
    private var tempPhotoUri: Uri? = null

    companion object HabitAnalysisLauncher {
        /**
         * 启动习惯分析页
         * 参数含义：
         *   context: 上下文
         *   habitBean: 习惯对象
         *   position: 位置
         *   groups: 随页面传入的列表数据
         */
        fun start(context: Context, habitBean: HabitBean, position: Int, groups: List<Parcelable>) {
            // The three extras use keys from AppConfig, so the code that reads them must use the
            // same getters.
            val intent = Intent(context, HabitAnalysisActivity::class.java)
            intent.putExtra(AppConfig.getActivityFragTag(), habitBean)
            intent.putExtra(AppConfig.getIntFragTag(), position)
            // The list is copied into an ArrayList because putParcelableArrayListExtra takes only
            // that type. For example, a List of two Parcelable groups becomes a new two-element
            // ArrayList.
            intent.putParcelableArrayListExtra(AppConfig.getActivity2FragTag(), ArrayList(groups))
            context.startActivity(intent)
        }
    }

    private fun showMoreActionBottomSheet() {
        // A single callback handles every Action value. Each branch opens its own dialog, and its
        // update callback redraws only the views that setting affects.
        val sheet = HabitAnalysisMoreSheetDialog(this, habitBean) { action ->
            when (action) {
                HabitAnalysisMoreSheetDialog.Action.PHOTO_WALL -> {
                    // Falls back to an empty list when the LiveData has no value yet, so the photo
                    // wall still opens.
                    val allHabits = mainViewModel.allhabits.value ?: emptyList()
                    PhotoWallBottomSheetDialog.show(
                        this,
                        allHabits,
                        habitBean.habitId,
                        habitBean.habitName
                    )
                }

                HabitAnalysisMoreSheetDialog.Action.BATCH_CHECKIN -> {
                    showBatchCheckInDialog()
                }

                HabitAnalysisMoreSheetDialog.Action.EXPORT_TEMPLATE -> {
                    launchExport(habitBean)
                }

                HabitAnalysisMoreSheetDialog.Action.PERSONALIZE -> {
                    AnalysisSettingsSheet(
                        this,
                        habitBean.habitId,
                        callback = object : AnalysisSettingsSheet.AnalysisSettingsCallback {
                            // Personal settings can change both the chart data and the heatmap, so
                            // both are refreshed.
                            override fun onSaveChanges() {
                                refreshHabitChartInfo()
                                refreshHabitHeatMap()
                            }
                        }).showSheet()
                }

                HabitAnalysisMoreSheetDialog.Action.HEATMAP_NUMBER_MODE -> {
                    DialogUtil.showMonthViewValueDialog(this,
                        habitBean,
                        object : DialogUtil.MonthViewValueUpdateCallback {
                            override fun onUpdate() {
                                refreshHabitHeatMap()
                                refreshHabitChartInfo()
                            }
                        })
                }

                HabitAnalysisMoreSheetDialog.Action.TAG_DISPLAY -> {
                    DialogUtil.showMonthTagContentDialog(this,
                        habitBean,
                        object : DialogUtil.MonthTagContentUpdateCallback {
                            // Tag display settings affect only the heatmap, so the charts are left
                            // as they are.
                            override fun onUpdate() {
                                refreshHabitHeatMap()
                            }
                        })
                }

                HabitAnalysisMoreSheetDialog.Action.TAG_COLOR_MODE -> {
                    DialogUtil.showTagColorModeDialog(this,
                        habitBean,
                        object : DialogUtil.TagColorModeUpdateCallback {
                            override fun onUpdate() {
                                refreshHabitHeatMap()
                            }
                        })
                }

                HabitAnalysisMoreSheetDialog.Action.ARCHIVE -> {
                    MaterialAlertDialogBuilder(this)
                        .setTitle(R.string.title_archive_dialog)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            mainViewModel.updateHabit(habitBean.apply {
                                // apply changes the held habitBean in place, so this screen's copy
                                // also becomes archived before the update is sent. The activity
                                // stays open after archiving.
                                this.archive = true
                            })
                            //取消关联的提醒
                            ReminderManager(this).cancelHabitReminder(habitBean)
                        }
                        .show()
                }

                HabitAnalysisMoreSheetDialog.Action.BIND_NFC -> {
                    showNfcBindDialog()
                }

                HabitAnalysisMoreSheetDialog.Action.DELETE -> {
                    MaterialAlertDialogBuilder(this)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            mainViewModel.deleteHabit(habitBean)
                            //取消关联的提醒
                            ReminderManager(this).cancelHabitReminder(habitBean)
                            // Unlike archiving, deleting closes the screen, because the habit it
                            // shows no longer exists.
                            finish()
                        }
                        .setTitle(R.string.dialog_delete_title_real)
                        .show()
                }
            }
        }
        sheet.showSheet()
    }

    /**
     * Checks run in a fixed order: subscription first, then NFC hardware, then whether NFC is on.
     * Each failed check returns early, so the write sheet opens only when all three pass.
     */
    private fun showNfcBindDialog() {
        if (!SubscriptionManager.isVip()) {
            ProIntroSheetDialog(this, this).showSheet()
            return
        }

        // getDefaultAdapter returns null on devices without NFC hardware, which is why the adapter
        // is typed as nullable.
        val nfcAdapter: NfcAdapter? = NfcAdapter.getDefaultAdapter(this)
        if (nfcAdapter == null) {
            showAppToast(R.string.nfc_not_supported)
            return
        }
        if (!nfcAdapter.isEnabled) {
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.nfc_bind_tag)
                .setMessage(R.string.nfc_not_enabled)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    try {
                        // Try to open NFC settings.
                        startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
                    } catch (e: Exception) {
                        // Starting the NFC settings screen can throw, for example when no activity
                        // handles the intent. The error is only logged and the dialog closes.
                        e.printStackTrace()
                    }
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
            return
        }

        NfcWriteSheet(this, habitBean).showAndScan()
    }

    private fun onTakePictureResult(success: Boolean) {
        if (success && tempPhotoUri != null) {
            // 在协程中处理照片保存和IO操作
            lifecycleScope.launch(Dispatchers.IO) {
                ImageUtil.savePhoto(this@HabitAnalysisActivity)
            }
        }
    }


    /**
     * Does nothing unless the habit has the timer enabled. The touch listener is set before
     * animate, so tapping a point uses the same data that is drawn.
     */
    private fun updateTimerChart(charVo: ChartInfoVO, txBinding: ActivityHabitAnalysisBinding) {
        if (habitBean.timerEnabled) {
            val data30 = charVo.checkTimerData
            txBinding.tvChartTimerTotal.text = data30.totalValue
            txBinding.tvChartTimerAvg.text = data30.avgValue
            txBinding.chartLineCheckTimer.onDataPointTouchListener =
                TimerPointTouchListener(data30, txBinding)
            txBinding.chartLineCheckTimer.animate(data30.valuePairs)
        }
    }

    /**
     * Runs only when the habit has a check unit. A null or empty unit leaves the values chart
     * views untouched.
     */
    private fun updateValuesChart(charVo: ChartInfoVO, txBinding: ActivityHabitAnalysisBinding) {
        if (!habitBean.checkUnit.isNullOrEmpty()) {
            val data30 = charVo.checkValuesData
            txBinding.tvChartValuesTotal.text = data30.totalValue
            // Minute units show no unit text. For example, the unit "km" gives the label "km/"
            // followed by the total string, while a minute unit gives "/" followed by it.
            val unitValues =
                if (UIString.isMinuteUnit(habitBean.checkUnit)) "" else habitBean.checkUnit
            txBinding.tvChartValuesTotalUnit.text = "$unitValues/${getString(R.string.unit_total)}"
            txBinding.tvChartValuesAvg.text = data30.avgValue
            txBinding.tvChartValuesAvgUnit.text = "$unitValues/${getString(R.string.unit_avg)}"
            // In average mode the total value, its unit and the divider are hidden together, and
            // only the average stays visible.
            val isVisibility = !habitBean.isAvgValue
            txBinding.tvChartValuesTotal.visibility =
                if (isVisibility) View.VISIBLE else View.GONE
            txBinding.tvChartValuesTotalUnit.visibility =
                if (isVisibility) View.VISIBLE else View.GONE
            txBinding.dividerChackValuesData.visibility =
                if (isVisibility) View.VISIBLE else View.GONE

            if (UIString.isWeightUnit(habitBean.checkUnit)) {
                // Weight data is drawn with straight segments. Nothing here sets isSmooth back to
                // true.
                txBinding.chartLineCheckValues.isSmooth = false
            }
            txBinding.chartLineCheckValues.onDataPointTouchListener =
                ValuesPointTouchListener(data30, this, txBinding)

            // 计算后的最值当前未应用到图表
            val minValue: Float? =
                data30.valuePairs.filterNot { it.second.isNaN() || it.second == 0f }
                    .minOfOrNull { it.second }
            minValue?.let { }

            val maxValue: Float? =
                data30.valuePairs.filterNot { it.second.isNaN() }.maxOfOrNull { it.second }
            maxValue?.let { }

            // Animation starts last, after the text, visibility and listener are set, so the chart
            // and its labels use the same data.
            txBinding.chartLineCheckValues.animate(data30.valuePairs)
        }
    }

}
