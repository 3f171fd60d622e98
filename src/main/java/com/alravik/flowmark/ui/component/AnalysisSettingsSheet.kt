/*
 * Shows a bottom sheet of four switches that read and write per-habit chart preferences in MMKV.
 * The constructor does all the setup: it configures the sheet to open fully expanded, restores
 * each switch from its stored value, and then attaches listeners that save every toggle at once.
 * Nothing is held back until confirmation; the confirm button only shows a toast, calls the
 * optional onReopen callback and closes the sheet. Callers build the object and then call show().
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.SheetAnalysisPersonalizeBinding
import com.alravik.flowmark.util.MMKVConstants
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 个性化分析设置弹窗
 * 用于保存图表显示偏好到 MMKV
 */
class AnalysisSettingsSheet(
    private val context: Context,
    private val habitId: Long,
    private val onReopen: (() -> Unit)?
) {
    private val dialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)
    private val binding = SheetAnalysisPersonalizeBinding.inflate(LayoutInflater.from(context))

    init {
        dialog.setContentView(binding.root)
        dialog.setDismissWithAnimation(true)

        // setContentView above has to run first, because until then binding.root has no parent;
        // the cast relies on the root sitting inside the dialog's sheet container.
        val behavior = BottomSheetBehavior.from(binding.root.parent as View)
        behavior.isDraggable = true
        behavior.isFitToContents = true
        // With skipCollapsed and STATE_EXPANDED set, the sheet opens at full content height, and
        // dragging it down hides it without stopping at a peek height.
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        // Values are restored before any listener is attached, so putting back the stored states
        // does not trigger a save.
        loadSettings()
        bindSwitches()
    }

    private fun loadSettings() {
        // Every key defaults to true, so a habit with no saved value shows all four switches on.
        binding.switchCountChart.setChecked(
            MMKVConstants.getUserBoolean(habitId, "analysisShowCountChart", true)
        )
        binding.switchTimeChart.setChecked(
            MMKVConstants.getUserBoolean(habitId, "analysisShowTimeChart", true)
        )
        binding.switchLineSmooth.setChecked(
            MMKVConstants.getUserBoolean(habitId, "analysisLineChartSmooth", true)
        )
        binding.switchShowPoints.setChecked(
            MMKVConstants.getUserBoolean(habitId, "analysisLineChartShowPoints", true)
        )
    }

    /**
     * Each listener writes to the same key that loadSettings reads. Renaming a key in only one of
     * the two places would save a toggle where it is never read back.
     */
    private fun bindSwitches() {
        binding.switchCountChart.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                MMKVConstants.saveUserBoolean(habitId, "analysisShowCountChart", isChecked)
            }
        })

        binding.switchTimeChart.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                MMKVConstants.saveUserBoolean(habitId, "analysisShowTimeChart", isChecked)
            }
        })

        binding.switchLineSmooth.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                MMKVConstants.saveUserBoolean(habitId, "analysisLineChartSmooth", isChecked)
            }
        })

        binding.switchShowPoints.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                MMKVConstants.saveUserBoolean(habitId, "analysisLineChartShowPoints", isChecked)
            }
        })

        // The values are already saved by the time this button is pressed. The toast is shown and
        // onReopen is called before the dialog is dismissed.
        binding.btnConfirm.setOnClickListener {
            Toast.makeText(context, context.getString(R.string.analysis_toast_reopen), Toast.LENGTH_SHORT).show()
            onReopen?.invoke()
            dialog.dismiss()
        }
    }

    fun show() {
        dialog.show()
    }
}
