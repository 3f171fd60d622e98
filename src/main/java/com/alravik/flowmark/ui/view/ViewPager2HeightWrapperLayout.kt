/*
 * Keeps a ViewPager2 child as tall as its current page. When attached, it finds the first direct
 * ViewPager2 child and registers a page callback whose requestLayout brings control back to
 * onMeasure. onMeasure measures the current page's itemView at unlimited height and hands the
 * target to HeightAnimator. HeightAnimator writes the pager's LayoutParams height each frame,
 * which triggers further layout passes. The wrapper then measures itself with an EXACTLY spec,
 * using the target height while an animation is running. All of this is skipped when the parent
 * gives an exact height or no page view is bound.
 */
package com.alravik.flowmark.ui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * 包装 ViewPager2 的布局，自适应当前页实际高度并带平滑过渡动画。
 *
 * 工作原理：
 * 1. onMeasure 中通过内部 RecyclerView 获取当前页 ViewHolder 的 itemView
 * 2. 测量并获取实际高度作为目标值
 * 3. ValueAnimator 从旧高度平滑过渡到新目标
 * 4. 用最终高度调用 super.onMeasure
 *
 * 注意：此布局必须是 ViewPager2 的直接父容器
 */
class ViewPager2HeightWrapperLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var viewPager: ViewPager2? = null
    private var heightAnimator: HeightAnimator? = null

    // 最近一次测量的当前页 View
    private var measuredChild: View? = null
    /**
     * Stays true until the first measure that finds a positive content height, so that first
     * height is applied without animation.
     */
    private var firstLayout = true

    /**
     * After a page change, requestLayout makes onMeasure read the new currentItem.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // 页切换时请求重新测量，触发高度动画
            requestLayout()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewPager?.let { setViewPager(it) } ?: findChildViewPager()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewPager?.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val pager = viewPager
        var finalHeight = heightMeasureSpec

        // Without a pager, or under an exact height, it measures as a plain FrameLayout.
        if (pager != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // 获取当前页 View 进行测量
            val child = getPageView(pager.currentItem)
            if (child != null) {
                measuredChild = child
                // 高度不限，测出内容实际高度
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))

                val contentHeight = child.measuredHeight
                if (contentHeight > 0) {
                    // 内容高度 + ViewPager2 上下 padding，作为目标高度
                    val newHeight = contentHeight + pager.paddingTop + pager.paddingBottom
                    val ha = heightAnimator
                    // While frames are still resizing the pager, the wrapper is sized to the
                    // target rather than following every frame.
                    if (ha != null && ha.isAnimating) {
                        // 正在动画中，直接用目标高度
                        finalHeight = MeasureSpec.makeMeasureSpec(ha.targetHeight, MeasureSpec.EXACTLY)
                    } else {
                        if (firstLayout) {
                            // 首次布局：立即设为最终高度，避免入场动画
                            ha?.setHeightImmediately(newHeight)
                            firstLayout = false
                        } else {
                            // 后续切换：动画过渡到目标高度
                            ha?.animateTo(newHeight)
                        }
                        // 用动画当前值（首次 = newHeight）作为这次布局的高度
                        val params = MeasureSpec.makeMeasureSpec(ha?.currentHeight ?: newHeight, MeasureSpec.EXACTLY)
                        finalHeight = params
                    }
                }
            }
        }

        super.onMeasure(widthMeasureSpec, finalHeight)
    }

    /**
     * 在直接子 View 中找到 ViewPager2
     */
    fun findChildViewPager() {
        // Only the first ViewPager2 among direct children is used; nested ones are not searched.
        if (viewPager != null) return
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child is ViewPager2) {
                setViewPager(child)
                break
            }
        }
    }

    /**
     * 设置关联的 ViewPager2，开启高度监听
     */
    fun setViewPager(viewPager: ViewPager2) {
        // Unregistering first keeps a replaced pager from still triggering layouts.
        this.viewPager?.unregisterOnPageChangeCallback(pageChangeCallback)
        this.viewPager = viewPager
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
        if (heightAnimator == null) {
            heightAnimator = HeightAnimator(viewPager)
        } else {
            // Reusing the animator keeps currentHeight, so the next change animates from the last
            // known height.
            heightAnimator?.view = viewPager
        }
    }

    /**
     * 设置切换页面时是否以动画过渡高度
     */
    fun setAnimateHeight(animate: Boolean) {
        heightAnimator?.animateEnabled = animate
    }

    /**
     * 通过内部 RecyclerView 的 ViewHolder 获取指定页面的 View
     */
    fun getPageView(position: Int): View? {
        val pager = viewPager ?: return null
        // Child 0 is expected to be the pager's internal RecyclerView; if the cast fails, the
        // result is null.
        val rv = pager.getChildAt(0) as? RecyclerView ?: return null
        // The adapter position equals the page index. Only holders currently in the RecyclerView
        // are found.
        val holder = rv.findViewHolderForAdapterPosition(position)
        return holder?.itemView
    }

    /**
     * 单独动画控制类，每帧更新目标 View 的 LayoutParams 高度
     */
    class HeightAnimator(
        var view: View
    ) {
        private var animator: ValueAnimator? = null
        /**
         * Each transition lasts 300ms.
         */
        private val duration = 300L

        var isAnimating = false
            private set
        var currentHeight: Int = 0
            private set
        var targetHeight: Int = 0
            private set
        var animateEnabled = true

        fun setHeightImmediately(height: Int) {
            currentHeight = height
            targetHeight = height
            applyHeight()
        }

        fun animateTo(targetHeight: Int) {
            // currentHeight 0 means no height has been set yet, so it jumps straight to the
            // target, as it does when animation is disabled or the height is unchanged.
            if (!animateEnabled || currentHeight == 0 || currentHeight == targetHeight) {
                setHeightImmediately(targetHeight)
                return
            }

            // Cancelling first lets a new target start from the current mid-animation height. The
            // cancel fires onAnimationEnd, which clears isAnimating, before the next line sets it
            // again.
            animator?.cancel()
            this.targetHeight = targetHeight
            isAnimating = true

            animator = ValueAnimator.ofInt(currentHeight, targetHeight).apply {
                this.duration = this@HeightAnimator.duration
                addUpdateListener { anim ->
                    currentHeight = anim.animatedValue as Int
                    applyHeight()
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        isAnimating = false
                    }
                })
                start()
            }
        }

        fun applyHeight() {
            // Skipped while the view has no LayoutParams; the params are reassigned only when the
            // height changes, which avoids extra layout requests.
            val params = view.layoutParams ?: return
            if (params.height != currentHeight) {
                params.height = currentHeight
                view.layoutParams = params
            }
        }
    }
}
