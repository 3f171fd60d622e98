/*
 * Lays out one week as a list: position 0 is a month mini calendar and later positions are single
 * days, each row a quarter of the parent's height. Every date comes from weekStart, while items
 * only supply each day's habits. MMKVConstants.startMonday decides both the header order and how
 * the grid is aligned.
 */
package com.alravik.flowmark.ui.monthhabit

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.data.DayInfoBean
import com.alravik.flowmark.databinding.ItemWeekCalanderBinding
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.AppUtils
import java.time.DayOfWeek
import java.time.LocalDate

/**
 * weekStart is the first date of the shown week; the mini calendar's month and every day row's
 * date are computed from it.
 */
class WeekAdapter(val weekStart: LocalDate) : BaseQuickAdapter<DayInfoBean, RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_MINI_CALENDAR = 1
        const val TYPE_DAY = 2
    }

    override fun getItemViewType(position: Int, list: List<DayInfoBean>): Int {
        return if (position==0) TYPE_MINI_CALENDAR else TYPE_DAY

    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        return if (viewType==TYPE_MINI_CALENDAR){
            // 创建特殊日历视图
            val view = LayoutInflater.from(context).inflate(R.layout.item_week_mini_calendar, parent, false)
            // Both row types take parent.height / 4, so four rows fill the visible height; an 800
            // px parent gives 200 px rows.
            view.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, parent.height / 4


            )
            MiniCalendarVH(view)
        }else{
            val binding = ItemWeekCalanderBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
            binding.root.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, parent.height / 4


            )
            DayVH(binding)

        }

    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        item: DayInfoBean?
    ) {
        if (holder is MiniCalendarVH){
            val gridDays = holder.view.findViewById<GridLayout>(R.id.grid_days)
            val headerRow = holder.view.findViewById<LinearLayout>(R.id.layout_weekday_header)
            val context = holder.view.context
            // The fourth day picks the month holding most of the week: if a week's first three
            // days end one month and its last four start the next, day 4 falls in the next month
            // and that month is drawn.
            val firstVisibleDay = weekStart.plusDays(3) // 取周中的一天来确定月份

            // 添加周标题（只添加一次）
            if (headerRow.childCount == 0) {
                val weekDays = DateUtils.getShortWeekNames(context, MMKVConstants.startMonday)
                for (day in weekDays) {
                    val tv = TextView(context).apply {
                        text = day
                        textSize = 9f
                        gravity = Gravity.CENTER
                        setTextColor(ContextCompat.getColor(context, R.color.grey_tv))
                        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                    }
                    headerRow.addView(tv)
                }
            }
            // 清空之前的
            gridDays.removeAllViews()

            // 当前月信息
            val firstOfMonth = LocalDate.of(firstVisibleDay.year, firstVisibleDay.monthValue, 1)
            val firstDayOfWeek = if ( MMKVConstants.startMonday) DayOfWeek.MONDAY else DayOfWeek.SUNDAY
            // Steps back to the nearest configured first weekday on or before the 1st: with Monday
            // first and a month starting Wednesday, (3 - 1 + 7) % 7 = 2 days back; with Sunday
            // first, (3 - 7 + 7) % 7 = 3. The +7 keeps the value non-negative.
            val start = firstOfMonth.minusDays(((firstOfMonth.dayOfWeek.value - firstDayOfWeek.value + 7) % 7).toLong())

            // 42 cells, six rows of seven, always fit a month, since at most 6 leading days plus
            // 31 days need 37 cells; the trailing cells show the next month.
            for (i in 0 until 42) {
                val date = start.plusDays(i.toLong())
                val isCurrentMonth = date.monthValue == firstVisibleDay.monthValue
                val isToday = date == LocalDate.now()
                // The week is the half-open range from weekStart up to but not including weekStart
                // + 7.
                val isInCurrentWeek = !date.isBefore(weekStart) && date.isBefore(weekStart.plusDays(7))

                val tv = TextView(context).apply {
                    text = date.dayOfMonth.toString()
                    textSize = 9f
                    gravity = Gravity.CENTER

                    // Zero size with weight 1 on both axes lets the grid share its space evenly
                    // among cells.
                    val params = GridLayout.LayoutParams().apply {
                        width = 0
                        height = 0
                        columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
                        rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
                    }
                    layoutParams = params

                    // 样式规则
                    if (isToday) {
                        setTextColor(Color.RED)
                    } else if (isInCurrentWeek) {
                        setTextColor(ColorTools.getDefaultColor())
                    } else if (isCurrentMonth) {
                        setTextColor(ContextCompat.getColor(context, R.color.grey_tv))
                    } else {
                        setTextColor(ContextCompat.getColor(context, R.color.grey_tv999))
                    }
                }

                gridDays.addView(tv)
            }

        }else if (holder is DayVH){
            // An item of any other type, or null, gives null here and the day shows an empty habit
            // list.
            val data = item as? CheckInDayData
            // Position 0 holds the mini calendar, so position 1 is weekStart itself and position 7
            // is weekStart + 6.
            val date = weekStart.plusDays((position - 1).toLong())
            val isCurrent= date == LocalDate.now()
            holder.binding.apply {
                tvDay.text = date.dayOfMonth.toString()
                // Both branches set visibility, colour and background because holders are
                // recycled; without the else a reused row would keep the today marker.
                if (isCurrent) {
                    tvDay.setTextColor(Color.WHITE)
                    tvTodayBg.visibility = View.VISIBLE
                    tvTodayBg.setBackgroundResource(R.drawable.round_shape_red_16)
                    AppUtils.setBackgroundFillColorHex(tvTodayBg, AppConfig.errorColor)

                }else{
                    tvTodayBg.visibility = View.GONE
                    tvDay.background = null
                    tvDay.setTextColor(ContextCompat.getColor(tvDay.context, R.color.grey_tv))
                }
                tvWeek.text = getWeekdayName(context, date.dayOfWeek.value)
                listHabits.apply {
                    setFoldEnabled(true)
                    setData(data?.habitListOneDay?: emptyList())
                }
            }



        }

    }

    class DayVH(val binding: ItemWeekCalanderBinding) : RecyclerView.ViewHolder(binding.root)

    class MiniCalendarVH(val view: View) : RecyclerView.ViewHolder(view)
    /**
     * Maps ISO weekday numbers, 1 for Monday to 7 for Sunday, onto string resources; any other
     * value gives an empty string.
     */
    private fun getWeekdayName(context: Context, dayOfWeek: Int): String {
        return when (dayOfWeek) {
            1 -> context.getString(R.string.week_month_1)
            2 -> context.getString(R.string.week_month_2)
            3 -> context.getString(R.string.week_month_3)
            4 -> context.getString(R.string.week_month_4)
            5 -> context.getString(R.string.week_month_5)
            6 -> context.getString(R.string.week_month_6)
            7 -> context.getString(R.string.week_month_7)
            else -> ""
        }
    }


}
