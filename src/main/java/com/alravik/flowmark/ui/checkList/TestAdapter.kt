/*
 * Feeds a RecyclerView list of HabitBean records and picks one of six row layouts for each record
 * from its showType, then fills that layout's views. The init block uses the BaseMultiItemAdapter
 * library to register one create/bind listener per view type, each pairing a view-binding class
 * with a private bind method. It ends with a type resolver that keeps five known showType values
 * and maps every other value to the week layout. The bind methods repeat much the same steps in
 * much the same order: name and icon, progress bar colors and value, reminder icon, check-in
 * button, last check time and mode icon. The week and week-line binders hand their count or total
 * text to the shared bindTimes helper, and the optional HomeFragment is only asked whether a habit
 * is a timer clock item.
 */
package com.alravik.flowmark.ui.checkList

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.CheckItemDayBinding
import com.alravik.flowmark.databinding.CheckItemGoalBinding
import com.alravik.flowmark.databinding.CheckItemMonthBinding
import com.alravik.flowmark.databinding.CheckItemSimpleBinding
import com.alravik.flowmark.databinding.CheckItemWeek2Binding
import com.alravik.flowmark.databinding.CheckItemWeekLineBinding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.home.HomeFragment
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.TimelineCalculator
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.getAppColor
import com.alravik.flowmark.util.getAppString
import com.alravik.flowmark.util.setHabitIcon
import com.alravik.flowmark.util.withAlpha

/**
 * homeFragment may be null. Every use goes through ?. and is compared with true, so a null
 * fragment makes each item count as not a timer clock item.
 */
class TestAdapter(
    val homeFragment: HomeFragment?
) : BaseMultiItemAdapter<HabitBean>() {
    
    /**
     * Registration runs once, at construction. Each addItemType returns the adapter, which lets
     * the calls chain, and the onItemViewType lambda at the end decides which registered listener
     * handles each position.
     */
    init {
        // Week layout. It is also the fallback type for any showType the resolver below does not
        // keep.
        addItemType(AppConfig.modeA, object : BaseMultiItemAdapter.OnMultiItemAdapterListener<HabitBean, VHWeek> {
            
            override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): VHWeek {
                val binding = CheckItemWeek2Binding.inflate(
                    LayoutInflater.from(parent.context), parent, false)
                return VHWeek(binding)
            }
            
            // Rows of this type do not take the full span in a spanned layout manager. The day and
            // simple types below do not override this and leave it to the library default.
            override fun isFullSpanItem(itemType: Int): Boolean = false
            
            override fun onBind(holder: VHWeek, position: Int, item: HabitBean?) {
                bindWeekItem(holder, position, item)
            }
        }).addItemType(AppConfig.modeG, object : BaseMultiItemAdapter.OnMultiItemAdapterListener<HabitBean, VHWeekLine> {
            
            // Week-line layout: it has the same header fields as the week layout, with a line
            // chart in place of the day grid.
            override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): VHWeekLine {
                val binding = CheckItemWeekLineBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false)
                return VHWeekLine(binding)
            }
            
            override fun isFullSpanItem(itemType: Int): Boolean = false
            
            override fun onBind(holder: VHWeekLine, position: Int, item: HabitBean?) {
                bindWeekLineItem(holder, position, item)
            }
        }).addItemType(AppConfig.modeC, object : BaseMultiItemAdapter.OnMultiItemAdapterListener<HabitBean, VHMonth> {
            
            // Month layout, which shows raw counts and a month grid.
            override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): VHMonth {
                val binding = CheckItemMonthBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false)
                return VHMonth(binding)
            }
            
            override fun isFullSpanItem(itemType: Int): Boolean = false
            
            override fun onBind(holder: VHMonth, position: Int, item: HabitBean?) {
                bindMonthItem(holder, position, item)
            }
        }).addItemType(AppConfig.modeD, object : BaseMultiItemAdapter.OnMultiItemAdapterListener<HabitBean, VHDay> {
            
            // Day layout, which is the month layout without a description or a grid.
            override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): VHDay {
                val binding = CheckItemDayBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false)
                return VHDay(binding)
            }
            
            override fun onBind(holder: VHDay, position: Int, item: HabitBean?) {
                bindDayItem(holder, position, item)
            }
        }).addItemType(AppConfig.modeE, object : BaseMultiItemAdapter.OnMultiItemAdapterListener<HabitBean, VHGoal> {
            
            // Goal layout, which adds a date range, a goal progress bar and a days-left label.
            override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): VHGoal {
                val binding = CheckItemGoalBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false)
                return VHGoal(binding)
            }
            
            override fun isFullSpanItem(itemType: Int): Boolean = false
            
            override fun onBind(holder: VHGoal, position: Int, item: HabitBean?) {
                bindGoalItem(holder, position, item)
            }
        }).addItemType(AppConfig.modeF, object : BaseMultiItemAdapter.OnMultiItemAdapterListener<HabitBean, VHSimple> {
            
            // Simple layout, which has no add button, no description and no count.
            override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): VHSimple {
                val binding = CheckItemSimpleBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false)
                return VHSimple(binding)
            }
            
            override fun onBind(holder: VHSimple, position: Int, item: HabitBean?) {
                bindSimpleItem(holder, position, item)
            }
        }).onItemViewType { index, list ->
            val showType = list[index].showType
            if (showType == AppConfig.modeC || showType == AppConfig.modeD || 
                showType == AppConfig.modeE || showType == AppConfig.modeF || 
                showType == AppConfig.modeG) {
                list[index].showType
            } else {
                AppConfig.modeA
            }
        }
    }
    
    // 周模式布局的绑定
    private fun bindWeekItem(holder: VHWeek, i: Int, item: HabitBean?) {
        // The ?. calls here are followed by a !! below that throws for a null item, so this binder
        // must only receive non-null items.
        holder.binding.tvCheckName.text = item?.habitName
        // 显示习惯描述（backupValue字段作为说明）
        holder.binding.tvHabitDesc.text = item?.backupValue
        holder.binding.ivHabitIcon.setIcon(
            item?.icon,
            item?.habitColor,
            item?.secondColor?.withAlpha(0.5f)
        )
        // habitColor must be a color string that Color.parseColor accepts, such as #RRGGBB, or
        // parsing throws. The parsed value is reused for the progress indicator, the week grid
        // adapter and bindTimes.
        val color = Color.parseColor(item?.habitColor)
        holder.binding.pbCheck.setIndicatorColor(
            color
        )
        holder.binding.pbCheck.trackColor = item!!.secondColor
        //只有开启了才显示
        if (item!!.remindEnable) {
            holder.binding.pbCheck.setProgress(item?.progressDays ?: 0)
            holder.binding.ivNofity.visibility = View.VISIBLE
            // A null remindOut counts as false, so the icon stays grey.
            val colorRes = if (item?.remindOut ?: false) R.color.md_red_500 else R.color.grey_tv
            holder.binding.ivNofity.setColorFilter(
                context.getColor(colorRes)
            )
        } else {
            holder.binding.ivNofity.visibility = View.GONE
            holder.binding.pbCheck.setProgress(item?.progressDays ?: 0)
        }
        // The add button takes the habit color once today's count is at least one, and secondColor
        // while the count is zero.
        holder.binding.ivAddOne.setColorFilter(
            if ((item?.checkInTimesToday ?: 0) > 0) Color.parseColor(item?.habitColor) else item.secondColor
        )

        // This is called after setProgress above, so the progress bar it receives already holds
        // this item's progressDays.
        val isNegativeHabit = UIString.isProgressComplete(item, holder.binding.pbCheck)
        val isTimerClockItem = homeFragment?.isTimerClock(item) == true
        // The button image is chosen from today's count, the habit, whether the fragment reports a
        // timer clock item, and the result just computed.
        holder.binding.ivAddOne.setHabitIcon(
            item?.checkInTimesToday ?: 0,
            item, isTimerClockItem, isNegativeHabit
        )

        //指定adapter
        val adapter = holder.binding.gridWeek.mAdapter as? HabitWeekAdapter
            ?: HabitWeekAdapter(
                item?.checkInDayData ?: emptyList(),
                color,
                item
            )
        // Whether reused or new, the grid adapter is pointed at this item's color and habit,
        // because a recycled holder's adapter still holds the previous row's values.
        adapter.apply {
            todayColor = color
            habit = item
        }

        // 已有adapter时只刷新数据，否则设置新的adapter
        if (holder.binding.gridWeek.mAdapter != null) {
            // When an adapter is already attached, only its items are swapped, so a rebind does
            // not attach a new grid adapter. The first bind of a holder attaches the one created
            // above.
            holder.binding.gridWeek.mAdapter!!.items = item?.checkInDayData
        } else {
            holder.binding.gridWeek.setAdapter(adapter)
        }
        // 上次打卡时间转为相对时间显示
        val lastCheckTime = item.lastCheckTime
        // A null time hides the label, so a recycled row never shows the previous habit's relative
        // time.
        if (lastCheckTime != null) {
            // The relative text is formatted with the adapter's context.
            val timeText = DateUtils.formatRelativeTime(context, item.lastCheckTime)
            holder.binding.tvCheckLastTime.visibility = View.VISIBLE
            holder.binding.tvCheckLastTime.text = timeText
        } else {
            holder.binding.tvCheckLastTime.visibility = View.GONE
        }

        // 统一处理时间显示逻辑
        Companion.bindTimes(holder.binding.tvTimes, holder.binding.tvTimesUnit, item, color)

        //计时图标显示
        val iconRes = when {
            // timerEnabled is checked before speedMode, so a habit with both flags shows the timer
            // icon. A habit with neither flag shows the edit-note icon.
            item.timerEnabled -> R.drawable.habit_avg_time_24px
            item.speedMode -> R.drawable.svg_flash_24
            else -> R.drawable.edit_note_24px
        }
        holder.binding.ivCheckMode.setImageResource(iconRes)
    }

    /**
     * Holder for the week layout. It only keeps the generated binding, so the bind method reaches
     * views without lookups.
     */
    class VHWeek(val binding: CheckItemWeek2Binding) : RecyclerView.ViewHolder(binding.root)

    // 周折线模式布局的绑定
    private fun bindWeekLineItem(holder: VHWeekLine, i: Int, item: HabitBean?) {
        /**
         * Unlike the other binders, this one returns early on a null item and leaves the row's
         * views as they were from any earlier bind.
         */
        if (item == null) {
            return
        }
        holder.binding.tvCheckName.text = item.habitName
        holder.binding.tvHabitDesc.text = item.backupValue
        holder.binding.ivHabitIcon.setIcon(
            item.icon,
            item.habitColor,
            item.secondColor.withAlpha(0.5f)
        )
        val color = Color.parseColor(item.habitColor)
        holder.binding.pbCheck.setIndicatorColor(
            color
        )
        holder.binding.pbCheck.trackColor = item.secondColor
        if (item.remindEnable) {
            // As in the week binder, progress is set the same way in both branches, and only the
            // reminder icon differs.
            holder.binding.pbCheck.setProgress(item.progressDays)
            holder.binding.ivNofity.visibility = View.VISIBLE
            val colorRes = if (item.remindOut) R.color.md_red_500 else R.color.grey_tv
            holder.binding.ivNofity.setColorFilter(
                context.getColor(colorRes)
            )
        } else {
            holder.binding.ivNofity.visibility = View.GONE
            holder.binding.pbCheck.setProgress(item.progressDays)
        }
        /**
         * This is read once and reused for both the tint and the icon choice.
         */
        val checkInTimesToday = item.checkInTimesToday
        holder.binding.ivAddOne.setColorFilter(
            if (checkInTimesToday > 0) Color.parseColor(item.habitColor) else item.secondColor
        )

        /**
         * This runs after setProgress, so the bar passed in already shows this item's progress.
         */
        val isNegativeHabit = UIString.isProgressComplete(item, holder.binding.pbCheck)
        val isTimerClockItem = homeFragment?.isTimerClock(item) == true
        holder.binding.ivAddOne.setHabitIcon(
            checkInTimesToday,
            item, isTimerClockItem, isNegativeHabit
        )
        // 上次打卡时间转为相对时间显示
        val lastCheckTime = item.lastCheckTime
        /**
         * A null time hides the label instead of leaving stale text on a recycled row.
         */
        if (lastCheckTime != null) {
            val timeText = DateUtils.formatRelativeTime(context, item.lastCheckTime)
            holder.binding.tvCheckLastTime.visibility = View.VISIBLE
            holder.binding.tvCheckLastTime.text = timeText
        } else {
            holder.binding.tvCheckLastTime.visibility = View.GONE
        }

        //计时图标显示
        val iconRes = when {
            item.timerEnabled -> R.drawable.habit_avg_time_24px
            item.speedMode -> R.drawable.svg_flash_24
            else -> R.drawable.edit_note_24px
        }
        /**
         * After the icon, the shared helper fills the count, and the chart is given the day data,
         * or an empty list when checkInDayData is null.
         */
        holder.binding.ivCheckMode.setImageResource(iconRes)

        // 统一处理时间显示逻辑
        Companion.bindTimes(holder.binding.tvTimes, holder.binding.tvTimesUnit, item, color)

        // 周折线图数据
        holder.binding.chartWeekLine.bindData(item.checkInDayData ?: emptyList(), item, color)
    }

    /**
     * Holder for the week-line layout. It only keeps the generated binding.
     */
    class VHWeekLine(val binding: CheckItemWeekLineBinding) : RecyclerView.ViewHolder(binding.root)
    
    // 按月模式布局的绑定
    private fun bindMonthItem(holder: VHMonth, i: Int, item: HabitBean?) {

        /**
         * The month grid is given the habit before its day data, and a missing checkInDayData
         * becomes an empty list, never null.
         */
        holder.binding.tvHabitDesc.text = item?.backupValue //功能描述
        holder.binding.gridMonth.setHabit(item)
        holder.binding.gridMonth.setData(item?.checkInDayData ?: emptyList())

        holder.binding.tvCheckName.text = item?.habitName
        holder.binding.ivHabitIcon.setIcon(
            item?.icon,
            item?.habitColor,
            item?.secondColor?.withAlpha(0.5f)
        )
        holder.binding.pbCheck.setIndicatorColor(
            Color.parseColor(item?.habitColor)
        )
        /**
         * From here on, item is non-null. The !! throws for a null item, so the ?. calls before it
         * only matter for the lines above.
         */
        holder.binding.pbCheck.trackColor = item!!.secondColor
        holder.binding.ivAddOne.setColorFilter(
            if ((item?.checkInTimesToday ?: 0) > 0) Color.parseColor(item?.habitColor) else item.secondColor
        )
        /**
         * Month and day rows write checkInTimes and checkInDays directly instead of using
         * bindTimes, so no timer total, unit or custom number coloring appears here.
         */
        holder.binding.tvTimes.text = item?.checkInTimes.toString() + ""
        holder.binding.tvDays.text = item?.checkInDays.toString() + ""

        /**
         * The reminder icon shows only when remindEnable is true, red if remindOut and grey
         * otherwise. Progress is set the same way in both branches.
         */
        if (item?.remindEnable == true) {
            holder.binding.ivNofity.visibility = View.VISIBLE
            holder.binding.pbCheck.setProgress(item?.progressDays ?: 0)
            val colorRes = if (item?.remindOut ?: false) R.color.md_red_500 else R.color.grey_tv
            holder.binding.ivNofity.setColorFilter(
                context.getColor(colorRes)
            )
        } else {
            holder.binding.ivNofity.visibility = View.GONE
            holder.binding.pbCheck.setProgress(item?.progressDays ?: 0)
        }

        /**
         * This is called after setProgress, so the bar it inspects reflects this item.
         */
        val isNegativeHabit = UIString.isProgressComplete(item, holder.binding.pbCheck)
        val isTimerClockItem = homeFragment?.isTimerClock(item) == true
        holder.binding.ivAddOne.setHabitIcon(
            item?.checkInTimesToday ?: 0,
            item, isTimerClockItem, isNegativeHabit
        )
        // 上次打卡时间转为相对时间显示
        val lastCheckTime = item.lastCheckTime
        if (lastCheckTime != null) {
            val timeText = DateUtils.formatRelativeTime(context, item.lastCheckTime)
            holder.binding.tvCheckLastTime.visibility = View.VISIBLE
            holder.binding.tvCheckLastTime.text = timeText
        } else {
            holder.binding.tvCheckLastTime.visibility = View.GONE
        }

        //计时图标显示
        val iconRes = when {
            item.timerEnabled -> R.drawable.habit_avg_time_24px
            item.speedMode -> R.drawable.svg_flash_24
            else -> R.drawable.edit_note_24px
        }
        holder.binding.ivCheckMode.setImageResource(iconRes)
    }
    
    /**
     * Holder for the month layout. It only keeps the generated binding.
     */
    class VHMonth(val binding: CheckItemMonthBinding) : RecyclerView.ViewHolder(binding.root)
    
    // 按日模式布局的绑定
    private fun bindDayItem(holder: VHDay, i: Int, item: HabitBean?) {
        /**
         * The day binder fills the same fields as the month binder, minus the description and the
         * month grid.
         */
        holder.binding.tvCheckName.text = item?.habitName
        holder.binding.ivHabitIcon.setIcon(
            item?.icon,
            item?.habitColor,
            item?.secondColor?.withAlpha(0.5f)
        )
        holder.binding.pbCheck.setIndicatorColor(
            Color.parseColor(item?.habitColor)
        )
        /**
         * The !! throws for a null item. Every later access relies on this.
         */
        holder.binding.pbCheck.trackColor = item!!.secondColor
        holder.binding.ivAddOne.setColorFilter(
            if ((item?.checkInTimesToday ?: 0) > 0) Color.parseColor(item?.habitColor) else item.secondColor
        )

        holder.binding.tvTimes.text = item?.checkInTimes.toString() + ""
        holder.binding.tvDays.text = item?.checkInDays.toString() + ""



        /**
         * The reminder handling is identical to the month binder.
         */
        if (item?.remindEnable == true) {
            holder.binding.ivNofity.visibility = View.VISIBLE
            holder.binding.pbCheck.setProgress(item?.progressDays ?: 0)
            val colorRes = if (item?.remindOut ?: false) R.color.md_red_500 else R.color.grey_tv
            holder.binding.ivNofity.setColorFilter(
                context.getColor(colorRes)
            )
        } else {
            holder.binding.ivNofity.visibility = View.GONE
            holder.binding.pbCheck.setProgress(item?.progressDays ?: 0)
        }

        /**
         * This is evaluated after the progress bar is updated above.
         */
        val isNegativeHabit = UIString.isProgressComplete(item, holder.binding.pbCheck)

        val isTimerClockItem = homeFragment?.isTimerClock(item) == true
        holder.binding.ivAddOne.setHabitIcon(
            item?.checkInTimesToday ?: 0,
            item, isTimerClockItem,
            isNegativeHabit
        )
        // 上次打卡时间转为相对时间显示
        val lastCheckTime = item.lastCheckTime
        if (lastCheckTime != null) {
            val timeText = DateUtils.formatRelativeTime(context, item.lastCheckTime)
            holder.binding.tvCheckLastTime.visibility = View.VISIBLE
            holder.binding.tvCheckLastTime.text = timeText
        } else {
            holder.binding.tvCheckLastTime.visibility = View.GONE
        }

        //计时图标显示
        val iconRes = when {
            item.timerEnabled -> R.drawable.habit_avg_time_24px
            item.speedMode -> R.drawable.svg_flash_24
            else -> R.drawable.edit_note_24px
        }
        holder.binding.ivCheckMode.setImageResource(iconRes)
    }
    
    /**
     * Holder for the day layout. It only keeps the generated binding.
     */
    class VHDay(val binding: CheckItemDayBinding) : RecyclerView.ViewHolder(binding.root)
    
    // 目标任务模式布局的绑定
    private fun bindGoalItem(holder: VHGoal, i: Int, item: HabitBean?) {
        holder.binding.tvCheckName.text = item?.habitName
        
        // 显示习惯描述（backupValue字段作为说明）
        holder.binding.tvHabitDesc.text = item?.backupValue
        // 检查内容是否为空，为空则隐藏
        holder.binding.tvHabitDesc.visibility = if (item?.backupValue.isNullOrBlank()) View.GONE else View.VISIBLE
        
        holder.binding.ivHabitIcon.setIcon(
            item?.icon,
            item?.habitColor,
            item?.secondColor?.withAlpha(0.5f)
        )
        val color = Color.parseColor(item?.habitColor)
        holder.binding.pbCheck.setIndicatorColor(
            color
        )
        /**
         * The !! throws for a null item. The goal fields read below assume it is present.
         */
        holder.binding.pbCheck.trackColor = item!!.secondColor

        // 动态计算时间范围
        val (startTime, endTime) = UIString.getTimeRangeForCycle(
            item!!.goalCycleType,
            item?.startGoalTime ?: item?.createTime,
            item?.endTime
        )
        // 动态格式化时间文字
        holder.binding.tvGoalStartTime.text = DateUtils.formatDateOrDefault(startTime)
        /**
         * startTime and endTime come from UIString.getTimeRangeForCycle, with createTime used when
         * startGoalTime is null. For the styleG cycle, the end shows --/-- when the habit has no
         * endTime or the range end is Long.MAX_VALUE. Every other cycle formats the computed end.
         */
        holder.binding.tvGoalEndTime.text = if (item.goalCycleType == AppConfig.IdConstants.styleG) {
            if (item?.endTime == null || endTime == Long.MAX_VALUE) "--/--" else DateUtils.formatDateOrDefault(endTime)
        } else {
            DateUtils.formatDateOrDefault(endTime)
        }

        // 过期时间判断：仅截止日期类周期且已过期时标红
        val endGoalTimeColor = if (item?.goalCycleType == AppConfig.IdConstants.styleG) {
            // A null endTime is treated as Long.MAX_VALUE, which is never before the current time.
            // So only a styleG goal whose endTime has passed turns red, and every other case uses
            // grey_tv999.
            if ((item?.endTime ?: Long.MAX_VALUE) < System.currentTimeMillis()){ 
                R.color.md_red_500.getAppColor() 
            } else ContextCompat.getColor(context, R.color.grey_tv999)
        } else ContextCompat.getColor(context, R.color.grey_tv999)
        holder.binding.tvGoalEndTime.setTextColor(endGoalTimeColor)

        /**
         * styleA goals use the localized times string as their unit. Other goal types use
         * checkUnit, with null shown as empty.
         */
        val checkUnit = if (item?.goalType == AppConfig.IdConstants.styleA) {
            R.string.create_goal_type_times.getAppString()
        } else {
            item.checkUnit ?: ""
        }
        val goalFinal = item?.goalFinal?.toFloat()
        /**
         * The progress texts are written only when goalFinal is set. The unit label reads as a
         * slash, the formatted goal, a space and the unit, for example "/" + formatFloat(10f) + "
         * km".
         */
        if (goalFinal != null) {
            holder.binding.tvGoalProgress.text = "${UIString.formatFloat(item!!.progressValue)}"
            // The percent label uses progressDays directly. The same value drives both progress
            // bars.
            holder.binding.tvGoalPercent.text = "${item.progressDays}%"
            holder.binding.tvGoalUnit.text = "/${UIString.formatFloat(goalFinal)} $checkUnit"
        }
        /**
         * The reminder icon logic matches the other binders. Progress is applied before
         * isProgressComplete reads the bar.
         */
        if (item?.remindEnable == true) {
            holder.binding.pbCheck.setProgress(item?.progressDays ?: 0)
            holder.binding.ivNofity.visibility = View.VISIBLE
            val colorRes = if (item?.remindOut ?: false) R.color.md_red_500 else R.color.grey_tv
            holder.binding.ivNofity.setColorFilter(
                context.getColor(colorRes)
            )
        } else {
            holder.binding.ivNofity.visibility = View.GONE
            holder.binding.pbCheck.setProgress(item?.progressDays ?: 0)
        }
        holder.binding.ivAddOne.setColorFilter(
            if ((item?.checkInTimesToday ?: 0) > 0) Color.parseColor(item?.habitColor) else item.secondColor
        )

        // 设置打卡按钮图标（根据任务类型）
        val isNegativeHabit = UIString.isProgressComplete(item, holder.binding.pbCheck)
        /**
         * The timer clock check is done inline here. It is the same call the other binders store
         * in a local first.
         */
        holder.binding.ivAddOne.setHabitIcon(
            item?.checkInTimesToday ?: 0,
            item, homeFragment?.isTimerClock(item) == true, isNegativeHabit
        )

        // 目标进度条
        holder.binding.pbGoal.apply {
            // The goal bar takes the same colors and progress as the check bar.
            setIndicatorColor(color)
            trackColor = item.secondColor
            setProgress(item.progressDays)
        }
        // 上次打卡时间转为相对时间显示
        val lastCheckTime = item.lastCheckTime
        /**
         * A null last check time hides the label.
         */
        if (lastCheckTime != null) {
            val timeText = DateUtils.formatRelativeTime(context, item.lastCheckTime)
            holder.binding.tvCheckLastTime.visibility = View.VISIBLE
            holder.binding.tvCheckLastTime.text = timeText
        } else {
            holder.binding.tvCheckLastTime.visibility = View.GONE
        }

        /**
         * The count is tinted with the habit color, matching what bindTimes does for the week
         * layouts.
         */
        holder.binding.tvTimes.run {
            text = item?.checkInTimes.toString()
            setTextColor(color)
        }

        // 周期目标显示周期图标
        holder.binding.ivGoalCycle.visibility = 
            if (UIString.isDayCycle(item.goalCycleType)) View.VISIBLE else View.GONE

        /**
         * Days left are computed only for a styleG goal with an end time, passing the end first
         * and the current time second. The text is set before visibility is decided, and a
         * negative result hides the label, so an expired goal shows no count.
         */
        if (item.goalCycleType == AppConfig.IdConstants.styleG && item.endTime != null) {
            val leftDay = DateUtils.getDayDifference(item.endTime!!, System.currentTimeMillis())
            holder.binding.tvGoalLeft.text = context.getString(R.string.remaining_days, leftDay)
            val isShow = leftDay >= 0
            holder.binding.tvGoalLeft.visibility = if (isShow) View.VISIBLE else View.GONE
        } else {
            holder.binding.tvGoalLeft.visibility = View.GONE
        }

        //计时图标显示
        val iconRes = when {
            // The timer icon takes precedence over the speed icon, and edit-note is the fallback.
            item.timerEnabled -> R.drawable.habit_avg_time_24px
            item.speedMode -> R.drawable.svg_flash_24
            else -> R.drawable.edit_note_24px
        }
        holder.binding.ivCheckMode.setImageResource(iconRes)
    }

    /**
     * Holder for the goal layout. It only keeps the generated binding.
     */
    class VHGoal(val binding: CheckItemGoalBinding) : RecyclerView.ViewHolder(binding.root)

    // 简单模式布局的绑定
    private fun bindSimpleItem(holder: VHSimple, i: Int, item: HabitBean?) {
        /**
         * The simple binder fills only the icon, name, progress, last check time and mode icon.
         */
        holder.binding.ivHabitIcon.setIcon(
            item?.icon,
            item?.habitColor,
            item?.secondColor?.withAlpha(0.5f)
        )
        holder.binding.pbCheck.setIndicatorColor(
            Color.parseColor(item?.habitColor)
        )
        holder.binding.tvCheckName.text = item?.habitName
        /**
         * The !! throws for a null item. The fields read after this rely on it.
         */
        holder.binding.pbCheck.trackColor = item!!.secondColor
        item.checkInTimesToday
        holder.binding.pbCheck.setProgress(item?.progressDays ?: 0)

        /**
         * As elsewhere, a null time hides the label.
         */
        val lastCheckTime = item.lastCheckTime
        if (lastCheckTime != null) {
            val timeText = DateUtils.formatRelativeTime(context, item.lastCheckTime)
            holder.binding.tvCheckLastTime.visibility = View.VISIBLE
            holder.binding.tvCheckLastTime.text = timeText
        } else {
            holder.binding.tvCheckLastTime.visibility = View.GONE
        }

        //计时图标显示
        val iconRes = when {
            // The same icon priority as the other layouts: timer, then speed, then edit-note.
            item.timerEnabled -> R.drawable.habit_avg_time_24px
            item.speedMode -> R.drawable.svg_flash_24
            else -> R.drawable.edit_note_24px
        }
        holder.binding.ivCheckMode.setImageResource(iconRes)
    }
    
    /**
     * Holder for the simple layout. It only keeps the generated binding.
     */
    class VHSimple(val binding: CheckItemSimpleBinding) : RecyclerView.ViewHolder(binding.root)
    
    // 统一管理时间展示 数值 单位 赋值
    companion object {
        /**
         * Writes a habit's count or total into tvTimes and its unit into tvTimesUnit, always
         * coloring the number with the given color. All check-ins from every day in checkInDayData
         * are first flattened into one list, and days whose checkInListOneDay is null add nothing
         * to it.
         */
        fun bindTimes(tvTimes: TextView, tvTimesUnit: TextView, item: HabitBean, color: Int) {
            tvTimes.setTextColor(color)
            
            // 通用数据收集逻辑
            val allDailyData = item.checkInDayData ?: emptyList()
            val allCheckInList = allDailyData.flatMap { it.checkInListOneDay ?: emptyList() }
            
            // 逻辑优先级处理
            when {
                // The branches are tried in order, so a timer habit shows its total duration even
                // if it also has a unit. The unit view is set to empty in that case.
                item.timerEnabled -> {
                    // 1. 计时模式优先：总时长
                    val duration = TimelineCalculator.getTotalDurationMillis(allCheckInList)
                    tvTimes.text = DateUtils.formatDuration(duration, false,false)
                    tvTimesUnit.text = ("")
                }
                // A null or empty unit shows the plain check-in count with the localized times
                // unit.
                item.checkUnit.isNullOrEmpty() -> {
                    // 2. 无单位模式：打卡次数
                    tvTimes.text = item.checkInTimes.toString()
                    tvTimesUnit.text = tvTimesUnit.context.getString(R.string.unit_times)
                }
                else -> {
                    // 3. 数值模式
                    val displayValue = when {
                        // For isAvgValue habits, the value shown is the newest non-null checkValue
                        // by checkTimeStamp. For example, values 2.5 at 100, 4.0 at 200 and null
                        // at 300 give 4.0. With no non-null values, it falls back to 0. Otherwise
                        // the value comes from TimelineCalculator.getTotalCheckValue over the
                        // flattened list.
                        item.isAvgValue -> {
                            allCheckInList
                                .filter { it.checkValue != null }
                                .maxByOrNull { it.checkTimeStamp }
                                ?.checkValue ?: 0f
                        }
                        else -> TimelineCalculator.getTotalCheckValue(allCheckInList)
                    }
                    
                    // Zero is written as plain 0 without formatFloat, and any other value goes
                    // through formatFloat. The unit is then copied from checkUnit, which is
                    // non-empty in this branch.
                    tvTimes.text = if (displayValue == 0f) "0" else UIString.formatFloat(displayValue)
                    tvTimesUnit.text = item.checkUnit
                }
            }
        }
    }
}
