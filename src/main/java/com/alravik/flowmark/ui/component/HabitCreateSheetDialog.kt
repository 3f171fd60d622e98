/*
 * Builds and runs a bottom-sheet form that creates a new habit or edits a given one, and hands the
 * finished HabitBean to a caller-supplied listener. The constructor's init block inflates the
 * layout, fills every control from the habit (or defaults), and keeps the draft state in local
 * variables that the click lambdas capture and change. On save, those locals and the controls are
 * checked in a fixed order and copied onto a HabitBean. The reminder is then scheduled or
 * cancelled, and the listener runs before the sheet closes. Callers set the listener with
 * setListener and then call show; closing by back takes two presses.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.util.applyTextColorFromHex
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.CreateHabitSheetContentBinding
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.SubTagBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.ui.view.rating.AndRatingBar
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HabitReminderScheduler
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.isColorMaxDefault
import com.alravik.flowmark.util.isColorMaxSecondary
import com.alravik.flowmark.util.remind.NotificationHelper
import com.alravik.flowmark.util.remind.ReminderManager
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zhengsr.tablib.view.adapter.LabelFlowAdapter
import com.permissionx.guolindev.PermissionX
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import com.alravik.flowmark.util.SearchHistory
import com.alravik.flowmark.util.getHabitIconNames
import com.alravik.flowmark.util.showAppToast
import com.alravik.flowmark.util.AppUtils

/**
 * A null habit means create mode. The constructor's groupId is used only when habit is null or its
 * habitId is not positive; otherwise the habit's own groupId is kept. groupDates feeds the group
 * picker, and fragmentManager hosts the two MaterialDatePicker instances.
 */
class HabitCreateSheetDialog(
    private val context: Context,
    private val fragmentManager: FragmentManager,
    private val groupId: Long,
    private val groupDates: List<CheckGroupBean>,
    private val habit: HabitBean?,
) {

    /**
     * Called once per successful save with the built bean. If it was never set, save still applies
     * reminders and dismisses the sheet, but nothing receives the result.
     */
    private var listener: ((habit: HabitBean) -> Unit)? = null

    //处理点击两次
    private var backPressCount = 0

    private val sheet = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)
    /**
     * Seeded from the stored preference. While it is false, save may stop to ask about tag
     * colouring. The cancel button of that prompt sets it to true both here and in storage, so the
     * prompt does not come back.
     */
    private var tagColorConfirmed = MMKVConstants.cancleTagColor

    /**
     * An empty string means no unit. Later checks use isNotBlank or length, so a unit of only
     * spaces counts as no unit in most places.
     */
    private var checkUnit: String = habit?.checkUnit ?: ""
    /**
     * The float field wins when present; for example, 2.5f stays 2.5f, but 0f becomes null. Only
     * when the float is null is the legacy Int used, and only if it is above 0: 5 becomes 5f,
     * while 0 or a negative gives null.
     */
    private var defaultValue: Float? = when {
        habit?.defaultValueFloat != null -> habit.defaultValueFloat.takeIf { it != 0f }
        habit?.defaultValue != null -> habit.defaultValue?.takeIf { it > 0 }?.toFloat()
        else -> null
    }
    private var avgValue: Boolean = habit?.isAvgValue ?: false
    /**
     * Read from per-habit user storage only for a saved habit (habitId > 0), with a default of
     * true. Save writes it back under the same key, again only for saved habits.
     */
    private var valueTrend: Boolean =
        if (habit != null && habit.habitId > 0) MMKVConstants.getUserBoolean(
            habit.habitId,
            "KEY_HABIT_VALUE_TREND",
            true
        ) else true

    /**
     * Assigned in init before any method that touches views is called. updateUnitSummary depends
     * on this, so it must not be called earlier.
     */
    private val binding: CreateHabitSheetContentBinding

    private var lifecycleObserver: LifecycleEventObserver? = null

    /**
     * The vars declared below are the draft state. Lambdas registered here capture them, and the
     * save handler reads their latest values, so changes made in sub-dialogs reach the bean
     * without being stored in fields.
     */
    init {
        // tagList is a mutable list built from the habit's tags and also serves as the adapter's
        // data list. Every add, edit, delete or reorder below changes this list in place and then
        // calls notifyDataChanged. Sorting by archive puts false before true, so active tags come
        // first.
        var tagList = habit?.habitTag?.toMutableList() ?: mutableListOf()
        if (tagList.size > 1) {
            tagList.sortWith(compareBy<TagBean> { it.archive })
        }
        var groupIdNew = if (habit != null && habit.habitId > 0) {
            habit.groupId
        } else groupId
        var iconNew = habit?.icon ?: getHabitIconNames().random()
        var remindWeekDays = habit?.reminderDays
        var remindTimesDays = habit?.reminderTimes
        // Holds interval first and unit second, defaulting to 1 and 2. The pair is passed as-is to
        // UIString.buildReminderMessage and copied into remindInterval and remindUnit on save.
        var remindCustom = Pair(habit?.remindInterval ?: 1, habit?.remindUnit ?: 2)
        var showTypeNew = habit?.showType ?: AppConfig.modeA

        // The root view must be set on the sheet before BottomSheetBehavior.from can be called,
        // because its parent container only exists after setContentView. Keep these steps in this
        // order.
        binding = CreateHabitSheetContentBinding.inflate(LayoutInflater.from(context))
        sheet.setContentView(binding.root)
        sheet.dismissWithAnimation = true
        val innerView = BottomSheetBehavior.from(binding.root.parent as View)
        // Touches outside the sheet do not close it. The sheet closes only through the cancel
        // button, a successful save, or the double back press.
        sheet.setCanceledOnTouchOutside(false)

        val navBarColor = ContextCompat.getColor(context, R.color.grey_bg)
        sheet.window?.navigationBarColor = navBarColor
        binding.bottomsheetTitle.text =
            context.getString(if (habit != null) R.string.creat_edit_title else R.string.creat_title)
        // 配置 BottomSheetBehavior，动态设置弹窗高度
        innerView.apply {
            isDraggable = true
            isFitToContents = true
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
            val deviceHeight = AppUtils.getScreenHeight()
            val statusBarHeight = AppUtils.getStatusBarHeight()
            maxHeight = deviceHeight - statusBarHeight
        }
        // Insets can arrive after the first layout with a more exact status bar height, so the cap
        // is recomputed only when that inset is positive. The scroll content gets 24 dp of bottom
        // padding plus the navigation bar inset. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            // 状态栏高度已知时重新计算最大高度
            val statusBarTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            if (statusBarTop > 0) {
                innerView.maxHeight = AppUtils.getScreenHeight() - statusBarTop
            }
            // 底部留出导航栏高度
            val navBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            binding.scrollGroup.updatePadding(bottom = AppUtils.dpToPx(24f) + navBarInsets.bottom)
            insets
        }
        // With clipToPadding off, content scrolls through the bottom padding area instead of being
        // cut off above it.
        binding.scrollGroup.clipToPadding = false

        // This call works here because defaultValue and checkUnit are property initialisers
        // declared above init, so they are already set.
        updateUnitSummary()
        // color is a hex string shared by the colour pickers, the show-type tint, the icon picker
        // and the saved bean.
        var color = habit?.habitColor ?: ColorTools.toHexString(ColorTools.getDefaultColor())

        // Maps showTypeNew to a label, and any value not listed, including AppConfig.modeA, shows
        // the week label. It then tints the label with the first generated shade of color and
        // colours its text with color itself. If parsing fails, the exception is swallowed and the
        // previous tint stays.
        fun updateShowType() {
            binding.tvShowTypeValue.text = when (showTypeNew) {
                AppConfig.modeG -> context.getString(R.string.create_item_show_week_line)
                AppConfig.modeC -> context.getString(R.string.create_item_show_month)
                AppConfig.modeD -> context.getString(R.string.create_item_show_day)
                AppConfig.modeE -> context.getString(R.string.create_item_show_goal)
                AppConfig.modeF -> context.getString(R.string.create_item_show_simple)
                else -> context.getString(R.string.create_item_show_week)
            }
            try {
                val parseColor = Color.parseColor(color)
                val bgColor = ColorTools.generateShades(parseColor)[0]
                binding.tvShowTypeValue.backgroundTintList = ColorStateList.valueOf(bgColor)
                binding.tvShowTypeValue.setTextColor(parseColor)
            } catch (e: Exception) {
            }
        }
        updateShowType()
        //第一步：基本信息
        habit?.habitName?.let {
            binding.etCheckName.setText(it)
        } ?: binding.etCheckName.setHint(context.getString(R.string.name_title))
        binding.tvHabitDesc.setText(habit?.backupValue)

        binding.viewPickIcon.setIcon(iconNew)
        AppUtils.setBackgroundFillColorHex(binding.viewPickColor, color)
        AppUtils.setBackgroundFillColor(binding.viewCheckColor, Color.RED)
        AppUtils.setBackgroundFillColor(binding.viewDividerDesc, Color.GRAY)
        //打卡方式
        if (habit?.timerEnabled == true) {
            binding.toggleCheckMode.check(R.id.btn_check_timer)
        } else if (habit?.speedMode == true) {
            binding.toggleCheckMode.check(R.id.btn_check_quick)
        } else {
            binding.toggleCheckMode.check(R.id.btn_check_detail)
        }

        binding.tvRemindCustomDesc.text =
            UIString.buildReminderMessage(context, remindCustom.first, remindCustom.second)
        //目标设置
        var goalType = habit?.goalType
        // A non-null goalType is treated as an enabled goal. The goal value button shows
        // goalFinal, or 3 when it is missing. Group visibility is set directly here because the
        // swGoal change listener is attached later and would not run for this check.
        if (goalType != null) {
            binding.swGoal.isChecked = true
            binding.groupGoal.visibility = if (binding.swGoal.isChecked) View.VISIBLE else View.GONE
            binding.toggleGoalType.check(UIString.goalTypeToButtonId(goalType))
            if (checkUnit.isNotEmpty()) {
                binding.btnGoalTypeCustom.text = checkUnit
            }
            binding.btnGoalValue.text = "${habit?.goalFinal ?: 3}"
        } else {
            binding.toggleGoalType.check(R.id.btn_goal_type_times)
        }
        binding.toggleGoalDirection.check(
            if (habit?.isGoalDecreasing == true) R.id.btn_goal_low else R.id.btn_goal_high
        )
        // This is registered before the initial cycle selection below, so that selection also sets
        // whether the custom start and end row is visible.
        binding.toggleGoalCycle.addOnButtonCheckedListener { _, btnId, isChecked ->
            if (btnId == R.id.btn_goal_cycle_custom && isChecked) {
                binding.groupGoalCustomTime.visibility = View.VISIBLE
            } else {
                binding.groupGoalCustomTime.visibility = View.GONE
            }
        }
        val goalCycleType = habit?.goalCycleType
        // A mapped id of 0 or less leaves the cycle unselected. When the habit has no cycle type,
        // a positive startGoalTime picks the custom cycle; otherwise the day cycle is chosen.
        if (goalCycleType != null) {
            val cycleButtonId = UIString.cycleTypeToButtonId(goalCycleType)
            if (cycleButtonId > 0) {
                binding.toggleGoalCycle.check(cycleButtonId)
            }
        } else {
            binding.toggleGoalCycle.check(
                if ((habit?.startGoalTime ?: 0L) > 0L) {
                    R.id.btn_goal_cycle_custom
                } else {
                    R.id.btn_goal_cycle_day
                }
            )
        }
        // New habits start at the first millisecond of today's day range. A null endGoalTime means
        // no end date, and the end button then shows "--/--".
        var startGoalTime: Long? = habit?.startGoalTime ?: DateUtils.getDayRange(System.currentTimeMillis()).first
        var endGoalTime: Long? = habit?.endTime
        // Null until the adapter is built further down. The add-tag and sort callbacks run only
        // after that, and use a safe call to be sure.
        var adapterTag: LabelFlowAdapter<TagBean>? = null
        //按钮默认添加
        val realGroup = groupDates.filter { it.groupId > 0 } +
            CheckGroupBean(0L, 0L, context.getString(R.string.group_unknown), "")

        // Looks for the draft group first, then falls back to the id-0 entry, then to the first
        // entry. Because realGroup always holds the id-0 entry, the final string fallback is
        // reached only if that entry had no name.
        fun updateGroupCurrent() {
            val current = realGroup.firstOrNull { it.groupId == groupIdNew }
                ?: realGroup.firstOrNull { it.groupId == 0L }
                ?: realGroup.firstOrNull()
            binding.tvGroupCurrent.text = current?.name ?: context.getString(R.string.group_unknown)
        }
        updateGroupCurrent()
        // One handler is shared by the title, the current-value text and the arrow, so all three
        // open the same picker and write groupIdNew.
        val onGroupClickListener: (View) -> Unit = {
            GroupSelectSheetDialog(context, realGroup, groupIdNew) { newGroupId ->
                groupIdNew = newGroupId.groupId
                updateGroupCurrent()
            }.show()
        }
        binding.tvTitleGroup.setOnClickListener(onGroupClickListener)
        binding.tvGroupCurrent.setOnClickListener(onGroupClickListener)
        binding.ivGroupArrow.setOnClickListener(onGroupClickListener)

        // Both colour entry points (the preset sheet and the free picker) update the same captured
        // color, refill the swatch and re-tint the show-type label.
        binding.viewPickColor.setOnClickListener { _ ->
            ColorSheetDialog(context).setOnColorSelected {
                color = it
                AppUtils.setBackgroundFillColorHex(binding.viewPickColor, color)
                updateShowType()
            }.show()
        }

        binding.ivPickColorDialog.setOnClickListener { _ ->
            AppUtils.showColorPicker(context) {
                color = it
                AppUtils.setBackgroundFillColorHex(binding.viewPickColor, color)
                updateShowType()
            }
        }

        // The icon sheet receives the current icon and color. A null result keeps the current
        // icon.
        binding.tvCheckIcon.setOnClickListener { v ->
            IconSelectSheetDialog(v.context, iconNew, color).setOnIconSelectListener {
                iconNew = it ?: iconNew
                binding.viewPickIcon.setIcon(iconNew)
            }.show()
        }

        // 添加误触提示标志位
        var hasWarnedSpeedMode = false

        // Save runs its checks in order: name, the quick-mode warning, show type versus goal,
        // timer notifications, tag colour, goal value, and custom cycle dates. Each failed check
        // shows a toast or dialog and returns early, leaving the sheet open with the draft intact.
        binding.btnSave.setOnClickListener { _ ->
            val name = binding.etCheckName.text?.trim()?.toString()
            val desc = binding.tvHabitDesc.text?.trim()?.toString()
            if (name.isNullOrEmpty()) {
                showAppToast(R.string.create_habit_empty)
                return@setOnClickListener
            }
            val speedMode = binding.toggleCheckMode.checkedButtonId == R.id.btn_check_quick
            // 快速打卡与数值单位同时存在时先提示一次
            if (checkUnit.isNotBlank() && speedMode && !hasWarnedSpeedMode) {
                hasWarnedSpeedMode = true
                MaterialAlertDialogBuilder(context).setTitle(R.string.speed_mode_unit_warning_title)
                    .setMessage(R.string.speed_mode_unit_warning_content)
                    .setPositiveButton(android.R.string.ok, null).show()
                return@setOnClickListener
            }
            name.takeIf { it.isNotBlank() }?.let { habitName ->
                if (tagList.size > 0) {
                    MMKVConstants.showTagGuide = false
                }
                // The result is built on habit.copy() when editing, or on
                // DatasUtil.createDefaultHabit() for a new habit. All later field writes go to
                // this bean.
                val bean = habit?.copy() ?: DatasUtil.createDefaultHabit()
                val timerEnabled = binding.toggleCheckMode.checkedButtonId == R.id.btn_check_timer
                val remindEnable = binding.swRemind.isChecked
                val remindInterval = remindCustom.first
                val remindUnit = remindCustom.second
                val showType = showTypeNew
                // Show type AppConfig.modeE is refused unless the goal switch is on.
                if (showType == AppConfig.modeE && !binding.swGoal.isChecked) {
                    showAppToast(R.string.item_goal_style_hint)
                    return@setOnClickListener
                }
                // Timer mode is refused while notifications are disabled. OK opens the app's
                // notification settings page; cancel just closes the dialog, and the sheet stays
                // open in both cases.
                if (timerEnabled && !NotificationHelper.isNotificationEnabled(context)) {
                    MaterialAlertDialogBuilder(context).setTitle(context.getString(R.string.create_timer_notify_dialog_title))
                        .setMessage(R.string.create_timer_notify_dialog_content)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                            intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.applicationInfo.uid)
                            context.startActivity(intent)
                        }.show()
                    return@setOnClickListener
                }
                // Maps the colour-type toggle to a stored value: single gives AppConfig.widthUnit,
                // tag gives AppConfig.maxRecords, and anything else gives AppConfig.columnCount.
                val colorMax = if (binding.toggleColorType.checkedButtonId == R.id.btn_color_type_single) {
                    AppConfig.widthUnit
                } else if (binding.toggleColorType.checkedButtonId == R.id.btn_color_type_tag) {
                    AppConfig.maxRecords
                } else {
                    AppConfig.columnCount
                }
                // 有带颜色的标签但未选择标签配色时提示
                if (!tagColorConfirmed) {
                    val colorTags = tagList.filter { TagBean.supportTagColor(it.type) }
                    // The prompt appears only when a tag supports tag colour and the chosen colour
                    // type is not the tag one. OK switches the toggle to tag colouring but does
                    // not save, so the user must press save again.
                    if (colorTags.isNotEmpty() && colorMax != AppConfig.maxRecords) {
                        MaterialAlertDialogBuilder(context).setTitle(R.string.tag_color_dialog_title)
                            .setPositiveButton(android.R.string.ok) { _, _ ->
                                binding.toggleColorType.check(R.id.btn_color_type_tag)
                            }
                            .setNegativeButton(android.R.string.cancel) { _, _ ->
                                MMKVConstants.cancleTagColor = true
                                tagColorConfirmed = true
                            }
                            .setMessage(R.string.tag_color_dialog_content).show()
                        return@setOnClickListener
                    }
                }
                // The goal fields are read straight from the controls. goalValue is null when the
                // button text is not a number, and the mapping helpers may return null for
                // unmapped button ids.
                var selectedGoalType = UIString.buttonIdToGoalType(binding.toggleGoalType.checkedButtonId)
                var selectedGoalCycle = UIString.buttonIdToCycleType(binding.toggleGoalCycle.checkedButtonId)
                var goalValue = binding.btnGoalValue.text.trim().toString().toFloatOrNull()
                var goalDecreasing = binding.toggleGoalDirection.checkedButtonId == R.id.btn_goal_low
                // A goal of 0 or less, or no number at all, is allowed only for a decreasing goal.
                // For example, "0" with the high direction shows goal_zero_tip, while the same
                // value with the low direction passes.
                if (binding.swGoal.isChecked && (goalValue ?: 0f) <= 0f && !goalDecreasing) {
                    showAppToast(R.string.goal_zero_tip)
                    return@setOnClickListener
                }
                // For cycle type AppConfig.IdConstants.styleG, a start time above 0 is required.
                // An end time is optional, but if set it must be strictly after the start; for
                // example, start 1000 and end 1000 is rejected.
                if (binding.swGoal.isChecked && selectedGoalCycle == AppConfig.IdConstants.styleG) {
                    val start = startGoalTime
                    if (start == null) {
                        showAppToast(R.string.goal_custom_start_time_required)
                        return@setOnClickListener
                    }
                    if (start <= 0L) {
                        showAppToast(R.string.goal_custom_start_time_required)
                        return@setOnClickListener
                    }
                    val end = endGoalTime
                    if (end != null && end <= start) {
                        showAppToast(R.string.goal_custom_end_time_error)
                        return@setOnClickListener
                    }
                }
                // 未开启目标或目标不完整时清空目标设置
                if (!binding.swGoal.isChecked || selectedGoalType == null || goalValue == null || selectedGoalCycle == null) {
                    startGoalTime = null
                    endGoalTime = null
                    selectedGoalCycle = null
                    goalDecreasing = false
                    selectedGoalType = null
                    goalValue = null
                }
                bean.groupId = groupIdNew
                bean.showType = showType
                bean.habitName = habitName
                bean.speedMode = speedMode
                bean.habitTag = tagList
                bean.habitColor = color
                bean.checkUnit = checkUnit
                bean.icon = iconNew
                bean.remindInterval = remindInterval
                bean.remindUnit = remindUnit
                bean.remindEnable = remindEnable
                // A null default value also clears the legacy Int field. A non-null value leaves
                // the Int as it was on the base bean.
                bean.defaultValueFloat = defaultValue
                if (defaultValue == null) {
                    bean.defaultValue = null
                }
                bean.colorMax = colorMax
                bean.goalValueFloat = goalValue
                bean.startGoalTime = startGoalTime
                bean.endTime = endGoalTime
                bean.goalType = selectedGoalType
                bean.goalCycleType = selectedGoalCycle
                bean.backupValue = desc
                bean.timerEnabled = timerEnabled
                bean.reminderDays = remindWeekDays
                bean.reminderTimes = remindTimesDays
                bean.isAvgValue = avgValue
                bean.isGoalDecreasing = goalDecreasing
                // The trend flag is kept in user storage rather than on the bean, and is written
                // only for saved habits. A new habit's choice is not persisted here.
                if (habit != null && habit.habitId > 0) {
                    MMKVConstants.saveUserBoolean(habit.habitId, "KEY_HABIT_VALUE_TREND", valueTrend)
                }
                // A createTime of 0 or more is kept unchanged, so edits do not reset it.
                if (bean.createTime < 0) {
                    bean.createTime = System.currentTimeMillis()
                }
                // The reminder is scheduled or cancelled using the finished bean, before the
                // listener sees it.
                if (remindEnable) {
                    ReminderManager(context).scheduleHabitReminder(bean)
                } else {
                    ReminderManager(context).cancelHabitReminder(bean)
                }
                // The listener runs before dismiss. The colour is added to history only after the
                // sheet closes, and only on a successful save.
                listener?.invoke(bean)
                sheet.dismiss()
                SearchHistory.addColorHistory(color)
            }
        }

        binding.etCheckName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })

        //显示方式
        binding.layoutSelectShowType.setOnClickListener { _ ->
            val bean = habit?.copy() ?: DatasUtil.createDefaultHabit()
            bean.habitName = binding.etCheckName.text?.toString()?.trim() ?: ""
            bean.backupValue = binding.tvHabitDesc.text?.toString()?.trim() ?: ""
            bean.icon = iconNew
            bean.habitColor = color
            bean.checkUnit = checkUnit
            HabitStylePickerSheetDialog(context, showTypeNew, bean, color) {
                showTypeNew = it
                updateShowType()
            }.show()
        }
        // A new habit defaults to the "muti" colour type. An existing habit picks single or tag
        // according to its stored colour max.
        binding.toggleColorType.check(if (habit != null && habit.isColorMaxDefault()) R.id.btn_color_type_single
        else if (habit != null && habit.isColorMaxSecondary()) R.id.btn_color_type_tag else R.id.btn_color_type_muti)
        binding.ivColorHelp.setOnClickListener { _ ->
            MaterialAlertDialogBuilder(context)
                .setPositiveButton(android.R.string.ok, null)
                .setMessage(R.string.create_colortype_help).show()
        }

        //数值默认值
        fun showValueSettingDialog() {
            HabitValueSettingSheetDialog(context, checkUnit, defaultValue, avgValue, valueTrend) { unit, value, avg, trend ->
                checkUnit = unit ?: ""
                defaultValue = value
                avgValue = avg
                valueTrend = trend
                updateUnitSummary()
            }.show()
        }
        binding.viewAddUnit.setOnClickListener { _ ->
            showValueSettingDialog()
        }
        binding.tvAddUnitTitle.setOnClickListener { _ ->
            showValueSettingDialog()
        }
        binding.tvUnitSummary.setOnClickListener { _ ->
            showValueSettingDialog()
        }
        binding.ivUnitArrow.setOnClickListener { _ ->
            showValueSettingDialog()
        }
        binding.tvAddTag.setOnClickListener { _ ->
            // 非会员最多使用 4 个未归档标签
            val activeCount = tagList.count { !it.archive }
            if (activeCount >= 4 && !VipManager.isVip()) {
                val activity = AppUtils.findFragmentActivity(context) as? FragmentActivity
                if (activity != null) {
                    ProIntroSheetDialog(activity, activity).show()
                }
                return@setOnClickListener
            }
            TagTypeSelectSheetDialog(context) { type, hasUnit ->
                DialogManager(context).showTagDialog(onConfirm = { tag ->
                    if (tagList.any { it.name == tag.name || it.id == tag.id }) {
                        showAppToast(R.string.error_cannot_create_duplicate_tag)
                        return@showTagDialog
                    }
                    tagList.add(tag)
                    tagList.sortBy { it.archive }
                    adapterTag?.notifyDataChanged()
                }, titleRes = R.string.creat_title, type = type, isParent = hasUnit)
            }.show()
        }
        // The adapter is given tagList itself, so every change to that list followed by
        // notifyDataChanged is what refreshes the flow view.
        val adapter = object : LabelFlowAdapter<TagBean>(R.layout.item_create_tag, tagList) {
            override fun bindView(view: View, data: TagBean, position: Int) {
                view.findViewById<TextView>(R.id.item_text).text = data.name
                bindSubTags(data, view.findViewById(R.id.linear_sub_tags))
            }

            // An edited tag replaces the element found by indexOf(data), then the list is
            // re-sorted. Delete removes that same element.
            override fun onItemClick(view: View?, data: TagBean?, position: Int) {
                data ?: return
                DialogManager(context).showTagDialog(onConfirm = { updated ->
                    tagList[tagList.indexOf(data)] = updated
                    tagList.sortBy { it.archive }
                    notifyDataChanged()
                }, titleRes = R.string.creat_title, editTag = data, onDelete = {
                    tagList.remove(data)
                    notifyDataChanged()
                })
            }
        }
        adapterTag = adapter
        binding.flowTag.setAdapter(adapter)

        binding.ivTagHelp.setOnClickListener { _ ->
            MaterialAlertDialogBuilder(context)
                .setPositiveButton(android.R.string.ok, null)
                .setMessage(R.string.create_add_tag_help).show()
        }

        // The sorted result replaces tagList's contents in place rather than assigning a new list,
        // so the adapter keeps pointing at the same list. Entries that are not TagBean are
        // dropped.
        binding.ivTagSort.setOnClickListener { _ ->
            TagsSortListSheetDiloag(context, tagList) { newList ->
                newList.filterIsInstance<TagBean>().let { tagList.clear(); tagList.addAll(it) }
                adapterTag?.notifyDataChanged()
            }.show()
        }
        binding.flowTag.setMaxSelectCount(1)

        //取消
        binding.btnCancle.setOnClickListener { _ ->
            dismissSheet()
        }

        binding.swRemind.setAuto(false)
        // Both rows start from the habit's stored days and times. The same two formatters are
        // reused whenever the week dialog returns.
        binding.tvRemindWeekDays.text = HabitReminderScheduler.describeReminderDays(context, remindWeekDays)
        binding.tvRemindTimesDays.text = HabitReminderScheduler.formatReminderTimes(remindTimesDays)
        // Non-VIP users get a dialog and the permission flow is never reached. VIP users go
        // through requestNotifyPermission, which turns the switch on only when the needed
        // permissions are present.
        binding.swRemind.setOnClickListener { _ ->
            if (!VipManager.isVip()) {
                MaterialAlertDialogBuilder(context).setTitle(
                    context.getString(R.string.pro_free_done_dialog)
                ).setPositiveButton(android.R.string.ok) { _, _ -> }.show()
                return@setOnClickListener
            }
            requestNotifyPermission(context)
        }
        // The week, times and interval rows are shown only while reminders are on. This is
        // registered before bindRemindSwitch so the initial state also sets their visibility.
        binding.swRemind.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, z: Boolean) {
                val visibility = if (z) View.VISIBLE else View.GONE
                binding.linearRemindWeek.visibility = visibility
                binding.linearRemindTimes.visibility = visibility
                binding.linearRemindCustom.visibility = visibility
            }
        })
        //确认一下状态
        bindRemindSwitch(binding.swRemind)
        // The dialog gets the current days and times and replaces both together. The times row
        // forwards its click here, so both rows open this one dialog.
        binding.linearRemindWeek.setOnClickListener { _ ->
            WeekRemindDialog(
                context,
                remindWeekDays,
                remindTimesDays
            ) { days, times ->
                remindWeekDays = days.toList()
                remindTimesDays = times
                binding.tvRemindWeekDays.text = HabitReminderScheduler.describeReminderDays(context, remindWeekDays)
                binding.tvRemindTimesDays.text = HabitReminderScheduler.formatReminderTimes(remindTimesDays)
            }.show()
        }
        binding.linearRemindTimes.setOnClickListener { _ ->
            binding.linearRemindWeek.performClick()
        }

        // The new interval and unit replace the pair as a whole, and the description is rebuilt
        // from them.
        binding.linearRemindCustom.setOnClickListener { _ ->
            ReminderIntervalSheet(
                context,
                remindCustom.first,
                remindCustom.second
            ) { interval, unit ->
                remindCustom = Pair(interval, unit)
                binding.tvRemindCustomDesc.text = UIString.buildReminderMessage(context, interval, unit)
            }.show()
        }

        // When a unit exists, the custom goal-type button shows it. Turning the switch on then
        // also selects the custom goal type; turning it off leaves the selected type as it was.
        binding.swGoal.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, z: Boolean) {
                binding.groupGoal.visibility = if (z) View.VISIBLE else View.GONE
                if (checkUnit.length > 0) {
                    binding.btnGoalTypeCustom.text = checkUnit
                    if (z) {
                        binding.toggleGoalType.check(R.id.btn_goal_type_custom)
                    }
                }
            }
        })
        // The value is kept only as button text and parsed at save time.
        binding.btnGoalValue.setOnClickListener { _ ->
            DialogManager(context).showEditDialog({ value, _ ->
                binding.btnGoalValue.text = value
            }, R.string.dialog_goal_value_title, EditDialogConfig(isNumberInput = true))
        }
        // Editing is allowed only while the button still shows the placeholder string. Once a unit
        // is typed, the label changes and further clicks do nothing here. The typed unit also
        // becomes checkUnit.
        binding.btnGoalTypeCustom.setOnClickListener { _ ->
            // 只有自定义单位时才允许编辑
            if (binding.btnGoalTypeCustom.text == context.getString(R.string.create_goal_type_custom)) {
                DialogManager(context).showEditDialog({ unit, _ ->
                    binding.btnGoalTypeCustom.text = unit
                    this.checkUnit = unit
                    updateUnitSummary()
                }, R.string.dialog_unit_title)
            }
        }
        binding.btnGoalStartTime.text = DateUtils.formatDateOrDefault(startGoalTime, "--/--")
        binding.btnGoalEndTime.text = DateUtils.formatDateOrDefault(endGoalTime, "--/--")
        // Dates up to today can be picked. The chosen UTC day is converted with
        // getDayBoundsFromUtc and its first value is stored.
        binding.btnGoalStartTime.setOnClickListener { _ ->
            // 开始时间不能晚于今天
            val constraints = CalendarConstraints.Builder()
                .setEnd(MaterialDatePicker.todayInUtcMilliseconds())
                .setValidator(DateValidatorPointBackward.before(MaterialDatePicker.todayInUtcMilliseconds()))
                .build()
            val picker = MaterialDatePicker.Builder.datePicker()
                .setSelection(startGoalTime)
                .setCalendarConstraints(constraints)
                .build()
            picker.show(fragmentManager, "")
            picker.addOnPositiveButtonClickListener { selection ->
                startGoalTime = DateUtils.getDayBoundsFromUtc(selection).first
                binding.btnGoalStartTime.text = DateUtils.formatDateOrDefault(startGoalTime, "--/--")
            }
        }
        // The end date can be as late as today plus 4000 days, and the picker opens on today when
        // no end is set. The stored value is the first bound of the chosen day, so the save check
        // compares day starts.
        binding.btnGoalEndTime.setOnClickListener { _ ->
            val constraints = CalendarConstraints.Builder()
                .setEnd(
                    MaterialDatePicker.todayInUtcMilliseconds()
                        + 4000.toDuration(DurationUnit.DAYS).inWholeMilliseconds
                )
                .setValidator(
                    DateValidatorPointBackward.before(
                        MaterialDatePicker.todayInUtcMilliseconds()
                            + 4000.toDuration(DurationUnit.DAYS).inWholeMilliseconds
                    )
                )
                .build()
            val picker = MaterialDatePicker.Builder.datePicker()
                .setSelection(endGoalTime ?: MaterialDatePicker.todayInUtcMilliseconds())
                .setCalendarConstraints(constraints)
                .build()
            picker.show(fragmentManager, "")
            picker.addOnPositiveButtonClickListener { selection ->
                endGoalTime = DateUtils.getDayBoundsFromUtc(selection).first
                binding.btnGoalEndTime.text = DateUtils.formatDateOrDefault(endGoalTime, "--/--")
            }
        }
        // Any earlier listeners are cleared first, so only the explanation dialog is attached.
        // Since this runs after the initial direction was checked, opening the sheet shows no
        // dialog.
        binding.toggleGoalDirection.clearOnButtonCheckedListeners()
        binding.toggleGoalDirection.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked) {
                val message = if (checkedId == R.id.btn_goal_high) {
                    R.string.desc_accumulative_goal
                } else {
                    R.string.desc_reduction_goal
                }
                MaterialAlertDialogBuilder(context).setTitle(R.string.title_goal_direction)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null).show()
            }
        }
        val observer = LifecycleEventObserver { _, _ -> }
        lifecycleObserver = observer
        (context as? LifecycleOwner)?.lifecycle?.addObserver(observer)
        // On dismiss, the back counter is reset and the observer is detached from the context's
        // lifecycle, if the context has one.
        sheet.setOnDismissListener { _ ->
            backPressCount = 0
            lifecycleObserver?.let { (context as? LifecycleOwner)?.lifecycle?.removeObserver(it) }
            lifecycleObserver = null
        }
        // The callback lives with the sheet's lifecycle, so it is removed when the sheet closes.
        // Dispatcher back presses and the key listener below share backPressCount. Two presses are
        // needed to close, and the first only shows a toast.
        sheet.onBackPressedDispatcher.addCallback(sheet, object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                backPressCount++
                if (backPressCount >= 2) {
                    dismissSheet()
                    backPressCount = 0
                } else {
                    showAppToast(R.string.toast_back_again)
                }
            }
        })
        // Only back key up events count; down events and other keys return false. The count and
        // the toast match the dispatcher callback above.
        sheet.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                backPressCount++
                if (backPressCount >= 2) {
                    dismissSheet()
                    backPressCount = 0
                } else {
                    showAppToast(R.string.toast_back_again)
                }
                true
            } else false
        }
        // These are attached last, so the initial check-mode selection made earlier fires no timer
        // prompts.
        bindCheckModeListener()
        bindGoalHelpListeners()
    }

    // 切换到计时打卡时检查通知权限并设置时间单位
    private fun bindCheckModeListener() {
        // If notifications are off, the sheet offers the settings page and reverts to the detailed
        // mode right away. Otherwise, a minute unit is set when either the original habit or the
        // draft has no unit. For example, a habit unit "km" with draft "km" keeps km.
        binding.toggleCheckMode.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (!isChecked || checkedId != R.id.btn_check_timer) return@addOnButtonCheckedListener
            if (!NotificationHelper.isNotificationEnabled(context)) {
                MaterialAlertDialogBuilder(context).setTitle(context.getString(R.string.create_timer_notify_dialog_title))
                    .setMessage(R.string.create_timer_notify_dialog_content)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                        intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.applicationInfo.uid)
                        context.startActivity(intent)
                    }.show()
                binding.toggleCheckMode.check(R.id.btn_check_detail)
            } else {
                val unit = habit?.checkUnit
                if (unit.isNullOrBlank() || checkUnit.isBlank()) {
                    checkUnit = UIString.getMinuteUnitLabel()
                    binding.btnGoalTypeCustom.text = checkUnit
                    updateUnitSummary()
                    MaterialAlertDialogBuilder(context).setTitle(context.getString(R.string.create_timer_title))
                        .setMessage(R.string.timer_mode_description)
                        .setPositiveButton(android.R.string.ok, null).show()
                }
            }
        }
    }

    /**
     * Only a habit that was saved with reminders on can start checked, and then only if both
     * permission and enablement checks pass. If they fail, the switch starts off and a toast
     * explains why. The change listener is already attached, so the reminder rows follow this
     * state.
     */
    private fun bindRemindSwitch(button: SwitchButton) {
        if (habit?.remindEnable == true) {
            if (NotificationHelper.hasNotificationPermission(context) && NotificationHelper.isNotificationEnabled(context)) {
                button.setCheckedAnimated(true)
            } else {
                showAppToast(R.string.permission_notify_no)
                button.setChecked(false)
            }
        } else {
            button.setChecked(false)
        }
    }

    //目标设置帮助
    private fun bindGoalHelpListeners() {
        // The help icon forwards its click to the title, so both open the same goal help dialog.
        binding.tvGoalTitle.setOnClickListener { _ ->
            MaterialAlertDialogBuilder(context).setTitle(R.string.create_goal_title)
                .setPositiveButton(android.R.string.ok, null).setMessage(R.string.set_goal_help)
                .show()
        }
        binding.ivGoalHelp.setOnClickListener { _ ->
            binding.tvGoalTitle.performClick()
        }
        binding.ivQuickHelp.setOnClickListener { _ ->
            MaterialAlertDialogBuilder(context).setTitle(R.string.check_mode_title)
                .setPositiveButton(android.R.string.ok, null)
                .setMessage(R.string.help_quick_checkIn).show()
        }
        binding.ivUnitHelp.setOnClickListener { _ ->
            MaterialAlertDialogBuilder(context).setTitle(R.string.dialog_unit_title)
                .setPositiveButton(android.R.string.ok, null)
                .setMessage(R.string.help_value_unit).show()
        }
    }

    //更新ui
    fun updateUnitSummary() {
        // Joins the value and unit with a slash when both exist, otherwise shows whichever one
        // exists. For example, 3f and "km" give "3/km", null and "km" give "km", and 2.5f with no
        // unit gives "2.5".
        val defaultText = formatValue(defaultValue)
        val summary = when {
            defaultText.isNotEmpty() && checkUnit.isNotBlank() -> "$defaultText/$checkUnit"
            defaultText.isNotEmpty() -> defaultText
            checkUnit.isNotBlank() -> checkUnit
            else -> ""
        }
        binding.tvUnitSummary.text = summary
    }

    /**
     * Resets the counter before dismissing, so a sheet shown again needs two back presses.
     */
    private fun dismissSheet() {
        backPressCount = 0
        sheet.dismiss()
    }

    fun formatValue(value: Float?): String {
        // Whole numbers drop the decimal part and null or 0 give an empty string. For example, 3f
        // gives "3", 2.5f gives "2.5", and 0f gives "".
        if (value == null || value == 0f) return ""
        return if (value % 1f == 0f) {
            value.toInt().toString()
        } else {
            value.toString()
        }
    }

    /**
     * Inside this method, the binding parameter is the FlexboxLayout for one tag row, which hides
     * the class field of the same name. The row is cleared first, so rebinding never stacks old
     * chips.
     */
    fun bindSubTags(item: TagBean, binding: FlexboxLayout) {
        //子标签展示
        binding.removeAllViews()
        if (item.subTags.isNotEmpty()) {
            binding.visibility = View.VISIBLE
            // Active sub-tags come first. Archived sub-tags are drawn at 0.6 alpha with
            // strike-through, and the flag is explicitly removed for active ones in case it was
            // set before.
            val sort = item.subTags.sortedWith(compareBy<SubTagBean> { it.archive })
            for (sub in sort) {
                val subView =
                    LayoutInflater.from(context)
                        .inflate(R.layout.item_tag_sub_show, binding, false)
                subView.alpha = if (sub.archive) 0.6f else 1.0f
                val subtext = subView.findViewById<TextView>(R.id.item_text)
                subtext.paintFlags = if (sub.archive) {
                    subtext.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    subtext.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }
                // A sub-tag keeps its own colour, or the default colour when it has none, only
                // while both it and its parent are active. Otherwise it is drawn in the grey
                // background and text colours.
                if (!sub.archive && !item.archive) {
                    AppUtils.setBackgroundFillColorHex(
                        subtext, sub.color ?: ColorTools.toHexString(ColorTools.getDefaultColor())
                    )
                    subtext.applyTextColorFromHex(sub.color, context)
                } else {
                    AppUtils.setBackgroundFillColor(subtext, context.getColor(R.color.grey_bg))
                    subtext.setTextColor(context.getColor(R.color.grey_tv))
                }

                subtext.text = sub.name
                binding.addView(subView)
            }
        } else {
            // A tag with no sub-tags and type 6 shows a star rating row instead. Any other type
            // with no sub-tags hides the row.
            if (item.type == 6) {
                val ratingView =
                    LayoutInflater.from(context)
                        .inflate(R.layout.item_checkin_tag_rating, binding, false)
                val ratingBar =
                    ratingView.findViewById<AndRatingBar>(R.id.rating_bar)
                // The star drawable is resolved from item.unit, with the named drawable as the
                // fallback. Archived tags use grey stars; active ones parse item.color.
                val starDrawable =
                    AppUtils.getDrawableResId(context, item.unit, "rating_family_star_24px")
                ratingBar.setStarColor(
                    if (item.archive) {
                        ColorStateList.valueOf(context.getColor(R.color.grey_tv))
                    } else {
                        ColorStateList.valueOf(Color.parseColor(item.color))
                    }
                )
                ratingBar.setStarDrawable(starDrawable)
                ratingBar.setBgDrawable(starDrawable) // 背景星星同样样式
                binding.addView(ratingView)
            } else {
                binding.visibility = View.GONE
            }
        }
    }

    /**
     * Returns this so it can be chained before show.
     */
    fun setListener(listener: (habit: HabitBean) -> Unit): HabitCreateSheetDialog {
        this.listener = listener
        return this
    }

    fun show() {
        sheet.show()
    }

    /**
     * If permission and notifications are already on, the switch is turned on at once. Otherwise
     * POST_NOTIFICATIONS is requested, and on API 31 or later exact alarm permission is also
     * checked. When exact alarms are not allowed, the settings page opens and the switch stays off
     * until the next click. A denied request shows a toast.
     */
    fun requestNotifyPermission(context: Context) {
        if (NotificationHelper.hasNotificationPermission(context) && NotificationHelper.isNotificationEnabled(context)) {
            binding.swRemind.setCheckedAnimated(true)
        } else {
            // 如果没有权限，请求通知权限
            val activity = AppUtils.findFragmentActivity(context) as FragmentActivity
            PermissionX.init(activity).permissions("android.permission.POST_NOTIFICATIONS")
                .request { allGranted, _, _ ->
                    if (allGranted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                            if (!alarmManager.canScheduleExactAlarms()) {
                                // 精确闹钟权限需要到系统设置中开启
                                val intent = Intent()
                                intent.action = "android.settings.REQUEST_SCHEDULE_EXACT_ALARM"
                                intent.data = Uri.parse("package:" + context.packageName)
                                context.startActivity(intent)
                            } else {
                                binding.swRemind.setCheckedAnimated(true)
                            }
                        } else {
                            binding.swRemind.setCheckedAnimated(true)
                        }
                    } else {
                        showAppToast(R.string.permission_notify_no)
                    }
                }
        }
    }
}
