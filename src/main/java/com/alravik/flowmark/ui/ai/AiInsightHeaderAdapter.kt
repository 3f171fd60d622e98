/*
 * Supplies a single header row that shows points, a buy or login button, style and time-range
 * values, a thinking switch and the selected habits as colored tags. Each update method first
 * saves its value in a field and then, if a view has been inflated, writes it to the stored
 * binding. onBindViewHolder replays all saved fields, so values set before the view exists still
 * appear once it is bound. Clicks and switch changes go out through the constructor callbacks, and
 * getCustomInsightText reads the typed text from the same binding.
 */
package com.alravik.flowmark.ui.ai

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.LayoutAiInsightHeaderBinding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.HabitFilterItem
import com.alravik.flowmark.ui.component.SwitchButton
import com.alravik.flowmark.util.AppUtils
import com.google.android.flexbox.FlexboxLayout

class AiInsightHeaderAdapter(
    private val onBuyClicked: () -> Unit,
    private val onSelectAllClicked: () -> Unit,
    private val onStyleClicked: () -> Unit,
    private val onTimeRangeClicked: () -> Unit,
    private val onThinkingChanged: (Boolean) -> Unit
) : RecyclerView.Adapter<AiInsightHeaderAdapter.HeaderViewHolder>() {

    /**
     * Binding of the most recently created holder; it is null until onCreateViewHolder runs, and
     * every update method skips the view work while it is null.
     */
    private var binding: LayoutAiInsightHeaderBinding? = null

    private var allHabitItems: List<HabitFilterItem> = emptyList()
    private var allHabitsList: List<HabitBean> = emptyList()
    private var isLoggedIn = false
    private var pointsValue: String = "0"
    private var styleTitle: String = ""
    private var stylePrompt: String = ""
    private var isThinkingEnabled: Boolean = false
    private var timeRangeTitle: String = ""

    /**
     * The count is fixed at one row, so a single holder is expected and binding refers to its
     * views.
     */
    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val b = LayoutAiInsightHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding = b
        return HeaderViewHolder(b)
    }

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        val b = holder.binding
        val context = b.root.context

        // Listeners
        b.btnBuy.setOnClickListener { onBuyClicked.invoke() }
        b.layoutSelectAll.setOnClickListener { onSelectAllClicked.invoke() }
        b.layoutInsightStyle.setOnClickListener { onStyleClicked.invoke() }
        b.layoutTimeRange.setOnClickListener { onTimeRangeClicked.invoke() }
        
        // The listener stores the new state before forwarding it, so a later rebind sets the
        // switch back to what the user chose.
        b.switchThinkingMode.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                isThinkingEnabled = isChecked
                onThinkingChanged.invoke(isChecked)
            }
        })

        // Initial bind
        b.tvInsightStyleValue.text = styleTitle
        b.etCustomInsight.hint = stylePrompt
        b.tvTimeRangeValue.text = timeRangeTitle
        b.tvPointsValue.text = pointsValue
        b.btnBuy.text = context.getString(if (isLoggedIn) R.string.ai_insight_buy else R.string.ai_insight_login)
        b.switchThinkingMode.isChecked = isThinkingEnabled
        bindHabits(b)
    }

    /**
     * Redraws the selection summary and tags from the two saved lists; updateHabitsUI and
     * onBindViewHolder both call it.
     */
    private fun bindHabits(b: LayoutAiInsightHeaderBinding) {
        val context = b.root.context
        val selectedItems = allHabitItems.filter { it.isSelected }

        // All habits selected, with at least one habit present, shows the all label and hides the
        // tags. None selected shows the not-selected label. Otherwise the count and one tag per
        // habit are shown: for example, 3 of 5 selected shows the count 3 and three tags.
        if (selectedItems.size == allHabitsList.size && allHabitsList.isNotEmpty()) {
            b.tvEventSelectValue.text = context.getString(R.string.group_all)
            b.flexboxTags.visibility = View.GONE
        } else if (selectedItems.isEmpty()) {
            b.tvEventSelectValue.text = context.getString(R.string.ai_insight_not_selected)
            b.flexboxTags.visibility = View.GONE
        } else {
            b.tvEventSelectValue.text = context.getString(R.string.ai_insight_selected_count, selectedItems.size)
            b.flexboxTags.visibility = View.VISIBLE
            // Old tags are removed first, so repeated calls don't stack duplicate views.
            b.flexboxTags.removeAllViews()

            // Tags follow the order of allHabitsList, not the selection order, and a selected id
            // that is absent from allHabitsList gets no tag.
            val selectedIds = selectedItems.map { it.habitId }.toSet()
            val selectedHabits = allHabitsList.filter { selectedIds.contains(it.habitId) }

            for (habit in selectedHabits) {
                val tv = TextView(context).apply {
                    text = habit.habitName
                    textSize = 12f
                    typeface = Typeface.DEFAULT_BOLD
                    setPadding(AppUtils.dpToPx(12f), AppUtils.dpToPx(6f), AppUtils.dpToPx(12f), AppUtils.dpToPx(6f))
                    val lp = FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.WRAP_CONTENT,
                        FlexboxLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        rightMargin = AppUtils.dpToPx(8f)
                        bottomMargin = AppUtils.dpToPx(8f)
                    }
                    layoutParams = lp

                    // mutate gives this tag its own drawable state, so setting one habit's color
                    // doesn't change the other tags built from the same resource.
                    val shape = ContextCompat.getDrawable(context, R.drawable.round_shape_white_16)?.mutate()
                    if (shape is GradientDrawable) {
                        // parseColor throws on a string it cannot parse; the catch then uses a
                        // fixed fallback color instead.
                        try {
                            shape.setColor(Color.parseColor(habit.habitColor))
                        } catch (e: Exception) {
                            shape.setColor(Color.parseColor("#355C54"))
                        }
                    }
                    background = shape
                    setTextColor(Color.WHITE)
                }
                b.flexboxTags.addView(tv)
            }
        }
    }

    /**
     * Stores both lists and redraws the tags at once if the view exists; otherwise the next bind
     * shows them.
     */
    fun updateHabitsUI(allHabitItems: List<HabitFilterItem>, allHabitsList: List<HabitBean>) {
        this.allHabitItems = allHabitItems
        this.allHabitsList = allHabitsList
        binding?.let { bindHabits(it) }
    }

    /**
     * Only the button label depends on login state; the click still goes to onBuyClicked either
     * way.
     */
    fun updateLoginState(isLoggedIn: Boolean) {
        this.isLoggedIn = isLoggedIn
        binding?.let {
            val context = it.root.context
            it.btnBuy.text = context.getString(if (isLoggedIn) R.string.ai_insight_buy else R.string.ai_insight_login)
        }
    }

    fun updatePoints(points: String) {
        this.pointsValue = points
        binding?.tvPointsValue?.text = points
    }

    fun updateStyle(title: String, promptHint: String) {
        this.styleTitle = title
        this.stylePrompt = promptHint
        binding?.let {
            it.tvInsightStyleValue.text = title
            it.etCustomInsight.hint = promptHint
        }
    }

    /**
     * Keeps the saved field and the visible switch in step when the state is set from outside.
     */
    fun updateThinkingState(enabled: Boolean) {
        this.isThinkingEnabled = enabled
        binding?.let {
            it.switchThinkingMode.isChecked = enabled
        }
    }

    fun updateTimeRange(title: String) {
        this.timeRangeTitle = title
        binding?.tvTimeRangeValue?.text = title
    }

    /**
     * Returns the trimmed typed text, or an empty string when no view has been created yet.
     */
    fun getCustomInsightText(): String {
        return binding?.etCustomInsight?.text?.toString()?.trim() ?: ""
    }

    class HeaderViewHolder(val binding: LayoutAiInsightHeaderBinding) : RecyclerView.ViewHolder(binding.root)
}
