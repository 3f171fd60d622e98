/*
 * Shows a dialog-styled screen for creating one to-do entry, with a name, note, date and time,
 * reminder flag, group, color and photos, and saves it as a CheckInItemBean through MainViewModel.
 * onCreate reads the "groupId" and "timeEnable" extras from the launching intent and then wires
 * each section. The save handler reads state that the other sections change: currTimeStamp,
 * hourMinute, groupIdNew, colorCheck, the time and reminder switches, and the image previews held
 * in the view model. Photos are picked from the gallery or taken with the camera, copied into
 * local storage on the IO dispatcher and pushed into the view model, whose LiveData drives the
 * preview list. Saving needs VIP status and a non-blank name, then schedules or cancels a reminder
 * and closes the screen.
 */
package com.alravik.flowmark.ui.activity

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.SheetCreateTodoBinding
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.ui.ImagePreview
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.ui.component.SwitchButton
import com.alravik.flowmark.ui.dialog.GroupLinkAdapter
import com.alravik.flowmark.ui.view.images.PreviewPhotoAdapter
import com.alravik.flowmark.ui.view.images.PreviewPhotoAddAdapter
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HapticFeedbackUtil
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.getAppString
import com.alravik.flowmark.util.remind.NotificationHelper
import com.alravik.flowmark.util.remind.ReminderManager
import com.alravik.flowmark.util.showAppToast
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import java.io.File
import java.util.Calendar
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.permissionx.guolindev.PermissionX

class QuickTodoActivity : AppCompatActivity() {

    /**
     * Stays null until the user picks a color, so the view shows MMKVConstants.themeColor but the
     * saved item gets a null color.
     */
    var colorCheck: String? = null // 用户选中的颜色

    lateinit var binding: SheetCreateTodoBinding

    /**
     * Merged into currTimeStamp on save. handleTime seeds it from the current time and the time
     * picker replaces it, so it is already set when save runs.
     */
    private var hourMinute: Pair<Int, Int>? = null
    /**
     * Set just before the camera launches and read back in takePictureForResult, which clears it
     * after copying.
     */
    var tempPhotoUri: Uri? = null

    /**
     * Assigned in initPhoto before it is registered with the view model's LiveData.
     */
    private lateinit var imagePreviewObserver: androidx.lifecycle.Observer<List<ImagePreview>>

    private val previewAddAdapter: PreviewPhotoAddAdapter by lazy {
        PreviewPhotoAddAdapter().apply {
            // Two fixed entries that match the position check in initPhoto: position 0 opens the
            // gallery and any other position opens the camera.
            submitList(listOf(1, 2))
        }
    }
    private val previewAdapter: PreviewPhotoAdapter by lazy { PreviewPhotoAdapter() }

    val mainViewModel: MainViewModel by viewModels()

    /**
     * The date picker and the day-step buttons change it. Save merges hourMinute into it, or sets
     * it to 0 when the time switch is off.
     */
    var currTimeStamp: Long = System.currentTimeMillis() // 日期选择器当前选中的时间

    /**
     * Starts as AppConfig.todoGroupId. The "groupId" extra in onCreate overwrites it, and so does a tap
     * on a group.
     */
    var groupIdNew: Long = AppConfig.todoGroupId

    var timeEnable: Boolean = true // 是否开启打卡时间

    /**
     * Lazy, so it is built with whatever groupIdNew holds on first access. handleGroup also calls
     * sets groupId explicitly.
     */
    private val groupLinkAdapter: GroupLinkAdapter by lazy { GroupLinkAdapter(groupIdNew) }


    private fun handleGroup() {
        binding.rvGroups.layoutManager = androidx.recyclerview.widget.GridLayoutManager(
            this, 1, GridLayoutManager.HORIZONTAL, false
        )

        binding.rvGroups.adapter = groupLinkAdapter

        // The observed list is filtered to groupId > 0, and an "unknown" entry with groupId 0 is
        // always appended. For example, groups with ids 0, 3 and 5 become 3, 5, unknown. A null
        // list shows nothing.
        groupLinkAdapter.groupId = groupIdNew

        // 监听分组列表
        mainViewModel.appGroups.observe(this) { groupList ->
            val finalList = groupList
                ?.filter { it.groupId > 0 }              // 只保留有效的分组
                ?.plus(
                    CheckGroupBean(
                        groupId = AppConfig.todoGroupId,
                        createTime = 0,
                        name = R.string.group_unknown.getAppString(),
                        groupColor = ""
                    )
                )
                ?: emptyList() //  列表为空（null）时

            // 提交给适配器显示
            groupLinkAdapter.submitList(finalList)
        }

        // 选择分组
        groupLinkAdapter.setOnItemClickListener { adapter, _, i ->
            val item = (adapter.getItem(i)) as? CheckGroupBean
            // Clicks on items that are not CheckGroupBean are ignored.
            item ?: return@setOnItemClickListener
            groupIdNew = item.groupId
            groupLinkAdapter.groupId = groupIdNew
            // A full refresh, so both the old and the new selected item redraw.
            groupLinkAdapter.notifyDataSetChanged()

        }

    }

    private fun handleRemind() {
        binding.swTodoRemind.setAuto(false)
        // 启用提醒的开关
        binding.swTodoRemind.setOnClickListener {
            // A reminder needs a concrete time, so it can be turned on only while the time switch
            // is checked. It is enabled only through requestScheduleExactAlarmPermission.
            if (!binding.swTodoTime.isChecked) {
                showAppToast(R.string.todo_remind_toasd)
                return@setOnClickListener
            }
            requestScheduleExactAlarmPermission(this)
        }
        binding.swTodoRemind.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, checked: Boolean) {
                binding.swTodoRemind.isChecked = checked
            }
        })
    }


    private fun handleTime() {
        binding.btnDate.text = DateUtils.formatDate(currTimeStamp)

        binding.btnTime.text = DateUtils.formatHourMinute(currTimeStamp)

        hourMinute = Pair(
            DateUtils.getHourOfDay(currTimeStamp),
            DateUtils.getMinuteOfHour(currTimeStamp)
        )

        // 设置日期
        binding.btnDate.setOnClickListener {
            val tInMill = MaterialDatePicker.todayInUtcMilliseconds()

            // The last selectable day is today's UTC midnight plus 720 days.
            // DateValidatorPointBackward disables later days and leaves earlier days open.
            val lastMillSeconds = tInMill + 720.days.inWholeMilliseconds

            val calendarBackward =
                CalendarConstraints.Builder()
                    .setValidator(DateValidatorPointBackward.before(lastMillSeconds))
                    .setEnd(lastMillSeconds)

            val period =
                MaterialDatePicker.Builder.datePicker().setSelection(currTimeStamp).setCalendarConstraints(calendarBackward.build())
                    .build()

            period.show(supportFragmentManager, "")

            period.addOnPositiveButtonClickListener {
                // The picker returns the chosen day's UTC midnight, which is turned into that
                // day's local midnight. Save restores the time of day from hourMinute.
                currTimeStamp = DateUtils.getDayBoundsFromUtc(it).first
                binding.btnDate.text = DateUtils.formatDate(currTimeStamp)
            }

        }

        // 选择时间
        binding.btnTime.setOnClickListener {
            // The picker opens at the device clock's current hour and minute.
            val calendar = Calendar.getInstance()
            val select = MaterialTimePicker.Builder()
                .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                .setTimeFormat(TimeFormat.CLOCK_24H)
                .setHour(calendar.get(Calendar.HOUR_OF_DAY))
                .setMinute(calendar.get(Calendar.MINUTE))
                .build()

            select.show(supportFragmentManager, "")

            select.addOnPositiveButtonClickListener {
                val h = select.hour
                val m = select.minute
                hourMinute = Pair(h, m)
                // Zero-padded 24-hour text, so 9:05 shows as "09:05".
                val ss = String.format("%02d:%02d", h, m)
                binding.btnTime.text = ss
            }
        }

        // 取消
        binding.btnCancle.setOnClickListener {
            // 取消
            setResult(Activity.RESULT_OK)
            // Cancel and save both finish with RESULT_OK.
            finish()
        }


        // 保存数据
        binding.btnSave.setOnClickListener {
            val todoName = binding.etName.text?.toString()
            // The VIP check runs before the name check, so a non-VIP user gets the upgrade dialog
            // even with an empty name.
            if (!VipManager.isVip()) {
                showAppToast(R.string.pro_free_done_dialog)
                ProIntroSheetDialog(this, this).show()
                return@setOnClickListener
            }
            //1.检查名称是否为空
            if (todoName.isNullOrBlank()) {
                // A blank name does nothing and the dialog stays open.
                return@setOnClickListener
            }

            //2.读取备注
            val remark: String? = binding.etNote.editableText?.toString()

            // 如果重新选择的时间，读取打开的时间
            hourMinute?.let {
                // Keeps the chosen day and sets its hour and minute. For example, a picked day
                // with (14, 30) becomes 14:30 on that day.
                currTimeStamp = DateUtils.withHourMinute(currTimeStamp, it.first, it.second)
            }

            // Previews without a path are dropped. The result is null when the LiveData or its
            // value is missing.
            val photoPathList: List<String>? = mainViewModel.imagePreviewsLive?.value?.mapNotNull { it.path }
            // 取消选择的时间，选在0点，表示当天
            currTimeStamp = if (binding.swTodoTime.isChecked) currTimeStamp else 0

            // The offset is 0 when the reminder switch is on and null when it is off, so a
            // reminder fires exactly at the item's time.
            val remindOfffset: Long? = if (!binding.swTodoRemind.isChecked){
                null
            } else{
                0L
            }
            // Always saved with habitId = AppConfig.noHabitId and isTodo = true.
            val insert = CheckInItemBean(
                habitId = AppConfig.noHabitId,
                checkTimeStamp = currTimeStamp,
                checkDayOfMonth = DateUtils.toDayTransfer(currTimeStamp),
                checkNote = remark,
                imgs = photoPathList,
                startTime = System.currentTimeMillis(),
                todoName = todoName,
                groupId = groupIdNew,
                color = colorCheck,
                isTodo = true,
                remindOffset = remindOfffset
            )
            val remindTime = currTimeStamp
            // The reminder is set once the insert has given the to-do its id, the alarm's request code.
            mainViewModel.insertCheckInItem(insert).invokeOnCompletion {
                //  处理提醒设置
                if (remindOfffset != null && remindTime > 0) {
                    // Reached only when the reminder is on and the time switch kept a nonzero time.
                    // The trigger is the chosen time minus the offset.
                    ReminderManager(this).scheduleTodoReminder(insert,remindTime - remindOfffset)
                } else {
                    // Also reached when the reminder switch is on but the time switch is off, because
                    // the time is then 0.
                    ReminderManager(this).cancelTodoReminder(insert)
                }
            }
            // After the insert is requested, the cancel button's handler runs at the end to close
            // the screen.
            showAppToast(R.string.check_in_success)



            // 取消
            binding.btnCancle.performClick()
        }


        // 往前一天
        binding.ivDateYestoday.setOnClickListener {
            // Moves exactly 24 hours and keeps the time of day. These buttons are not bound by the
            // picker's 720-day limit.
            currTimeStamp -= 1.days.inWholeMilliseconds
            binding.btnDate.text = DateUtils.formatDate(currTimeStamp)
        }

        // 往后一天
        binding.ivAddDay.setOnClickListener {
            currTimeStamp += 1.days.inWholeMilliseconds
            binding.btnDate.text = DateUtils.formatDate(currTimeStamp)
        }

    }

    private fun handleTimeSwitch() {
        // timeEnable comes from the "timeEnable" extra, which defaults to true.
        binding.swTodoTime.isChecked = timeEnable
        binding.swTodoTime.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isIgnoreEvent: Boolean) {
                updateTodoTime(isIgnoreEvent)
            }
        })
        // Applies the starting state directly, so the dimming is right without waiting for the
        // listener.
        updateTodoTime(binding.swTodoTime.isChecked())

        // Waits 200 ms before focusing and opening the keyboard, then places the cursor at the end
        // of the text.
        binding.etName.postDelayed({
            binding.etName.requestFocus()
            binding.etName.setSelection(binding.etName.text?.length ?: 0)
            val imm = AppUtils.getInputMethodManager(this)
            imm.showSoftInput(binding.etName, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }

    private fun initPhoto() {
        previewAddAdapter.onItemAddListener = add@{ position ->
            if (!VipManager.isVip()) {
                showAppToast(R.string.pro_free_done_dialog)
                ProIntroSheetDialog(this, this).show()
                return@add
            }
            // The gallery picker allows up to 9 images, the limit set in selectPicForResult's
            // contract.
            if (position == 0) {
                selectPicForResult.launch(PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly).build())
            } else {
                // A new temporary Uri is kept in tempPhotoUri so the camera callback can copy that
                // file.
                takePictureForResult.launch(ImageStorageUtil.createImageUri().also { tempPhotoUri = it })
            }
        }

        // Deletes by position in the view model, which publishes the new list to
        // imagePreviewObserver.
        previewAdapter.setOnItemDeleteListener { position, _ ->
            mainViewModel.deleteImageUri(position)
        }

        previewAdapter.setOnItemClickListener { _, _ ->
        }

        imagePreviewObserver = androidx.lifecycle.Observer { imageList ->
            if (imageList.size == 1 && previewAdapter.itemCount == 0) {
                imageList.getOrNull(0)?.time
            }
            // Submits a copy, so the adapter diffs against a new list instance.
            previewAdapter.submitList(imageList.toList())
        }

        // The add buttons come first, then the selected photos.
        binding.rvPreviewList.setAdapter(ConcatAdapter(previewAddAdapter, previewAdapter))
        // If imagePreviewsLive is null, no previews are ever shown.
        mainViewModel.imagePreviewsLive?.observe(this, imagePreviewObserver)

    }



    private fun requestScheduleExactAlarmPermission(context: Context) {
        // The switch is enabled at once only when both exact alarms and notifications are allowed.
        val canPermission = NotificationHelper.canScheduleExactAlarm(context) && NotificationHelper.hasNotificationPermission(context)
        if (canPermission) {
            binding.swTodoRemind.setCheckedAnimated(true)
        } else {
            // Otherwise notification permission is requested. The context must resolve to a
            // FragmentActivity for the cast.
            PermissionX.init(AppUtils.findFragmentActivity(context) as FragmentActivity).permissions(Manifest.permission.POST_NOTIFICATIONS).request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        // From API 31, exact alarms need their own grant. If it is missing, the
                        // system settings page opens, the switch stays off, and the user must tap
                        // again.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            val alarmManager = context.getSystemService(AppCompatActivity.ALARM_SERVICE) as AlarmManager
                            // 检查是否拥有精确闹钟权限
                            val canScheduleExactAlarms = alarmManager.canScheduleExactAlarms()
                            if (!canScheduleExactAlarms) {
                                val intent = Intent()
                                intent.action = Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
                                intent.data = Uri.parse("package:${context.packageName}")
                                context.startActivity(intent)
                            } else {
                                binding.swTodoRemind.setCheckedAnimated(true)
                            }
                        } else {
                            binding.swTodoRemind.setCheckedAnimated(true)
                        }
                    } else {
                        // On denial the switch is left unchanged.
                        showAppToast(R.string.permission_notify_no)
                    }
                }
        }
    }


    /**
     * Every view in groupCheckTime is set to half alpha and disabled when the switch is off, and
     * restored when it is on.
     */
    private fun updateTodoTime(isChecked: Boolean) {
        if (isChecked) {
            binding.groupCheckTime.referencedIds.forEach {
                binding.root.findViewById<View>(it).alpha = 1F
                binding.root.findViewById<View>(it).isEnabled = true
            }
        } else {
            binding.groupCheckTime.referencedIds.forEach {
                binding.root.findViewById<View>(it).alpha = 0.5F
                binding.root.findViewById<View>(it).isEnabled = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The transparent window, 0.6 dim and rounded root make the activity look like a floating
        // dialog.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) // 设置背景变暗标志
        window.attributes.dimAmount = 0.6f // 调整背景暗度，0表示全透明，1表示全黑色

        setTheme(R.style.Theme_Dialog)
        binding = SheetCreateTodoBinding.inflate(layoutInflater)
        binding.root.setBackgroundResource(R.drawable.round_shape_gray_24)
        setContentView(binding.root)
        // Must come after setContentView, which gives the root its layoutParams. The width is 86%
        // of the screen.
        binding.root.layoutParams.width = (AppUtils.getScreenWidth() * 0.86f).toInt()
        // 禁用触摸事件来关闭弹框（如果需要）
        setFinishOnTouchOutside(false)

        HapticFeedbackUtil.vibrate(this)

        // Read before the handle* calls, so handleGroup and handleTimeSwitch see the values passed
        // in.
        groupIdNew = intent.getLongExtra("groupId", AppConfig.todoGroupId)
        timeEnable =  intent.getBooleanExtra("timeEnable", true)

        handleTime()

        handleTimeSwitch()

        handleRemind()

        handleGroup()

        setColor()

        initPhoto()

        binding.tvExpend.visibility=View.GONE

        binding.groupGroup.visibility=View.VISIBLE
    }


    /**
     * Paints the current color and opens the picker on tap. Each pick replaces colorCheck.
     */
    fun setColor() {

        // 设置初始颜色
        AppUtils.setBackgroundFillColorHex(binding.viewColor, colorCheck ?: MMKVConstants.themeColor)

        // 设置点击事件
        binding.viewColor.setOnClickListener {
            AppUtils.showColorPicker(this) { hexString: String ->
                colorCheck = hexString // 用户选中的颜色
                AppUtils.setBackgroundFillColorHex(
                    binding.viewColor,
                    colorCheck ?: MMKVConstants.themeColor
                )
            }
        }

    }

    /**
     * Registered as a property initializer so it exists before the activity starts. An empty or
     * cancelled selection adds nothing.
     */
    val selectPicForResult = registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(9)) { uris ->
            if (!uris.isNullOrEmpty()) {
                // Files are copied on the IO dispatcher. Each preview's index is its position
                // within this batch, and its time is read from the copied file.
                lifecycleScope.launch(Dispatchers.IO) {
                    val localPathList = ImageStorageUtil.saveImagesInBatch(this@QuickTodoActivity, uris)
                    val previewList = localPathList.mapIndexed { index, path ->
                        val uri = Uri.fromFile(File(path))
                        ImagePreview(uri, index, path, ImageStorageUtil.getExifDateTime(this@QuickTodoActivity, uri))
                    }
                    mainViewModel.addImageUri(previewList)
                }
            }
        }

    /**
     * TakePicture reports only a success flag. The photo itself is in tempPhotoUri.
     */
    val takePictureForResult = registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            if (success && tempPhotoUri != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    // The temporary photo is copied locally before the temporary Uri is cleared
                    // and the preview is added.
                    val localPathList = ImageStorageUtil.saveImagesInBatch(this@QuickTodoActivity, arrayListOf(tempPhotoUri!!))
                    val previewList = localPathList.mapIndexed { index, path -> ImagePreview(Uri.fromFile(File(path)), index, path) }
                    ImageStorageUtil.deleteCapturedPhotos()
                    tempPhotoUri = null
                    mainViewModel.addImageUri(previewList)
                }
            }
        }
}
