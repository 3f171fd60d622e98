/*
 * Configures a home-screen to-do widget. It reads the widget id from the launching intent, picks
 * the matching WidgetRegistry entry by provider class name, and restores any saved group choice
 * and slider value from MMKV. The single-choice list shows an "all" entry first, followed by
 * groups that have active to-dos, which are loaded on the IO dispatcher. On save it may block the
 * save for non-VIP users or for statistics types below Android 12. Otherwise it stores a
 * WidgetInfo, redraws the widget through its provider and returns RESULT_OK, leaving
 * RESULT_CANCELED until then.
 */
package com.alravik.flowmark.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.databinding.ActivityWiggetTodoConfigBinding
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.WidgetInfo
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.buildHighlightedText
import com.alravik.flowmark.util.showAppToast
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WidgetTodoListConfigActivity : AppCompatActivity() {

    private val mainViewModel: MainViewModel by viewModels()

    private lateinit var binding: ActivityWiggetTodoConfigBinding

    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    /**
     * Default entry, kept only when the intent carries no extras; otherwise onCreate replaces it
     * with the entry resolved from the bound provider's class name.
     */
    var widgetConfig = WidgetRegistry.findByKey(AppConfig.WidgetIds.widget2x2Id)


    /** 选中的分组 ID（单选） */
    var selectedGroupId: Long = AppConfig.todoGroupId

    /**
     * Created in initGroupList, which must run before the coroutine in onCreate calls submitList.
     */
    lateinit var listAdapter: TodoGroupAdapter

    /**
     * Taken from the "widgetType" boolean extra; here it only switches the sort title to
     * highlighted text.
     */
    var editMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        binding = ActivityWiggetTodoConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { finish() }

        AppUtils.setBackgroundFillColor(binding.groupWidget, getColor(R.color.md_light_blue_50))
        AppUtils.setBackgroundFillColor(binding.rvAllTodos, getColor(R.color.white))
        // 初始结果
        setResult(RESULT_CANCELED)

        // 获取传入的 appWidgetId
        intent?.extras?.let {
            // A missing extra leaves INVALID_APPWIDGET_ID, which makes the check below finish the
            // activity.
            appWidgetId = it.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
            val widgetClassName = AppWidgetManager.getInstance(this)
                .getAppWidgetInfo(appWidgetId)
                ?.provider
                ?.className ?: ""
            widgetConfig = WidgetRegistry.findByClassName(widgetClassName)
            editMode = it.getBoolean("widgetType", false)
        }

        if (editMode) {
            binding.tvTitleSort.text = buildHighlightedText(
                ContextCompat.getString(this, R.string.widget_sort_title),
                ContextCompat.getString(this, R.string.turn_off_edit_mode_prompt),
                0.8f
            )
        }

        // Finishing here keeps the earlier RESULT_CANCELED, so the host gets no confirmation for
        // this widget.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        // Config previously saved for this widget id, or null on first setup.
        val widgetInfo = MMKV
            .defaultMMKV()
            .decodeParcelable(
                AppConfig.widgetKey(appWidgetId),
                WidgetInfo::class.java
            )

        // 初始化单选状态
        selectedGroupId =
            widgetInfo?.habitIds?.firstOrNull() ?: AppConfig.todoGroupId
        // 初始化分组列表
        initGroupList(binding.rvAllTodos)

        // The slider is restored only when a saved config exists; otherwise it keeps its layout
        // value.
        widgetInfo?.let {
            binding.slider.value = it.alpha
        }
        lifecycleScope.launch {
            // Without a database instance the coroutine stops, the adapter never gets a list and
            // the empty view can show.
            val dao = AppDatabase.INSTANCE?.checkInDao() ?: return@launch
            // IO 线程查进行中的 todo 分组 ID
            val activeGroupIds = withContext(Dispatchers.IO) {
                dao.getActiveTodoGroupIds().toSet()
            }
            // IO 线程查所有分组
            val allGroups = withContext(Dispatchers.IO) { dao.getAllGroupsSync() }
            val finalGroups = allGroups.filter { it.groupId in activeGroupIds && it.groupId != AppConfig.todoGroupId }
            // 在列表头部展示“全部”虚拟分组
            val list = mutableListOf(
                CheckGroupBean(AppConfig.todoGroupId, 0, getString(R.string.group_all), ""),
            )
            list.addAll(finalGroups)
            listAdapter.submitList(list)
        }

        binding.btnSave.setOnClickListener {
            // For non-VIP users whose widget type is in widgetNames, this shows a toast and the
            // pro sheet, and nothing is saved.
            if (!VipManager.isVip()) {
                if (WidgetRegistry.widgetNames.contains(widgetConfig.type)) {
                    showAppToast(R.string.pro_free_done_dialog)
                    return@setOnClickListener ProIntroSheetDialog(this, this).show()
                }
            }
            // Statistics widget types are refused below Android 12 with a toast, before anything
            // is written.
            if (isStatisticsType(widgetConfig.type)) {
                if (AppUtils.isAndroid12Plus().not()) return@setOnClickListener showAppToast(R.string.widget_not_support)
            }
            saveWidgetConfig()
        }

    }

    private fun initGroupList(rv: RecyclerView) {
        rv.layoutManager = LinearLayoutManager(this)
        // The adapter starts from the restored selection; its callback only updates
        // selectedGroupId, which saveWidgetConfig reads.
        listAdapter = TodoGroupAdapter(selectedGroupId) { newId ->
            selectedGroupId = newId
        }
        rv.adapter = listAdapter
        listAdapter.isStateViewEnable = true
        listAdapter.setEmptyViewLayout(rv.context, R.layout.view_empty)
    }

    private fun saveWidgetConfig() {
        // Only the single selected id is stored, matching the firstOrNull read when the screen
        // reopens.
        MMKV.defaultMMKV().encode(
            AppConfig.widgetKey(appWidgetId),
            WidgetInfo(arrayListOf(selectedGroupId), widgetConfig.type, binding.slider.value)
        )
        val className = widgetConfig.providerClass
        // Creates the provider through its no-arg constructor; the cast throws if the class is not
        // a BaseCheckInWidgetProvider. The MMKV write above comes first, so the new config is
        // stored before this redraw.
        val provider = className.getDeclaredConstructor().newInstance() as BaseCheckInWidgetProvider
        provider.updateAppWidget(
            context = this,
            appWidgetManager = AppWidgetManager.getInstance(this),
            appWidgetId = appWidgetId
        )
        // Returning the id with RESULT_OK confirms the configuration to the widget host.
        setResult(RESULT_OK, Intent().apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        })
        finish()
    }
}
