/*
 * Builds a yearly habit report for one calendar year and passes it to a local HTML page shown in a
 * WebView. onCreate sets up insets and buttons, and initWebView loads the asset page. Only when
 * that page finishes loading does loadAndInjectRealData read every habit and check-in on the IO
 * dispatcher, derive the statistics and pass them as one JSON object to the page's renderSummary
 * function. If the year has no usable check-ins, a native notice layout replaces the WebView. The
 * page calls back through WebAppInterface to close, copy text, save the rendered poster and share
 * it; reportYear and lastGeneratedPoster are the state shared between loading and those callbacks.
 */
package com.alravik.flowmark.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseActivity
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.databinding.ActivityYearSummaryBinding
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.ImageGallerySaver
import com.alravik.flowmark.util.UIString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class YearSummaryActivity : BaseActivity() {

    private lateinit var binding: ActivityYearSummaryBinding
    /**
     * Poster bitmap decoded by savePosterImage. sharePoster reuses it when present and otherwise
     * captures the WebView.
     */
    private var lastGeneratedPoster: Bitmap? = null
    /**
     * Starts as the current year and is overwritten by the background load. File names built by
     * the save and share callbacks use the current year until loading has reached that point.
     */
    private var reportYear: Int = Calendar.getInstance().get(Calendar.YEAR)
    companion object {

        // Intent key read with getIntExtra in loadAndInjectRealData; without it the current year
        // from DateUtils is used.
        private const val EXTRA_YEAR = "extra_year"

        /** 打开指定年份的年度总结 */
        fun start(context: Context, year: Int) {
            val intent = Intent(context, YearSummaryActivity::class.java)
            intent.putExtra(EXTRA_YEAR, year)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = ActivityYearSummaryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Insets are converted from pixels to dp for the page, with floors of 44 dp at the top and
        // 20 dp at the bottom, so the page keeps room even when the system reports zero. For
        // example, a 96 px status bar at density 3.0 gives 32 dp and is raised to 44.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val density = resources.displayMetrics.density
            val safeTopDp = (systemBars.top / density).toInt().coerceAtLeast(44)
            val safeBottomDp = (navBars.bottom / density).toInt().coerceAtLeast(20)
            
            // Inject safe-area variables dynamically
            binding.webView.evaluateJavascript(
                "document.documentElement.style.setProperty('--safe-top', '${safeTopDp}px'); " +
                "document.documentElement.style.setProperty('--safe-bottom', '${safeBottomDp}px');",
                null
            )

            // The native notice bar uses raw pixel insets, unlike the dp values sent to the page,
            // because view padding is in pixels.
            binding.noticeTopBar.setPadding(
                binding.noticeTopBar.paddingLeft,
                systemBars.top,
                binding.noticeTopBar.paddingRight,
                binding.noticeTopBar.paddingBottom
            )

            // The back button sits 28 dp plus the navigation bar height above the bottom edge; the
            // margin is only changed when the params support margins.
            val btnNoticeBackLp = binding.btnNoticeBack.layoutParams
            if (btnNoticeBackLp is ViewGroup.MarginLayoutParams) {
                btnNoticeBackLp.bottomMargin = (28 * density).toInt() + navBars.bottom
                binding.btnNoticeBack.layoutParams = btnNoticeBackLp
            }

            // Insets are returned unconsumed so child views still receive them.
            insets
        }

        // Both native close buttons simply finish the activity.
        binding.btnCloseNotice.setOnClickListener { finish() }
        binding.btnNoticeBack.setOnClickListener { finish() }
        // Hides the notice and reloads with the deadline checks skipped, so a summary is drawn
        // even for a year with no valid check-ins or one that started late.
        binding.btnNoticeDebugOverride.setOnClickListener {
            binding.layoutEmptyNotice.visibility = View.GONE
            binding.webView.visibility = View.VISIBLE
            loadAndInjectRealData(true)
        }

        initWebView()
    }
    /**
     * Configures and loads the asset page. The data load is chained to onPageFinished so that
     * renderSummary exists before the payload is evaluated.
     */
    private fun initWebView() {
        val webView: WebView = binding.webView

        webView.setBackgroundColor(Color.parseColor("#08090C"))
        
        val webSettings: WebSettings = webView.settings
        // JavaScript is required because the page renders the report itself and calls back into
        // WebAppInterface.
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.allowFileAccess = true
        webSettings.allowFileAccessFromFileURLs = true
        webSettings.allowUniversalAccessFromFileURLs = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        // Exposes WebAppInterface to the page as window.FlowMarkApp; the page must use exactly
        // this name.
        webView.addJavascriptInterface(WebAppInterface(), "FlowMarkApp")

        webView.webViewClient = object : WebViewClient() {
            // Fires after each completed page load, so any reload of the page triggers a fresh
            // database read and render.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                ViewCompat.requestApplyInsets(binding.root)
                loadAndInjectRealData()
            }
        }
        
        // The page is read from the app's assets under web/.
        webView.loadUrl("file:///android_asset/web/year_summary.html")
    }

    /**
     * Runs on the IO dispatcher and switches to Main for every view change. It ends either in
     * showNoticeView or in one evaluateJavascript call carrying the whole payload. Any exception
     * is printed and nothing is sent, which leaves the page without data.
     */
    private fun loadAndInjectRealData(forceIgnoreDeadline: Boolean = false) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val dao = AppDatabase.getInstance(this@YearSummaryActivity).checkInDao()
                val habits: List<HabitBean> = dao.getAllHabits()
                val allCheckIns: List<CheckInItemBean> = dao.getAllCheckIns()

                val habitMap = habits.associateBy { it.habitId }
                // Reads the target year on every run, so the report follows the launching intent
                // rather than the data.
                val intentYear = intent.getIntExtra(EXTRA_YEAR, DateUtils.getYearMonth().first)

                // Check-ins are bucketed by their year in the default time zone. A check-in at
                // 23:30 on 31 December local time belongs to that year.
                val yearsWithData = allCheckIns.groupBy {
                    val cal = Calendar.getInstance()
                    cal.timeInMillis = it.checkTimeStamp
                    cal.get(Calendar.YEAR)
                }
                val reportYear = intentYear
                this@YearSummaryActivity.reportYear = reportYear
                // A year with no check-ins yields an empty list, which only reaches the statistics
                // through the override.
                val yearCheckIns = yearsWithData[reportYear] ?: emptyList()

                // ==========================================
                // 🌟 出图截止时间判断
                // ==========================================
                val endOfYearCal = Calendar.getInstance().apply {
                    set(reportYear, Calendar.DECEMBER, 1, 23, 59, 59)
                    set(Calendar.MILLISECOND, 999)
                }
                // The cutoff is 1 December of the report year at 23:59:59.999 local time, because
                // set receives that month and day.
                val currentYearEndTimestamp = endOfYearCal.timeInMillis

                // To-do entries are excluded only from the deadline checks; the statistics below
                // still use every check-in of the year, to-dos included.
                val validCheckIns = yearCheckIns.filter { !it.isTodo }
                // Earliest non-to-do check-in of the year, or null when there is none.
                val earliestCheckinStamp = validCheckIns.minByOrNull { it.checkTimeStamp }?.checkTimeStamp

                // With forceIgnoreDeadline both notices are skipped, which is how the override
                // button reaches the render for empty or late years.
                if (!forceIgnoreDeadline) {
                    // 1. 年度没有有效打卡：展示提示页
                    if (earliestCheckinStamp == null) {
                        // A year whose check-ins are all to-dos also counts as empty here.
                        withContext(Dispatchers.Main) {
                            showNoticeView("$reportYear 年度总结", "$reportYear 年还没有打卡记录")
                        }
                        return@launch
                    }
                    // 2. 最早一条打卡晚于 12-01 23:59:59.999 时不出图
                    if (earliestCheckinStamp > currentYearEndTimestamp) {
                        // For example, if the first real check-in of 2024 is on 5 December, it
                        // lies after 1 December 23:59:59.999 and the notice is shown instead of
                        // the report.
                        withContext(Dispatchers.Main) {
                            showNoticeView("$reportYear 年度总结", "$reportYear 年的记录开始得太晚，暂时无法生成年度总结")
                        }
                        return@launch
                    }
                }
                
                // Shows the WebView before computing, which undoes a notice left by an earlier
                // run.
                withContext(Dispatchers.Main) {
                    binding.layoutEmptyNotice.visibility = View.GONE
                    binding.webView.visibility = View.VISIBLE
                }
                
                // Accumulated metrics
                val todayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                // Both formatters use the default locale and time zone, matching the calendar
                // buckets above.
                val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                
                // Distinct local dates with any check-in. Their count is totalActiveDays, and the
                // sorted set feeds the streak.
                val dateSet = yearCheckIns.map { todayFormat.format(Date(it.checkTimeStamp)) }.toSet()
                val totalActiveDays = dateSet.size
                val totalTimes = yearCheckIns.size
                // Share of a 365-day year, truncated and clamped to 1..100. For example, 73 days
                // gives 20, and a single day (0.27) is raised to 1; no active days gives 0.
                val achievementRate = if (totalActiveDays > 0) {
                    (totalActiveDays / 365.0f * 100).toInt().coerceIn(1, 100)
                } else {
                    0
                }
                
                // The larger of the habits seen in this year's check-ins and all stored habits, at
                // least 1, so habits that still have check-ins but are no longer stored can raise
                // the count.
                val totalHabits = yearCheckIns.map { it.habitId }.distinct().size.coerceAtLeast(habits.size.coerceAtLeast(1))
                // The tag count is the larger of distinct tag names across habits and distinct
                // groupId values, at least 1.
                val allHabitTags = habits.flatMap { it.habitTag ?: emptyList<TagBean>() }
                val totalTags = allHabitTags.map { it.name }.distinct().size
                    .coerceAtLeast(habits.map { it.groupId }.distinct().size)
                    .coerceAtLeast(1)

                // ==========================================
                // 🌟 Top habits (最差逻辑保护)
                // ==========================================
                val metricCheckIns = yearCheckIns.filter { habitMap.containsKey(it.habitId) }
                // Only check-ins whose habit still exists are ranked. If none match, all of the
                // year's check-ins are ranked so the ranking is not empty.
                val activeMetricCheckIns = if (metricCheckIns.isEmpty()) yearCheckIns else metricCheckIns
                
                val habitGroupedYear = activeMetricCheckIns.groupBy { it.habitId }
                // Habits are ordered by number of check-ins this year, highest first.
                // sortedByDescending is stable, so ties keep the order in which groupBy first met
                // each habit.
                val habitRankingYear = habitGroupedYear.entries.sortedByDescending { it.value.size }
                
                val rankedNamesFromCheckIns = habitRankingYear.mapNotNull { habitMap[it.key]?.habitName }
                // Ranked names come first, then habits with no check-ins this year. distinct keeps
                // the first occurrence, and blank names are dropped.
                val allHabitNamesSet = (rankedNamesFromCheckIns + habits.map { it.habitName }).distinct()
                val h5HabitNamesArray = org.json.JSONArray()
                allHabitNamesSet.filter { !it.isNullOrBlank() }.forEach { h5HabitNamesArray.put(it) }

                // Top 1 字段结构
                val topHabitEntry = habitRankingYear.firstOrNull()
                // When nothing was ranked, or the top id has no stored habit, the first stored
                // habit stands in. The name falls back to a fixed label and the counts fall back
                // to the year totals.
                val topHabitRecord = topHabitEntry?.let { habitMap[it.key] } ?: habits.firstOrNull()
                val topHabitName = topHabitRecord?.habitName ?: "生活记录"
                val topHabitCount = topHabitEntry?.value?.size ?: totalTimes
                // Distinct dates of the top habit; for example, 40 check-ins on 30 different days
                // gives 30.
                val topHabitDays = topHabitEntry?.value?.map { todayFormat.format(Date(it.checkTimeStamp)) }?.toSet()?.size ?: totalActiveDays
                val topHabitIcon = getIconDataOrEmoji(topHabitRecord?.icon)

                // Top 3 数组结构
                val top3Habits = org.json.JSONArray()
                // Lists up to three ranked habits. The first entry reuses topHabitName and
                // topHabitRecord so it matches the top-1 fields even when its habit is missing
                // from habitMap.
                if (habitRankingYear.isNotEmpty()) {
                    habitRankingYear.take(3).forEachIndexed { index, entry ->
                        val hb = habitMap[entry.key] ?: (if (index == 0) topHabitRecord else null)
                        val hName = if (index == 0) topHabitName else (hb?.habitName ?: "生活记录")
                        val iconSource = hb?.icon ?: (if (index == 0) topHabitRecord?.icon else null)
                        val hIcon = getIconDataOrEmoji(iconSource)
                        top3Habits.put(JSONObject().apply {
                            put("name", hName)
                            put("count", entry.value.size)
                            put("icon", hIcon)
                        })
                    }
                } else {
                    // With no ranked check-ins, the first three stored habits are listed with zero
                    // counts.
                    habits.take(3).forEach { hb ->
                        top3Habits.put(JSONObject().apply {
                            put("name", hb.habitName)
                            put("count", 0)
                            put("icon", getIconDataOrEmoji(hb.icon))
                        })
                    }
                }

                // Streak
                val sortedDates = dateSet.sorted()
                // calculateStreak receives sorted yyyy-MM-dd strings, which sort chronologically
                // as text.
                val longestStreak = calculateStreak(sortedDates)

                // ==========================================
                // 🌟 P5 重心习惯 (由标签 Tag 驱动，按名称合并)
                // ==========================================
                val tagDataList = mutableListOf<Pair<Long, TagBean>>()
                // Only non-blank tags of type 0 or 7 are collected, each paired with the habit of
                // its check-in.
                yearCheckIns.forEach { checkIn ->
                    checkIn.selectTag?.forEach { tag ->
                        val tName = tag.name
                        if (!tName.isNullOrBlank() && (tag.type == 0 || tag.type == 7)) {
                            tagDataList.add(Pair(checkIn.habitId, tag))
                        }
                    }
                }

                // Tags are merged by trimmed name across habits, then the groups are ordered by
                // how often each was used.
                val groupedTags = tagDataList.groupBy { it.second.name.orEmpty().trim() }
                val sortedTagGroups = groupedTags.entries.sortedByDescending { it.value.size }

                val p5Habits = JSONArray()
                val usedHabitsInTop5 = mutableSetOf<Long>()
                val addedTagKeys = mutableSetOf<String>()
                
                // Builds at most six cards. Each group's main habit is the habit that used the tag
                // most. A group is skipped when that habit already supplied an earlier card, so
                // one habit yields at most one card.
                sortedTagGroups.forEach { (tagName, list) ->
                    if (p5Habits.length() >= 6) return@forEach
                    
                    val mainHabitId = list.groupBy { it.first }.maxByOrNull { it.value.size }?.key
                    if (mainHabitId == null || !usedHabitsInTop5.contains(mainHabitId)) {
                        
                        val firstTag = list.firstOrNull()?.second
                        // The unit of the first tag in the group decides the formatting for the
                        // whole group.
                        val unit = firstTag?.unit?.trim().orEmpty()
                        val isMinuteUnitTag = UIString.isMinuteUnit(unit)
                        // Tag values are strings, and those that do not parse as numbers are left
                        // out of the sum.
                        val numericValues = list.mapNotNull { it.second.value?.toDoubleOrNull() }
                        val sumTagMetric = numericValues.sum()

                        val metricValue: String
                        val metricUnit: String
                        // Minute-unit sums are shown in hours: for example, 90 + 30 = 120 minutes
                        // gives "2" and 100 minutes gives "1.7". Other sums keep their unit or 次,
                        // with one decimal only when the value is not whole.
                        if (numericValues.isNotEmpty() && sumTagMetric > 0.0) {
                            if (isMinuteUnitTag) {
                                val hours = sumTagMetric / 60.0
                                metricValue = if (hours % 1.0 == 0.0) hours.toInt().toString()
                                else String.format(Locale.getDefault(), "%.1f", hours)
                                metricUnit = "小时"
                            } else if (unit.isNotBlank()) {
                                metricValue = if (sumTagMetric % 1.0 == 0.0) sumTagMetric.toInt().toString()
                                else String.format(Locale.getDefault(), "%.1f", sumTagMetric)
                                metricUnit = unit
                            } else {
                                metricValue = if (sumTagMetric % 1.0 == 0.0) sumTagMetric.toInt().toString()
                                else String.format(Locale.getDefault(), "%.1f", sumTagMetric)
                                metricUnit = "次"
                            }
                        } else {
                            // Without a positive numeric sum, the card shows how many times the
                            // tag was used. A minute unit is replaced by 次 because the count is
                            // not in minutes.
                            metricValue = list.size.toString()
                            metricUnit = if (unit.isNotBlank() && !isMinuteUnitTag) unit else "次"
                        }
                        // The label joins value and unit, for example "2 小时".
                        val countLabel = "$metricValue ${metricUnit.ifBlank { "次" }}"
                        
                        val tagEmoji = getTagEmoji(tagName)
                        
                        p5Habits.put(JSONObject().apply {
                            put("name", tagName)
                            put("label", tagName)
                            put("count", countLabel)
                            put("val", metricValue)
                            put("unit", metricUnit.ifBlank { "次" })
                            put("icon", tagEmoji)
                            // The first tag's colour is used, with a fixed default when it is
                            // null.
                            put("color", firstTag?.color ?: "#38BDF8")
                        })
                        if (mainHabitId != null) {
                            usedHabitsInTop5.add(mainHabitId) 
                        }
                        addedTagKeys.add(tagName) 
                    }
                }
                
                // Peak Date
                val shortDateFormat = SimpleDateFormat("MM.dd", Locale.getDefault())
                // Keys are month.day only, and all entries come from the report year. Ties go to
                // the first date met in check-in order; with no check-ins a fixed default date and
                // zero are sent.
                val byDate = yearCheckIns.groupBy { shortDateFormat.format(Date(it.checkTimeStamp)) }
                val maxDateEntry = byDate.maxByOrNull { it.value.size }
                val peakDate = maxDateEntry?.key ?: "06.18"
                val peakDayTimes = maxDateEntry?.value?.size ?: 0

                // Longest Duration
                val dailyDurationMap = mutableMapOf<String, Long>()
                // One Calendar is reused across all check-ins, and each use sets its time first.
                val calClipDuration = Calendar.getInstance()
                // Scans all check-ins, not just this year's, so a range that starts in the
                // previous year can still add the part that falls inside the report year.
                allCheckIns.forEach { checkIn ->
                    if (checkIn.isTodo) return@forEach
                    val habitBean = habitMap[checkIn.habitId]
                    val hasTimerEnabled = habitBean?.timerEnabled == true
                    val startTimeDur = checkIn.startTime
                    val endTimeDur = checkIn.endTime
                    // A usable range needs both ends, a positive start and an end after the start.
                    // Otherwise only timer-enabled habits continue to the checkValue fallback.
                    val hasExplicitRange = startTimeDur != null && endTimeDur != null && startTimeDur > 0L && endTimeDur > startTimeDur
                    if (!hasTimerEnabled && !hasExplicitRange) return@forEach

                    // 优先用起止时间精确拆分（跨天正确归属，如 22:00→02:00 分摊到两天）
                    if (hasExplicitRange) {
                        val startMs = startTimeDur!!
                        val endMs = endTimeDur!!
                        // 限制跨度不超过 30 天（异常数据保护）
                        val clippedEnd = minOf(endMs, startMs + 30L * 24 * 60 * 60 * 1000L)
                        var segStart = startMs
                        // Splits the range at each local midnight and credits every piece to its
                        // own day key. For example, 22:00 to 02:00 adds 2 hours to the first day
                        // and 2 hours to the next; pieces in other years are dropped.
                        while (segStart < clippedEnd) {
                            calClipDuration.timeInMillis = segStart
                            val atYear = calClipDuration.get(Calendar.YEAR)
                            val dayKey = String.format(Locale.getDefault(), "%02d.%02d",
                                calClipDuration.get(Calendar.MONTH) + 1, calClipDuration.get(Calendar.DAY_OF_MONTH))
                            // 推到次日零点
                            calClipDuration.set(Calendar.HOUR_OF_DAY, 0)
                            calClipDuration.set(Calendar.MINUTE, 0)
                            calClipDuration.set(Calendar.SECOND, 0)
                            calClipDuration.set(Calendar.MILLISECOND, 0)
                            calClipDuration.add(Calendar.DAY_OF_MONTH, 1)
                            // segEnd is the next midnight or the clipped end, whichever comes
                            // first, so the loop always advances and stops at clippedEnd.
                            val segEnd = minOf(clippedEnd, calClipDuration.timeInMillis)
                            val segMs = segEnd - segStart
                            if (atYear == reportYear && segMs > 0L) {
                                dailyDurationMap[dayKey] = (dailyDurationMap[dayKey] ?: 0L) + segMs
                            }
                            segStart = segEnd
                        }
                        // A check-in with a range never also adds its checkValue.
                        return@forEach
                    }

                    // 回退：仅 Timer 习惯 + checkValue，按自然日归入打卡时戳
                    if (hasTimerEnabled) {
                        // checkValue is read as minutes, or as hours when the habit unit is an
                        // hour word, and is credited to the day of checkTimeStamp. For example,
                        // 1.5 with "h" becomes 1.5 × 3600 × 1000 = 5,400,000 ms.
                        val durMin = checkIn.checkValue
                        if (durMin != null && durMin > 0f) {
                            calClipDuration.timeInMillis = checkIn.checkTimeStamp
                            if (calClipDuration.get(Calendar.YEAR) == reportYear) {
                                val dayKey = String.format(Locale.getDefault(), "%02d.%02d", calClipDuration.get(Calendar.MONTH) + 1, calClipDuration.get(Calendar.DAY_OF_MONTH))
                                val unitRaw = habitBean?.checkUnit?.trim() ?: ""
                                val multiply = if (unitRaw.lowercase() in listOf("h", "hr", "hrs", "hour", "hours", "小时")) 3600 else 60 // minute logic fallback
                                val totalDurMs = (durMin * multiply * 1000).toLong()
                                
                                if (totalDurMs > 0) {
                                    dailyDurationMap[dayKey] = (dailyDurationMap[dayKey] ?: 0L) + totalDurMs
                                }
                            }
                        }
                    }
                }
                // Each day is capped at 24 hours, so overlapping ranges cannot push one day past a
                // full day.
                for (entry in dailyDurationMap.entries) {
                    if (entry.value > 24L * 3600_000L) entry.setValue(24L * 3600_000L) // Set limit
                }
                // Ties go to the first day in the map's insertion order.
                val maxDurEntry = dailyDurationMap.maxByOrNull { it.value }
                val hasTimerData = maxDurEntry != null && maxDurEntry.value > 0L
                val longestDurationDate = if (hasTimerData) maxDurEntry!!.key else ""
                val longestDurationMs = maxDurEntry?.value ?: 0L
                
                val longestDurationMins = (longestDurationMs / (60 * 1000)).toInt()
                // Under an hour shows whole minutes with a floor of 1, and an exact number of
                // hours shows an integer. Otherwise it shows hours with one decimal: 150 minutes
                // gives "2.5" 小时 and 120 gives "2". Without timer data both strings are empty and
                // hasTimerData is false.
                val (longestDurVal, longestDurUnit) = if (!hasTimerData) {
                    "" to ""
                } else if (longestDurationMins >= 60) {
                    val hours = longestDurationMins / 60
                    val mins = longestDurationMins % 60
                    if (mins > 0) {
                        String.format(Locale.getDefault(), "%.1f", longestDurationMins / 60.0f) to ("小时")
                    } else {
                        hours.toString() to "小时"
                    }
                } else {
                    maxOf(longestDurationMins, 1).toString() to "分钟"
                }

                // Peak Month
                val engMonthArray = arrayOf("January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December")
                val byMonth = yearCheckIns.groupBy {
                    val cal = Calendar.getInstance()
                    cal.timeInMillis = it.checkTimeStamp
                    cal.get(Calendar.MONTH)
                }
                // Counts per zero-based month, sent to the page as a 12-entry array.
                val monthsArr = IntArray(12)
                for (i in 0..11) {
                    monthsArr[i] = byMonth[i]?.size ?: 0
                }
                var maxMonthIdx = 5 // fallback June
                var maxMonthCount = -1
                // The strict comparison keeps the earliest month on ties. Since the running
                // maximum starts at -1, a year with no check-ins picks index 0.
                monthsArr.forEachIndexed { index, count ->
                    if (count > maxMonthCount) {
                        maxMonthCount = count
                        maxMonthIdx = index
                    }
                }
                val peakMonth = engMonthArray[maxMonthIdx]
                // The tag is one-based; for example, index 2 becomes "3月".
                val peakMonthTag = (maxMonthIdx + 1).toString() + "月"
                val peakMonthTimes = monthsArr[maxMonthIdx]
                val monthlyCountsArray = JSONArray()
                for (i in 0..11) {
                    monthlyCountsArray.put(monthsArr[i])
                }

                // Peak Time Slot & Early / Late
                val hourlyCounts = IntArray(24)
                var earliestTimeStr = "06:12"
                var latestTimeStr = "23:45"
                var earliestMins = Int.MAX_VALUE
                var latestMins = Int.MIN_VALUE
                
                // The earliest time only considers check-ins from 04:00 to 12:00 inclusive (240 to
                // 720 minutes), so entries just after midnight do not count as early. The latest
                // time compares all entries by minute of day. The defaults are kept when nothing
                // qualifies.
                yearCheckIns.forEach {
                    val cal = Calendar.getInstance()
                    cal.timeInMillis = it.checkTimeStamp
                    val hIdx = cal.get(Calendar.HOUR_OF_DAY).coerceIn(0, 23)
                    val currentMins = hIdx * 60 + cal.get(Calendar.MINUTE)
                    hourlyCounts[hIdx]++
                    
                    if (currentMins in 240..720) {
                        if (currentMins < earliestMins) {
                            earliestMins = currentMins
                            earliestTimeStr = timeFormat.format(Date(it.checkTimeStamp))
                        }
                    }
                    if (currentMins > latestMins) {
                        latestMins = currentMins
                        latestTimeStr = timeFormat.format(Date(it.checkTimeStamp))
                    }
                }
                var bestStartHour = 20
                var maxBlockSum = -1
                // Finds the two-hour window with the most check-ins, wrapping from 23 to 0, and
                // the strict comparison keeps the earliest start on ties. For example, 5 check-ins
                // at 20:00 and 3 at 21:00 give a sum of 8 for start 20.
                for (h in 0..23) {
                    val sum = hourlyCounts[h] + hourlyCounts[(h + 1) % 24]
                    if (sum > maxBlockSum) {
                        maxBlockSum = sum
                        bestStartHour = h
                    }
                }
                // The label depends only on the start hour; 23 and 0 to 4 fall to 深夜.
                val slotLabel = when {
                    bestStartHour in 5..7 -> "清晨"
                    bestStartHour in 8..11 -> "上午"
                    bestStartHour in 12..13 -> "午间"
                    bestStartHour in 14..17 -> "下午"
                    bestStartHour in 18..19 -> "傍晚"
                    bestStartHour in 20..22 -> "晚间"
                    else -> "深夜"
                }
                // The end hour wraps; for example, a start of 23 prints "23:00 - 01:00".
                val peakTimeStr = String.format(Locale.getDefault(), "%s %02d:00 - %02d:00", slotLabel, bestStartHour, (bestStartHour + 2) % 24)

                // Focus Duration
                var totalDurMs = 0L
                // Sums the stored durations of the year's check-ins, counting missing durations as
                // zero.
                yearCheckIns.forEach { totalDurMs += (it.duration ?: 0L) }
                // Without any duration, it estimates 25 minutes per check-in in whole hours with a
                // floor of 1. For example, 10 check-ins give 250 / 60 = 4 小时.
                val focusDuration = if (totalDurMs > 0) {
                    DateUtils.formatDuration(totalDurMs, false, true) 
                } else {
                    (totalTimes * 25 / 60).coerceAtLeast(1).toString() + " 小时"
                }

                // ==========================================
                // 🌟 Q5 量化成就
                // ==========================================
                val quantMilestones = JSONArray()
                // Up to four milestone cards are filled in order: per-habit values, then numeric
                // tag groups, then fixed yearly items. Each stage runs only while fewer than four
                // cards exist.
                var quantAdded = 0

                // 1. 优先提取：习惯的数值、时长与单位统计
                habitRankingYear.forEach { entry ->
                    if (quantAdded >= 4) return@forEach
                    val hb = habitMap[entry.key] ?: return@forEach
                    val itemCheckIns = entry.value
                    val checkUnit = hb.checkUnit?.trim().orEmpty()
                    // A habit counts as a value habit by its weight unit, its isAvgValue flag or a
                    // name containing 体重. Value habits are handled first and never reach the timer
                    // or unit branches.
                    val isValueHabit = UIString.isWeightUnit(checkUnit) || hb.isAvgValue || hb.habitName?.contains("体重") == true
                    val isTimerHabitFixed = UIString.isMinuteUnit(checkUnit) || (hb.timerEnabled && checkUnit.isEmpty())

                    if (isValueHabit) {
                        // The card shows the value of the most recent check-in that has one, not a
                        // sum, using kg when the habit has no unit. A latest value of zero or
                        // below adds no card.
                        val latestValueCheckIn = itemCheckIns.filter { it.checkValue != null }.maxByOrNull { it.checkTimeStamp }
                        val latestVal = latestValueCheckIn?.checkValue
                        if (latestVal != null && latestVal > 0f) {
                            val avgVal = itemCheckIns.mapNotNull { it.checkValue }.average()
                            val displayUnit = checkUnit.ifBlank { "kg" }
                            val avgStr = if (latestVal % 1f == 0f) "${latestVal.toInt()} $displayUnit" else String.format(Locale.getDefault(), "%.1f %s", latestVal, displayUnit)
                            quantMilestones.put(JSONObject().apply { 
                                // A placeholder icon from getIconDataOrEmoji is replaced by a
                                // fixed emoji.
                                put("icon", getIconDataOrEmoji(hb.icon).takeUnless { it.startsWith("✨") } ?: "⚖️")
                                put("val", avgStr.trim())
                                put("name", hb.habitName)
                                put("desc", "")
                            })
                            quantAdded++
                        }
                        return@forEach
                    }

                    if (isTimerHabitFixed) {
                        // Each check-in adds its duration in minutes when positive, or else its
                        // checkValue taken as minutes. The total is shown in hours with one
                        // decimal, so 90 minutes gives "1.5 小时".
                        var totalMinutesAdditionalLocal = 0.0
                        itemCheckIns.forEach {
                            val dur = it.duration
                            if (dur != null && dur > 0) {
                                totalMinutesAdditionalLocal += dur / 60000.0
                            } else {
                                val v = it.checkValue
                                if (v != null) {
                                    totalMinutesAdditionalLocal += v
                                }
                            }
                        }

                        if (totalMinutesAdditionalLocal > 0.0) {
                            val durDisplay = String.format(Locale.getDefault(), "%.1f 小时", totalMinutesAdditionalLocal / 60.0)
                            quantMilestones.put(JSONObject().apply {
                                put("icon", getIconDataOrEmoji(hb.icon).takeUnless { it.startsWith("✨") } ?: "⏱️")
                                put("val", durDisplay)
                                put("name", hb.habitName)
                                put("desc", "")
                            })
                            quantAdded++
                        }
                    } else if (checkUnit.isNotBlank()) {
                        // Other habits with a unit show the sum of positive values, as an integer
                        // when whole.
                        val totalValLocal = itemCheckIns.mapNotNull { it.checkValue }.filter { it > 0f }.sum()
                        if (totalValLocal > 0) {
                            val avgStr2 = if (totalValLocal % 1f == 0f) "${totalValLocal.toInt()} $checkUnit" else String.format(Locale.getDefault(), "%.1f %s", totalValLocal, checkUnit)
                            quantMilestones.put(JSONObject().apply { 
                                put("icon", getIconDataOrEmoji(hb.icon))
                                put("val", avgStr2.trim())
                                put("name", hb.habitName)
                                put("desc", "") 
                            })
                            quantAdded++
                        }
                    }
                }

                // 2. 再次提取：数字标签
                if (quantAdded < 4) {
                    sortedTagGroups.forEach { (tagName, list) ->
                        if (quantAdded >= 4) return@forEach
                        // The unit comes from the first tag in the group that has one; groups
                        // without any unit are skipped.
                        val unit = list.firstOrNull { !it.second.unit.isNullOrBlank() }?.second?.unit
                        if (unit.isNullOrBlank()) return@forEach
                        
                        val numReading = list.mapNotNull { it.second.value?.toDoubleOrNull() }
                        val sumVal = numReading.sum()
                        if (sumVal > 0) {
                            val finalVal = if (sumVal % 1.0 == 0.0) "${sumVal.toInt()} $unit" else String.format(Locale.getDefault(), "%.1f %s", sumVal, unit)
                            val itemHb = list.firstOrNull()?.let { habitMap[it.first] }
                            // Uses the icon of the first entry's habit unless it is the
                            // placeholder, else an emoji derived from the tag name.
                            val customIcon = itemHb?.let { getIconDataOrEmoji(it.icon).takeUnless { ic -> ic.startsWith("✨") } }
                            quantMilestones.put(JSONObject().apply { put("icon", customIcon ?: getTagEmoji(tagName)); put("val", finalVal); put("name", tagName); put("desc", "") })
                            quantAdded++
                        }
                    }
                }

                // 3. 年度特属珍藏项
                if (quantAdded < 4 && totalDurMs > 0) {
                    // Added only when the year has stored durations. The icon comes from the first
                    // check-in that has a duration or belongs to a timer habit.
                    val durationTimerHabit = yearCheckIns.firstOrNull { (it.duration ?: 0L) > 0L || habitMap[it.habitId]?.timerEnabled == true }
                    val hbBean = durationTimerHabit?.let { habitMap[it.habitId] }
                    val durIcon = hbBean?.let { getIconDataOrEmoji(it.icon) }?.takeUnless { it.startsWith("✨") } ?: "⏱️"
                    quantMilestones.put(JSONObject().apply {
                        put("icon", durIcon)
                        put("val", focusDuration)
                        put("name", "深度专注")
                        put("desc", "")
                    }); quantAdded++
                }
                // A streak card appears only for streaks longer than one day.
                if (quantAdded < 4 && longestStreak > 1) {
                    quantMilestones.put(JSONObject().apply { put("icon", "🔥"); put("val", "$longestStreak 天"); put("name", "连续打卡"); put("desc", "") }); quantAdded++
                }
                // The last fallback shows the year's check-in count, so the list always has at
                // least one card.
                if (quantAdded < 4) { 
                    quantMilestones.put(JSONObject().apply { put("icon", "✨"); put("val", "$totalTimes 次"); put("name", "年度记录"); put("desc", "") })
                }

                // Build JSON payload
                val jsonPayload = JSONObject().apply {
                    // These keys are exactly what renderSummary receives; renaming one changes
                    // what the page is given.
                    put("year", reportYear)
                    put("totalDays", totalActiveDays)
                    put("totalTimes", totalTimes)
                    put("habitCount", totalHabits)
                    put("tagCount", totalTags)
                    put("rate", achievementRate)
                    put("habitNames", h5HabitNamesArray)
                    put("topHabitName", topHabitName)
                    put("topHabitTimes", topHabitCount)
                    put("topHabitDays", topHabitDays)
                    put("topHabitIcon", topHabitIcon)
                    put("top3Habits", top3Habits)
                    put("longestStreak", longestStreak)
                    put("p5Habits", p5Habits)
                    put("peakDate", peakDate)
                    put("peakDayTimes", peakDayTimes)
                    put("longestDurationDate", longestDurationDate)
                    put("longestDurationVal", longestDurVal)
                    put("longestDurationUnit", longestDurUnit)
                    put("hasTimerData", hasTimerData)
                    put("peakMonth", peakMonth)
                    put("peakMonthTag", peakMonthTag)
                    put("peakMonthTimes", peakMonthTimes)
                    put("monthlyCounts", monthlyCountsArray)
                    put("earliestTime", earliestTimeStr)
                    put("latestTime", latestTimeStr)
                    put("peakTimeSlot", peakTimeStr)
                    put("focusDuration", focusDuration)
                    put("quantMilestones", quantMilestones)
                    val activeDaysJson = JSONArray()
                    // Active days are sent as yyyy-MM-dd strings.
                    dateSet.forEach { d -> activeDaysJson.put(d) }
                    put("activeDays", activeDaysJson)

                    // The launcher icon is drawn at 96 × 96 and sent as a PNG data URI; any
                    // failure leaves an empty string.
                    var appIconBase64 = ""
                    try {
                        val icon = ContextCompat.getDrawable(this@YearSummaryActivity, R.mipmap.ic_launcher)
                        if (icon != null) {
                            val size = 96
                            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(bitmap)
                            icon.setBounds(0, 0, size, size)
                            icon.draw(canvas)
                            val baos = ByteArrayOutputStream()
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                            val bytes = baos.toByteArray()
                            appIconBase64 = "data:image/png;base64,${Base64.encodeToString(bytes, Base64.NO_WRAP)}"
                        }
                    } catch (e: Exception) {}
                    put("appIcon", appIconBase64)
                }

                // The JSON object's text is a valid JavaScript object literal, so it is spliced
                // directly into the call. The guard skips the call when the page has not defined
                // renderSummary.
                withContext(Dispatchers.Main) {
                    binding.webView.evaluateJavascript(
                        "if (window.renderSummary) window.renderSummary($jsonPayload);",
                        null
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Swaps the WebView for the native notice and hides the override button.
     */
    private fun showNoticeView(title: String, message: String) {
        binding.tvNoticeTitle.text = title
        binding.tvNoticeMsg.text = message
        binding.layoutEmptyNotice.visibility = View.VISIBLE
        binding.webView.visibility = View.GONE
        binding.btnNoticeDebugOverride.visibility = View.GONE
    }

    /**
     * Walks consecutive dates and returns the longest run of days exactly one apart; for example,
     * 01-01, 01-02, 01-03, 01-05 gives 3. A difference of 0 neither extends nor resets the run,
     * unparsable pairs are skipped, and an empty list still returns 1.
     */
    private fun calculateStreak(sortedDates: List<String>): Int {
        if (sortedDates.isEmpty()) return 1
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        var maxStreak = 1
        var current = 1
        for (idx in 1 until sortedDates.size) {
            try {
                val prevTime = sdf.parse(sortedDates[idx - 1])?.time ?: continue
                val currTime = sdf.parse(sortedDates[idx])?.time ?: continue
                // The difference in days, with milliseconds rounded to the nearest whole day.
                val diffDays = Math.round((currTime - prevTime) / (24 * 3600 * 1000.0))
                if (diffDays == 1L) {
                    current++
                    if (current > maxStreak) maxStreak = current
                } else if (diffDays > 1L) {
                    current = 1
                }
            } catch (e: Exception) {
                continue
            }
        }
        return maxStreak.coerceAtLeast(1)
    }

    /**
     * Returns a placeholder emoji for null or empty input. Names starting with "habit" are looked
     * up as drawable resources, tinted white and returned as a 72 px PNG data URI. Other strings,
     * and habit names that do not resolve, are returned unchanged; callers recognise a missing
     * icon by the placeholder prefix.
     */
    private fun getIconDataOrEmoji(iconStr: String?): String {
        if (iconStr.isNullOrEmpty()) return "✨"
        return if (iconStr.startsWith("habit")) {
            try {
                val resId = AppUtils.getDrawableResId(this, iconStr)
                if (resId != 0) {
                    ContextCompat.getDrawable(this, resId)?.let { drawable ->
                        val wrapped = DrawableCompat.wrap(drawable).mutate()
                        DrawableCompat.setTint(wrapped, Color.WHITE) // 习惯图标固定白色处理
                        val size = 72
                        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(bitmap)
                        wrapped.setBounds(0, 0, size, size)
                        wrapped.draw(canvas)
                        val baos = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                        val bytes = baos.toByteArray()
                        return "data:image/png;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            iconStr
        } else {
            iconStr
        }
    }

    /**
     * Picks an emoji from keywords in the tag name. Rules are checked top to bottom and the first
     * match wins, so order matters: a name containing both 咖啡 and 水 gets the coffee emoji.
     */
    private fun getTagEmoji(tagStr: String): String {
        return when {
            tagStr.contains("咖啡") || tagStr.contains("咖") -> "☕"
            tagStr.contains("水") -> "💧"
            tagStr.contains("电影") || tagStr.contains("影") || tagStr.contains("看剧") || tagStr.contains("剧") -> "🎬"
            tagStr.contains("包裹") || tagStr.contains("快递") || tagStr.contains("买") -> "📦"
            tagStr.contains("洗头") || tagStr.contains("洗澡") || tagStr.contains("浴") -> "🚿"
            tagStr.contains("跑") || tagStr.contains("步") -> "🏃"
            tagStr.contains("钱") || tagStr.contains("支出") || tagStr.contains("花费") || tagStr.contains("消费") || tagStr.contains("记账") -> "💰"
            tagStr.contains("书") || tagStr.contains("读") || tagStr.contains("页") -> "📖"
            tagStr.contains("铁") || tagStr.contains("练") || tagStr.contains("卧推") || tagStr.contains("深蹲") || tagStr.contains("哑铃") -> "🏋️"
            tagStr.contains("睡") || tagStr.contains("夜") -> "🌙"
            tagStr.contains("重") || tagStr.contains("kg") || tagStr.contains("斤") -> "⚖️"
            tagStr.contains("词") || tagStr.contains("语") || tagStr.contains("背") -> "🔤"
            tagStr.contains("专注") || tagStr.contains("时") || tagStr.contains("分") || tagStr.contains("番茄") -> "⏱️"
            tagStr.contains("骑") || tagStr.contains("车") -> "🚴"
            tagStr.contains("饭") || tagStr.contains("餐") || tagStr.contains("吃") || tagStr.contains("卡路里") -> "🥗"
            tagStr.contains("心") || tagStr.contains("心情") -> "💖"
            else -> "🏷️"
        }
    }

inner class WebAppInterface {

          /**
           * Lets the page finish the activity on the main thread.
           */
          @JavascriptInterface
        fun close() {
            val activity = this@YearSummaryActivity
            activity.runOnUiThread {
                activity.finish()
            }
        }

        /**
         * Copies text from the page to the clipboard and confirms with a toast.
         */
        @JavascriptInterface
        fun copyText(text: String) {
            val activity = this@YearSummaryActivity
            activity.runOnUiThread {
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("FlowMark", text)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(activity, "文案已复制！可直接发小红书/朋友圈", Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Expects a JPEG data URI. substringAfter returns the whole string when the prefix is
         * missing, so a bare Base64 string also decodes. The decoded bitmap is kept for
         * sharePoster before it is written to the gallery.
         */
        @JavascriptInterface
        fun savePosterImage(base64Data: String) {
            val activity = this@YearSummaryActivity
            activity.lifecycleScope.launch(Dispatchers.IO) {
                try {
                    val pureBase64 = base64Data.substringAfter("data:image/jpeg;base64,")
                    val bytes = Base64.decode(pureBase64, Base64.DEFAULT)
                    val rawBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

                    activity.lastGeneratedPoster = rawBitmap

                    ImageGallerySaver.saveBitmapToGallery(
                        context = activity,
                        bitmap = rawBitmap,
                        fileName = "FlowMark_${activity.reportYear}_Share.jpg"
                    )
                    withContext(Dispatchers.Main) {
                        Toast.makeText(activity, "海报已成功保存到相册！", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(activity, "存图失败: ${e.message}", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        /**
         * Shares the saved poster, or a watermarked capture of the WebView when none has been
         * saved yet.
         */
        @JavascriptInterface
        fun sharePoster() {
            val activity = this@YearSummaryActivity
            activity.runOnUiThread {
                val bitmapToShare = activity.lastGeneratedPoster
                    ?: UIString.captureViewWithWatermark(activity.binding.webView)
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        // The bitmap is inserted into MediaStore on the IO dispatcher and the
                        // returned URI string is shared; a null result ends without sharing.
                        val path = MediaStore.Images.Media.insertImage(
                            activity.contentResolver,
                            bitmapToShare,
                            "FlowMark_${activity.reportYear}_Share",
                            null
                        ) ?: return@launch
                        withContext(Dispatchers.Main) {
                            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                                type = "image/*"
                                putExtra(Intent.EXTRA_STREAM, Uri.parse(path))
                                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            }
                            activity.startActivity(Intent.createChooser(shareIntent, null))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
