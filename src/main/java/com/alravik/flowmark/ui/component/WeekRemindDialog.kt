/*
 * A bottom sheet lets the user pick either weekdays or days of the month, plus a list of reminder
 * times, and reports the choice when the sheet closes. At construction the mode is chosen from the
 * incoming days, and the week and month selection lists are filled. Three grids are then bound to
 * inner adapters that read and toggle those lists in place. Time pickers add, edit or remove
 * entries in the shared `times` list, keeping it sorted by minute. Any dismissal runs
 * `submitResult`, which passes the current mode's days and `times` to `onResult`.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.SheetHabitRemindWeekBinding
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.HabitReminderScheduler
import com.alravik.flowmark.util.getAppColor
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import java.util.Calendar

/**
 * 习惯周期/月周期 + 时间 选择（底部弹窗）。
 */
class WeekRemindDialog(
    private val context: Context,
    selectedDays: List<Int>?,
    reminderTimes: List<Long>?,
    private val onResult: ((selectedDays: Collection<Int>, reminderTimes: List<Long>?) -> Unit)?
) {
    private val dialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)
    private val binding: SheetHabitRemindWeekBinding

    /**
     * Each entry pairs a short weekday label with its selected flag; the list index, not the
     * label, is the day value reported in week mode.
     */
    private val weekDays = ArrayList<Pair<String, Boolean>>()
    /**
     * Holds exactly 31 pairs, day 1 through 31, each with its selected flag.
     */
    private val monthDays = ArrayList<Pair<Int, Boolean>>()
    /**
     * A new list is filled from `reminderTimes`, and this same mutable list is later handed to
     * `onResult`.
     */
    private val times = mutableListOf<Long>().apply { reminderTimes?.let { addAll(it) } }

    private val weekAdapter = WeekDayAdapter()
    private val monthAdapter = MonthDayAdapter()
    private val timeAdapter = TimeAdapter()

    /**
     * 0 means weekly and 1 means monthly; `setMode` changes it, and `submitResult` reads it to
     * decide which selection to report.
     */
    private var mode = if (HabitReminderScheduler.hasMonthDays(selectedDays)) 1 else 0

    init {
        binding = SheetHabitRemindWeekBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)
        dialog.setDismissWithAnimation(true)

        // The parent exists only after `setContentView` has placed the layout in the sheet
        // container, so this must follow the line above.
        val bottomSheet = binding.root.parent as android.view.View
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.isDraggable = true
        behavior.isFitToContents = true
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        // Only the list matching the initial mode receives `selectedDays`, because the same
        // integers mean weekday indices in one mode and month days in the other; the other list
        // starts with nothing selected.
        loadWeekDays(context, if (mode == 0) selectedDays else null)
        loadMonthDays(if (mode == 1) selectedDays else null)
        setupViews()
        bindModeListeners()
        // The result is sent on every dismissal, including a swipe or an outside tap, so there is
        // no way to close without reporting.
        dialog.setOnDismissListener { submitResult() }
    }

    fun show() {
        dialog.show()
    }

    private fun setupViews() {
        // 模式切换
        if (mode == 0) {
            binding.toggleCycleMode.check(R.id.btn_mode_week)
            binding.gridWeek.visibility = android.view.View.VISIBLE
            binding.layoutMonth.visibility = android.view.View.GONE
        } else {
            binding.toggleCycleMode.check(R.id.btn_mode_month)
            binding.gridWeek.visibility = android.view.View.GONE
            binding.layoutMonth.visibility = android.view.View.VISIBLE
        }
        // Styles are applied now so the first frame already shows the right colours, and again
        // after layout via `post`.
        updateModeStyles()
        // 首次布局后再同步一次背景/文字
        binding.toggleCycleMode.post { updateModeStyles() }

        binding.gridWeek.apply {
            numColumns = 7
            adapter = weekAdapter
        }
        binding.gridMonth.apply {
            numColumns = 7
            adapter = monthAdapter
        }
        // The last-day chip is styled here because its state is not drawn by the month grid's
        // adapter.
        updateLastDayStyle()

        binding.gridTime.apply {
            numColumns = 3
            adapter = timeAdapter
        }
        // The add button uses the same accent colour as the selected chips.
        binding.btnAddTime.setTextColor(ColorTools.getDefaultColor())
        binding.btnAddTime.setOnClickListener { showAddTimePicker() }
    }

    private fun bindModeListeners() {
        // The toggle group also reports the button that became unchecked, so only checked events
        // switch the mode; this keeps `setMode` to one call per switch.
        binding.toggleCycleMode.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (!isChecked) return@addOnButtonCheckedListener
            when (checkedId) {
                R.id.btn_mode_week -> setMode(0)
                R.id.btn_mode_month -> setMode(1)
            }
        }
        binding.tvLastDayOfMonth.setOnClickListener {
            lastDayOfMonth = !lastDayOfMonth
            updateLastDayStyle()
        }
    }

    /**
     * Switching mode only changes visibility and styles; both selection lists keep their state,
     * and only the active mode's list is reported.
     */
    private fun setMode(index: Int) {
        mode = index
        if (index == 0) {
            binding.gridWeek.visibility = android.view.View.VISIBLE
            binding.layoutMonth.visibility = android.view.View.GONE
        } else {
            binding.gridWeek.visibility = android.view.View.GONE
            binding.layoutMonth.visibility = android.view.View.VISIBLE
        }
        updateModeStyles()
    }

    /**
     * The active button is filled with the accent colour and white text. The inactive one becomes
     * transparent with the normal text colour and grey stroke.
     */
    private fun updateModeStyles() {
        val primary = ColorTools.getDefaultColor()
        val textNormal = ContextCompat.getColor(context, R.color.tv_black_high_light)
        val stroke = ContextCompat.getColor(context, R.color.grey_segment)
        val weekActive = mode == 0
        binding.btnModeWeek.apply {
            backgroundTintList = ColorStateList.valueOf(if (weekActive) primary else Color.TRANSPARENT)
            setTextColor(if (weekActive) Color.WHITE else textNormal)
            strokeColor = ColorStateList.valueOf(if (weekActive) primary else stroke)
        }
        binding.btnModeMonth.apply {
            backgroundTintList = ColorStateList.valueOf(if (!weekActive) primary else Color.TRANSPARENT)
            setTextColor(if (!weekActive) Color.WHITE else textNormal)
            strokeColor = ColorStateList.valueOf(if (weekActive) stroke else primary)
        }
    }

    private fun updateLastDayStyle() {
        val tv = binding.tvLastDayOfMonth
        tv.setTextColor(if (lastDayOfMonth) Color.WHITE else R.color.tv_black_high_light.getAppColor())
        AppUtils.setBackgroundFillColor(
            tv,
            if (lastDayOfMonth) ColorTools.getDefaultColor()
            else ContextCompat.getColor(tv.context, R.color.card_bg)
        )
    }

    /**
     * Label index `i` becomes the weekday value, so a selected day at index 3 is reported as 3 by
     * `submitResult`.
     */
    private fun loadWeekDays(context: Context, selectedDays: List<Int>?) {
        val dayLabels = DateUtils.getShortWeekNames(context, false)
        weekDays.clear()
        dayLabels.forEachIndexed { i, label ->
            weekDays.add(label to (selectedDays?.contains(i) ?: false))
        }
    }

    /**
     * `decodeMonthDays` expands the stored form into plain day numbers. Days 1–31 become grid
     * flags, while 199 is held apart as the last-day flag. For example, a decoded [5, 199] selects
     * day 5 and sets the flag.
     */
    private fun loadMonthDays(selectedDays: List<Int>?) {
        monthDays.clear()
        val expanded = HabitReminderScheduler.decodeMonthDays(selectedDays)
        for (day in 1..31) {
            monthDays.add(day to expanded.contains(day))
        }
        // 199 表示每月最后一天
        lastDayOfMonth = expanded.contains(199)
    }

    private var lastDayOfMonth = false

    /**
     * In week mode, selected weekday indices are returned, so selections at 1 and 3 give [1, 3].
     * In month mode, selected days are gathered in ascending order and 199 is appended when the
     * last-day flag is on, so days 1 and 15 plus last day give [1, 15, 199]. That list is passed
     * to `encodeMonthDays`.
     */
    private fun submitResult() {
        val days = if (mode == 0) {
            weekDays.mapIndexedNotNull { i, (_, sel) -> i.takeIf { sel } }
        } else {
            val expanded = ArrayList<Int>()
            monthDays.forEach { (day, sel) -> if (sel) expanded.add(day) }
            if (lastDayOfMonth) expanded.add(199)
            HabitReminderScheduler.encodeMonthDays(expanded)
        }
        onResult?.invoke(days, times)
    }

    /**
     * The picker opens at the current hour and minute. If no FragmentActivity can be found from
     * `context`, nothing is shown.
     */
    private fun showAddTimePicker() {
        val now = Calendar.getInstance()
        val hour = now.get(Calendar.HOUR_OF_DAY)
        val minute = now.get(Calendar.MINUTE)
        val activity = AppUtils.findFragmentActivity(context) ?: return
        val picker = MaterialTimePicker.Builder()
            .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .setHour(hour)
            .setMinute(minute)
            .build()
        picker.show(activity.supportFragmentManager, "WeekRemindTimePicker")
        picker.addOnPositiveButtonClickListener {
            // The chosen hour and minute become a timestamp for today. A value already in `times`
            // is ignored, so the same time cannot be added twice. Sorting by minute keeps grid
            // order matching clock order.
            val timeMs = HabitReminderScheduler.todayAtMillis(picker.hour, picker.minute)
            if (!times.contains(timeMs)) {
                times.add(timeMs)
                HabitReminderScheduler.sortTimesByMinute(times)
                timeAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The picker opens at the stored time for `index`.
     */
    private fun showEditTimePicker(index: Int) {
        val cal = Calendar.getInstance().apply { timeInMillis = times[index] }
        val activity = AppUtils.findFragmentActivity(context) ?: return
        val picker = MaterialTimePicker.Builder()
            .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .setHour(cal.get(Calendar.HOUR_OF_DAY))
            .setMinute(cal.get(Calendar.MINUTE))
            .build()
        picker.show(activity.supportFragmentManager, "WeekRemindTimePicker")
        picker.addOnPositiveButtonClickListener {
            val timeMs = HabitReminderScheduler.todayAtMillis(picker.hour, picker.minute)
            // The edit is accepted when the new time is not already present, or when it is
            // unchanged. Choosing a time held by another entry is silently dropped.
            if (!times.contains(timeMs) || times[index] == timeMs) {
                times[index] = timeMs
                HabitReminderScheduler.sortTimesByMinute(times)
                timeAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * `index` is the adapter position captured when the row was bound; redrawing right after keeps
     * later positions aligned with `times`.
     */
    private fun removeTime(index: Int) {
        times.removeAt(index)
        timeAdapter.notifyDataSetChanged()
    }

    /**
     * Each row's click listener is rebound on every `getView`, because recycled views would
     * otherwise keep a listener for another position.
     */
    inner class WeekDayAdapter : BaseAdapter() {
        override fun getCount(): Int = weekDays.size
        override fun getItem(position: Int): Any = weekDays[position]
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getView(position: Int, convertView: android.view.View?, parent: ViewGroup): android.view.View {
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_week_day, parent, false)
            val tvDay = view.findViewById<TextView>(R.id.tv_week_day)
            val (label, isSelected) = weekDays[position]
            tvDay.text = label
            tvDay.setTextColor(if (isSelected) Color.WHITE else R.color.tv_black_high_light.getAppColor())
            AppUtils.setBackgroundFillColor(tvDay, if (isSelected) ColorTools.getDefaultColor() else ContextCompat.getColor(context, R.color.card_bg))
            tvDay.setOnClickListener {
                // `isSelected` is the state captured at bind time. The full redraw triggered next
                // rebinds the listener with the new state, so repeated taps keep toggling.
                weekDays[position] = label to !isSelected
                weekAdapter.notifyDataSetChanged()
            }
            return view
        }
    }

    inner class MonthDayAdapter : BaseAdapter() {
        override fun getCount(): Int = monthDays.size
        override fun getItem(position: Int): Any = monthDays[position]
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getView(position: Int, convertView: android.view.View?, parent: ViewGroup): android.view.View {
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_month_day, parent, false)
            val tvDay = view.findViewById<TextView>(R.id.tv_month_day)
            val (day, isSelected) = monthDays[position]
            tvDay.text = day.toString()
            tvDay.setTextColor(if (isSelected) Color.WHITE else R.color.tv_black_high_light.getAppColor())
            AppUtils.setBackgroundFillColor(tvDay, if (isSelected) ColorTools.getDefaultColor() else ContextCompat.getColor(context, R.color.card_bg))
            tvDay.setOnClickListener {
                // Same toggle-and-redraw pattern as the weekday grid, writing the flipped pair
                // back into `monthDays`.
                monthDays[position] = day to !isSelected
                monthAdapter.notifyDataSetChanged()
            }
            return view
        }
    }

    /**
     * Every change to `times` is followed by `notifyDataSetChanged`, so the positions captured by
     * the row and delete listeners always match current indices.
     */
    inner class TimeAdapter : BaseAdapter() {
        override fun getCount(): Int = times.size
        override fun getItem(position: Int): Any = times[position]
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getView(position: Int, convertView: android.view.View?, parent: ViewGroup): android.view.View {
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_reminder_time, parent, false)
            val tvTime = view.findViewById<TextView>(R.id.tv_time)
            val btnDelete = view.findViewById<android.widget.ImageButton>(R.id.btn_delete_time)
            // `formatTimeOfDay` shows only the time-of-day part of the stored timestamp.
            tvTime.text = HabitReminderScheduler.formatTimeOfDay(times[position])
            view.setOnClickListener { showEditTimePicker(position) }
            btnDelete.setOnClickListener { removeTime(position) }
            return view
        }
    }
}
