/*
 * Binds per-tag statistics into RecyclerView rows, choosing a layout from the tag's type.
 * onItemViewType maps type 7 to 3 and keeps every other value. Types 0 and 6 share the value-chart
 * layout and draw a line chart from item.data; type 3 draws a donut chart plus one inflated row
 * per sub-tag through handleMultipleTagType; type 1 hands sub-tag details to a flow tag view.
 * isSmooth and showPoints are read at bind time, and taps on sub-tag rows or flow tags are
 * forwarded to the optional listener.
 */
package com.alravik.flowmark.ui.analysis

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemTagsChartSubTagsBinding
import com.alravik.flowmark.databinding.ItemTagsChartValueBinding
import com.alravik.flowmark.databinding.ItemTagsTextTagsBinding
import com.alravik.flowmark.model.SubTagDetail
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.model.TagStatsData
import com.alravik.flowmark.ui.view.ChartTooltip
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.getAppString
import com.alravik.flowmark.util.buildHighlightedText
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.VipManager
import com.google.android.material.progressindicator.LinearProgressIndicator
import kotlin.math.abs

/**
 * The listener receives the SubTagDetail behind a tapped sub-tag row (type 3) or flow tag (type
 * 1). Both call sites invoke it with a safe call, so leaving it null makes those taps do nothing.
 */
class TagValueAdapter(
    val listener: ((SubTagDetail) -> Unit)? = null
) : BaseMultiItemAdapter<TagStatsData>() {
    /**
     * Only read inside onBind for types 0 and 6, so rows already on screen keep the old curve
     * style until they are rebound.
     */
    var isSmooth: Boolean = true
    /**
     * Like isSmooth, this takes effect only on rows bound after it changes.
     */
    var showPoints: Boolean = true
    init {
        // 类型 0：数值型
        addItemType(0, object : BaseMultiItemAdapter.OnMultiItemAdapterListener<TagStatsData, VHValues> {
            override fun onCreate(
                context: Context,
                parent: ViewGroup,
                viewType: Int
            ): VHValues {
                return VHValues(
                    ItemTagsChartValueBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            }

            override fun onBind(holder: VHValues, position: Int, item: TagStatsData?) {
                val vh = holder
                // The overlay state is set before the null check, so the overlay is updated even
                // when the item is null.
                vh.binding.proOverlay.visibility = if (VipManager.isVip()) View.GONE else View.VISIBLE
                if (item != null) {
                    // 显示打卡次数
                    vh.binding.tvName.text = buildHighlightedText(
                        item.tag.name,
                        " ${item.tagCount}${R.string.create_goal_type_times.getAppString()}",
                        0.7f
                    )

                    // For time units the code treats avg and sum as minutes and multiplies by
                    // 60,000 to get milliseconds for DateUtils.formatDuration. Example: avg 1.5
                    // becomes 90,000 ms; toLong drops any fractional millisecond.
                    val isTime = UIString.isTimeUnit(item.tag.unit)
                    // 单位用于数值列展示（时间类型隐藏单位）
                    val unit = if (isTime) "" else item.tag.unit ?: ""

                    // 计算数值
                    val avg = item.avgValue
                    val sum = item.totalValue

                    // 左侧文本
                    val left = if (isTime) {
                        DateUtils.formatDuration((avg * 1000 * 60).toLong())
                    } else {
                        UIString.formatFloat(avg)
                    }

                    // 右侧文本
                    val right = if (isTime) {
                        DateUtils.formatDuration((sum * 1000 * 60).toLong())
                    } else {
                        UIString.formatFloat(sum)
                    }

                    vh.binding.tvTimes.text = left
                    // With a time unit, unit is empty, so this label becomes just "/" followed by
                    // the average string.
                    vh.binding.tvTimesUnit.text = "${unit}/${R.string.action_avg.getAppString()}"

                    vh.binding.tvDays.text = right
                    vh.binding.tvDaysUnit.text = unit
                    
                    // ✅ 设置曲线配置
                    vh.binding.chartLineCheckValues.smooth = isSmooth
                    vh.binding.chartLineCheckValues.showPoints = showPoints
                    // Chart axis labels use the same number formatting as the text fields above.
                    vh.binding.chartLineCheckValues.labelsFormatter = { value ->
                        UIString.formatFloat(value)
                    }
                    // 设置颜色
                    val color: String =
                        item.tag.color ?: AppConfig.backgroundColor
                    // The first entry is the tag colour passed through adjustLightness with 0.2f,
                    // and the second is transparent. The first entry colours the line, the start
                    // of the fill and the tooltip background. Color.parseColor throws
                    // IllegalArgumentException if the stored colour string is not a format it
                    // accepts.
                    val gradient = intArrayOf(
                        ColorTools.adjustLightness(android.graphics.Color.parseColor(color), 0.2f),
                        android.graphics.Color.TRANSPARENT
                    )
                    vh.binding.chartLineCheckValues.lineColor = gradient[0]
                    // The hard cast to ChartTooltip on the next line works because VHValues.init
                    // installs a ChartTooltip when the holder is created.
                    vh.binding.chartLineCheckValues.gradientFillColors = gradient
                    (vh.binding.chartLineCheckValues.tooltip as ChartTooltip).applyBgColor(gradient[0])

                    // 点击事件：Tooltip 显示当前值
                    vh.binding.chartLineCheckValues.onDataPointTouchListener = { index, x, y ->
                        val v = item.data.getOrNull(index)?.second
                        val formatted = v?.let { if (!it.isNaN()) UIString.formatFloat(it) else "" } ?: ""
                        (vh.binding.chartLineCheckValues.tooltip as? ChartTooltip)?.valueView?.text = formatted
                    }
                    // The touch listener set just above looks up item.data by index with
                    // getOrNull. An index past the end or a NaN value shows an empty tooltip
                    // instead of throwing or printing "NaN".
                    vh.binding.chartLineCheckValues.show(item.data)
                }
            }
        })
        
        // 类型 6：评分
        addItemType(6, object : BaseMultiItemAdapter.OnMultiItemAdapterListener<TagStatsData, VHRating> {
            override fun onCreate(
                context: Context,
                parent: ViewGroup,
                viewType: Int
            ): VHRating {
                return VHRating(
                    ItemTagsChartValueBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            }

            override fun onBind(holder: VHRating, position: Int, item: TagStatsData?) {
                val vh = holder
                vh.binding.proOverlay.visibility = if (VipManager.isVip()) View.GONE else View.VISIBLE
                if (item != null) {
                    // 显示打卡次数
                    vh.binding.tvName.text = buildHighlightedText(
                        item.tag.name,
                        " ${item.tagCount}${R.string.create_goal_type_times.getAppString()}",
                        0.7f
                    )
                    
                    // Rating rows show only the average, placed in the days field with an "/avg"
                    // label and no tag unit.
                    val avg = item.avgValue
                    vh.binding.tvDays.text = UIString.formatFloat(avg)
                    vh.binding.tvDaysUnit.text = "/${R.string.action_avg.getAppString()}"
                    
                    // The times field and the divider are hidden, so the layout shared with type 0
                    // shows a single value.
                    vh.binding.tvTimes.visibility = View.GONE
                    vh.binding.tvTimesUnit.visibility = View.GONE
                    vh.binding.dividerDays.visibility = View.GONE
                    
                    // The chart is set up the same way as for type 0: curve style, label
                    // formatting, a colour gradient and a tooltip that shows the touched point's
                    // value.
                    vh.binding.chartLineCheckValues.smooth = isSmooth
                    vh.binding.chartLineCheckValues.showPoints = showPoints
                    vh.binding.chartLineCheckValues.labelsFormatter = { value ->
                        UIString.formatFloat(value)
                    }
                    val color: String =
                        item.tag.color ?: AppConfig.backgroundColor
                    // The same lightness adjustment and parseColor rule as in the value-type
                    // binder apply here.
                    val gradient = intArrayOf(
                        ColorTools.adjustLightness(android.graphics.Color.parseColor(color), 0.2f),
                        android.graphics.Color.TRANSPARENT
                    )
                    vh.binding.chartLineCheckValues.lineColor = gradient[0]
                    vh.binding.chartLineCheckValues.gradientFillColors = gradient
                    (vh.binding.chartLineCheckValues.tooltip as ChartTooltip).applyBgColor(gradient[0])

                    // 点击事件：Tooltip 显示当前值
                    vh.binding.chartLineCheckValues.onDataPointTouchListener = { index, x, y ->
                        val v = item.data.getOrNull(index)?.second
                        val formatted = v?.let { if (!it.isNaN()) UIString.formatFloat(it) else "" } ?: ""
                        (vh.binding.chartLineCheckValues.tooltip as? ChartTooltip)?.valueView?.text = formatted
                    }
                    // The series is drawn after colours and listeners are set, so the first render
                    // already uses this row's colour.
                    vh.binding.chartLineCheckValues.show(item.data)
                }
            }
        })
        
        // 类型 3：多选
        addItemType(3, object : BaseMultiItemAdapter.OnMultiItemAdapterListener<TagStatsData, VHSubTags> {
            override fun onCreate(
                context: Context,
                parent: ViewGroup,
                viewType: Int
            ): VHSubTags {
                return VHSubTags(
                    ItemTagsChartSubTagsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            }

            override fun onBind(holder: VHSubTags, position: Int, item: TagStatsData?) {
                val vh = holder
                val binding = vh.binding
                if (item != null) {
                    // 显示标签名称（多选类型时如果有单位才显示单位）
                    val isMultiple = item.tag.type == 7
                    // Example: name "Coffee" with unit "cups" displays as "Coffee (cups)". A null
                    // or empty unit leaves only the name.
                    val tagDisplayName = if (isMultiple && !item.tag.unit.isNullOrEmpty()) {
                        "${item.tag.name} (${item.tag.unit})"
                    } else {
                        item.tag.name
                    }
                    binding.tvName.text = tagDisplayName
                    
                    // 显示打卡次数（多选类型显示，次数类型隐藏）
                    if (isMultiple) {
                        // 多选类型：显示打卡次数
                        binding.tvTimes.visibility = View.VISIBLE
                        // Counts check-ins as the sum of the sub-tags' times, not item.tagCount.
                        val totalTimes = item.subTagDetails.sumOf { it.times }
                        binding.tvTimes.text = totalTimes.toString()
                        binding.tvTimesUnit.visibility = View.VISIBLE
                        binding.tvTimesUnit.text = binding.root.context.getString(com.alravik.flowmark.R.string.create_goal_type_times)
                    } else {
                        // 次数类型：隐藏打卡次数显示
                        binding.tvTimes.visibility = View.GONE
                        // Visibility is set explicitly in both branches because a recycled holder
                        // may last have shown the other tag type.
                        binding.tvTimesUnit.visibility = View.GONE
                    }
                    
                    // 显示统计值（根据标签类型选择不同的格式）
                    val strValue = if (isMultiple) {
                        // 多选类型：使用 totalValue
                        UIString.formatFloat(item.totalValue)
                    } else {
                        // 次数类型：使用 totalValue
                        UIString.formatFloat(item.totalValue)
                    }
                    binding.tvDotTimes.text = strValue
                    
                    // 单位显示（多选类型时显示标签单位，次数类型显示"次"）
                    if (isMultiple && !item.tag.unit.isNullOrEmpty()) {
                        // This is the same unit rule used for each sub-tag row in
                        // handleMultipleTagType, so the header and the rows agree.
                        binding.tvDotUnit.text = item.tag.unit
                    } else {
                        binding.tvDotUnit.text = binding.root.context.getString(R.string.create_goal_type_times)
                    }
                    // 环形图使用各子标签数值的绝对值
                    val absCounts = item.subTagValues.map { abs(it.toFloat()) }
                    // The donut uses magnitudes, so negative sub-tag values still take up area.
                    // Example: subTagValues [3, -2, 5] become [3, 2, 5] with a sum of 10, giving
                    // slices of 30%, 20% and 50%.
                    val sumValue = absCounts.sum()
                    
                    // The sub-tag row list is rebuilt from scratch on every bind.
                    handleMultipleTagType(item.subTagDetails, binding.flexSubTags, item.tag)
                    
                    // When every value is zero or the list is empty, the total becomes 1 and a
                    // single 1.0 slice is shown. This draws a full placeholder ring and avoids
                    // dividing by a zero total.
                    binding.chartDonut.donutTotal = if (sumValue > 0) sumValue else 1.0f
                    // The colours are expected to line up by index with subTagValues, one per
                    // slice.
                    val donutColors = item.subTagColors.toIntArray()
                    binding.chartDonut.donutColors = donutColors
                    binding.chartDonut.show(if (sumValue > 0) absCounts else listOf(1.0f))
                }
            }
        })
        
        // 类型 1：文字型
        addItemType(1, object : BaseMultiItemAdapter.OnMultiItemAdapterListener<TagStatsData, VHTextTags> {
            override fun onCreate(
                context: Context,
                parent: ViewGroup,
                viewType: Int
            ): VHTextTags {
                return VHTextTags(
                    ItemTagsTextTagsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            }

            override fun onBind(holder: VHTextTags, position: Int, item: TagStatsData?) {
                val vh = holder
                val binding = vh.binding
                if (item != null) {
                    binding.tvName.text = item.tag.name
                    // The group is made visible again on every bind so a recycled text row always
                    // shows its count and total.
                    binding.groupData.visibility = View.VISIBLE
                    binding.tvTimes.text = item.tagCount.toString()
                    binding.tvDays.text = UIString.formatFloat(item.totalValue)
                    
                    // 使用FlowTagView显示标签
                    binding.flowTagView.setData(item.subTagDetails)
                    // Taps are forwarded with the tapped SubTagDetail, which is the same callback
                    // used by the type 3 sub-tag rows.
                    binding.flowTagView.setOnTagClickListener { selectedTag ->
                        listener?.invoke(selectedTag)
                    }
                }
            }
        })
        
        // A null item or a null tag falls back to 0, the value chart layout. Type 7 is shown with
        // the type 3 layout, and every other value is returned unchanged as the view type.
        onItemViewType { position, list ->
            val item = list[position]
            val tagType = item?.tag?.type ?: 0
            // 多选类型映射到3，其他类型保持原样
            if (tagType == 7) 3 else tagType
        }
    }

    /**
     * 处理多选/次数类型的子标签列表
     * 多选类型：每个子标签显示打卡次数和总值
     * 次数类型：每个子标签显示使用次数
     */
    private fun handleMultipleTagType(
        data: List<SubTagDetail>,
        linearSubTags: LinearLayout,
        parentTag: TagBean
    ) {
        // Clearing first is needed because the container belongs to a recycled holder. Without it,
        // rows from the previously bound tag would stay above the new ones.
        linearSubTags.removeAllViews()
        if (data.isNotEmpty()) {
            val isMultiple = parentTag.type == 7
            // The sum is taken over absolute counts so negative values add to the total instead of
            // cancelling. Example: counts [4, -1, 5] give sum 10, so the -1 row shows 10% and a
            // progress of 1 out of 10.
            val sum = data.sumOf { abs(it.count).toDouble() }.toFloat()
            linearSubTags.visibility = View.VISIBLE
            
            data.forEach { subTag ->
                val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_item_tags_sub_tag_detail, linearSubTags, false)
                
                val tvName = itemView.findViewById<TextView>(R.id.tv_name)
                val tvDays = itemView.findViewById<TextView>(R.id.tv_days)
                val tvPercent = itemView.findViewById<TextView>(R.id.tv_percent)
                val tvDaysUnit = itemView.findViewById<TextView>(R.id.tv_days_unit)
                val ivIcon = itemView.findViewById<View>(R.id.iv_icon)
                val pb_panel = itemView.findViewById<LinearProgressIndicator>(R.id.pb_goal)
                
                // 显示标签名称（多选类型显示每个子标签的打卡次数）
                val displayName = if (isMultiple && subTag.times > 1) {
                    "${subTag.name} x${subTag.times}"
                } else {
                    subTag.name
                }
                tvName.text = displayName
                
                // 显示数值
                tvDays.text = UIString.formatFloat(subTag.count)
                
                // 单位显示（多选类型时显示标签单位，次数类型显示"次"）
                if (isMultiple && !parentTag.unit.isNullOrEmpty()) {
                    tvDaysUnit.text = parentTag.unit
                } else {
                    tvDaysUnit.text = itemView.context.getString(R.string.create_goal_type_times)
                }
                
                // 计算百分比
                val percent = if (sum > 0) (100 * abs(subTag.count) / sum).toInt() else 0
                tvPercent.text = "$percent%"
                
                // 设置颜色
                AppUtils.setBackgroundFillColor(ivIcon, subTag.color)
                pb_panel.setIndicatorColor(subTag.color)
                // The maximum is kept at least 1 so a list whose counts are all zero still gets a
                // valid range, with progress 0. toInt truncates fractions: a sum of 9.8 gives a
                // maximum of 9.
                pb_panel.max = sum.toInt().coerceAtLeast(1)
                // The track is a lighter version of the same sub-tag colour, using adjustLightness
                // with 0.6f against 0.2f for the line charts.
                pb_panel.setTrackColor(ColorTools.adjustLightness(subTag.color, 0.6f))
                // Progress uses the magnitude, truncated. Example: a count of -2.7 gives progress
                // 2.
                pb_panel.progress = abs(subTag.count).toInt()
                
                // 设置点击事件
                itemView.setOnClickListener {
                    // Each inflated row captures its own subTag, so a tap reports the sub-tag of
                    // that exact row.
                    listener?.invoke(subTag)
                }

                linearSubTags.addView(itemView)
            }
        } else {
            // Hiding the container for an empty list stops an empty block from taking space.
            linearSubTags.visibility = View.GONE
        }
    }

    /**
     * 数值型标签视图持有者
     */
    class VHValues(val binding: ItemTagsChartValueBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The tooltip is installed once per holder with the textColor background. onBind later
         * recolours it with applyBgColor, and its hard cast depends on this type being set here.
         */
        init {
            val chart = binding.chartLineCheckValues
            chart.tooltip = ChartTooltip().apply { setBgColor(android.graphics.Color.parseColor(AppConfig.textColor)) }
        }
    }
    
    /**
     * 评分型标签视图持有者
     */
    class VHRating(val binding: ItemTagsChartValueBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Same one-time tooltip setup as VHValues, which the rating binder's cast relies on in the
         * same way.
         */
        init {
            val chart = binding.chartLineCheckValues
            chart.tooltip = ChartTooltip().apply { setBgColor(android.graphics.Color.parseColor(AppConfig.textColor)) }
        }
    }
    
    /**
     * 多选型标签视图持有者
     */
    class VHSubTags(val binding: ItemTagsChartSubTagsBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Until the first bind, the donut shows a single grey slice filling the whole ring, with a
         * total of 1.
         */
        init {
            binding.chartDonut.donutTotal = 1f
            val donutColors = intArrayOf(ContextCompat.getColor(binding.chartDonut.context, R.color.grey_bg))
            binding.chartDonut.donutColors = donutColors
            binding.chartDonut.show(listOf(1f))
        }
    }
    
    /**
     * 文字型标签视图持有者
     */
    class VHTextTags(val binding: ItemTagsTextTagsBinding) : RecyclerView.ViewHolder(binding.root)
}
