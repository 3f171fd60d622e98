package com.alravik.flowmark.ui.dialog

import com.alravik.flowmark.util.showAppToast
import android.Manifest
import android.app.AlarmManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.GridLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.databinding.ItemItemTodoNowBinding
import com.alravik.flowmark.databinding.SheetCreateTodoBinding
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.ui.ImagePreview
import com.alravik.flowmark.model.ui.uriToImages
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.activity.PreviewPhotoActivity
import com.alravik.flowmark.ui.component.DialogManager
import com.alravik.flowmark.ui.component.EditDialogConfig
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.ui.component.SwitchButton
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.CalanderSyncUtil
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.applyOfficialEdgeToEdge
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.SearchHistory
import com.alravik.flowmark.util.TodoUtils
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.remind.NotificationHelper
import com.alravik.flowmark.util.remind.ReminderManager
import com.alravik.flowmark.util.getAppString
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.Chip
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.permissionx.guolindev.PermissionX
import java.util.Calendar
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 待办事项打卡对话框
 *
 * 用于创建或编辑待办事项，支持以下功能：
 * - 基本信息编辑（名称、备注、日期时间）
 * - 分组管理
 * - 提醒设置
 * - 关联习惯
 * - 重复设置
 * - 子任务列表
 * - 图片预览
 *
 * @param activity 宿主 Activity，用于启动其他 Activity 和显示提示
 * @param fragmentManager FragmentManager，用于显示日期/时间选择器
 * @param checkInItem 待编辑的待办项（编辑模式）或 null（创建模式）
 * @param defaultTime 默认时间戳
 * @param viewModel 主页 ViewModel，用于获取群组等数据
 * @param onItemAdd 图片添加回调
 */
class TodoCheckInDialog(
    private val activity: FragmentActivity,
    private val fragmentManager: FragmentManager,
    var checkInItem: CheckInItemBean?,
    private val defaultTime: Long,
    val viewModel: MainViewModel?,
    val onItemAdd: ((Boolean) -> Unit)?
) {
    /** 底部抽屉对话框实例 */
    private val sheet = BottomSheetDialog(activity, R.style.AppTheme_BottomSheetDialog_Official)
    /** 图片预览适配器，延迟初始化 */
    private val previewAdapter by lazy(PreviewAdapterFactory)
    /** 图片添加适配器，延迟初始化 */
    private val previewAddAdapter by lazy(PreviewAddAdapterFactory)
    
    // 内部状态变量
    var groupId: Long = checkInItem?.groupId ?: viewModel?.todoGroupFilter?.value ?: AppConfig.todoGroupId
    /**
     * Starts as the edited item's linked habit or AppConfig.noHabitId. setupHabits toggles it on
     * each tap, and onSaveClick copies it into the bean's linkHabitId.
     */
    var linkHabitId: Long = checkInItem?.linkHabitId ?: AppConfig.noHabitId
    /** 自定义重复周期天数，仅自定义重复使用 */
    var repeatInterval: Int? = checkInItem?.repeatInterval
    /**
     * A null value means the repeat never ends. The end-date picker sets it from the second bound
     * of the chosen day. onSaveClick clears it when ending by date is off, or when the value is
     * earlier than the final checkTime.
     */
    var repeatEndTime: Long? = checkInItem?.repeatEndTime
    /** 待办颜色（hex） */
    var color: String = checkInItem?.color ?: MMKVConstants.themeColor
    /**
     * Set through setOnDeletedListener. The delete confirmation calls it before the reminder is
     * cancelled and the calendar event is removed.
     */
    private var onDeleted: ((CheckInItemBean) -> Unit)? = null
    private var onSaved: ((CheckInItemBean) -> Unit)? = null
    /** 带子任务的保存回调，第二个参数为子任务列表 */
    private var onSavedWithSubTasks: ((CheckInItemBean, List<CheckInItemBean>) -> Unit)? = null
    /**
     * The adapter is created with linkHabitId on first access. After that, setupHabits pushes each
     * new selection into habitLinkAdapter.habitId directly.
     */
    private val habitLinkAdapter by lazy { HabitLinkAdapter(linkHabitId) }
    /**
     * Gets groupId on first access. Group taps in setupGroups update both the dialog field and the
     * adapter's groupId.
     */
    private val groupLinkAdapter by lazy { GroupLinkAdapter(groupId) }
    /** 子任务列表 */
    var subTasks: List<CheckInItemBean> = emptyList()
    /**
     * This is an inner class, so its rows can read the dialog's color. The add row and subtasks
     * without their own color are tinted with it, which is why color changes call
     * notifyDataSetChanged on it.
     */
    private val subTaskAdapter by lazy { SubTaskAdapter() }
    
    // 自定义重复相关状态
    /** 选中的重复日期集合，用于周重复和月重复 */
    private val repeatDays: MutableSet<Int> = mutableSetOf()
    /** 重复类型：0=关闭, 1=每天, 2=每周, 3=每月, 4=自定义, 5=艾宾浩斯曲线, 6=每年 */
    private var repeatType: Int = 0
    /** true=自定义截止日期, false=一直重复 */
    private var repeatEndByDate: Boolean = false
    /** 用户是否手动修改过重复日（周/月），防止确认后未点日历却被默认选中日覆盖 */
    private var repeatDaysChanged: Boolean = false
    /** 上次生效的重复类型，切换到周/月时重新加载重复日 */
    private var lastRepeatType: Int = 0
    /** 防止程序加载日期时触发监听器修改集合 */
    private var isRestoringDays: Boolean = false
    /** 防止更新chip状态时触发监听器 */
    private var isUpdatingChips: Boolean = false
    
    // 视图绑定和相关状态
    /** ViewBinding对象，用于访问布局中的视图 */
    private val binding: SheetCreateTodoBinding = SheetCreateTodoBinding.inflate(LayoutInflater.from(activity))
    /** 返回键点击次数，1次提示再按一次，2次关闭 */
    private var backPressCount = 0
    /** 选中的截止日期时间戳 */
    private var checkTime: Long = 0L
    /** 选中的时分时间（小时，分钟），使用 Pair 存储 */
    private var hourMinute: Pair<Int, Int>? = null

    /**
     * setContentView must run first, because the sheet's parent view, which
     * BottomSheetBehavior.from needs, only exists after the content is attached.
     */
    init {
        sheet.setContentView(binding.root)
        val p = binding.root.parent as View
        val behavior = BottomSheetBehavior.from(p)
        // The collapsed height is 60% of the screen. For example, a 2400 px screen gives a peek
        // height of 1440 px, and the sheet can still be dragged up to fit its content.
        behavior.peekHeight = (AppUtils.getScreenHeight() * 0.6).toInt()
        behavior.isDraggable = true
        // 根据内容自适应高度
        behavior.isFitToContents = true
        sheet.applyOfficialEdgeToEdge(binding.scrollView)

        // 备注输入框焦点展开
        binding.etNote.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                // Focusing the note field expands the sheet from its peek height. The state check
                // avoids setting the state again when the sheet is already expanded.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        // Covers a tap on a note field that already has focus, where the focus listener above does
        // not fire again.
        binding.etNote.setOnClickListener {
            if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        sheet.setDismissWithAnimation(true)
        // Touching outside does not close the sheet. It closes only through the back key or
        // dispatcher callback, the cancel/delete button, or a save.
        sheet.setCanceledOnTouchOutside(false)

        // 初始化日期
        checkTime = checkInItem?.checkTimeStamp ?: defaultTime
        // A stored checkTimeStamp of 0 means the item had no deadline, because onSaveClick writes
        // 0 when the time switch is off. Falling back to defaultTime gives the date and time
        // buttons a real date to show.
        if (checkTime == 0L) checkTime = defaultTime
        binding.etNote.setText(checkInItem?.checkNote ?: "")
        "" + checkInItem?.checkValue + "<>" + checkInItem?.toString()
        // In edit mode the buttons read update and delete. In create mode they read create and
        // cancel.
        binding.btnSave.text = (if (checkInItem != null) R.string.check_save_update else R.string.creat_title).getAppString()
        binding.btnCancle.text = (if (checkInItem != null) R.string.title_delete else android.R.string.cancel).getAppString()
        // Existing image paths are placed into the shared imagePreviewsLive. The observer
        // registered below receives this value once it is active and fills previewAdapter through
        // onImagesChanged.
        checkInItem?.imgs?.let {
            viewModel?.imagePreviewsLive?.value = it.uriToImages()?.toMutableList()
        }
        // ConcatAdapter places the add tile before the image previews in the same row.
        binding.rvPreviewList.adapter = ConcatAdapter(previewAddAdapter, previewAdapter)
        // The image list lives in the view model, so the row is hidden when there is no view
        // model.
        binding.rvPreviewList.isVisible = viewModel != null
        binding.etName.setText(checkInItem?.todoName)
        binding.btnDate.text = DateUtils.formatDate(checkTime)
        binding.btnTime.text = DateUtils.formatHourMinute(checkTime)
        // hourMinute is kept apart from checkTime because the date picker resets checkTime to the
        // start of a day. onSaveClick merges the two again through withHourMinute.
        hourMinute = DateUtils.getHourOfDay(checkTime) to DateUtils.getMinuteOfHour(checkTime)
        binding.btnDate.setOnClickListener { showDatePicker(it) }
        binding.btnTime.setOnClickListener { showTimePicker(it) }

        // 底部按钮逻辑
        binding.btnCancle.setOnClickListener { onDeleteClick(it) }
        binding.btnSave.setOnClickListener { onSaveClick(it) }
        binding.ivDateYestoday.setOnClickListener { onPrevDayClick(it) }
        binding.ivAddDay.setOnClickListener { onNextDayClick(it) }

        // Non-VIP users get a toast and the pro sheet. VIP users trigger onItemAdd with true only
        // when isAddIcon is 0.
        previewAddAdapter.onItemAddListener = add@{ isAddIcon ->
            if (VipManager.isVip().not()) {
                showAppToast(R.string.pro_free_done_dialog)
                ProIntroSheetDialog(activity, activity).show()
                return@add
            }
            onItemAdd?.invoke(isAddIcon == 0)
        }
        // Deleting an image goes through the view model. The resulting live-data change comes back
        // through onImagesChanged and refreshes the adapter.
        previewAdapter.setOnItemDeleteListener { index, _ -> viewModel?.deleteImageUri(index) }
        // Opens the photo preview at the tapped index over the adapter's current list.
        previewAdapter.setOnItemClickListener { index, _ -> PreviewPhotoActivity.start(activity, index, previewAdapter.currentList) }
        val imagesObserver = Observer<List<ImagePreview>> { images -> onImagesChanged(images) }
        // The activity is the lifecycle owner, so the observer would outlive the sheet. That is
        // why the dismiss listener removes it explicitly.
        viewModel?.imagePreviewsLive?.observe(activity, imagesObserver)

        // This runs on every dismiss, whether the sheet closed by save, delete, cancel or back. It
        // detaches the observer and asks the view model to delete all image uris.
        sheet.setOnDismissListener {
            viewModel?.imagePreviewsLive?.removeObserver(imagesObserver)
            viewModel?.deleteAllImageUri()
        }
        // 支持2次退出对话框
        sheet.onBackPressedDispatcher.addCallback(sheet, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The first press shows the press-again toast. The second press closes the sheet,
                // and dismissSheet also resets the counter.
                backPressCount++
                if (backPressCount >= 2) {
                    dismissSheet()
                    backPressCount = 0
                } else {
                    showAppToast(R.string.toast_back_again)
                }
            }
        })
        // Handles KEYCODE_BACK on ACTION_UP and returns true to consume it. It uses the same
        // backPressCount as the dispatcher callback above.
        sheet.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                    backPressCount++
                    if (backPressCount == 2) {
                        dismissSheet()
                        backPressCount = 0
                    } else {
                        showAppToast(R.string.toast_back_again)
                    }
                    return true
                }
                return false
            }
        })

        // Runs first so the time switch's state is set before setupRemind reads it for the
        // reminder click.
        setupTimeSwitch()
        if (checkInItem?.isRepeatCheckIn() == true && checkInItem?.endTime != null) {
            binding.groupCheckTime.referencedIds.forEach { id ->
                val view = binding.root.findViewById<View>(id)
                view.alpha = 0.5f
                view.isEnabled = false
            }
            binding.swTodoTime.isEnabled = false
        }
        setupRemind()
        setupGroups()
        // The day chips and cycle chips must exist before bindItem, because bindItem sets their
        // checked states and labels by iterating their children.
        setupDayChips()
        setupCycleTypes()
        // Binds the repeat settings of the item as given. reloadRecurringTemplate may bind again
        // later with the loaded template.
        bindItem(binding,checkInItem)
        // Runs after bindItem. When a template is found, it replaces checkInItem asynchronously
        // and rebinds the repeat settings and subtasks.
        reloadRecurringTemplate()
        setupHabits()
        setupSubTasks()
        setupVisibility()
        setupColorPicker()
    }

    /**
     * 切换截止时间编辑区域启用/禁用状态
     *
     * @param enabled true=启用并恢复不透明，false=禁用并设置半透明
     */
    private fun setTimeSectionEnabled(enabled: Boolean) {
        // referencedIds comes from the constraint group. Each referenced view is looked up and
        // given the same alpha and enabled state: 1f and enabled, or 0.5f and disabled.
        val ids = binding.groupCheckTime.referencedIds
        if (enabled) {
            ids.forEach {
                binding.root.findViewById<View>(it).alpha = 1f
                binding.root.findViewById<View>(it).isEnabled = true
            }
        } else {
            ids.forEach {
                binding.root.findViewById<View>(it).alpha = 0.5f
                binding.root.findViewById<View>(it).isEnabled = false
            }
        }
    }

    /**
     * 初始化可见性配置
     * 隐藏 tvExpend，显示分组、关联习惯、重复区域
     */
    private fun setupVisibility() {
        binding.tvExpend.isVisible = false
        binding.groupGroup.isVisible = true
        binding.groupLinkHabit.isVisible = true
        binding.layoutRepeatSection.isVisible = true
    }

    /**
     * 初始化分组列表并设置监听器
     */
    private fun setupGroups() {
        // A one-row horizontal grid makes the group chips scroll sideways.
        binding.rvGroups.layoutManager = GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false)
        binding.rvGroups.adapter = groupLinkAdapter
        // 仅保留有效分组，末尾追加“无分组”
        val groups = viewModel?.appGroups?.value?.filter { it.groupId > 0 }?.plus(
            CheckGroupBean(AppConfig.todoGroupId, 0L, R.string.group_unknown.getAppString(), "")
        ) ?: emptyList()
        groupLinkAdapter.submitList(groups)
        // Marks the current group as selected before any tap.
        groupLinkAdapter.groupId = groupId
        groupLinkAdapter.setOnItemClickListener { _, _, position ->
            val bean = groupLinkAdapter.getItem(position) ?: return@setOnItemClickListener
            // A tap selects the group and re-renders every row so only the new group shows as
            // selected.
            groupId = bean.groupId
            groupLinkAdapter.groupId = groupId
            groupLinkAdapter.notifyDataSetChanged()
            
            // 更新颜色并通知子任务刷新
            val groupColor = bean.groupColor
            if (!groupColor.isNullOrEmpty()) {
                try {
                    // parseColor throws IllegalArgumentException for text it cannot parse. The
                    // catch leaves color and the swatch unchanged, but groupId still changes.
                    val colorInt = Color.parseColor(groupColor)
                    color = groupColor // 统一使用 hex 格式
                    AppUtils.setBackgroundFillColor(binding.viewColor, colorInt)
                    // 通知子任务列表刷新颜色
                    subTaskAdapter.notifyDataSetChanged()
                } catch (e: IllegalArgumentException) {
                    // 保持原色
                }
            }
            
            // Habits are filtered by the newly chosen group, so the habit row only offers habits
            // from that group.
            refreshHabits(groupId)
        }
    }

    /**
     * 初始化重复类型选择器
     */
    private fun setupCycleTypes() {
        // Clearing the children first means repeated calls never duplicate chips.
        binding.toggleCycleType.removeAllViews()
        // The display order puts yearly (6) before custom (4) and Ebbinghaus (5). Chip tags carry
        // the type value, so updateChipStates and updateCustomCycleText match chips by tag, not by
        // position.
        val types = listOf(
            0 to R.string.close_title.getAppString(),
            1 to R.string.create_goal_cycle_day.getAppString(),
            2 to R.string.create_goal_cycle_week.getAppString(),
            3 to R.string.create_goal_cycle_month.getAppString(),
            6 to R.string.create_goal_cycle_year.getAppString(),
            4 to R.string.create_goal_cycle_custom.getAppString(),
            5 to R.string.ebbinghaus_curve.getAppString(),
        )
        types.forEach { (type, label) ->
            binding.toggleCycleType.addView(createCycleChip(label, type).apply {
                // Unchecks and programmatic state changes are ignored. Only a user's check reaches
                // selectRepeatType.
                setOnCheckedChangeListener { _, isChecked -> 
                    if (isUpdatingChips || !isChecked) return@setOnCheckedChangeListener
                    selectRepeatType(type)
                }
            })
        }
        // 设置截止日期选择器
        binding.toggleCycleEndDate.removeAllViews()
        // Tag 0 means the repeat never ends and tag 1 means it ends on a date. updateChipStates
        // and updateEndDateLabel look these tags up.
        binding.toggleCycleEndDate.addView(createCycleChip(R.string.never_ends.getAppString(), 0).apply {
            setOnCheckedChangeListener { _, isChecked -> if (!isUpdatingChips && isChecked) repeatEndByDate = false }
        })
        binding.toggleCycleEndDate.addView(createCycleChip(R.string.check_date.getAppString(), 1).apply {
            // repeatEndByDate becomes true as soon as the chip is checked. If the picker is
            // dismissed without a choice, repeatEndTime keeps its previous value, and onSaveClick
            // clears it when it is null.
            setOnCheckedChangeListener { _, isChecked -> if (!isUpdatingChips && isChecked) {
                repeatEndByDate = true
                showRepeatEndDatePicker()
            } }
        })
    }

    /**
     * 创建周期选择 Chip
     *
     * @param text 显示文本
     * @param tag 标签值，用于识别 Chip 对应的类型
     * @return 配置好的 Chip 实例
     */
    private fun createCycleChip(text: String, tag: Int): Chip {
        // A generated id gives each chip a distinct view id inside its container.
        val chip = Chip(activity)
        chip.id = View.generateViewId()
        chip.tag = tag
        chip.text = text
        chip.textSize = 12f
        chip.isCheckable = true
        chip.includeFontPadding = false
        chip.chipStartPadding = AppUtils.dpToPxFloat(8f)
        chip.chipEndPadding = AppUtils.dpToPxFloat(8f)
        styleChip(chip)
        return chip
    }

    /**
     * 显示重复截止日期选择器
     */
    private fun showRepeatEndDatePicker() {
        // 允许选择今天起 1080 天内的日期
        val today = MaterialDatePicker.todayInUtcMilliseconds()
        // The end date is today plus 1080 days, converted to milliseconds.
        val endDate = today + 1080.days.inWholeMilliseconds
        val constraints = CalendarConstraints.Builder()
            .setEnd(endDate)
            .setValidator(DateValidatorPointBackward.before(endDate))
            .build()
        // The picker opens on the current deadline date.
        val picker = MaterialDatePicker.Builder.datePicker()
            .setSelection(checkTime)
            .setCalendarConstraints(constraints)
            .build()
        picker.show(fragmentManager, "")
        picker.addOnPositiveButtonClickListener { selection ->
            repeatEndTime = DateUtils.getDayBoundsFromUtc(selection!!).second
            updateEndDateLabel()
        }
    }

    /**
     * 更新自定义周期Chip显示的文字
     */
    private fun updateCustomCycleText() {
        // Scans the cycle chips for tag 4 and leaves all others untouched.
        for (i in 0 until binding.toggleCycleType.childCount) {
            val chip = binding.toggleCycleType.getChildAt(i) as? Chip ?: continue
            val tag = chip.tag as Int
            if (tag == 4) {
                val days = repeatInterval
                // With repeatInterval 7, the chip shows the every_x_days text formatted with 7.
                // With null, it goes back to the plain custom label.
                chip.text = if (days != null) activity.getString(R.string.every_x_days, days) else R.string.create_goal_cycle_custom.getAppString()
            }
        }
    }

    /**
     * 更新截止日期选择器的显示文字
     */
    private fun updateEndDateLabel() {
        for (i in 0 until binding.toggleCycleEndDate.childCount) {
            val chip = binding.toggleCycleEndDate.getChildAt(i) as? Chip ?: continue
            val tag = chip.tag as Int
            if (tag == 1) {
                chip.text = repeatEndTime?.let { DateUtils.formatDate(it) } ?: R.string.check_date.getAppString()
            }
        }
    }

    /**
     * 显示自定义周期天数输入对话框
     */
    private fun showCustomIntervalDialog() {
        DialogManager(activity).showEditDialog({ input, _ ->
            val value = input.toFloatOrNull()?.roundToInt() ?: 0
            if (value in 1..300) repeatInterval = value
            updateCustomCycleText()
        }, R.string.create_goal_type_days, EditDialogConfig(isNumberInput = true))
    }

    /**
     * 重复类型选择处理
     */
    private fun selectRepeatType(type: Int) {
        // Turning repeat off is always allowed. Any other type is refused, in this order, for a
        // repeat record instance, for an item with subtasks and for non-VIP users. Each refusal
        // resets the type to 0 and re-syncs the chips, and isUpdatingChips keeps that from
        // re-entering here.
        if (type != 0) {
            if (checkInItem?.isRepeatCheckIn() == true) {
                showAppToast(R.string.todo_repeat_on_record_forbidden)
                setRepeatType(0)
                updateChipStates()
                updateRepeatVisibility()
                return
            }
            if (subTasks.isNotEmpty()) {
                showAppToast(R.string.todo_repeat_no_subtasks_hint)
                setRepeatType(0)
                updateChipStates()
                updateRepeatVisibility()
                return
            }
            if (VipManager.isVip().not()) {
                ProIntroSheetDialog(activity, activity).show()
                setRepeatType(0)
                updateChipStates()
                updateRepeatVisibility()
                return
            }
        }
        setRepeatType(type)
        // 自定义重复需输入间隔天数
        if (type == 4) {
            // The type stays 4 even if the dialog is cancelled or given an invalid number. In that
            // case repeatInterval keeps its previous value, which may be null at save.
            showCustomIntervalDialog()
        }
        updateRepeatVisibility()
    }

    /**
     * 根据重复类型更新日期选项的可见性
     */
    private fun updateRepeatVisibility() {
        // getRepeatType returns 0 for non-VIP users, so the end and day sections stay hidden for
        // them even when repeatType holds another value.
        val type = getRepeatType()
        binding.dividerRepeatEnd.isVisible = type != 0
        binding.layoutRepeatEnd.isVisible = type != 0

        // 周重复/月重复需要选择重复日
        val needDays = type == 2 || type == 3
        binding.dividerRepeatDays.isVisible = needDays
        binding.scrollWeekDays.isVisible = type == 2
        binding.chipMonthDays.isVisible = type == 3
        // Repeat days are reloaded only when the effective type changes. Re-selecting weekly
        // therefore keeps the user's picks, while switching from weekly to monthly clears them and
        // loads defaults.
        if (type != lastRepeatType) {
            lastRepeatType = type
            if (needDays) {
                // loadRepeatDays reuses the item's saved days only when the item's repeatType
                // matches the current type. Otherwise it falls back to the day of the deadline.
                loadRepeatDays(checkInItem)
            }
        }
    }

    /**
     * 设置截止时间开关，并显示创建/完成时间
     */
    private fun setupTimeSwitch() {
        // Toggling the switch enables or disables the whole deadline section through
        // setTimeSectionEnabled.
        binding.swTodoTime.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: SwitchButton, isChecked: Boolean) {
                setTimeSectionEnabled(isChecked)
            }
        })
        // In create mode the fallback 1L is greater than 0, so the switch starts on. In edit mode
        // it follows the stored timestamp, and a stored 0 means off.
        binding.swTodoTime.isChecked = (checkInItem?.checkTimeStamp ?: 1L) > 0L
        setTimeSectionEnabled(binding.swTodoTime.isChecked)
        // The 200 ms delay lets the sheet attach before focus is requested.
        // focusNameAndShowKeyboard then does nothing in edit mode.
        binding.etName.postDelayed({ focusNameAndShowKeyboard() }, 200)

        // Builds the creation and completion line. Each part is present only when its timestamp is
        // non-null, so in create mode the line is empty.
        var createText = if (checkInItem?.startTime != null) {
            "${R.string.creat_title.getAppString()}:${DateUtils.formatDateOrDefault(checkInItem!!.startTime)}"
        } else {
            ""
        }
        if (checkInItem?.endTime != null) {
            createText = "$createText,${R.string.todo_time_title_done.getAppString()}:${DateUtils.formatDateOrDefault(checkInItem!!.endTime)}"
        }
        binding.tvTodoCreate.text = createText
    }

    /**
     * 创建模式下让名称输入框获取焦点并弹出键盘
     */
    private fun focusNameAndShowKeyboard() {
        // Only a new item gets automatic focus and the keyboard.
        if (checkInItem != null) return
        binding.etName.requestFocus()
        binding.etName.setSelection(binding.etName.text?.length ?: 0)
        AppUtils.getInputMethodManager(activity).showSoftInput(binding.etName, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 设置提醒功能
     * - 监听开关点击和状态变化
     * - 检查通知权限和精确闹钟权限
     * - 在未满足条件时显示提示
     */
    private fun setupRemind() {
        // Auto toggling is off, so the remind switch turns on only through setCheckedAnimated after
        // VIP, time-switch and permission checks pass.
        binding.swTodoRemind.setAuto(false)
        // The checks run in order: VIP status, then the time switch, then permissions. The first
        // one that fails stops the tap without changing the switch.
        binding.swTodoRemind.setOnClickListener {
            if (VipManager.isVip().not()) {
                MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.pro_free_done_dialog.getAppString())
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                    }
                    .show()
                return@setOnClickListener
            }
            if (!binding.swTodoTime.isChecked) {
                showAppToast(R.string.todo_remind_toasd)
                return@setOnClickListener
            }
            requestReminderPermission(activity)
        }
        binding.swTodoRemind.setOnCheckedChangeListener(TodoRemindSwitchListener(binding, this))
        // An edited item with a remindOffset turns the switch on only when both exact-alarm and
        // notification permissions hold. Otherwise the switch stays off, so the next save takes
        // the cancel path.
        if (checkInItem?.remindOffset != null) {
            if (NotificationHelper.canScheduleExactAlarm(activity) && NotificationHelper.hasNotificationPermission(activity)) {
                binding.swTodoRemind.setCheckedAnimated(true)
            } else {
                showAppToast(R.string.permission_notify_no)
                binding.swTodoRemind.isChecked = false
            }
        } else {
            binding.swTodoRemind.isChecked = false
        }
        binding.tvTodoRemind.setOnClickListener {
            showAppToast(R.string.remind_fail_hint)
        }
    }

    /**
     * 请求提醒权限（通知权限，Android 12 起另需精确闹钟权限）
     */
    private fun requestReminderPermission(context: Context) {
        // When both permissions already hold, no request is made.
        if (NotificationHelper.canScheduleExactAlarm(context) && NotificationHelper.hasNotificationPermission(context)) {
            binding.swTodoRemind.setCheckedAnimated(true)
        } else {
            val fragmentActivity = AppUtils.findFragmentActivity(context) as FragmentActivity
            // After POST_NOTIFICATIONS is granted, Android 12 and later also need exact alarms.
            // When those are not allowed, the system settings page opens and the switch stays off
            // until the user taps it again.
            PermissionX.init(fragmentActivity).permissions(Manifest.permission.POST_NOTIFICATIONS).request { granted, grantedList, deniedList ->
                if (granted) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                        val exactAllowed = alarm.canScheduleExactAlarms()
                        if (!exactAllowed) {
                            // 提示去系统开启精确闹钟
                            val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
                            // The package: uri points the exact-alarm settings screen at this app.
                            intent.data = Uri.parse("package:" + context.packageName)
                            context.startActivity(intent)
                        } else {
                            binding.swTodoRemind.setCheckedAnimated(true)
                        }
                    } else {
                        binding.swTodoRemind.setCheckedAnimated(true)
                    }
                } else {
                    showAppToast(R.string.permission_notify_no)
                }
            }
        }
    }

    /**
     * 更新时间点击处理
     */
    private fun showTimePicker( view: View) {
        // The clock opens at the current time of day, not at the stored hourMinute.
        val calendar = Calendar.getInstance()
        val timePicker = MaterialTimePicker.Builder()
            .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .setHour(calendar.get(Calendar.HOUR_OF_DAY))
            .setMinute(calendar.get(Calendar.MINUTE))
            .build()
        timePicker.show(fragmentManager, "")
        timePicker.addOnPositiveButtonClickListener {
            val hour = timePicker.hour
            val minute = timePicker.minute
            // Only hourMinute and the label change here. The hour and minute are merged into
            // checkTime at save. For example, 9 and 5 display as 09:05.
            hourMinute = hour to minute
            val timeStr = String.format("%02d:%02d", hour, minute)
            binding.btnTime.text = timeStr
        }
    }

    /**
     * 更新日期点击处理
     */
    private fun showDatePicker(view: View) {
        // 允许选择今天起 720 天内的日期
        val today = MaterialDatePicker.todayInUtcMilliseconds()
        // The deadline can be chosen up to 720 days from today.
        val endDate = today + 720.days.inWholeMilliseconds
        val constraints = CalendarConstraints.Builder()
            .setEnd(endDate)
            .setValidator(DateValidatorPointBackward.before(endDate))
            .build()
        val picker = MaterialDatePicker.Builder.datePicker()
            .setSelection(checkTime)
            .setCalendarConstraints(constraints)
            .build()
        picker.show(fragmentManager, "")
        picker.addOnPositiveButtonClickListener { selection ->
            checkTime = DateUtils.getDayBoundsFromUtc(selection).first
            val dateStr = DateUtils.formatDate(checkTime)
            binding.btnDate.text = dateStr
        }
    }

    /**
     * 保存按钮点击处理
     */
    private fun onSaveClick(view: View) {
        val name = binding.etName.text?.toString()

        // 检查是否超过免费版限制
        if (!VipManager.isVip()) {
            val count = viewModel?.todoChecks?.value?.size ?: 0
            if (count > 20) {
                showAppToast(R.string.pro_free_done_dialog)
                ProIntroSheetDialog(activity, activity).show()
                return
            }
        }

        // A blank name stops the save before any state is changed.
        if (name.isNullOrBlank()) {
            showAppToast(R.string.create_habit_empty)
            return
        }
        val note = binding.etNote.editableText?.toString()
        // Merges the date with the chosen hour and minute. For example, the start of a day plus
        // (14, 30) gives that day at 14:30.
        hourMinute?.let {
            checkTime = DateUtils.withHourMinute(checkTime, it.first, it.second)
        }
        val imgList = viewModel?.imagePreviewsLive?.value
        val filteredPathList = imgList?.mapNotNull { it.path }
        // With the time switch off, the deadline is stored as 0, which the reminder branch below
        // treats as no deadline.
        checkTime = if (binding.swTodoTime.isChecked) checkTime else 0L
        // An edit keeps the original start time. A new item uses defaultTime.
        val startTimeStamp = checkInItem?.startTime ?: defaultTime
        // An offset of 0 schedules the reminder at the deadline itself. A null offset takes the
        // cancel path below.
        val remindOffset = if (binding.swTodoRemind.isChecked) 0L else null
        val type: Int = getRepeatType()

        // 非自定义重复时清空重复间隔
        if (type != 4) {
            // The interval only has meaning for custom repeats, so every other type stores null.
            repeatInterval = null
        }
        // Drops an end date earlier than the deadline. With checkTime 0, any stored end passes
        // this check. A null end counts as 0 and is cleared when a deadline exists.
        if (isRepeatEndByDate() && (repeatEndTime ?: 0L) < checkTime) repeatEndTime = null
        //处理 重复任务截止时间
        if (!isRepeatEndByDate()) repeatEndTime = null

        // 重复日：周重复/月重复
        val repeatDaysVal = when (type) {
            // Weekly and monthly repeats need explicit days.
            2, 3 -> {
                // 编辑原本没有重复日的待办且用户未修改重复日时，保持原值
                if (checkInItem != null && !repeatDaysChanged && checkInItem!!.repeatDays.isNullOrEmpty()) {
                    // When an edited item had no days and the user never touched the day chips,
                    // the original null or empty value is kept instead of the default day.
                    checkInItem!!.repeatDays
                } else {
                    // With an empty selection the save is aborted with a toast, and the sheet
                    // stays open.
                    if (repeatDays.isEmpty()) {
                        showAppToast(R.string.todo_repeat_days_empty)
                        return
                    }
                    // The days are stored sorted. For example, picks made in the order 5, 1, 3
                    // save as [1, 3, 5].
                    repeatDays.sorted()
                }
            }
            // Yearly repeats store no days. Every other type keeps the item's existing repeatDays,
            // or null for a new item.
            6 -> null
            else -> checkInItem?.repeatDays
        }
        // 编辑循环打卡时，避免把本轮待办日期误当作下一轮锚点
        if (checkInItem?.isRepeatCheckIn() == true && checkInItem!!.endTime != null) {
            // A completed repeat instance keeps its own timestamp, which overrides the time switch
            // and the hourMinute merge above.
            checkTime = checkInItem!!.checkTimeStamp
        }

        // 周重复/月重复时按重复日修正日期
        val timeStamp = if (repeatDaysVal != null && (type == 2 || type == 3)) {
            // For weekly and monthly repeats, findNextScheduledDay derives the stored timestamp
            // from the repeat days and checkTime.
            TodoUtils.findNextScheduledDay(type, repeatDaysVal, checkTime)
        } else {
            checkTime
        }

        // An edit mutates checkInItem in place. After reloadRecurringTemplate, checkInItem is the
        // loaded template rather than the opened instance.
        val newItem = if (checkInItem != null) {
            checkInItem!!.apply {
                todoName = name
                checkNote = note
                checkTimeStamp = timeStamp
                // checkDayOfMonth is derived from the final timestamp with toDayTransfer, so it
                // always matches checkTimeStamp.
                checkDayOfMonth = DateUtils.toDayTransfer(timeStamp)
                imgs = filteredPathList
                this.remindOffset = remindOffset
                groupId = this@TodoCheckInDialog.groupId
                repeatType = type
                repeatInterval = this@TodoCheckInDialog.repeatInterval
                repeatDays = repeatDaysVal
                linkHabitId = this@TodoCheckInDialog.linkHabitId
                // Every save resets habitId to the AppConfig.noHabitId value; the habit link is
                // kept only in linkHabitId.
                habitId = AppConfig.noHabitId
                repeatEndTime = this@TodoCheckInDialog.repeatEndTime
                color = this@TodoCheckInDialog.color
                startTime = startTimeStamp
            }
        } else {
            CheckInItemBean(
                habitId = AppConfig.noHabitId,
                checkTimeStamp = timeStamp,
                checkDayOfMonth = DateUtils.toDayTransfer(timeStamp),
                checkNote = note,
                imgs = filteredPathList,
                startTime = startTimeStamp,
                todoName = name,
                groupId = groupId,
                color = color,
                isTodo = true,
                remindOffset = remindOffset,
                repeatType = type,
                repeatInterval = repeatInterval,
                repeatEndTime = repeatEndTime,
                linkHabitId = linkHabitId,
                repeatDays = repeatDaysVal
            )
        }
        // 保存颜色到最近使用
        SearchHistory.addColorHistory(color)
        
        // Callbacks fire before the reminder work and the dismiss. onSavedWithSubTasks also
        // receives the current subTasks list.
        onSaved?.invoke(newItem)
        onSavedWithSubTasks?.invoke(newItem, subTasks)
        newItem.toString() + color
        showAppToast(R.string.check_in_success)
        // 设置提醒（remindOffset 为空时取消提醒）
        if (remindOffset != null && newItem.checkTimeStamp > 0) {
            if (newItem.isRecurring()) {
                // 重复事项：用下一次有效发生时间定位
                val targetTime = TodoUtils.findNextOccurrence(newItem, remindOffset)
                if (targetTime != null) {
                    // The trigger time is the occurrence minus the offset. With remindOffset 0,
                    // the reminder fires at the occurrence itself.
                    val offset = targetTime - remindOffset
                    ReminderManager(activity).scheduleTodoReminder(newItem, offset)
                } else {
                    ReminderManager(activity).cancelTodoReminder(newItem)
                }
            } else {
                val offset = newItem.checkTimeStamp - remindOffset
                ReminderManager(activity).scheduleTodoReminder(newItem, offset)
            }
        } else {
            ReminderManager(activity).cancelTodoReminder(newItem)
        }
        // Closing the sheet also runs the dismiss listener, which clears the images held by the
        // view model.
        dismissSheet()
    }

    /**
     * 设置删除监听器
     *
     * @param listener 当待办项被删除时触发的回调，传递被删除的待办项
     * @return 返回自身，支持链式调用
     */
    fun setOnDeletedListener(listener: (CheckInItemBean) -> Unit): TodoCheckInDialog  {
        // Returns the dialog so calls can be chained before show().
        onDeleted = listener
        return this
    }
    
    /**
     * 设置保存监听器（带子任务）
     *
     * @param listener 当待办项保存时触发的回调，第二个参数为子任务列表
     * @return 返回自身，支持链式调用
     */
    fun setOnSavedListener(listener: (CheckInItemBean, List<CheckInItemBean>) -> Unit): TodoCheckInDialog  {
        // Stores the two-argument callback that onSaveClick invokes with the item and its
        // subtasks.
        onSavedWithSubTasks = listener
        return this
    }

    /**
     * 显示对话框
     */
    fun show() {
        sheet.show()
    }


    /**
     * Habits use the same single-row horizontal grid as the groups.
     */
    private fun setupHabits() {
        binding.rvHabits.layoutManager = GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false)
        binding.rvHabits.adapter = habitLinkAdapter
        refreshHabits(groupId)
        habitLinkAdapter.setOnItemClickListener { _, _, position ->
            val clickedHabit = habitLinkAdapter.getItem(position)
            val habitId = clickedHabit?.habitId ?: AppConfig.noHabitId
            // Tapping the linked habit again unlinks it by resetting to the AppConfig.noHabitId
            // value.
            linkHabitId = if (linkHabitId == habitId) AppConfig.noHabitId else habitId
            // The adapter gets the new selection, and a full refresh redraws both the old and the
            // new selected rows.
            habitLinkAdapter.habitId = linkHabitId
            habitLinkAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 刷新习惯列表，将选中的习惯置顶显示
     *
     * @param id 要刷新的分组ID，用于筛选习惯
     */
    private fun refreshHabits(id: Long) {
        // With no view model or no habits, this returns early and leaves the adapter's current
        // list as it is.
        val allHabits = viewModel?.nonArchivedHabits?.value?.toMutableList()
        if (allHabits.isNullOrEmpty()) return
        val filteredHabits = if (id != AppConfig.todoGroupId) allHabits.filter { it.groupId == id }.toMutableList() else allHabits
        val selectedIndex = filteredHabits.indexOfFirst { it.habitId == linkHabitId }
        if (selectedIndex != -1) {
            // Moves the linked habit to the front. For example, [A, B, C] with C linked becomes
            // [C, A, B].
            filteredHabits.add(0, filteredHabits.removeAt(selectedIndex))
        }
        habitLinkAdapter.submitList(filteredHabits)
    }

    /**
     * 创建重复日选择 Chip
     *
     * @param text 显示文本
     * @param dayOfMonth 周几（0-6）或月日（101-131，199=月末）
     * @param isMonthDay 是否为月重复的日期选择
     * @return 配置好的 Chip 实例
     */
    private fun createDayChip(text: String, dayOfMonth: Int, isMonthDay: Boolean = false): Chip {
        // Week chips are tagged 0..6 and month chips are tagged 101..131, with 199 for the month's
        // end. These tags are the values stored in repeatDays.
        val chip = Chip(activity)
        chip.id = View.generateViewId()
        chip.tag = dayOfMonth
        chip.text = text
        chip.textSize = if (isMonthDay) 11f else 10f
        chip.isCheckable = true
        // 禁用Chip内部可能的额外padding，确保绝对居中
        chip.includeFontPadding = false
        // Dropping the minimum touch target keeps the chips compact enough to fit a 31-day grid.
        chip.setEnsureMinTouchTargetSize(false)
        chip.minHeight = 0 // 确保不受Chip默认最小高度限制
        if (isMonthDay) {
            chip.chipMinHeight = AppUtils.dpToPxFloat(26f)
            chip.minWidth = AppUtils.dpToPxFloat(32f).toInt()
            chip.chipCornerRadius = AppUtils.dpToPxFloat(13f)
            chip.chipStartPadding = AppUtils.dpToPxFloat(4f)
            chip.chipEndPadding = AppUtils.dpToPxFloat(4f)
            // 文字居中
            chip.textAlignment = View.TEXT_ALIGNMENT_CENTER
            chip.gravity = Gravity.CENTER
        } else {
            chip.chipMinHeight = AppUtils.dpToPxFloat(26f)
            chip.minWidth = AppUtils.dpToPxFloat(32f).toInt()
            chip.chipCornerRadius = AppUtils.dpToPxFloat(13f)
            chip.chipStartPadding = AppUtils.dpToPxFloat(6f)
            chip.chipEndPadding = AppUtils.dpToPxFloat(6f)
        }
        styleChip(chip)
        // 恢复选中状态
        chip.isChecked = repeatDays.contains(dayOfMonth)
        chip.setOnCheckedChangeListener { _, isChecked ->
            if (isRestoringDays) return@setOnCheckedChangeListener
            if (isChecked) repeatDays.add(dayOfMonth) else repeatDays.remove(dayOfMonth)
            // This flag tells onSaveClick that the user edited the days, so the defaults or the
            // original empty value are not kept.
            repeatDaysChanged = true
        }
        return chip
    }
    
    /**
     * 设置Chip的样式（选中/未选中状态）
     * 未选中：灰底灰字 | 选中：主色背景+白字
     *
     * @param chip 要设置样式的 Chip
     */
    private fun styleChip(chip: Chip) {
        // Checked chips use the theme color with text -1, which is opaque white. Unchecked chips
        // use the grey background and grey text. The check icon and the stroke are removed.
        val themeColor = ColorTools.getDefaultColor()
        chip.isCheckedIconVisible = false
        chip.chipStrokeWidth = 0f
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_checked)
        )
        val bgColors = intArrayOf(
            themeColor,
            ContextCompat.getColor(activity, R.color.grey_bg)
        )
        chip.chipBackgroundColor = ColorStateList(states, bgColors)
        val textColors = intArrayOf(-1, ContextCompat.getColor(activity, R.color.grey_tv))
        chip.setTextColor(ColorStateList(states, textColors))
    }
    
    /**
     * 设置重复类型
     *
     * @param type 重复类型：0=关闭, 1=每天, 2=每周, 3=每月, 4=自定义, 5=艾宾浩斯曲线, 6=每年
     */
    private fun setRepeatType(type: Int) {
        repeatType = type
    }
    
    /**
     * 获取当前重复类型（非VIP视为关闭）
     */
    private fun getRepeatType(): Int {
        // Non-VIP users always get 0 here. repeatType itself is kept unchanged for display in
        // bindItem.
        if (!VipManager.isVip()) return 0
        return repeatType
    }
    
    /**
     * 是否按日期截止（true=自定义截止日期, false=一直重复）
     */
    private fun isRepeatEndByDate(): Boolean {
        return repeatEndByDate
    }

    /**
     * 绑定待办项的重复设置到视图控件
     *
     * @param binding 当前活动的 ViewBinding 对象
     * @param bean 待绑定的待办项数据，可为 null
     */
    private fun bindItem(binding: SheetCreateTodoBinding, bean: CheckInItemBean?) {
        // 直接使用 repeatType，不检查 VIP（编辑时即使过期也要显示和保留）
        setRepeatType(bean?.repeatType ?: 0)
        // Updates the custom chip label from the current repeatInterval.
        updateCustomCycleText()
        // 恢复截止日期选择
        repeatEndByDate = repeatEndTime != null
        // repeatEndByDate was just derived from whether repeatEndTime is set. The label shows that
        // date, or the default text when it is null.
        updateEndDateLabel()
        // 更新Chip状态以反映当前选中状态
        updateChipStates()
        // Loads the days before updateRepeatVisibility, which may load them again from the same
        // item when the type differs from lastRepeatType.
        loadRepeatDays(bean)
        updateRepeatVisibility()
    }
    
    /**
     * 更新 Chip 状态以反映当前选中状态
     */
    private fun updateChipStates() {
        // The flag makes the chip listeners return early while the checked states are set from
        // code.
        isUpdatingChips = true
        
        // 更新重复类型 Chip：遍历所有Chip，根据 tag 设置选中状态
        for (i in 0 until binding.toggleCycleType.childCount) {
            val chip = binding.toggleCycleType.getChildAt(i) as? Chip ?: continue
            val type = chip.tag as Int
            chip.isChecked = (type == repeatType)
        }
        
        // 更新截止日期 Chip
        for (i in 0 until binding.toggleCycleEndDate.childCount) {
            val chip = binding.toggleCycleEndDate.getChildAt(i) as? Chip ?: continue
            val tag = chip.tag as Int
            // The tag-1 chip is checked exactly when repeatEndByDate is true, and the tag-0 chip
            // exactly when it is false.
            chip.isChecked = (tag == 1) == repeatEndByDate
        }
        
        isUpdatingChips = false
    }

    /**
     * 编辑重复待办时，加载已持久化的模板
     */
    private fun reloadRecurringTemplate() {
        // Applies only to an unfinished item that points at a recurring template. Save is disabled
        // until the lookup ends, so a save cannot use the unloaded item.
        if (checkInItem?.recurringTemplateId != null && checkInItem?.endTime == null) {
            binding.btnSave.isEnabled = false
            viewModel?.viewModelScope?.launch(Dispatchers.IO) {
                // The database lookup runs on the IO dispatcher. A missing template id is passed
                // as 0.
                val template = AppDatabase.INSTANCE?.checkInDao()
                    ?.getCheckSyncById(checkInItem?.recurringTemplateId ?: 0L)
                if (template != null) {
                    // With a template found, later edits and saves apply to the template bean, and
                    // its interval and end time replace the dialog's values.
                    checkInItem = template
                    repeatInterval = template.repeatInterval
                    repeatEndTime = template.repeatEndTime
                }
                withContext(Dispatchers.Main) {
                    binding.btnSave.isEnabled = true
                    // Save is re-enabled whether or not a template was found. The repeat settings
                    // and subtasks are then rebound on the main thread.
                    bindItem(binding, checkInItem)
                    submitSubTasks()
                }
            }
        }
    }

    /**
     * 初始化子任务列表视图
     * 从数据库加载子任务（如果是编辑模式）
     */
    private fun setupSubTasks() {
        binding.rvSubTasks.layoutManager = LinearLayoutManager(activity)
        binding.rvSubTasks.adapter = subTaskAdapter

        // The row with checkId -100 is the add row. Any other row opens that subtask for editing.
        subTaskAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) ?: return@setOnItemClickListener
            // 点击“添加子任务”
            if (item.checkId == -100L) {
                if (getRepeatType() != 0) {
                    showAppToast(R.string.todo_repeat_no_subtasks_hint)
                    return@setOnItemClickListener
                }
                // A new subtask gets the parent's current deadline and color as defaults.
                SubTodoCheckInDialog(activity, fragmentManager, null, checkTime, viewModel, color)
                    .setOnSavedListener {  saved ->
                        subTasks = subTasks + saved
                        submitSubTasks()
                    }
                    .show()
                return@setOnItemClickListener
            }
            // 编辑子任务
            SubTodoCheckInDialog(activity, fragmentManager, item, checkTime, viewModel, color)
                .setOnSavedListener { updated ->
                    val newList = subTasks.toMutableList()
                    // The edited subtask replaces the entry with the same checkId. If no entry
                    // matches, the list is left unchanged.
                    val idx = newList.indexOfFirst { it.checkId == updated.checkId }
                    if (idx >= 0) {
                        newList[idx] = updated
                        subTasks = newList
                        submitSubTasks()
                    }
                }
                .setOnDeletedListener { deleted ->
                    subTasks = subTasks.filter { it.checkId != deleted.checkId }
                    // Removes every entry with the deleted checkId and re-renders the list.
                    submitSubTasks()
                }
                .show()
        }

        // 加载子任务数据
        if (checkInItem != null && checkInItem!!.checkId > 0) {
            // Only an item already stored with a positive checkId has subtasks to load. A new item
            // starts with just the add row.
            viewModel?.viewModelScope?.launch(Dispatchers.IO) {
                val childTasks = AppDatabase.INSTANCE?.checkInDao()?.getSubTasksByParentId(checkInItem!!.checkId)
                    ?: emptyList()
                withContext(Dispatchers.Main) {
                    subTasks = childTasks
                    submitSubTasks()
                }
            }
        } else {
            submitSubTasks()
        }
    }

    /**
     * 提交子任务列表到适配器，并按照时间排序
     * 同时添加“添加子任务”按钮项
     */
    private fun submitSubTasks() {
        // Sorted by deadline, then by id, so subtasks with timestamp 0 come first. The add row is
        // always appended last.
        val list = subTasks.sortedWith(compareBy<CheckInItemBean> { it.checkTimeStamp }.thenBy { it.checkId })
            .toMutableList()
        list.add(getAddSubTodoItem())
        subTaskAdapter.submitList(list)
    }

    /**
     * 获取“添加子任务”按钮项
     *
     * @return 新的子任务项（“添加子任务”按钮项）
     */
    private fun getAddSubTodoItem(): CheckInItemBean {
        // A placeholder bean whose checkId of -100 marks it as the add row for both the adapter
        // and the click handler.
        return CheckInItemBean(
            habitId = 0L,
            checkTimeStamp = 0L,
            checkDayOfMonth = 0,
            todoName = R.string.add_sub_todo.getAppString(),
        ).apply { checkId = -100L }
    }
    
    /**
     * 加载重复日数据到集合
     * 根据当前项和重复类型加载日期
     * 
     * @param bean 当前待办项，为null时使用默认值
     */
    private fun loadRepeatDays(bean: CheckInItemBean?) {
        // 标记为正在恢复，防止监听器触发
        isRestoringDays = true
        
        // 清空现有选择
        repeatDays.clear()
        // Resets the user-change flag along with the set, so only later taps count as edits.
        repeatDaysChanged = false
        
        // 如果有保存的重复日，直接使用
        if (!bean?.repeatDays.isNullOrEmpty() && bean?.repeatType == repeatType) {
            // Saved days are reused only when the item's type equals the current one. For example,
            // saved weekly [1, 3] is not reused after switching to monthly.
            repeatDays.addAll(bean!!.repeatDays!!)
        } else {
            // 如果没有重复日数据，使用选中的日期，如果没有则使用当前时间
            val timeToUse = when {
                // The default day comes from the item's deadline, then from checkTime, then from
                // the current time.
                bean != null && bean.checkTimeStamp > 0 -> bean.checkTimeStamp
                checkTime > 0 -> checkTime
                else -> System.currentTimeMillis()
            }
            
            // 初始化当前日期到集合
            val calendar = Calendar.getInstance().apply {
                timeInMillis = timeToUse
            }
            // Uses the effective type, so for non-VIP users the set stays empty.
            when (getRepeatType()) {
                2 -> {
                    // Calendar.DAY_OF_WEEK runs 1..7 starting on Sunday. Subtracting 1 gives 0..6;
                    // for example, Wednesday (4) becomes 3.
                    val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1 // 0=周日, 6=周六
                    repeatDays.add(dayOfWeek)
                }
                3 -> {
                    val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
                    // For example, the 15th becomes 115. The month-end value 199 is never chosen
                    // as a default.
                    repeatDays.add(dayOfMonth + 100) // +100 用于区分月重复日期
                }
            }
        }
        
        // 同步UI
        syncWeekDayChecks()
        
        // Listeners are re-enabled only after the chips have been synced.
        isRestoringDays = false
    }
    
    /**
     * 周重复：每周的日期 Chip；月重复：1-31 日 Chip，月末选项占两列
     */
    private fun setupDayChips() {
        binding.chipWeekDays.removeAllViews()
        // Week chips are tagged with their list index, which loadRepeatDays compares with
        // DAY_OF_WEEK minus 1.
        val weekNames = DateUtils.getShortWeekNames(activity, false)
        weekNames.forEachIndexed { i, weekName -> binding.chipWeekDays.addView(createDayChip(weekName, i)) }
        
        binding.chipMonthDays.removeAllViews()
        for (day in 1..31) {
            // Each day 1..31 gets tag day + 100 and one weighted column cell.
            binding.chipMonthDays.addView(createDayChip(day.toString(), day + 100, isMonthDay = true),
                GridLayout.LayoutParams().apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    rowSpec = GridLayout.spec(GridLayout.UNDEFINED)
                    // The column weight of 1 spreads the day chips evenly across the grid's
                    // columns.
                    columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
                    setGravity(Gravity.CENTER)
                    topMargin = AppUtils.dpToPxFloat(2.5f).toInt()
                    bottomMargin = AppUtils.dpToPxFloat(2.5f).toInt()
                })
        }
        // 添加月末勾选项（span2）
        binding.chipMonthDays.addView(createDayChip(R.string.remind_month_last_day.getAppString(), 199, isMonthDay = true), 
            GridLayout.LayoutParams().apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                rowSpec = GridLayout.spec(GridLayout.UNDEFINED)
                // The month-end chip spans two columns with weight 2, so it takes the width of two
                // day cells.
                columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 2, 2f)
                setGravity(Gravity.CENTER)
                topMargin = AppUtils.dpToPxFloat(2.5f).toInt()
                bottomMargin = AppUtils.dpToPxFloat(2.5f).toInt()
            })
    }

    /**
     * 同步UI，确保所有Chip的选中状态与集合一致
     */
    private fun syncWeekDayChecks() {
        
        // 先更新所有周日期的Chip
        for (i in 0 until binding.chipWeekDays.childCount) {
            // Each week chip's checked state is set from whether repeatDays holds its tag.
            val chip = binding.chipWeekDays.getChildAt(i) as? Chip ?: continue
            val tag = chip.tag as Int
            val shouldBeChecked = repeatDays.contains(tag)
            chip.isChecked = shouldBeChecked
        }
        
        // 更新月日期的Chip
        for (i in 0 until binding.chipMonthDays.childCount) {
            // Month chips are synced the same way. Tags from 101 up cannot collide with the week
            // tags 0..6.
            val chip = binding.chipMonthDays.getChildAt(i) as? Chip ?: continue
            val tag = chip.tag as Int
            val shouldBeChecked = repeatDays.contains(tag)
            chip.isChecked = shouldBeChecked
        }
    }

    /**
     * 点击删除按钮事件处理
     * 
     * 1. 如果是编辑模式，删除当前项
     * 2. 如果是创建模式，直接关闭对话框
     */
    private fun onDeleteClick(view: View) {
        // In edit mode a confirmation dialog is shown first. In create mode there is nothing
        // stored, so the sheet just closes.
        if (checkInItem != null) {
            MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.dialog_delete_title)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    onDeleted?.invoke(checkInItem!!)
                    // After the delete callback, the item's reminder is cancelled and its calendar
                    // event deleted before the sheet closes.
                    ReminderManager(activity).cancelTodoReminder(checkInItem!!)
                    // 删除日历事件
                    CalanderSyncUtil.deleteCalendarEvent(activity, checkInItem!!)
                    dismissSheet()
                }
                .show()
        } else {
            dismissSheet()
        }
    }

    /**
     * 关闭对话框并重置返回计数
     */
    private fun dismissSheet() {
        // Resetting the counter keeps a later show() from closing on the first back press.
        backPressCount = 0
        sheet.dismiss()
    }

    private fun onNextDayClick(view: View) {
        // Moves the deadline by 86,400,000 ms and leaves hourMinute unchanged.
        checkTime += 1.days.inWholeMilliseconds
        binding.btnDate.text = DateUtils.formatDate(checkTime)
    }

    private fun onPrevDayClick(view: View) {
        // The same shift backwards by one day, which the label reflects at once.
        checkTime -= 1.days.inWholeMilliseconds
        binding.btnDate.text = DateUtils.formatDate(checkTime)
    }

    private fun setupColorPicker() {
        // The swatch starts with the hex color from the edited item or the theme.
        AppUtils.setBackgroundFillColorHex(binding.viewColor, color)
        binding.viewColor.setOnClickListener {
            // The picked hex string replaces color, and subtask rows are redrawn to use it.
            AppUtils.showColorPicker(activity) { selectedColor ->
                color = selectedColor // 统一使用 hex 格式
                // 通知子任务列表刷新颜色
                subTaskAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 处理图片列表变化的回调函数
     *
     * @param images 当前的图片列表
     */
    private fun onImagesChanged(images: List<ImagePreview>) {
        // 当只有一张上传的图片，而预览适配器中没有图片时，
        // 询问用户是否使用照片时间
        if (images.size == 1 && previewAdapter.itemCount == 0) {
            // 获取上传图片的时间戳
            val photoTime = images[0].time
            // 如果图片包含拍摄时间，则显示对话框询问用户
            if (photoTime != null) {
                // The dialog is posted so it appears after the current update. This happens only
                // when the first image arrives carrying a photo time while the preview row is
                // still empty.
                binding.root.post {
                    showUsePhotoTimeDialog(photoTime)
                }
            }
        }
        // 将图片列表提交到预览适配器进行显示
        previewAdapter.submitList(images.toList())
    }

    /**
     * 询问是否使用照片时间作为待办日期时间
     *
     * @param photoTime 照片时间戳
     */
    private fun showUsePhotoTimeDialog(photoTime: Long) {
        // 检查 sheet 是否在显示，如果不显示则直接返回，避免在页面销毁后显示对话框
        if (!sheet.isShowing) {
            // Skips the dialog when the sheet has already been closed.
            return
        }
        
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.use_photo_time.getAppString())
            .setMessage(DateUtils.formatLocalizedDate(photoTime))
            .setNegativeButton(android.R.string.cancel, null) // 取消按钮，关闭对话框
            .setPositiveButton(android.R.string.ok) { _, _ ->
                // 设置待办事项的时间为照片时间
                checkTime = photoTime
                // 更新日期显示
                binding.btnDate.text = DateUtils.formatDate(checkTime)
                // hourMinute follows the photo time too, so the save keeps the photo's hour and
                // minute.
                hourMinute = DateUtils.getHourOfDay(checkTime) to DateUtils.getMinuteOfHour(checkTime)
                // The date label, hourMinute and the time label all follow the photo time, so a
                // save uses that exact moment.
                binding.btnTime.text = DateUtils.formatHourMinute(checkTime)
            }
            .show()
    }

    /**
     * 子任务列表适配器，末尾为“添加子任务”按钮项（checkId = -100）
     */
    inner class SubTaskAdapter : BaseQuickAdapter<CheckInItemBean, SubTaskAdapter.VH>() {

        /**
         * The add row gets the add drawable and primary color without date or note. Other rows
         * show a checkbox tinted with their color, a relative date when a deadline exists, and
         * grey text once done.
         */
        override fun onBindViewHolder(holder: VH, position: Int, item: CheckInItemBean?) {
            if (item == null) return
            holder.binding.root.background = null
            holder.binding.tvName.text = item.todoName
            holder.binding.tvNote.isVisible = !item.checkNote.isNullOrBlank()
            holder.binding.tvNote.text = item.checkNote
            val parseColor = try {
                // A subtask uses its own color when it has one, otherwise the dialog's color.
                // Unparsable text falls back to the default theme color.
                val colorText = if (item.checkId != -100L && !item.color.isNullOrEmpty()) item.color else color
                Color.parseColor(colorText)
            } catch (e: Exception) {
                ColorTools.getDefaultColor()
            }
            // The divider is hidden on the last row, which submitSubTasks always makes the add
            // row.
            val isLast = items.size == position + 1
            holder.binding.divider.isVisible = !isLast
            if (item.checkId == -100L) {
                holder.binding.radioButton.setButtonDrawable(R.drawable.selector_radio_as_add)
                // The listener is cleared before isChecked is set, so setting the state from code
                // triggers no listener on a recycled row.
                holder.binding.radioButton.setOnCheckedChangeListener(null)
                holder.binding.radioButton.buttonTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary))
                holder.binding.radioButton.isChecked = false
                holder.binding.radioButton.isClickable = false
                holder.binding.tvDate.isVisible = false
                holder.binding.tvName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                holder.binding.tvNote.isVisible = false
                holder.binding.ivRepeat.isVisible = false
            } else {
                holder.binding.radioButton.buttonTintList = ColorStateList.valueOf(parseColor)
                holder.binding.radioButton.setButtonDrawable(R.drawable.selector_radio_as_checkbox)
                if (item.checkTimeStamp > 0L) {
                    holder.binding.tvDate.isVisible = true
                    holder.binding.tvDate.text = TodoUtils.formatRelativeDay(context, item.checkTimeStamp)
                } else {
                    holder.binding.tvDate.isVisible = false
                }
                holder.binding.ivRepeat.isVisible = false
                // A subtask counts as done when its endTime is non-null. The checkbox shows that
                // state but cannot be clicked.
                val isDone = item.endTime != null
                if (isDone) {
                    holder.binding.tvName.setTextColor(ContextCompat.getColor(context, R.color.grey_tv999))
                    holder.binding.tvNote.setTextColor(ContextCompat.getColor(context, R.color.grey_tv999))
                } else {
                    holder.binding.tvName.setTextColor(ContextCompat.getColor(context, R.color.tv_black_high))
                    holder.binding.tvNote.setTextColor(ContextCompat.getColor(context, R.color.grey_tv))
                }
                holder.binding.radioButton.setOnCheckedChangeListener(null)
                holder.binding.radioButton.isChecked = isDone
                holder.binding.radioButton.isClickable = false
            }
        }

        /**
         * Each holder inflates its own item binding from the parent's context.
         */
        override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
            return VH(parent)
        }

        /**
         * The binding is a constructor default, so the holder's root view comes from the inflated
         * layout.
         */
        inner class VH(
            parent: ViewGroup,
            val binding: ItemItemTodoNowBinding = ItemItemTodoNowBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        ) : RecyclerView.ViewHolder(binding.root)
    }
}
