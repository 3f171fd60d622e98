package com.alravik.flowmark.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.text.style.TypefaceSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemTimelineReceiptEntryBinding
import com.alravik.flowmark.databinding.LayoutTimelineReceiptShareBinding
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.model.ui.TimelineCheckInItem

import java.util.Calendar
import java.util.Locale
import java.util.Random

/**
 * ReceiptRenderer.kt
 * 本地 View 转 Bitmap 渲染引擎（热敏小票样式分享）
 */
object ReceiptRenderer {

    /**
     * 小票条目合并项
     */
    data class ReceiptMergedEntry(
        val isTodo: Boolean,
        val isDone: Boolean,
        val name: String,
        val count: Int,
        val timeValueStr: String,
        val tagsText: String?,
        val timerIntervalText: String?,
        val noteText: String?
    )

    /**
     * 金句池
     */
    private val quotes = listOf(
        "“每一天的坚持，都有迹可循。”",
        "“自律是给生活最好的秩序。”",
        "“日拱一卒无有尽，功不唐捐终入海。”",
        "“种一棵树最好的时间是十年前，其次是现在。”",
        "“流水不争先，争的是滔滔不绝。”",
        "“把微小的事情重复做，就会产生奇迹。”",
        "“每一份专注与投入，时间都看得见。”",
        "“让优秀成为一种习惯。”",
    )

    /**
     * 将今天的打卡记录聚合成小票清单条目。
     */
    fun buildEntries(items: List<TimelineCheckInItem>): List<ReceiptMergedEntry> {
        val entries = mutableListOf<ReceiptMergedEntry>()

        // 1. 分离习惯和待办
        val habitItems = items.filter { !it.checkInItem.isTodo }
        val todoItems = items.filter { it.checkInItem.isTodo }

        // 2. 处理习惯：按 habitId 聚合
        val groupedBySportId = habitItems.groupBy { it.habit.habitId }
        /**
         * groupBy keeps habitIds in first-appearance order, and no group is ever empty, so
         * firstItem always exists; it supplies the name, the habit and the single-record interval
         * text.
         */
        groupedBySportId.forEach { (_, itemsForHabit) ->
            val firstItem = itemsForHabit.first()
            val habit = firstItem.habit

            // 获取项目名称
            val habitName = firstItem.checkInItem.habitName.takeIf { !it.isNullOrEmpty() }
                ?: habit.habitName.takeIf { !it.isNullOrEmpty() }
                ?: "未命名"

            // Number of merged records; renderReceipt shows it as a " xN" suffix only when it is
            // above 1.
            val count = itemsForHabit.size
            var durationStr = ""

            // 查找运动核心数据（时长或定数）
            val defaultUnit = habit.checkUnit?.trim() ?: ""
            // Each record becomes a (value, unit) pair: checkValue wins, otherwise the first
            // type-0 tag whose value parses as a float. Records with neither are dropped, so this
            // list can be shorter than itemsForHabit.
            val sportValuesWithUnits = itemsForHabit.mapNotNull { item ->
                val cVal = item.checkInItem.checkValue
                if (cVal != null) {
                    val u = if (defaultUnit.isEmpty()) {
                        // The habit's checkUnit takes precedence; only when it is blank is the
                        // first type-0 tag with a non-blank unit used, else the unit stays empty.
                        item.checkInItem.selectTag?.find { it.type == 0 && !it.unit.isNullOrBlank() }?.unit?.trim() ?: defaultUnit
                    } else {
                        defaultUnit
                    }
                    Pair(cVal, u)
                } else {
                    // 兜底尝试从 TagBean 读取 type = 0 的 value
                    val tag = item.checkInItem.selectTag?.find { it.type == 0 && it.value?.toFloatOrNull() != null }
                    if (tag != null) {
                        // The find predicate already required value to parse as a float, so the !!
                        // and toFloat here cannot throw.
                        val cValFromTag = tag.value!!.toFloat()
                        val uFromTag = if (!tag.unit.isNullOrBlank()) tag.unit!!.trim() else defaultUnit
                        Pair(cValFromTag, uFromTag)
                    } else {
                        null
                    }
                }
            }

            var totalVal: Float? = null
            var valueUnit = ""
            // When every record yielded a value, they are summed only if all normalized units
            // agree, even if that shared unit is empty. Example: 2 with "公里" and 3 with "km" both
            // normalize to "km", giving 5 and "km"; mixed units leave totalVal null.
            if (sportValuesWithUnits.isNotEmpty() && sportValuesWithUnits.size == itemsForHabit.size) {
                val units = sportValuesWithUnits.map { normalizeUnit(it.second) }.distinct()
                if (units.size == 1) {
                    totalVal = sportValuesWithUnits.map { it.first }.sum()
                    valueUnit = units.first()
                }
            } else {
                // 兜底：只有部分记录带定数值时，单位一致且非空才汇总相加
                val distinctUnits = sportValuesWithUnits.map { normalizeUnit(it.second) }.distinct()
                if (distinctUnits.size == 1 && distinctUnits.first().isNotEmpty()) {
                    totalVal = sportValuesWithUnits.map { it.first }.sum()
                    valueUnit = distinctUnits.first()
                }
            }

            // 计算总时长
            var totalDuration = 0L
            // Only durations strictly between 0 and 86,400,000 ms, with a positive startTime and
            // an endTime after it, are counted; every other record adds nothing.
            itemsForHabit.forEach { item ->
                val dur = item.checkInItem.duration
                val st = item.checkInItem.startTime ?: 0L
                val ed = item.checkInItem.endTime ?: 0L
                if (dur != null && dur > 0 && dur < 24 * 3600 * 1000 && st > 0 && ed > st) {
                    totalDuration += dur
                }
            }

            // 取最晚打卡时间
            var latestCheckTimeStamp: Long? = null
            if (itemsForHabit.isNotEmpty()) {
                // Each record's time is checkTimeStamp unless it is 0, then endTime, then 0; the
                // running maximum becomes the displayed time.
                val t1 = itemsForHabit.first().checkInItem.checkTimeStamp.takeIf { it != 0L } ?: itemsForHabit.first().checkInItem.endTime ?: 0L
                latestCheckTimeStamp = t1
                itemsForHabit.drop(1).forEach { item ->
                    val t = item.checkInItem.checkTimeStamp.takeIf { it != 0L } ?: item.checkInItem.endTime ?: 0L
                    if ((latestCheckTimeStamp ?: 0L) < t) {
                        latestCheckTimeStamp = t
                    }
                }
            }
            val finalTimeStamp = latestCheckTimeStamp ?: System.currentTimeMillis()

            val timeStr = DateUtils.formatHourMinute(finalTimeStamp)

            // A valid measured duration takes priority over the summed value, so a habit with 30
            // minutes of duration and 5 km shows only the duration. The result is the value part,
            // two spaces, then the formatted time, or the time alone.
            if (totalDuration > 0) {
                val durationPart = DateUtils.formatDuration(totalDuration)
                durationStr = durationPart
            } else if (totalVal != null) {
                durationStr = "${UIString.formatFloat(totalVal)}$valueUnit"
            }

            val timeValueStr = if (durationStr.isNotEmpty()) {
                "$durationStr  $timeStr"
            } else {
                timeStr
            }

            // 集合标签
            val allTags = itemsForHabit.flatMap { it.checkInItem.selectTag ?: emptyList() }.mapNotNull { formatTag(it) }.distinct()
            val tagsTxt = if (allTags.isNotEmpty()) allTags.joinToString(" ") else null

            // 具体起止时间及时长
            val timerTxt = if (totalDuration > 0 && count == 1) {
                val stTime = DateUtils.formatHourMinute(firstItem.checkInItem.startTime)
                val edTime = DateUtils.formatHourMinute(firstItem.checkInItem.endTime)
                val durText = firstItem.checkInItem.getFormattedDuration(false)
                if (!durText.isNullOrEmpty()) {
                    "$stTime - $edTime ($durText)"
                } else null
            } else null

            // 聚合备注感悟
            val allNotes = itemsForHabit.mapNotNull { it.checkInItem.checkNote?.trim() }.filter { it.isNotEmpty() }.distinct()
            val noteTxt = if (allNotes.isNotEmpty()) allNotes.joinToString("; ") else null

            // Habit lines are always marked done, since each record here is a completed check-in.
            entries.add(
                ReceiptMergedEntry(
                    isTodo = false,
                    isDone = true,
                    name = habitName,
                    count = count,
                    timeValueStr = timeValueStr,
                    tagsText = tagsTxt,
                    timerIntervalText = timerTxt,
                    noteText = noteTxt
                )
            )
        }

        // 3. 处理待办
        todoItems.forEach { item ->
            val isDone = item.checkInItem.endTime != null
            val name = item.checkInItem.todoName ?: ""
            val finalName = name.takeIf { it.isNotEmpty() } ?: "待办事项"

            // Same timestamp precedence as habits; when it resolves to 0, only the status word is
            // shown, e.g. "待办".
            val timeVal = item.checkInItem.checkTimeStamp.takeIf { it != 0L } ?: item.checkInItem.endTime ?: 0L
            val tStr = if (timeVal > 0) DateUtils.formatHourMinute(timeVal) else ""
            val statusTxt = if (isDone) "已完成" else "待办"
            val timeValStr = if (tStr.isNotEmpty()) "$statusTxt  $tStr" else statusTxt

            val tags = item.checkInItem.selectTag?.mapNotNull { formatTag(it) }?.distinct()
            val tTxt = if (!tags.isNullOrEmpty()) tags.joinToString(" ") else null

            val notes = item.checkInItem.checkNote?.trim()
            val nTxt = if (!notes.isNullOrBlank()) notes else null

            entries.add(
                ReceiptMergedEntry(
                    isTodo = true,
                    isDone = isDone,
                    name = finalName,
                    count = 1,
                    timeValueStr = timeValStr,
                    tagsText = tTxt,
                    timerIntervalText = null,
                    noteText = nTxt
                )
            )
        }

        return entries
    }

    /**
     * 按随机种子生成粗细间隔混排的条形码图片
     */
    fun createBarBitmap(width: Int, height: Int, seed: Long): Bitmap {
        // The bitmap starts fully white and bars are drawn over it in one colour.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#1F1F1F") // 炭黑色
            style = Paint.Style.FILL
        }
        // A fixed seed reproduces the same sequence of widths and gaps, so equal seeds give
        // identical barcodes.
        val random = Random(seed)

        // Bars are drawn only between 8dp margins on each side.
        var currentX = AppUtils.dpToPxFloat(8f)
        val endX = width - AppUtils.dpToPxFloat(8f)

        while (currentX < endX) {
            // 条纹粗细随机生成
            val r = random.nextInt(10)
            val barWidth = when (r) {
                in 0..4 -> AppUtils.dpToPxFloat(1.5f) // 细条
                in 5..7 -> AppUtils.dpToPxFloat(2.5f) // 中条
                in 8..9 -> AppUtils.dpToPxFloat(4.0f) // 粗条
                else -> AppUtils.dpToPxFloat(2.0f)
            }

            // 条纹间隙随机生成
            val r2 = random.nextInt(6)
            // nextInt(6) gives 0..5: 1.0dp gaps 1/6, 1.8dp and 2.5dp 2/6 each, 3.5dp 1/6.
            val gapWidth = when (r2) {
                0 -> AppUtils.dpToPxFloat(1.0f) // 连线极窄
                1, 2 -> AppUtils.dpToPxFloat(1.8f) // 窄缝
                3, 4 -> AppUtils.dpToPxFloat(2.5f) // 稍大缝
                else -> AppUtils.dpToPxFloat(3.5f) // 宽缝
            }

            // A bar that would cross the right margin is not drawn, so the last bar always ends
            // inside it.
            if (currentX + barWidth > endX) break
            canvas.drawRect(currentX, 0f, currentX + barWidth, height.toFloat(), barPaint)
            currentX += barWidth + gapWidth
        }
        return bitmap
    }

    /**
     * 核心渲染入口：输出上下带锯齿撕边的热敏小票图片。
     */
    fun renderReceipt(context: Context, dateTitle: String, todayCount: Int, items: List<TimelineCheckInItem>): Bitmap {
        // The binding has no parent and is never attached to a window; it is measured, laid out
        // and drawn by hand further down.
        val layoutInflater = LayoutInflater.from(context)
        val binding = LayoutTimelineReceiptShareBinding.inflate(layoutInflater)

        // 1. 计算各种度量指标
        val habitItems = items.filter { !it.checkInItem.isTodo }
        val todoItems = items.filter { it.checkInItem.isTodo }
        val doneTodos = todoItems.filter { it.checkInItem.endTime != null }

        // Same validity filter as buildEntries, summed over all habit records for the focus
        // figure.
        val totalDuration = habitItems.fold(0L) { acc, item ->
            val dur = item.checkInItem.duration
            val st = item.checkInItem.startTime ?: 0L
            val ed = item.checkInItem.endTime ?: 0L
            if (dur != null && dur > 0 && dur < 24 * 3600 * 1000 && st > 0 && ed > st) {
                acc + dur
            } else acc
        }

        // 2. 日期时间胶囊与头部
        val cal = Calendar.getInstance().apply {
            // The weekday comes from the first item's checkTimeStamp, else its endTime, else the
            // current time, not from dateTitle.
            timeInMillis = items.firstOrNull()?.checkInItem?.checkTimeStamp?.takeIf { it != 0L } ?: items.firstOrNull()?.checkInItem?.endTime ?: System.currentTimeMillis()
        }
        val weekStr = when (cal.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> "MON"; Calendar.TUESDAY -> "TUE"; Calendar.WEDNESDAY -> "WED"
            Calendar.THURSDAY -> "THU"; Calendar.FRIDAY -> "FRI"; Calendar.SATURDAY -> "SAT"; Calendar.SUNDAY -> "SUN"
            else -> ""
        }
        val formattedDateTitle = dateTitle.replace('/', '-')
        // dateTitle 只有 1 个横线时，在末尾补上两位数的 todayCount
        val dateTitleWithYear = if (formattedDateTitle.count { it == '-' } == 1) {
            val currentYear = String.format(Locale.getDefault(), "%02d", todayCount)
            "$formattedDateTitle-$currentYear"
        } else formattedDateTitle

        binding.tvReceiptDate.text = "DATE: $dateTitleWithYear $weekStr"

        // 3. 订单号（完整日期，纯数字格式）
        val finalReceiptNo = dateTitleWithYear.replace("-", "").filter { it.isDigit() }.takeIf { it.isNotEmpty() } ?: "20260916"
        binding.tvReceiptNo.text = "NO. #$finalReceiptNo"

        // 4. 数据信息看板
        // 习惯拼接单位
        val habitCountStr = "${habitItems.map { it.habit.habitId }.distinct().size} 项"
        val sbHabits = android.text.SpannableStringBuilder(habitCountStr)
        val dotIndex = habitCountStr.indexOf("项")
        if (dotIndex >= 0) {
            sbHabits.setSpan(
                android.text.style.RelativeSizeSpan(0.68f),
                dotIndex,
                dotIndex + 1,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sbHabits.setSpan(
                android.text.style.ForegroundColorSpan(Color.parseColor("#757575")),
                dotIndex,
                dotIndex + 1,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        binding.tvSummaryHabits.text = sbHabits

        binding.tvSummaryTodos.text = if (todoItems.isNotEmpty()) "${doneTodos.size} / ${todoItems.size}" else "-"

        val focusStr = if (totalDuration > 0) {
            DateUtils.formatDuration(totalDuration)
        } else "-"
        binding.tvSummaryFocus.text = focusStr
        binding.tvReceiptTotalActions.text = "${habitItems.size + doneTodos.size} ITEMS"

        // 5. 按订单号选取金句
        val hashVal = finalReceiptNo.hashCode() and Integer.MAX_VALUE
        val quoteIndex = hashVal % quotes.size
        binding.tvReceiptQuote.text = quotes[quoteIndex]

        // 6. 逐个构建并填入小票条目
        val mergedEntries = buildEntries(items)
        // Clears the container before filling it.
        binding.llReceiptEntries.removeAllViews()

        // getFont can return null; the count suffix then keeps the default typeface.
        val vt323Font = ResourcesCompat.getFont(context, R.font.vt323)

        // With no entries, a single centred grey placeholder with 16dp vertical padding replaces
        // the list.
        if (mergedEntries.isEmpty()) {
            val tvEmpty = TextView(context).apply {
                text = "- 今日暂无打卡记录 -"
                textSize = 12f
                setTextColor(Color.parseColor("#9E9E9E"))
                gravity = android.view.Gravity.CENTER
                setPadding(0, AppUtils.dpToPxFloat(16f).toInt(), 0, AppUtils.dpToPxFloat(16f).toInt())
            }
            binding.llReceiptEntries.addView(tvEmpty)
        } else {
            mergedEntries.forEachIndexed { index, entry ->
                val entryBinding = ItemTimelineReceiptEntryBinding.inflate(layoutInflater, binding.llReceiptEntries, false)

                // One-based, two-digit label, e.g. the third entry shows "03.".
                val idx = String.format(Locale.getDefault(), "%02d.", index + 1)
                entryBinding.tvEntryStatus.text = idx

                val finalName = entry.name
                val sbName = android.text.SpannableStringBuilder(finalName)
                if (!entry.isTodo && entry.count > 1) {
                    val countVal = "x" + entry.count
                    val startIdx = sbName.length
                    sbName.append(" ").append(countVal)
                    val endIdx = sbName.length
                    // 应用丰富的样式
                    vt323Font?.let { font ->
                        sbName.setSpan(TypefaceSpan(font), startIdx, endIdx, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    sbName.setSpan(android.text.style.AbsoluteSizeSpan(14, true), startIdx, endIdx, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    sbName.setSpan(android.text.style.ForegroundColorSpan(Color.parseColor("#616161")), startIdx, endIdx, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                entryBinding.tvEntryName.text = sbName

                val sbTime = android.text.SpannableStringBuilder(entry.timeValueStr)
                // Each character in U+4E00..U+9FA5 is shrunk and greyed, so a status like "已完成"
                // looks smaller while digits keep full size.
                entry.timeValueStr.forEachIndexed { i, char ->
                    if (char in '\u4E00'..'\u9FA5') {
                        sbTime.setSpan(android.text.style.RelativeSizeSpan(0.68f), i, i + 1, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        sbTime.setSpan(android.text.style.ForegroundColorSpan(Color.parseColor("#616161")), i, i + 1, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                entryBinding.tvEntryTimeValue.text = sbTime

                // 行内标签或附加描述
                var hasSecondary = false
                // Tags, interval and note each show only when non-blank; the secondary container
                // is hidden when all three are gone.
                if (!entry.tagsText.isNullOrBlank()) {
                    entryBinding.tvEntryTags.text = entry.tagsText
                    entryBinding.tvEntryTags.visibility = View.VISIBLE
                    hasSecondary = true
                } else entryBinding.tvEntryTags.visibility = View.GONE

                if (!entry.timerIntervalText.isNullOrBlank()) {
                    entryBinding.tvEntryTimer.text = entry.timerIntervalText
                    entryBinding.tvEntryTimer.visibility = View.VISIBLE
                    hasSecondary = true
                } else entryBinding.tvEntryTimer.visibility = View.GONE

                if (!entry.noteText.isNullOrBlank()) {
                    entryBinding.tvEntryNote.text = "“${entry.noteText}”"
                    entryBinding.tvEntryNote.visibility = View.VISIBLE
                    hasSecondary = true
                } else entryBinding.tvEntryNote.visibility = View.GONE

                entryBinding.layoutSecondary.visibility = if (hasSecondary) View.VISIBLE else View.GONE

                // 最后一项隐藏分割线
                entryBinding.dividerEntry.visibility = if (index == mergedEntries.size - 1) View.GONE else View.VISIBLE

                binding.llReceiptEntries.addView(entryBinding.root)
            }
        }

        // 7. 生成并绑定专属随机条形码
        val barWidth = AppUtils.dpToPxFloat(312f).toInt()
        val barHeight = AppUtils.dpToPxFloat(44f).toInt()
        val barBitmap = createBarBitmap(barWidth, barHeight, finalReceiptNo.hashCode().toLong())
        binding.ivReceiptBarcode.setImageBitmap(barBitmap)
        binding.tvReceiptBarcodeNo.text = "* FLOWMARK · $dateTitleWithYear *"

        // 8. 精确测算宽度
        val widthPx = View.MeasureSpec.makeMeasureSpec(AppUtils.dpToPxFloat(340f).toInt(), View.MeasureSpec.EXACTLY)
        val heightPx = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        binding.root.measure(widthPx, heightPx)
        val w = binding.root.measuredWidth
        val h = binding.root.measuredHeight
        binding.root.layout(0, 0, w, h)

        // 9. 绘制上下两端的锯齿撕边
        val toothHeight = AppUtils.dpToPxFloat(7f)
        val toothWidth = AppUtils.dpToPxFloat(10f)
        // The bitmap is two tooth heights taller than the view, leaving room for the teeth above
        // and below it.
        val canvasHeight = h + (toothHeight * 2).toInt()

        val finalBmp = Bitmap.createBitmap(w, canvasHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(finalBmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }

        // 创建上下带锯齿的路径 Path
        val teethCount = (w.toFloat() / toothWidth).toInt().coerceAtLeast(1)
        val actualToothWidth = w.toFloat() / teethCount
        val path = Path()

        // 从左上角开始
        path.moveTo(0f, toothHeight)
        // 绘制顶端锯齿
        for (i in 0 until teethCount) {
            val startX = i * actualToothWidth
            val midX = startX + actualToothWidth / 2f
            val endX = (i + 1) * actualToothWidth
            path.lineTo(midX, 0f)
            path.lineTo(endX, toothHeight)
        }
        // 右侧边到底部起始点
        path.lineTo(w.toFloat(), canvasHeight - toothHeight)

        // 绘制底端锯齿
        for (i in teethCount - 1 downTo 0) {
            val startX = i * actualToothWidth
            val midX = startX + actualToothWidth / 2f
            path.lineTo(midX, canvasHeight.toFloat())
            path.lineTo(startX, canvasHeight - toothHeight)
        }
        path.lineTo(0f, toothHeight)
        path.close()

        // 使用 Clip 遮罩裁出锯齿边
        canvas.clipPath(path)
        canvas.drawPath(path, paint)

        // save and restore keep the translate from affecting anything drawn afterwards.
        canvas.save()
        // Shifts the view down one tooth height so it sits between the two toothed edges.
        canvas.translate(0f, toothHeight)
        // The paper colour comes from the white path fill; the root background is cleared before
        // drawing.
        binding.root.background = null
        binding.root.draw(canvas)
        canvas.restore()

        return finalBmp
    }

    /**
     * 将标签格式化为展示文本
     */
    private fun formatTag(tag: TagBean): String? {
        // A blank name yields null, and callers drop null results.
        if (tag.name.isNullOrBlank()) return null
        return when (tag.type) {
            0 -> {
                // The type-0 form is "#name:value" plus the unit when value is present, else
                // "#name".
                if (!tag.value.isNullOrBlank()) "#${tag.name}:${tag.value}${tag.unit ?: ""}" else "#${tag.name}"
            }
            1, 5 -> {
                if (!tag.value.isNullOrBlank()) "#${tag.name}:${tag.value}" else "#${tag.name}"
            }
            2 -> {
                // Type 2 takes the first subTag name, then value, then the first entry of tags.
                val subValue = tag.subTags.firstOrNull()?.name
                    ?: tag.value
                    ?: tag.tags.firstOrNull()
                if (!subValue.isNullOrBlank()) "#${tag.name}:$subValue" else "#${tag.name}"
            }
            6 -> {
                // 星级
                val numStars = tag.value?.toIntOrNull() ?: 1
                "★".repeat(numStars.coerceIn(1, 5))
            }
            // Each subTag becomes name:value plus the parent's unit, name:value, or just name;
            // subTags with neither are skipped. Example: subTags (a, "3") and (b, none) with unit
            // "kg" give "#name:a:3kg,b". Without usable subTags it falls back to tags, then value,
            // then the name alone.
            3, 7 -> {
                val subs = mutableListOf<String>()
                tag.subTags.forEach { sub ->
                    val part = when {
                        !sub.value.isNullOrBlank() && !tag.unit.isNullOrBlank() -> "${sub.name}:${sub.value}${tag.unit}"
                        !sub.value.isNullOrBlank() -> "${sub.name}:${sub.value}"
                        !sub.name.isNullOrBlank() -> sub.name
                        else -> null
                    }
                    if (part != null) subs.add(part)
                }
                if (subs.isNotEmpty()) "#${tag.name}:${subs.joinToString(",")}"
                else if (tag.tags.isNotEmpty()) "#${tag.name}:${tag.tags.joinToString(",")}"
                else if (!tag.value.isNullOrBlank()) "#${tag.name}:${tag.value}"
                else "#${tag.name}"
            }
            else -> {
                if (!tag.value.isNullOrBlank()) "#${tag.name}:${tag.value}" else "#${tag.name}"
            }
        }
    }

    /**
     * 将待处理的运动单位字符串归一化（消除中英文同义字面量的差异，如 "时" 与 "hr" 统一为 "h"）
     */
    private fun normalizeUnit(unit: String): String {
        // Matching trims and lowercases, mapping synonyms to one key, e.g. "Mins" gives "min" and
        // "l" gives "L"; unknown units come back trimmed with their original case.
        return when (unit.trim().lowercase()) {
            "km", "千米", "公里", "kilometer" -> "km"
            "m", "米", "meter" -> "m"
            "kg", "千克", "公斤", "kilogram" -> "kg"
            "g", "克", "gram" -> "g"
            "ml", "毫升", "milliliter" -> "ml"
            "l", "升", "liter" -> "L"
            "分钟", "mins", "minute", "minutes" -> "min"
            "秒", "秒钟", "sec", "secs", "second", "seconds" -> "s"
            "时", "小时", "hr", "hrs", "hour", "hours" -> "h"
            else -> unit.trim()
        }
    }
}
