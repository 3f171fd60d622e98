/*
 * Runs a four-page onboarding pager in which GuideAdapter shows each GuidePage, and one
 * page-change callback drives the rest of the screen from the pager position. While the user
 * swipes, onPageScrolled blends the colors of the current and next entries of pageGradients into
 * the root background. When a page settles, onPageSelected resizes the indicator dots and relabels
 * the next button. Both the skip button and the next button on the last page go through
 * finishGuide, which clears the launch-guide flag and closes the activity.
 */
package com.alravik.flowmark.ui.activity

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.enableEdgeToEdge
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import coil3.load
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseActivity
import com.alravik.flowmark.databinding.ActivityGuideBinding
import com.alravik.flowmark.util.MMKVConstants

/**
 * 引导页Activity
 */
class GuideActivity : BaseActivity() {

    /**
     * Assigned in onCreate; every other method reads it, so none of them may run before inflation.
     */
    private lateinit var binding: ActivityGuideBinding

    // Indicator dots
    private lateinit var dots: Array<ImageView?>

    // 渐变背景色组 (亮色模式, 暗色模式)
    data class GradientColors(
        val start: String,
        val end: String,
        val darkStart: String,
        val darkEnd: String
    )

    // 引导页数据
    private val pages = listOf(
        GuidePage(R.string.guide_title_1, R.string.guide_subtitle_1, R.drawable.guide_home),
        GuidePage(R.string.guide_title_2, R.string.guide_subtitle_2, R.drawable.guide_month),
        GuidePage(R.string.guide_title_3, R.string.guide_subtitle_3, R.drawable.guide_widget),
        GuidePage(R.string.guide_title_4, R.string.guide_subtitle_4, R.drawable.guide_static)
    )

    // 每个页面的渐变色
    private val pageGradients = listOf(
        GradientColors("#FFF0F5", "#FFE4E1", "#2D1D23", "#241A16"),     // 少女粉 -> 暖色
        GradientColors("#E0F7FA", "#E8F8F5", "#142226", "#121C1B"),     // 浅青色 -> 清新绿
        GradientColors("#F3E5F5", "#E1F5FE", "#221A2A", "#141D26"),     // 淡紫色 -> 天蓝
        GradientColors("#FFF3E0", "#FFE4E1", "#241C14", "#24181C")      // 暖橙色 -> 少女粉
    )

    /**
     * Holds resource ids only; the adapter resolves them when binding, and a page's index in pages
     * is also its index into pageGradients.
     */
    data class GuidePage(
        val titleRes: Int,
        val subtitleRes: Int,
        val imageRes: Int
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // 启用全面屏模式
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = ActivityGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 处理 WindowInsets，避免内容与系统栏重合
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // 顶部栏添加状态栏高度 padding
            binding.topBar.updatePadding(top = systemBars.top)
            // 底部栏添加导航栏高度 padding
            binding.bottomBar.updatePadding(bottom = systemBars.bottom)
            // Returning the insets unchanged leaves them unconsumed, so child views still receive
            // them after the bar padding is applied.
            insets
        }

        // 初始化渐变背景
        updateGradientBackground(0, 0f)

        setupViewPager()
        // Must run before any page selection reaches updateIndicators, which reads the dots array
        // this fills.
        setupIndicators()
        setupListeners()
    }

    private fun setupViewPager() {
        // The adapter holds the same list, so the page count used by the indicators, the button
        // label and the next-button bound all come from pages.
        binding.viewPager.adapter = GuideAdapter(pages)

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Called repeatedly during a drag. position is the page on the left and positionOffset
            // runs from 0 toward 1 as the next page slides in.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // 更新渐变背景色
                updateGradientBackground(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateIndicators(position)

                // With four pages, only index 3 shows the start label, which is the same bound the
                // next-button handler uses to finish.
                if (position == pages.size - 1) {
                    binding.btnNext.text = getString(R.string.guide_start)
                } else {
                    binding.btnNext.text = getString(R.string.guide_next)
                }
            }
        })
    }

    /**
     * Builds a new drawable on every call by linearly blending both gradient ends. For example,
     * position 1 with offset 0.25 gives 75% of page 1's colors and 25% of page 2's.
     */
    private fun updateGradientBackground(position: Int, positionOffset: Float) {
        // Read on each call, so the colors follow the configuration that is current at the time of
        // the scroll.
        val isDarkMode = (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                android.content.res.Configuration.UI_MODE_NIGHT_YES

        // pageGradients is indexed by pager position, so it needs at least as many entries as
        // pages.
        val currentGradient = pageGradients[position]
        // On the last page there is no next entry, so the colors are blended with themselves and
        // the offset has no visible effect.
        val nextGradient = if (position + 1 < pageGradients.size) pageGradients[position + 1] else currentGradient

        // 选择渐变色组 (亮色/暗色模式)
        val currentStart = if (isDarkMode) currentGradient.darkStart else currentGradient.start
        val currentEnd = if (isDarkMode) currentGradient.darkEnd else currentGradient.end
        val nextStart = if (isDarkMode) nextGradient.darkStart else nextGradient.start
        val nextEnd = if (isDarkMode) nextGradient.darkEnd else nextGradient.end

        // 插值颜色
        val startColor = ColorUtils.blendARGB(
            Color.parseColor(currentStart),
            Color.parseColor(nextStart),
            positionOffset
        )
        val endColor = ColorUtils.blendARGB(
            Color.parseColor(currentEnd),
            Color.parseColor(nextEnd),
            positionOffset
        )

        // The two blended colors run from the top-left corner to the bottom-right corner.
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            intArrayOf(startColor, endColor)
        )

        binding.guideRootLayout.background = gradientDrawable
    }

    /**
     * Builds one dot per page, with dot 0 wide and active to match the pager's starting page.
     * Clearing the container first keeps repeated calls from stacking dots.
     */
    private fun setupIndicators() {
        dots = arrayOfNulls(pages.size)
        binding.indicatorContainer.removeAllViews()

        for (i in pages.indices) {
            dots[i] = ImageView(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    if (i == 0) dpToPx(16) else dpToPx(8),
                    dpToPx(8)
                ).apply {
                    setMargins(dpToPx(4), 0, dpToPx(4), 0)
                }
                setImageResource(
                    if (i == 0) R.drawable.guide_indicator_active
                    else R.drawable.guide_indicator_inactive
                )
            }
            binding.indicatorContainer.addView(dots[i])
        }
    }

    /**
     * Gives the selected dot a width of 16dp and the active drawable, and resets every other dot
     * to 8dp and the inactive drawable.
     */
    private fun updateIndicators(position: Int) {
        for (i in pages.indices) {
            val dot = dots[i]
            dot?.let {
                val params = it.layoutParams as LinearLayout.LayoutParams
                if (i == position) {
                    params.width = dpToPx(16)
                    it.setImageResource(R.drawable.guide_indicator_active)
                } else {
                    params.width = dpToPx(8)
                    it.setImageResource(R.drawable.guide_indicator_inactive)
                }
                // Assigning the params back requests a layout pass, whereas only changing the
                // width field would not resize the view.
                it.layoutParams = params
            }
        }
    }

    private fun setupListeners() {
        binding.btnSkip.setOnClickListener {
            finishGuide()
        }

        binding.btnNext.setOnClickListener {
            val currentItem = binding.viewPager.currentItem
            // Below the last index the button advances one page; on the last page it ends the
            // guide instead.
            if (currentItem < pages.size - 1) {
                // Changing currentItem this way scrolls with animation, which fires the same
                // callbacks as a swipe, so the background, dots and label update too.
                binding.viewPager.currentItem = currentItem + 1
            } else {
                finishGuide()
            }
        }
    }

    private fun finishGuide() {
        // Clears the flag before closing, on both the skip path and the last-page next path.
        MMKVConstants.showLaunchGuide = false
        finish()
    }

    private fun dpToPx(dp: Int): Int {
        // Truncates toward zero. At a density of 2.625, 8dp gives 21px and 16dp gives 42px.
        return (dp * resources.displayMetrics.density).toInt()
    }

    // ViewPager2 Adapter
    class GuideAdapter(private val pages: List<GuidePage>) :
        RecyclerView.Adapter<GuideAdapter.GuideViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
            // attachToRoot is false because RecyclerView adds the holder's view itself.
            val binding = com.alravik.flowmark.databinding.ItemGuidePageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return GuideViewHolder(binding)
        }

        override fun onBindViewHolder(holder: GuideViewHolder, position: Int) {
            holder.bind(pages[position])
        }

        override fun getItemCount(): Int = pages.size

        class GuideViewHolder(
            private val binding: com.alravik.flowmark.databinding.ItemGuidePageBinding
        ) : RecyclerView.ViewHolder(binding.root) {

            fun bind(page: GuidePage) {
                binding.guideTitle.setText(page.titleRes)
                binding.guideSubtitle.setText(page.subtitleRes)
                // The illustration is loaded through Coil from the drawable id rather than set
                // directly.
                binding.guideIllustration.load(page.imageRes)
            }
        }
    }
}
