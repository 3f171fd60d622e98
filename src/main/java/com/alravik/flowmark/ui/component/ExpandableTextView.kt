/*
 * A text block that shows at most a set number of lines, with a button below it to expand or
 * collapse the rest. Setting text raises the relayout flag, and the next onMeasure measures the
 * full text, decides whether the button is needed, and clamps the lines while collapsed. A tap on
 * the button runs toggle, which measures the target height at once and animates the layout height
 * towards it. The collapsed flag is shared by all three paths and also picks the button's label
 * and icon.
 */
package com.alravik.flowmark.ui.component

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.animation.doOnEnd
import androidx.core.content.ContextCompat
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ExpandabletextviewBinding

class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val binding: ExpandabletextviewBinding
    private val maxCollapsedLines: Int
    private val animDuration: Int
    private val expandText: CharSequence
    private val collapseText: CharSequence
    private val showCollapse: Boolean
    private val expandDrawable: Int
    private val collapseDrawable: Int
    private val drawableRight: Boolean
    /**
     * True while the text is clamped to maxCollapsedLines; every new text starts out collapsed.
     */
    private var collapsed = true
    /**
     * Set by the text setter and cleared by the next onMeasure that runs while the view is not
     * GONE, which is the only pass that re-counts lines and re-decides the button.
     */
    private var relayout = false

    var text: CharSequence?
        get() = binding.expandableText.text
        set(value) {
            // The flag must be raised before requestLayout so the coming measure pass re-checks
            // the line count of the new text rather than reusing the old clamp.
            relayout = true
            collapsed = true
            updateToggle()
            binding.expandableText.text = value
            requestLayout()
        }

    init {
        orientation = VERTICAL
        binding = ExpandabletextviewBinding.inflate(LayoutInflater.from(context), this)
        val a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView)
        maxCollapsedLines = a.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, 8)
        animDuration = a.getInt(R.styleable.ExpandableTextView_animDuration, 300)
        expandText = a.getText(R.styleable.ExpandableTextView_expandText) ?: context.getText(R.string.expand_string)
        collapseText = a.getText(R.styleable.ExpandableTextView_collapseText) ?: context.getText(R.string.collapsed_string)
        showCollapse = a.getBoolean(R.styleable.ExpandableTextView_showCollapse, true)
        expandDrawable = a.getResourceId(R.styleable.ExpandableTextView_expandDrawable, 0)
        collapseDrawable = a.getResourceId(R.styleable.ExpandableTextView_collapseDrawable, 0)
        // Any non-zero DrawableAndTextGravity value puts the icon after the label; zero puts it
        // before.
        drawableRight = a.getInt(R.styleable.ExpandableTextView_DrawableAndTextGravity, 0) != 0
        with(binding.expandableText) {
            if (a.hasValue(R.styleable.ExpandableTextView_contentTextColor)) {
                setTextColor(a.getColor(R.styleable.ExpandableTextView_contentTextColor, 0))
            }
            if (a.hasValue(R.styleable.ExpandableTextView_contentTextSize)) {
                // getDimension already returns pixels, hence the COMPLEX_UNIT_PX unit.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.ExpandableTextView_contentTextSize, 0f))
            }
            setLineSpacing(0f, a.getFloat(R.styleable.ExpandableTextView_contentLineSpacingMultiplier, 1f))
        }
        if (a.hasValue(R.styleable.ExpandableTextView_expandCollapseTextColor)) {
            binding.expandCollapse.setTextColor(a.getColor(R.styleable.ExpandableTextView_expandCollapseTextColor, 0))
        }
        a.recycle()
        binding.expandCollapse.setOnClickListener { toggle() }
        updateToggle()
    }

    fun setTextWithColor(text: CharSequence?, color: Int) {
        binding.expandableText.setTextColor(color)
        // Going through the text property means the new text is collapsed and re-measured like any
        // other.
        this.text = text
    }

    private fun toggle() {
        collapsed = !collapsed
        updateToggle()
        // With showCollapse false the button disappears once expanded, so the text cannot be
        // collapsed again until new text is set.
        binding.expandCollapse.visibility = if (collapsed || showCollapse) View.VISIBLE else View.GONE
        // start is the current on-screen height, and end comes from measuring again with the new
        // maxLines at the fixed current width and unbounded height. Because relayout is false
        // here, this measure takes the default path and keeps the new maxLines.
        val start = height
        binding.expandableText.maxLines = if (collapsed) maxCollapsedLines else Int.MAX_VALUE
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        val end = measuredHeight
        // Example: collapsed at 240 px and expanding to 600 px, the height steps from 240 to 600
        // over animDuration ms (300 by default). At the end it returns to WRAP_CONTENT so that
        // later content changes size the view again.
        ValueAnimator.ofInt(start, end).setDuration(animDuration.toLong()).apply {
            addUpdateListener {
                layoutParams.height = it.animatedValue as Int
                requestLayout()
            }
            doOnEnd {
                layoutParams.height = LayoutParams.WRAP_CONTENT
                requestLayout()
            }
            start()
        }
    }

    private fun updateToggle() {
        with(binding.expandCollapse) {
            text = if (collapsed) expandText else collapseText
            val icon = if (collapsed) expandDrawable else collapseDrawable
            // Resource id 0 means no icon was configured, so no drawable is set. The setter also
            // clears the other side, so at most one icon shows.
            val d = if (icon != 0) ContextCompat.getDrawable(context, icon) else null
            if (drawableRight) setCompoundDrawablesWithIntrinsicBounds(null, null, d, null)
            else setCompoundDrawablesWithIntrinsicBounds(d, null, null, null)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Without new text, or while GONE, measuring is the default one; for a GONE view relayout
        // stays set until it is shown and measured.
        if (!relayout || visibility == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        relayout = false
        // First pass with the button hidden and lines unlimited, so lineCount is the full wrapped
        // count.
        binding.expandCollapse.visibility = View.GONE
        binding.expandableText.maxLines = Int.MAX_VALUE
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Example with maxCollapsedLines 8: text wrapping to 5 lines returns here with the button
        // left GONE. Text wrapping to 12 lines is clamped to 8 while collapsed and gets the
        // button, then a second pass measures that final layout.
        if (binding.expandableText.lineCount <= maxCollapsedLines) return
        if (collapsed) binding.expandableText.maxLines = maxCollapsedLines
        binding.expandCollapse.visibility = if (collapsed || showCollapse) View.VISIBLE else View.GONE
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
