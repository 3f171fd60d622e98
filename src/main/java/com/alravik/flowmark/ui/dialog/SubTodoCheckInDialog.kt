/*
 * Shows a bottom sheet for creating a to-do item, or for editing one when a CheckInItemBean is
 * passed in. The init block fills the form from that item, wires each view to a handler in the
 * companion object, and observes the view model's image list. The handlers receive the dialog
 * instance and share its mutable state: checkTimeStamp, hourMinute, linkHabitId, color and
 * backPressCount. Saving merges the picked clock time into the timestamp, builds or updates the
 * bean, hands it to the save listener, schedules or cancels its reminder and dismisses. Any
 * dismissal removes the image observer and clears the view model's images.
 */
package com.alravik.flowmark.ui.dialog

import android.Manifest
import android.app.AlarmManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.SheetCreateSubTodoBinding
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.ui.ImagePreview
import com.alravik.flowmark.model.ui.uriToImages
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.activity.PreviewPhotoActivity
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.ui.component.SwitchButton
import com.alravik.flowmark.ui.view.images.PreviewPhotoAddAdapter
import com.alravik.flowmark.ui.view.images.PreviewPhotoAdapter
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.AppUtils.findFragmentActivity
import com.alravik.flowmark.util.CalanderSyncUtil
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.SearchHistory
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.getAppString
import com.alravik.flowmark.util.showAppToast
import com.alravik.flowmark.util.showToast
import com.alravik.flowmark.util.remind.NotificationHelper
import com.alravik.flowmark.util.remind.ReminderManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.permissionx.guolindev.PermissionX
import java.util.Calendar
import java.util.TimeZone
import kotlin.time.Duration.Companion.days

/**
 * A null checkInItem puts the dialog in create mode and a non-null one in edit mode; the title,
 * buttons, focus and delete behaviour branch on it. Without a viewModel the image row is hidden
 * and the habit row stays empty, because loadHabits returns early. imageCallback receives true
 * only when the first add entry is tapped.
 */
class SubTodoCheckInDialog(
    private val activity: FragmentActivity,
    private val fragmentManager: FragmentManager,
    private var checkInItem: CheckInItemBean? = null,
    private val defaultTimeMillis: Long = System.currentTimeMillis(),
    private val viewModel: MainViewModel? = null,
    private val initialColor: String? = null,
    private val imageCallback: ((isCamera: Boolean) -> Unit)? = null
) {

    private val bottomSheet = BottomSheetDialog(activity)
    private val binding = SheetCreateSubTodoBinding.inflate(LayoutInflater.from(activity))
    /**
     * Precedence is the item's color, then initialColor, then the theme color; onColorClick
     * replaces it, and onSaveClick stores it and adds it to the color history.
     */
    var color: String = checkInItem?.color ?: initialColor ?: MMKVConstants.themeColor

    /**
     * Holds the date and, until save, a possibly stale time of day; the date picker, the day
     * arrows, the photo-time prompt and onSaveClick all rewrite it.
     */
    private var checkTimeStamp = checkInItem?.checkTimeStamp ?: defaultTimeMillis
    private val previewAdapter by lazy { PreviewPhotoAdapter() }
    private val previewAddAdapter by lazy {
        // Two fixed entries. The add listener maps position 0 to imageCallback(true) and the other
        // entry to false, and ConcatAdapter puts both ahead of the picture previews.
        PreviewPhotoAddAdapter().apply {
            submitList(listOf(1, 2))
        }
    }

    /**
     * linkHabitId falls back to AppConfig.noHabitId when the item has none.
     */
    var linkHabitId = checkInItem?.linkHabitId ?: AppConfig.noHabitId

    /**
     * Built from the initial linkHabitId; onHabitSelected later updates the adapter's habitId
     * field directly and redraws.
     */
    private val habitLinkAdapter by lazy { HabitLinkAdapter(linkHabitId) }

    // 返回键防误触机制变量
    private var backPressCount = 0

    // 保存小时分钟
    private var hourMinute: Pair<Int, Int>? = null

    /**
     * 设置回调
     */
    private var onSaveListener: ((CheckInItemBean) -> Unit)? = null
    /**
     * Returns this so the setters can be chained before show.
     */
    fun setOnSavedListener(listener: (CheckInItemBean) -> Unit): SubTodoCheckInDialog {
        // The stored listener runs inside onSaveClick before the reminder is scheduled and before
        // the sheet is dismissed, so it must be set before the user can save.
        this.onSaveListener = listener
        return this
    }

    /**
     * Invoked only in edit mode, after the user confirms deletion; in create mode the cancel
     * button dismisses without calling it.
     */
    private var onDeleteListener: ((CheckInItemBean) -> Unit)? = null
    fun setOnDeletedListener(listener: (CheckInItemBean) -> Unit): SubTodoCheckInDialog {
        this.onDeleteListener = listener
        return this
    }

    init {
        // This must run first, because binding.root has no parent until it becomes the sheet's
        // content and the next step reads that parent.
        bottomSheet.setContentView(binding.root)

        // 设置可拖动并自适应内容高度
        val bottomSheetInternal =
            binding.root.parent as View
        // BottomSheetBehavior.from throws if the view's layout params carry no
        // BottomSheetBehavior, so it is applied to the container that wraps the content and not to
        // binding.root.
        BottomSheetBehavior.from(bottomSheetInternal).apply {
            isDraggable = true
            isFitToContents = true
        }

        bottomSheet.window?.navigationBarColor =
            ContextCompat.getColor(activity, R.color.grey_bg)

        bottomSheet.dismissWithAnimation = true
        // Taps outside do not close the sheet; only save, cancel or delete, and a double back
        // press do.
        bottomSheet.setCanceledOnTouchOutside(false)

        // 没有打卡时间时使用默认时间
        if (checkTimeStamp == 0L) {
            // A stored 0 means the time switch was off at save; the default gives the pickers a
            // real date, while initTime still reads the item's original 0 and leaves the time
            // switch off.
            checkTimeStamp = defaultTimeMillis
        }

        // 任务文字
        binding.etNote.setText(checkInItem?.checkNote ?: "")

        // 标题
        binding.bottomsheetTitle.text =
            (if (checkInItem != null) R.string.edit_sub_todo else R.string.add_sub_todo).getAppString()
        // 保存
        binding.btnSave.text =
            (if (checkInItem != null) R.string.check_save_update else R.string.creat_title).getAppString()
        // Matches onDeleteClick: an edit item shows delete and asks for confirmation, and a new
        // item shows cancel and simply closes.
        binding.btnCancle.text =
            (if (checkInItem != null) R.string.title_delete else android.R.string.cancel).getAppString()

        // 初始化
        checkInItem?.imgs?.let {
            // Editing preloads the item's images into the shared LiveData before the observer is
            // attached below; once the activity is started, that observer receives this value and
            // fills previewAdapter.
            viewModel?.imagePreviewsLive?.value = it.uriToImages()?.toMutableList()
        }
        binding.rvPreviewList.adapter = ConcatAdapter(previewAddAdapter, previewAdapter)
        // The pictures live only in the view model, so without one there is nothing to list.
        binding.rvPreviewList.isGone = viewModel == null


        // 初始化内容
        binding.etName.setText(checkInItem?.todoName)

        binding.btnDate.text = DateUtils.formatDate(checkTimeStamp)
        binding.btnTime.text = DateUtils.formatHourMinute(checkTimeStamp)
        // Seeded from the same timestamp, so an untouched time button keeps the clock time when
        // onSaveClick merges hourMinute back in.
        hourMinute = Pair(
            DateUtils.getHourOfDay(checkTimeStamp),
            DateUtils.getMinuteOfHour(checkTimeStamp)
        )

        // 点击事件
        binding.btnDate.setOnClickListener { onDateClick(this, it) }
        binding.btnTime.setOnClickListener { onTimeClick(this, it) }
        binding.btnCancle.setOnClickListener { onDeleteClick(this, it) }
        binding.btnSave.setOnClickListener { onSaveClick(this, it) }

        binding.ivDateYestoday.setOnClickListener { onPrevDayClick(this, it) }
        binding.ivAddDay.setOnClickListener { onNextDayClick(this, it) }

        // Adding pictures is VIP only; other users get a toast and the Pro sheet, and
        // imageCallback is not called.
        previewAddAdapter.onItemAddListener = add@{ position ->
            if (!VipManager.isVip()) {
                showAppToast(R.string.pro_free_done_dialog)
                ProIntroSheetDialog(activity,activity).show()
                return@add
            }
            imageCallback?.invoke(position == 0)
        }
        // Removal goes through the view model by position; the displayed list comes only from
        // imagePreviewsLive through onImagesChanged.
        previewAdapter.setOnItemDeleteListener { p, _ ->
            viewModel?.deleteImageUri(p)
        }
        previewAdapter.setOnItemClickListener { p, _ ->
            val list = previewAdapter.currentList
            PreviewPhotoActivity.start(activity, p, list)
        }

        // 图片
        val imageObserver = Observer<List<ImagePreview>> { imageList: List<ImagePreview> ->
            onImagesChanged(this, imageList)
        }
        // The observer is tied to the activity lifecycle, not to the sheet, so onDismissCleanup
        // removes it explicitly when the sheet closes.
        viewModel?.imagePreviewsLive?.observe(activity, imageObserver)

        // 销毁时清理
        bottomSheet.setOnDismissListener { di: DialogInterface ->
            onDismissCleanup(this, imageObserver, di)
        }

        // 返回键防误触
        bottomSheet.onBackPressedDispatcher?.addCallback(
            bottomSheet,
            object : OnBackPressedCallback(true) {
                // This callback and onKeyBack both count into backPressCount, and dismissDialog
                // resets it. There is no time window: one press shows a toast, and the next press
                // at any later point gives a count of 2 and dismisses.
                override fun handleOnBackPressed() {
                    // 只针对返回键
                    backPressCount++
                    if (backPressCount >= 2) {
                        dismissDialog()
                        backPressCount = 0
                    } else {
                        showAppToast(R.string.toast_back_again)
                    }
                }
            })

        // 返回键处理
        bottomSheet.setOnKeyListener { di: DialogInterface, i: Int, event: KeyEvent ->
            onKeyBack(this, di, i, event)
        }
        // These run after all the click wiring; initTime also sets the time switch, whose state
        // onRemindClick and onSaveClick read later.
        initTime()
        initRemind()
        initHabits()
        initColor()
    }

    /**
     * 关闭弹窗
     */
    fun dismissDialog() {
        // Resetting before dismiss keeps a stale count from closing the sheet on the first back
        // press after it is shown again; dismiss also fires onDismissCleanup.
        backPressCount = 0
        bottomSheet.dismiss()
    }

    /**
     * 初始化提醒
     */
    fun initRemind() {
        val r = binding
        // The reminder switch is turned on only through setCheckedAnimated(true), after the VIP,
        // time-switch and permission checks in onRemindClick and requestRemindPermission.
        r.swTodoRemind.setAuto(false)
        r.swTodoRemind.setOnClickListener { onRemindClick(this, r, it) }
        r.swTodoRemind.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                r.swTodoRemind.isChecked = isChecked
                if (isChecked) {
                    showToast(activity, R.string.create_remind_title)
                }
            }
        })
        // 初始化
        if (checkInItem?.remindOffset != null) {
            // A stored remindOffset re-enables the switch only when both exact-alarm and
            // notification permission are present. Otherwise it stays off, so saving stores a null
            // remindOffset and cancels the reminder.
            if (NotificationHelper.canScheduleExactAlarm(activity) && NotificationHelper.hasNotificationPermission(
                    activity
                )
            ) {
                r.swTodoRemind.setCheckedAnimated(true)
            } else {
                showAppToast(R.string.permission_notify_no)
                r.swTodoRemind.isChecked = false
            }
        } else {
            r.swTodoRemind.isChecked = false
        }
        // The hint text beside the switch only shows a toast about reminder failures.
        r.tvTodoRemind.setOnClickListener { onRemindHintClick(it) }

    }

    /**
     * 初始化时间
     */
    fun initTime() {
        // Each switch change dims or enables every view in groupCheckTime.
        binding.swTodoTime.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                button: SwitchButton,
                isChecked: Boolean
            ) {
                setTimeEnabledState(isChecked)
            }
        })
        // On when the item has a positive timestamp; in create mode checkInItem is null, so 0 is
        // compared and the switch starts off.
        binding.swTodoTime.isChecked = (checkInItem?.checkTimeStamp ?: 0L) > 0L
        setTimeEnabledState(binding.swTodoTime.isChecked)
        // Delayed 200 ms so it runs after the sheet is laid out; focusNameInput itself skips edit
        // mode.
        binding.etName.postDelayed({ focusNameInput(this) }, 200)

        // Builds "creation label:start date" and appends ",done label:end date" when an end time
        // exists; with neither time the text is empty.
        var text = if (checkInItem?.startTime != null)
            R.string.creat_title.getAppString() + ":" + DateUtils.formatDateOrDefault(checkInItem!!.startTime)
        else
            ""
        text += if (checkInItem?.endTime != null)
            "," + R.string.todo_time_title_done.getAppString() + ":" + DateUtils.formatDateOrDefault(checkInItem!!.endTime)
        else ""
        binding.tvTodoCreate.text = text
    }

    /**
     * 初始化 习惯
     */
    fun initHabits() {
        // A span count of 1 with horizontal orientation gives one row of habits that scrolls
        // sideways.
        binding.rvHabits.layoutManager = GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false)
        binding.rvHabits.adapter = habitLinkAdapter
        loadHabits(AppConfig.todoGroupId)
        // Tapping a habit toggles the link through onHabitSelected.
        habitLinkAdapter.setOnItemClickListener { adapter, view, position ->
            onHabitSelected(this, adapter, view, position)
        }
    }

    /***
     * 权限
     */
    fun requestRemindPermission(context: Context) {
        // When both permissions are already granted, the switch turns on at once; otherwise
        // POST_NOTIFICATIONS is requested and onNotifyPermissionResult handles exact alarms on
        // newer systems.
        if (NotificationHelper.canScheduleExactAlarm(context) && NotificationHelper.hasNotificationPermission(
                context
            )
        ) {
            binding.swTodoRemind.setCheckedAnimated(true)
        } else {
            // PermissionX needs a FragmentActivity, which is looked up from the given context.
            val ac = findFragmentActivity(context) as FragmentActivity
            PermissionX
                .init(ac)
                .permissions(Manifest.permission.POST_NOTIFICATIONS)
                .request { allGranted, grantedList, deniedList ->
                    onNotifyPermissionResult(context, this, allGranted, grantedList, deniedList)
                }
        }

    }

    /**
     * 颜色
     */
    fun initColor() {
        // Paints the swatch with the current color; later picks repaint it in onColorClick.
        AppUtils.setBackgroundFillColorHex(binding.viewColor, color ?: MMKVConstants.themeColor)
        binding.viewColor.setOnClickListener { onColorClick(this, it) }
    }

    fun show() {
        bottomSheet.show()
    }

    /**
     * If groupId equals AppConfig.todoGroupId, all habits are shown; any other value filters by
     * groupId. The linked habit is moved to the front. With no habits the method returns early and
     * the previous list stays.
     */
    fun loadHabits(groupId: Long) {
        val habits = this.viewModel?.nonArchivedHabits?.value?.toMutableList()
        // Covers a missing viewModel, a null LiveData value and an empty list; in each case the
        // adapter keeps whatever it last showed.
        if (habits.isNullOrEmpty()) {
            return
        }

        // Example: habits in groups 1 and 2 with groupId 2 gives only the group 2 habits; the
        // linked habit is moved to the front only if it is in that group.
        if (groupId != AppConfig.todoGroupId) {
            val filteredHabits = habits.filter { it.groupId == groupId }.toMutableList()

            // 检查是否选择了习惯且该习惯在分类中时，将其放置在第一个位置
            val linkedHabitIndex = filteredHabits.indexOfFirst { it.habitId == linkHabitId }
            if (linkedHabitIndex != -1) {
                val linkedHabit = filteredHabits.removeAt(linkedHabitIndex)
                filteredHabits.add(0, linkedHabit)
            }

            habitLinkAdapter.submitList(filteredHabits)
        } else {
            // 检查是否选择了习惯，将其放置在第一个位置
            val linkedHabitIndex = habits.indexOfFirst { it.habitId == linkHabitId }
            // Example: [A, B, C] with C linked becomes [C, A, B]; if no habit matches linkHabitId,
            // the order stays as loaded.
            if (linkedHabitIndex != -1) {
                val linkedHabit = habits.removeAt(linkedHabitIndex)
                habits.add(0, linkedHabit)
            }
            habitLinkAdapter.submitList(habits)
        }
    }

    fun setTimeEnabledState(enabled: Boolean) {
        // Views are looked up by the ids that groupCheckTime references; disabled ones are drawn
        // at half opacity and ignore clicks.
        if (enabled) {
            // 启用设置选项
            binding.groupCheckTime.referencedIds.forEach {
                binding.root.findViewById<View>(it).alpha = 1f
                binding.root.findViewById<View>(it).isEnabled = true
            }
        } else {
            // 禁用设置选项
            binding.groupCheckTime.referencedIds.forEach {
                binding.root.findViewById<View>(it).alpha = 0.5f
                binding.root.findViewById<View>(it).isEnabled = false
            }
        }
    }

    /**
     * The handlers live here and take the dialog as a parameter; being inside the class, they can
     * still read and write its private state.
     */
    companion object {
        /**
         * 按键事件：返回键按两次关闭弹窗
         */
        private fun onKeyBack(
            dialog: SubTodoCheckInDialog,
            @Suppress("UNUSED_PARAMETER") dialogInterface: DialogInterface,
            @Suppress("UNUSED_PARAMETER") keyCode: Int,
            event: KeyEvent
        ): Boolean {
            // 只处理返回键（KeyEvent.KEYCODE_BACK）和已抬起的事件（ACTION_UP）
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                // Only ACTION_UP of the back key counts, so one physical press adds 1, not 2; the
                // second counted press equals 2 and closes the sheet.
                dialog.backPressCount++
                if (dialog.backPressCount == 2) {
                    // 第二次返回键关闭弹窗
                    dialog.dismissDialog()
                    dialog.backPressCount = 0
                } else {
                    showAppToast(R.string.toast_back_again)
                }
                // 消耗此事件
                return true
            }
            // Other keys, and the back key's down event, are not consumed and go on to the
            // dialog's own handling.
            return false
        }

        /**
         * 选择日期
         */
        private fun onDateClick(dialog: SubTodoCheckInDialog, v: View) {
            // Dates are limited to at most 720 days after today's UTC midnight, and the validator
            // applies the same bound.
            val end = MaterialDatePicker.todayInUtcMilliseconds() + 720.days.inWholeMilliseconds
            val calendarConstraints = CalendarConstraints.Builder()
                .setEnd(end)
                .setValidator(DateValidatorPointBackward.before(end))
                .build()
            // The current timestamp preselects the picker's day.
            val datePicker = MaterialDatePicker
                .Builder
                .datePicker()
                .setSelection(dialog.checkTimeStamp)
                .setCalendarConstraints(calendarConstraints)
                .build()
            datePicker.show(dialog.fragmentManager, "")

            // 选中的日期
            datePicker.addOnPositiveButtonClickListener { selection ->
                val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = selection }
                // The picker returns UTC midnight of the chosen day, so the day is read in UTC and
                // then applied to a local calendar that keeps the existing time of day. Read in a
                // zone at UTC−5, that midnight would be 19:00 on the previous day.
                val local = Calendar.getInstance().apply {
                    timeInMillis = dialog.checkTimeStamp
                    set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH))
                }
                dialog.checkTimeStamp = local.timeInMillis
                dialog.binding.btnDate.text = DateUtils.formatDate(dialog.checkTimeStamp)

            }
        }

        /**
         * 选择时间
         */
        private fun onTimeClick(dialog: SubTodoCheckInDialog, v: View) {
            // The picker opens at the current clock time, not at the stored time.
            val calendar = Calendar.getInstance()
            val timePicker = MaterialTimePicker.Builder()
                .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                .setTimeFormat(TimeFormat.CLOCK_24H)
                .setHour(calendar.get(Calendar.HOUR_OF_DAY))
                .setMinute(calendar.get(Calendar.MINUTE))
                .build()

            timePicker.show(dialog.fragmentManager, "")

            // 选中的时间
            timePicker.addOnPositiveButtonClickListener {
                // Only hourMinute and the button label change here; checkTimeStamp takes the new
                // time when onSaveClick merges it.
                onTimeSelected(timePicker, dialog, it)
            }

        }

        /**
         * 删除
         */
        fun onDeleteClick(dialog: SubTodoCheckInDialog, v: View) {
            // An item exists only in edit mode, so this is the only path to onDeleteConfirmed,
            // which relies on checkInItem being non-null.
            if (dialog.checkInItem != null) {

                val builder = MaterialAlertDialogBuilder(dialog.activity)
                builder.setTitle(R.string.dialog_delete_title)
                builder.setNegativeButton(android.R.string.cancel, null)
                builder.setPositiveButton(android.R.string.ok) { di: DialogInterface, ii: Int ->
                    onDeleteConfirmed(dialog, di, ii)
                }
                builder.show()
            } else {
                dialog.dismissDialog()
            }
        }

        /**
         * 提醒功能
         */
        private fun onRemindClick(
            dialog: SubTodoCheckInDialog,
            r: SheetCreateSubTodoBinding,
            @Suppress("UNUSED_PARAMETER") v: View
        ) {
            // Non-VIP users see an information dialog whose OK only closes it; the switch stays
            // unchanged.
            if (!VipManager.isVip()) {

                MaterialAlertDialogBuilder(dialog.activity)
                    .setTitle(R.string.pro_free_done_dialog.getAppString())
                    .setPositiveButton(android.R.string.ok) { di, ii ->
                        onNoopConfirm(di, ii)
                    }
                    .show()
                return
            }

            // A reminder needs a time, because onSaveClick schedules only when the stored
            // timestamp is above 0.
            if (!r.swTodoTime.isChecked) {
                showAppToast(R.string.todo_remind_toasd)
                return
            }
            dialog.requestRemindPermission(dialog.activity) // 申请权限列表
        }

        /**
         * Used as the OK action so the button only closes the alert.
         */
        private fun onNoopConfirm(
            @Suppress("UNUSED_PARAMETER") dialogInterface: DialogInterface,
            @Suppress("UNUSED_PARAMETER") which: Int
        ) {}

        /**
         * 提醒提示
         */
        private fun onRemindHintClick(@Suppress("UNUSED_PARAMETER") v: View) {
            // Only explains reminder failures; it does not change any state.
            showAppToast(R.string.remind_fail_hint)
        }

        /**
         * 输入框自动聚焦
         */
        private fun focusNameInput(dialog: SubTodoCheckInDialog) {
            // Edit mode opens without the keyboard; create mode focuses the name and puts the
            // caret at the end, or at 0 for null text.
            if (dialog.checkInItem != null) {
                return
            }
            dialog.binding.etName.requestFocus()
            dialog.binding.etName.setSelection(dialog.binding.etName.text?.length ?: 0)
            AppUtils.getInputMethodManager(dialog.activity)
                .showSoftInput(dialog.binding.etName, InputMethodManager.SHOW_IMPLICIT)
        }

        /**
         * 显示使用照片时间弹窗
         */
        private fun showUsePhotoTimeDialog(dialog: SubTodoCheckInDialog, photoTime: Long) {
            // The prompt is posted, so by the time it runs the sheet may already be closed; in
            // that case nothing is shown.
            if (!dialog.bottomSheet.isShowing) return
            MaterialAlertDialogBuilder(dialog.activity).setTitle(R.string.use_photo_time.getAppString())
                .setMessage(DateUtils.formatLocalizedDate(photoTime))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok) { di: DialogInterface, ii: Int ->
                    applyPhotoTime(dialog, photoTime, di, ii)
                }.show()
        }

        /**
         * 应用照片时间
         */
        private fun applyPhotoTime(
            dialog: SubTodoCheckInDialog,
            photoTime: Long,
            @Suppress("UNUSED_PARAMETER") di: DialogInterface,
            @Suppress("UNUSED_PARAMETER") ii: Int
        ) {
            // Sets hourMinute along with the timestamp, so the merge in onSaveClick keeps the
            // photo's clock time instead of the earlier pick; it does not turn the time switch on.
            dialog.checkTimeStamp = photoTime
            dialog.hourMinute = Pair(DateUtils.getHourOfDay(photoTime), DateUtils.getMinuteOfHour(photoTime))
            dialog.binding.btnDate.text = DateUtils.formatDate(photoTime)
            dialog.binding.btnTime.text = DateUtils.formatHourMinute(dialog.checkTimeStamp)
        }

        /**
         * 选择时间确认
         */
        private fun onTimeSelected(
            timePicker: MaterialTimePicker,
            dialog: SubTodoCheckInDialog,
            @Suppress("UNUSED_PARAMETER") v: View
        ) {
            val h = timePicker.hour
            val m = timePicker.minute
            dialog.hourMinute = Pair(h, m)
            // Zero-padded 24-hour text, for example hour 9 and minute 5 give "09:05".
            val t = String.format("%02d:%02d", h, m)
            dialog.binding.btnTime.text = t
        }

        /**
         * 删除确认
         */
        private fun onDeleteConfirmed(
            dialog: SubTodoCheckInDialog,
            @Suppress("UNUSED_PARAMETER") di: DialogInterface,
            @Suppress("UNUSED_PARAMETER") ii: Int
        ) {
            // The listener runs first, then the reminder is cancelled and the calendar event is
            // removed for the same bean, and the sheet closes last.
            dialog.onDeleteListener?.invoke(dialog.checkInItem!!)
            ReminderManager(dialog.activity).cancelTodoReminder(dialog.checkInItem!!)
            CalanderSyncUtil.deleteCalendarEvent(dialog.activity, dialog.checkInItem!!)
            dialog.dismissDialog()
        }

        /**
         * 选择关联习惯
         */
        private fun onHabitSelected(
            dialog: SubTodoCheckInDialog,
            adapter: com.chad.library.adapter4.BaseQuickAdapter<*, *>,
            @Suppress("UNUSED_PARAMETER") view: View,
            position: Int
        ) {
            val item = adapter.getItem(position) as HabitBean?
            var habitId: Long =
                item?.habitId ?: AppConfig.noHabitId
            if (dialog.linkHabitId == habitId) habitId = AppConfig.todoGroupId
            dialog.linkHabitId = habitId
            dialog.habitLinkAdapter.habitId = dialog.linkHabitId
            // Every row is redrawn so the old and new selection marks both update.
            dialog.habitLinkAdapter.notifyDataSetChanged()
        }

        /**
         * 通知权限结果
         */
        private fun onNotifyPermissionResult(
            context: Context,
            dialog: SubTodoCheckInDialog,
            allGranted: Boolean,
            @Suppress("UNUSED_PARAMETER") grantedList: List<String>,
            @Suppress("UNUSED_PARAMETER") deniedList: List<String>
        ) {
            // Denial shows a toast and leaves the switch off.
            if (allGranted) {
                // From Android S on, exact alarms need their own permission, which
                // canScheduleExactAlarms reports.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    if (!alarmManager.canScheduleExactAlarms()) {
                        val intent = Intent().apply {
                            action = Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
                            data = Uri.parse("package:${context.packageName}")
                        }
                        // Opens the system exact-alarm screen for this package; the switch stays
                        // off, and the user must tap it again after returning.
                        context.startActivity(intent)
                    } else {
                        dialog.binding.swTodoRemind.setCheckedAnimated(true)
                    }
                } else {
                    dialog.binding.swTodoRemind.setCheckedAnimated(true)
                }
            } else {
                showAppToast(R.string.permission_notify_no)
            }
        }

        /**
         * 颜色点击
         */
        private fun onColorClick(dialog: SubTodoCheckInDialog, @Suppress("UNUSED_PARAMETER") v: View) {
            // The picked color replaces dialog.color at once, but it is stored only on save.
            AppUtils.showColorPicker(dialog.activity) { s ->
                dialog.color = s
                AppUtils.setBackgroundFillColorHex(dialog.binding.viewColor, dialog.color ?: MMKVConstants.themeColor)
            }
        }

        /**
         * 保存
         */
        private fun onSaveClick(dialog: SubTodoCheckInDialog, @Suppress("UNUSED_PARAMETER") v: View) {
            // A blank name shows a toast and keeps the sheet open with nothing saved.
            val name = dialog.binding.etName.text?.toString()
            if (name.isNullOrBlank()) {
                showAppToast(R.string.create_habit_empty)
                return
            }
            val note = dialog.binding.etNote.editableText?.toString()

            // Hour and minute are merged in before the time switch is read below, so that an
            // enabled time keeps the picked clock time whichever way the date was set.
            dialog.hourMinute?.let {
                dialog.checkTimeStamp = DateUtils.withHourMinute(dialog.checkTimeStamp, it.first, it.second)
            }

            // Null without a view model; pictures without a path are dropped.
            val imgs =
                dialog.viewModel?.imagePreviewsLive?.value?.mapNotNull { it.path }

            // Time switch off stores 0, whatever the pickers show; on reopening, the init block
            // replaces that 0 with the default time and initTime leaves the switch off.
            dialog.checkTimeStamp = if (dialog.binding.swTodoTime.isChecked) {
                dialog.checkTimeStamp
            } else 0L

            // startTime is the stored creation time, kept whether or not the time switch is on; a
            // missing one falls back to defaultTimeMillis.
            val startTime = dialog.checkInItem?.startTime

            // 0 means remind exactly at the stored time, and null means no reminder.
            val remindOffset = if (dialog.binding.swTodoRemind.isChecked) 0L else null

            // In edit mode the existing bean is changed in place and passed to onSaveListener. In
            // create mode a new bean is built with isTodo = true and groupId
            // AppConfig.todoGroupId.
            val updatedCheckInBean = dialog.checkInItem?.apply {
                todoName = name
                checkNote = note
                checkTimeStamp = dialog.checkTimeStamp
                checkDayOfMonth = DateUtils.toDayTransfer(dialog.checkTimeStamp)
                this.imgs = imgs

                this.remindOffset = remindOffset
                linkHabitId = dialog.linkHabitId
                color = dialog.color
                // Keeps an existing creation time; a new item, or one without a start time, uses
                // defaultTimeMillis.
                this.startTime = startTime ?: dialog.defaultTimeMillis
            } ?: CheckInItemBean(
                habitId = AppConfig.noHabitId,
                checkDayOfMonth = DateUtils.toDayTransfer(dialog.checkTimeStamp),
                checkTimeStamp = dialog.checkTimeStamp,
                todoName = name,
                checkNote = note,
                imgs = imgs,
                remindOffset = remindOffset,
                color = dialog.color,
                startTime = startTime ?: dialog.defaultTimeMillis,
                linkHabitId = dialog.linkHabitId,
                groupId = AppConfig.todoGroupId,
                isTodo = true,
            )

            // Every save records the color, changed or not.
            SearchHistory.addColorHistory(dialog.color)

            // The caller receives the bean before the reminder is scheduled and before dismissal
            // clears the images.
            dialog.onSaveListener?.invoke(updatedCheckInBean)
            showAppToast(R.string.check_in_success)
            // Example: a reminder at offset 0 with a time of 1000 schedules at 1000; a reminder
            // with the time switch off stores offset 0 but cancels, because the timestamp is 0.
            if (remindOffset != null && dialog.checkTimeStamp > 0L) {
                ReminderManager(dialog.activity).scheduleTodoReminder(
                    updatedCheckInBean,
                    dialog.checkTimeStamp - remindOffset
                )
            } else {
                ReminderManager(dialog.activity).cancelTodoReminder(updatedCheckInBean)
            }

            // Dismissal triggers onDismissCleanup, which removes the image observer.
            dialog.dismissDialog()
        }

        /**
         * 前一天
         */
        private fun onPrevDayClick(dialog: SubTodoCheckInDialog, @Suppress("UNUSED_PARAMETER") v: View) {
            // Moves back exactly 24 hours; the picked clock time is reapplied from hourMinute when
            // saving.
            dialog.checkTimeStamp =
                (dialog.checkTimeStamp - 1.days.inWholeMilliseconds)
            dialog.binding.btnDate.text = DateUtils.formatDate(dialog.checkTimeStamp)
        }

        /**
         * 后一天
         */
        private fun onNextDayClick(dialog: SubTodoCheckInDialog, @Suppress("UNUSED_PARAMETER") v: View) {
            // Moves forward exactly 24 hours; like the previous-day arrow, it ignores the date
            // picker's 720-day limit.
            dialog.checkTimeStamp =
                (dialog.checkTimeStamp + 1.days.inWholeMilliseconds)
            dialog.binding.btnDate.text = DateUtils.formatDate(dialog.checkTimeStamp)
        }

        /**
         * 图片列表变化
         */
        private fun onImagesChanged(dialog: SubTodoCheckInDialog, imageList: List<ImagePreview>) {
            // 添加首张带时间的图片时，询问是否使用照片时间
            if (imageList.size == 1 && dialog.previewAdapter.itemCount == 0) {
                // Example: adding the first picture, which carries a time, gives size 1 with an
                // empty adapter, so the prompt appears; adding a second gives size 2, so it does
                // not.
                val time = imageList[0].time
                if (time != null) {
                    // Posted so the prompt is shown after the observer callback finishes.
                    dialog.binding.root.post {
                        showUsePhotoTimeDialog(dialog, time)
                    }
                }
            }
            // A copy is submitted rather than the LiveData's own list instance.
            dialog.previewAdapter.submitList(imageList.toList())
        }

        /**
         * 关闭清理
         */
        private fun onDismissCleanup(
            dialog: SubTodoCheckInDialog,
            observer: Observer<List<ImagePreview>>,
            @Suppress("UNUSED_PARAMETER") di: DialogInterface
        ) {
            // Runs on every dismissal path, including save, delete, cancel and a double back
            // press, so the observer does not outlive the sheet.
            dialog.viewModel?.imagePreviewsLive?.removeObserver(observer)
            dialog.viewModel?.deleteAllImageUri() // 删除所有本地Uri的图片
        }
    }

}
