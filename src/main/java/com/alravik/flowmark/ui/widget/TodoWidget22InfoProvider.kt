/*
 * Builds the RemoteViews for a 2x2 to-do home-screen widget on Android 12 and later: a header with
 * the date, an optional group name and two buttons, plus a grid of to-do rows supplied through
 * RemoteCollectionItems. updateAppWidget reads per-widget settings from MMKV. It then queries the
 * check-in DAO on the IO dispatcher inside runBlocking and merges open root tasks with the next
 * pending instance of each recurring template. It sorts them and inlines each item's subtasks.
 * bindGridItems passes that flat list to fillGridAdapter, which builds one cell per item with
 * bindItemCell and attaches a fill-in intent from createItemIntent.
 */
package com.alravik.flowmark.ui.widget

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.WidgetInfo
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.TodoState
import com.alravik.flowmark.util.TodoUtils
import com.alravik.flowmark.util.getAppColor
import com.tencent.mmkv.MMKV
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Gives BaseCheckInWidgetProvider this widget's layout and class through the two overrides, and
 * implements updateAppWidget for this size.
 */
class TodoWidget22InfoProvider : BaseCheckInWidgetProvider() {

    override fun getLayoutId(): Int = R.layout.widget_todo_in22_info
    override fun getWidgetClass(): Class<*> = TodoWidget22InfoProvider::class.java


    /**
     * Rebuilds the widget for one id from scratch on every call: all intents, the header and the
     * grid contents are recomputed, and nothing from an earlier update is reused.
     */
    override fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {

        getWidgetClass().toString()
        val views = RemoteViews(context.packageName, getLayoutId())
        // Below Android 12 the method returns before any intent or view is set and before
        // AppWidgetManager is called, so the widget is left as it was.
        if (!AppUtils.isAndroid12Plus()) return

        val clickIntent = Intent(context, getWidgetClass())
        clickIntent.action = "com.alravik.flowmark.ACTION_HABIT_CLICK"
        // The template is FLAG_MUTABLE so each cell's fill-in intent from createItemIntent can be
        // merged into it; using appWidgetId as the request code gives one PendingIntent per widget
        // instance.
        val clickPendingIntent = PendingIntent.getBroadcast(
            context,
            appWidgetId,
            clickIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        views.setPendingIntentTemplate(R.id.grid, clickPendingIntent)

        // Refresh button: sends ACTION_APPWIDGET_UPDATE for this id only back to this provider,
        // tagged with the 2x2 to-do widget type.
        val updateIntent = Intent(context, TodoWidget22InfoProvider::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(appWidgetId))
            putExtra("widgetType", AppConfig.WidgetIds.widget2x2TodoId)
        }
        // This uses the same request code as the click template but a different action, so the
        // intents are not equal and FLAG_UPDATE_CURRENT does not overwrite the other
        // PendingIntent.
        val updatePendingIntent = PendingIntent.getBroadcast(
            context,
            appWidgetId,
            updateIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val mmkv = MMKV.defaultMMKV()
        // Per-widget settings are stored in MMKV under a key built from the widget id; when none
        // exist, widgetInfo is null and the defaults apply: the all-groups id and full opacity.
        val widgetInfo =
            mmkv.decodeParcelable(AppConfig.widgetKey(appWidgetId), WidgetInfo::class.java)
        // 优先使用 WidgetInfo 中的第一个 habitId 作为 groupId
        val groupId =
            widgetInfo?.habitIds?.firstOrNull() ?: AppConfig.todoGroupId
        // Add button: sends the createEvent action with the resolved groupId and the widget type.
        val createIntent = Intent(context, TodoWidget22InfoProvider::class.java)
        createIntent.action = "createEvent"
        createIntent.putExtra("widgetType", AppConfig.WidgetIds.widget2x2TodoId)
        createIntent.putExtra("groupId", groupId)
        val createPendingIntent = PendingIntent.getBroadcast(
            context,
            appWidgetId,
            createIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // 设置日期
        views.setTextViewText(R.id.tv_date, DateUtils.formatLocalizedMonthDay(System.currentTimeMillis()))
        views.setOnClickPendingIntent(R.id.iv_update, updatePendingIntent)
        views.setOnClickPendingIntent(R.id.iv_add, createPendingIntent)
        // Both header icons are tinted with the default color through
        // ImageView.setColorFilter(int).
        views.setImageViewResource(R.id.iv_add, R.drawable.add_circle_24px)
        views.setInt(
            R.id.iv_add,
            "setColorFilter",
            ColorTools.getDefaultColor()
        )
        // This one global setting picks the refresh icon here and later decides between listing
        // every item and only the current week range.
        val showAll = MMKVConstants.todoWidgetAll
        views.setImageViewResource(
            R.id.iv_update,
            if (showAll) R.drawable.list_alt_24px else R.drawable.today_24
        )
        views.setInt(
            R.id.iv_update,
            "setColorFilter",
            ColorTools.getDefaultColor()
        )

        // runBlocking makes the caller wait until the database work has filled in views, so the
        // updateAppWidget call below always sends the finished RemoteViews.
        runBlocking {
            withContext(Dispatchers.IO) {
                val db = AppDatabase.INSTANCE ?: AppDatabase.getInstance(context)
                val dao = db.checkInDao()

                // 查询分组名称（全部分组时为空）
                val listType =
                    if (groupId == AppConfig.todoGroupId) null else dao.getGroupByIdSync(groupId)?.name


                views.setImageViewResource(R.id.widget_background,R.drawable.widget_backgroud)
                // The stored alpha is a 0..1 fraction scaled to 0..255 for setImageAlpha; for
                // example 0.5 gives 127 after truncation.
                val bgAlpha = widgetInfo?.alpha ?: 1f

                views.setInt(
                    R.id.widget_background,
                    "setImageAlpha",
                    (bgAlpha * 255).toInt()
                )

                // 根据 alpha 动态设置文字颜色
                val alpha = (bgAlpha * 255)
                // Receives the scaled 0..255 value, not the fraction.
                applyTextColorByAlpha(context, views, R.id.tv_date, alpha)
                // Grid 内的 item 在 bindItemCell 中设置

                val (weekStart, weekEnd) = com.alravik.flowmark.util.DateUtils.getWeekRange(MMKVConstants.startMonday)
                // 向前缓冲 7 天
                val bufferMs = 7.toDuration(DurationUnit.DAYS).inWholeMilliseconds

                // 查询循环模板
                val templatesChecks = dao.getTodoCheckTemplatesSync() ?: emptyList()
                val templatesIdSet = templatesChecks.map { it.checkId }.toSet()

                // 查询时间窗口内的未完成事件（向前 7 天，向后 1000 天）
                val backWindow = (weekStart - bufferMs)
                // The window runs from 7 days before the week's start to 1000 days after its end,
                // so items left open from last week and far-future items are both fetched.
                val forwardWindow = (weekEnd + 1000.toDuration(DurationUnit.DAYS).inWholeMilliseconds)
                val unchecks = dao.getTodoUnCheckSync(backWindow, forwardWindow) ?: emptyList()
                val filteredUnchecks = if (groupId == AppConfig.todoGroupId) {
                    unchecks
                } else {
                    unchecks.filter { it.groupId == groupId }
                }

                // 只保留顶层任务
                val rootUnchecks = filteredUnchecks.filter { it.parentId == null }
                // A subtask counts as done when its endTime is set; for example 3 subtasks with 1
                // ended give subTaskCount 3 and subTaskDoneCount 1. Roots without subtasks keep
                // their existing counts.
                rootUnchecks.forEach { root ->
                    // 把子任务完成情况汇总到父任务对象（不单独展示）
                    val subTasks = dao.getSubTasksByParentId(root.checkId) ?: emptyList()
                    if (subTasks.isNotEmpty()) {
                        root.subTaskCount = subTasks.size
                        root.subTaskDoneCount = subTasks.count { it.endTime != null }
                    }
                }

                val filteredTemplates = if (groupId == AppConfig.todoGroupId) {
                    templatesChecks
                } else {
                    templatesChecks.filter { it.groupId == groupId }
                }
                // 为循环模板计算下一个待办实例（用于 Widget 展示）
                val needSubTasks = filteredTemplates
                // Holds at most one computed pending instance per recurring template; these are
                // not database subtasks.
                val subTasks = mutableListOf<CheckInItemBean>()
                if (needSubTasks.isNotEmpty()) {
                    val templateIds = needSubTasks.map { it.checkId }
                    val (wStart, _) = com.alravik.flowmark.util.DateUtils.getWeekRange(MMKVConstants.startMonday)
                    // 宽窗口：向后 1000 天
                    val wEnd = wStart + 1000.toDuration(DurationUnit.DAYS).inWholeMilliseconds
                    // Completion records start at the current week's start, while the open-item
                    // window above starts 7 days earlier.
                    val completionRecords = dao.getCompletionRecordsForTemplates(templateIds, wStart, wEnd)
                    val strategyMap = mutableMapOf<Pair<Long, Long>, CheckInItemBean>()
                    // Records are keyed by (template id, occurrence timestamp); a later record
                    // with the same key replaces the earlier one, and the !! throws if a record
                    // has no recurringTemplateId.
                    completionRecords.forEach { item ->
                        strategyMap[Pair(item.recurringTemplateId!!, item.checkTimeStamp)] = item
                    }
                    needSubTasks.forEach { parent ->
                        val nextItem =
                            com.alravik.flowmark.util.TodoUtils.findNextPendingItem(parent, strategyMap)
                        // Templates for which findNextPendingItem returns null are left out of the
                        // list.
                        if (nextItem != null) {
                            subTasks.add(nextItem)
                        }
                    }
                }

                // 合并父任务（含子任务完成情况）+ 循环模板的待办实例
                val combined = rootUnchecks + subTasks
                // Items with no time (checkTimeStamp 0 or less) sort last through Long.MAX_VALUE,
                // and ties break by checkId; for example timestamps 500, 0, 500 with ids 4, 9, 2
                // sort as ids 2, 4, 9.
                val sortedCombined = if (showAll) {
                    combined.sortedWith(compareBy<CheckInItemBean> {
                        if (it.checkTimeStamp <= 0L) Long.MAX_VALUE else it.checkTimeStamp
                    }.thenBy { it.checkId })
                } else {
                    // Keeps only items whose timestamp is inside weekStart..weekEnd inclusive, so
                    // items with timestamp 0 are dropped in this mode.
                    val onlyToday = combined.filter {
                        it.checkTimeStamp in weekStart..weekEnd
                    }
                    onlyToday.sortedWith(compareBy<CheckInItemBean> {
                        if (it.checkTimeStamp <= 0L) Long.MAX_VALUE else it.checkTimeStamp
                    }.thenBy { it.checkId })
                }

                // 把每个父任务的子任务内联到其后
                val list = mutableListOf<CheckInItemBean>()
                // Each sorted item is followed by its own subtasks, sorted by the same key. This
                // gives a flat parent-then-children list that bindItemCell indents by parentId.
                // Children are queried again for every item, recurring instances included.
                sortedCombined.forEach { parent ->
                    // 从数据库查子任务
                    val childNodes = dao.getSubTasksByParentId(parent.checkId) ?: emptyList()
                    // 保持父任务原样（显示 "父名 (已完成/总数)"）；展示由 bindItemCell 处理
                    if (childNodes.isNotEmpty()) {
                        parent.subTaskCount = childNodes.size
                        parent.subTaskDoneCount = childNodes.count { it.endTime != null }
                    }
                    list.add(parent)
                    list.addAll(childNodes.sortedWith(compareBy<CheckInItemBean> {
                        if (it.checkTimeStamp <= 0L) Long.MAX_VALUE else it.checkTimeStamp
                    }.thenBy { it.checkId }))
                }

                // 填充 GridView adapter；根据当前 widget 最小宽度决定是否展示倒计时
                val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
                // Missing options or a missing key read as 0 dp, which hides countdowns and the
                // group label.
                val minWidthDp = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0) ?: 0
                val maxWidthDp = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0) ?: 0
                // Countdowns in cells and the group name in the header appear only when the
                // widget's minimum width is above 180 dp.
                val availableMinForLabel = 180
                bindGridItems(context, views, appWidgetId, list, minWidthDp > availableMinForLabel, bgAlpha*255)
                // listType is null for all groups or for a group id with no match, and then the
                // header shows the date alone.
                val tv = if (listType != null && minWidthDp > 180) {
                    "${DateUtils.formatLocalizedMonthDay(System.currentTimeMillis())} - $listType"
                } else {
                    DateUtils.formatLocalizedMonthDay(System.currentTimeMillis())
                }
                // Replaces the date text set before the query, so the header picks up the group
                // name once it is known.
                views.setTextViewText(R.id.tv_date,tv)
            }
        }

        // Runs only after runBlocking returns, so the header and grid are pushed together.
        appWidgetManager.updateAppWidget(appWidgetId, views)
        // 通知 adapter 刷新数据
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.grid)
    }

    /**
     * Passes through to fillGridAdapter; alpha here is already on the 0..255 scale.
     */
    private fun bindGridItems(
        context: Context,
        views: RemoteViews,
        widgetId: Int,
        list: List<CheckInItemBean>,
        showCountDown:Boolean,
        alpha: Float
    ) {

        fillGridAdapter(context, views, widgetId, list, showCountDown,alpha)
    }

    /**
     * 填充 GridView 的 RemoteCollectionItems
     */
    @SuppressLint("NewApi")
    private fun fillGridAdapter(
        context: Context,
        views: RemoteViews,
        widgetId: Int,
        list: List<CheckInItemBean>,
        showCountDown:Boolean,
        alpha: Float
    ) {
        // RemoteCollectionItems needs Android 12; updateAppWidget returns earlier on older
        // versions, so this code only runs there.
        val adapter = RemoteViews.RemoteCollectionItems.Builder()
        // The list position is used as the item id, so ids shift whenever items are added or
        // removed.
        list.forEachIndexed { idx, item ->
            val cellView = RemoteViews(views.`package`, R.layout.widget_item_todo_22)
            bindItemCell(context, cellView, item, showCountDown,alpha)
            val fillInIntent = createItemIntent(context, widgetId, item)
            // This fill-in intent is merged into the mutable ACTION_HABIT_CLICK template set on
            // R.id.grid.
            cellView.setOnClickFillInIntent(R.id.item_root, fillInIntent)
            adapter.addItem(idx.toLong(), cellView)
        }
        views.setRemoteAdapter(R.id.grid, adapter.build())
    }

    /**
     * 填充单个 grid item（缩进、样式、文字、颜色）
     */
    private fun bindItemCell(
        context: Context,
        cell: RemoteViews,
        item: CheckInItemBean,
        showCountDown: Boolean,
        alpha: Float
    ) {
        // 1. 层级样式（子任务缩进）— 通过 item_root padding 实现
        val isChild = item.parentId != null
        // Subtasks are indented by 20 dp converted to pixels for the current density; for example
        // 60 px at density 3.
        val indentPx = if (isChild) {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20f,
                context.resources.displayMetrics
            ).toInt()
        } else 0
        cell.setViewPadding(R.id.item_root, indentPx, 0, 0, 0)



        // 3. 完成状态
        val isDone = TodoUtils.computeState(item) == TodoState.DONE

        // Only items with a positive timestamp count as timed; they alone show the time row and,
        // when the widget is wide enough, the countdown.
        val isTime = item.checkTimeStamp > 0
        cell.setViewVisibility(
            R.id.tv_countdown,
            if (showCountDown && isTime) View.VISIBLE else View.GONE
        )

        // Blank or null notes hide the content view.
        val showContent = !item.checkNote.isNullOrBlank()
        cell.setViewVisibility(
            R.id.tv_content,
            if (showContent) View.VISIBLE else View.GONE
        )
        cell.setTextViewText(R.id.tv_content, item.checkNote)

        // 4. 文字（父任务带计数）
        val nameWithProgress = if (item.subTaskCount > 0)
            "${item.todoName} (${item.subTaskDoneCount}/${item.subTaskCount})"
        else
            item.todoName
        // Completed items get a strikethrough over the whole text, including the progress suffix
        // such as "Pack (1/3)".
        if (isDone) {
            val spannableString = SpannableString(nameWithProgress)
            val strikethroughSpan = StrikethroughSpan()
            spannableString.setSpan(
                strikethroughSpan,
                0,
                nameWithProgress!!.length,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            cell.setTextViewText(R.id.habit_name, spannableString)
        } else {
            cell.setTextViewText(R.id.habit_name, nameWithProgress)
        }

        // 5. 倒计时与时间文本（有时间才显示）
        val diffDay = com.alravik.flowmark.util.DateUtils.getDayDifference(
            item.checkTimeStamp,
            System.currentTimeMillis()
        )
        // Countdown text appears only for timed items two or more days away by getDayDifference,
        // for example 5 days gives remaining_days with 5. Nearer items get an empty string, so the
        // view can stay visible but blank.
        val countdownText = when {
            diffDay >= 2 && isTime -> "${context.getString(R.string.remaining_days, diffDay)}"
            else -> ""
        }
        cell.setTextViewText(R.id.tv_countdown, countdownText)

        cell.setViewVisibility(R.id.tv_time, if (isTime) View.VISIBLE else View.GONE)
        if (isTime) {
            cell.setTextViewText(
                R.id.tv_time,
                com.alravik.flowmark.util.TodoUtils.formatRelativeDay(context, item.checkTimeStamp)
            )
        }



        // 6. 状态图标
        val iconRes = if (isDone) R.drawable.radio_button_checked_24px_origin
        else R.drawable.radio_button_unchecked_24px
        cell.setImageViewResource(R.id.iv_todo_state, iconRes)

        // 7. 颜色（已完成为灰色，否则使用任务颜色）
        val color = if (!item.color.isNullOrEmpty()) Color.parseColor(item.color) else ColorTools.getDefaultColor()
        // Done items get a grey icon. Otherwise the item's color string goes through
        // Color.parseColor, which throws on a malformed value, and the default color is used when
        // the string is null or empty.
        cell.setInt(
            R.id.iv_todo_state,
            "setColorFilter",
            if (isDone) R.color.grey_tv999.getAppColor() else color
        )
        // Done names stay grey whatever the background alpha; other names follow the alpha-based
        // color.
        if (isDone) {
            cell.setTextColor(R.id.habit_name, R.color.grey_tv999.getAppColor())
        } else {
            applyTextColorByAlpha(context, cell, R.id.habit_name, alpha)
        }


        // 8. 文字颜色响应 alpha
        applyTextColorByAlpha(context, cell, R.id.tv_time, alpha)
        applyTextColorByAlpha(context, cell, R.id.tv_countdown, alpha)
        applyTextColorByAlpha(context, cell, R.id.tv_content, alpha)
    }

    /**
     * Carries extras only, with no action or component; the grid merges them into the click
     * template, so the broadcast carries the item and the widget id.
     */
    fun createItemIntent( context: Context,
                          widgetId: Int,
                          checkTodo: CheckInItemBean): Intent =
        Intent().apply {
            putExtra("checkTodo", checkTodo)
            putExtra("widgetId", widgetId)
        }
}
