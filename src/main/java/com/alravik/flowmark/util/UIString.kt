/*
 * Turns RecyclerView items or a single View into a shareable PNG with a header and footer text.
 * The PNG is written to an external cache folder, and its content URI is handed to a share
 * chooser. The object also holds the numeric and text helpers that the habit screens use. Habit
 * progress flows from getTimeRange and getTimeRangeForCycle, which pick the current period's
 * bounds, to isCycleCountable and computeProgress, which turn a HabitBean's check-in lists into a
 * current amount and a percentage. Decimal totals go through formatDecimal, and the reminder
 * helpers turn an interval value and unit code into text, milliseconds and a fill percentage.
 */
package com.alravik.flowmark.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Typeface
import android.view.View
import androidx.core.content.FileProvider
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.App
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.AppConfig.IdConstants
import com.google.android.material.progressindicator.CircularProgressIndicator
import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.BreakIterator
import java.util.Calendar
import java.util.Locale
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object UIString {

    /**
     * Upper bound on the composed image height in pixels; longer lists are cut at this height
     * instead of allocating an ever-taller bitmap, and items that would cross it are skipped while
     * drawing.
     */
    private const val MAX_BITMAP_HEIGHT = 8192

    /**
     * Wraps createTimelineBitmap so that any Throwable, including an OutOfMemoryError from a large
     * bitmap allocation, yields null after printing the stack trace. An itemCount of -1, or any
     * value of 0 or less, means everything from startPosition to the end of the adapter.
     */
    fun createTimelineBitmapSafe(
        recyclerView: RecyclerView,
        startPosition: Int = 0,
        itemCount: Int = -1,
        backgroundCornerRadiusDp: Float = 16f,
        label: String? = null,
        day: Int? = null
    ): Bitmap? {
        return try {
            createTimelineBitmap(
                recyclerView,
                startPosition,
                itemCount,
                backgroundCornerRadiusDp,
                label,
                day
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }


    /**
     * Exact, case-sensitive match against weightUnits with no trimming or lowercasing, which is
     * why the list spells out "kg", "Kg" and "KG"; null is never in the list, so it returns false.
     */
    fun isWeightUnit(unit: String?): Boolean {
        return unit in weightUnits
    }

    /**
     * Produces a new bitmap of the same size with transparent corners: a white rounded rectangle
     * is drawn first as a mask, then the source is drawn over it. The input bitmap is not
     * recycled, so the caller still owns it.
     */
    fun roundCorners(bitmap: Bitmap, radiusPx: Float): Bitmap {
        val output = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height,
            Bitmap.Config.ARGB_8888
        )
        Canvas(output).apply {
            val paint = Paint().apply {
                isAntiAlias = true
                color = Color.WHITE
            }
            drawRoundRect(
                RectF(
                    0f,
                    0f,
                    bitmap.width.toFloat(),
                    bitmap.height.toFloat()
                ), radiusPx, radiusPx, paint
            )
            // SRC_IN keeps source pixels only where the destination is already opaque, so the
            // white never shows in the result, only the rounded shape it defines.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            drawBitmap(bitmap, 0f, 0f, paint)
        }
        return output
    }

    /**
     * Lays out every adapter item in the range start until end off-screen at content width and
     * stacks the items under an optional date header. It then adds a divider and a footer text.
     * Holders come straight from createViewHolder and onBindViewHolder, so they are never attached
     * to the RecyclerView and none of its on-screen holders are touched.
     */
    fun createTimelineBitmap(
        view: RecyclerView,
        startPosition: Int,
        itemCount: Int,
        backgroundCornerRadiusDp: Float,
        label: String?,
        day: Int?
    ): Bitmap? {
        val adapter = view.adapter ?: return null
        val totalCount = adapter.itemCount
        if (totalCount <= 0) return null
        // start is clamped into 0..totalCount and end into start..totalCount. Example: with
        // totalCount 10, startPosition 8 and itemCount 5, start is 8 and end is 10. With
        // startPosition 12, start becomes 10 and the check below returns null.
        val start = startPosition.coerceIn(0, totalCount)
        val end = if (itemCount > 0) {
            (start + itemCount).coerceIn(start, totalCount)
        } else {
            totalCount
        }
        if (start >= end) return null
        // Before the view has been laid out its width is 0, so the screen width is used instead.
        val targetWidth = if (view.width > 0) {
            view.width
        } else {
            view.getResources().displayMetrics.widthPixels
        }
        val padding = AppUtils.dpToPxFloat(16f).toInt()
        // Items are measured 16dp narrower on each side than the bitmap and are later shifted
        // right by the same padding, which gives even side margins. coerceAtLeast(1) keeps the
        // EXACTLY spec positive on a very narrow target.
        val contentWidth = (targetWidth - padding * 2).coerceAtLeast(1)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY)
        // A header is drawn when a label is given or the day is positive. With a header the list
        // starts 96dp down; without one, 44dp of blank top margin is still kept.
        val hasHeader = !label.isNullOrEmpty() || (day != null && day > 0)
        val titleHeight = (if (hasHeader) AppUtils.dpToPxFloat(96f) else AppUtils.dpToPxFloat(44f)).toInt()
        val bottomPadding = AppUtils.dpToPxFloat(44f).toInt()

        var totalHeight = 0
        val viewHolders = mutableListOf<RecyclerView.ViewHolder>()
        // Each item gets its own holder for its view type and is measured with UNSPECIFIED height,
        // so the sum is the natural height of all items. The holders are kept so drawing reuses
        // the measured views without binding them twice.
        for (i in start until end) {
            val viewHolder = adapter.createViewHolder(view, adapter.getItemViewType(i))
            adapter.onBindViewHolder(viewHolder, i)
            viewHolders.add(viewHolder)
            val itemView = viewHolder.itemView
            itemView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            totalHeight += itemView.measuredHeight
        }
        // An adapter whose items all measure zero height yields no image.
        if (totalHeight <= 0 || targetWidth <= 0) return null


        // Height is the items plus the top area plus the 44dp footer, capped at MAX_BITMAP_HEIGHT.
        // Example at density 3 with a header: 300px of items + 288px + 132px = 720px.
        val fullHeight = (totalHeight + titleHeight + bottomPadding).coerceAtMost(MAX_BITMAP_HEIGHT)
        val bitmap = Bitmap.createBitmap(
            targetWidth,
            fullHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        val cornerPx = AppUtils.dpToPxFloat(backgroundCornerRadiusDp)


        // Clipping to a rounded path before the white fill leaves the corners transparent in the
        // PNG; a radius of 0 skips the clip and keeps square corners.
        if (cornerPx > 0f) {
            val clipPath = Path().apply {
                addRoundRect(
                    RectF(
                        0f,
                        0f,
                        targetWidth.toFloat(),
                        fullHeight.toFloat()
                    ),
                    cornerPx, cornerPx,
                    Path.Direction.CW
                )
            }
            canvas.clipPath(clipPath)
        }
        canvas.drawColor(Color.WHITE)


        // 列表内容从标题区域下方开始绘制
        var top = titleHeight
        if (hasHeader) {
            val title = formatDateTitle(label, day)
            val titlePaint = Paint().apply {
                isAntiAlias = true
                color = "#1F1F1F".toColorInt()
                textSize = AppUtils.dpToPxFloat(17f)
                typeface = Typeface.DEFAULT_BOLD
            }
            // The baseline sits 18dp plus one text size below the top edge, which keeps the bold
            // title above the divider drawn at 48dp.
            val baseline = AppUtils.dpToPxFloat(18f) + titlePaint.textSize
            canvas.drawText(title, padding.toFloat() + AppUtils.dpToPxFloat(4f), baseline, titlePaint)
            val dividerPaint = Paint().apply {
                isAntiAlias = true
                color = "#EEEEEE".toColorInt()
                strokeWidth = AppUtils.dpToPxFloat(1f)
            }
            val dividerY = AppUtils.dpToPxFloat(48f)
            canvas.drawLine(
                padding.toFloat(),
                dividerY,
                targetWidth - padding.toFloat(),
                dividerY,
                dividerPaint
            )
        }
        // Each item is laid out at the origin and drawn after translating the canvas, so it
        // appears at its stacked position. An item that would reach into the footer band is skipped
        // without advancing top, so a later, shorter item can still be tried at the same position.
        viewHolders.forEach { holder ->
            val itemView = holder.itemView
            val measuredHeight = itemView.measuredHeight
            if (top + measuredHeight > fullHeight - bottomPadding) return@forEach
            itemView.layout(0, 0, contentWidth, measuredHeight)
            canvas.save()
            canvas.translate(padding.toFloat(), top.toFloat())
            itemView.draw(canvas)
            canvas.restore()
            top += measuredHeight
        }
        viewHolders.clear()

        val watermarkPaint = Paint().apply {
            isAntiAlias = true
            color = "#EEEEEE".toColorInt()
            strokeWidth = AppUtils.dpToPxFloat(1f)
        }
        // The footer divider follows the last item actually drawn, 6dp below it, rather than
        // sitting at a fixed height.
        val watermarkLineY = top + AppUtils.dpToPxFloat(6f)
        canvas.drawLine(
            padding.toFloat(),
            watermarkLineY,
            targetWidth - padding.toFloat(),
            watermarkLineY,
            watermarkPaint
        )
        val textPaint = Paint().apply {
            color = "#999999".toColorInt()
            textSize = AppUtils.dpToPxFloat(11f)
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            typeface = Typeface.DEFAULT_BOLD
        }
        // Any language code containing "zh" picks the Chinese footer; every other language gets
        // the English one.
        val watermarkText = if (Locale.getDefault().language.contains("zh")) {
            "FlowMark · 记录点亮生活"
        } else {
            "FlowMark · Daily Timeline"
        }
        val x = targetWidth / 2f
        // Anchored to the middle of the 44dp footer band at the bottom of the bitmap. Half the
        // text size is added to the baseline so the glyphs sit roughly centred on that line.
        val y = fullHeight - bottomPadding / 2f + textPaint.textSize / 2f
        canvas.drawText(watermarkText, x, y, textPaint)

        return bitmap
    }

    /**
     * Builds the header text from a year-month label written with '-' or '/' and a day of month.
     * When the label has two parts and the day is positive, the result is a month and day followed
     * by " · " and the weekday. For example, a month part of 3 and day 5 give "Mar 5" plus the
     * weekday in English. Unparsable year or month parts fall back to the current year or month.
     */
    fun formatDateTitle(yearMonth: String?, day: Int?): String {
        var weekday = ""
        val safeTitle = yearMonth
            ?.replace('-', '/')
            .orEmpty()
        val parts = safeTitle.split('/')
        val calendar = Calendar.getInstance()
        val isZh = Locale.getDefault().language.contains("zh")

        val dateLabel: String
        if (parts.size >= 2 && day != null && day > 0) {
            val year = parts[0].toIntOrNull() ?: calendar.get(Calendar.YEAR)
            val monthValue = parts[1].toIntOrNull() ?: (calendar.get(Calendar.MONTH) + 1)
            val month = monthValue - 1
            // Calendar is lenient by default, so a day past the month's end rolls into the next
            // month for the weekday lookup. The printed label still shows the raw month and day.
            calendar.set(year, month, day)
            if (isZh) {
                val weekNames = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
                // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes the arrays,
                // which start with Sunday.
                val weekIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1
                if (weekIndex in 0..6) {
                    weekday = weekNames[weekIndex]
                }
                dateLabel = "${monthValue}月${day}日"
            } else {
                val monthNames = arrayOf(
                    "Jan", "Feb", "Mar",
                    "Apr", "May", "Jun",
                    "Jul", "Aug", "Sep",
                    "Oct", "Nov", "Dec"
                )
                val weekNames = arrayOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")
                // A month value outside 1..12 prints as its number instead of a name.
                val monthLabel = if (month in 0..11) monthNames[month] else monthValue.toString()
                val weekIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1
                if (weekIndex in 0..6) {
                    weekday = weekNames[weekIndex]
                }
                dateLabel = "$monthLabel $day"
            }
        } else if (day != null && day > 0) {
            // With a positive day but no usable year-month, only the day is shown, with the
            // Chinese day suffix in every locale.
            dateLabel = "${day}日"
        } else if (isZh) {
            dateLabel = "打卡时间轴"
        } else {
            dateLabel = "Timeline"
        }
        return if (weekday.isNotEmpty()) "$dateLabel · $weekday" else dateLabel
    }

    /**
     * Falls back to "Unknown" both when the package lookup fails and when versionName is null.
     */
    fun getVersionName(): String {
        return try {
            App.get().packageManager
                .getPackageInfo(App.get().packageName, 0).versionName ?: "Unknown"
        } catch (_: PackageManager.NameNotFoundException) {
            "Unknown"
        }
    }

    /**
     * 获取App 版本号
     */
    fun getVersionCode(): Int {
        return try {
            App.get()
                .packageManager
                .getPackageInfo(App.get().packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            108
        }
    }


    /**
     * 添加水印到View截图
     */
    fun captureViewWithWatermark(view: View): Bitmap {
        // 预估水印高度，防止截图被裁剪
        val extraHeight = AppUtils.dpToPxFloat(40f).toInt()

        // The bitmap is extraHeight taller than the view so the watermark strip sits below the
        // content instead of over it. The view must already be laid out, because a zero width
        // makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(
            view.width,
            view.height + extraHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE) // 设置背景色

        // 绘制View内容
        view.draw(canvas)

        // 绘制水印
        val watermarkText = "FlowMark"
        val paint = Paint().apply {
            color = "#999999".toColorInt()
            textSize = AppUtils.dpToPxFloat(12f)
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            typeface = Typeface.DEFAULT_BOLD
        }

        val centerX = view.width / 2f
        // The text is centred horizontally in the extra strip. A third of the text size is added
        // to the baseline to bring the glyphs near the strip's vertical middle.
        val centerY = view.height + extraHeight / 2f

        // 绘制文字
        canvas.drawText(
            watermarkText,
            centerX,
            centerY + (paint.textSize / 3),
            paint
        )

        return bitmap
    }

    /**
     * File work runs on the IO dispatcher and the chooser is started on Main. Any exception in
     * either stage is only printed, so a failed share is silent to the caller. The chooser is
     * started from the application context, which requires FLAG_ACTIVITY_NEW_TASK on the intent
     * that is launched.
     */
    suspend fun shareImage(context: Context, bitmap: Bitmap) {
        try {
            val imageUri = withContext(Dispatchers.IO) {
                val cacheDir = File(App.get().externalCacheDir, "screenshots")
                cacheDir.mkdirs()
                // Old screenshots are purged before each new write, so the folder holds only
                // recent shares; the millisecond timestamp in the name keeps each new file
                // distinct.
                deleteOldScreenshots(cacheDir)
                val imageFile = File(cacheDir, "screenshot_${System.currentTimeMillis()}.png")

                val out = FileOutputStream(imageFile)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.close()

                // The authority must match a FileProvider registered as packageName + ".provider"
                // whose paths cover this folder. Otherwise getUriForFile throws, and the catch
                // below swallows the error.
                FileProvider.getUriForFile(
                    App.get(),
                    "${App.get().packageName}.provider",
                    imageFile
                )
            }

            withContext(Dispatchers.Main) {
                val intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    type = "image/png"
                    putExtra(Intent.EXTRA_STREAM, imageUri)
                    // Grants the receiving app read access to the content URI for this share only.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                val shareIntent = Intent.createChooser(intent, "分享截图")
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                App.get().startActivity(shareIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 删除10分钟前的截图文件
     */
    private fun deleteOldScreenshots(cacheDir: File) {
        // Only files named like the ones shareImage writes are considered, and each is deleted
        // once its last-modified time is more than 600000 ms old. listFiles returns null for a
        // missing or unreadable folder, and the safe call turns that into a no-op.
        try {
            cacheDir.listFiles { file ->
                file.isFile && file.name.startsWith("screenshot_") && file.name.endsWith(".png")
            }?.forEach { file ->
                if (System.currentTimeMillis() - file.lastModified() > 10 * 60 * 1000) {  // 10分钟
                    file.delete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the first user-perceived character of the trimmed text through a character
     * BreakIterator, so a surrogate pair such as an emoji comes back whole instead of split. Blank
     * input returns an empty string.
     */
    fun firstCharacter(text: String): String {
        val trimmed = text.trim()
        if (trimmed.isEmpty()) return ""
        val iterator = BreakIterator.getCharacterInstance()
        iterator.setText(trimmed)
        val start = iterator.first()
        val end = iterator.next()
        return if (end == BreakIterator.DONE) trimmed else trimmed.substring(start, end)
    }

    /**
     * limitDecimals :小数点位数
     * 如：0.0010
     * 则返回：0.001
     */
    fun formatDecimal(
        value: BigDecimal,
        limitDecimals: Int = 2,
    ): String {
        // Zero at any scale (0 or 0.00) short-circuits to "0". Values with more than limitDecimals
        // fractional digits are rounded HALF_UP, then trailing zeros are stripped and the number
        // is printed without an exponent. Examples: 1.005 becomes "1.01", 2.50 becomes "2.5", and
        // 1E+2 becomes "100".
        val valTemp: BigDecimal = if (value.compareTo(BigDecimal.ZERO) == 0) {
            return "0"
        } else if (value.scale() > limitDecimals) {
            value.setScale(limitDecimals, RoundingMode.HALF_UP)
        } else {
            value
        }
        return valTemp.stripTrailingZeros().toPlainString()
    }

    /**
     * formatfloat
     */
    fun formatFloat(value: Float): String {
        // Whole numbers print with no decimals, so 3.0 gives "3". A value equal to its one-decimal
        // form prints one digit, so 2.5 gives "2.5". Anything else prints two digits: 2.25 formats
        // to "2.3", which does not parse back to 2.25, so the result is "2.25". Locale.US keeps
        // '.' as the separator so toFloatOrNull can parse the string back.
        if (value == value.toInt().toFloat()) {
            return value.toInt().toString()
        }
        return if ((String.format(Locale.US, "%.1f", value).toFloatOrNull() ?: 0f) == value) {
            String.format(Locale.US, "%.1f", value)
        } else {
            String.format(Locale.US, "%.2f", value)
        }
    }

    /**
     * Returns the literal text "null" instead of throwing when the id has no resource entry.
     */
    fun getResourceEntryName(id: Int): String {
        return try {
            App.get().resources.getResourceEntryName(id)
        } catch (e: Exception) {
            "null"
        }
    }

    /**
     * 求和（基于base）
     */
    fun sumValuesWithBase(base: String?, values: List<String?>): String {
        // Blank, null or non-numeric entries, the base included, count as zero, and the total is
        // formatted with two decimal places. Example: base "1.5" with values "2", null, "x" and "
        // 0.25 " gives "3.75".
        val baseDecimal = base?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        val sum = values.mapNotNull { it?.trim()?.toBigDecimalOrNull() }
            .fold(BigDecimal.ZERO) { acc, value -> acc + value }
        return formatDecimal(baseDecimal + sum)
    }

    /**
     * 求和
     */
    fun sumValues(values: List<String?>): String {
        // Uses the same parsing as sumValuesWithBase without a base; an empty list yields "0".
        val sum = values.mapNotNull { it?.trim()?.toBigDecimalOrNull() }
            .fold(BigDecimal.ZERO) { acc, value -> acc + value }
        return formatDecimal(sum)
    }

    /**
     * Matched after trimming, lowercasing and dropping one trailing dot, so "Hrs." and " HOUR "
     * both count as hours.
     */
    private val hourUnits = setOf(
        "小时", "时", "钟头", "小時", "時", "鐘頭",
        "h", "hr", "hrs", "hour", "hours"
    )

    private val minuteUnits = setOf("分钟", "分鐘", "min", "mins", "minute", "minutes")

    private val minuteUnitNames = listOf("分钟", "min")

    private val weightUnits = listOf("千克", "斤", "kg", "Kg", "KG")

    fun isHourUnit(unit: String?): Boolean {
        if (unit == null || unit.isBlank()) return false
        val normalized = unit.trim().lowercase()
        // Only one trailing dot is removed, so "min.." stays unmatched.
        val sanitized = normalized.removeSuffix(".")
        return sanitized in hourUnits
    }

    fun isMinuteUnit(unit: String?): Boolean {
        if (unit == null || unit.isBlank()) return false
        val normalized = unit.trim().lowercase()
        val sanitized = normalized.removeSuffix(".")
        return sanitized in minuteUnits
    }


    /**
     * 返回 周期类型
     */
    fun buttonIdToCycleType(buttonId: Int): Int? {
        // Unknown button ids give null, so callers can tell "no choice" from a valid cycle.
        // cycleTypeToButtonId below instead falls back to the day button for unknown types.
        return when (buttonId) {
            R.id.btn_goal_cycle_day -> IdConstants.styleD
            R.id.btn_goal_cycle_week -> IdConstants.styleE
            R.id.btn_goal_clcye_month -> IdConstants.styleF
            R.id.btn_goal_cycle_custom -> IdConstants.styleG
            else -> null
        }
    }

    /**
     * 根据周期类型返回对应按钮id，用于目标页周期选项
     */
    fun cycleTypeToButtonId(cycleType: Int): Int {
        return when (cycleType) {
            IdConstants.styleD -> R.id.btn_goal_cycle_day
            IdConstants.styleE -> R.id.btn_goal_cycle_week
            IdConstants.styleF -> R.id.btn_goal_clcye_month
            IdConstants.styleG -> R.id.btn_goal_cycle_custom
            else -> R.id.btn_goal_cycle_day
        }
    }

    /**
     * 根据目标类型返回对应按钮id
     */
    fun goalTypeToButtonId(goalType: Int): Int {
        // Only the two target types that have buttons are mapped; any other value selects the
        // times button.
        return when (goalType) {
            IdConstants.styleA -> R.id.btn_goal_type_times
            IdConstants.styleC -> R.id.btn_goal_type_custom
            else -> R.id.btn_goal_type_times
        }
    }

    fun buttonIdToGoalType(buttonId: Int): Int? {
        return when (buttonId) {
            R.id.btn_goal_type_times -> IdConstants.styleA
            R.id.btn_goal_type_custom -> IdConstants.styleC
            else -> null
        }
    }

    /**
     * Picks the check-in icon. isTrue forces the check icon, and a replayCount of 0 gives the
     * plus-one icon. Counts 1 to 9 use the drawable found by name, so 3 looks up
     * timer_3_shutter_24px, and getIdentifier gives 0 if no drawable has that name. Negative
     * counts and counts of 10 or more use the check icon.
     */
    fun getCheckIconResId(replayCount: Int, habitBean: HabitBean, isTrue: Boolean = false): Int {
        if (isTrue) {
            return R.drawable.svg_check_small_24
        }
        val strId = "timer_${replayCount}_shutter_24px"
        var icon = App.get().resources.getIdentifier(
            strId,
            "drawable",
            App.get().packageName
        )
        if (replayCount == 0) {
            icon = R.drawable.svg_plus_one_24
        } else if (replayCount < 1 || replayCount >= 10) {
            icon = R.drawable.svg_check_small_24
        }

        return icon
    }

    /**
     * 日周期的次数目标中，除第一次外还需打卡的次数
     */
    fun getRepeatCount(habit: HabitBean): Int {
        // Only day-cycle habits with the StyleA target type have extra check-ins. The count is
        // goalFinal truncated minus one, floored at zero: goalFinal 3.0 gives 2, and a null
        // goalFinal counts as 1, which gives 0.
        if (isDayCycle(habit.goalCycleType) && habit.goalType == IdConstants.styleA) {
            return ((habit.goalFinal?.toInt() ?: 1) - 1).coerceAtLeast(0)
        }
        return 0
    }


    /**
     * 判断是否满足阶段目标完成条件
     * - 直接使用 pb_check 上已计算的 progress
     */
    fun isProgressComplete(habit: HabitBean, pbCheck: View): Boolean {
        // Returns true only for a CircularProgressIndicator that already shows 100 or more, on a
        // habit that isCycleCountable accepts. Nothing is recomputed here, so the result follows
        // whatever progress was last set on the indicator.
        if (pbCheck !is CircularProgressIndicator) {
            return false
        }
        val countable = isCycleCountable(habit)
        if (!countable) {
            return false
        }
        return pbCheck.progress >= 100
    }

    fun isDayCycle(cyCleType: Int?): Boolean {
        return cyCleType == IdConstants.styleD
    }

    /**
     * True for the three cycle types that getTimeRangeForCycle bounds by calendar periods; false
     * for any other value and for null.
     */
    fun isDayWeekOrMonthCycle(cyCleType: Int?): Boolean {
        return cyCleType == IdConstants.styleD ||
                cyCleType == IdConstants.styleE ||
                cyCleType == IdConstants.styleF
    }

    /**
     * 仅代表是否是可以数字的类型 与 手动模式无关
     */

    fun isCycleCountable(habit: HabitBean): Boolean {
        // Checked in order: any day-cycle habit counts, and modeE counts on every cycle. modeC and
        // modeD count only on the StyleF cycle, and modeA, modeF and modeG only on the StyleE
        // cycle. Every other combination, including a null cycle type, is not countable.
        if (habit.goalCycleType == IdConstants.styleD) {
            return true
        }
        if (habit.showType == AppConfig.modeE) {
            return true
        }
        if ((habit.showType == AppConfig.modeC || habit.showType == AppConfig.modeD)
            && (habit.goalCycleType == IdConstants.styleF)
        ) {
            return true
        }

        if ((habit.showType == AppConfig.modeA
                    || habit.showType == AppConfig.modeF || habit.showType == AppConfig.modeG)
            && (habit.goalCycleType == IdConstants.styleE)
        ) {
            return true
        }

        return false
    }

    /**
     * 获取目标当前周期的时间范围
     * 便于统计周期、计算进度等获取准备的参数信息
     */
    fun getTimeRange(habitBean: HabitBean, day: Long? = null): Triple<Long, Long, Int> {
        // The period start prefers startGoalTime, then the given day, then createTime, and a
        // missing endTime becomes Long.MAX_VALUE to mean open-ended. Only the fallback branch of
        // getTimeRangeForCycle reads these values.
        val startTime =
            habitBean.startGoalTime ?: day ?: habitBean.createTime
        val endTime = habitBean.endTime ?: Long.MAX_VALUE
        return getTimeRangeForCycle(habitBean.goalCycleType, startTime, endTime)
    }
    /**
     * 统计岁周期内的统计时间信息
     * 返回 Triple<startTime, endTime, totalDays>
     */
    fun getTimeRangeForCycle(
        cycleType: Int?, startTime: Long?, endTime: Long?
    ): Triple<Long, Long, Int> {
        // The calendar cycles ignore startTime and endTime and return the current day, week or
        // month from DateUtils, together with that period's day count. The week start follows the
        // setting read through MMKVConstants.
        return when (cycleType) {
            IdConstants.styleD -> {
                // 周期日
                val s = DateUtils.getDayBounds()
                Triple(s.first, s.second, 1)
            }

            IdConstants.styleE -> {
                // 周循环
                val s = DateUtils.getWeekRange(MMKVConstants.startMonday)
                val totalDays = DateUtils.getDayCountInclusive(s.first, s.second)
                Triple(s.first, s.second, totalDays)
            }

            IdConstants.styleF -> {
                // 月循环
                val ym = DateUtils.getYearMonth()
                val range = DateUtils.getMonthBoundary(ym.first, ym.second)
                val totalDays = DateUtils.getDayCountInclusive(range.first, range.second)
                Triple(range.first, range.second, totalDays)
            }

            else -> {
                // 其他类型（自定义循环,自定义周期的一次性任务或有结束时间的需要进行统计）
                val start = startTime ?: System.currentTimeMillis()
                val end = endTime ?: Long.MAX_VALUE
                val effectiveEnd =
                    if (end == Long.MAX_VALUE) System.currentTimeMillis() else end // 适配一次性任务或无结束时间
                val effectiveStart = start
                val totalDays = DateUtils.getDayCountInclusive(
                    effectiveStart,
                    Math.max(effectiveStart, effectiveEnd)
                )
                Triple<Long, Long, Int>(start, end, totalDays.coerceAtLeast(1))
            }
        }
    }


    // 每次都需要重新计算进度信息
    /**
     * 计算当前进度和完成百分比。
     * - 返回Pair.first：当前累计进度（次数/总时长/总数值）
     * - 返回Pair.second：完成百分比
     */

    fun computeProgress(habit: HabitBean): Pair<Float, Int> {
        // Habits that isCycleCountable rejects, or that have no goal type, are scored by days:
        // checkInDays divided by the number of entries with a positive dayIndex. For example, 6
        // checked days over 8 entries gives (6, 75). An empty list returns (0, 0), and a null list
        // divides by 1.
        if (!isCycleCountable(habit) || habit.goalType == null) {
            if (habit.checkInDayData?.size == 0) {
                return Pair(0f, 0)
            } else {
                val days = habit.checkInDays.toFloat()
                val total = habit.checkInDayData?.filter { it.dayIndex > 0 }?.size ?: 1
                val dayPoint = (days / total * 100).toInt()
                return Pair(days, dayPoint)
            }
        }
        // Everything is recomputed from the check-in lists on every call, and nothing is stored
        // back on the habit.
        when (habit.goalType) {
            IdConstants.styleC -> {
                // A value target scores only once some check-in carries a value. For a day cycle
                // that means today's entry, whose dayIndex equals DateUtils.toDayTransfer(); for other
                // cycles any entry counts.
                val isValueTaskAvailable = if (isDayCycle(habit.goalCycleType)) {
                    habit.checkInDayData?.firstOrNull { it.dayIndex == DateUtils.toDayTransfer() }
                        ?.checkInListOneDay?.any { item -> item.checkValue != null } == true
                } else {
                    habit.checkInDayData?.any { day ->
                        !day.checkInListOneDay.isNullOrEmpty() &&
                                day.checkInListOneDay?.any { it.checkValue != null } == true
                    } ?: false
                }
                if (!isValueTaskAvailable) {
                    return Pair(0f, 0)
                }

                // Day cycles pass today's list to DatasUtil.calcTotalCheckValue. Other cycles take the
                // value of the latest valued check-in by timestamp when isAvgValue is set, and
                // otherwise the sum of all values, with null values counted as 0.
                val currentProgress: Float = if (isDayCycle(habit.goalCycleType)) {
                    // 日打卡
                    val checkList =
                        habit.checkInDayData?.firstOrNull { it.dayIndex == DateUtils.toDayTransfer() }?.checkInListOneDay.orEmpty()
                    DatasUtil.calcTotalCheckValue(checkList, habit)
                } else {
                    if (habit.isAvgValue) { // 取最新一次打卡的数值
                        val checkTemp = habit.checkInDayData
                        val maxCheckItem = checkTemp?.mapNotNull { it.checkInListOneDay }?.flatten() // 合并所有打卡
                            ?.filter { it.checkValue != null } // 过滤掉空值
                            ?.maxByOrNull { it.checkTimeStamp }    // 取最新打卡
                        maxCheckItem?.checkValue ?: 0f
                    } else {
                        habit.checkInDayData?.sumOf { day ->
                            day.checkInListOneDay?.sumOf {
                                it.checkValue?.toDouble() ?: 0.0
                            } ?: 0.0
                        }?.toFloat() ?: 0f
                    }
                }

                // 判断是否需要使用 calculateProgressRatio
                val useCalculateProgressRatio = habit.run {
                    (isAvgValue && isWeightUnit(checkUnit)) || isGoalDecreasing
                }

                val progressRatio = if (useCalculateProgressRatio) {
                    val firstCheckInItem =
                        AppDatabase.INSTANCE?.checkInDao()?.getFirstNonNullCheckInByHabitId(habit.habitId)
                    val firstItemValue = firstCheckInItem?.checkValue
                    calculateProgressRatio(firstItemValue, habit.goalFinal ?: 0f, currentProgress)
                } else {
                    currentProgress / (habit.goalFinal ?: 1f)
                }

                // The percentage is rounded and clamped to 0..1000, so overshoot up to ten times
                // the goal still shows. Example: current 7.5 with goalFinal 5 gives a ratio of
                // 1.5, which becomes 150.
                val progressPercent = (progressRatio * 100).roundToInt().coerceIn(0, 1000)

                return Pair(currentProgress, progressPercent)
            }

            IdConstants.styleA -> {
                // 次数目标
                val currentProgress = if (isDayCycle(habit.goalCycleType)) {
                    habit.checkInDayData?.firstOrNull {
                        it.dayIndex == DateUtils.toDayTransfer()
                    }?.checkInListOneDay?.size ?: 0
                } else {
                    habit.checkInDayData?.sumOf {
                        it.checkInListOneDay?.size ?: 0
                    } ?: 0
                }.toFloat()
                val progressPercent = (currentProgress / (habit.goalFinal ?: 1f) * 100).toInt()
                return Pair(currentProgress, progressPercent)
            }

            else -> {
                // Other goal types are scored by days, exactly as in the non-countable branch
                // above.
                if (habit.checkInDayData?.size == 0) {
                    return Pair(0f, 0)
                }
                val days = habit.checkInDays.toFloat()
                val total = habit.checkInDayData?.filter { it.dayIndex > 0 }?.size ?: 1
                val dayPoint = (days / total * 100).toInt()
                return Pair(days, dayPoint)
            }
        }

    }

    /**
     * 从起始值向目标值变化的完成比例
     */
    fun calculateProgressRatio(startValue: Float?, targetValue: Float, currentValue: Float): Float {
        // Measures progress from startValue toward a lower targetValue. No start gives 0, and a
        // start already at or below the target gives all or nothing: 1 when current is at or below
        // the target. Otherwise the result is (start − current)/(start − target), floored at 0 but
        // not capped. Example: start 80, target 70 and current 74 give 0.6, while current 65 gives
        // 1.5.
        if (startValue == null) {
            return 0f
        }
        if (startValue <= targetValue) {
            return if (currentValue <= targetValue) 1f else 0f
        }
        val totalChange = startValue - targetValue
        return Math.max(0f, startValue - currentValue) / totalChange
    }

    fun getMinuteUnitLabel(): String {
        return "min"
    }


    fun isTimeUnit(unit: String?): Boolean = isMinuteUnit(unit) || isHourUnit(unit)

    /**
     * 生成提醒文案
     */
    fun buildReminderMessage(
        context: Context,
        intervalValue: Int,
        intervalUnit: Int
    ): String {
        // Unit codes 0 to 3 mean minutes, hours, days and months, and any other code reads as
        // hours. The value and the unit name fill the reminder_message format string.
        val unitRes = when (intervalUnit) {
            0 -> R.string.time_minu
            1 -> R.string.time_hour
            2 -> R.string.time_day
            3 -> R.string.time_month
            else -> R.string.time_hour
        }
        return context.getString(R.string.reminder_message, intervalValue, unitRes.getAppString())
    }

    /**
     * Months vary in length, so unit 3 adds interval months to a calendar set at baseTime, or at
     * now when baseTime is not positive, and returns the difference. Other units multiply a fixed
     * minute, hour or day length, with unknown codes treated as hours. Example: interval 2 with
     * unit 1 gives 7,200,000 ms.
     */
    fun computeReminderIntervalMillis(interval: Int, unit: Int, baseTime: Long): Long {
        if (unit == 3) {
            val calendar = Calendar.getInstance()
            val base = if (baseTime > 0) baseTime else System.currentTimeMillis()
            calendar.timeInMillis = base
            calendar.add(Calendar.MONTH, interval)
            return calendar.timeInMillis - base
        }
        val baseMs = when (unit) {
            0 -> 1.toDuration(DurationUnit.MINUTES).inWholeMilliseconds
            1 -> 1.toDuration(DurationUnit.HOURS).inWholeMilliseconds
            2 -> 1.toDuration(DurationUnit.DAYS).inWholeMilliseconds
            else -> 1.toDuration(DurationUnit.HOURS).inWholeMilliseconds
        }
        return baseMs * interval
    }


    /**
     * Fills from 0 at the last check-in to 100 once one reminder interval has passed, and never
     * goes above 100. It stays 0 when reminders are off, when there is no last check-in, or when
     * both reminder days and times are set. Example: a 2-hour interval with 30 minutes elapsed
     * gives 25.
     */
    fun getReminderProgressPercent(habit: HabitBean): Int {
        if (!habit.remindEnable || habit.lastCheckTime == null) {
            return 0
        }
        // 同时设置了提醒日期和提醒时间时不按间隔计算进度
        if (!habit.reminderDays.isNullOrEmpty() && !habit.reminderTimes.isNullOrEmpty()) {
            return 0
        }
        val now = System.currentTimeMillis()
        val lastTime = habit.lastCheckTime!!
        val intervalMs = now - lastTime
        val reminderIntervalMs = computeReminderIntervalMillis(habit.remindInterval, habit.remindUnit, lastTime)
        val percent = ((intervalMs.toFloat() / reminderIntervalMs) * 100).toInt()
        return min(100, percent)
    }


}
