/*
 * Shows a dialog-styled screen that records one check-in for a single habit, launched outside the
 * main screens through the companion start method. onCreate reads the habit and an optional timer
 * range from the intent, then calls setupUI (builds the tag lists and preselections), initPhoto
 * (image list and pickers) and handleTime (date and time buttons). Tag widgets, rating bars and
 * timer auto-fill all write into the shared selectTags list and the value field, and saveCheckIn
 * reads them back into a CheckInItemBean. The save runs on a background scope tied to the
 * application context, so it outlives this activity, which finishes right away.
 */
package com.alravik.flowmark.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import java.io.File
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ConcatAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ActivityQuickCheckInBinding
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.SubTagBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.model.ui.ImagePreview
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.dialog.PreviewAdapterFactory
import com.alravik.flowmark.ui.dialog.PreviewAddAdapterFactory
import com.alravik.flowmark.ui.view.rating.AndRatingBar
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HabitManager
import com.alravik.flowmark.util.HapticFeedbackUtil
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.SearchDataUtil
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.ViewUtils
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.getAppString
import com.alravik.flowmark.util._widgetCheckIn
import com.alravik.flowmark.util.showAppToast
import com.alravik.flowmark.util.showAppToast
import com.alravik.flowmark.util.updateAllWidgets
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.zhengsr.tablib.view.adapter.LabelFlowAdapter
import com.zhengsr.tablib.view.flow.LabelFlowLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.TimeZone
import kotlin.time.Duration.Companion.days

/**
 * 桌面快捷checkin
 */
class QuickCheckInActivity : AppCompatActivity() {
    /**
     * View binding inflated in onCreate; every setup method touches it, so none of them may run
     * before setContentView.
     */
    lateinit var binding: ActivityQuickCheckInBinding


    /**
     * Filled from the intent extra in onCreate, or an empty HabitBean if the extra is missing; a
     * blank habit name makes the activity finish before any setup runs.
     */
    private lateinit var habit: HabitBean
    /**
     * Camera target created just before TakePicture is launched; the result callback reads it
     * back, so it must stay set until the capture returns.
     */
    var tempPhotoUri: Uri? = null
    /**
     * Tags that go into the saved check-in; the tag adapters, rating bars, defaults in setupUI and
     * timer auto-fill all add, remove or edit entries here in place.
     */
    var selectTags: MutableList<TagBean> = ArrayList()

    /**
     * Working copies of the habit's active tags with their values cleared, built once in setupUI;
     * setupTagsView splits it by type into the flow list, sub-tag groups and rating rows.
     */
    private val allTags = mutableListOf<TagBean>()
    /**
     * Check-in time in epoch milliseconds; starts at launch time and is changed by the date, time,
     * day-step and photo-time controls, then saved as checkTimeStamp unless a timer range replaces
     * it.
     */
    var currTimeStamp: Long = System.currentTimeMillis()

    /**
     * Two adapters joined in a ConcatAdapter: the add tile comes first, followed by the previews
     * of the chosen images.
     */
    private val previewAddAdapter by lazy(PreviewAddAdapterFactory)
    private val previewAdapter by lazy(PreviewAdapterFactory)

    val mainViewModel: MainViewModel by viewModels()

    lateinit var tagAdapter: LabelFlowAdapter<*>

    private val viewModel: MainViewModel by viewModels()

    /**
     * Kept as a field so onDestroy can detach exactly this observer; the isInitialized check there
     * covers a finish before initPhoto ran.
     */
    private lateinit var imagePreviewObserver: Observer<List<ImagePreview>>

    /**
     * Set the first time updateTimerValueTags fills a tag, so later calls leave that tag's value
     * untouched.
     */
    var autoTnputTimer = false


    /**
     * Timer range from the intent in epoch milliseconds; 0 in either one means no range, which
     * hides the timer group and keeps currTimeStamp as the saved time.
     */
    var startTimer: Long = 0L
    var endTimer: Long = 0L
    /**
     * Hour and minute last chosen or derived from currTimeStamp; written by handleTime and the
     * time picker.
     */
    private var hourMinute: Pair<Int, Int>? = null


    companion object {

        /**
         * Builds the launch intent with the habit parcelled under AppConfig.activityFragTag and
         * the optional timer bounds.
         */
        fun start(
            context: Context,
            habitBean: HabitBean,
            startTime: Long? = null,
            endTime: Long? = null
        ) {
            try {
                val intent = Intent(context, QuickCheckInActivity::class.java).apply {
                    putExtra(AppConfig.activityFragTag, habitBean)
                    // Null bounds are stored as 0L, the value onCreate treats as no timer; for
                    // example start only with endTime null still yields no timer because both must
                    // be above 0.
                    putExtra(EXTRA_START_TIME, startTime ?: 0L)
                    putExtra(EXTRA_END_TIME, endTime ?: 0L)
                    // Needed because the caller's context may not be an activity; starting an
                    // activity from a non-activity context without a new task throws.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } catch (ignore: Exception) {
                // Any failure to start is swallowed and only a toast is shown, asking the user to
                // check the permission for opening screens from the background.
                showAppToast("请检查后台弹出界面权限")
            }
        }

        private const val EXTRA_START_TIME = "extra_start_time"
        private const val EXTRA_END_TIME = "extra_end_time"

    }

    /**
     * Must be registered as a field initializer, before the activity is started, as the Activity
     * Result API requires; the constructor argument caps how many items can be picked at once.
     */
    val selectPicForResult =
        registerForActivityResult(
            ActivityResultContracts.PickMultipleVisualMedia(AppConfig.heightUnit),
        ) {
            // A cancelled or empty pick returns without work; otherwise copying runs on the IO
            // dispatcher because it reads and writes files.
            if (it.isNullOrEmpty()) return@registerForActivityResult
            lifecycleScope.launch(Dispatchers.IO) {
                handlePickedImages(it)
            }
        }

    /**
     * Continues image indexes after the highest one already present so new previews don't collide;
     * with previews indexed 0, 1 and 2 the copied images start at 3, and with none they start at
     * 0.
     */
    private suspend fun handlePickedImages(list: List<android.net.Uri>) {
        var currentIndex = 0
        if (mainViewModel?.imagePreviewsLive?.value.isNullOrEmpty().not()) {
            mainViewModel?.imagePreviewsLive?.value?.maxOfOrNull { it.sort }?.let {
                currentIndex = it + 1
            }
        }
        // Copies the picked URIs into app storage and passes the resulting previews to the view
        // model, whose LiveData then drives the preview list.
        ImageStorageUtil.saveImagesInBatch(this@QuickCheckInActivity, list).mapIndexed { i, path ->
            ImagePreview(Uri.fromFile(File(path)), currentIndex + i, path)
        }.let { imagePreviews ->
            // 解析
            mainViewModel?.addImageUri(imagePreviews)
        }
    }

    /**
     * Copies the photo only when the camera reports success and a target URI exists; a cancelled
     * capture leaves the list unchanged.
     */
    val takePictureForResult =
        registerForActivityResult(
            ActivityResultContracts.TakePicture(),
        ) { result ->
            if (result && tempPhotoUri != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    handleTempPhoto()
                }
            }
        }

    /**
     * Shows the current date and time on the buttons and wires every date and timer control; runs
     * after setupUI in onCreate.
     */
    private fun handleTime() {
        binding.btnDate.text = DateUtils.formatDate(currTimeStamp)
        binding.btnTime.text = DateUtils.formatHourMinute(currTimeStamp)
        // Seeds hourMinute from currTimeStamp so it matches the button text before any picker is
        // used.
        hourMinute =
            Pair(DateUtils.getHourOfDay(currTimeStamp), DateUtils.getMinuteOfHour(currTimeStamp))
        // 选择日期
        binding.btnDate.setOnClickListener {
            // The selectable range ends 720 days after today in UTC, and the validator allows only
            // days before that end, so past dates stay open.
            val today = MaterialDatePicker.todayInUtcMilliseconds()
            val end = today + 720.days.inWholeMilliseconds
            val calendarConstraints =
                CalendarConstraints.Builder()
                    .setEnd(end)
                    .setValidator(DateValidatorPointBackward.before(end))
                    .build()
            // Opens on the day of currTimeStamp; the picked day, which the picker reports as UTC
            // midnight, replaces only the local date of currTimeStamp, so the time of day is kept,
            // and both buttons are refreshed from it.
            val datePicker =
                MaterialDatePicker.Builder
                    .datePicker()
                    .setSelection(currTimeStamp)
                    .setCalendarConstraints(calendarConstraints)
                    .build()
            datePicker.show(supportFragmentManager, "")
            datePicker.addOnPositiveButtonClickListener {
                val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = it }
                currTimeStamp =
                    Calendar.getInstance().apply {
                        timeInMillis = currTimeStamp
                        set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH))
                    }.timeInMillis
                binding.btnDate.text = DateUtils.formatDate(currTimeStamp)
                binding.btnTime.text = DateUtils.formatHourMinute(currTimeStamp)
            }
        }
        // 选择分钟
        binding.btnTime.setOnClickListener {
            // Seeds the picker with the current clock time; on confirm only hour and minute of
            // currTimeStamp change, the date part is kept.
            val calendar = Calendar.getInstance()
            val picker =
                MaterialTimePicker
                    .Builder()
                    .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                    .setTimeFormat(TimeFormat.CLOCK_24H)
                    .setHour(calendar.get(Calendar.HOUR_OF_DAY))
                    .setMinute(calendar.get(Calendar.MINUTE))
                    .build()
            picker.show(supportFragmentManager, "")
            picker.addOnPositiveButtonClickListener {
                val hour = picker.hour
                val minute = picker.minute
                hourMinute = Pair(hour, minute)
                // withHourMinute applies the picked clock time to the selected day, for example
                // 10:45 onto the chosen date; the label is formatted with two digits each, so 9
                // and 5 become 09:05.
                currTimeStamp = DateUtils.withHourMinute(currTimeStamp, hour, minute)
                val time = String.format("%02d:%02d", hour, minute)
                binding.btnTime.text = time
            }
        }

        // The arrow buttons step the timestamp by exactly 24 hours in either direction while
        // keeping the time of day, and only the date label is refreshed.
        binding.ivDateYestoday.setOnClickListener {
            currTimeStamp -= 1.days.inWholeMilliseconds
            binding.btnDate.text = DateUtils.formatDate(currTimeStamp)
        }
        binding.ivAddDay.setOnClickListener {
            currTimeStamp += 1.days.inWholeMilliseconds
            binding.btnDate.text = DateUtils.formatDate(currTimeStamp)
        }

        // The start and end labels each open a 24-hour picker seeded from their own bound and
        // change only hour and minute on that bound's day.
        binding.tvStartTime.setOnClickListener {
            val calendar =
                Calendar
                    .getInstance()
                    .apply {
                        timeInMillis = startTimer
                    }
            val picker =
                MaterialTimePicker
                    .Builder()
                    .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                    .setTimeFormat(TimeFormat.CLOCK_24H)
                    .setHour(calendar.get(Calendar.HOUR_OF_DAY))
                    .setMinute(calendar.get(Calendar.MINUTE))
                    .build()
            picker.show(supportFragmentManager, "")
            picker.addOnPositiveButtonClickListener {
                val hour = picker.hour
                val minute = picker.minute
                // Starting from startTimer keeps its day, month and year; seconds and milliseconds
                // also stay as they were.
                val c =
                    Calendar.getInstance().apply {
                        timeInMillis = startTimer
                        set(Calendar.HOUR_OF_DAY, hour)
                        set(Calendar.MINUTE, minute)
                    }
                // Recomputes the labels, the duration and the auto-filled value from the new
                // bound.
                startTimer = c.timeInMillis
                updateTimerValue(startTimer, endTimer, binding)
            }
        }

        binding.tvEndTime.setOnClickListener {
            val calendar =
                Calendar
                    .getInstance()
                    .apply {
                        timeInMillis = endTimer
                    }

            val picker =
                MaterialTimePicker
                    .Builder()
                    .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                    .setTimeFormat(TimeFormat.CLOCK_24H)
                    .setHour(calendar.get(Calendar.HOUR_OF_DAY))
                    .setMinute(calendar.get(Calendar.MINUTE))
                    .build()
            picker.show(supportFragmentManager, "")
            picker.addOnPositiveButtonClickListener {
                val hour = picker.hour
                val minute = picker.minute
                val c =
                    Calendar.getInstance().apply {
                        timeInMillis = endTimer
                        set(Calendar.HOUR_OF_DAY, hour)
                        set(Calendar.MINUTE, minute)
                    }
                endTimer = c.timeInMillis
                updateTimerValue(startTimer, endTimer, binding)
            }
        }
    }

    /**
     * Shows both bounds and their duration, and fills the value field from the range when the
     * habit has its timer enabled and a time unit.
     */
    fun updateTimerValue(startTime: Long?, endTime: Long?, binding: ActivityQuickCheckInBinding) {
        val startTime = startTime ?: startTimer
        val endTime = endTime ?: endTimer
        // Nothing is drawn unless both bounds are set, matching the hasTimer rule used elsewhere.
        if (startTime <= 0L || endTime <= 0L) return
        binding.tvStartTime.text =
            "${DateUtils.formatMonthDay(startTime)} ${DateUtils.formatHourMinute(startTime)}"
        binding.tvEndTime.text =
            "${DateUtils.formatMonthDay(endTime)} ${DateUtils.formatHourMinute(endTime)}"

        // Whole minutes between the bounds; a range of 9:00 to 10:30 gives 90.
        val value = DateUtils.getMinutesBetween(startTime, endTime)
        // 间隔时间 min, 时，分
        binding.tvMidTime.text = DateUtils.formatDuration(endTime - startTime)

        // 自动填充
        if (habit.timerEnabled && value >= 1) {
            // Hour units receive the minutes divided by 60, so 90 minutes is written as
            // formatFloat(1.5f); minute units receive 90 as is, and any other unit leaves the
            // field alone.
            if (UIString.isHourUnit(habit.checkUnit)) {
                binding.etValue.setText(UIString.formatFloat(value / 60f))
            } else if (UIString.isMinuteUnit(habit.checkUnit)) {
                binding.etValue.setText(value.toString())
            }
        }
    }

    /**
     * Writes the timer range into a tag with a time unit instead of the value field; runs at most
     * once because of autoTnputTimer.
     */
    fun updateTimerValueTags(startTime: Long?, endTime: Long?, tagBean: TagBean) {
        // After the first fill this returns immediately, so a later call never overwrites a value
        // the user may have edited.
        if (autoTnputTimer) return
        if (habit.timerEnabled) {
            val value = DateUtils.getMinutesBetween(startTime, endTime)
            // 自动填充
            val tempValue =
                if (value >= 1) {
                    if (UIString.isHourUnit(tagBean.unit)) {
                        UIString.formatFloat(value / 60f)
                    } else if (UIString.isMinuteUnit(tagBean.unit)) {
                        value.toString()
                    } else {
                        null
                    }
                } else {
                    null
                }
            // Only a computed value is written, so a range under one minute or a tag with neither
            // an hour nor a minute unit leaves the tag unchanged; the adapter is then told to
            // redraw.
            tempValue?.let { _ ->
                autoTnputTimer = true
                tagBean.value = tempValue
                tagAdapter.notifyDataChanged()
            }
        }
    }

    /**
     * Connects the add tile to the gallery or the camera, deletion to the view model, and the view
     * model's preview list to the adapter.
     */
    private fun initPhoto() {
        previewAddAdapter.onItemAddListener = add@{ view ->
            if (view == 0) {
                // A zero argument from the add tile opens the image-only gallery picker; any other
                // value creates a temporary URI and opens the camera.
                selectPicForResult.launch(
                    PickVisualMediaRequest
                        .Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                        .build(),
                )
            } else {
                takePictureForResult.launch(ImageStorageUtil.createImageUri().also { tempPhotoUri = it })
            }
        }
        // Deletion goes through the view model by position, so the list on screen changes only
        // when the LiveData emits again.
        previewAdapter.setOnItemDeleteListener { position, item ->
            mainViewModel?.deleteImageUri(position)
        }
        previewAdapter.setOnItemClickListener { _, _ -> }

        // Observe photo URI list
        imagePreviewObserver =
            Observer<List<ImagePreview>> { imageList ->
                if (previewAdapter.itemCount == 0) {
                    // Checked before submitList, so the dialog appears only when the list was
                    // empty before this update and its first image carries a time; accepting it
                    // copies that time into currTimeStamp and both buttons.
                    imageList.getOrNull(0)?.time?.let { time ->
                        // 使用照片
                        MaterialAlertDialogBuilder(this)
                            .setTitle(
                                R.string.use_photo_time.getAppString(),
                            ).setMessage(
                                DateUtils.formatLocalizedMonthDay(time) + " " +
                                    DateUtils.formatHourMinute(time),
                            ).setNegativeButton(
                                android.R.string.cancel,
                                null,
                            ).setPositiveButton(
                                android.R.string.ok,
                            ) { _, _ ->
                                currTimeStamp = time
                                binding.btnDate.text = DateUtils.formatDate(currTimeStamp)
                                binding.btnTime.text = DateUtils.formatHourMinute(currTimeStamp)
                            }.show()
                    }
                }
                // toList passes a new list instance, so the adapter sees a change even if the view
                // model reuses its list.
                previewAdapter.submitList(imageList.toList())
            }

        // The add tile and the previews share one RecyclerView through this ConcatAdapter.
        val adapters =
            ConcatAdapter(
                previewAddAdapter,
                previewAdapter,
            )
        binding.rvPreviewList.adapter = adapters
        // Observes with this activity as lifecycle owner; onDestroy still removes it and clears
        // the images.
        mainViewModel?.imagePreviewsLive?.observe(this, imagePreviewObserver)
    }

    /**
     * The index passed is the number of previews already present, so with two previews the new
     * photo gets index 2.
     */
    private suspend fun handleTempPhoto() {
        tempPhotoUri?.let {
            val index = mainViewModel?.imagePreviewsLive?.value?.size ?: 0
            ImageStorageUtil.saveImagesInBatch(this, listOf(it)).map { path ->
                ImagePreview(Uri.fromFile(File(path)), index, path)
            }.let { imagePreviews ->
                // 解析
                mainViewModel?.addImageUri(imagePreviews)
            }
        }
    }

    /**
     * Fills the habit header, value field, pending note and tag views, then applies the timer
     * range if one came with the intent.
     */
    @SuppressLint("MissingPermission")
    private fun initWithHabit(habit: HabitBean) {
        binding.habitTitle.text = habit.habitName
        binding.groupValue.isVisible = !habit.checkUnit.isNullOrEmpty()
        binding.tvHabitUnit.text = habit.checkUnit ?: ""
        // The default value prefers defaultValueFloat, then defaultValue, then an empty string,
        // and is written only when the habit has a non-blank unit.
        if (!habit.checkUnit.isNullOrBlank()) {
            binding.etValue.setText((habit.defaultValueFloat ?: habit.defaultValue ?: "").toString())
        }

        // A note kept for this habit is shown once and then overwritten with an empty string, so
        // the next launch starts without it.
        val whenStringValue =
            MMKVConstants.getUserString(habit.habitId, "KEY_HABIT_TIMER_NOTE", "")
        if (whenStringValue.isNotBlank()) {
            // reset
            binding.etNote.setText(whenStringValue)
            MMKVConstants.saveUserString(habit.habitId, "KEY_HABIT_TIMER_NOTE", "")
        }

        binding.tvDate.text = DateUtils.formatDate(currTimeStamp)

        // checkin.tag
        setupTagsView(habit)

        // Both bounds must be positive; with a range the value field and the first selected tag
        // with a time unit are filled from it.
        val hasTimer = startTimer > 0L && endTimer > 0L
        binding.groupTimer.isVisible = hasTimer
        if (hasTimer) {
            updateTimerValue(startTimer, endTimer, binding)
            // Only tags already in selectTags are checked, so a time tag that setupUI didn't
            // preselect is not auto-filled.
            val timeOption =
                selectTags.firstOrNull {
                    UIString.isTimeUnit(it.unit)
                }
            timeOption?.let {
                updateTimerValueTags(startTimer, endTimer, timeOption)
            }
        }
    }

    /**
     * Builds a check-in from the form and hands it to checkInFromWidget in the background, then
     * finishes at once with RESULT_OK.
     */
    private fun saveCheckIn() {
        // 判断是 否vip
        if (!VipManager.isVip() && MMKVConstants.clickTimes > 100) {
            // Without VIP status, once MMKVConstants.clickTimes passes 100 nothing is saved and
            // the activity finishes with RESULT_CANCELED.
            showAppToast(R.string.pro_free_done_dialog)
            setResult(RESULT_CANCELED)
            finish()
            return
        }

        // Text that doesn't parse as a float, such as an empty field, gives a null value.
        val value = binding.etValue.text?.toString()?.toFloatOrNull()
        val note = binding.etNote.text?.toString()
        // Stores the paths of the copied images; previews without a path are dropped.
        val imgList = mainViewModel?.imagePreviewsLive?.value?.mapNotNull { it.path }

        // checkDayOfMonth and checkTimeStamp come from currTimeStamp, and selectTag receives the selectTags
        // list itself.
        val checkInItem =
            CheckInItemBean(
                habitId = habit.habitId,
                checkTimeStamp = currTimeStamp,
                checkNote = note,
                checkValue = value,
                imgs = imgList,
                checkDayOfMonth = DateUtils.toDayTransfer(currTimeStamp),
                selectTag = selectTags,
            )
        // With a timer range the saved time becomes the start bound, and both bounds are stored on
        // the item.
        if (startTimer > 0L && endTimer > 0L) {
            checkInItem.checkTimeStamp = startTimer
            checkInItem.startTime = startTimer
            checkInItem.endTime = endTimer
        }

        // The application context and a fresh scope are used so the save and the widget refresh
        // keep running after finish destroys this activity.
        val appContext = this.applicationContext
        CoroutineScope(Dispatchers.IO).launch {
            habit._widgetCheckIn(appContext, checkInItem)
            appContext.updateAllWidgets()
        }

        showAppToast(R.string.check_in_success)
        // Callback result to main activity
        setResult(RESULT_OK)

        // Runs right after launching the save, so the success toast and the result don't wait for
        // the write to end.
        finish()
    }

    /**
     * Offers the habit's six most recent values in a list dialog; choosing one writes it into the
     * value field.
     */
    fun handleLastValues() {
        if (habit.checkUnit.isNullOrBlank()) return
        // The query runs on IO inside the view model's scope, and the dialog is built after
        // switching to Main because views may only be touched on the main thread.
        mainViewModel?.viewModelScope?.launch(Dispatchers.IO) {
            // 读取该习惯最近6次打卡数值做选择
            var arrays =
                SearchDataUtil.getRecentCheckValues(habit.habitId, 6)
                    .map {
                        UIString.formatFloat(it.toFloat())
                    }.toTypedArray()
            // With no history the list holds a single placeholder entry, so the dialog is never
            // empty.
            if (arrays.isEmpty()) {
                arrays += getString(R.string.toast_empty_content)
            }
            withContext(Dispatchers.Main) {
                MaterialAlertDialogBuilder(this@QuickCheckInActivity)
                    .setTitle(R.string.toast_normal_unit_last_item.getAppString())
                    .setItems(arrays) { _, which ->
                        val selectedValue = arrays[which]
                        binding.etValue.setText(selectedValue)
                    }
                    .setPositiveButton(android.R.string.cancel, null)
                    .show()
            }
        }
    }

    /**
     * Builds three tag areas from allTags: a flow of plain tags, grouped sub-tag rows, and rating
     * rows; all of them write into selectTags.
     */
    @SuppressLint("SetTextI18n")
    private fun setupTagsView(habit: HabitBean) {
        // The sum button for plain tags shows only for numeric habits that have a unit.
        binding.ivTagsSum.isVisible =
            HabitManager.canSumTags(habit) && !habit.checkUnit.isNullOrEmpty()
        if (allTags.isNotEmpty()) {
            // 打卡时间tag
            val altTags = allTags.filter { it.type != 3 && it.type != 6 && it.type != 7 }
            if (altTags.isNotEmpty()) {
                binding.labelTags.isVisible = true
                binding.labelTags.setMaxSelectCount(20)
                // Clicking a tag toggles that exact object in selectTags, so preselected tags from
                // setupUI are removed by the same click.
                tagAdapter =
                    object : LabelFlowAdapter<TagBean>(R.layout.item_checkin_tag, altTags) {
                        override fun bindView(view: View, data: TagBean, position: Int) {
                            setText(view, R.id.item_text, data.name)
                        }

                        override fun onItemClick(view: View, data: TagBean, position: Int) {
                            super.onItemClick(view, data, position)
                            if (selectTags.contains(data)) {
                                selectTags.remove(data)
                            } else {
                                selectTags.add(data)
                            }
                        }
                    }
                binding.labelTags.setAdapter(tagAdapter)
            } else {
                binding.labelTags.isVisible = false
            }

            // 打卡分类tag
            val subTagOptions = allTags.filter { it.type == 3 || it.type == 7 }
            val rateTags = allTags.filter { it.type == 6 }

            if (subTagOptions.isEmpty() && rateTags.isEmpty()) {
                binding.linearMultipleTags.isVisible = false
            } else {
                binding.linearMultipleTags.isVisible = true
                // Clears the container first so a second call doesn't stack duplicate rows.
                binding.linearMultipleTags.removeAllViews()
                subTagOptions.forEachIndexed { index, tagBean ->
                    // 启用新的多分类样式
                    // 如果第一组为空：第二组前的分割线则不显示
                    val tagOption =
                        LayoutInflater
                            .from(this)
                            .inflate(
                                R.layout.item_quick_checkin_tag_multiple,
                                binding.linearMultipleTags,
                                false,
                            )

                    val divider = tagOption.findViewById<View>(R.id.divider)
                    // The divider is hidden only above the first group when the flow area is
                    // empty, so the container never starts with a line.
                    divider.isVisible = !(index <= 0 && altTags.isEmpty())

                    val tvTagName = tagOption.findViewById<TextView>(R.id.tv_tag_name)
                    tvTagName.text =
                        if (tagBean.type == 7 && !tagBean.unit.isNullOrEmpty()) {
                            "${tagBean.name} (${tagBean.unit})"
                        } else {
                            tagBean.name
                        }
                    // 数值自动累加
                    val ivTagsSum = tagOption.findViewById<View>(R.id.iv_tags_sum)

                    // Type 7 groups get a chart icon and a sum button; other groups get a radio
                    // icon and no sum button.
                    if (tagBean.type == 7) {
                        // 分类统计
                        tvTagName.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.grouped_bar_chart_18px,
                            0,
                            0,
                            0,
                        )
                        ivTagsSum?.isVisible = true
                        ivTagsSum?.setOnClickListener {
                            val unit = habit.checkUnit
                            // The sum runs only when the habit's unit equals this tag's unit, for
                            // example "km" and "km"; otherwise a tip toast is shown.
                            if (unit.isNullOrEmpty() || unit != tagBean.unit) {
                                showAppToast(R.string.tag_sum_tip)
                            } else {
                                // Adds the values of the selected sub-tags in this group to the
                                // number already in the value field; with no selection the list is
                                // empty.
                                val ts = selectTags.firstOrNull { it.id == tagBean.id }
                                val list = ts?.subTags?.map { it.value } ?: emptyList()
                                val sum =
                                    UIString.sumValuesWithBase(binding.etValue.text.toString(), list)
                                binding.etValue.setText(sum)
                                showAppToast(R.string.calculate_total_numerical_tags)
                            }
                        }
                    } else {
                        tvTagName.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.radio_button_checked_24px,
                            0,
                            0,
                            0,
                        )
                        ivTagsSum?.isVisible = false
                    }

                    val flowLayout = tagOption.findViewById<LabelFlowLayout>(R.id.flow_tags_sub)
                    // Type 7 sub-tags reuse the flow tag layout; other groups use the sub-tag
                    // layout.
                    val flowLayoutId = if (tagBean.type == 7) R.layout.item_checkin_tag else R.layout.item_tag_sub_show
                    val subTagAdapter =
                        object : LabelFlowAdapter<SubTagBean>(flowLayoutId, tagBean.subTags) {
                            override fun bindView(view: View, data: SubTagBean, position: Int) {
                                setText(view, R.id.item_text, data.name)
                            }

                            override fun onItemClick(view: View, data: SubTagBean, position: Int) {
                                super.onItemClick(view, data, position)
                                // The first pick in a group adds a copy of the group holding only
                                // that sub-tag; later picks toggle sub-tags in that copy, so
                                // picking A and then B gives a group entry with both.
                                val selected = selectTags.firstOrNull { it.id == tagBean.id }
                                if (selected == null) {
                                    selectTags.add(tagBean.copy(subTags = mutableListOf(data)))
                                } else if (selected.subTags.contains(data)) {
                                    selected.subTags.remove(data)
                                } else {
                                    selected.subTags.add(data)
                                }
                            }
                        }
                    // At most ten sub-tags per group can be selected in the layout.
                    flowLayout.setMaxSelectCount(10)
                    flowLayout.setAdapter(subTagAdapter)

                    binding.linearMultipleTags.addView(tagOption)
                }

                rateTags.forEach { tagBean ->
                    // 需要手动填充到选中分类
                    val tagOption =
                        LayoutInflater
                            .from(this)
                            .inflate(
                                R.layout.item_checkin_tag_rating_enable,
                                binding.linearMultipleTags,
                                false,
                            )

                    // Each rating row paints stars with the tag's color and a drawable named by
                    // its unit, with the default star drawable as fallback.
                    val tvTagName = tagOption.findViewById<TextView>(R.id.tv_tag_name)
                    val ratingBar = tagOption.findViewById<AndRatingBar>(R.id.rating_bar)

                    val starDrawableId =
                        AppUtils.getDrawableResId(
                            this,
                            tagBean.unit,
                            "rating_family_star_24px",
                        ) // 默认的资源

                    // parseColor throws on a color string it can't read.
                    ratingBar.setStarColor(ColorStateList.valueOf(Color.parseColor(tagBean.color)))
                    ratingBar.setStarDrawable(starDrawableId)
                    ratingBar.setBgDrawable(starDrawableId)

                    // The TagBean rides on the view's tag so the listener can read it back.
                    ratingBar.tag = tagBean
                    // The starting rating comes from any matching selected tag, and is 0 when none
                    // exists or its value isn't a number.
                    val ts = selectTags.firstOrNull { it.id == tagBean.id }
                    val value = ts?.value?.toFloatOrNull() ?: 0f
                    ratingBar.setRating(value)

                    ratingBar.setOnRatingChangeListener { ratingBar, rating, fromUser ->
                        val tag = ratingBar.tag as TagBean
                        // Only user changes count; a positive rating is written as text onto the
                        // tag and the tag is added to or updated in selectTags, and a zero rating
                        // removes it.
                        if (fromUser) {
                            if (rating > 0f) {
                                tag.value = rating.toString()
                                showAppToast(rating.toString())
                                if (selectTags.contains(tag)) {
                                    val ts = selectTags.firstOrNull { it.id == tag.id }
                                    ts?.value = rating.toString()
                                } else {
                                    selectTags.add(tag)
                                }
                            } else {
                                selectTags.remove(tag)
                            }
                        }
                    }
                    tvTagName.text = tagBean.name
                    tvTagName.setPadding(
                        AppUtils.dpToPx(10f),
                        AppUtils.dpToPx(8f),
                        0,
                        AppUtils.dpToPx(8f),
                    )
                    // Each rating row is preceded by its own divider.
                    val d =
                        ViewUtils.createDivider(
                            this,
                            getColor(R.color.grey_segment),
                        )
                    binding.linearMultipleTags.addView(d)
                    binding.linearMultipleTags.addView(tagOption)
                }
            }

            // Posted so the ScrollView has its width; it is measured with unlimited height and
            // then capped at 60% of the screen, so 2000 px of screen allows at most 1200 px.
            binding.rootScroll.post {
                binding.rootScroll.measure(
                    View.MeasureSpec.makeMeasureSpec(binding.rootScroll.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                )
                val contentHeight = binding.rootScroll.measuredHeight
                val maxHeight = (AppUtils.getScreenHeight() * 0.6f).toInt()
                binding.rootScroll.layoutParams =
                    binding.rootScroll.layoutParams.apply {
                        height = minOf(contentHeight, maxHeight)
                    }
            }

            // Replaces the value field with the sum of the values of all selected type 0 tags.
            binding.ivTagsSum.setOnClickListener {
                val ts = selectTags.filter { it.type == 0 }
                val list = ts.map { it.value }

                val sum = UIString.sumValues(list)
                binding.etValue.setText(sum)
                showAppToast(R.string.calculate_total_numerical_tags)
            }
        } else {
            // With no tags at all both tag areas are hidden.
            binding.groupTag.isVisible = false
            binding.linearMultipleTags.isVisible = false
        }
    }

    /**
     * Builds allTags and the default selections, fills the form, and wires the cancel and save
     * buttons.
     */
    @SuppressLint("MissingPermission")
    private fun setupUI() {
        // Archived tags and archived sub-tags are skipped, and copies are taken with values
        // cleared so edits here don't change the habit's own tag objects.
        habit.habitTag
            ?.forEach { tag ->
                if (tag.archive) return@forEach
                val allTag = tag.copy(value = null)
                allTag.subTags = tag.subTags.filter { !it.archive }.map { it.copy(value = null) }.toMutableList()
                // Grouped types with no active sub-tags are dropped, since they'd have nothing to
                // pick.
                if ((allTag.type == 3 || allTag.type == 7) && allTag.subTags.isEmpty()) return@forEach // 忽略
                allTags.add(allTag)
            }

        allTags.forEach { tagBean ->
            if (tagBean.type == 0) {
                // 打卡默认选项必选，需要修改后默认值。编辑tag后可以重新点选打卡
                if (tagBean.unit.isNullOrEmpty()) {
                    // 无单位数值型
                    if (tagBean.isDefaultSelected) {
                        // A type 0 tag with no unit is preselected only when flagged as default
                        // selected.
                        selectTags.add(tagBean)
                    }
                } else if (tagBean.defaultValue.isNullOrBlank().not()) {
                    // 数值型
                    tagBean.value = tagBean.defaultValue
                    // A type 0 tag with a unit is preselected only when it has a non-blank
                    // default, which becomes its value; a default of "5" is selected as "5".
                    selectTags.add(tagBean)
                }
            } else if (tagBean.type == 3) {
                // For type 3 groups the default active sub-tags are copied into a new group entry,
                // which is added only if at least one exists.
                val defaultItemOptions =
                    tagBean.subTags.filter {
                        it.isDefault == true && !it.archive
                    }
                val subTagOptions = defaultItemOptions.map { it.copy() }.toMutableList()
                if (subTagOptions.isNotEmpty()) {
                    selectTags.add(
                        tagBean.copy(
                            subTags = subTagOptions,
                        ),
                    )
                }
            }
        }

        // Must run after the loop above, since the tag views and the timer tag search read allTags
        // and selectTags.
        initWithHabit(habit)

        // Cancel refreshes all widgets before finishing, with no save.
        binding.btnCancel.setOnClickListener {
            this.updateAllWidgets()
            finish()
        }
        binding.btnSave.setOnClickListener {
            saveCheckIn()
        }
    }

    /**
     * Sets up a dimmed, transparent dialog window, reads the intent and then runs setupUI,
     * initPhoto and handleTime in that order.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window gets a transparent background and a 0.6 dim behind it.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes.dimAmount = 0.6f
        setTheme(R.style.Theme_Dialog)

        binding = ActivityQuickCheckInBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The root width is fixed at 86% of the screen, and touches outside don't close the
        // screen.
        binding.root.layoutParams.width = (AppUtils.getScreenWidth() * 0.86f).toInt()
        setFinishOnTouchOutside(false)

        // A missing extra ends the activity at once; a blank name ends it below.
        habit =
            intent.getParcelableExtra<HabitBean>(AppConfig.activityFragTag)
                ?: return finish()
        startTimer = intent.getLongExtra(EXTRA_START_TIME, 0L)
        endTimer = intent.getLongExtra(EXTRA_END_TIME, 0L)

        // A habit without a name finishes at once; no views are wired and no observer is
        // registered.
        if (habit.habitName.isNullOrBlank()) {
            finish()
        } else {
            HapticFeedbackUtil.vibrate(this)

            // setupUI comes first because initWithHabit fills the fields that handleTime later
            // relabels.
            setupUI()
            initPhoto()
            handleTime()

            binding.ivArrow.setOnClickListener {
                binding.tvHabitUnit.performClick()
            }
            binding.tvHabitUnit.setOnClickListener {
                handleLastValues()
            }
        }
    }

    /**
     * Detaches the preview observer and clears the view model's images, so they aren't carried
     * into a later check-in.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The check matters because a blank habit finishes before initPhoto assigns the observer.
        if (::imagePreviewObserver.isInitialized) {
            mainViewModel?.imagePreviewsLive?.removeObserver(imagePreviewObserver)
        }
        // Runs on every destroy, including after a save, when the paths have already been copied
        // into the item.
        mainViewModel?.deleteAllImageUri()
    }

    /**
     * Shows the text values recorded for one tag of this habit in a read-only list dialog.
     */
    fun showTagTextList(tagBean: TagBean) {
        lifecycleScope.launch(Dispatchers.IO) {
            // Loads on IO, with a placeholder entry when the tag has no recorded values.
            var arrays = SearchDataUtil.getCheckTagTextValues(habit.habitId, tagBean.id).toTypedArray()
            if (arrays.isEmpty()) {
                arrays += getString(R.string.toast_empty_content)
            }
            withContext(Dispatchers.Main) {
                // The list has no click listener, so picking an entry does nothing; only cancel
                // closes it.
                MaterialAlertDialogBuilder(this@QuickCheckInActivity)
                    .setTitle("${tagBean.name}")
                    .setItems(arrays, null)
                    .setPositiveButton(android.R.string.cancel, null)
                    .show()
            }
        }
    }
}
