/*
 * Shows a two-page book spread of days and turns pages with a 3D leaf that rotates about the spine
 * as the user drags sideways. Content comes from outside through onPageBindListener, which fills a
 * page binding for a day timestamp; setSpreadDays sets the first spread. A horizontal swipe is
 * caught in onInterceptTouchEvent, cleared with onFlipStartListener, and startFlip loads the leaf
 * and the page it uncovers. onTouchEvent maps the drag to setFlipProgress, and on release
 * animateFlip either commits the turn, moving both days by two and calling
 * onSpreadChangedListener, or puts the covered page back. flipDirection, flipProgress and
 * savedScrollY are shared by all these steps, so startFlip must run before any progress update.
 */
package com.alravik.flowmark.ui.monthhabit

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemBookSinglePageBinding

import kotlin.math.abs
import kotlin.math.sin
import kotlin.time.Duration.Companion.days

/**
 * The child order built in init is also the drawing order: cover, paper tint, the two fixed base
 * pages, the spine shadow, then the leaf on top.
 */
class RealBookFlipLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // ---- 基础页：左页 / 右页（布局尺寸稳定，不翻转） ----
    val baseLeftBinding: ItemBookSinglePageBinding
    /**
     * The base pages never rotate; during a flip one of them is rebound early to the day the leaf
     * will uncover.
     */
    val baseRightBinding: ItemBookSinglePageBinding

    // ---- 翻页叶子：正面+背面，整体绕中轴旋转 ----
    private val leafLayout: FrameLayout
    /**
     * The leaf is half the spread wide and is placed over whichever page is being turned; it stays
     * GONE when no flip is running.
     */
    private val leafFront: FrameLayout
    private val leafBack: FrameLayout
    val leafFrontBinding: ItemBookSinglePageBinding
    /**
     * The front shows a copy of the page being lifted, and the back shows the day that lands on
     * the other side.
     */
    val leafBackBinding: ItemBookSinglePageBinding

    // 叶子前后面的边缘阴影
    private val leftShadow: View
    /**
     * leftShadow sits inside leafFront and rightShadow inside leafBack, so each shadow turns with
     * its own face; startFlip sets their gradient and edge.
     */
    private val rightShadow: View

    /**
     * The black overlay covers both leaf faces and darkens them by its alpha as the leaf turns.
     */
    private val dimOverlay: View

    // ---- 装订线阴影（中间） ----
    private val spineShadow: View

    // ---- 容器 ----
    private val bookCover: FrameLayout
    private val pageLayout: FrameLayout
    private val spreadLayout: LinearLayout
    private val leftPageContainer: FrameLayout
    private val rightPageContainer: FrameLayout

    // ---- 状态变量 ----
    private var flipProgress = 0f     // 0=定格，1=完全翻开
    private var flipDirection = 0     // 0=无, 1=翻后一页, -1=翻前一页
    private var baseAnimator: ValueAnimator? = null
    /**
     * Day values are millisecond timestamps; a committed flip moves both of them by two days.
     */
    var currentLeftDay = 0L
        private set
    var currentRightDay = 0L
        private set
    /**
     * Scroll position of the lifted page, captured in startFlip; it is reused for the leaf faces
     * and restored if the flip is cancelled.
     */
    private var savedScrollY = 0

    // ---- 回调 ----
    var onPageBindListener: ((ItemBookSinglePageBinding, Long) -> Unit)? = null
    var onSpreadChangedListener: ((Long, Long) -> Unit)? = null
    /* 开始翻页时询问外部是否允许，返回 false 则本次手势不翻页 */
    var onFlipStartListener: ((direction: Int) -> Boolean)? = null

    /**
     * Made on ACTION_DOWN and recycled on up, cancel or detach, so it only exists during a
     * gesture.
     */
    private var velocityTracker: VelocityTracker? = null
    private var downX = 0f
    private var downY = 0f
    private var dragging = false
    /**
     * 翻页被 onFlipStartListener 拒绝时为 true，
     * 在本次手势结束前不再拦截事件。
     */
    private var flipBlocked = false
    /**
     * Movement in pixels that must be exceeded along x before a drag counts as a page turn.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Builds the view tree in code; clipping is turned off on the containers so the leaf can show
     * outside its own bounds while it rotates.
     */
    init {
        clipChildren = false
        clipToPadding = false
        setPadding(dpToPx(10), dpToPx(6), dpToPx(10), dpToPx(12))

        val inflater = LayoutInflater.from(context)

        // ========== 视觉层级（从底到顶） ==========
        // 0. 封面
        bookCover = FrameLayout(context).apply {
            setBackgroundResource(R.drawable.bg_book_cover)
            setPadding(dpToPx(6), dpToPx(6), dpToPx(6), dpToPx(6))
            clipChildren = false
            clipToPadding = false
        }
        // 1. 纸张底色（有margin）
        pageLayout = FrameLayout(context).apply {
            setBackgroundResource(R.drawable.bg_book_page)
            // The paper layer is drawn at half opacity over the cover background.
            alpha = 0.5f
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            ).apply {
                val padH = dpToPx(2)
                val padV = dpToPx(1)
                setMargins(padH, padV, padH, padV)
            }
        }
        bookCover.addView(pageLayout)

        // ========== 基础页 ==========
        // 2. 左页 + 右页（LinearLayout 横向排列，固定不翻转）
        spreadLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // Both page containers have weight 1 out of a sum of 2, so each takes exactly half the
            // width and the spine falls at the centre.
            weightSum = 2f
            isBaselineAligned = false
            clipChildren = false
        }

        leftPageContainer = FrameLayout(context).apply { clipChildren = false }
        rightPageContainer = FrameLayout(context).apply { clipChildren = false }
        baseLeftBinding = ItemBookSinglePageBinding.inflate(inflater, leftPageContainer, true)
        baseRightBinding = ItemBookSinglePageBinding.inflate(inflater, rightPageContainer, true)

        spreadLayout.addView(
            leftPageContainer,
            LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
        )
        spreadLayout.addView(
            rightPageContainer,
            LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
        )
        bookCover.addView(spreadLayout, LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        ))

        // 3. 装订线阴影（居中于中缝）
        spineShadow = View(context).apply {
            setBackgroundResource(R.drawable.bg_spine_shadow)
            // The leaf's 6dp elevation is above the spine's 3dp, so a turning leaf is drawn over
            // the spine shadow.
            elevation = dpToPx(3).toFloat()
        }
        val spineParams = LayoutParams(dpToPx(22), LayoutParams.MATCH_PARENT)
        spineParams.gravity = Gravity.CENTER_HORIZONTAL
        bookCover.addView(spineShadow, spineParams)

        // ========== 翻页叶子（在基础页之上） ==========
        // 4. 叶子布局 + 中轴旋转 + 背景变暗
        leafLayout = FrameLayout(context).apply {
            visibility = GONE
            clipChildren = false
            elevation = dpToPx(6).toFloat()
        }
        // 5. 叶子正面（显示起始页） + 背面（180° 翻转后显示目标页）
        leafFront = FrameLayout(context)
        // The back face is turned 180° in advance, so once the whole leaf passes 90° its content
        // reads the right way round instead of mirrored.
        leafBack = FrameLayout(context).apply { rotationY = 180f }

        leafFrontBinding = ItemBookSinglePageBinding.inflate(inflater, leafFront, true)
        leafBackBinding = ItemBookSinglePageBinding.inflate(inflater, leafBack, true)

        // 6. 叶子边缘阴影（根据翻页方向在 startFlip 中动态设置渐变与位置）
        leftShadow = View(context).apply { leafFront.addView(this) }
        rightShadow = View(context).apply { leafBack.addView(this) }

        // 7. 暗化图层
        dimOverlay = View(context).apply {
            setBackgroundColor(Color.BLACK)
            alpha = 0f
        }

        leafLayout.addView(leafFront, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        leafLayout.addView(leafBack, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Added last so the dim layer covers whichever face is currently visible.
        leafLayout.addView(dimOverlay, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        bookCover.addView(leafLayout)

        addView(bookCover, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    // ---- 旋转更新（核心动画方法） ----
    private fun setFlipProgress(progress: Float) {
        // Progress runs from 0 (flat where it started) to 1 (fully turned onto the other page).
        flipProgress = progress
        // A next-page flip swings the right-hand leaf to the left, which needs a negative
        // rotationY; a previous-page flip uses positive angles.
        val maxAngle = if (flipDirection == 1) -180f else 180f
        val angle = flipProgress * maxAngle

        // 整个叶子布局绕中轴旋转
        leafLayout.rotationY = angle

        val absAngle = abs(angle)
        // 显示正面（0~90°）或背面（90~180°）
        leafFront.visibility = if (absAngle >= 90f) View.GONE else View.VISIBLE
        leafBack.visibility = if (absAngle >= 90f) View.VISIBLE else View.GONE

        // 暗化最大22%
        val dimAlpha = (0.22 * sin(Math.toRadians(abs(angle).toDouble()))).toFloat()
        dimOverlay.alpha = dimAlpha
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; at density 2.75, 10dp gives 27.5 +
     * 0.5 = 28.
     */
    private fun dpToPx(dp: Int): Int =
        (resources.displayMetrics.density * dp + 0.5f).toInt()

    // ---- 页码 ----

    /** 设置左右页的日期Timestamp（比如 2日 和 3日） */
    fun setSpreadDays(leftDay: Long, rightDay: Long) {
        // Days are stored before binding so that listeners reading currentLeftDay and
        // currentRightDay see the new values.
        currentLeftDay = leftDay
        currentRightDay = rightDay
        // Nothing is drawn for the days if onPageBindListener is unset, but the stored days and
        // the change callback still update.
        onPageBindListener?.invoke(baseLeftBinding, leftDay)
        onPageBindListener?.invoke(baseRightBinding, rightDay)
        onSpreadChangedListener?.invoke(currentLeftDay, currentRightDay)
    }

    // ---- 动画 ----

    private fun animateFlip(goNext: Boolean) {
        // goNext true ends the flip at progress 1 and commits it; false returns to 0 and undoes
        // it.
        val target = if (goNext) 1f else 0f
        // Cancelling a running ValueAnimator also fires its onAnimationEnd, so any earlier flip
        // finishes its commit or restore before this one begins.
        baseAnimator?.cancel()

        val animator = ValueAnimator.ofFloat(flipProgress, target)
        val deltaProgress = abs(target - flipProgress)
        // Duration scales with the distance left, floored at 120ms: from 0.6 to 1 gives 128ms,
        // while from 0.2 back to 0 gives 64 and is raised to 120.
        val duration = (320L * deltaProgress).toLong().coerceAtLeast(120L)
        animator.duration = duration
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener { setFlipProgress(it.animatedValue as Float) }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Sets the exact end value, since the last update frame may stop short of the
                // target.
                setFlipProgress(target)
                // A completed turn moves the spread by a full spread, two days: a spread of days 2
                // and 3 becomes 4 and 5.
                val dayMillis = 2.days.inWholeMilliseconds

                if (goNext) {
                    if (flipDirection == 1) {
                        // Forward next-page flip: the leaf landed on the left, so the base left
                        // page takes over its back face; the base right page was already bound to
                        // the later day in startFlip.
                        baseLeftBinding.tvDateNum.text = leafBackBinding.tvDateNum.text
                        baseLeftBinding.tvWeekday.text = leafBackBinding.tvWeekday.text
                        baseLeftBinding.tvMonthYear.text = leafBackBinding.tvMonthYear.text
                        baseLeftBinding.timelineView.copyFrom(leafBackBinding.timelineView)
                        baseLeftBinding.scrollContainer.scrollY = leafBackBinding.scrollContainer.scrollY
                        // Both days move together, keeping the right page one day after the left
                        // page.
                        currentLeftDay += dayMillis
                        currentRightDay += dayMillis
                    } else {
                        // Previous-page flip: the leaf landed on the right, so the base right page
                        // takes its back content and both days move back two.
                        baseRightBinding.tvDateNum.text = leafBackBinding.tvDateNum.text
                        baseRightBinding.tvWeekday.text = leafBackBinding.tvWeekday.text
                        baseRightBinding.tvMonthYear.text = leafBackBinding.tvMonthYear.text
                        baseRightBinding.timelineView.copyFrom(leafBackBinding.timelineView)
                        baseRightBinding.scrollContainer.scrollY = leafBackBinding.scrollContainer.scrollY
                        currentLeftDay -= dayMillis
                        currentRightDay -= dayMillis
                    }
                    onSpreadChangedListener?.invoke(currentLeftDay, currentRightDay)
                } else {
                    // 取消翻页：把翻页开始时已绑定为目标日期的基础页恢复为原来的内容
                    if (flipDirection == 1) {
                        // Cancelled next-page flip: the base right page was rebound at the start,
                        // so it gets back the copy kept on the leaf front.
                        baseRightBinding.tvDateNum.text = leafFrontBinding.tvDateNum.text
                        baseRightBinding.tvWeekday.text = leafFrontBinding.tvWeekday.text
                        baseRightBinding.tvMonthYear.text = leafFrontBinding.tvMonthYear.text
                        baseRightBinding.timelineView.copyFrom(leafFrontBinding.timelineView)
                        // Uses the scroll saved in startFlip rather than the leaf's, which always
                        // matches the page as it was before the flip.
                        baseRightBinding.scrollContainer.scrollY = savedScrollY
                    } else {
                        baseLeftBinding.tvDateNum.text = leafFrontBinding.tvDateNum.text
                        baseLeftBinding.tvWeekday.text = leafFrontBinding.tvWeekday.text
                        baseLeftBinding.tvMonthYear.text = leafFrontBinding.tvMonthYear.text
                        baseLeftBinding.timelineView.copyFrom(leafFrontBinding.timelineView)
                        baseLeftBinding.scrollContainer.scrollY = savedScrollY
                    }
                }

                // The leaf is hidden and flattened again so the next startFlip begins from a clean
                // state.
                leafLayout.visibility = GONE
                leafLayout.rotationY = 0f
            }
        })
        animator.start()
        baseAnimator = animator
    }

    /** 开始翻页 */
    private fun startFlip(direction: Int) {
        // Stored first because setFlipProgress, animateFlip and onTouchEvent all branch on it for
        // the rest of the gesture.
        flipDirection = direction
        val totalWidth = bookCover.width - bookCover.paddingLeft - bookCover.paddingRight
        val totalHeight = bookCover.height - bookCover.paddingTop - bookCover.paddingBottom
        val halfWidth = totalWidth / 2

        // 动画开始前先更新相机距离和旋转轴
        updatePivots()

        // Target days are computed from the current spread: next uses the right day +1 and +2,
        // previous uses the left day −1 and −2.
        val dayMillis = 1.days.inWholeMilliseconds // 1 天
        val shiftMillis = 2.days.inWholeMilliseconds

        // 设置叶子尺寸 = 半页
        val leafParams = (leafLayout.layoutParams as? LayoutParams)
            ?: LayoutParams(halfWidth, totalHeight)
        // Size is forced to one page on every flip, so a resized cover is picked up even if
        // updatePivots returned early.
        leafParams.width = halfWidth
        leafParams.height = totalHeight
        leafParams.topMargin = 0

        // The edge shadow strips are 11dp wide, half the 22dp spine shadow.
        val spineWidth = dpToPx(11)
        val shadowColor = ContextCompat.getColor(context, R.color.book_spine_shadow)
        val transparentColor = Color.TRANSPARENT

        val leftShadowDrawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(transparentColor, shadowColor) // 从左侧透明到右侧阴影
        )
        val rightShadowDrawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(shadowColor, transparentColor) // 从左侧阴影到右侧透明
        )

        // Next-page flip: the leaf covers the right page and hinges on its left edge, which is the
        // spine.
        if (direction == 1) { // 翻后一页：叶子从中间向左翻
            leafParams.leftMargin = halfWidth
            leafLayout.layoutParams = leafParams
            leafLayout.pivotX = 0f
            leafLayout.pivotY = totalHeight / 2f

            // Each face gets its dark edge toward the spine: the front's shadow at its start, and
            // the back's at its end, which becomes the spine side once turned.
            leftShadow.background = rightShadowDrawable
            leftShadow.layoutParams = FrameLayout.LayoutParams(spineWidth, LayoutParams.MATCH_PARENT, Gravity.START)
            rightShadow.background = leftShadowDrawable
            rightShadow.layoutParams = FrameLayout.LayoutParams(spineWidth, LayoutParams.MATCH_PARENT, Gravity.END)

            // 翻后一页：新左页 = 下一天，新右页 = 下下天
            val leftNextDayMillis = currentRightDay + dayMillis
            val rightNextDayMillis = currentRightDay + shiftMillis

            // 正面复制当前右页的内容
            savedScrollY = baseRightBinding.scrollContainer.scrollY
            leafFrontBinding.tvDateNum.text = baseRightBinding.tvDateNum.text
            leafFrontBinding.tvWeekday.text = baseRightBinding.tvWeekday.text
            leafFrontBinding.tvMonthYear.text = baseRightBinding.tvMonthYear.text
            leafFrontBinding.timelineView.copyFrom(baseRightBinding.timelineView)
            leafFrontBinding.scrollContainer.scrollY = savedScrollY

            leafBackBinding.scrollContainer.scrollY = savedScrollY

            // 背面绑定新左页，底层右页绑定新右页
            onPageBindListener?.invoke(leafBackBinding, leftNextDayMillis)
            // The base right page is rebound now to the day after the back face, so the correct
            // page is revealed underneath as the leaf lifts.
            onPageBindListener?.invoke(baseRightBinding, rightNextDayMillis)
        } else { // 翻前一页：叶子从中间向右翻
            // Previous-page flip: the leaf covers the left page and hinges on its right edge at
            // halfWidth, again the spine.
            leafParams.leftMargin = 0
            leafLayout.layoutParams = leafParams
            leafLayout.pivotX = halfWidth.toFloat()
            leafLayout.pivotY = totalHeight / 2f

            leftShadow.background = leftShadowDrawable
            leftShadow.layoutParams = FrameLayout.LayoutParams(spineWidth, LayoutParams.MATCH_PARENT, Gravity.END)
            rightShadow.background = rightShadowDrawable
            rightShadow.layoutParams = FrameLayout.LayoutParams(spineWidth, LayoutParams.MATCH_PARENT, Gravity.START)

            // 翻前一页：新右页 = 上一天，新左页 = 上上天
            val rightNextDayMillis = currentLeftDay - dayMillis
            val leftNextDayMillis = currentLeftDay - shiftMillis

            // 正面复制当前左页的内容
            savedScrollY = baseLeftBinding.scrollContainer.scrollY
            leafFrontBinding.tvDateNum.text = baseLeftBinding.tvDateNum.text
            leafFrontBinding.tvWeekday.text = baseLeftBinding.tvWeekday.text
            leafFrontBinding.tvMonthYear.text = baseLeftBinding.tvMonthYear.text
            leafFrontBinding.timelineView.copyFrom(baseLeftBinding.timelineView)
            leafFrontBinding.scrollContainer.scrollY = savedScrollY

            leafBackBinding.scrollContainer.scrollY = savedScrollY

            // Back face gets the day before the current left page, and the uncovered left base
            // page the day before that.
            onPageBindListener?.invoke(leafBackBinding, rightNextDayMillis)
            onPageBindListener?.invoke(baseLeftBinding, leftNextDayMillis)
        }

        // The leaf is shown already at progress 0, lying exactly over the page it copies, so
        // nothing visibly changes until the drag moves.
        leafLayout.visibility = VISIBLE
        setFlipProgress(0f)
    }

    /** 更新旋转轴 */
    private fun updatePivots() {
        // Dimensions are the cover minus its padding, the same area the spread occupies.
        val totalWidth = bookCover.width - bookCover.paddingLeft - bookCover.paddingRight
        val totalHeight = bookCover.height - bookCover.paddingTop - bookCover.paddingBottom
        // Returns early before the cover is laid out, to avoid zero-sized pivots and camera
        // distance.
        if (totalWidth <= 0 || totalHeight <= 0) return
        val halfWidth = totalWidth / 2

        val leafParams = (leafLayout.layoutParams as? LayoutParams)
            ?: LayoutParams(halfWidth, totalHeight)
        leafParams.width = halfWidth
        leafParams.height = totalHeight
        leafLayout.layoutParams = leafParams

        // Camera distance grows with page width so the perspective looks the same across sizes;
        // for a 500px page it is 20000.
        val depth = 40f * halfWidth
        leafLayout.cameraDistance = depth

        // 正反面使用相同的相机距离
        leafFront.cameraDistance = depth
        leafBack.cameraDistance = depth

        // 正反面以叶子中心为枢纽点
        leafFront.pivotX = halfWidth / 2f
        leafFront.pivotY = totalHeight / 2f
        leafBack.pivotX = halfWidth / 2f
        leafBack.pivotY = totalHeight / 2f
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Backgrounds are loaded again from resources so drawables that differ by configuration
        // are picked up.
        bookCover.setBackgroundResource(R.drawable.bg_book_cover)
        pageLayout.setBackgroundResource(R.drawable.bg_book_page)
        spineShadow.setBackgroundResource(R.drawable.bg_spine_shadow)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling fires the end listener, so a half-finished flip is committed or undone before
        // the view leaves the window.
        baseAnimator?.cancel()
        velocityTracker?.recycle()
        velocityTracker = null
    }

    // ---- 手势处理 ----
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // 动画进行中时，拦截所有事件，防止与ScrollView滚动冲突
        if (baseAnimator?.isRunning == true) {
            // While the turn animation runs, every event is taken from the children, so a scroll
            // cannot start mid-turn.
            return true
        }

        // Returning true here sends the rest of the gesture to onTouchEvent and gives the children
        // ACTION_CANCEL.
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x; downY = ev.y
                dragging = false
                flipBlocked = false
                // A new tracker is made per gesture, starting with the down event so velocity
                // covers the whole swipe.
                velocityTracker?.recycle()
                velocityTracker = VelocityTracker.obtain().apply { addMovement(ev) }
            }
            MotionEvent.ACTION_MOVE -> {
                // 本次手势的翻页已被拒绝时，不再拦截，交给子 View 处理滚动
                if (flipBlocked) return false
                // Distances are measured from the down point, not from the previous move event.
                val dx = ev.x - downX
                val dy = ev.y - downY
                // The move must pass touch slop and be at least 1.25 times more horizontal than
                // vertical; 30px across and 20px down passes, 30 across and 25 down does not.
                if (!dragging && abs(dx) > touchSlop && abs(dx) > abs(dy) * 1.25f) {
                    // The half test uses the finger's current x against this view's centre.
                    val midX = width / 2f
                    if (dx < 0 && ev.x > midX) { // 左滑，在右半页 → 翻后一页
                        // 询问外部：现在是否允许翻书？
                        if (onFlipStartListener?.invoke(1) != false) {
                            // A null listener gives null, which is not false, so flips are allowed
                            // when no listener is set.
                            startFlip(1)
                            dragging = true
                            // Stops ancestors, such as a scrolling parent, from taking the gesture
                            // once the page turn has started.
                            parent?.requestDisallowInterceptTouchEvent(true)
                        } else {
                            // 被拒绝：这个手势序列本轮禁止生效
                            flipBlocked = true
                            return false
                        }
                    } else if (dx > 0 && ev.x < midX + dpToPx(40)) {  // 允许越过中缝右侧 40dp
                        // 右滑，在左半页 → 翻前一页
                        if (onFlipStartListener?.invoke(-1) != false) {
                            // Previous-page flips accept a finger up to 40dp right of centre, so a
                            // swipe starting near the spine still works.
                            startFlip(-1)
                            dragging = true
                            parent?.requestDisallowInterceptTouchEvent(true)
                        } else {
                            flipBlocked = true
                            return false
                        }
                    }
                }
            }
            // Clears the block so the next gesture may try to flip again.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                flipBlocked = false
                velocityTracker?.recycle(); velocityTracker = null
            }
        }
        // Stays false until a flip starts, so the children keep getting events until then.
        return dragging
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updatePivots()
    }

    /**
     * Gets the gesture after interception, or when no child handles the down event.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Events are swallowed during the animation so they do not reach the children or start a
        // new flip.
        if (baseAnimator?.isRunning == true) return true // 动画中不让穿透到子View（关键）
        velocityTracker?.addMovement(ev)

        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    // flipBlocked 时 dragging 永远是 false，不会走到这里
                    val pageWidth = (bookCover.width - bookCover.paddingLeft - bookCover.paddingRight) / 2f
                    // The distance is signed so moving the finger in the flip direction raises
                    // progress for both directions.
                    val dx = if (flipDirection == 1) downX - ev.x else ev.x - downX
                    // Clamped to a page width: on a 500px page, dragging 200px gives 0.4, and
                    // dragging back past the start stays at 0.
                    setFlipProgress((dx / pageWidth).coerceIn(0f, 1f))
                    return true
                }
            }
            // A cancelled gesture is settled by the same rule as a lifted finger, so the leaf
            // never stays half-turned.
            MotionEvent.ACTION_CANCEL -> {
                flipBlocked = false
                if (dragging) {
                    // Units of 1000 give pixels per second; 600 px/s toward the flip direction
                    // completes it even below the distance threshold.
                    velocityTracker?.computeCurrentVelocity(1000)
                    val velocityX = velocityTracker?.xVelocity ?: 0f
                    // The turn completes past 35% progress or on a fast enough fling; at 0.2
                    // progress and −800 px/s in a next-page flip it still completes.
                    val goNext = if (flipDirection == 1)
                        (flipProgress > 0.35f || velocityX < -600)
                    else
                        (flipProgress > 0.35f || velocityX > 600)
                    animateFlip(goNext)
                    velocityTracker?.recycle()
                    velocityTracker = null
                    dragging = false
                    return true
                }
            }
            // Same settle rule as cancel: commit or undo, then drop the tracker and the dragging
            // flag.
            MotionEvent.ACTION_UP -> {
                flipBlocked = false
                if (dragging) {
                    velocityTracker?.computeCurrentVelocity(1000)
                    val velocityX = velocityTracker?.xVelocity ?: 0f
                    val goNext = if (flipDirection == 1)
                        (flipProgress > 0.35f || velocityX < -600)
                    else
                        (flipProgress > 0.35f || velocityX > 600)
                    animateFlip(goNext)
                    velocityTracker?.recycle()
                    velocityTracker = null
                    dragging = false
                    return true
                }
            }
        }
        // Events that are not part of a flip fall through to FrameLayout's default handling.
        return super.onTouchEvent(ev)
    }
}
