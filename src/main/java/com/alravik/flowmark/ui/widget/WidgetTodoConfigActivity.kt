/*
 * Runs the configuration screen for a home-screen widget. It reads the widget id from the
 * launching intent, resolves a WidgetConfig from the provider's class name, and lists check-in
 * items from MainViewModel for the user to select. On save, the selection and slider alpha go into
 * MMKV under a per-widget key. The provider is then built reflectively to redraw the widget, and
 * RESULT_OK is returned. The list adapter takes count as its selection cap, so it is created only
 * after widgetConfig is resolved.
 */
package com.alravik.flowmark.ui.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ActivityWiggetTodoConfigBinding
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.WidgetInfo
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.buildHighlightedText
import com.alravik.flowmark.util.showAppToast
import com.tencent.mmkv.MMKV

class WidgetTodoConfigActivity : AppCompatActivity() {

    private val mainViewModel by viewModels<MainViewModel>()
    /**
     * Stays 0, which equals INVALID_APPWIDGET_ID, when the intent has no extras, so onCreate then
     * finishes early.
     */
    private var appWidgetId = 0
    private lateinit var binding: ActivityWiggetTodoConfigBinding

    /**
     * Read from the boolean "widgetType" extra. When true, nothing is preselected and the title
     * shows the edit-mode prompt.
     */
    var editMode: Boolean = false
    lateinit var listAdapter: TodoAdapter
    lateinit var todoList: List<CheckInItemBean>
    /**
     * Placeholder until onCreate resolves the config from the widget's provider class;
     * initHabitSortList must run after that, since it reads count.
     */
    var widgetConfig: WidgetConfig = WidgetRegistry.findByKey(AppConfig.WidgetIds.widget2x2TimerRatioId)
    val selectTodoIds: MutableList<Long> = mutableListOf()

    private fun initHabitSortList(rv: RecyclerView) {
        rv.layoutManager = LinearLayoutManager(this)
        // The listener enables save only while at least one item is selected.
        listAdapter = TodoAdapter(
            selectTodoIds,
            maxSelectionCount = widgetConfig.count,
            selectionChangedListener = {
                binding.btnSave.isEnabled = selectTodoIds.isNotEmpty()
            })
        rv.adapter = listAdapter
        listAdapter.isStateViewEnable = true
        // Shows view_empty when the submitted list is empty, for example after the countdown
        // filter removes every item.
        listAdapter.setEmptyViewLayout(rv.context, R.layout.view_empty)
    }


    private fun saveWidgetConfig() {
        // The selection is copied into a new ArrayList, so the stored WidgetInfo does not share
        // the live list.
        MMKV.defaultMMKV().encode(
            AppConfig.widgetKey(appWidgetId),
            WidgetInfo(
                habitIds = ArrayList(selectTodoIds),
                type = widgetConfig.type,
                alpha = binding.slider.value
            )
        )
        // Needs a no-argument constructor. The cast throws ClassCastException if the provider is
        // not a BaseCheckInWidgetProvider.
        val provider = widgetConfig.providerClass.getDeclaredConstructor().newInstance()
        val base = provider as BaseCheckInWidgetProvider
        val appWidgetManager = AppWidgetManager.getInstance(this)
        // Runs after the MMKV write, so the redraw happens once the new WidgetInfo is stored.
        base.updateAppWidget(this, appWidgetManager, appWidgetId)


        // The widget host expects the configured id back with RESULT_OK.
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(RESULT_OK, resultValue)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = ActivityWiggetTodoConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        AppUtils.setBackgroundFillColor(binding.groupWidget, getColor(R.color.md_light_blue_50))
        AppUtils.setBackgroundFillColor(binding.rvAllTodos, getColor(R.color.white))


        // Set first so that leaving by back, the toolbar or an invalid id reports cancellation to
        // the widget host.
        setResult(RESULT_CANCELED)
        intent?.extras?.let {
            appWidgetId = it.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            val appWidgetInfo: AppWidgetProviderInfo? = AppWidgetManager.getInstance(this@WidgetTodoConfigActivity).getAppWidgetInfo(appWidgetId)
            // A missing provider info gives an empty class name for the registry lookup.
            val className = appWidgetInfo?.provider?.className ?: ""
            widgetConfig = WidgetRegistry.findByClassName(className)

            editMode = it.getBoolean("widgetType", false)
        }
        if (editMode) {
            binding.tvTitleSort.text = buildHighlightedText(ContextCompat.getString(this, R.string.widget_sort_title), ContextCompat.getString(this, R.string.turn_off_edit_mode_prompt), 0.8f)
        }
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }


        initHabitSortList(binding.rvAllTodos)
        // Runs on every emission and rebuilds the selection from storage each time.
        mainViewModel.todoChecks.observe(this) { data ->
            todoList = data.sortedByDescending { obj: CheckInItemBean -> obj.checkTimeStamp }
            // Countdown widgets keep only checked-in items that have no end time.
            if (widgetConfig.type == AppConfig.WidgetIds.widget2x2CountdownId) {
                todoList = todoList.filter {
                    //打卡 && 没有截至日期
                    it.checkTimeStamp > 0 && it.endTime == null
                }
            }
            val widgetInfo: WidgetInfo? = MMKV.defaultMMKV()
                .decodeParcelable(AppConfig.widgetKey(appWidgetId), WidgetInfo::class.java)
            selectTodoIds.clear()
            val habitIds: ArrayList<Long>? = widgetInfo?.habitIds
            // A saved list wins even when empty. With nothing saved, a new widget preselects the
            // newest count items (for example the first 3 of 10), but edit mode starts
            // with none.
            if (habitIds != null) {
                selectTodoIds.addAll(habitIds)
            } else if (!editMode) {
                selectTodoIds.addAll(todoList.take(widgetConfig.count).map { it.checkId })
            }
            listAdapter.submitList(todoList)
            widgetInfo?.apply {
                binding.slider.value = alpha
            }
            // Recomputed here because preselection or restore bypasses the adapter listener.
            binding.btnSave.isEnabled = selectTodoIds.isNotEmpty()
        }
        binding.btnSave.setOnClickListener {
            // A VIP user passes. A non-VIP user whose widget type is in widgetNames gets the pro
            // dialog and no save. Any other type falls through.
            when {
                VipManager.isVip() -> true
                WidgetRegistry.widgetNames.contains(widgetConfig.type) -> {
                    showAppToast(R.string.pro_free_done_dialog)
                    ProIntroSheetDialog(this, this).show()
                    return@setOnClickListener
                }
            }
            when {
                // Statistics widgets save only on Android 12 or later. Otherwise a toast is shown
                // and nothing is stored.
                isStatisticsType(widgetConfig.type) ->
                    if (!AppUtils.isAndroid12Plus()) {
                        showAppToast(R.string.widget_not_support)
                        return@setOnClickListener
                    }
            }
            saveWidgetConfig()
        }
    }
}
