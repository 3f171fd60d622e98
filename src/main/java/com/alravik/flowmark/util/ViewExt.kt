/*
 * Collects UI and check-in helpers: popup menus, toasts that can be raised from any thread, tab
 * and ViewPager2 syncing, night-mode checks, shape drawables, bitmap charts, color and text
 * helpers, and two habit check-in paths. The check-in paths share one flow: collectActiveTags and
 * updateLastCheckTime prepare a CheckInItemBean and the habit update, and the record is then
 * written either straight to the DAO (widget path) or through MainViewModel.
 * setupWithViewPager2Smooth wires a TabLayout and a ViewPager2 both ways, keeping scroll state in
 * two local variables shared by the listeners. Both drawing helpers return a new bitmap the caller
 * owns.
 */
package com.alravik.flowmark.util

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Configuration.UI_MODE_NIGHT_MASK
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.InsetDrawable
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.MenuRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.graphics.createBitmap
import androidx.viewpager2.widget.ViewPager2
import cn.bmob.v3.BmobUser
import com.alravik.flowmark.App
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.data.user.UserInfo
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.activity.TransparentActivity
import com.alravik.flowmark.util.AppUtils.dpToPxFloat
import com.alravik.flowmark.util.remind.ReminderManager
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.TriangleEdgeTreatment
import com.google.android.material.tabs.TabLayout
import java.lang.reflect.Method
import java.util.Locale
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.minutes

fun View.showPopupMenu(
    @MenuRes menuId: Int,
    anchor: View? = null,
    listener: (MenuItem) -> Boolean
) {
    // The popup is themed through this wrapper, so it uses the app theme whatever theme the view's
    // own context carries.
    val contextThemeWrapper = ContextThemeWrapper(context, R.style.Theme_LaxtTime3)
    PopupMenu(contextThemeWrapper, anchor ?: this).apply {
        menuInflater.inflate(menuId, menu)

        // Optional icons and the icon inset are reachable only on the MenuBuilder implementation;
        // any other menu type shows the items without icons.
        if (menu is MenuBuilder) {
            (menu as MenuBuilder).setOptionalIconsVisible(true)

            // 手动设置图标的padding
            (menu as MenuBuilder).visibleItems.forEach { menuItem ->
                val paddingPx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    8f,  // 左右padding值，单位dp
                    resources.displayMetrics
                ).toInt()
                menuItem.icon?.let {
                    // Wraps each icon so it gets 8dp of empty space on its left and right; items
                    // without an icon are left as they are.
                    menuItem.icon = InsetDrawable(it, paddingPx, 0, paddingPx, 0)
                }
            }
        }
        // The listener's Boolean result is returned to PopupMenu as the "handled" flag.
        setOnMenuItemClickListener { item -> listener(item) }
        show()
    }
}

fun showAppToast(messageResId: Int) {
    // Uses the application context, and onMainThread makes the call valid from any thread.
    onMainThread { Toast.makeText(App.getAppContext(), messageResId, Toast.LENGTH_LONG).show() }
}

fun showToast(context: Context, @StringRes messageResId: Int) {
    // Unlike showAppToast, this runs on the calling thread with the given context.
    Toast.makeText(context, messageResId, Toast.LENGTH_LONG).show()
}

fun showAppToast(content: String) {
    onMainThread { Toast.makeText(App.getAppContext(), content, Toast.LENGTH_LONG).show() }
}

private fun onMainThread(block: () -> Unit) {
    // Runs the block inline when already on the main looper; otherwise posts it, so it runs later
    // and after this function returns.
    if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
}

/**
 * 通过主线程 Handler 启动透明页，可携带要展示的 Fragment 标记。
 */
fun Context.startTransparentActivityByHandler(key: String?) {
    Handler(Looper.getMainLooper()).post {
        try {
            val intent = Intent(this, TransparentActivity::class.java).apply {
                // NEW_TASK is needed because the receiver may be a non-Activity context such as
                // the application or a widget context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // When key is null no extra is added, and the activity opens without a fragment
                // tag.
                key?.let { putExtra(AppConfig.activityFragTag, it) }
            }
            startActivity(intent)
        } catch (e: Exception) {
        }
    }
}

/**
 * Only moves lastCheckTime forward: a null value counts as 0, and an older timestamp leaves it
 * unchanged. Returns the same instance, so callers can pass it straight to a DAO or view-model
 * update.
 */
fun HabitBean.updateLastCheckTime(checkTimestamp: Long): HabitBean {
    if (checkTimestamp > (lastCheckTime ?: 0L)) {
        lastCheckTime = checkTimestamp
    }
    return this
}

internal fun TabLayout.updateTabTextColors(
    currentPosition: Int,
    unselectedColor: Int,
    selectedColor: Int,
    tabCount: Int
) {
    // Loops over the given count, not the TabLayout's own tabCount, so callers can limit coloring
    // to real tabs. A position outside that range leaves every tab in the unselected color.
    for (i in 0 until tabCount) {
        val tabTextView = getTabTextView(i)
        tabTextView?.setTextColor(if (i == currentPosition) selectedColor else unselectedColor)
    }
}

/**
 * Resolved once, on first use, by reflection. If the lookup throws, runCatching turns the error
 * into null, and every later ?.invoke is skipped.
 */
private val updateViewPagerScrollStateMethod: Method? by lazy {
    runCatching {
        TabLayout::class.java.getDeclaredMethod(
            "updateViewPagerScrollState",
            Int::class.javaPrimitiveType
        ).apply { isAccessible = true }
    }.getOrNull()
}

/**
 * Blends each ARGB channel on its own, going straight from fromColor to toColor. Example: red 200
 * to 100 at fraction 0.25 gives 200 + (-25) = 175. The product is truncated toward zero, and
 * fractions outside 0..1 are clamped first.
 */
internal fun blendColors(
    fraction: Float,
    fromColor: Int,
    toColor: Int
): Int {
    val startA = Color.alpha(fromColor)
    val startR = Color.red(fromColor)
    val startG = Color.green(fromColor)
    val startB = Color.blue(fromColor)
    val endA = Color.alpha(toColor)
    val endR = Color.red(toColor)
    val endG = Color.green(toColor)
    val endB = Color.blue(toColor)

    val clampedFraction = fraction.coerceIn(0f, 1f)
    val a = startA + ((endA - startA) * clampedFraction).toInt()
    val r = startR + ((endR - startR) * clampedFraction).toInt()
    val g = startG + ((endG - startG) * clampedFraction).toInt()
    val b = startB + ((endB - startB) * clampedFraction).toInt()

    return Color.argb(a, r, g, b)
}

/**
 * Returns the first direct TextView child of the tab's view, or null when the index has no tab or
 * the view holds no TextView.
 */
internal fun TabLayout.getTabTextView(index: Int): android.widget.TextView? {
    val tab = getTabAt(index) ?: return null
    val tabView = tab.view
    for (childIndex in 0 until tabView.childCount) {
        val child = tabView.getChildAt(childIndex)
        if (child is android.widget.TextView) {
            return child
        }
    }
    return null
}

/**
 * Syncs a TabLayout with a ViewPager2 both ways and fades text colors between adjacent tabs while
 * swiping. realTabCount may be smaller than tabCount, so extra tabs take no part.
 * interceptTabSelection returning true vetoes a tab click.
 */
fun TabLayout.setupWithViewPager2Smooth(
    viewPager2: ViewPager2,
    normalColor: Int,
    selectedColor: Int,
    realTabCount: () -> Int = { tabCount },
    interceptTabSelection: ((Int) -> Boolean)? = null,
    onTabReselected: ((Int) -> Unit)? = null,
    onPageSelected: ((Int) -> Unit)? = null
) {
    setSelectedTabIndicatorColor(selectedColor)
    setTabTextColors(normalColor, selectedColor)

    // Shared by both listeners. The pair tells a drag (IDLE to DRAGGING) apart from a programmatic
    // jump (IDLE straight to SETTLING).
    var previousScrollState = ViewPager2.SCROLL_STATE_IDLE
    var scrollState = ViewPager2.SCROLL_STATE_IDLE

    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            val count = realTabCount()
            if (interceptTabSelection?.invoke(tab.position) == true) {
                // Clamped so an empty tab set still yields 0 rather than -1 as the tab to go back
                // to.
                val fallback = viewPager2.currentItem.coerceIn(0, (count - 1).coerceAtLeast(0))
                // Posted so the revert runs after TabLayout finishes dispatching the current
                // selection. Passing true moves the indicator back with it, so the rejected tab
                // does not stay shown as selected.
                post {
                    if (selectedTabPosition != fallback) {
                        selectTab(getTabAt(fallback), true)
                    }
                }
                return
            }
            // Only drives the pager while it is idle. During a swipe, onPageSelected below calls
            // selectTab, and this check keeps that call from feeding back into setCurrentItem.
            if (scrollState == ViewPager2.SCROLL_STATE_IDLE &&
                viewPager2.currentItem != tab.position
            ) {
                viewPager2.setCurrentItem(tab.position, true)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) {
            onTabReselected?.invoke(tab.position)
        }
    })

    viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            previousScrollState = scrollState
            scrollState = state
            // Passes the pager state into TabLayout's private scroll-state field, the same way
            // TabLayout's own ViewPager listener does.
            updateViewPagerScrollStateMethod?.invoke(this@setupWithViewPager2Smooth, state)

            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                val position = viewPager2.currentItem
                // Snaps all text colors to their final values once motion stops, which clears any
                // part-blended colors left by onPageScrolled.
                updateTabTextColors(position, normalColor, selectedColor, realTabCount())
            }
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // True while a jump started by setCurrentItem settles. Then the indicator is not moved
            // frame by frame, and the animated selectTab in onPageSelected moves it instead.
            val skipUpdate =
                scrollState == ViewPager2.SCROLL_STATE_SETTLING &&
                    previousScrollState == ViewPager2.SCROLL_STATE_IDLE
            // The third argument is false, so selected-text state is not changed here; the color
            // loop below handles text.
            setScrollPosition(position, positionOffset, false, !skipUpdate)

            // Example: at position 1 with offset 0.3, tab 1 is 30% of the way from selected to
            // normal, tab 2 is 30% of the way from normal to selected, and every other tab is
            // normal.
            for (i in 0 until realTabCount()) {
                getTabTextView(i)?.let { textView ->
                    when (i) {
                        position -> {
                            textView.setTextColor(
                                blendColors(
                                    fraction = positionOffset,
                                    fromColor = selectedColor,
                                    toColor = normalColor
                                )
                            )
                        }

                        position + 1 -> {
                            textView.setTextColor(
                                blendColors(
                                    fraction = positionOffset,
                                    fromColor = normalColor,
                                    toColor = selectedColor
                                )
                            )
                        }

                        else -> {
                            textView.setTextColor(normalColor)
                        }
                    }
                }
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            val count = realTabCount()
            // Pages past realTabCount select no tab and leave the colors as they are, but the
            // onPageSelected callback still fires.
            if (position < count) {
                // Animates when idle or during a programmatic jump. During a drag the indicator
                // already follows the finger, so it is moved at once.
                val shouldAnimateIndicator =
                    scrollState == ViewPager2.SCROLL_STATE_IDLE ||
                        (
                            scrollState == ViewPager2.SCROLL_STATE_SETTLING &&
                                previousScrollState == ViewPager2.SCROLL_STATE_IDLE
                            )
                selectTab(getTabAt(position), shouldAnimateIndicator)
                updateTabTextColors(position, normalColor, selectedColor, count)
            }
            onPageSelected?.invoke(position)
        }
    })
}

/**
 * 判断应用是否处于暗色模式：偏好为跟随系统（-1）时读取 uiMode，否则以偏好是否为暗色（2）为准。
 * @param context 为空时使用应用 Context
 */
fun isNightModeEnabled(context: Context? = null): Boolean {
    val mmkvVal = MMKVConstants.nightMode
    val currentContext = context ?: App.getAppContext()
    return if (mmkvVal == MODE_NIGHT_FOLLOW_SYSTEM) {
        (currentContext.resources.configuration.uiMode and UI_MODE_NIGHT_MASK) == UI_MODE_NIGHT_YES
    } else {
        // Any stored value other than follow-system is treated as dark only when it equals
        // MODE_NIGHT_YES.
        mmkvVal == MODE_NIGHT_YES
    }
}


/**
 * 当前系统是否处于夜间模式。
 */
fun Context?.isSystemNightMode(): Boolean {
    val context = this ?: App.getAppContext()
    val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
    return if (uiModeManager != null) {
        // MODE_NIGHT_AUTO, MODE_NIGHT_CUSTOM and any other value fall back to the night bits of
        // the context's current configuration.
        when (uiModeManager.nightMode) {
            UiModeManager.MODE_NIGHT_YES -> true
            UiModeManager.MODE_NIGHT_NO -> false
            else -> (context.resources.configuration.uiMode and UI_MODE_NIGHT_MASK) == UI_MODE_NIGHT_YES
        }
    } else {
        (context.resources.configuration.uiMode and UI_MODE_NIGHT_MASK) == UI_MODE_NIGHT_YES
    }
}


fun applyNightMode(mode: Int) {
    // Values other than these three constants are ignored, and the current default night mode
    // stays in place.
    when (mode) {
        MODE_NIGHT_NO -> {
            AppCompatDelegate.setDefaultNightMode(MODE_NIGHT_NO)
        }

        MODE_NIGHT_YES -> {
            AppCompatDelegate.setDefaultNightMode(MODE_NIGHT_YES)
        }

        MODE_NIGHT_FOLLOW_SYSTEM -> {
            AppCompatDelegate.setDefaultNightMode(MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }
}

/**
 * radius goes to the shape model as given, while the default arrowHeight is converted from dp. The
 * drawable has rounded left corners and a triangle on the right edge pointing outward.
 */
fun badgeBgDrawable(
    strokeColor: Int,
    radius: Float = 12f,
    arrowHeight: Float = dpToPxFloat(6.5f)
): MaterialShapeDrawable {
    // 设置形状
    val shapeAppearanceModel = ShapeAppearanceModel.builder()
        .setBottomLeftCorner(CornerFamily.ROUNDED, radius) // 左边圆角
        .setTopLeftCorner(CornerFamily.ROUNDED, radius) // 左边圆角
        .setRightEdge(TriangleEdgeTreatment(arrowHeight, false)) // 右边三角箭头
        .build()
    return MaterialShapeDrawable(shapeAppearanceModel).apply {
        // The fill is transparent, so only the 1.2dp stroke in strokeColor is visible.
        fillColor = ColorStateList.valueOf(android.R.color.transparent.getAppColor())
        setStrokeColor(ColorStateList.valueOf(strokeColor))
        strokeWidth = dpToPxFloat(1.2f) // 边框宽度
    }
}


/**
 * Rounds all four corners and puts an outward triangle on both the left and right edges; it is
 * filled with card_bg and has no stroke.
 */
fun cardBgDrawable(
    radius: Float = 26f, arrowHeight: Float = dpToPxFloat(16f),
    context: Context
): MaterialShapeDrawable {
    // 设置形状
    val shapeAppearanceModel = ShapeAppearanceModel.builder()
        .setBottomLeftCorner(CornerFamily.ROUNDED, radius) // 左边圆角
        .setTopLeftCorner(CornerFamily.ROUNDED, radius) // 左边圆角
        .setBottomRightCorner(CornerFamily.ROUNDED, radius) // 右边圆角
        .setTopRightCorner(CornerFamily.ROUNDED, radius) // 右边圆角
        .setRightEdge(TriangleEdgeTreatment(arrowHeight, false)) // 右边三角箭头
        .setLeftEdge(TriangleEdgeTreatment(arrowHeight, false)) // 左边三角箭头
        .build()
    return MaterialShapeDrawable(shapeAppearanceModel).apply {
        fillColor = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.card_bg))
    }
}

/**
 * 环形占比图（标签占比）：灰色底环 + 按占比分段的彩色弧线
 */
fun drawPieRing(
    data: List<Pair<Int, Float>>,
    sizeDp: Float,
    borderWidthDp: Float,
): Bitmap {
    val sizePx = dpToPxFloat(sizeDp).toInt()
    val borderWidthPx = dpToPxFloat(borderWidthDp)
    val bitmap = createBitmap(sizePx, sizePx)
    val canvas = Canvas(bitmap)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = borderWidthPx
        strokeCap = Paint.Cap.BUTT
    }
    // The stroke is centered on the arc path, so insetting the oval by half the stroke width keeps
    // the ring inside the bitmap.
    val inset = borderWidthPx / 2f
    val rect = RectF(inset, inset, sizePx - inset, sizePx - inset)

    // 1. 绘制灰色底环
    paint.color = Color.parseColor("#E5E5E5")
    canvas.drawArc(rect, 0f, 360f, false, paint)

    // 2. 绘制彩色分段弧线
    val totalValue = data.sumOf { it.second.toDouble() }.toFloat()
    // With an empty list or a total of zero or less, only the base ring is drawn.
    if (totalValue <= 0f) return bitmap

    val visibleCount = data.count { it.second > 0f }
    // The gap turns a fixed length into degrees using the radius in dp. Example: size 100 and
    // border 10 give radius 45, a circumference of about 282.7, and a gap of about 2.29 degrees.
    // No gap is used when only one segment is visible.
    val arcRadius = (sizeDp - borderWidthDp) / 2f
    val gapAngle = if (visibleCount > 1 && arcRadius > 0f) {
        val desiredGapPx = 1.8f
        val circumference = 2f * Math.PI.toFloat() * arcRadius
        (desiredGapPx / circumference) * 360f
    } else {
        0f
    }
    // Segments run clockwise from the top. Each start advances by the full sweep, while the drawn
    // sweep is shortened by the gap. Example: values 1 and 3 give sweeps of 90 and 270, starting
    // at -90 and 0.
    var startAngle = -90f // 起始在顶部
    data.forEach { (color, value) ->
        val fraction = value / totalValue
        val sweepAngle = fraction * 360f
        if (sweepAngle > 0f) {
            paint.color = color
            // The shortened sweep has a floor of 0.1 degrees, so a very small segment still shows
            // a sliver.
            val drawSweep = (sweepAngle - gapAngle).coerceAtLeast(0.1f)
            canvas.drawArc(rect, startAngle, drawSweep, false, paint)
            startAngle += sweepAngle
        }
    }
    return bitmap
}

/**
 * 柱形图：每个值一根背景柱，并按与最大值的比例填充数据柱，可在指定索引底部绘制高亮点
 */
fun drawBarChart(
    data: List<Float>,
    widthDp: Float,
    heightDp: Float,
    ringWidthDp: Float,
    barColor: Int,
    backgroundColor: Int,
    highlightIndex: Int?
): Bitmap {
    val widthPx = dpToPxFloat(widthDp).toInt()
    val heightPx = dpToPxFloat(heightDp).toInt()
    val borderWidthPx = dpToPxFloat(ringWidthDp)
    val bitmap = createBitmap(widthPx, heightPx)
    val canvas = Canvas(bitmap)

    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = borderWidthPx
        strokeCap = Paint.Cap.ROUND
    }

    // An empty list gives 1, and an all-zero maximum is replaced by 1, so the division below never
    // divides by zero.
    val maxValue = data.maxOrNull() ?: 1f
    val normalizedMax = if (maxValue == 0f) 1f else maxValue
    // Spreads the bars so the first and last round caps touch the edges. Example: width 100px,
    // stroke 10px and 5 values give step 22.5 and x values 5, 27.5, 50, 72.5 and 95. A single
    // value is centered.
    val step = if (data.size > 1) (widthPx - borderWidthPx) / (data.size - 1) else 0f
    val startX = if (data.size == 1) widthPx / 2f else borderWidthPx / 2f

    data.forEachIndexed { index, value ->
        val x = startX + index * step
        val inset = borderWidthPx / 2f
        // Bars grow upward from the bottom inset. A fraction of 1 reaches the top inset: with
        // height 50 and stroke 10, the bar runs from y 45 to 5.
        val startY = (heightPx - inset)
        // 背景柱
        paint.color = backgroundColor
        canvas.drawLine(x, startY, x, inset, paint)

        // 数据柱
        val fraction = (value / normalizedMax).coerceIn(0f, 1f)
        if (fraction > 0f) {
            paint.color = barColor
            val dataEndY = startY - (heightPx - borderWidthPx) * fraction
            canvas.drawLine(x, startY, x, dataEndY, paint)
        }
    }

    // 高亮点
    highlightIndex?.let { idx ->
        if (idx in data.indices) {
            val x = startX + idx * step
            // The radius is at least 4dp. The center sits half a radius above the bottom inset, on
            // the bar's base.
            val dotRadius = (borderWidthPx * 0.2f).coerceAtLeast(dpToPxFloat(4f))
            // The paint style changes last, after all bars are drawn, so the bars keep the STROKE
            // style.
            paint.style = Paint.Style.FILL
            paint.color = Color.WHITE
            val inset = borderWidthPx / 2f
            val centerY = (heightPx - inset) - dotRadius / 2
            canvas.drawCircle(x, centerY, dotRadius, paint)
        }
    }

    return bitmap
}

/**
 * Replaces the top byte with the alpha and keeps RGB. Example: 0.5 gives 127, so the alpha becomes
 * 127. alpha must be in 0..1, or require throws IllegalArgumentException.
 */
fun Int.withAlpha(alpha: Float): Int {
    require(alpha in 0f..1f) { "alpha must be between 0 and 1" }
    val alphaInt = (alpha * 255).toInt()
    return (this and 0x00FFFFFF) or (alphaInt shl 24)
}

fun String.withAlpha(alpha: Float): String {
    require(alpha in 0f..1f) { "alpha must be between 0 and 1" }
    // Builds two lowercase hex digits. Example: 0.5 gives 127, which becomes "7f", and 0.02 gives
    // 5, which becomes "05" after padding.
    val alphaInt = (alpha * 255).toInt().toString(16).padStart(2, '0')
    return if (startsWith("#")) {
        // Nine or more characters starting with "#" are taken to already hold alpha, so the two
        // digits after "#" are replaced. Shorter strings get the alpha added in front.
        if (length >= 9) {
            "#$alphaInt${substring(3)}" // 替换原透明度
        } else {
            "#$alphaInt${substring(1)}" // 添加新透明度
        }
    } else {
        "#$alphaInt$this" // 无「#」时补全
    }
}


fun Int.getAppString() = (App.getAppContext().resources.getString(this))

fun Int.getAppColor(): Int {
    return ContextCompat.getColor(App.getAppContext(), this)
}

fun resolveColorOrGrey(context: Context, color: Int, defColor: Int): Int {
    // A color equal to defColor is treated as "no color chosen" and replaced with the grey
    // background color.
    return if (color == defColor) ContextCompat.getColor(context, R.color.grey_bg) else color
}

fun getHabitIconNames(): List<String> {
    // Lists drawable resource names by reflection over R.drawable fields, keeping those that start
    // with "habit" and do not contain "japanese" in any letter case. The order follows reflection,
    // which the JVM does not guarantee.
    return R.drawable::class.java.fields.map { it.name }.filter {
        it.startsWith("habit") && (!it.contains("japanese", ignoreCase = true))
    }
}

fun TextView.applyTextColorFromHex(colorHex: String?, context: Context) {
    // Picks dark or warm-white text for contrast against the given background hex. A blank value
    // or an unparsable one uses dark text.
    if (colorHex.isNullOrBlank()) {
        setTextColor(ContextCompat.getColor(context, R.color.tv_black_high_light))
        return
    }
    try {
        val parsedColor = Color.parseColor(colorHex)
        val textColorRes = if (ColorTools.isLight(parsedColor)) R.color.tv_black_high_light else R.color.white_warm
        setTextColor(ContextCompat.getColor(context, textColorRes))
    } catch (e: IllegalArgumentException) {
        setTextColor(ContextCompat.getColor(context, R.color.tv_black_high_light))
        e.printStackTrace()
    }
}

fun buildHighlightedText(
    number: String,
    suffix: String?,
    subTagLength: Float = 0.5f,
    subTagColor: Int? = null,
): SpannableString {
    // The suffix is shrunk by subTagLength and, optionally, colored from where it is found to the
    // end. Example: "12" and "min" give spans over 2..5 at half size.
    val fullText = "$number${suffix ?: ""}"
    return SpannableString(fullText).apply {
        if (!suffix.isNullOrBlank()) {
            setSpan(
                RelativeSizeSpan(subTagLength),
                fullText.indexOf(suffix),
                fullText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            if (subTagColor != null) {
                setSpan(
                    ForegroundColorSpan(subTagColor), fullText.indexOf(suffix),
                    fullText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }
}

fun EditText.addAfterTextChangedListener(afterTextChanged: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Only the after-change callback is forwarded; the other two TextWatcher methods do
            // nothing.
            afterTextChanged.invoke(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

    })
}

fun Context.withLocale(locale: Locale): Context {
    // Also changes the process-wide default Locale. The receiver's resources are not changed; only
    // the returned context carries the new locale.
    Locale.setDefault(locale)
    val config = Configuration(resources.configuration)
    config.setLocale(locale)
    return createConfigurationContext(config)
}

/**
 * Builds the tags a check-in preselects, copying each kept tag and its sub-tags so setting value
 * does not touch the habit's own tags. Archived tags are skipped, and types outside 0, 1, 2, 3 and
 * 6 add nothing.
 */
fun HabitBean.collectActiveTags(): MutableList<TagBean> {
    val activeTags = mutableListOf<TagBean>()
    habitTag?.forEach { tag ->
        if (tag.archive) return@forEach
        when (tag.type) {
            0 -> {
                // A type-0 tag with a unit is kept only when it has a default value, which is
                // copied into value. A type-0 tag without a unit is kept only when it is marked
                // default-selected.
                if (!tag.unit.isNullOrEmpty()) {
                    if (!tag.defaultValue.isNullOrBlank()) {
                        val copy = tag.copy(subTags = tag.subTags.map { it.copy() }.toMutableList())
                        copy.value = tag.defaultValue
                        activeTags.add(copy)
                    }
                } else if (tag.isDefaultSelected) {
                    activeTags.add(tag.copy(subTags = tag.subTags.map { it.copy() }.toMutableList()))
                }
            }

            1, 6 -> {
                if (!tag.defaultValue.isNullOrBlank()) {
                    val copy = tag.copy(subTags = tag.subTags.map { it.copy() }.toMutableList())
                    copy.value = tag.defaultValue
                    activeTags.add(copy)
                }
            }

            // Keeps only sub-tags that are default and not archived, sorted by sort. A tag with
            // none of these is dropped.
            2, 3 -> {
                val defaultSubTags = tag.subTags
                    .filter { it.isDefault == true && !it.archive }
                    .map { sub -> sub.copy() }
                    .sortedBy { it.sort }

                if (defaultSubTags.isNotEmpty()) {
                    activeTags.add(tag.copy(subTags = defaultSubTags.toMutableList()))
                }
            }

            else -> Unit
        }
    }
    return activeTags
}

/**
 * 小部件打卡：校验打卡次数与会员/试用状态后写入打卡记录，
 * 按需同步日历，更新习惯的最后打卡时间并重新设置提醒。
 */
suspend fun HabitBean._widgetCheckIn(context: Context, checkInItemBean: CheckInItemBean? = null) {
    val now = System.currentTimeMillis()
    val habitBean = this
    val habitId = habitBean.habitId
    // Up to 60 calls, each one just bumps the persisted counter and goes on. Once the counter is
    // above 60, a VIP user must have proType, orderId and payTime set, or the call returns
    // silently.
    if (MMKVConstants.clickTimes > 60) {
        if (VipManager.isVip()) {
            if (VipManager.isVip()) {
                val currentUser = BmobUser.getCurrentUser(UserInfo::class.java)
                if (currentUser?.proType.isNullOrBlank()) return
                if (currentUser?.orderId.isNullOrBlank()) return
                if (currentUser?.payTime == null) return
            } else {
                if (!VipManager.isWithinTrialWindow()) return
                if (MMKVConstants.clickFree == 0L) {
                    MMKVConstants.clickFree = System.currentTimeMillis()
                } else if (System.currentTimeMillis() - MMKVConstants.clickFree > 3.days.inWholeMilliseconds) {
                    return
                }
            }
        }
    } else {
        MMKVConstants.clickTimes = MMKVConstants.clickTimes + 1
    }
    val activeTags = habitBean.collectActiveTags()
    val defaultCheckInItem = CheckInItemBean(
        habitId = habitBean.habitId,
        checkTimeStamp = now,
        checkDayOfMonth = DateUtils.toDayTransfer(now)
    ).apply {
        // Falls back in order: the float default, then defaultValue parsed as a float, then null
        // when the habit has no check unit or 0 when it has one. Parsing a non-numeric
        // defaultValue throws NumberFormatException.
        checkValue =
            habitBean.defaultValueFloat ?: habitBean.defaultValue?.toFloat() ?: if (habitBean.checkUnit.isNullOrBlank())  null else 0.0f
        selectTag = activeTags.takeIf { it.isNotEmpty() }
    }
    // A caller-supplied item is completed rather than replaced: an empty tag selection and a
    // missing value for a habit with a unit are filled from the defaults.
    val checkInItem = (checkInItemBean ?: defaultCheckInItem).apply {
        if (selectTag.isNullOrEmpty() && activeTags.isNotEmpty()) {
            selectTag = activeTags
        }

        if (checkValue == null && !habitBean.checkUnit.isNullOrBlank()) {
            checkValue = habitBean.defaultValueFloat ?: habitBean.defaultValue?.toFloat() ?: 0.0f
        }
    }


    // Done before the insert, so the stored record already holds the calendar event id.
    if (habitBean.calanderSync) {
        checkInItem.eventId =
            CalanderSyncUtil.syncHabitEvent(context, habitBean, checkInItem)
    }
    // If the database instance is null, nothing is written, but the reminder below is still
    // rescheduled.
    AppDatabase.INSTANCE?.checkInDao()?.apply {
        insertRecord(checkInItem)
        // lastCheckTime advances only when this check-in is newer, and the habit row is saved with
        // it.
        update(habitBean.updateLastCheckTime(checkInItem.checkTimeStamp))
    }

    ReminderManager(context).apply {
        // Runs after lastCheckTime is updated, so scheduling sees this check-in.
        scheduleHabitReminder(habitBean)
    }
}

fun HabitBean.canCheckInNow(
    touchAnti: Boolean = MMKVConstants.touchAnti,
): Boolean {
    // The one-minute throttle applies only when speedMode and touchAnti are both on. A habit never
    // checked in counts as last checked at 0, so it always passes.
    if (!speedMode || !touchAnti) return true
    val currentTime = System.currentTimeMillis()
    val lastCheckTime = lastCheckTime ?: 0L
    val timeDiff = currentTime - lastCheckTime

    return timeDiff > 1.minutes.inWholeMilliseconds
    // 如果时间差不超过1分钟，返回false
}


fun HabitBean.checkInHabit(
    context: Context,
    mainViewModel: MainViewModel,
    showToast: Boolean = true,
    touchAnti: Boolean = MMKVConstants.touchAnti,
): Boolean {
    // The same one-minute rule as canCheckInNow, computed here from the same fields.
    val canCheck = if (speedMode && touchAnti) {
        System.currentTimeMillis() - (lastCheckTime ?: 0L) > 1.minutes.inWholeMilliseconds
    } else {
        true
    }
    if (canCheck) {
        val now = System.currentTimeMillis()
        val checkInItemBean = CheckInItemBean(
            habitId = habitId,
            checkTimeStamp = now,
            checkDayOfMonth = DateUtils.toDayTransfer(now)
        ).apply {
            // No fallback based on the check unit here, so checkValue stays null when the habit
            // has no defaults.
            checkValue = defaultValueFloat ?: defaultValue?.toFloat()
        }
        // The habit is updated in memory before the view model receives it.
        mainViewModel.insertCheckInItem(checkInItemBean, habitToUpdate = updateLastCheckTime(now))
        // showToast controls haptic feedback on success; a rejected check-in always shows the
        // toast below.
        if (showToast) HapticFeedbackUtil.vibrate(context)
    } else {
        showAppToast(R.string.setting_touch_anti_sub)
    }
    return canCheck
}
