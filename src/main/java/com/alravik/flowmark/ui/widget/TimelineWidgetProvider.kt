package com.alravik.flowmark.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.widget.RemoteViews
import androidx.core.graphics.ColorUtils
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.model.WidgetInfo
import com.alravik.flowmark.ui.view.TimelineViewFull
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.CourseScheduleManager
import com.alravik.flowmark.util.DailySummaryGenerator
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.isSystemNightMode
import com.alravik.flowmark.util.HabitFilterManager
import com.alravik.flowmark.util.TodoUtils
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * 时间线 Widget：将今日事件绘制为一张位图，分两列、每列 8 小时展示。
 */
class TimelineWidgetProvider : BaseCheckInWidgetProvider() {

    override fun getWidgetClass(): Class<*> = TimelineWidgetProvider::class.java
    /**
     * The same layout resource is inflated into the RemoteViews created in updateAppWidget.
     */
    override fun getLayoutId(): Int = R.layout.widget_timeline44

    /**
     * Builds a fresh RemoteViews on every call and pushes it at the end. The date, background and
     * click targets are set even when the database is unavailable; in that case the timeline image
     * is simply not set.
     */
    override fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val views = RemoteViews(context.packageName, getLayoutId())

        views.setImageViewResource(R.id.widget_background, R.drawable.widget_backgroud)
        bindOpenAppClick(context, views, R.id.widget_root)

        // 更新日期和刷新按钮
        val now = System.currentTimeMillis()
        val date = DateUtils.formatMonthDay(now)
        // The weekday is formatted with the device locale, so its language follows system
        // settings.
        val week = SimpleDateFormat("EEE", Locale.getDefault()).format(Date(now))
        views.setTextViewText(R.id.tv_date_week, "$date $week")

        // Tapping refresh broadcasts ACTION_APPWIDGET_UPDATE to this provider, carrying only this
        // widget's id.
        val refreshIntent = Intent(context, TimelineWidgetProvider::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(appWidgetId))
        }
        // Using appWidgetId as the request code keeps a separate PendingIntent per widget. With a
        // shared code, FLAG_UPDATE_CURRENT would replace the extras, and every refresh button
        // would target the last id.
        val refreshPendingIntent = android.app.PendingIntent.getBroadcast(
            context, appWidgetId, refreshIntent,
            android.app.PendingIntent.FLAG_UPDATE_CURRENT or android.app.PendingIntent.FLAG_IMMUTABLE
        )
        views.setOnClickPendingIntent(R.id.iv_refresh, refreshPendingIntent)
        // Tints the refresh icon with the same default color used as the fallback for event
        // colors.
        views.setInt(R.id.iv_refresh, "setColorFilter", ColorTools.getDefaultColor())

        // runBlocking holds the calling thread until loading and drawing finish, so the final
        // updateAppWidget call always sees the completed views.
        runBlocking {
            withContext(Dispatchers.IO) {
                val mmkv = MMKV.defaultMMKV()
                val widgetInfo = mmkv.decodeParcelable(
                    AppConfig.widgetKey(appWidgetId), WidgetInfo::class.java)
                // The stored alpha is a 0..1 fraction and falls back to 1 when no WidgetInfo is
                // saved; for example, 0.6 becomes 153 of 255.
                views.setInt(R.id.widget_background, "setImageAlpha", (255 * (widgetInfo?.alpha ?: 1f)).toInt())

                // The early return leaves only this block, so the date and buttons are still
                // pushed without a timeline image.
                val ctx = AppDatabase.INSTANCE ?: return@withContext
                val db  = ctx.checkInDao() ?: return@withContext

                val habits = db.getAllHabits()
                val habitMap = habits.associateBy { it.habitId }
                val (weekStart, weekEnd) = DateUtils.getDayBounds()

                // Records are queried from one day before weekStart, so entries that began the
                // previous day are included in the query.
                val rawRecords = db.getCheckRecordsByTimeRange(weekStart - (1).days.inWholeMilliseconds, weekEnd)
                val rawCompletedTodos = db.getCompletedUnscheduledTodos(weekStart, weekEnd)
                val rawUncompletedTasks = TodoUtils.calculateRecurringTodosForPeriod(weekStart, weekEnd)

                val combinedRaw = rawRecords + rawCompletedTodos + rawUncompletedTasks
                val isArchivedHidden = HabitFilterManager.isArchivedHidden()
                val flatData = combinedRaw.filter {
                    (it.isTodo && isArchivedHidden) || habitMap.containsKey(it.habitId)
                }

                val windowItems = DailySummaryGenerator.filterItemsFromTime(flatData, weekStart)

                // Reconcile colors and names for display
                val reconciledItems = windowItems.mapNotNull {
                    val h = habitMap[it.habitId]
                    if (h != null) {
                        it.habitName = h.habitName
                        it.color     = h.habitColor
                        it
                    } else if (it.isTodo) {
                        it
                    } else null
                }

                // 课程表条目（失败不影响日程显示）
                val courses = try {
                    CourseScheduleManager.loadTimelineItems(weekStart)
                } catch (e: Exception) { emptyList() }

                // Each item becomes a block measured in minutes since midnight. Items whose
                // effective timestamp is not positive are dropped.
                val stackItems = reconciledItems.mapNotNull { item ->
                    val ts = DailySummaryGenerator.effectiveTimestamp(item)
                    if (ts <= 0) return@mapNotNull null

                    // The start is clamped to weekStart, so anything that began earlier is drawn
                    // as starting at weekStart's time of day.
                    val startCal = java.util.Calendar.getInstance().apply { timeInMillis = ts.coerceAtLeast(weekStart) }
                    val startMin = startCal.get(java.util.Calendar.HOUR_OF_DAY) * 60 + startCal.get(java.util.Calendar.MINUTE)

                    val isInstant = item.isTodo || item.duration == null || item.duration!! <= 0L
                    val endMin = if (isInstant) {
                        (startMin + 12).coerceAtMost(24 * 60)
                    } else {
                        val endCal = java.util.Calendar.getInstance().apply { timeInMillis = item.endTime!! }
                        // An end later than one day past weekStart is drawn to 1440. The trailing
                        // coerceAtLeast keeps every block at least one minute long, so an end
                        // earlier on the clock than the start cannot give a negative height.
                        if (item.endTime!! > weekStart + (1).days.inWholeMilliseconds) 24 * 60
                        else endCal.get(java.util.Calendar.HOUR_OF_DAY) * 60 + endCal.get(java.util.Calendar.MINUTE)
                    }.coerceAtLeast(startMin + 1)

                    // A color string that parseColor rejects falls back to the default color
                    // instead of failing the whole update.
                    val colorInt = try {
                        android.graphics.Color.parseColor(item.color)
                    } catch (e: Exception) {
                        ColorTools.getDefaultColor()
                    }

                    TimelineViewFull.TimelineEvent(
                        original  = item,
                        startMinute = startMin,
                        endMinute   = endMin,
                        name      = if (item.isTodo) (item.todoName ?: "") else item.habitName,
                        color     = colorInt,
                        text      = item.getFormattedDuration(false) ?: "",
                        isTodo    = item.isTodo,
                        isDone    = item.endTime != null,
                        isInstant = isInstant
                    )
                }

                // 合并课程表条目，并按开始时间排序
                val allEvents = (stackItems + courses).sortedBy { it.startMinute }

                // 根据 Widget 尺寸计算位图大小
                val opts = appWidgetManager.getAppWidgetOptions(appWidgetId)
                val orientation = context.resources.configuration.orientation
                val isPortrait = orientation != android.content.res.Configuration.ORIENTATION_LANDSCAPE

                val minW = opts?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0) ?: 0
                val maxW = opts?.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0) ?: 0
                val minH = opts?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0) ?: 0
                val maxH = opts?.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0) ?: 0

                var widthDp: Float
                var heightDp: Float

                // On Android 12 and later, the first entry of OPTION_APPWIDGET_SIZES is used when
                // both of its sides exceed 50dp. Otherwise, and on older releases, portrait takes
                // the minimum width and maximum height, landscape the maximum width and minimum
                // height, and each falls back to the other bound when it is zero.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    val sizes = opts?.getParcelableArrayList<android.util.SizeF>(AppWidgetManager.OPTION_APPWIDGET_SIZES)
                    val currentSize = sizes?.firstOrNull()
                    if (currentSize != null && currentSize.width > 50f && currentSize.height > 50f) {
                        widthDp = currentSize.width
                        heightDp = currentSize.height
                    } else {
                        widthDp = (if (isPortrait) { if (minW > 0) minW else maxW } else { if (maxW > 0) maxW else minW }).toFloat()
                        heightDp = (if (isPortrait) { if (maxH > 0) maxH else minH } else { if (minH > 0) minH else maxH }).toFloat()
                    }
                } else {
                    widthDp = (if (isPortrait) { if (minW > 0) minW else maxW } else { if (maxW > 0) maxW else minW }).toFloat()
                    heightDp = (if (isPortrait) { if (maxH > 0) maxH else minH } else { if (minH > 0) minH else maxH }).toFloat()
                }

                // 防止异常值，设置默认尺寸
                if (heightDp <= 80f) heightDp = 320f
                if (widthDp <= 80f) widthDp = 320f

                // 扣除边距，并限制最小尺寸
                widthDp = (widthDp - 20f).coerceAtLeast(180f)
                // Example: a 250x250dp widget becomes 230x204dp, which at density 2.75 is a
                // 632x561 pixel bitmap.
                heightDp = (heightDp - 46f).coerceAtLeast(140f)

                val density = context.resources.displayMetrics.density
                val widthPx = (widthDp * density).toInt()
                val heightPx = (heightDp * density).toInt()

                // drawTimeline receives pixel sizes plus density, so its dp-based constants scale
                // with the screen.
                val timelineBitmap = drawTimeline(context, allEvents, widthPx, heightPx, density)
                views.setImageViewBitmap(R.id.iv_timeline_canvas, timelineBitmap)
            }
        }

        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Draws two side-by-side columns, each covering eight hours over the bitmap's full height,
     * with an hour grid, event blocks, a now line and a dashed separator. Event minutes are
     * compared directly with each column's minute range, so both must count minutes since
     * midnight.
     */
    private fun drawTimeline(
        context: Context,
        events: List<TimelineViewFull.TimelineEvent>,
        widthPx: Int,
        heightPx: Int,
        density: Float
    ): Bitmap {
        val bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val isDark = context.isSystemNightMode()
        val cal = java.util.Calendar.getInstance()
        // nowMin is read once, so the now line shows the moment of drawing until the next update.
        val nowMin = cal.get(java.util.Calendar.HOUR_OF_DAY) * 60 + cal.get(java.util.Calendar.MINUTE)
        val currentHour = cal.get(java.util.Calendar.HOUR_OF_DAY)

        // 自适应时间窗口：0-6 点从 0:00 开始，7-15 点从 7:00 开始，16 点后从 8:00 开始；
        // 两列各覆盖 8 小时。
        val gridStartHour = when {
            // Example: at 10:00 the start is 7, so the columns show 07:00–15:00 and 15:00–23:00;
            // from 16:00 on they show 08:00–16:00 and 16:00–24:00.
            currentHour < 7 -> 0
            currentHour <= 15 -> 7
            else -> 8
        }

        val hourTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = 8.5f * density
            textAlign = Paint.Align.RIGHT
            typeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL)
            color = android.graphics.Color.parseColor(if (isDark) "#9E9E9E" else "#757575")
        }
        val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = 0.6f * density
            color = android.graphics.Color.parseColor(if (isDark) "#1FFFFFFF" else "#14000000")
        }
        val dashPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = 0.8f * density
            pathEffect = android.graphics.DashPathEffect(floatArrayOf(4f * density, 3f * density), 0f)
            color = android.graphics.Color.parseColor(if (isDark) "#33FFFFFF" else "#26000000")
        }
        val nowLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = 1.2f * density
            color = android.graphics.Color.parseColor("#EF5350")
        }
        val nowDotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = android.graphics.Color.parseColor("#EF5350")
        }
        val eventPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }
        val stripePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }
        val eventTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = Typeface.DEFAULT_BOLD
            textSize = 8.0f * density
        }

        // timeLabelWidth is the gap between the two columns. leftMargin, inside each column, holds
        // the right-aligned hour labels, which end dashEnd before the grid lines start.
        val timeLabelWidth = 10f * density
        val leftMargin     = 30f * density
        val colWidth       = (widthPx - timeLabelWidth) / 2f

        val topMargin    = 6f * density
        // bottomMargin is a y coordinate, not a margin: the drawing area runs from topMargin down
        // to heightPx minus topMargin.
        val bottomMargin = heightPx - topMargin
        val canvasHeight = bottomMargin - topMargin
        val pxPerMin     = canvasHeight / 480f   // 8 小时 = 480 分钟

        val dashEnd = 3f * density
        // textY shifts each baseline so the hour label is vertically centred on its grid line.
        val textY = -(hourTextPaint.descent() + hourTextPaint.ascent()) / 2f
        val padding = 2f * density

        for (c in 0 until 2) {
            // The second column starts eight hours after the first, and each spans 480 minutes.
            val colStartHour = if (c == 0) gridStartHour else gridStartHour + 8
            val colStartMin = colStartHour * 60
            val colEndMin = colStartMin + 480

            val colLeftX = if (c == 0) 0f else colWidth + timeLabelWidth
            val gridStartX = colLeftX + leftMargin
            val gridEndX = colLeftX + colWidth - padding

            for (hour in 0..8) {
                val y = topMargin + hour * 60 * pxPerMin
                canvas.drawLine(gridStartX, y, gridEndX, y, gridPaint)
                // Wrapping by 24 makes the last line of a column that ends at midnight read 00:00.
                val h = (colStartHour + hour) % 24
                val label = String.format("%02d:00", h)
                canvas.drawText(label, gridStartX - dashEnd, y + textY, hourTextPaint)
            }

            // An event belongs to a column when it overlaps the column's half-open range. Events
            // crossing the boundary appear in both columns, clipped to each.
            val colEvents = events.filter { ev ->
                ev.endMinute > colStartMin && ev.startMinute < colEndMin
            }
            if (colEvents.isNotEmpty()) {
                // 1. Group consecutive events that overlap in time into clusters
                val clusters = mutableListOf<MutableList<TimelineViewFull.TimelineEvent>>()
                // Clustering relies on allEvents being sorted by start: an event joins the open
                // cluster if any member ends after it starts. For example, 9:00–10:00 and
                // 9:30–10:30 cluster together, while 10:30–11:00 starts a new cluster because
                // touching ends do not count as overlap.
                var currentCluster = mutableListOf(colEvents.first())
                clusters.add(currentCluster)

                for (i in 1 until colEvents.size) {
                    val ev = colEvents[i]
                    val overlapsCluster = currentCluster.any { cev -> cev.endMinute > ev.startMinute }
                    if (overlapsCluster) {
                        currentCluster.add(ev)
                    } else {
                        currentCluster = mutableListOf(ev)
                        clusters.add(currentCluster)
                    }
                }

                // 2. Split each cluster into columns (greedy interval partitioning)
                for (cluster in clusters) {
                    val columns = mutableListOf<MutableList<TimelineViewFull.TimelineEvent>>()
                    for (ev in cluster) {
                        // Each event goes into the first sub-column whose last event has ended by
                        // its start; otherwise it opens a new one. The number of sub-columns sets
                        // one shared width for every event in the cluster, so two overlapping
                        // events each get half the grid width.
                        val col = columns.find { last -> last.last().endMinute <= ev.startMinute }
                        if (col != null) col.add(ev)
                        else columns.add(mutableListOf(ev))
                    }

                    val totalWidth = gridEndX - gridStartX
                    val numCols = columns.size
                    val subColWidth = totalWidth / numCols.toFloat()

                    // 3. Draw with subdivisions
                    for ((idx, col) in columns.withIndex()) {
                        for (ev in col) {
                            val clampStart = ev.startMinute.coerceIn(colStartMin, colEndMin)
                            val clampEnd   = ev.endMinute.coerceIn(colStartMin, colEndMin)

                            val startY = topMargin + (clampStart - colStartMin) * pxPerMin
                            val endY   = topMargin + (clampEnd   - colStartMin) * pxPerMin
                            val rectH  = (endY - startY).coerceAtLeast(13f * density)
                            val minH = 13f * density
                            val left = gridStartX + (idx * subColWidth) + 1f * density
                            val right = left + subColWidth - padding
                            // The bottom is at least the clamped end and at least 13dp below the
                            // start, but never past bottomMargin. A block starting near the bottom
                            // edge can therefore be shorter than that minimum.
                            val rect   = RectF(left, startY, right, (startY + rectH).coerceAtLeast(topMargin + (clampEnd - colStartMin).toFloat() * pxPerMin).coerceAtLeast(startY + minH).coerceAtMost(bottomMargin))
                            val isDonePath = (ev.isTodo && ev.isDone)

                            // 背景底色
                            eventPaint.color = ColorUtils.setAlphaComponent(ev.color, if (isDark) (if (isDonePath) 26 else 50) else (if (isDonePath) 20 else 38))
                            canvas.drawRoundRect(rect, 3.5f * density, 3.5f * density, eventPaint)

                            // The text color is the event color mixed 45% toward white in dark
                            // mode, or 35% toward black in light mode, to stand out against the
                            // tinted fill.
                            var tc = if (isDark) ColorUtils.blendARGB(ev.color, android.graphics.Color.WHITE, 0.45f)
                            else ColorUtils.blendARGB(ev.color, android.graphics.Color.BLACK, 0.35f)

                            // eventTextPaint is shared by every block, so its size, color and
                            // strike-through are reassigned before each draw to avoid carrying
                            // over values from the previous event.
                            eventTextPaint.textSize = (8f * density).coerceAtLeast(7f)
                            val textBaseline = rect.centerY() - (eventTextPaint.descent() + eventTextPaint.ascent()) / 2f

                            if (ev.isTodo) {
                                val statusIcon = if (isDonePath) "◉" else "〇"
                                eventTextPaint.color = if (isDonePath) ColorUtils.setAlphaComponent(ev.color, 140) else ev.color
                                eventTextPaint.isStrikeThruText = false
                                val iconX = rect.left + 2.5f * density
                                val iconW = eventTextPaint.measureText(statusIcon)
                                // The status icon is skipped when the block is narrower than the
                                // icon plus 4dp, but the name still starts after the icon's
                                // measured width.
                                if (rect.width() >= iconW + 4f * density) canvas.drawText(statusIcon, iconX, textBaseline, eventTextPaint)

                                if (isDonePath) tc = ColorUtils.setAlphaComponent(tc, 128)
                                eventTextPaint.color = tc
                                eventTextPaint.isStrikeThruText = isDonePath
                                val textX = iconX + iconW + 1.5f * density
                                val available = (rect.right - textX - padding).coerceAtLeast(0f)
                                canvas.drawText(ellipsizeText(ev.name, available, eventTextPaint), textX, textBaseline, eventTextPaint)
                            } else {
                                stripePaint.color = ev.color
                                val stripeRect = RectF(rect.left + padding, rect.top + padding, rect.left + 3.8f * density, rect.bottom - padding)
                                canvas.drawRoundRect(stripeRect, 0.9f * density, 0.9f * density, stripePaint)
                                eventTextPaint.color = tc
                                eventTextPaint.isStrikeThruText = false
                                val textX = rect.left + 5.5f * density
                                val available = (rect.width() - 7f * density).coerceAtLeast(0f)
                                canvas.drawText(ellipsizeText(ev.name, available, eventTextPaint), textX, textBaseline, eventTextPaint)
                            }
                        }
                    }
                }
            }

            // The now line is drawn only in the column whose range contains the current minute,
            // with a dot at its left end. Outside both ranges it does not appear.
            if (nowMin >= colStartMin && nowMin < colEndMin) {
                val nowY = topMargin + (nowMin - colStartMin) * pxPerMin
                val nowLineStart = gridStartX - padding
                val nowLineEnd = gridEndX
                canvas.drawLine(nowLineStart, nowY, nowLineEnd, nowY, nowLinePaint)
                canvas.drawCircle(nowLineStart, nowY, 2.5f * density, nowDotPaint)
            }
        }

        // 绘制两列之间的虚线分割线
        val splitX = colWidth + timeLabelWidth / 2f
        // The separator runs through the middle of the gap between the two columns, over the full
        // drawing height.
        canvas.drawLine(splitX, topMargin, splitX, bottomMargin, dashPaint)

        return bitmap
    }

    /**
     * Returns the text unchanged if it fits, and an empty string if not even the ellipsis fits.
     * Otherwise it drops characters from the end until the prefix plus the ellipsis fit, so a very
     * narrow width can leave only the ellipsis.
     */
    private fun ellipsizeText(text: String, maxWidth: Float, paint: TextPaint): String {
        if (paint.measureText(text) <= maxWidth) return text
        val ellipsis = "\u2026"
        val ellipsisWidth = paint.measureText(ellipsis)
        if (maxWidth <= ellipsisWidth) return ""
        var endIdx = text.length
        // Each step re-measures the remaining prefix from index 0, one character shorter than the
        // last.
        while (endIdx > 0 && paint.measureText(text, 0, endIdx) > maxWidth - ellipsisWidth) {
            endIdx--
        }
        return text.substring(0, endIdx) + ellipsis
    }
}
