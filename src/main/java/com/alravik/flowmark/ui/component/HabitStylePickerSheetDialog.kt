/*
 * Shows a bottom sheet where the user picks one of six habit card styles, each option drawn as a
 * non-interactive preview of the real card layout. onCreate builds the option list and a
 * StyleOptionAdapter. Binding each row calls buildPreviewView, which fills a sample habit from
 * createMockHabit and inflates the matching card binding. Tapping a row only moves the highlight
 * by updating selectedShowType and rebinding the list; onSelected is called with that value only
 * when the confirm text is tapped. primaryColor is derived once from habitColorHex and is shared
 * by the confirm text, the selection accent and every preview.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.util.applyOfficialEdgeToEdge
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.CheckItemDayBinding
import com.alravik.flowmark.databinding.CheckItemGoalBinding
import com.alravik.flowmark.databinding.CheckItemMonthBinding
import com.alravik.flowmark.databinding.CheckItemSimpleBinding
import com.alravik.flowmark.databinding.CheckItemWeek2Binding
import com.alravik.flowmark.databinding.CheckItemWeekLineBinding
import com.alravik.flowmark.databinding.ItemHabitStyleOptionBinding
import com.alravik.flowmark.databinding.SheetHabitStylePickerBinding
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.checkList.HabitWeekAdapter
import com.alravik.flowmark.ui.checkList.TestAdapter
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.setHabitIcon
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.alravik.flowmark.util.AppUtils

/**
 * habitColorHex defaults to the passed habit's color, else AppConfig.textColor; Kotlin allows this
 * default because habit is declared earlier. initialShowType need not match any option: in that
 * case no row is highlighted, yet confirming still returns it unchanged.
 */
class HabitStylePickerSheetDialog(
    context: Context,
    private val initialShowType: Int,
    private val habit: HabitBean? = null,
    private val habitColorHex: String = habit?.habitColor ?: AppConfig.textColor,
    private val onSelected: (Int) -> Unit,
) : BottomSheetDialog(
    context,
    R.style.AppTheme_BottomSheetDialog_Official
) {

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: SheetHabitStylePickerBinding
    /**
     * Pending choice: it starts as initialShowType, changes on every row tap, and reaches
     * onSelected only on confirm.
     */
    private var selectedShowType: Int = initialShowType
    /**
     * Created in onCreate. Its own click lambda reads this field, which works because the lambda
     * only runs after the assignment has completed.
     */
    private lateinit var styleOptionsAdapter: StyleOptionAdapter

    /**
     * Lists the style options as cards. selectedType is the adapter's own copy of the choice, kept
     * in step with selectedShowType through setSelectedType, and it decides which card gets the
     * accent styling.
     */
    inner class StyleOptionAdapter(
        private val items: List<StyleOption>,
        private var selectedType: Int,
        private val accentColor: Int,
        private val onItemClick: (StyleOption) -> Unit,
    ) : RecyclerView.Adapter<StyleOptionAdapter.VH>() {

        inner class VH(val binding: ItemHabitStyleOptionBinding) :
            RecyclerView.ViewHolder(binding.root)

        /**
         * attachToParent is false because RecyclerView adds the row itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return VH(
                ItemHabitStyleOptionBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

        /**
         * Rebuilds the preview from scratch on each bind. Every style attribute is set in both
         * branches below, so a recycled holder keeps no selected styling from the option it showed
         * before.
         */
        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            val selected = item.showType == selectedType
            val ctx = holder.itemView.context
            holder.binding.tvStyleTitle.text = item.title
            holder.binding.tvStyleTag.text = item.tag
            holder.binding.tvStyleDesc.text = item.desc
            // Clears the old preview before adding the new one; without this, a recycled holder
            // would stack several cards.
            holder.binding.layoutPreviewInner.removeAllViews()
            holder.binding.layoutPreviewInner.addView(
                buildPreviewView(
                    item.showType,
                    holder.binding.layoutPreviewInner
                )
            )

            if (selected) {
                holder.binding.cardOption.strokeColor = accentColor
                // The dp value is converted to pixels and truncated to an Int, as strokeWidth
                // needs.
                holder.binding.cardOption.strokeWidth = AppUtils.dpToPxFloat(2f).toInt()
                holder.binding.ivStyleCheck.setImageResource(R.drawable.radio_button_checked_24px)
                holder.binding.ivStyleCheck.setColorFilter(accentColor)
                // The tag background uses the first entry of the accent's generated shades, the
                // same entry createMockHabit stores as secondColor.
                val tagBg = ColorTools.generateShades(accentColor).get(0)
                holder.binding.tvStyleTag.backgroundTintList = ColorStateList.valueOf(tagBg)
                holder.binding.tvStyleTag.setTextColor(accentColor)
            } else {
                holder.binding.cardOption.strokeColor = ContextCompat.getColor(ctx, R.color.grey_segment)
                holder.binding.cardOption.strokeWidth = AppUtils.dpToPxFloat(1f).toInt()
                holder.binding.ivStyleCheck.setImageResource(R.drawable.radio_button_unchecked_24px)
                holder.binding.ivStyleCheck.setColorFilter(ContextCompat.getColor(ctx, R.color.grey_tv999))
                holder.binding.tvStyleTag.backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.btn_select_blue_light))
                holder.binding.tvStyleTag.setTextColor(ContextCompat.getColor(ctx, R.color.select_tv_tag))
            }

            // The listener is reset on every bind, so it always refers to this position's item and
            // not the one the holder showed before.
            holder.binding.cardOption.setOnClickListener { onItemClick(item) }
        }

        override fun getItemCount(): Int = items.size

        /**
         * notifyDataSetChanged rebinds every row, so all previews are rebuilt even though only the
         * old and new selection change styling.
         */
        fun setSelectedType(type: Int) {
            selectedType = type
            notifyDataSetChanged()
        }
    }

    /**
     * Inflates the card layout for showType, fills it from a mock habit, then strips interactivity
     * and sizes it for the preview slot. modeG, modeC, modeE, modeD and modeF have their own
     * layouts; modeA and any other value fall to the CheckItemWeek2 layout in the else branch.
     */
    private fun buildPreviewView(showType: Int, container: ViewGroup): View {
        val mockHabit = createMockHabit(showType)
        // This parse always succeeds, since createMockHabit writes habitColor with the #%08X
        // format; for example, primaryColor 0xFF2196F3 becomes "#FF2196F3".
        val tintColor = Color.parseColor(mockHabit.habitColor)
        val view = when (showType) {
            AppConfig.modeG -> {
                val b =
                    CheckItemWeekLineBinding.inflate(LayoutInflater.from(context), container, false)
                with(b) {
                    tvCheckName.text = mockHabit.habitName
                    tvHabitDesc.text = mockHabit.backupValue
                    ivHabitIcon.setIcon(mockHabit.icon, mockHabit.habitColor, ColorTools.adjustLightness(mockHabit.secondColor, 0.5f))
                    pbCheck.setIndicatorColor(tintColor)
                    pbCheck.trackColor = mockHabit.secondColor
                    pbCheck.progress = mockHabit.progressDays
                    ivAddOne.setColorFilter(tintColor)
                    ivAddOne.setHabitIcon(1, mockHabit, false, false)
                    tvCheckLastTime.text = context.getString(R.string.time_last)
                    TestAdapter.bindTimes(tvTimes, tvTimesUnit, mockHabit, tintColor)
                    // A null checkInDayData becomes an empty list, so the chart still binds.
                    chartWeekLine.bindData(mockHabit.checkInDayData ?: emptyList(), mockHabit, tintColor)
                }
                b.root
            }

            AppConfig.modeC -> {
                val b =
                    CheckItemMonthBinding.inflate(LayoutInflater.from(context), container, false)
                with(b) {
                    tvCheckName.text = mockHabit.habitName
                    tvHabitDesc.text = mockHabit.backupValue
                    ivHabitIcon.setIcon(mockHabit.icon, mockHabit.habitColor, ColorTools.adjustLightness(mockHabit.secondColor, 0.5f))
                    pbCheck.setIndicatorColor(tintColor)
                    pbCheck.trackColor = mockHabit.secondColor
                    pbCheck.progress = mockHabit.progressDays
                    ivAddOne.setColorFilter(tintColor)
                    ivAddOne.setHabitIcon(1, mockHabit, false, false)
                    tvCheckLastTime.text = context.getString(R.string.time_last)
                    tvTimes.text = mockHabit.checkInTimes.toString()
                    tvDays.text = mockHabit.checkInDays.toString()
                    gridMonth.setHabit(mockHabit)
                    // The month grid gets the list built for modeC in createMockHabit, where a day
                    // of 0 marks an empty padding cell.
                    gridMonth.setData(mockHabit.checkInDayData ?: emptyList())
                }
                b.root
            }

            AppConfig.modeE -> {
                val b =
                    CheckItemGoalBinding.inflate(LayoutInflater.from(context), container, false)
                with(b) {
                    tvCheckName.text = mockHabit.habitName
                    tvHabitDesc.text = mockHabit.backupValue
                    ivHabitIcon.setIcon(mockHabit.icon, mockHabit.habitColor, ColorTools.adjustLightness(mockHabit.secondColor, 0.5f))
                    pbCheck.setIndicatorColor(tintColor)
                    pbCheck.trackColor = mockHabit.secondColor
                    pbCheck.progress = mockHabit.progressDays
                    ivAddOne.setColorFilter(tintColor)
                    ivAddOne.setHabitIcon(1, mockHabit, false, false)
                    tvCheckLastTime.text = context.getString(R.string.time_last)
                    // Shows the mock goal window, which createMockHabit sets from 12 days before
                    // now to 18 days after, a 30-day span.
                    tvGoalStartTime.text =
                        DateUtils.formatDateOrDefault(mockHabit.startGoalTime ?: System.currentTimeMillis(), "--/--")
                    tvGoalEndTime.text =
                        DateUtils.formatDateOrDefault(mockHabit.endTime ?: System.currentTimeMillis(), "--/--")
                    // These fixed texts match the mock numbers: 15 of the goal value 20 is 75%,
                    // the same 75 given to pbGoal below.
                    tvGoalProgress.text = "15"
                    tvGoalPercent.text = "75%"
                    tvGoalUnit.text = "/20 " + context.getString(R.string.create_goal_type_times)
                    pbGoal.setIndicatorColor(tintColor)
                    pbGoal.trackColor = mockHabit.secondColor
                    pbGoal.progress = 75
                    tvTimes.text = "15"
                    tvTimes.setTextColor(tintColor)
                }
                b.root
            }

            AppConfig.modeD -> {
                val b =
                    CheckItemDayBinding.inflate(LayoutInflater.from(context), container, false)
                with(b) {
                    tvCheckName.text = mockHabit.habitName
                    ivHabitIcon.setIcon(mockHabit.icon, mockHabit.habitColor, ColorTools.adjustLightness(mockHabit.secondColor, 0.5f))
                    pbCheck.setIndicatorColor(tintColor)
                    pbCheck.trackColor = mockHabit.secondColor
                    pbCheck.progress = mockHabit.progressDays
                    ivAddOne.setColorFilter(tintColor)
                    ivAddOne.setHabitIcon(1, mockHabit, false, false)
                    tvCheckLastTime.text = context.getString(R.string.time_last)
                    // tvTimes and tvDays show 18 and 14 here, because createMockHabit uses 15 and
                    // 12 only for modeE.
                    tvTimes.text = mockHabit.checkInTimes.toString()
                    tvDays.text = mockHabit.checkInDays.toString()
                }
                b.root
            }

            AppConfig.modeF -> {
                val b =
                    CheckItemSimpleBinding.inflate(LayoutInflater.from(context), container, false)
                with(b) {
                    // The modeF card sets only the name, icon, progress and last-time text; it
                    // binds no add button or counters.
                    tvCheckName.text = mockHabit.habitName
                    ivHabitIcon.setIcon(mockHabit.icon, mockHabit.habitColor, ColorTools.adjustLightness(mockHabit.secondColor, 0.5f))
                    pbCheck.setIndicatorColor(tintColor)
                    pbCheck.trackColor = mockHabit.secondColor
                    pbCheck.progress = mockHabit.progressDays
                    tvCheckLastTime.text = context.getString(R.string.time_last)
                }
                b.root
            }

            else -> {
                val b =
                    CheckItemWeek2Binding.inflate(LayoutInflater.from(context), container, false)
                with(b) {
                    tvCheckName.text = mockHabit.habitName
                    tvHabitDesc.text = mockHabit.backupValue
                    ivHabitIcon.setIcon(mockHabit.icon, mockHabit.habitColor, ColorTools.adjustLightness(mockHabit.secondColor, 0.5f))
                    pbCheck.setIndicatorColor(tintColor)
                    pbCheck.trackColor = mockHabit.secondColor
                    pbCheck.progress = mockHabit.progressDays
                    ivAddOne.setColorFilter(tintColor)
                    ivAddOne.setHabitIcon(1, mockHabit, false, false)
                    tvCheckLastTime.text = context.getString(R.string.time_last)
                    TestAdapter.bindTimes(tvTimes, tvTimesUnit, mockHabit, tintColor)
                    // The week grid gets its own mutable list; orEmpty first turns a null day list
                    // into an empty one.
                    gridWeek.setAdapter(
                        HabitWeekAdapter(
                            mockHabit.checkInDayData.orEmpty().toMutableList(),
                            tintColor,
                            mockHabit
                        )
                    )
                }
                b.root
            }
        }
        // The ?. lookups let layouts that lack these ids pass through untouched; where the views
        // exist, they are hidden in the preview.
        view.findViewById<View>(R.id.iv_check_mode)?.visibility = View.GONE
        view.findViewById<View>(R.id.iv_nofity)?.visibility = View.GONE
        // Runs after all the binding above, so the lock is applied to the finished preview.
        disableTouches(view)
        // modeF and modeD previews get fixed widths of 130dp and 240dp, and every other style
        // fills the slot's width; the gravity below centers the narrower ones.
        val width = when (showType) {
            AppConfig.modeF -> {
                AppUtils.dpToPxFloat(130f).toInt()
            }

            AppConfig.modeD -> {
                AppUtils.dpToPxFloat(240f).toInt()
            }

            else -> {
                ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        val layoutParams =
            FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        view.layoutParams = layoutParams
        return view
    }

    // Falls back to a fixed blue when the hex string can't be parsed, so the confirm text, the
    // accent colors and the style previews still get a color.
    private val primaryColor: Int by lazy {
        try {
            Color.parseColor(habitColorHex)
        } catch (_: Exception) {
            ContextCompat.getColor(context, R.color.md_blue_500)
        }
    }

    // Builds a sample habit with fake check-in data, used only for the style previews.
    private fun createMockHabit(showType: Int): HabitBean {
        // now anchors every mock timestamp, so all dates inside one preview agree with each other.
        val now = System.currentTimeMillis()
        // Starts from habit?.copy(), so the field assignments below land on a separate object and
        // not on habit itself. Without a habit, a new bean is made with createTime 45 days back:
        // 45 * 24 * 3600 * 1000 = 3,888,000,000 ms, computed in Long.
        val mock = habit?.copy() ?: HabitBean(
            groupId = 0L,
            habitName = "",
            createTime = now - 45L * 24 * 3600 * 1000L,
            showType = showType,
            backupValue = "",
            habitColor = habitColorHex
        )
        mock.apply {
            // showType and the flags below are forced, so the card shows the option being
            // previewed with reminders, timer and averaging off.
            this.showType = showType
            remindEnable = false
            timerEnabled = false
            isAvgValue = false
            if (habitName.isBlank()) {
                this.habitName = context.getString(R.string.app_name)
            }
            // The preview always uses habitColorHex (or the fallback blue when it can't be parsed),
            // even when a habit was passed, so all cards reflect the color currently being chosen.
            this.habitColor = String.format("#%08X", primaryColor)
            // secondColor is used as the progress track color and, after a lightness adjustment of
            // 0.5f, is passed to every preview icon.
            this.secondColor = ColorTools.generateShades(primaryColor)[0]
            checkInTimesToday = 1
            // The counts differ only for modeE: 15 times over 12 days there, and 18 over 14 for
            // every other style.
            checkInTimes = if (showType == AppConfig.modeE) {
                15
            } else {
                18
            }
            checkInDays = if (showType == AppConfig.modeE) {
                12
            } else {
                14
            }
            // These fixed figures give 75 percent progress and a value of 15 against goalValue 20.
            progressDays = 75
            progressValue = 15f
            startGoalTime = now - 12L * 24 * 3600 * 1000L
            endTime = now + 18L * 24 * 3600 * 1000L
            goalType = AppConfig.IdConstants.styleA
            goalCycleType = AppConfig.IdConstants.styleG
            goalValue = 20
            // A habit's own unit is kept. Only a null or blank unit is replaced, with "km" for
            // modeG and the unit_times string otherwise.
            if (checkUnit.isNullOrBlank()) {
                this.checkUnit = if (showType == AppConfig.modeG) {
                    "km"
                } else {
                    context.getString(R.string.unit_times)
                }
            }
        }
        // todayOfMonth is compared with the day numbers below to decide which cells look checked.
        val todayOfMonth = DateUtils.toDayTransfer()
        // This color is used for the cells left unchecked in the modeA and modeC data.
        val backgroundColorInt = Color.parseColor(AppConfig.backgroundColor)
        // Only modeG, modeA and modeC get generated day data; the other styles keep whatever
        // checkInDayData the copied or new bean already has.
        when (showType) {
            AppConfig.modeG -> {
                // These are the check values for each weekday. Entries of 0, and any day past the
                // seventh through getOrNull, get a null item list, so no check is drawn there; for
                // example, index 1 gets one item with checkValue 3f, and index 3 gets null.
                val progresses = listOf(1, 3, 2, 0, 4, 2, 0).map { it.toFloat() }
                mock.checkInDayData = DateUtils.getWeekDays(
                    DateUtils.getWeekRange(MMKVConstants.startMonday).first
                ).mapIndexed { index, day ->
                    CheckInDayData(
                        day, primaryColor,
                        progresses.getOrNull(index)?.takeIf { it > 0 }?.let { progress ->
                            mutableListOf(
                                CheckInItemBean(
                                    habitId = mock.habitId,
                                    checkTimeStamp = now,
                                    checkDayOfMonth = day,
                                    checkValue = progress
                                )
                            )
                        }
                    )
                }
            }

            AppConfig.modeA -> {
                // The week's days come from the same getWeekRange call with
                // MMKVConstants.startMonday that modeG uses.
                val daySequence = DateUtils.getWeekDays(
                    DateUtils.getWeekRange(MMKVConstants.startMonday).first
                )
                mock.checkInDayData = daySequence.mapIndexed { index, day ->
                    val fill = (index == 0 || index == 2 || index == 4 || day == todayOfMonth)
                    CheckInDayData(
                        day, if (fill) primaryColor else backgroundColorInt,
                        if (fill) {
                            mutableListOf(
                                CheckInItemBean(
                                    habitId = mock.habitId,
                                    checkTimeStamp = now,
                                    checkDayOfMonth = day,
                                    checkValue = 1f
                                )
                            )
                        } else null
                    )
                }
            }

            AppConfig.modeC -> {
                // yearMonth.first and yearMonth.second are passed as year and month to build the
                // month grid's day list.
                val yearMonth = DateUtils.getYearMonth(now)
                mock.checkInDayData =
                    DateUtils.getDaysOfMonth(yearMonth.first, yearMonth.second, MMKVConstants.startMonday).map { day ->
                        // Non-positive days are empty padding cells of the month grid
                        if (day <= 0) {
                            CheckInDayData(0, 0, null)
                        } else {
                            // Checked days stop at today and skip two patterns. With todayOfMonth
                            // = 20, days 2, 9 and 16 (day % 7 == 2) and days 5, 10, 15 and 20 (day
                            // % 5 == 0) stay empty, leaving 1, 3, 4, 6, 7, 8, 11, 12, 13, 14, 17,
                            // 18 and 19 filled; every day after 20 is empty.
                            val fill = day <= todayOfMonth && day % 7 != 2 && day % 5 != 0
                            CheckInDayData(
                                day, if (fill) primaryColor else backgroundColorInt,
                                if (fill) {
                                    mutableListOf(
                                        CheckInItemBean(
                                            habitId = mock.habitId,
                                            checkTimeStamp = now,
                                            checkDayOfMonth = day,
                                            checkValue = 1f
                                        )
                                    )
                                } else null
                            )
                        }
                    }
            }
        }
        return mock
    }

    // Previews are display-only, so every view in them is made non-interactive.
    private fun disableTouches(view: View) {
        // Clears clickable and focusable on this view and on every descendant, so the preview's
        // own views do not take taps meant for the option card.
        view.isClickable = false
        view.isFocusable = false
        if (view is ViewGroup) {
            // Walks each child by index and recurses, so the recursion depth equals the layout's
            // nesting depth.
            repeat(view.childCount) { disableTouches(view.getChildAt(it)) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be set before any line below reads it.
        binding = SheetHabitStylePickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyOfficialEdgeToEdge(binding.rvStyles)
        // This is the first read of primaryColor in the dialog's setup, so the lazy parse of
        // habitColorHex runs here, and only once.
        binding.tvConfirm.setTextColor(primaryColor)

        // Cancel closes the sheet without calling onSelected, so the pending choice is dropped.
        binding.tvCancel.setOnClickListener { dismiss() }
        // Confirm reports the pending selectedShowType before closing; it still equals
        // initialShowType if no row was tapped.
        binding.tvConfirm.setOnClickListener {
            onSelected(selectedShowType)
            dismiss()
        }

        // The order of this list is the order shown on screen. Each option pairs a show type with
        // its title, tag and description strings.
        val options = listOf(
            StyleOption(
                AppConfig.modeA,
                context.getString(R.string.create_item_show_week),
                context.getString(R.string.habit_style_tag_week),
                context.getString(R.string.habit_style_desc_week)
            ),
            StyleOption(
                AppConfig.modeG,
                context.getString(R.string.create_item_show_week_line),
                context.getString(R.string.habit_style_tag_week_line),
                context.getString(R.string.habit_style_desc_week_line)
            ),
            StyleOption(
                AppConfig.modeC,
                context.getString(R.string.create_item_show_month),
                context.getString(R.string.habit_style_tag_month),
                context.getString(R.string.habit_style_desc_month)
            ),
            StyleOption(
                AppConfig.modeE,
                context.getString(R.string.create_item_show_goal),
                context.getString(R.string.habit_style_tag_goal),
                context.getString(R.string.habit_style_desc_goal)
            ),
            StyleOption(
                AppConfig.modeD,
                context.getString(R.string.create_item_show_day),
                context.getString(R.string.habit_style_tag_day),
                context.getString(R.string.habit_style_desc_day)
            ),
            StyleOption(
                AppConfig.modeF,
                context.getString(R.string.create_item_show_simple),
                context.getString(R.string.habit_style_tag_simple),
                context.getString(R.string.habit_style_desc_simple)
            )
        )

        // A tap first updates the dialog's selectedShowType, then pushes it into the adapter so
        // the highlight follows.
        styleOptionsAdapter = StyleOptionAdapter(options, selectedShowType, primaryColor) { item ->
            selectedShowType = item.showType
            styleOptionsAdapter.setSelectedType(selectedShowType)
        }
        // LinearLayoutManager defaults to a vertical list, one option card per row.
        binding.rvStyles.layoutManager = LinearLayoutManager(context)
        binding.rvStyles.adapter = styleOptionsAdapter
    }
}
