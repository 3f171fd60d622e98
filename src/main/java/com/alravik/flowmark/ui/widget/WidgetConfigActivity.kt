/*
 * Configuration screen opened for a placed widget. It resolves the widget's WidgetConfig from the
 * provider class name and observes the non-archived habits. It filters them by widget type, orders
 * them by any saved selection, and shows a live preview above a draggable list. The order of
 * listAdapter.items and widgetConfig.count, adjusted by the count slider, decide which habits are
 * selected. Saving writes a WidgetInfo to MMKV under the widget's key, runs the provider's
 * updateAppWidget directly, and returns RESULT_OK so the launcher keeps the widget.
 */
package com.alravik.flowmark.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ActivityWiggetConfigBinding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.WidgetInfo
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DatasUtil
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.buildHighlightedText
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.AppUtils.isAndroid12Plus
import com.alravik.flowmark.util.CheckInQueryConfig
import com.alravik.flowmark.util.showAppToast
import com.alravik.flowmark.util.withAlpha
import com.chad.library.adapter4.dragswipe.QuickDragAndSwipe
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// 统计类组件
fun isStatisticsType(type: String): Boolean = with(AppConfig.WidgetIds) {
    // Used when saving to refuse these types below Android 12.
    type == widget4x2WeekId || type == widget2x1MonthId || type == widget4x2InfoId
            || type == widget4x3MonthHabitsId || type == widget4x3MonthPhotoId || type == widget4x2WeekHabitsId || type == widget2x2TimerRatioId || type == widget2x2InfoId || type == widget2x2GridId
}

// 简单样式组件
fun isSimpleType(type: String): Boolean = with(AppConfig.WidgetIds) {
    // Used by WidgetAdapter to switch rows to the compact form with a visible name.
    type == widget4x2WeekId || type == widget4x2InfoId || type == widget2x2InfoId || type == widget4x2WeekPhotoId || type == widget2x2GridId
}

class WidgetConfigActivity : AppCompatActivity() {

    lateinit var binding: ActivityWiggetConfigBinding
    /**
     * Stays invalid when the launch intent carries no id, in which case onCreate finishes
     * immediately.
     */
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    lateinit var habitList: List<HabitBean>
    /**
     * Only a starting value; onCreate replaces it by looking up the placed widget's provider class
     * before initWidgetLayout runs.
     */
    var widgetConfig: WidgetConfig =
        WidgetRegistry.findByKey(AppConfig.WidgetIds.widget2x2Id)


    lateinit var listAdapter: ListAdapter
    lateinit var widgetAdapter: WidgetAdapter

    // 每个页面独立的拖动实例，随页面一起释放
    private val quickDragAndSwipe = QuickDragAndSwipe().setDragMoveFlags(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
    )

    private val mainViewModel: MainViewModel by viewModels()

    var editMode = false

    /**
     * The lambda given to ListAdapter re-renders the preview from the adapter's current items, so
     * the preview follows the list order. Drag moves are routed to listAdapter through
     * setDataCallback, while swiping is disabled.
     */
    private fun initHabitSortList(rv: RecyclerView) {

        rv.layoutManager = LinearLayoutManager(this)
        // 初始化列表适配器
        listAdapter = ListAdapter {
            updateWidgetLayout(listAdapter.items)
        }
        rv.adapter = listAdapter
        listAdapter.isStateViewEnable = true
        listAdapter.setEmptyViewLayout(rv.context, R.layout.view_empty)
        // 配置拖动和滑动
        quickDragAndSwipe
            .attachToRecyclerView(rv)
            .setItemViewSwipeEnabled(false)
            .setDataCallback(listAdapter)
    }

    private fun initWidgetLayout(widgetConfig: WidgetConfig) {
        if (widgetConfig.isListWidget) {
            binding.groupSlideCount.visibility = View.VISIBLE
        } else {
            binding.groupSlideCount.visibility = View.GONE
        }
        when (widgetConfig.type) {
            AppConfig.WidgetIds.widget2x1Id -> {
                binding.rvWidgetHabits.visibility = View.VISIBLE
                binding.rvWidgetHabits.layoutManager = GridLayoutManager(
                    this,
                    widgetConfig.spanCount
                )
                widgetAdapter = WidgetAdapter(widgetConfig.type)
                binding.rvWidgetHabits.adapter = widgetAdapter
            }
            
            AppConfig.WidgetIds.widget3x1Id -> {
                binding.rvWidgetHabits.visibility = View.VISIBLE
                binding.rvWidgetHabits.layoutManager = GridLayoutManager(
                    this,
                    widgetConfig.spanCount
                )
                widgetAdapter = WidgetAdapter(widgetConfig.type)
                binding.rvWidgetHabits.adapter = widgetAdapter
            }

            AppConfig.WidgetIds.widget4x2WeekId,
            AppConfig.WidgetIds.widget4x2InfoId
                -> {
                binding.rvWidgetHabits.visibility = View.VISIBLE
                binding.rvWidgetHabits.layoutManager = GridLayoutManager(
                    this,
                    widgetConfig.spanCount
                )
                widgetAdapter = WidgetAdapter(widgetConfig.type)
                binding.rvWidgetHabits.adapter = widgetAdapter
            }

            AppConfig.WidgetIds.widget2x2GoalId,
            AppConfig.WidgetIds.widget2x2TimerRatioId,
            AppConfig.WidgetIds.widget2x2InfoId,
            AppConfig.WidgetIds.widget4x2WeekHabitsId,
            AppConfig.WidgetIds.widget2x2TimerId,
            AppConfig.WidgetIds.widget4x2WeekPhotoId,
            AppConfig.WidgetIds.widget2x2GridId,
            
            AppConfig.WidgetIds.widget2x2Id -> {
                binding.rvWidgetHabits.visibility = View.VISIBLE
                binding.rvWidgetHabits.layoutManager = GridLayoutManager(
                    this,
                    widgetConfig.spanCount
                )
                widgetAdapter = WidgetAdapter(widgetConfig.type)
                binding.rvWidgetHabits.adapter = widgetAdapter
            }

            AppConfig.WidgetIds.widget2x2TodoId,
            AppConfig.WidgetIds.widget2x2TodoNoTimeId,
            AppConfig.WidgetIds.widget2x2WeekBarId -> {
                binding.rvAllHabits.visibility = View.GONE
                binding.tvTitleSort.visibility = View.GONE
                binding.dividerSort.visibility = View.GONE
                binding.viewSortBg.visibility = View.GONE
            }

            AppConfig.WidgetIds.widget4x1Id -> {
                binding.rvWidgetHabits.visibility = View.VISIBLE
                binding.rvWidgetHabits.layoutManager = GridLayoutManager(
                    this,
                    widgetConfig.spanCount
                )
                widgetAdapter = WidgetAdapter(widgetConfig.type)
                binding.rvWidgetHabits.adapter = widgetAdapter
            }

            AppConfig.WidgetIds.widget4x3MonthHabitsId,
            AppConfig.WidgetIds.widget4x3MonthPhotoId -> {
                binding.rvWidgetHabits.visibility = View.VISIBLE
                binding.rvWidgetHabits.layoutManager = GridLayoutManager(
                    this,
                    widgetConfig.spanCount
                )
                widgetAdapter = WidgetAdapter(widgetConfig.type)
                binding.rvWidgetHabits.adapter = widgetAdapter
            }

            AppConfig.WidgetIds.widget2x1MonthId -> {
                binding.containerMonthHeat.visibility = View.VISIBLE
            }
            
        }

        // The slider value is stored as WidgetInfo.alpha, which the week list provider multiplies
        // by 255.
        binding.slider.addOnChangeListener { _, value, _ ->
            // 更新预览内部widget
            binding.groupInnerWidget.alpha = value
        }
        // Changing the count mutates widgetConfig.count, which both the preview and
        // saveWidgetConfig use to take the first N habits.
        binding.sliderCount.addOnChangeListener { _, value, _ ->
            if (widgetConfig.isListWidget) {
                widgetConfig.count = value.toInt()
                updateWidgetLayout(
                    listAdapter.items
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = ActivityWiggetConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
        AppUtils.setBackgroundFillColor(binding.groupWidget, getColor(R.color.md_light_blue_50))
        AppUtils.setBackgroundFillColor(binding.rvAllHabits, getColor(R.color.white))


        // Set before any early finish so that leaving the screen without saving reports a cancel
        // and the placed widget is not kept.
        setResult(RESULT_CANCELED)
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID
                )
                // 从已放置的Widget实例获取类名
                val appWidgetManager = AppWidgetManager.getInstance(this)
                val info = appWidgetManager.getAppWidgetInfo(appWidgetId)
                // An empty class name is passed on when the widget id has no provider info.
                val className = info?.provider?.className ?: ""

                // 从 WidgetRegistry 获取配置
                widgetConfig = WidgetRegistry.findByClassName(className)
                // The boolean extra named "widgetType" marks edit mode.
                editMode = extras.getBoolean("widgetType", false)
            }
        }
        // 编辑模式状态
        if (editMode) {
            binding.tvTitleSort.text = buildHighlightedText(
                ContextCompat.getString(this, R.string.widget_sort_title),
                ContextCompat.getString(this, R.string.turn_off_edit_mode_prompt),
                0.8f
            )
            showAppToast(R.string.turn_off_edit_mode_prompt)
        }

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        // 监听习惯列表变化（过滤掉归档）
        mainViewModel.nonArchivedHabits.observe(this) { habits ->
            habitList = habits?.filter { !it.archive } ?: emptyList()
            // 过滤掉非计时习惯，计时器小部件只显示计时习惯
            if (widgetConfig.type == AppConfig.WidgetIds.widget2x2TimerId) {
                habitList = habitList.filter { it.timerEnabled }
            } else if (widgetConfig.type == AppConfig.WidgetIds.widget2x2GoalId) {
                habitList = habitList.filter { it.goalType != null }
            }

            // 加载已保存的 Widget 信息
            val widgetInfo = MMKV.defaultMMKV().decodeParcelable(
                AppConfig.widgetKey(appWidgetId),
                WidgetInfo::class.java
            )

            // 按已保存的顺序排序
            // 按照 widgetInfo.habitIds 的顺序重新排列，其他的放后面
            val sortedHabits = if (widgetInfo != null) {
                // Example: saved ids [3, 1] with habits 1, 2, 3 gives [3, 1, 2]. Saved ids whose
                // habit is gone or filtered out are dropped by mapNotNull.
                val ordered = widgetInfo.habitIds.mapNotNull { id ->
                    habitList.find { it.habitId == id }
                }
                val others = habitList.filter { it.habitId !in widgetInfo.habitIds }
                ordered + others
            } else {
                habitList
            }

            // For list widgets the count is restored from the number of saved ids; otherwise it
            // falls back to the config's default count.
            val sliderValue: Float = (if (
                widgetConfig.isListWidget
                && widgetInfo != null
                && widgetInfo.habitIds != null
            ) {
                widgetInfo.habitIds.size
            } else {
                widgetConfig.count
            }).toFloat()
            if (sortedHabits.isNotEmpty()) {
                // Example: 6 saved ids but only 5 habits now gives valueTo 5 and value 5.
                binding.sliderCount.valueTo = sortedHabits.size.toFloat()
                // 避免 value 大于 valueTo 的异常
                binding.sliderCount.value = sliderValue.coerceAtMost(sortedHabits.size.toFloat())
            } else {
                // With no habits the count slider is hidden and the list shows its empty view.
                binding.groupSlideCount.visibility = View.GONE
            }

            // 初始化widget预览
            updateWidgetLayout(sortedHabits)
            listAdapter.submitList(sortedHabits)
            if (widgetInfo != null) {
                binding.slider.value = widgetInfo.alpha
            }
        }
        initWidgetLayout(widgetConfig)
        initHabitSortList(binding.rvAllHabits)
        binding.btnSave.setOnClickListener {
            // Unless the user is VIP, types listed in WidgetRegistry.widgetNames open the pro
            // dialog instead of saving.
            if (!VipManager.isVip() && widgetConfig.type in WidgetRegistry.widgetNames) {
                showAppToast(R.string.pro_free_done_dialog)
                ProIntroSheetDialog(this, this).show()
                return@setOnClickListener
            }
            if (isStatisticsType(widgetConfig.type) && !isAndroid12Plus()) {
                showAppToast(R.string.widget_not_support)
                return@setOnClickListener
            }
            saveWidgetConfig()
        }
        // Tapping a habit moves it to the top, putting it first among the selected habits.
        listAdapter.setOnItemClickListener { adapter, view, position ->
            listAdapter.dataMove(position, 0)
        }

    }

    private fun saveWidgetConfig() {
        // Example: count 3 with list [A, B, C, D] saves the ids of A, B and C in that order, which
        // is the order the provider later shows them.
        val topHabits = listAdapter.items.take(widgetConfig.count)
        val selectedIds = ArrayList(topHabits.map { it.habitId })
        MMKV.defaultMMKV()
            .encode(
                AppConfig.widgetKey(appWidgetId),
                WidgetInfo(
                    selectedIds,
                    widgetConfig.type,
                    binding.slider.value
                )
            )
        // 刷新当前widget
        val provider = widgetConfig.providerClass.getDeclaredConstructor()
            .newInstance() as BaseCheckInWidgetProvider
        val appWidgetManager = AppWidgetManager.getInstance(this)
        provider.updateAppWidget(this, appWidgetManager, appWidgetId)

        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(RESULT_OK, resultValue)
        finish()
    }

    // 更新widget预览布局
    fun updateWidgetLayout(sortedHabits: List<HabitBean>) {

        when (widgetConfig.type) {
            AppConfig.WidgetIds.widget2x1Id -> {
                widgetAdapter.submitList(sortedHabits.take(widgetConfig.count))
            }

            AppConfig.WidgetIds.widget2x2Id -> {
                widgetAdapter.submitList(sortedHabits.take(widgetConfig.count))
            }

            AppConfig.WidgetIds.widget3x1Id -> {
                widgetAdapter.submitList(sortedHabits.take(widgetConfig.count))
            }

            AppConfig.WidgetIds.widget4x2WeekId,
            AppConfig.WidgetIds.widget4x2InfoId -> {
                widgetAdapter.submitList(sortedHabits.take(widgetConfig.count))
            }

            AppConfig.WidgetIds.widget2x2InfoId,
            AppConfig.WidgetIds.widget4x3MonthHabitsId,
            AppConfig.WidgetIds.widget4x3MonthPhotoId,
            AppConfig.WidgetIds.widget4x2WeekHabitsId,
            AppConfig.WidgetIds.widget2x2GoalId,
            AppConfig.WidgetIds.widget2x2TimerId,
            AppConfig.WidgetIds.widget2x2TimerRatioId,
            AppConfig.WidgetIds.widget2x2GridId,

            AppConfig.WidgetIds.widget4x2WeekPhotoId -> {
                widgetAdapter.submitList(sortedHabits.take(widgetConfig.count))
            }

            AppConfig.WidgetIds.widget4x1Id -> {
                widgetAdapter.submitList(sortedHabits.take(widgetConfig.count))
            }

            AppConfig.WidgetIds.widget2x1MonthId -> {
                val widgetHabits = sortedHabits.firstOrNull()
                if (widgetHabits != null) {
                    binding.tvName.text = widgetHabits.habitName
                    binding.iconView.setIcon(
                        widgetHabits.icon,
                        widgetHabits.habitColor,
                        widgetHabits.secondColor.withAlpha(0.5f)
                    )
                    // lifecycleScope cancels this work if the activity is destroyed before it
                    // finishes.
                    lifecycleScope.launch {
                        withContext(Dispatchers.Default) {
                            val monthInfo = DateUtils.getMonthInfo(
                                System.currentTimeMillis(),
                                MMKVConstants.startMonday
                            )
                            val dayInfos = DatasUtil.buildDayInfo(
                                widgetHabits,
                                monthInfo.start,
                                monthInfo.end,
                                monthInfo.dayInfo,
                                CheckInQueryConfig()
                            )
                            withContext(Dispatchers.Main) {
                                binding.monthHeat.setData(dayInfos)
                            }
                        }
                    }
                }
            }

            AppConfig.WidgetIds.widget2x2TodoId,
            AppConfig.WidgetIds.widget2x2TodoNoTimeId,
            AppConfig.WidgetIds.widget2x2WeekBarId -> {

            }
        }
    }

}
