/*
 * Fills one search result row from a HabitBean, as a BaseQuickAdapter whose VH inflates the row
 * binding through its default constructor argument. Binding sets name and optional description,
 * tints the icon and its oval background from the habit's two colors, and shows a today progress
 * bar that is either full or empty. Then it picks the add-one icon state, the relative last
 * check-in time and a mode icon. Each bind rewrites every view it touches, so recycled rows carry
 * nothing over from the previous habit.
 */
package com.alravik.flowmark.ui.monthhabit

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemSearchHabitBinding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.setHabitIcon
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.withAlpha

class HabitSearchAdapter :
    BaseQuickAdapter<HabitBean, HabitSearchAdapter.VH>() {

    class VH(parent: ViewGroup, val binding: ItemSearchHabitBinding = ItemSearchHabitBinding.inflate(
        LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(
        holder: VH,
        position: Int,
        item: HabitBean?
    ) {
        /**
         * A null item returns before any view is touched, so the row keeps whatever a recycled
         * holder showed before.
         */
        val b = item ?: return
        val binding = holder.binding
        val context = binding.root.context

        // 习惯名称和描述
        binding.tvCheckName.text = b.habitName
        binding.tvHabitDesc.text = b.backupValue
        /**
         * Null or blank backup text hides the description, so no empty line takes space in the
         * row.
         */
        binding.tvHabitDesc.visibility = if (b.backupValue.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.ivHabitIcon.setIcon(b.icon, b.habitColor, b.secondColor.withAlpha(0.5f))
        // 图标背景
        val primary = Color.parseColor(b.habitColor)

        /**
         * A new oval drawable is built on every bind, filled with secondColor at 0.3 alpha,
         * lighter than the 0.5 used for the icon itself.
         */
        val iconBg = GradientDrawable().apply {
            setColor(b.secondColor.withAlpha(0.3f))
            shape = GradientDrawable.OVAL
        }
        binding.flIconContainer.background = iconBg


        // 进度条和打卡状态
        binding.pbCheck.setIndicatorColor(primary)
        binding.pbCheck.trackColor = b.secondColor
        val times = b.checkInTimesToday
        /**
         * Progress is all or nothing: one check-in today or ten both give 100, zero gives 0.
         */
        binding.pbCheck.progress = if (times > 0) 100 else 0
        binding.ivAddOne.setColorFilter(if (times > 0) primary else b.secondColor)
        /**
         * UIString.isProgressComplete reads pbCheck, so it must run after progress is set above,
         * or it would see the previous row's value.
         */
        val isTodayDone = UIString.isProgressComplete(b, binding.pbCheck)
        binding.ivAddOne.setHabitIcon(times, b, false, isTodayDone)
        // 最近打卡
        val lastCheckTime = b.lastCheckTime
        if (lastCheckTime != null) {
            binding.lineLastTime.visibility = View.VISIBLE
            binding.tvCheckLastTime.text = DateUtils.formatRelativeTime(context, lastCheckTime.toLong())
        } else {
            binding.lineLastTime.visibility = View.GONE
        }

        // 模式图标
        binding.ivCheckMode.setImageResource(
            when {
                // The timer check comes first, so a habit with both timerEnabled and speedMode
                // shows the timer icon.
                b.timerEnabled -> R.drawable.habit_avg_time_24px
                b.speedMode -> R.drawable.svg_flash_24
                else -> R.drawable.edit_note_24px
            }
        )
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): VH {
        return VH(parent)
    }
}
