/*
 * Lists tags with a two-slice pie icon, the tag's name, its amount and its percentage of `total`.
 * Each item pairs a tag with its amount. The caller sets total and tagTimerMode, which are read on
 * every bind.
 */
package com.alravik.flowmark.ui.analysis

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.databinding.ItemTagDotBinding
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.UIString
import kotlin.math.abs

class TagDotAdapter : BaseQuickAdapter<Pair<TagBean,Float>, TagDotAdapter.VH>() {

    var total = 0f
    var tagTimerMode = false

    override fun onBindViewHolder(holder: VH, position: Int, item: Pair<TagBean, Float>?) {
        if (item == null) return

        // 标签颜色
        val tagColor = try {
            // A null or unparsable tag colour falls back to AppConfig.backgroundColor.
            Color.parseColor(item.first.color ?: AppConfig.backgroundColor)
        } catch (e: Exception) {
            Color.parseColor(AppConfig.backgroundColor)
        }
        // 计算比例 (0-1之间)
        val value = abs(item.second)
        // The share is the absolute amount over total, clamped to 0..1, and a total of zero or
        // less gives 0. With total 200 and amount -50 the share is 0.25, the slices are 0.25 and
        // 0.75, and the label reads "25%".
        val ratio = if (total > 0) (value / total).coerceIn(0f, 1f) else 0f
        val syncColors = intArrayOf(tagColor, ColorTools.adjustLightness(tagColor))
        val syncRatios = floatArrayOf(ratio, 1 - ratio)

        holder.binding.ivIcon.apply {
            showPieChart = true
            colorTags = syncColors
            tagRatios = syncRatios
        }
        holder.binding.tvName.text = item.first.name
        // In timer mode the amount is taken as minutes and multiplied by 60,000 to get
        // milliseconds, so 1.5 becomes 90000. The count keeps its sign even though the ratio uses
        // the absolute value.
        holder.binding.tvCount.text = if (tagTimerMode) DateUtils.formatDuration((item.second * 1000 * 60).toLong(), false, false) else UIString.formatFloat(item.second)
        // toInt truncates, so a share of 0.337 shows as "33%".
        holder.binding.tvPercent.text = "${(ratio * 100).toInt()}%"
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH = VH(parent)

    class VH(parent: ViewGroup, val binding: ItemTagDotBinding = ItemTagDotBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )) : RecyclerView.ViewHolder(binding.root)

}
