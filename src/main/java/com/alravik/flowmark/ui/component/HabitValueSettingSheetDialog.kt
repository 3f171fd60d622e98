/*
 * Shows a bottom sheet where the user edits a habit's unit, default value and two statistics
 * switches, seeded from the constructor values. The init block sets up the dialog, pads its
 * content for the keyboard or navigation bar, and expands the sheet. It then calls updateViews
 * before setupListeners, so seeding the switches does not open their help dialogs. Confirm reads
 * the fields back, passes them to onConfirm and dismisses, while cancel only dismisses. Callers
 * construct the object and then call show.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.SheetHabitValueSettingBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * ClassName: [HabitValueSettingSheetDialog]
 * <p>
 * Description: 习惯值类型配置 - 底部弹窗
 * <p>
 */
class HabitValueSettingSheetDialog(
    val context: Context,
    val unit: String?,
    val defaultValue: Float?,
    val calcAvg: Boolean,
    val trend: Boolean,
    val onConfirm: (String?, Float?, Boolean, Boolean) -> Unit
) {

    /**
     * The dialog and binding are both built at construction, and init makes the binding's root the
     * sheet content.
     */
    private val dialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)
    private val binding = SheetHabitValueSettingBinding.inflate(LayoutInflater.from(context))

    init {
        dialog.setContentView(binding.root)
        dialog.dismissWithAnimation = true
        dialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )

        // Captured once, before the listener, so each insets pass adds to the layout's own bottom
        // padding rather than to padding enlarged by an earlier pass.
        val initialPadding = binding.root.paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsets ->
            val imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
            val navInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())

            // An open keyboard's inset replaces the navigation bar inset instead of adding to it.
            // For example, ime 800 with nav 48 gives 800, and ime 0 with nav 48 gives 48.
            val bottom = if (imeInsets.bottom > 0) imeInsets.bottom else navInsets.bottom

            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottom + initialPadding)

            windowInsets
        }

        // setContentView must run first so binding.root has a parent, and that parent is the view
        // carrying the BottomSheetBehavior.
        val bottomSheet = binding.root.parent as View
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.isDraggable = true
        behavior.isFitToContents = true
        // With skipCollapsed and STATE_EXPANDED, the sheet opens fully and a downward drag hides
        // it without stopping at a half height.
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        updateViews()
        setupListeners()
    }

    /**
     * Fills the fields from the constructor values only; it never reads the views back.
     */
    private fun updateViews() {
        // 初始化单位 (取 Nullable.orEmpty)
        val initialUnit = unit.orEmpty()
        binding.etUnit.setText(initialUnit)
        binding.ivClearUnit.visibility = if (initialUnit.isNotEmpty()) View.VISIBLE else View.GONE

        // 初始化默认值
        if (defaultValue != null && defaultValue != 0f) {
            // 如果是整数显示整数，否则显示浮点
            val text = if (defaultValue % 1 == 0f) defaultValue.toInt().toString() else defaultValue.toString()
            // A stored 0 is treated like no value and leaves the field blank. A whole number such
            // as 5.0f shows as "5", while 2.5f shows as "2.5".
            binding.etDefaultValue.setText(text)
            binding.ivClearDefaultValue.visibility = View.VISIBLE
        } else {
            binding.etDefaultValue.setText("")
            binding.ivClearDefaultValue.visibility = View.GONE
        }

        // 初始化开关
        binding.swCalcAvg.isChecked = calcAvg
        // The trend row is visible only while calcAvg is on, matching confirm, which reports trend
        // as false when calcAvg is off.
        binding.llTrendContainer.visibility = if (calcAvg) View.VISIBLE else View.GONE
        binding.swTrend.isChecked = trend
    }

    private fun setupListeners() {
        // === 底部按钮 ===
        binding.btnCancel.setOnClickListener { dismiss() }

        binding.btnConfirm.setOnClickListener {
            // A blank unit becomes null. Default text that does not parse, including an empty
            // field, also becomes null, so "1.5" gives 1.5f and "abc" gives null.
            val newUnit = binding.etUnit.text.toString().trim().takeIf { it.isNotBlank() }
            val newDefaultStr = binding.etDefaultValue.text.toString().trim()
            val newDefault = newDefaultStr.toFloatOrNull()
            val newCalc = binding.swCalcAvg.isChecked
            // A trend switch left checked while its row is hidden is still sent as false.
            val newTrend = if (newCalc) binding.swTrend.isChecked else false

            onConfirm(newUnit, newDefault, newCalc, newTrend)
            // onConfirm runs before the sheet is dismissed.
            dismiss()
        }

        // === 单位清除 ===
        binding.ivClearUnit.setOnClickListener { binding.etUnit.setText("") }
        // setText from the clear icon or a preset also fires this watcher, so the clear icon
        // tracks every change to the field.
        binding.etUnit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                binding.ivClearUnit.visibility = if (!s.isNullOrEmpty()) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        // === 默认值清除 ===
        binding.ivClearDefaultValue.setOnClickListener { binding.etDefaultValue.setText("") }
        binding.etDefaultValue.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                binding.ivClearDefaultValue.visibility =
                    if (!s.isNullOrEmpty()) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        // === 预设单位点击 ===
        listOf(
            binding.tvPresetMin to "min",
            binding.tvPresetMl to "ml",
            binding.tvPresetKm to "km",
            binding.tvPresetKg to "kg",
            binding.tvPresetPage to "页",
            binding.tvPresetCny to "￥"
        ).forEach { (view, text) ->
            view.setOnClickListener {
                binding.etUnit.setText(text)
                // Moves the cursor to the end of the preset text just set.
                binding.etUnit.setSelection(text.length)
            }
        }

        // Opened from the help icon, from the title, and each time calcAvg is switched on.
        val showHelpDialog = {
            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.habit_no_sum_avg_tip_title)
                .setMessage(R.string.habit_no_sum_avg_tip_content)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }

        // === 开关逻辑 ===
        // 1. 统计内容开关 -> 控制输出类型
        binding.ivCalcAvgHelp.setOnClickListener { showHelpDialog() }
        binding.tvCalcAvgTitle.setOnClickListener { showHelpDialog() }

        // Cancel in this dialog unchecks swTrend, and OK leaves it checked. Because the listener
        // reacts only to a check, unchecking does not reopen the dialog.
        val showTrendHelpDialog = {
            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.habit_value_trend_tip_title)
                .setMessage(R.string.habit_value_trend_tip_content)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel) { _, _ ->
                    binding.swTrend.isChecked = false
                }
                .show()
        }

        // 2. 输出类型开关 -> 控制输出趋势
        binding.ivTrendHelp.setOnClickListener { showTrendHelpDialog() }
        binding.tvTrendTitle.setOnClickListener { showTrendHelpDialog() }
        // Switching trend on opens its help dialog, while switching it off does nothing.
        binding.swTrend.setOnCheckedChangeListener(OnCheckedInvokeListener(showTrendHelpDialog))
        // Hiding the trend row does not uncheck swTrend, so its state survives toggling calcAvg
        // off and on again.
        binding.swCalcAvg.setOnCheckedChangeListener { _, isChecked ->
            binding.llTrendContainer.visibility = if (isChecked) View.VISIBLE else View.GONE
            if (isChecked) {
                showHelpDialog()
            }
        }
    }

    /**
     * Adapts the help lambda to SwitchButton's listener and invokes it only when the new state is
     * checked.
     */
    private class OnCheckedInvokeListener(
        private val showTrendHelpDialog: () -> Any
    ) : SwitchButton.OnCheckedChangeListener {
        override fun onCheckedChanged(
            buttonView: SwitchButton?,
            isChecked: Boolean
        ) {
            if (isChecked) {
                showTrendHelpDialog()
            }
        }
    }

    private fun dismiss() {
        dialog.dismiss()
    }

    /**
     * Only shows the already built dialog, so each show reuses the same views and listeners.
     */
    fun show() {
        dialog.show()
    }
}
