/*
 * Binds each day cell of a month grid. Only items that are CheckInDayData are bound: the cell gets
 * its click handlers, every optional view is hidden, and then views are shown again from the day's
 * data and the display flags stored by resetHabitConfig. A day with check-ins shows either photos
 * or a colour view, and a day without check-ins gets grey text and an emptied photo view. A
 * dayIndex of zero or below leaves a blank cell. The flags are read only at bind time, so cells
 * that are already bound keep their old look until they are bound again.
 */
package com.alravik.flowmark.ui.analysis

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.App
import com.alravik.flowmark.R
import com.alravik.flowmark.data.DayInfoBean
import com.alravik.flowmark.databinding.ItemMonthDayTvBinding
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.HabitBean

class MonthAdapter(val isCurrMonth: Boolean, private val onItemClick: (CheckInDayData) -> Unit, private val onItemLongClick: (CheckInDayData) -> Boolean) :
    BaseQuickAdapter<DayInfoBean, MonthAdapter.VH>() {

    private var isShowTagColor = false
    private var habitBean: HabitBean? = null
    private var isShowGoalPercent = false
    private var isShowPhoto = false
    private var isShowValue = false

    override fun onBindViewHolder(holder: VH, position: Int, item: DayInfoBean?) {
        // Null items and items of other DayInfoBean types return at once, so a recycled holder
        // keeps whatever its last binding set.
        val listDay = item as? CheckInDayData ?: return

        with(holder.binding) {
            // 点击事件设置
            root.setOnClickListener { onItemClick(listDay) }
            // The callback's Boolean is returned to the view, so returning true consumes the long
            // press and no ordinary click follows it.
            root.setOnLongClickListener { onItemLongClick(listDay) }

            // 重置所有视图状态
            resetViewState(holder)

            // 设置数据
            if (listDay.dayIndex > 0) {
                // 设置日期
                setupDateText(holder, listDay.dayIndex)

                // 设置打卡状态
                if (!listDay.checkInListOneDay.isNullOrEmpty()) {
                    // Photo mode takes priority over the colour modes for days that have
                    // check-ins.
                    setupCheckedInState(holder, listDay)
                } else {
                    // 未打卡状态

                    setupUncheckedState(holder)
                }

                //如果持续时间
                if (isShowValue) {
                    // resetViewState hid tvValue, and only this flag shows it again; its text and
                    // colour below are set either way.
                    tvValue.visibility = VISIBLE
                }

                // 设置照片显示
                ivPhoto.visibility = if (!isShowPhoto) GONE else VISIBLE

                // 处理数值显示
                val valueString = listDay.valueData?.valueString ?: " "

                // With valueString "30", trend 1 gives red "↑30", trend -1 gives blue "↓30", and
                // any other or null trend gives "30" in the day's colour. Missing valueData yields
                // a single space.
                when (listDay.valueData?.trend) {
                    1 -> { // 上升
                        tvValue.text = "↑$valueString"
                        tvValue.setTextColor(0xFFE53935.toInt())
                    }
                    -1 -> { // 下降
                        tvValue.text = "↓$valueString"
                        tvValue.setTextColor(0xFF1E88E5.toInt())
                    }
                    else -> { // 不变
                        tvValue.text = valueString
                        tvValue.setTextColor(listDay.color)
                    }
                }

                // 处理今日标记
                setupTodayIndicator(holder, listDay.dayIndex)
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH = VH(parent)

    class VH(parent: ViewGroup, val binding: ItemMonthDayTvBinding = ItemMonthDayTvBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )) : RecyclerView.ViewHolder(binding.root)

    /**
     * 重置视图状态
     */
    private fun resetViewState(holder: VH) {
        // Holders are recycled, so every view that any branch may show is hidden first, and each
        // bind starts from the same state.
        with(holder.binding) {
            tvName.visibility = GONE
            tvValue.visibility = GONE
            tagColorView.visibility = GONE
            ivPhoto.visibility = GONE
            viewToday.visibility = GONE
        }
    }

    /**
     * 设置已打卡状态视图
     */
    private fun setupCheckedInState(holder: VH, listDay: CheckInDayData) {
        val binding = holder.binding

        if (isShowPhoto) {
            setupPhotoView(holder, listDay)
        } else {
            setupColorView(holder, listDay)
        }
    }

    /**
     * 设置颜色视图（标签颜色或默认颜色）
     */
    private fun setupColorView(holder: VH, listDay: CheckInDayData) {
        val binding = holder.binding

        with(binding.tagColorView) {
            // Tag and goal modes draw a round indicator, and plain mode draws a non-round one.
            circular = isShowTagColor || isShowGoalPercent

            // 配置标签颜色显示
            if (isShowTagColor) {
                val syncColors = listDay.colorTags
                val syncRatios = listDay.tagRatioArray

                // Both arrays give a segmented drawing, colours alone are set without ratios, and
                // with neither the day's own colour becomes a one-element array.
                if (syncRatios != null && syncColors != null) {
                    setColorsAndRatios(syncColors, syncRatios)
                } else {
                    colors = syncColors ?: intArrayOf(listDay.color)
                }
            } else if (isShowGoalPercent) {
                // 配置进度颜色显示
                val goalColors = listDay.goalProgressColor ?: intArrayOf(listDay.color, Color.BLACK)
                // Goal colours default to the day's colour followed by black, and goalProgress
                // supplies the matching ratios.
                val goalProgress = listDay.goalProgress
                setColorsAndRatios(goalColors, goalProgress!!)
            } else {
                // 默认单色显示
                setColor(listDay.color)
            }

            visibility = VISIBLE
        }

        // 设置文字颜色
        with(binding.tvName) {
            // The date number is drawn in white over the filled colour view.
            setTextColor(Color.WHITE)
        }

        binding.ivPhoto.visibility = GONE
    }

    /**
     * 设置日期文本
     */
    private fun setupDateText(holder: VH, dayIndex: Int) {
        val binding = holder.binding

        // The circular modes use 12sp text and plain mode uses 13sp.
        with(binding.tvName) {
            visibility = VISIBLE
            text = dayIndex.toString()

            // 设置文字大小
            val textSize = if (isShowTagColor || isShowGoalPercent) 12f else 13f
            setTextSize(textSize)
        }
    }

    /**
     * 设置照片视图
     */
    private fun setupPhotoView(holder: VH, listDay: CheckInDayData) {
        val binding = holder.binding
        val listOneDay = listDay.checkInListOneDay

        // 提取所有有效的图片路径
        val validImagePaths = listOneDay?.flatMap { 
            // Each check-in's imgs list is flattened, with null lists counted as empty, and empty
            // strings are dropped. For example, ["a", ""] and null give ["a"].
            it.imgs ?: emptyList() 
        }?.filter { it.isNotEmpty() } ?: emptyList()

        // 设置照片组件
        binding.ivPhoto.setImages(validImagePaths)

        // 调整文字颜色
        with(binding.tvName) {
            // The text is grey when there is no image behind it and white over a photo.
            setTextColor(if (validImagePaths.isEmpty()) this@MonthAdapter.context.getColor(R.color.grey_tv) else Color.WHITE)
        }

        // 显示照片组件
        binding.ivPhoto.visibility = VISIBLE
    }

    /**
     * 设置今日指示器
     */
    private fun setupTodayIndicator(holder: VH, dayIndex: Int) {
        with(holder.binding.viewToday) {
            // Both conditions must hold, so the same dayIndex in a month that is not current never
            // shows the marker.
            visibility = if (isCurrMonth && dayIndex == App.instance.todayIndex) {
                VISIBLE
            } else {
                GONE
            }
        }
    }

    /**
     * 设置未打卡状态视图
     */
    private fun setupUncheckedState(holder: VH) {
        holder.binding.tvName.setTextColor(context.getColor(R.color.grey_tv))
        holder.binding.ivPhoto.setImages(emptyList())
    }

    /**
     * 重置习惯配置
     */
    fun resetHabitConfig(habitBean: HabitBean?, isShowTagColor: Boolean, isShowGoalPercent: Boolean, isShowPhoto: Boolean, isShowValue: Boolean) {
        // This only stores the settings and nothing is rebound here.
        this.habitBean = habitBean
        this.isShowTagColor = isShowTagColor
        this.isShowGoalPercent = isShowGoalPercent
        this.isShowPhoto = isShowPhoto
        this.isShowValue = isShowValue
    }
}
