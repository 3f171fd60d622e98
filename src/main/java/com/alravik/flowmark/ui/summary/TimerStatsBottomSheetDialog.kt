/*
 * Shows the focus time of timer-enabled, filter-selected habits for one day, week, month or year
 * in a bottom sheet. anchor (any moment in the period) and unit (a Calendar field) define the
 * period. range() turns them into an inclusive millisecond span. Changing tab resets anchor to
 * now. The arrows move it by one unit, but only for VIP users; others get the pro intro instead.
 * load() reads the records on the IO dispatcher, builds per-habit totals and per-tag breakdowns,
 * then on the main thread fills the total, the donut and the list. The constructor is private, so
 * the companion's show is the only way to open it.
 */
package com.alravik.flowmark.ui.summary

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.databinding.DialogTimerStatsSheetBinding
import com.alravik.flowmark.databinding.ItemTimerStatsHabitBinding
import com.alravik.flowmark.databinding.ItemTimerStatsSubTagBinding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HabitFilterManager
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.TimelineCalculator
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.applyOfficialEdgeToEdge
import com.chad.library.adapter4.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.Calendar
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Focus-time statistics of the timer habits by day, week, month or year: a donut of the habits'
 * shares and one row per habit with the time of each tag it was timed with.
 */
class TimerStatsBottomSheetDialog private constructor(private val context: Context) {

    /**
     * millis is the habit's time within the range. subTags holds (name, parsed color, millis) for
     * each tag, sorted longest first.
     */
    private class HabitStat(val habit: HabitBean, val millis: Long, val subTags: List<Triple<String, Int, Long>>)

    private val dialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)
    private val binding = DialogTimerStatsSheetBinding.inflate(LayoutInflater.from(context))
    /**
     * Any instant inside the displayed period. It starts at now, and range() snaps it to the
     * period's start.
     */
    private val anchor = Calendar.getInstance()
    /**
     * A Calendar field constant used both as the period length and as the step for shift. Week
     * matches the tab checked in init.
     */
    private var unit = Calendar.WEEK_OF_YEAR
    private val adapter = StatsAdapter()
    private var loadJob: Job? = null

    init {
        dialog.setContentView(binding.root)
        dialog.applyOfficialEdgeToEdge(binding.rvHabits)
        binding.rvHabits.layoutManager = LinearLayoutManager(context)
        binding.rvHabits.adapter = adapter
        binding.tvNoData.setText(R.string.timer_stats_no_data)
        // The tab is checked before the listener is added, so this first check triggers no load.
        // The load() at the end of init does the first fill.
        binding.groupTabs.check(R.id.btn_tab_week)
        binding.groupTabs.addOnButtonCheckedListener { _, id, checked ->
            if (!checked) return@addOnButtonCheckedListener
            unit = when (id) {
                R.id.btn_tab_day -> Calendar.DAY_OF_YEAR
                R.id.btn_tab_month -> Calendar.MONTH
                R.id.btn_tab_year -> Calendar.YEAR
                else -> Calendar.WEEK_OF_YEAR
            }
            // Switching tabs always returns to the period containing the current time.
            anchor.timeInMillis = System.currentTimeMillis()
            load()
        }
        binding.btnDatePrev.setOnClickListener { shift(-1) }
        binding.btnDateNext.setOnClickListener { shift(1) }
        load()
    }

    /**
     * Moves anchor one unit back (-1) or forward (1). Non-VIP users see the pro intro sheet and
     * anchor stays unchanged.
     */
    private fun shift(step: Int) {
        if (!VipManager.isVip()) {
            (context as? FragmentActivity)?.let { ProIntroSheetDialog(it, it).show() }
            return
        }
        anchor.add(unit, step)
        load()
    }

    /**
     * Returns [start, end] inclusive. start is midnight of the period's first day. end is one
     * millisecond before the next period starts.
     */
    private fun range(): Pair<Long, Long> {
        val c = anchor.clone() as Calendar
        c.set(Calendar.HOUR_OF_DAY, 0)
        c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MILLISECOND, 0)
        when (unit) {
            Calendar.WEEK_OF_YEAR -> {
                val first = if (MMKVConstants.startMonday) Calendar.MONDAY else Calendar.SUNDAY
                // Steps back to the first day of the week. For example, with weeks starting Monday
                // (Calendar.MONDAY = 2) and anchor on a Wednesday (4), (4 - 2 + 7) % 7 = 2 days
                // back. With Sunday (1) as the first day, it goes back 3 days.
                c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) - first + 7) % 7))
            }
            // The day unit needs no change beyond the midnight set above.
            Calendar.MONTH -> c.set(Calendar.DAY_OF_MONTH, 1)
            Calendar.YEAR -> c.set(Calendar.DAY_OF_YEAR, 1)
        }
        val start = c.timeInMillis
        // Adding one unit gives the next period's start. For example, a month starting on the 1st
        // at 00:00 ends at the next 1st 00:00 minus 1 ms.
        c.add(unit, 1)
        return start to c.timeInMillis - 1
    }

    private fun load() {
        val (start, end) = range()
        // The day tab shows a single date. Other tabs show "start ~ end".
        binding.tvDateRange.text = if (unit == Calendar.DAY_OF_YEAR) DateUtils.formatDate(start)
        else "${DateUtils.formatDate(start)} ~ ${DateUtils.formatDate(end)}"
        // Without a LifecycleOwner context the date label still updates, but no data loads.
        val owner = context as? LifecycleOwner ?: return
        // Cancels the previous load, so quick tab or arrow taps do not let an older range finish
        // last. withContext checks for cancellation before switching to Main.
        loadJob?.cancel()
        loadJob = owner.lifecycleScope.launch(Dispatchers.IO) {
            // Throws if the database instance has not been created yet.
            val dao = AppDatabase.INSTANCE!!.checkInDao()
            val stats = dao.getAllHabits()
                .filter { it.timerEnabled && HabitFilterManager.isHabitSelected(it.habitId) }
                .map { habit ->
                    val records = dao.getCheckRecordsByHabitIdAndTimeRange(habit.habitId, start, end)
                    // Maps tag name to (color, millis). Keying by name merges equal names from
                    // different tags, and the color comes from the first occurrence. Insertion
                    // order keeps ties in first-seen order after the sort.
                    val subs = linkedMapOf<String, Pair<Int, Long>>()
                    records.forEach { record ->
                        val ms = TimelineCalculator.getTotalDurationMillis(listOf(record), start, end)
                        // Every tag on a record receives that record's whole duration. For
                        // example, a 30-minute record with two tags adds 30 minutes to each. A tag
                        // without subtags counts as itself. A subtag without a color uses its
                        // tag's color, and a null color falls back to the habit color.
                        record.selectTag?.forEach { tag ->
                            val parts = tag.subTags.map { it.name to (it.color ?: tag.color) }
                                .ifEmpty { listOf(tag.name to tag.color) }
                            parts.forEach { (name, color) ->
                                val old = subs[name]
                                subs[name] = (old?.first ?: Color.parseColor(color ?: habit.habitColor)) to
                                        ((old?.second ?: 0L) + ms)
                            }
                        }
                    }
                    // The habit total is computed over all its records together, not by summing
                    // the tag times.
                    HabitStat(
                        habit,
                        TimelineCalculator.getTotalDurationMillis(records, start, end),
                        subs.map { Triple(it.key, it.value.first, it.value.second) }.sortedByDescending { it.third }
                    )
                }
                .filter { it.millis > 0 }
                .sortedByDescending { it.millis }
            withContext(Dispatchers.Main) {
                val total = stats.sumOf { it.millis }
                binding.tvTotalTime.text = DateUtils.formatDuration(total)
                binding.tvNoData.visibility = if (stats.isEmpty()) View.VISIBLE else View.GONE
                binding.chartDonut.donutColors = stats.map { Color.parseColor(it.habit.habitColor) }.toIntArray()
                // Kept at least 1, so an empty range does not give the donut a zero total.
                binding.chartDonut.donutTotal = total.toFloat().coerceAtLeast(1f)
                binding.chartDonut.animateValues(stats.map { it.millis.toFloat() })
                // The total is set before submitList, so the rebound rows use the new divisor for
                // their percentages.
                adapter.total = total
                adapter.submitList(stats)
            }
        }
    }

    private class StatsAdapter : BaseQuickAdapter<HabitStat, StatsAdapter.VH>() {
        /**
         * The sum of all listed habits' millis, used as the percentage base. The divisor is also
         * clamped to 1 below.
         */
        var total = 1L

        class VH(val binding: ItemTimerStatsHabitBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
            VH(ItemTimerStatsHabitBinding.inflate(LayoutInflater.from(context), parent, false))

        override fun onBindViewHolder(holder: VH, position: Int, item: HabitStat?) {
            item ?: return
            /**
             * Integer division truncates. For example, 2 h of 3 h gives 7,200,000 * 100 /
             * 10,800,000 = 66.
             */
            val pct = (item.millis * 100 / total.coerceAtLeast(1)).toInt()
            holder.binding.run {
                ivIcon.setIcon(item.habit.icon, item.habit.habitColor)
                tvName.text = item.habit.habitName
                tvDays.text = DateUtils.formatDuration(item.millis)
                tvDaysUnit.visibility = View.GONE
                tvPercent.text = "$pct%"
                pbGoal.setIndicatorColor(Color.parseColor(item.habit.habitColor))
                pbGoal.progress = pct
                // Rows are recycled, so old subtag views are removed before this item's are
                // inflated. Otherwise they would pile up.
                llSubTags.removeAllViews()
                llSubTags.visibility = if (item.subTags.isEmpty()) View.GONE else View.VISIBLE
                item.subTags.forEach { (name, color, ms) ->
                    val sub = ItemTimerStatsSubTagBinding.inflate(LayoutInflater.from(context), llSubTags, true)
                    // The tag's share of this habit's time. For example, 20 min of 30 min gives
                    // 0.667, shown as 67%.
                    val ratio = ms.toFloat() / item.millis
                    sub.tvSubName.text = name
                    sub.tvSubVal.text = DateUtils.formatDuration(ms)
                    sub.tvSubPct.text = "${(ratio * 100).roundToInt()}%"
                    sub.viewSubPie.showPieChart = true
                    // A two-slice pie: the tag's color for its share, and a lighter shade of it
                    // for the rest.
                    sub.viewSubPie.colorTags = intArrayOf(color, ColorTools.adjustLightness(color, 0.6f))
                    sub.viewSubPie.tagRatios = floatArrayOf(ratio, 1 - ratio)
                }
            }
        }
    }

    companion object {
        /**
         * Creates a new sheet on every call and shows it at once.
         */
        fun show(context: Context) {
            TimerStatsBottomSheetDialog(context).dialog.show()
        }
    }
}
