/*
 * Renders a 2x2 to-do home-screen widget with no time fields. On Android 12 and later it reads the
 * widget's saved settings from MMKV and loads unchecked to-dos from the database. It puts each
 * top-level item first, with its subtasks right after it, and fills a RemoteViews collection list.
 * updateAppWidget first wires the row template and header buttons, then blocks on an IO coroutine
 * to fill the views, and only after that pushes them to AppWidgetManager. buildRemoteList turns
 * each item into a row through bindItemCell and gives it a fill-in intent from createItemIntent,
 * which merges into the grid's broadcast template when the row is tapped.
 */
package com.alravik.flowmark.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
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
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.TodoState
import com.alravik.flowmark.util.TodoUtils
import com.alravik.flowmark.util.AppUtils.isAndroid12Plus
import com.alravik.flowmark.util.getAppColor
import com.tencent.mmkv.MMKV
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class TodoWidget22InfoNoTimeProvider : BaseCheckInWidgetProvider() {

    override fun getLayoutId(): Int = R.layout.widget_todo_in22_info
    override fun getWidgetClass(): Class<*> = TodoWidget22InfoNoTimeProvider::class.java

    override fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        getWidgetClass().toString()
        val views = RemoteViews(context.packageName, getLayoutId())
        // Below Android 12 the method returns before any view is pushed, so the widget keeps
        // whatever it showed; RemoteCollectionItems used later needs API 31.
        if (!isAndroid12Plus()) {
            // 不支持
            return
        }
        // 配置 item 点击模板
        val clickIntent = Intent(context, getWidgetClass()).apply {
            action = "com.alravik.flowmark.ACTION_HABIT_CLICK"
        }
        // The request code is appWidgetId, so each widget instance gets its own PendingIntent.
        // FLAG_MUTABLE is needed because each row's fill-in intent must add its extras to this
        // template.
        val clickPendingIntent = PendingIntent.getBroadcast(
            context,
            appWidgetId,
            clickIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        views.setPendingIntentTemplate(R.id.grid, clickPendingIntent)

        // 手动刷新widget
        val refreshIntent = Intent(context, TodoWidget22InfoNoTimeProvider::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(appWidgetId))
        }
        // The three broadcasts share the request code appWidgetId but differ in action, so the
        // system keeps them as separate PendingIntents.
        val refreshPendingIntent = PendingIntent.getBroadcast(
            context,
            appWidgetId,
            refreshIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val kv = MMKV.defaultMMKV()
        val widgetInfo = kv.decodeParcelable(
            AppConfig.widgetKey(appWidgetId),
            WidgetInfo::class.java
        )
        val habitId = widgetInfo?.habitIds?.firstOrNull() ?: AppConfig.todoGroupId

        val todoIntent = Intent(context, TodoWidget22InfoNoTimeProvider::class.java).apply {
            action = "createEvent"
            putExtra("widgetType", AppConfig.WidgetIds.widget2x2TodoId)
            putExtra("groupId", habitId)
            putExtra("timeEnable", false)
        }
        val todoPendingIntent = PendingIntent.getBroadcast(
            context,
            appWidgetId,
            todoIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        bindOpenAppClick(context, views, R.id.tv_date)
        views.setOnClickPendingIntent(R.id.iv_update, refreshPendingIntent)
        views.setOnClickPendingIntent(R.id.iv_add, todoPendingIntent)
        views.setImageViewResource(R.id.iv_add, R.drawable.add_circle_24px)
        views.setInt(R.id.iv_add, "setColorFilter", ColorTools.getDefaultColor())
        views.setInt(R.id.iv_update, "setColorFilter", ColorTools.getDefaultColor())
        views.setViewVisibility(R.id.iv_update, View.GONE)
        // runBlocking holds the calling thread until the database work ends, so the views are
        // complete before updateAppWidget runs below. If INSTANCE is null the block exits early,
        // and the widget is pushed with only its click wiring.
        runBlocking {
            withContext(Dispatchers.IO) {
                val checkInDao = AppDatabase.INSTANCE?.checkInDao() ?: return@withContext
                // The group name is looked up only for a specific group, and the header then reads
                // as the date plus " - name".
                val groupName =
                    if (habitId == AppConfig.todoGroupId) null else checkInDao.getGroupByIdSync(habitId)?.name
                views.setImageViewResource(R.id.widget_background, R.drawable.widget_backgroud)
                // Alpha is stored as a 0..1 fraction and scaled to 0..255; 0.5 gives 127.5, which
                // toInt later cuts to 127, and no saved info gives 255.
                val alpha = (widgetInfo?.alpha ?: 1f) * 255

                views.setInt(R.id.widget_background, "setImageAlpha", alpha.toInt())
                // ✅ 文本颜色随 alpha 自动设置
                applyTextColorByAlpha(context, views, R.id.tv_date, alpha)
                views.setTextViewText(
                    R.id.tv_date,
                    DateUtils.formatLocalizedMonthDay(System.currentTimeMillis()) + if (groupName != null) " - $groupName" else ""
                )
                val range = DateUtils.getWeekRange(MMKVConstants.startMonday)
                val weekEnd = range.second
                // The window start is weekEnd minus 604,800,000 ms, seven days before the end of
                // the range.
                val weekStart = weekEnd - 7.days.inWholeMilliseconds
                val list = checkInDao.getTodoUnCheckSync(0L, weekStart) ?: emptyList()
                // 先根据条件过滤
                val filteredList = if (habitId == AppConfig.todoGroupId) {
                    list
                } else {
                    list.filter { it.groupId == habitId }
                }
                // Undated items (checkTimeStamp 0) come first, newest startTime first, with a null
                // startTime counted as 0. Dated items follow, latest timestamp first, so
                // timestamps 0, 500 and 900 sort as 0, 900, 500.
                val topLevel = filteredList
                    .filter { it.parentId == null }
                    .sortedWith { a, b ->
                        // 根节点排序
                        if (a.checkTimeStamp == 0L && b.checkTimeStamp == 0L) {
                            (b.startTime ?: 0L).compareTo(a.startTime ?: 0L)
                        } else if (a.checkTimeStamp == 0L && b.checkTimeStamp != 0L) {
                            -1
                        } else if (a.checkTimeStamp != 0L && b.checkTimeStamp == 0L) {
                            1
                        } else {
                            b.checkTimeStamp.compareTo(a.checkTimeStamp)
                        }
                    }

                val sorted = mutableListOf<CheckInItemBean>()

                // Subtasks come from one query per parent, not from filteredList. Dated ones sort
                // earliest first, and ones at or below 0 go last through Long.MAX_VALUE, with
                // checkId breaking ties.
                topLevel.forEach { parent ->
                    val subtasks = (checkInDao.getSubTasksByParentId(parent.checkId) ?: emptyList())
                        .sortedWith(
                            compareBy<CheckInItemBean> { it.checkTimeStamp.takeIf { t -> t > 0 } ?: Long.MAX_VALUE }
                                .thenBy { it.checkId }
                        )

                    // The counts are set only when subtasks exist, and done means endTime is
                    // non-null; three subtasks with one endTime show as (1/3).
                    if (subtasks.isNotEmpty()) {
                        parent.subTaskCount = subtasks.size
                        parent.subTaskDoneCount = subtasks.count {
                            it.endTime != null
                        }
                    }
                    sorted.add(parent)
                    sorted.addAll(subtasks)
                }

                // The widths come from the widget options in dp, and a minWidth above 180 turns
                // showMore on.
                val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
                val minWidth = options?.getInt(
                    AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0
                ) ?: 0
                val maxWidth = options?.getInt(
                    AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0
                ) ?: 0
                buildRemoteList(context, views, appWidgetId, sorted, minWidth > 180, alpha)
            }
        }
        appWidgetManager.updateAppWidget(appWidgetId, views)
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.grid)
    }

    private fun buildRemoteList(
        context: Context,
        views: RemoteViews,
        appWidgetId: Int,
        checkIn: List<CheckInItemBean>,
        showMore: Boolean,
        alpha: Float
    ) {
        // Each row's id is its list index, so ids follow position, not the item.
        val builder = RemoteViews.RemoteCollectionItems.Builder()
        checkIn.forEachIndexed { index, todo ->
            val itemView = RemoteViews(views.`package`, R.layout.widget_item_todo_22_notime)
            bindItemCell(context, itemView, todo, showMore, alpha)
            val fillInIntent = createItemIntent(context, appWidgetId, todo)
            itemView.setOnClickFillInIntent(R.id.item_root, fillInIntent)
            builder.addItem(index.toLong(), itemView)
        }
        // The grid refresh is also signalled after the push through
        // notifyAppWidgetViewDataChanged.
        views.setRemoteAdapter(R.id.grid, builder.build())
    }

    fun createItemIntent(
        context: Context,
        widgetId: Int,
        checkTodo: CheckInItemBean
    ): Intent {
        // The intent has no component or action. When the row is tapped its extras merge into the
        // ACTION_HABIT_CLICK template, so the receiver gets checkTodo and widgetId.
        return Intent().apply {
            putExtra("checkTodo", checkTodo)
            putExtra("widgetId", widgetId)
        }
    }

    private fun bindItemCell(
        context: Context,
        cell: RemoteViews,
        item: CheckInItemBean,
        showMore: Boolean,
        alpha: Float
    ) {
        // Subtasks are indented 20 dp, converted to px by screen density; at density 2.75 that is
        // 55 px.
        val indentDp = if (item.parentId != null) 20f else 0f
        val indentPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            indentDp,
            context.resources.displayMetrics
        ).toInt()
        cell.setViewPadding(R.id.item_root, indentPx, 0, 0, 0)
        // The description row is hidden when the note is null or blank.
        val hasDesc = !item.checkNote.isNullOrBlank()
        cell.setViewVisibility(R.id.tv_content, if (hasDesc) View.VISIBLE else View.GONE)

        val isDone = TodoUtils.computeState(item) == TodoState.DONE
        // 名称 + 子任务完成数
        val name = if (item.subTaskCount > 0) {
            "${item.todoName} (${item.subTaskDoneCount}/${item.subTaskCount})"
        } else {
            item.todoName
        }
        if (isDone) {
            // ✅ 已完成：加删除线
            val spannable = SpannableString(name)
            spannable.setSpan(
                StrikethroughSpan(),
                0,
                spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            cell.setTextViewText(R.id.habit_name, spannable)
        } else {
            cell.setTextViewText(R.id.habit_name, name)
        }
        cell.setTextViewText(R.id.tv_content, item.checkNote)
        // The countdown is hidden for timestamps at or below 0, but its text is still set.
        cell.setViewVisibility(R.id.tv_countdown, if (item.checkTimeStamp <= 0) View.GONE else View.VISIBLE)
        cell.setTextViewText(R.id.tv_countdown, TodoUtils.formatRelativeDay(context, item.checkTimeStamp))
        if (isDone) {
            // Done rows use a fixed grey instead of the alpha-based color.
            cell.setTextColor(R.id.habit_name, R.color.grey_tv999.getAppColor())
        } else {
            applyTextColorByAlpha(
                context,
                cell,
                R.id.habit_name,
                alpha
            )
        }
        applyTextColorByAlpha(context, cell, R.id.tv_content, alpha)
        applyTextColorByAlpha(context, cell, R.id.tv_countdown, alpha)
        cell.setImageViewResource(
            R.id.iv_todo_state,
            if (isDone) R.drawable.radio_button_checked_24px_origin
            else R.drawable.radio_button_unchecked_24px
        )

        // A null or empty color uses the default. Color.parseColor throws IllegalArgumentException
        // on a string it cannot parse.
        val habitColor: Int =
            if (!item.color.isNullOrEmpty()) Color.parseColor(item.color) else ColorTools.getDefaultColor()


        if (isDone) {
            cell.setInt(R.id.iv_todo_state, "setColorFilter", R.color.grey_tv999.getAppColor())
        } else {
            cell.setInt(R.id.iv_todo_state, "setColorFilter", habitColor)
        }
    }
}
