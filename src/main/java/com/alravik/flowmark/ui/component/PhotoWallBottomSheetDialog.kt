/*
 * Shows a full-screen bottom sheet with a staggered grid of every photo attached to check-in
 * records, filterable by habit and by to-dos. onCreate sets up the transparent window, insets and
 * expanded sheet, then the grid and buttons, and finally starts loadData. loadData reads the
 * database on the IO dispatcher and expands each record into one tile per image. It also fills the
 * habit and group caches and sets the first filter state. applyFilter runs back on the main thread
 * and derives both the title and the visible list from allPhotoItems and the selection fields. The
 * filter sheet and the column button change that shared state and re-run applyFilter or the span
 * update.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.TooltipCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import coil3.load
import coil3.request.allowHardware
import coil3.request.crossfade
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.databinding.DialogPhotoWallSheetBinding
import com.alravik.flowmark.databinding.ItemPhotoWallBinding
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.model.ui.ImagePreview
import com.alravik.flowmark.model.ui.uriToImages
import com.alravik.flowmark.ui.activity.PreviewPhotoActivity
import com.alravik.flowmark.ui.view.NineGridPhotoLayout
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.ViewUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.alravik.flowmark.util.isNightModeEnabled

/**
 * habitList, when non-empty, is used instead of querying all habits. initialHabitId narrows the
 * first filter to that one habit, and initialHabitName only seeds the title.
 */
class PhotoWallBottomSheetDialog(
    context: Context,
    private val habitList: List<HabitBean> = emptyList(),
    private val initialHabitId: Long? = null,
    private val initialHabitName: String? = null,
) : BottomSheetDialog(context, R.style.FullScreenBottomSheetDialogTheme) {
    companion object {
        /**
         * Builds the dialog, shows it at once and returns it so the caller can dismiss it later.
         */
        fun show(
            context: Context,
            habitList: List<HabitBean> = emptyList(),
            habitId: Long? = null,
            habitName: String? = null,
        ): PhotoWallBottomSheetDialog {
            return PhotoWallBottomSheetDialog(context, habitList, habitId, habitName).apply { show() }
        }
    }

    private lateinit var binding: DialogPhotoWallSheetBinding

    /**
     * Main-dispatcher scope with its own Job, so database work is cancelled through onStop rather
     * than outliving the dialog.
     */
    private val dialogScope = CoroutineScope(Dispatchers.Main + Job())
    private val photoAdapter = PhotoWallAdapter(context)

    /**
     * Only ever 3 or 2; the toggle flips between them and updateColumnUI pushes the value to the
     * layout manager and adapter.
     */
    private var columnCount = 3
    private var allPhotoItems = emptyList<PhotoWallItem>()
    private var cachedAllHabits = emptyList<HabitBean>()
    private var cachedAllGroups = emptyList<CheckGroupBean>()
    /**
     * Used only when isAllSelected is false; while it is true, applyFilter ignores these ids and
     * shows every item.
     */
    private var selectedHabitIds: Set<Long> = emptySet()
    private var isAllSelected = true
    /** 是否勾选了"待办" */
    private var isTodoSelected = true
    /**
     * Makes the first-load selection logic in loadData run a single time, so a later load would
     * not overwrite what the user picked.
     */
    private var isFilterInitialized = false

    /**
     * Reads the platform status_bar_height dimension by name. If the resource is not found it
     * falls back to 36dp.
     */
    private fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            AppUtils.dpToPx(36f)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogPhotoWallSheetBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())

        // 配置 Window 参数，使其铺满屏幕并支持透明栏
        window?.apply {
            // Full width and height, so together with the no-limits flag below the sheet can draw
            // behind the system bars.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            // 状态栏和导航栏透明
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = Color.TRANSPARENT
            // 让内容延伸到状态栏下方
            setFlags(
                android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            // 根据背景色设置状态栏和导航栏图标颜色
            val isLightBg = !isNightModeEnabled(context)
            // Dark bar icons are requested when night mode is off, so they stay visible on the
            // light sheet background.
            WindowCompat.getInsetsController(this, decorView).apply {
                isAppearanceLightStatusBars = isLightBg
                isAppearanceLightNavigationBars = isLightBg
            }
        }

        // 计算状态栏高度并调整 viewStatusBar 高度
        val statusBarHeight = getStatusBarHeight(context).coerceAtLeast(AppUtils.dpToPx(36f))
        // Initial spacer height before insets arrive. The value is never less than 36dp because of
        // the coerceAtLeast above.
        binding.viewStatusBar.layoutParams = binding.viewStatusBar.layoutParams.apply {
            height = statusBarHeight
        }

        // 设置底部导航栏padding，避免被底部手势区域遮挡
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot()) { _, insets ->
            val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            // Real status-bar inset wins when reported. Here no 36dp floor applies, so an inset of
            // 24px is used as-is and the precomputed height is only the zero-inset fallback.
            val finalStatusHeight = if (statusBars.top > 0) statusBars.top else statusBarHeight
            binding.viewStatusBar.layoutParams = binding.viewStatusBar.layoutParams.apply {
                height = finalStatusHeight
            }
            val navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // Keeps the last row clear of the gesture or navigation bar: nav inset plus 16dp of
            // spacing.
            binding.rvPhotos.updatePadding(bottom = navBars.bottom + AppUtils.dpToPx(16f))
            insets
        }

        // 设置 BottomSheet 高度
        findViewById<android.view.View>(com.google.android.material.R.id.design_bottom_sheet)?.let { bsContainer ->
            val behavior = BottomSheetBehavior.from(bsContainer)
            // Forces the sheet container to full height and opens it expanded. skipCollapsed makes
            // a downward drag hide the sheet instead of stopping at a collapsed height.
            val lp = bsContainer.layoutParams
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.skipCollapsed = true
        }

        // The adapter and listeners must exist before loadData, because its coroutine ends by
        // submitting a list to photoAdapter.
        setupRecyclerView()
        setupListeners()
        // 若传入习惯名称直接显示，否则根据 habitId 从列表查找，加载完成后刷新
        if (!initialHabitName.isNullOrEmpty()) {
            binding.tvTitle.text = initialHabitName
        } else if (initialHabitId != null) {
            // Searches only the passed habitList, not the database. With an empty list the title
            // stays unset until applyFilter writes it after loading.
            val habitName = habitList.firstOrNull { it.habitId == initialHabitId }?.habitName
            if (!habitName.isNullOrEmpty()) {
                binding.tvTitle.text = habitName
            }
        }
        loadData()
    }

    private fun setupListeners() {
        binding.ivClose.setOnClickListener { dismiss() }
        binding.btnFilter.setOnClickListener { showHabitFilterDialog() }
        updateColumnButtonUI()
        binding.btnToggleColumns.setOnClickListener {
            columnCount = if (columnCount == 3) 2 else 3
            updateColumnUI()
        }
    }

    private fun setupRecyclerView() {
        val layoutManager = StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        binding.rvPhotos.layoutManager = layoutManager
        binding.rvPhotos.adapter = photoAdapter
        photoAdapter.isStateViewEnable = false
    }

    /** 加载打卡图片数据，加载完成后按筛选状态显示 */
    private fun loadData() {
        // The whole list is built off the main thread and then handed back. Cancelling the scope's
        // Job in onStop drops the result before it touches the views.
        dialogScope.launch {
            val items = withContext(Dispatchers.IO) {
                val dao = AppDatabase.getInstance(context).checkInDao()
                // An empty habitList means "use every habit in the database"; groups are always
                // read from the DAO.
                val habits = habitList.ifEmpty { dao.getAllHabits() }
                val groups = dao.getAllGroups()

                val habitMap = habits.associateBy { it.habitId }

                // The caches feed showHabitFilterDialog and the title lookup in applyFilter. The
                // filter dialog stays unavailable until these are filled.
                cachedAllHabits = habits
                cachedAllGroups = groups

                // 首次初始化筛选状态：有初始习惯传入则只选中该习惯，否则默认全选
                if (!isFilterInitialized) {
                    isFilterInitialized = true
                    // Opening for a single habit shows only that habit, with to-dos switched off.
                    // Otherwise every loaded habit id is selected and to-dos are on.
                    if (initialHabitId != null) {
                        isAllSelected = false
                        selectedHabitIds = setOf(initialHabitId)
                        isTodoSelected = false
                    } else {
                        isAllSelected = true
                        isTodoSelected = true
                        selectedHabitIds = habits.map { it.habitId }.toSet()
                    }
                }

                val allRecords = dao.getAllCheckInsWithPhotos()
                val items = mutableListOf<PhotoWallItem>()

                for (record in allRecords) {
                    // Records whose image list is null or empty contribute no tiles.
                    val imgs = record.imgs?.takeIf { it.isNotEmpty() } ?: continue
                    val habit = habitMap[record.habitId]
                    val todoName = record.todoName
                    // 记录原始习惯名称
                    val habitName = if (record.isTodo && !todoName.isNullOrEmpty()) todoName
                        else habit?.habitName ?: ""
                    // 计算展示标题
                    val displayTitle = if (record.isTodo && !todoName.isNullOrEmpty()) {
                        todoName
                    } else {
                        // Only non-to-do records with a known habit get a tag-based title. The
                        // per-habit index defaults to -1. Content is requested when the index is
                        // not 12 and either the index is set or displayTagMode is on; so -1 with
                        // displayTagMode off yields null.
                        val tagName = habit?.let {
                            val currentTagIndex = MMKVConstants.getUserInt(
                                it.habitId,
                                "KEY_HABIT_MONTH_TAG_CONTENT",
                                -1
                            )
                            val content = if (currentTagIndex != 12
                                && (currentTagIndex != -1 || MMKVConstants.displayTagMode)
                            ) {
                                TagBean.geDisplayValue(it, record, currentTagIndex, true)
                            } else null
                            // 将换行符替换为空格，避免打卡内容中的换行污染展示文本
                            content?.replace("\r\n", " ")?.replace("\n", " ")?.trim()
                        }
                        // A blank tag falls back to habitName, which is "" when the record's habit
                        // is not in habitMap.
                        if (!tagName.isNullOrBlank()) tagName else habitName
                    }
                    // Records whose habit was not found get AppConfig.textColor.
                    val habitColor = habit?.habitColor ?: AppConfig.textColor
                    // previewUris is matched to imgs by index; any missing position gets a
                    // fallback preview built in the loop below.
                    val previewUris = imgs.uriToImages() ?: emptyList()
                    // 固定习惯（timeC）同样按待办处理
                    val isTodoOrSpecial = record.isTodo || record.habitId == AppConfig.noHabitId

                    // The fallback keeps a file path only when the string contains
                    // "flowmark_images"; other paths are loaded through the parsed Uri alone.
                    imgs.forEachIndexed { index, imagePath ->
                        val previewImage = previewUris.getOrNull(index) ?: ImagePreview(
                            Uri.parse(imagePath),
                            0,
                            if (imagePath.contains("flowmark_images")) imagePath else null
                        )
                        // Ratio is read per image on the IO thread; an unreadable image falls back
                        // to a square 1f tile.
                        val initialRatio = NineGridPhotoLayout.loadAspectRatio(context, previewImage) ?: 1f
                        // One item per image, so a record with three photos produces three tiles
                        // sharing the same title, colour and timestamp.
                        items.add(
                            PhotoWallItem(
                                imagePath = imagePath,
                                imagePreview = previewImage,
                                habitId = record.habitId,
                                habitName = habitName,
                                displayTitle = displayTitle,
                                habitColor = habitColor,
                                checkTimeStamp = record.checkTimeStamp,
                                ratio = initialRatio,
                                isTodo = isTodoOrSpecial
                            )
                        )
                    }
                }
                return@withContext items
            }

            // Back on the main thread: the full list is replaced first, and applyFilter then
            // derives the visible subset and title from it.
            allPhotoItems = items
            applyFilter()
        }
    }

    /** 根据筛选状态过滤数据并显示 */
    private fun applyFilter() {
        // Names come only from ids still present in cachedAllHabits, plus the to-do label. For
        // example, [Run, Read, To-do] shows "Run、Read...", while no names at all falls back to
        // initialHabitName or the "all" label.
        binding.tvTitle.text = when {
            isAllSelected -> context.getString(R.string.group_all)
            else -> {
                // 将 selectedHabitIds 还原为习惯名称，再拼上"待办"
                val habitMap = cachedAllHabits.associateBy { it.habitId }
                val selectedNames = mutableListOf<String>().apply {
                    addAll(selectedHabitIds.mapNotNull { habitMap[it]?.habitName })
                    if (isTodoSelected) add(context.getString(R.string.todo_name))
                }
                when (selectedNames.size) {
                    0 -> initialHabitName ?: context.getString(R.string.group_all)
                    1 -> selectedNames[0]
                    2 -> "${selectedNames[0]}、${selectedNames[1]}"
                    else -> "${selectedNames[0]}、${selectedNames[1]}..."
                }
            }
        }
        // To-do tiles, which include records on AppConfig.noHabitId, follow isTodoSelected alone.
        // All other tiles need their habitId in selectedHabitIds.
        val filteredItems = if (isAllSelected) {
            allPhotoItems
        } else {
            allPhotoItems.filter {
                if (it.isTodo) isTodoSelected else selectedHabitIds.contains(it.habitId)
            }
        }
        // The empty layout is set on every empty result and the state view is switched off again
        // once items exist.
        if (filteredItems.isEmpty()) {
            photoAdapter.setEmptyViewLayout(context, R.layout.view_empty)
            photoAdapter.isStateViewEnable = true
        } else {
            photoAdapter.isStateViewEnable = false
        }
        // submitList replaces the shown list, and the click handler in the adapter reads its
        // current items.
        photoAdapter.submitList(filteredItems)
    }

    /** 弹出习惯分组筛选 Dialog（多选） */
    private fun showHabitFilterDialog() {
        // Nothing opens until loadData has cached at least one habit.
        if (cachedAllHabits.isEmpty()) return

        // When everything is selected, null is passed as the current selection. The confirm
        // callback overwrites all three filter fields and re-filters the cached items without
        // touching the database.
        UnifiedHabitFilterSheetDialog(
            context,
            cachedAllHabits,
            cachedAllGroups,
            if (isAllSelected) null else selectedHabitIds,
            isTodoSelected,
            onConfirm = { selectedIds, todoSelected, isAll ->
                isAllSelected = isAll
                selectedHabitIds = selectedIds.toSet()
                isTodoSelected = todoSelected
                applyFilter()
            }
        ).showSheet()
    }

    /**
     * Icon, content description and tooltip all describe the column count the next tap will switch
     * to, not the current one.
     */
    private fun updateColumnButtonUI() {
        // 按钮应该显示目标列数（点击后会切换到的列数）
        // 当前3列时显示"切换到2列"，当前2列时显示"切换到3列"
        val iconRes = if (columnCount == 3) R.drawable.grid_view_24px else R.drawable.view_column_24px
        val contentDesc = if (columnCount == 3) {
            context.getString(R.string.photo_wall_switch_to_2_columns)
        } else {
            context.getString(R.string.photo_wall_switch_to_3_columns)
        }
        binding.btnToggleColumns.apply {
            setImageResource(iconRes)
            contentDescription = contentDesc
        }
        TooltipCompat.setTooltipText(binding.btnToggleColumns, contentDesc)
    }

    private fun updateColumnUI() {
        (binding.rvPhotos.layoutManager as? StaggeredGridLayoutManager)?.spanCount = columnCount
        // The adapter keeps its own copy because getColWidth and the text sizes read it during
        // binding. The range change then rebinds every tile so heights and fonts match the new
        // span.
        photoAdapter.spanCount = columnCount
        photoAdapter.notifyItemRangeChanged(0, photoAdapter.itemCount)
        updateColumnButtonUI()
    }

    override fun onStop() {
        super.onStop()
        // Cancelling the Job stops an unfinished load. The scope stays cancelled, so coroutines
        // launched from it afterwards do not run.
        dialogScope.coroutineContext.get(Job)?.cancel()
    }

    /**
     * One tile in the grid. ratio is width over height, since the adapter uses column width
     * divided by it as the height. isTodo is also true for records on noHabitId.
     */
    data class PhotoWallItem(
        val imagePath: String,
        val imagePreview: ImagePreview,
        val habitId: Long,
        val habitName: String,
        val displayTitle: String,
        val habitColor: String,
        val checkTimeStamp: Long,
        val ratio: Float,
        val isTodo: Boolean
    )

    /**
     * Inner class, so it can be built from the dialog's context. activityContext is the one used
     * to start the preview screen.
     */
    inner class PhotoWallAdapter(private val activityContext: Context) : BaseQuickAdapter<PhotoWallItem, PhotoWallAdapter.VH>() {
        // 屏幕宽度用于计算每列宽度
        private val screenWidth = activityContext.resources.displayMetrics.widthPixels

        // 当前列数，由 updateColumnUI() 同步更新
        var spanCount = 3

        /**
         * Date-only text in the device's default locale; the time of day is not shown.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        /**
         * 根据屏幕宽度和当前列数计算每个图片项的实际宽度
         */
        private fun getColWidth(): Int {
            // 减去左右 padding
            val availableWidth = screenWidth - AppUtils.dpToPx(12f)
            // Padding is taken off the full screen width captured at construction, then split per
            // column minus a 6dp gap. If those dp values were 36px and 18px on a 1080px screen
            // with 3 columns, the result is (1044 / 3) - 18 = 330px. The result is never below 1.
            val itemWidth = availableWidth / spanCount
            return (itemWidth - AppUtils.dpToPx(6f)).coerceAtLeast(1)
        }

        override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
            return VH(parent)
        }

        override fun onBindViewHolder(holder: VH, position: Int, item: PhotoWallItem?) {
            item ?: return

            // Clamping limits extreme shapes. At a 330px column width, a ratio of 0.25 becomes 0.5
            // and a 660px-tall tile, while 3.0 becomes 2.2 and a 150px-tall tile.
            val ratio = item.ratio.coerceIn(0.5f, 2.2f)
            // 动态设置图片高度（宽度由 LayoutManager 决定）
            val targetHeight = (getColWidth() / ratio).toInt()
            holder.binding.ivPhoto.layoutParams = holder.binding.ivPhoto.layoutParams.apply {
                height = targetHeight
            }

            // 优先使用 path，其次使用 URI
            val imageSource = item.imagePreview.path ?: item.imagePreview.imageUri
            // The file path is preferred over the Uri when present. Hardware bitmaps are disabled
            // for these loads.
            holder.binding.ivPhoto.load(imageSource) {
                crossfade(true)
                allowHardware(false)
            }

            holder.binding.tvHabitName.text = item.displayTitle
            // 列数越多，文字越小
            holder.binding.tvHabitName.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (spanCount == 2) 12f else 11f)
            // checkTimeStamp is treated as epoch milliseconds by Date.
            holder.binding.tvTime.text = dateFormat.format(Date(item.checkTimeStamp))
            // 时间字号随列数微调
            holder.binding.tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (spanCount == 2) 10f else 9f)

            // 点击图片跳转大图预览
            holder.itemView.setOnClickListener {
                // Position is read at click time, not bind time, so it stays correct after the
                // list changes. Because the preview list is the whole filtered list, that index
                // opens the tapped photo among all visible ones.
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION && pos in this.items.indices) {
                    val previewList = this.items.map { it.imagePreview }
                    PreviewPhotoActivity.start(activityContext, pos, previewList)
                }
            }
        }

        /**
         * The binding is inflated by the default argument, so creating a VH from a parent alone
         * attaches nothing until RecyclerView adds it.
         */
        inner class VH(parent: ViewGroup, val binding: ItemPhotoWallBinding = ItemPhotoWallBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )) : RecyclerView.ViewHolder(binding.root)
    }
}
