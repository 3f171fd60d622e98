/*
 * Runs a bottom sheet that creates, edits or batch-creates check-in records for one habit. The
 * init block inflates the layout and builds habitTags from the habit's tag config. It builds
 * selectedTags from the passed item or from config defaults, restores the note, value and images,
 * and wires every click, back and dismiss handler. The date, time and timer pickers share
 * checkTime, startTime and endTime. Date and time changes go through onTimerRangeChanged and
 * handTimerClock, which refill the value field. Callers set listeners with the chained setters,
 * then call showSheet. Save hands a CheckInItemBean, or a list in batch mode, to those listeners
 * and closes through dismissSheet.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.ui.dialog.PreviewAdapterFactory
import com.alravik.flowmark.ui.dialog.PreviewAddAdapterFactory
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ConcatAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.SheetCreateHabitBinding
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.SubTagBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.model.ui.ImagePreview
import com.alravik.flowmark.model.ui.uriToImages
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.dialog.DialogUtil
import com.alravik.flowmark.ui.view.images.PreviewPhotoAdapter
import com.alravik.flowmark.ui.view.images.PreviewPhotoAddAdapter
import com.alravik.flowmark.ui.view.rating.AndRatingBar
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HabitDataFactory
import com.alravik.flowmark.util.HabitManager
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.SearchDataUtil
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.ViewUtils
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.createCheckInItems
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.zhengsr.tablib.view.adapter.LabelFlowAdapter
import com.zhengsr.tablib.view.flow.LabelFlowLayout
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.alravik.flowmark.util.showAppToast
import com.alravik.flowmark.util.getAppString
import com.alravik.flowmark.util.applyOfficialEdgeToEdge

/**
 * 创建/编辑签到打卡 弹窗
 */
class CheckInSheetDialog(
    internal val context: FragmentActivity,
    private val fragmentManager: FragmentManager, // 接收外部传入的 FragmentManager
    private val habit: HabitBean,
    private val checkInItem: CheckInItemBean? = null,
    private val defaultTime: Long = System.currentTimeMillis(),
    private val viewModel: MainViewModel? = null,
    private val batchMode: Boolean = false,
    private val onSheetActionListener: ((Boolean) -> Unit)? = null // 处理添加图片的回调
) {

    /**
     * Epoch milliseconds of the check-in. The init block seeds it from the item's timestamp or
     * defaultTime; the day arrows, the pickers and the photo-time dialog move it later.
     */
    internal var checkTime = 0L

    /**
     * Save, batch-save and delete callbacks, set through the chained setters. When one is null,
     * the matching button still closes the sheet without passing anything on.
     */
    private var onSaveListener: ((CheckInItemBean) -> Unit)? = null
    private var onBatchSaveListener: ((List<CheckInItemBean>) -> Unit)? = null
    private var onDeleteListener: ((CheckInItemBean) -> Unit)? = null

    /**
     * Hour and minute of checkTime. It is written at init and again in onTimeSelected.
     */
    private var timePair: Pair<Any, Any>? = null
    private val previewAdapter by lazy(PreviewAdapterFactory)
    private val previewAddAdapter by lazy(PreviewAddAdapterFactory)

    /**
     * Adapter of the upper flow of base tags. It stays null until handleTags runs, so
     * updateTagTimerValue reaches it with a safe call.
     */
    internal var tagAdapter: LabelFlowAdapter<TagBean>? = null

    //按返回键关闭弹窗的逻辑，按两次Back才会关闭
    private var backPressCount = 0

    /**
     * The list that is saved as selectTag. For types 0, 1 and 6 the entries are the same objects
     * held in habitTags, so a value edited on a shown tag is also the saved value. For other types
     * the entries are copies that carry only the chosen sub-tags.
     */
    internal var selectedTags = mutableListOf<TagBean>()
    /**
     * Copies of the habit's tag config with every value cleared, used to draw the tag areas.
     * Archived entries are kept only when an edited item already used them.
     */
    internal val habitTags = mutableListOf<TagBean>()

    /**
     * An item whose checkId is 0 or below counts as new. It still prefills note, value, time and
     * tags, but the buttons show the create and cancel labels.
     */
    private val isEditMode = checkInItem != null && checkInItem.checkId > 0

    // 计时相关
    private var startTime: Long? = null
    private var endTime: Long? = null
    /**
     * Makes updateTagTimerValue write a tag value at most once for the life of this dialog.
     */
    private var timerTagSynced = false

    /**
     * Always returns true, so every date-change guard below passes.
     */
    fun canChangeDate(): Boolean = true

    // -------------- 初始化 --------------
    internal val bottomSheet = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Official)
    internal val binding = SheetCreateHabitBinding.inflate(LayoutInflater.from(context))


    init {
        bottomSheet.setContentView(binding.root)

        val layoutParams = binding.root.parent as View
        val sheetBehavior = BottomSheetBehavior.from(layoutParams)

        // PeekHeight 设置为屏幕高度的 60%
        sheetBehavior.apply {
            // The collapsed height is 60% of the screen. For example, a 2000 px screen gives a
            // peek height of 1200 px.
            peekHeight = (AppUtils.getScreenHeight() * 0.6).toInt()
            isDraggable = true
            isFitToContents = true
        }

        // 处理边到边屏幕与底部的间距
        bottomSheet.applyOfficialEdgeToEdge(binding.scrollView)

        // 笔记输入框获得焦点或被点击时展开弹窗
        binding.etNote.onFocusChangeListener =
            View.OnFocusChangeListener { view: View?, focus: Boolean ->
                if (focus && sheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

        // A second tap on an already focused field does not fire the focus listener, so a tap also
        // expands the sheet.
        binding.etNote.setOnClickListener {
            if (sheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        bottomSheet.setDismissWithAnimation(true)
        // Taps outside the sheet do not close it. Only the buttons and a double back press do.
        bottomSheet.setCanceledOnTouchOutside(false)

        // Tags saved on the passed item. A tag matches a config entry when their non-zero ids are
        // equal or their names are equal; a tag with id 0 matches only by name.
        val sourceTags = checkInItem?.selectTag ?: emptyList()

        // 构建 habitTags
        habit.habitTag?.forEach { conf ->
            val matched = sourceTags.find { (it.id != 0L && it.id == conf.id) || it.name == conf.name }
            // 归档标签只在编辑模式且已被选中时保留
            if (conf.archive && (!isEditMode || matched == null)) return@forEach

            // 处理子标签逻辑
            val filteredSubTags = conf.subTags.orEmpty()
                .filter { sub ->
                    if (!sub.archive) return@filter true
                    // In new mode, archived sub-tags are always dropped. In edit mode, one
                    // survives only if the saved parent tag holds a sub-tag with the same id or
                    // name.
                    if (!isEditMode) return@filter false
                    // 编辑模式下，如果父标签被选中，且子项存在
                    matched?.subTags?.any { (it.id != 0L && it.id == sub.id) || it.name == sub.name } == true
                }.map { it.copy(value = null) }.toMutableList()

            // Each config tag is stored as a copy with its value nulled and its filtered sub-tags,
            // so editing values here does not touch habit.habitTag.
            habitTags.add(
                conf.copy(
                    value = null,
                    subTags = filteredSubTags
                )
            )
        }

        // 构建 selectedTags
        if (checkInItem != null) {
            checkInItem.selectTag?.forEach { saved ->
                val config = habitTags.find { (it.id != 0L && it.id == saved.id) || it.name == saved.name }
                if (config != null) {
                    // Types 0, 1 and 6 keep their value on the tag itself. Every other type keeps
                    // values on its sub-tags.
                    when (config.type) {
                        0, 1, 6 -> {
                            // Writes the saved value into the shared habitTags object, so the tag
                            // views show it when handleTags draws them.
                            config.value = saved.value
                            selectedTags.add(config)
                        }

                        else -> {
                            // Rebuilds the chosen sub-tags from the config copies, carrying the
                            // saved values. Saved sub-tags with no config match are dropped, and
                            // duplicates with the same id are collapsed.
                            val newSubs = saved.subTags.orEmpty().mapNotNull { savedSub ->
                                config.subTags.orEmpty()
                                    .find { (it.id != 0L && it.id == savedSub.id) || it.name == savedSub.name }
                                    ?.copy(value = savedSub.value)
                            }
                                .distinctBy { it.id }
                                .toMutableList()

                            // A parent tag is selected only if at least one of its saved sub-tags
                            // still matches.
                            if (newSubs.isNotEmpty()) {
                                selectedTags.add(config.copy(subTags = newSubs))
                            }
                        }
                    }
                } else if (isEditMode) {
                    // In edit mode, a saved tag that is no longer among habitTags is still kept so
                    // that saving does not lose it. Its sub-tag list is copied item by item.
                    selectedTags.add(saved.copy(subTags = saved.subTags.orEmpty().map { it.copy() }.toMutableList()))
                }
            }
        } else {
            // --- 新建模式：处理默认值 ---
            habitTags.forEach { tag ->
                if (tag.archive) return@forEach
                // New-mode defaults. A type 0 tag with a unit is preselected only when
                // defaultValue is not blank, and that value is copied in. A type 0 tag without a
                // unit is preselected when isDefaultSelected is set. A type 3 tag gets its
                // non-archived sub-tags marked isDefault. Other types get no default.
                when (tag.type) {
                    0 -> {
                        if (!tag.unit.isNullOrEmpty()) {
                            if (!tag.defaultValue.isNullOrBlank()) {
                                tag.value = tag.defaultValue
                                selectedTags.add(tag)
                            }
                        } else if (tag.isDefaultSelected) {
                            selectedTags.add(tag)
                        }
                    }

                    // 多选逻辑
                    3 -> {
                        val defSubs = tag.subTags.orEmpty()
                            .filter { it.isDefault == true && !it.archive }
                            .map { it.copy() }
                            .toMutableList()
                        if (defSubs.isNotEmpty()) {
                            selectedTags.add(tag.copy(subTags = defSubs))
                        }
                    }
                }
            }
        }

        // UI初始化
        checkTime = checkInItem?.checkTimeStamp ?: defaultTime
        // The value row is shown only when the habit has a check unit.
        binding.groupValue.isVisible = !habit.checkUnit.isNullOrEmpty()
        binding.tvHabitUnit.text = habit.checkUnit ?: ""

        if (isEditMode) {
            binding.etNote.setText(checkInItem?.checkNote ?: "")
        } else {
            val checkNote = checkInItem?.checkNote
            if (!checkNote.isNullOrBlank()) {
                binding.etNote.setText(checkInItem?.checkNote)
            } else {
                val restoredNote = MMKVConstants.getUserString(
                    habit.habitId,
                    "KEY_HABIT_TIMER_NOTE",
                    ""
                )
                if (restoredNote.isNotBlank()) {
                    binding.etNote.setText(restoredNote)
                    MMKVConstants.saveUserString(
                        habit.habitId,
                        "KEY_HABIT_TIMER_NOTE",
                        ""
                    )
                } else {
                    binding.etNote.setText("")
                }
            }
        }

        if (!habit.checkUnit.isNullOrBlank()) {
            // Priority is the item's checkValue, then defaultValueFloat, then defaultValue, then
            // an empty string; toString turns a number into its text.
            binding.etValue.setText(
                (checkInItem?.checkValue
                    ?: (habit.defaultValueFloat ?: habit.defaultValue ?: "")).toString()
            )
        }

        // Edit mode changes the labels to update and delete; new mode shows save and cancel.
        binding.btnSave.text = (if (isEditMode) R.string.check_save_update else R.string.check_save).getAppString()
        binding.btnCancle.text = (if (isEditMode) R.string.title_delete else android.R.string.cancel).getAppString()


        // 图片恢复
        checkInItem?.imgs?.let { viewModel?.imagePreviewsLive?.value = it.uriToImages()?.toMutableList() }

        // The add button comes first, then the image previews.
        val adapter = ConcatAdapter(previewAddAdapter, previewAdapter)
        binding.rvPreviewList.adapter = adapter
        // 批量模式隐藏图片列表
        binding.rvPreviewList.isVisible = viewModel != null && !batchMode

        updateDateText()
        binding.btnTime.text = DateUtils.formatHourMinute(checkTime)
        binding.bottomsheetTitle.text = habit.habitName
        // timePair starts from the local hour and minute of checkTime.
        timePair = DateUtils.getHourOfDay(checkTime) to DateUtils.getMinuteOfHour(checkTime)

        // 点击事件
        with(binding) {
            btnDate.setOnClickListener { showDatePicker(fragmentManager) }
            btnTime.setOnClickListener { showTimePicker(fragmentManager) }
            // In edit mode this button deletes after a confirm dialog; checkInItem is non-null
            // there because isEditMode requires it. In new mode it only closes the sheet.
            btnCancle.setOnClickListener {
                if (isEditMode) {
                    MaterialAlertDialogBuilder(context)
                        .setTitle(R.string.dialog_delete_title)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            onDeleteListener?.invoke(checkInItem!!)
                            dismissSheet()
                        }
                        .show()
                } else {
                    dismissSheet()
                }
            }
            btnSave.setOnClickListener {
                // Users who are not VIP may save at most 4 selected tags. With 5 tags selected,
                // this shows a toast and the pro sheet, and nothing is saved.
                if (!VipManager.isVip() && selectedTags.size > 4) {
                    showAppToast(R.string.pro_free_done_dialog)
                    ProIntroSheetDialog(context, context).show()
                    return@setOnClickListener
                }
                // An empty or non-numeric value field gives a null checkValue.
                val checkValue = etValue.text?.toString()?.toFloatOrNull()
                val note = etNote.editableText?.toString()
                // 选中的图片路径
                val uris = viewModel?.imagePreviewsLive?.value?.mapNotNull {
                    // A preview's stored path wins. Otherwise a file URI gives its filesystem path
                    // and any other scheme gives the full URI string.
                    it.path ?: if (it.imageUri.scheme == "file") it.imageUri.path else it.imageUri.toString()
                }

                selectedTags.filter { it.type == 3 }
                    .forEach { it.subTags?.toString() }

                // Sort by habit.habitTag order (selected ones)
                if (selectedTags.size > 1) {
                    // Orders the selection by position in habit.habitTag, matching by id or name.
                    // A tag not found there gets -1 and sorts first. For example, config [A, B, C]
                    // and selection [C, X, A] become [X, A, C].
                    selectedTags.sortWith(Comparator { o1, o2 ->
                        val index1 =
                            habit.habitTag?.indexOfFirst { it.id == o1.id || it.name == o1.name } ?: -1
                        val index2 =
                            habit.habitTag?.indexOfFirst { it.id == o2.id || it.name == o2.name } ?: -1
                        index1.compareTo(index2)
                    })
                }

                // Batch mode needs both range ends. It builds the list with createCheckInItems,
                // hands it to the batch listener and returns before the single-item save.
                if (batchMode) {
                    // 校验并进行批量创建
                    val localStartTime = startTime
                    val localEndTime = endTime
                    if (localStartTime == null || localEndTime == null) {
                        showAppToast(R.string.batch_checkIn_timerange)
                        return@setOnClickListener
                    }
                    val checkItemList = createCheckInItems(
                        habit, checkValue, note, selectedTags, localStartTime, localEndTime,
                    )
                    onBatchSaveListener?.invoke(checkItemList)
                    dismissSheet()
                    return@setOnClickListener
                } else {
                    // 处理endTime为null的情况
                    if (habit.timerEnabled && endTime == null) {
                        // A timer habit saved without an end time is closed at the current moment.
                        endTime = System.currentTimeMillis()
                    }

                    // 检查endTime是否小于startTime
                    if (habit.timerEnabled && startTime != null && (endTime ?: 0) < startTime!!) {
                        showAppToast(R.string.batch_checkIn_timerange)
                        return@setOnClickListener
                    }
                }

                // 构造保存数据
                onSaveListener?.invoke(
                    checkInItem?.apply {
                        // When an item was passed, it is updated in place and that same instance
                        // goes to the listener. A new bean is built only when no item was passed.
                        this.checkValue = checkValue
                        this.checkNote = note
                        this.selectTag = selectedTags
                        this.checkTimeStamp = checkTime
                        // The day field is derived from checkTime by DateUtils.toDayTransfer, so
                        // it always follows the chosen date.
                        this.checkDayOfMonth = DateUtils.toDayTransfer(checkTime)
                        this.imgs = uris
                        // 处理时间
                        this.startTime = this@CheckInSheetDialog.startTime
                        this.endTime = this@CheckInSheetDialog.endTime
                    } ?: CheckInItemBean(
                        habitId = habit.habitId,
                        checkTimeStamp = checkTime,
                        checkDayOfMonth = DateUtils.toDayTransfer(checkTime),
                        selectTag = selectedTags,
                        checkValue = checkValue,
                        checkNote = note,
                        imgs = uris,
                        startTime = startTime,
                        endTime = endTime,
                    )
                )
                showAppToast(R.string.check_in_success)
                // Closes through dismissSheet, which resets the back counter and the screen
                // orientation before the dismiss listener runs.
                dismissSheet()
            }
        }

        // 处理标签展示
        val bgColor = Color.parseColor(habit.habitColor)
        // The upper tag flow allows up to 20 selected labels.
        binding.lableTags.setMaxSelectCount(20)
        if (habitTags.isNotEmpty()) {
            handleTags()
        } else {
            // Without displayable tags, the whole tag group is hidden and handleTags is not called
            // from here.
            binding.groupTag.isVisible = false
        }

        // 统计计算显示规则
        binding.ivTagsSum.isVisible =
            habit.habitTag?.any { it.type == 0 && !it.unit.isNullOrEmpty() } == true

        // Moves checkTime back exactly 86,400,000 ms (24 × 60 × 60 × 1000). The clock time stays
        // the same and only the date text and the timer start are refreshed.
        binding.ivDateYestoday.setOnClickListener {
            if (!canChangeDate()) return@setOnClickListener
            val old = checkTime
            checkTime -= 24L * 60 * 60 * 1000
            updateDateText()
            onTimerRangeChanged(old, checkTime)
        }

        binding.ivAddDay.setOnClickListener {
            if (!canChangeDate()) return@setOnClickListener
            val old = checkTime
            // Moves checkTime forward by one day. Unlike the date picker, this has no upper bound.
            checkTime += 24L * 60 * 60 * 1000
            updateDateText()
            onTimerRangeChanged(old, checkTime)
        }

        // 处理添加按钮点击
        previewAddAdapter.onItemAddListener = onItemAdd@{ takePicture ->
            // 拦截 VIP 判定
            if (!VipManager.isVip()) {
                // Users who are not VIP may attach a single image. Once the preview list holds one
                // item, a further add shows the pro sheet instead.
                if (previewAdapter.itemCount > 0) {
                    showAppToast(R.string.pro_free_done_dialog)
                    ProIntroSheetDialog(context, context).show()
                    return@onItemAdd
                }
            }

            HabitDataFactory.verifyProAccount()
            HabitDataFactory.verifyAppIntegrity()
            // 处理添加图片的回调
            onSheetActionListener?.invoke(takePicture == 0)
        }

        // 处理删除按钮点击
        previewAdapter.setOnItemDeleteListener { position, _ ->
            viewModel?.deleteImageUri(position)
        }
        // 处理项目点击
        previewAdapter.setOnItemClickListener { item, view ->
        }

        // 弹窗消失时移除该观察者
        val imagePreviewObserver = Observer<List<ImagePreview>> { imageList ->
            // 检查适配器是否为空
            if (previewAdapter.itemCount == 0) {
                // 处理时间
                val list = imageList.getOrNull(0)
                // Reacts only when the adapter is still empty, which is when the first images
                // arrive. If the first image carries a time, the user is offered that time.
                val time = list?.time
                if (time != null) {
                    // Posted so the dialog opens after the current frame; showPhotoTimeDialog
                    // itself returns if the sheet has closed by then.
                    binding.root.post { showPhotoTimeDialog(time) }
                }
            }
            // 使用 toList() 创建新的 List 实例
            previewAdapter.submitList(imageList.toList())
        }

        // The activity is the lifecycle owner, so this observer would outlive the sheet. The
        // dismiss listener removes it.
        viewModel?.imagePreviewsLive?.observe(context, imagePreviewObserver)

        bottomSheet.setOnDismissListener {
            viewModel?.imagePreviewsLive?.removeObserver(imagePreviewObserver)
            // Clears the shared image list so the next sheet starts with no images.
            viewModel?.deleteAllImageUri()

            // 安全转换，避免 editableText 为 null 导致的崩溃或 toString 异常
            val currentNote = binding.etNote.editableText?.toString() ?: ""
            if (currentNote.isNotBlank()) {
                // Only a non-blank note is kept, and the restore-note button offers it later.
                MMKVConstants.lastNote = currentNote
            }
        }

        //按返回键 才dismiss
        bottomSheet.onBackPressedDispatcher.addCallback(
            bottomSheet,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // The first back press shows a toast and the second one closes the sheet. The
                    // counter is reset on close.
                    backPressCount++
                    if (backPressCount >= 2) {
                        dismissSheet()
                        backPressCount = 0
                    } else {
                        showAppToast(R.string.toast_back_again)
                    }
                }
            }
        )
        // Handles the back key on key-up only and returns true so the dialog does not close
        // itself. Every other key falls through with false.
        bottomSheet.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                backPressCount++
                if (backPressCount == 2) {
                    dismissSheet()
                    backPressCount = 0
                } else {
                    showAppToast(R.string.toast_back_again)
                }
                true
            } else {
                false
            }
        }

        // Seeds the timer range from the passed item, or with nulls, and draws the timer section.
        // This runs after the value field is filled, so a range of 1 minute or more overwrites
        // that value.
        setTimeRange(checkInItem?.startTime, checkInItem?.endTime)

        binding.ivRestoreNote.setOnClickListener {
            val restoredNote = MMKVConstants.lastNote
            // The confirm dialog appears only when a last note was stored at dismiss.
            if (!restoredNote.isNullOrBlank()) {
                MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.restore_note)
                    .setMessage(restoredNote)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        binding.etNote.setText(restoredNote)
                    }
                    .show()
            }
        }

        // 初始加载上次计数器的值
        handleLastValues()
    }

    /**
     * 计算计数标签中已选子标签的数值，并写入打卡数值
     */
    private fun onTagSumClick(
        multiTag: TagBean,
        it: View
    ) {
        // Sums are allowed only when the habit's check unit equals this tag's unit.
        if (habit.checkUnit.isNullOrEmpty() || habit.checkUnit != multiTag.unit) {
            showAppToast(R.string.tag_sum_tip)
        } else {
            // Reads the sub-tag values from the selected copy of the tag, not from the config tag.
            // When the tag is not selected, the list is empty.
            val values = selectedTags.find { tag -> (tag.id != 0L && tag.id == multiTag.id) || tag.name == multiTag.name }?.subTags?.map { it.value } ?: emptyList()
            // The current text of the value field is the base; each selected sub-tag value is
            // added to it and the result replaces the field.
            UIString.sumValuesWithBase(binding.etValue.text.toString(), values).let {
                binding.etValue.setText(it)
            }
            showAppToast(R.string.calculate_total_numerical_tags)
        }
    }

    /**
     * Keeps a rating tag's value and its selection in step with the bar. A rating above 0 stores
     * the rating as text and selects the tag; a rating of 0 deselects it.
     */
    private fun onRatingChanged(bar: RatingBar, rating: Float, fromUser: Boolean) {
        // 1. 获取关联的 TagBean
        val tag = bar.tag as TagBean
        // Setting rating in code, as handleTags does, arrives with fromUser false, so loading a
        // saved rating neither saves nor toasts.
        if (!fromUser) return // 程序内部回显刷新，不执行保存逻辑

        if (rating > 0f) {
            // 2. 更新临时 Tag 状态
            val ratingStr = rating.toString()
            tag.value = ratingStr
            showAppToast(ratingStr)
            // 3. 双重状态同步
            if (selectedTags.contains(tag)) {
                selectedTags.find { (it.id != 0L && it.id == tag.id) || it.name == tag.name }?.value = ratingStr
            } else {
                selectedTags.add(tag)
            }
        } else {
            selectedTags.remove(tag)
        }
    }

    /**
     * 自动计算已选数值类型标签的总和
     */
    private fun onTagsSumClick(it: View) {
        // Needs HabitManager.canSumTags and a habit unit. Unlike onTagSumClick, the sum of the
        // selected type 0 tag values replaces the field instead of adding to it.
        if (!HabitManager.canSumTags(habit) || habit.checkUnit.isNullOrEmpty()) {
            showAppToast(R.string.tag_sum_tip)
        } else {
            // 过滤出数值类型标签并转换为数值
            val values = selectedTags.filter { it.type == 0 }.map { it.value }
            // 计算总和并格式化结果
            UIString.sumValues(values).let {
                binding.etValue.setText(it)
            }
            showAppToast(R.string.calculate_total_numerical_tags)
        }
    }

    /**  照片选中的日期设置 **/
    private fun showPhotoTimeDialog(photoTime: Long?) {
        if (!bottomSheet.isShowing) return
        // Confirming replaces both the date and the clock time of checkTime with the photo's time,
        // then refreshes the date text, the time button and the timer start.
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.use_photo_time.getAppString())
            .setMessage("${DateUtils.formatLocalizedDate(photoTime!!)} ${DateUtils.formatHourMinute(photoTime)}")
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val oldTime = checkTime
                checkTime = photoTime
                updateDateText()  // 更新为指定时间
                // 更新时间按钮显示
                binding.btnTime.text = DateUtils.formatHourMinute(checkTime)
                // 更新时间段
                onTimerRangeChanged(oldTime, checkTime)
            }
            .show()
    }

    /**
     * The only close path that also releases the orientation lock set by showSheet.
     */
    private fun dismissSheet() {
        backPressCount = 0
        context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        bottomSheet.dismiss()
    }

    fun showSheet() {
        // Keeps the current screen orientation while the sheet is open; dismissSheet releases it.
        context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        bottomSheet.show()
    }

    // 更新日期显示，并附上星期几
    internal fun updateDateText() {
        // The date button shows the localized date plus the short weekday name.
        binding.btnDate.text = "${DateUtils.formatLocalizedDate(checkTime)} ${DateUtils.getShortWeekName(checkTime)}"

        val text = R.string.check_date.getAppString()
        // A checkTime of 0 or below shows the bare label with no weekday.
        if (checkTime <= 0) {
            binding.tvTitleDate.text = text
            return
        }

        val weekDay = DateUtils.getWeekDayName(context, checkTime)
        val weekSuffix = " · $weekDay"

        val spannableString = SpannableString(text + weekSuffix)

        val weekColor = ContextCompat.getColor(context, R.color.grey_tv999)
        // The weekday suffix runs from the end of the label to the end of the text. For example, a
        // 4-character label gives spans over 4..length, drawn grey, at 0.85 size and in normal
        // style.
        spannableString.setSpan(
            ForegroundColorSpan(weekColor),
            text.length,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            RelativeSizeSpan(0.85f),
            text.length,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            StyleSpan(Typeface.NORMAL),
            text.length,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.tvTitleDate.text = spannableString
    }

    private fun showDatePicker(fragmentManager: FragmentManager) {
        if (!canChangeDate()) return

        // The UTC midnight of today, from the date picker.
        val currentUtc = MaterialDatePicker.todayInUtcMilliseconds()

        // 设置日历约束：最多可选到一年后
        // 限制最大日期为365天后
        val oneYearLaterUtc = currentUtc + 365L * 24 * 60 * 60 * 1000
        // Dates up to 365 days after today can be picked: 365 × 86,400,000 ms added to today in
        // UTC. Every earlier date is allowed.
        val constraints = CalendarConstraints.Builder()
            .setEnd(oneYearLaterUtc)
            .setValidator(DateValidatorPointBackward.before(oneYearLaterUtc))
            .build()

        // The picker opens on today rather than on checkTime. The chosen date goes to
        // CheckInDateSelectedCallback together with this dialog.
        MaterialDatePicker.Builder.datePicker()
            .setSelection(MaterialDatePicker.todayInUtcMilliseconds())
            .setCalendarConstraints(constraints)
            .build().apply {
                show(this@CheckInSheetDialog.fragmentManager, "")
                addOnPositiveButtonClickListener(CheckInDateSelectedCallback(this@CheckInSheetDialog))
            }
    }

    private fun showTimePicker(fragmentManager: FragmentManager) {
        if (!canChangeDate()) return

        //24小时格式  时钟
        val calendar = Calendar.getInstance().apply { timeInMillis = checkTime }
        // A 24-hour clock preset to the local hour and minute of checkTime.
        MaterialTimePicker.Builder()
            .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .setHour(calendar.get(Calendar.HOUR_OF_DAY))
            .setMinute(calendar.get(Calendar.MINUTE))
            .build().apply {
                show(this@CheckInSheetDialog.fragmentManager, "")
                addOnPositiveButtonClickListener {
                    onTimeSelected(this, binding)
                }
            }
    }

    /**
     * Records the picked hour and minute, shows them zero-padded (9 and 5 become "09:05"), then
     * replaces only the clock time of checkTime and lets the timer start follow.
     */
    private fun onTimeSelected(picker: MaterialTimePicker, binding: SheetCreateHabitBinding) {
        val hour = picker.hour
        val minute = picker.minute
        timePair = hour to minute
        binding.btnTime.text = String.format("%02d:%02d", hour, minute)
        val oldTime = checkTime
        // 直接更新时间字段
        checkTime = DateUtils.withHourMinute(checkTime, hour, minute)
        onTimerRangeChanged(oldTime, checkTime)
    }

    // 打卡时间变化时，已设置的开始时间跟随更新
    internal fun onTimerRangeChanged(oldTime: Long, newTime: Long) {
        // Only for timer habits that already have a start time. The start moves to exactly the new
        // check time, and handTimerClock redraws the section and recomputes the value.
        if (habit.timerEnabled && startTime != null) {
            startTime = newTime
            handTimerClock()
        }
    }

    /**
     * Accessors for collaborators that receive this dialog, such as the picker callbacks and
     * renderers.
     */
    fun getOnSheetActionListener() = onSheetActionListener
    fun getViewModel() = viewModel
    fun getHabit(): HabitBean = habit

    fun getStartTime(): Long? = startTime
    fun getEndTime(): Long? = endTime

    /**
     * Only stores the value. The timer buttons and the value field change only when setTimeRange
     * or a picker callback redraws them.
     */
    fun setStartTime(st: Long?) {
        startTime = st
    }

    fun setEndTime(et: Long?) {
        endTime = et
    }

    /**
     * 设置时间段
     * 赋值操作不会触发UI更新，需要调用setTimeRange来触发UI更新
     */
    fun setTimeRange(st: Long?, et: Long?) {
        // Stores both ends, then redraws through handTimerClock.
        startTime = st
        endTime = et
        handTimerClock()
    }


    // 动态显示/隐藏计时模块
    private fun handTimerClock() {
        with(binding) {
            // The timer section is shown for timer habits and in batch mode; its title depends on
            // which of the two applies.
            groupTimer.isVisible = habit.timerEnabled || batchMode
            tvTimer.text = (if (batchMode) R.string.batch_checkIn_title else R.string.create_timer_title).getAppString()

            // An unset start or end falls back to defaultTime, for display only; startTime and
            // endTime stay null.
            val defaultDate = defaultTime
            // 赋值计时时间范围
            updateTimerValue(startTime, endTime, binding)
            // 设置按钮文本
            btnStartDate.text = DateUtils.formatMonthDay(startTime ?: defaultDate)
            btnStartTime.text = DateUtils.formatHourMinute(startTime ?: defaultDate)
            btnEndDate.text = DateUtils.formatMonthDay(endTime ?: defaultDate)
            btnEndTime.text = DateUtils.formatHourMinute(endTime ?: defaultDate)
            // 设置点击监听,时间只需要重置具体的时候即可，小时跟分钟
            btnStartDate.setOnClickListener { showStartDatePicker(binding) }
            // Each call replaces the click listeners, so redrawing does not stack handlers.
            btnStartTime.setOnClickListener { showStartTimePicker(binding) }
            btnEndDate.setOnClickListener { showEndDatePicker(binding) }
            btnEndTime.setOnClickListener { showEndTimePicker(binding) }

            // 设置帮助提示
            btnHelpTimer.setOnClickListener {
                DialogUtil.showTipsDialog(
                    context,
                    R.string.tips_title,
                    R.string.timer_mode_sync_goal_tip
                )
            }
        }
    }


    private fun showStartDatePicker(thisApply: SheetCreateHabitBinding) {
        // Only today and earlier can be picked. The picker opens on startTime, or on today when
        // none is set, and StartTimePickedCallback receives the result with this dialog and the
        // binding.
        val constraints = CalendarConstraints.Builder()
            .setEnd(MaterialDatePicker.todayInUtcMilliseconds()) // 不能选未来
            .setValidator(DateValidatorPointBackward.before(MaterialDatePicker.todayInUtcMilliseconds()))
            .build()
        MaterialDatePicker.Builder.datePicker()
            .setSelection(startTime ?: MaterialDatePicker.todayInUtcMilliseconds())
            .setCalendarConstraints(constraints)
            .build()
            .apply {
                show(this@CheckInSheetDialog.fragmentManager, "")
                addOnPositiveButtonClickListener(StartTimePickedCallback(this@CheckInSheetDialog, thisApply))
            }
    }

    /**
     * Presets the clock from startTime, or from the current time when none is set.
     */
    private fun showStartTimePicker(thisApply: SheetCreateHabitBinding) {
        val calendar = Calendar.getInstance()
        startTime?.let { calendar.timeInMillis = it }
        MaterialTimePicker.Builder()
            .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .setHour(calendar.get(Calendar.HOUR_OF_DAY))
            .setMinute(calendar.get(Calendar.MINUTE))
            .build()
            .apply {
                show(this@CheckInSheetDialog.fragmentManager, "")
                addOnPositiveButtonClickListener {
                    onStartTimePicked(this, thisApply)
                }
            }
    }

    //开始时间只允许选择日期和时间，保留秒
    private fun onStartTimePicked(
        picker: MaterialTimePicker,
        thisApply: SheetCreateHabitBinding
    ) {
        // Starts from startTime, or from now when it is unset, and replaces only the hour and
        // minute, so the date and the seconds remain. It then recomputes the value field and
        // updates the start button.
        val hour = picker.hour
        val minute = picker.minute
        val calendar = Calendar.getInstance().apply {
            timeInMillis = startTime ?: System.currentTimeMillis()
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
        }
        startTime = calendar.timeInMillis
        updateTimerValue(startTime, endTime, binding)
        thisApply.btnStartTime.text = String.format("%02d:%02d", hour, minute)
    }

    /**
     * Same constraints as the start date picker, preselected on endTime; EndTimePickedCallback
     * receives the result.
     */
    private fun showEndDatePicker(thisApply: SheetCreateHabitBinding) {
        val constraints = CalendarConstraints.Builder()
            .setEnd(MaterialDatePicker.todayInUtcMilliseconds()) // 不能选未来
            .setValidator(DateValidatorPointBackward.before(MaterialDatePicker.todayInUtcMilliseconds()))
            .build()
        MaterialDatePicker.Builder.datePicker()
            .setSelection(endTime ?: MaterialDatePicker.todayInUtcMilliseconds())
            .setCalendarConstraints(constraints)
            .build()
            .apply {
                show(this@CheckInSheetDialog.fragmentManager, "")
                addOnPositiveButtonClickListener(EndTimePickedCallback(this@CheckInSheetDialog, thisApply))
            }
    }

    /**
     * Presets the clock from endTime, or from the current time.
     */
    private fun showEndTimePicker(thisApply: SheetCreateHabitBinding) {
        val calendar = Calendar.getInstance()
        endTime?.let { calendar.timeInMillis = it }
        MaterialTimePicker.Builder()
            .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .setHour(calendar.get(Calendar.HOUR_OF_DAY))
            .setMinute(calendar.get(Calendar.MINUTE))
            .build()
            .apply {
                show(this@CheckInSheetDialog.fragmentManager, "")
                addOnPositiveButtonClickListener {
                    onEndTimePicked(this, thisApply)
                }
            }
    }

    /**
     * Mirror of onStartTimePicked for the end of the range: the date and seconds of endTime, or of
     * now, stay and the hour and minute change.
     */
    private fun onEndTimePicked(picker: MaterialTimePicker, thisApply: SheetCreateHabitBinding) {
        val hour = picker.hour
        val minute = picker.minute
        val calendar = Calendar.getInstance().apply {
            timeInMillis = endTime ?: System.currentTimeMillis()
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
        }
        endTime = calendar.timeInMillis
        updateTimerValue(startTime, endTime, binding)
        thisApply.btnEndTime.text = String.format("%02d:%02d", hour, minute)
    }

    // 辅助方法：更新计时设置值
    internal fun updateTimerValue(
        startTime: Long?,
        endTime: Long?,
        binding: SheetCreateHabitBinding
    ) {
        // 批量模式下跳过时间段同步
        if (batchMode) return
        // Only timer habits are synced, and only when the range spans at least 1 minute. An hour
        // unit gets minutes / 60, so 90 minutes gives 1.5 formatted by UIString.formatFloat; a
        // minute unit gets "90"; any other unit leaves the field as it is.
        if (habit.timerEnabled) {
            val duration = DateUtils.getMinutesBetween(startTime, endTime)
            if (duration >= 1) {
                if (UIString.isHourUnit(habit.checkUnit)) {
                    val hours = duration / 60f
                    binding.etValue.setText(UIString.formatFloat(hours))
                } else if (UIString.isMinuteUnit(habit.checkUnit)) {
                    binding.etValue.setText(duration.toString())
                }
            }
        }
    }

    /**
     * 根据时间段更新关联标签的值，只同步一次
     * @see updateTimerValue
     */
    fun updateTagTimerValue(
        startTime: Long?,
        endTime: Long?,
        binding: SheetCreateHabitBinding,
        item: TagBean
    ) {
        // 批量模式下跳过
        if (batchMode) return
        //不可重复计算
        if (timerTagSynced) return
        // Same conversion as updateTimerValue, but using the tag's own unit and writing into the
        // tag's value. The flag is set only when a value was actually produced, and the base tag
        // flow is then redrawn.
        if (habit.timerEnabled) {
            val duration = DateUtils.getMinutesBetween(startTime, endTime)
            if (duration >= 1) {
                var valueToSet: String? = null
                if (UIString.isHourUnit(item.unit)) {
                    val hours = duration / 60f
                    valueToSet = UIString.formatFloat(hours)
                } else if (UIString.isMinuteUnit(item.unit)) {
                    valueToSet = duration.toString()
                }
                if (valueToSet != null) {
                    timerTagSynced = true
                    item.value = valueToSet
                    tagAdapter?.notifyDataChanged()
                }
            }
        }
    }

    // 加载上次计数器的值
    private fun handleLastValues() {
        // Habits without a check unit have no value to suggest. Recent values are loaded on the IO
        // dispatcher in the view model's scope, then drawn on the main thread by
        // LastValuesRenderer. Without a view model nothing happens.
        if (habit.checkUnit.isNullOrBlank()) return
        viewModel?.viewModelScope?.launch(Dispatchers.IO) {
            val values = SearchDataUtil.getRecentCheckValues(habit.habitId)
            withContext(Dispatchers.Main) {
                with(LastValuesRenderer(values, this@CheckInSheetDialog)) { render() }
            }
        }
    }

    /**
     * 显示标签文本列表
     * @param tagBean 标签对象
     */
    fun showTagTextList(tagBean: TagBean) {
        // Loads the stored texts for this tag off the main thread. An empty result becomes a
        // single entry holding the empty-content message. The array then goes to the two-argument
        // showTagTextList on the main thread.
        val vm = viewModel ?: return
        vm.viewModelScope.launch(Dispatchers.IO) {
            val tagContentList = SearchDataUtil.getCheckTagTextValues(habit.habitId, tagBean.id)
            val data = tagContentList.toTypedArray<CharSequence>().run {
                ifEmpty { arrayOf<CharSequence>(R.string.toast_empty_content.getAppString()) }
            }
            withContext(Dispatchers.Main) {
                showTagTextList(tagBean, data)
            }
        }
    }

    /**
     * Each setter returns this dialog, so the listeners can be chained before showSheet.
     */
    fun setOnSaveListener(listener: (CheckInItemBean) -> Unit) = apply { onSaveListener = listener }
    fun setOnBatchSaveListener(listener: (List<CheckInItemBean>) -> Unit) = apply { onBatchSaveListener = listener }
    fun setOnDeleteListener(listener: (CheckInItemBean) -> Unit) = apply { onDeleteListener = listener }

    // 更新标签显示
    internal fun handleTags() {

        // 1. 检查原始配置中是否有类型 0、1 的基础标签（不论是否显示）
        val hasNormalTags = habit.habitTag?.any {
            // Looks at the raw habit config, archived tags included, so the add chip still appears
            // when every base tag was filtered out.
            it.type == 0 || it.type == 1
        } == true

        // The tag group is hidden only when nothing is displayable and the config has no base tags
        // either.
        if (habitTags.isEmpty() && !hasNormalTags) {
            binding.groupTag.isVisible = false
        } else {
            binding.groupTag.isVisible = true

            // 1.1 处理基本标签列表 (类型 0、1)
            val baseTags =
                habitTags.filter { it.type == 0 || it.type == 1 }
                    .toMutableList()
            // 只要“原始配置”中包含基础标签，就显示添加按钮
            if (baseTags.isNotEmpty() || hasNormalTags) {
                // 添加"+"标签
                baseTags.add(
                    TagBean(
                        color = habit.habitColor,
                        id = -100L,
                        name = "  +  ",
                        type = 0,
                        subTags = ArrayList()
                    )
                )
            }

            // 1.2 多选/计数标签 (类型 3、7) 与评分标签 (类型 6) 放在下方区域
            val multipleTags =
                habitTags.filter { it.type == 3 || it.type == 7 }
            // Rating tags (type 6) share the lower area with the multi-select tags (type 3) and
            // the counting tags (type 7).
            val ratingTags = habitTags.filter { it.type == 6 }

            // 2. UI 显示逻辑
            // 2.1 控制基础标签区域 (上方) 的显示
            binding.lableTags.isVisible = baseTags.isNotEmpty()
            // The upper flow contains the "+" chip with id -100 whenever the config has base tags,
            // so it is empty only when there are none.
            binding.spaceTagTop.isVisible = baseTags.isNotEmpty()

            // 2.2 控制多选和计数/评分标签区域 (下方) 的显示
            binding.linearMultipleTags.isVisible =
                multipleTags.isNotEmpty() || ratingTags.isNotEmpty()

            // 3. 配置基础标签的适配器
            tagAdapter = HandleTagsAdapter(baseTags, this, R.layout.item_checkin_tag)
            // The adapter receives this dialog, so tag taps can act on selectedTags and the sheet.
            binding.lableTags.setAdapter(tagAdapter)

            // 4. 配置下方区域的标签
            if (multipleTags.isNotEmpty() || ratingTags.isNotEmpty()) {
                // Cleared first, so calling handleTags again redraws the rows instead of adding
                // duplicates.
                binding.linearMultipleTags.removeAllViews()

                multipleTags.forEachIndexed { index, mainTag ->
                    val tagView = LayoutInflater.from(context)
                        .inflate(
                            R.layout.item_checkin_tag_multiple,
                            binding.linearMultipleTags,
                            false
                        )

                    // 控制分隔线显示：首项且上方无基础标签时隐藏
                    val divider = tagView.findViewById<View>(R.id.divider)
                    // The divider is hidden only on the first row, and only when the upper flow is
                    // empty.
                    divider.isVisible = index > 0 || baseTags.isNotEmpty()

                    // 设置主标签信息
                    val tvName = tagView.findViewById<TextView>(R.id.tv_tag_name)

                    // 格式化计数标签名称，加上单位（如果有）
                    val displayName = if (mainTag.type == 7 && !mainTag.unit.isNullOrEmpty()) {
                        "${mainTag.name} (${mainTag.unit})"
                    } else {
                        // A counting tag with a unit shows it after the name; for example, "Laps"
                        // with unit "km" shows as "Laps (km)".
                        mainTag.name
                    }
                    tvName.text = displayName

                    val sumView = tagView.findViewById<View>(R.id.iv_tags_sum)
                    // 标签图标区分 多选（选择框, 数字累加）
                    if (mainTag.type == 7) {
                        // Counting tags get the chart icon and a sum button that adds their
                        // selected values to the value field. All other rows get the radio icon
                        // and no sum button.
                        tvName.setCompoundDrawablesWithIntrinsicBounds(com.alravik.flowmark.R.drawable.grouped_bar_chart_18px, 0, 0, 0)
                        sumView.isVisible = true
                        sumView.setOnClickListener { onTagSumClick(mainTag, it) }

                    } else { // 多选或其他
                        tvName.setCompoundDrawablesWithIntrinsicBounds(com.alravik.flowmark.R.drawable.radio_button_checked_24px, 0, 0, 0)
                        sumView.isVisible = false
                    }

                    // 配置子标签 (LabelFlowLayout)
                    val subFlowLayout = tagView.findViewById<LabelFlowLayout>(R.id.flow_tags_sub)
                    // Copied so that appending the "+" chip does not change the tag's own sub-tag
                    // list.
                    val subTags = mainTag.subTags.toMutableList()
                    // 添加"+"标签
                    subTags.add(
                        SubTagBean(
                            color = mainTag.color,
                            id = -100L,
                            sort = subTags.size + 1,
                            name = " + ",
                        )
                    )

                    // Counting tags reuse the base tag item layout; the other types use the
                    // sub-tag layout.
                    val layoutId =
                        if (mainTag.type == 7) R.layout.item_checkin_tag else R.layout.item_tag_sub_show
                    // Each sub-tag adapter is tied to its parent tag, and each sub flow allows up
                    // to 10 selections.
                    val subTagAdapter =
                        SubTagAdapter(layoutId, subTags, this, mainTag)

                    // 最大选择数量设为10
                    subFlowLayout.setMaxSelectCount(10)

                    // 设置适配器
                    subFlowLayout.setAdapter(subTagAdapter)

                    binding.linearMultipleTags.addView(tagView)
                }

                // 配置评分标签
                ratingTags.forEach { mainTag ->
                    val rateTagView = LayoutInflater.from(context).inflate(
                        R.layout.item_checkin_tag_rating_enable,
                        binding.linearMultipleTags,
                        false
                    )

                    val tvName = rateTagView.findViewById<TextView>(R.id.tv_tag_name)
                    // The star drawable is resolved from the tag's unit, with the named star
                    // resource passed as the default. The star colour comes from the tag's colour
                    // string.
                    val ratingBar = rateTagView.findViewById<AndRatingBar>(R.id.rating_bar)

                    val symbolDrawable =
                        AppUtils.getDrawableResId(context, mainTag.unit, "rating_family_star_24px")
                    val color = ColorStateList.valueOf(Color.parseColor(mainTag.color))

                    ratingBar.setStarColor(color)
                    ratingBar.setStarDrawable(symbolDrawable)
                    ratingBar.setBgDrawable(symbolDrawable)
                    // onRatingChanged reads the TagBean back from the bar's tag.
                    ratingBar.tag = mainTag

                    // 使用 selectedTags 来规范获取初始值的逻辑
                    val currentTagState = selectedTags.find { (it.id != 0L && it.id == mainTag.id) || it.name == mainTag.name }
                    // The starting rating comes from the selected copy of the tag. A missing
                    // value, or one that is not numeric, gives 0 stars.
                    val initialRating = currentTagState?.value?.toFloatOrNull() ?: 0f
                    ratingBar.rating = initialRating
                    ratingBar.setOnRatingBarChangeListener { bar, rating, fromUser ->
                        onRatingChanged(bar, rating, fromUser)
                    }

                    tvName.text = mainTag.name
                    tvName.setPadding(
                        AppUtils.dpToPx(10f),
                        AppUtils.dpToPx(8f),
                        0,
                        AppUtils.dpToPx(8f),
                    )
                    // Each rating row gets its own divider, added above it.
                    val divider = ViewUtils.createDivider(
                        context,
                        context.getColor(R.color.grey_segment),
                    )
                    // 在评分标签上方添加分隔线
                    binding.linearMultipleTags.addView(divider)
                    binding.linearMultipleTags.addView(rateTagView)
                }
            }
        }

        // 绑定数值统计事件
        binding.ivTagsSum.setOnClickListener { onTagsSumClick(it) }
    }

}
