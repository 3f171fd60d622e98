/*
 * Builds the habit settings dialogs for the month view value, the month view tag content, the tag
 * color mode and the night owl cutoff time, plus a simple tips dialog. Each option dialog builds a
 * list of (stored value, label) pairs from the habit's fields and tags. It reads the current
 * choice from MMKVConstants under the habit's id and shows the labels as a single-choice list. The
 * positive button hands off to a private handler, which maps the chosen row back to its value,
 * saves it under the same key and tells onModeChanged whether it differs from the value read when
 * the dialog opened. The night owl flow instead chains a custom view, a MaterialTimePicker and a
 * shared view updater.
 */
package com.alravik.flowmark.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.alravik.flowmark.R
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.model.TagColorTarget
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.showAppToast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import kotlin.jvm.internal.Ref

/**
 * 对话框工具类
 * 用于展示各种自定义对话框，提供统一的对话框样式和交互
 */
object DialogUtil {

    /**
     * 格式化对话框文本
     */
    private fun styleHintText(context: Context, primary: String, hint: String): CharSequence {
        // Returns primary, a space, then hint, with only the hint part grey and at 85% size.
        // Because start is taken after the space, the space stays unstyled. For example, primary
        // "Count" and hint "e.g. 3" give "Count e.g. 3", with both spans covering indices 6 to 12.
        val builder = SpannableStringBuilder(primary)
        builder.append(" ")
        val start = builder.length
        builder.append(hint)
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_tv)),
            start,
            builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            RelativeSizeSpan(0.85f),
            start,
            builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return builder
    }

    /**
     * 处理月视图值显示方式的选择
     */
    private fun onMonthShowValueSelected(
        availableOptions: List<Pair<Int, CharSequence>>,
        currentMode: Ref.IntRef,
        habit: HabitBean,
        onModeChanged: ((Boolean) -> Unit)?,
        dialog: DialogInterface,
        which: Int
    ) {
        // The chosen row is read from the dialog's list view and not from which, because for a
        // positive button which is the button id, not a row index.
        val alertDialog = dialog as AlertDialog
        val checked = alertDialog.listView.checkedItemPosition
        // checkedItemPosition is -1 when no row is checked, and then the click is dropped without
        // saving or calling back.
        if (checked !in availableOptions.indices) {
            return
        }
        val selectedValue = availableOptions[checked].first
        // currentMode holds the row preselected at open time, which may be the fallback computed
        // in showMonthViewValueDialog rather than a stored value. Confirming that preselected
        // fallback therefore saves it and still reports changed as false.
        val changed = selectedValue != currentMode.element
        // The choice is saved even when unchanged, and the callback then runs with either true or
        // false.
        MMKVConstants.saveUserInt(habit.habitId, "KEY_HABIT_MONTH_SHOW_VALUE", selectedValue)
        onModeChanged?.invoke(changed)
    }

    /**
     * 处理月视图标签内容显示的选择
     */
    private fun onMonthTagContentSelected(
        options: List<Pair<Int, String>>,
        currentMode: Int,
        habit: HabitBean,
        onModeChanged: ((Boolean) -> Unit)?,
        dialog: DialogInterface,
        which: Int
    ) {
        // Same lookup as onMonthShowValueSelected: the chosen row comes from the list view,
        // because which is the button id.
        val alertDialog = dialog as AlertDialog
        val checked = alertDialog.listView.checkedItemPosition
        if (checked !in options.indices) {
            return
        }
        val selectedValue = options[checked].first
        // currentMode here is the raw stored value, or -1 if nothing was saved. For example, with
        // nothing stored, confirming the preselected default row (12) saves 12 and still counts as
        // a change.
        val changed = selectedValue != currentMode
        MMKVConstants.saveUserInt(habit.habitId, "KEY_HABIT_MONTH_TAG_CONTENT", selectedValue)
        // Unlike the month value handler, the callback is called only on a change, and always with
        // true.
        if (changed) {
            onModeChanged?.invoke(true)
        }
    }

    /**
     * 展示夜猫子模式时间选择器
     */
    private fun showNightOwlTimePicker(
        fragmentManager: FragmentManager,
        callback: () -> Unit,
        timeButton: Button,
        descriptionView: TextView,
        context: Context,
        view: View
    ) {
        // nightOwlTime packs the hour and minute as hour * 100 + minute, so 130 splits into hour 1
        // and minute 30.
        val times = MMKVConstants.nightOwlTime
        val hours = times / 100
        val minutes = times % 100
        val timePicker = MaterialTimePicker.Builder()
            .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .setHour(hours)
            .setMinute(minutes)
            .build()

        // The listener captures the night owl dialog's button and description, so confirming a
        // time refreshes the dialog that is still open underneath.
        timePicker.addOnPositiveButtonClickListener {
            onNightOwlTimeSelected(timePicker, callback, timeButton, descriptionView, context, it)
        }
        timePicker.show(fragmentManager, "NightOwlTimePicker")
    }

    /**
     * 处理夜猫子模式时间选择的确认
     */
    private fun onNightOwlTimeSelected(
        timePicker: MaterialTimePicker,
        callback: () -> Unit,
        timeButton: Button,
        descriptionView: TextView,
        context: Context,
        view: View
    ) {
        val hour = timePicker.hour
        // Only hours 0 to 7 are accepted. An hour of 8 or later shows a toast and leaves the
        // stored time, the callback and the views untouched.
        if (hour >= 8) {
            showAppToast("8 clock")
            return
        }
        val minute = timePicker.minute
        // Packs the time back into the stored form, so 02:45 becomes 245.
        val newTime = hour * 100 + minute
        MMKVConstants.nightOwlTime = newTime
        // The callback runs after the new time is saved and before the views are refreshed from
        // it.
        callback()
        updateNightOwlTimeViews(timeButton, descriptionView, context)
    }

    /**
     * 更新夜猫子时间相关视图的显示文本
     */
    private fun updateNightOwlTimeViews(
        timeButton: Button,
        descriptionView: TextView,
        context: Context
    ) {
        val times = MMKVConstants.nightOwlTime
        // Unpacks and zero-pads the stored time, so 245 becomes "02:45".
        val formattedTime = String.format("%02d:%02d", times / 100, times % 100)
        timeButton.text = formattedTime
        // The description shows the cutoff sentence with the formatted time, then the statistics
        // note on a new line.
        descriptionView.text =
            context.getString(R.string.count_as_previous_day_before, formattedTime) +
                    "\n" +
                    context.getString(R.string.modify_time_for_statistics_only)
    }

    /**
     * 处理标签颜色模式选择的变更
     */
    private fun onTagColorChoiceChanged(
        selectedPosition: Ref.IntRef,
        dialog: DialogInterface,
        which: Int
    ) {
        // A tap on a row only records its position. Saving waits for the positive button, which
        // reads this same holder.
        selectedPosition.element = which
    }

    /**
     * 处理标签颜色模式选择的确认
     */
    private fun onTagColorConfirmed(
        selectedPosition: Ref.IntRef,
        availableOptions: List<Pair<String, CharSequence>>,
        currentKey: String,
        context: Context,
        habit: HabitBean,
        onModeChanged: ((Boolean) -> Unit)?,
        dialog: DialogInterface,
        which: Int
    ) {
        // selectedPosition starts at the preselected row, so this guard only rejects a position
        // outside the option list.
        if (selectedPosition.element !in availableOptions.indices) {
            return
        }
        val selectedValue = availableOptions[selectedPosition.element].first
        val changed = selectedValue != currentKey
        // Choosing a different option requires VIP status. For a non-VIP user, the Pro intro sheet
        // opens only if context is a FragmentActivity, and in every case nothing is saved and
        // onModeChanged is not called. Confirming the unchanged option goes through for everyone.
        if (changed && !VipManager.isVip()) {
            (context as? FragmentActivity)?.let {
                ProIntroSheetDialog(it, it).show()
            }
            return
        }
        // The stored string is either one of the mode keys ("number", "choice", "text") or a tag
        // id written in decimal.
        MMKVConstants.saveUserString(habit.habitId, "KEY_HABIT_COLOR_TAG_ID", selectedValue)
        onModeChanged?.invoke(changed)
    }

    /**
     * Positive-button handler for showTipsDialog; the alert dialog closes itself after the click.
     */
    private fun doNothing(dialog: DialogInterface, which: Int) {
        // No action needed
    }

    /**
     * Returns the short label for a habit's month view value mode. A stored 0, or no stored value,
     * is resolved the same way showMonthViewValueDialog does it: timer first, then a non-blank
     * check unit, otherwise check count.
     */
    fun getValueLabel(context: Context, habit: HabitBean): String {
        val DEFAULT_SHOW_VALUE_S = 0
        val DEFAULT_SHOW_VALUE_VISITED = 1   //默认按访问次数显示
        val DEFAULT_SHOW_VALUE_TIMER = 2
        val DEFAULT_SHOW_VALUE_CHECK_UNIT = 3
        val DEFAULT_SHOW_VALUE_DEFAULT = 4
        val DEFAULT_SHOW_VALUE_CHECK_TIME = 5    //打卡时间

        val showValue = MMKVConstants.getUserInt(habit.habitId, "KEY_HABIT_MONTH_SHOW_VALUE", DEFAULT_SHOW_VALUE_S)
        val effectiveValue = when {
            // Any nonzero stored value wins, even one the dialog would not offer for this habit
            // now. Values outside 1 to 5 fall back to the check count label.
            showValue != DEFAULT_SHOW_VALUE_S -> showValue
            habit.timerEnabled -> DEFAULT_SHOW_VALUE_TIMER
            !habit.checkUnit.isNullOrBlank() -> DEFAULT_SHOW_VALUE_CHECK_UNIT
            else -> DEFAULT_SHOW_VALUE_VISITED
        }

        val label = when (effectiveValue) {
            DEFAULT_SHOW_VALUE_VISITED -> context.getString(R.string.check_count)
            DEFAULT_SHOW_VALUE_TIMER -> context.getString(R.string.timer_duration)
            // A stored 3 can reach here when the unit is blank, and then the bare check value
            // label is used. Otherwise the trimmed unit is appended, so " km " gives the label
            // followed by "(km)".
            DEFAULT_SHOW_VALUE_CHECK_UNIT -> {
                val unit = habit.checkUnit?.trim()
                if (unit.isNullOrEmpty()) {
                    context.getString(R.string.check_value)
                } else {
                    "${context.getString(R.string.check_value)}($unit)"
                }
            }

            DEFAULT_SHOW_VALUE_DEFAULT -> context.getString(R.string.follow_month_view_short)
            DEFAULT_SHOW_VALUE_CHECK_TIME -> context.getString(R.string.check_time)
            else -> context.getString(R.string.check_count)
        }
        return label
    }

    /**
     * 显示月视图显示内容设置对话框
     * 允许用户选择在月视图中显示的数据类型
     */
    fun showMonthViewValueDialog(
        context: Context,
        habit: HabitBean,
        onModeChanged: ((Boolean) -> Unit)? = null
    ) {
        // Rows are added in a fixed order: timer (only if enabled), check value (only for a
        // non-blank unit), then check count, check time and follow month view. The last three are
        // always added.
        val DEFAULT_SHOW_VALUE_TIMER = 2
        val DEFAULT_SHOW_VALUE_CHECK_UNIT = 3
        val availableOptions = mutableListOf<Pair<Int, CharSequence>>()

        if (habit.timerEnabled) {
            val TIMING_HINT = context.getString(R.string.timer_duration)
            val example = context.getString(R.string.timer_duration_example)
            availableOptions.add(DEFAULT_SHOW_VALUE_TIMER to styleHintText(context, TIMING_HINT, example))
        }
        if (!habit.checkUnit.isNullOrBlank()) {
            // The !! is covered by the isNullOrBlank check just above.
            val CHECK_UNIT = habit.checkUnit!!.trim()
            val CUSTOM_UNIT_HINT = context.getString(R.string.check_value) +
                    " (${CHECK_UNIT})"
            // The example text is filled with "10" plus the trimmed unit, for example "10km".
            availableOptions.add(
                DEFAULT_SHOW_VALUE_CHECK_UNIT to styleHintText(
                    context,
                    CUSTOM_UNIT_HINT,
                    context.getString(R.string.check_value_example, "10$CHECK_UNIT")
                )
            )
        }

        val DEFAULT_SHOW_VALUE_VISITED = 1
        val COUNT_HINT = context.getString(R.string.check_count)
        val example = context.getString(R.string.check_count_example)
        availableOptions.add(DEFAULT_SHOW_VALUE_VISITED to styleHintText(context, COUNT_HINT, example))

        val DEFAULT_SHOW_VALUE_CHECK_TIME = 5
        val CHECK_TIME_HINT = context.getString(R.string.check_time)
        val checkTimeExample = context.getString(R.string.check_time_example)
        availableOptions.add(
            DEFAULT_SHOW_VALUE_CHECK_TIME to styleHintText(
                context,
                CHECK_TIME_HINT,
                checkTimeExample
            )
        )

        val DEFAULT_SHOW_VALUE_DEFAULT = 4
        val DEFAULT_HINT = context.getString(R.string.follow_month_view_setting)
        val EXAMPLE_HINT = context.getString(R.string.follow_month_view_example)
        availableOptions.add(
            DEFAULT_SHOW_VALUE_DEFAULT to styleHintText(
                context, DEFAULT_HINT, EXAMPLE_HINT
            )
        )

        val currentMode = Ref.IntRef()
        currentMode.element = MMKVConstants.getUserInt(
            habit.habitId, "KEY_HABIT_MONTH_SHOW_VALUE", 0
        )
        // The stored mode is replaced by the habit's fallback when it is 0 (unset) or matches no
        // row, for example a stored 2 after the timer was turned off. The fallback order is the
        // same as in getValueLabel.
        if (currentMode.element == 0 || availableOptions.isEmpty() || availableOptions.none { it.first == currentMode.element }) {
            currentMode.element =
                if (habit.timerEnabled) DEFAULT_SHOW_VALUE_TIMER else (if (!habit.checkUnit.isNullOrBlank())
                    DEFAULT_SHOW_VALUE_CHECK_UNIT else DEFAULT_SHOW_VALUE_VISITED)
        }
        // indexOfFirst gives -1 when no row matches, and coerceAtLeast turns that into the first
        // row.
        val defaultIndex =
            availableOptions.indexOfFirst { it.first == currentMode.element }.coerceAtLeast(0)
        val labels = availableOptions.map { it.second }.toTypedArray()


        // The list has a null click listener, so the selection is kept only by the list view and
        // read back by onMonthShowValueSelected. currentMode is passed along as the value to
        // compare against.
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.heatmap_value_display_rules_title)
            .setPositiveButton(android.R.string.ok) { dialog, which ->
                onMonthShowValueSelected(
                    availableOptions,
                    currentMode,
                    habit,
                    onModeChanged,
                    dialog,
                    which
                )
            }
            .setNegativeButton(android.R.string.cancel, null)
            .setSingleChoiceItems(labels, defaultIndex, null)
            .show()
    }

    /**
     * 显示月视图标签内容设置对话框
     * 允许用户选择在月视图中显示的标签内容类型
     */
    fun showMonthTagContentDialog(
        context: Context,
        habit: HabitBean,
        onModeChanged: ((Boolean) -> Unit)? = null
    ) {
        val habitTags = habit.habitTag ?: emptyList()
        val options = mutableListOf<Pair<Int, String>>()

        // These locals are the stored row ids. Tag types 0, 1, 2, 3 and 7 decide which tags feed
        // each row.
        val DISPLAY_TAGBEAN_START = 0
        val TAG_MODE_SINGLE = 1
        val TAG_MODE_MULTI = 2
        val TAG_MODE_AT = 3
        val DISPLAY_TAGBEAN_NONE = 11
        val DISPLAY_DEFAULT = 12
        val DISPLAY_HABIT_VALUE_SUMMARY = 13

        // Each tag row lists up to three tag names separated by commas, and adds "..." when there
        // are more. For example, tags A, B, C and D give "A, B, C...".
        val tagBeans = habitTags.filter { it.type == DISPLAY_TAGBEAN_START }
        if (tagBeans.isNotEmpty()) {
            val numText = if (tagBeans.size > 3)
                tagBeans.take(3).joinToString(", ") { it.name } + "..."
            else
                tagBeans.joinToString(", ") { it.name }
            options.add(
                DISPLAY_TAGBEAN_START to (
                        context.getString(R.string.tag_multi_num) + "(${numText})"
                        )
            )
        }

        // Tags of type 2 and type 3 share one row, which is stored as 3.
        val choiceTags = habitTags.filter { it.type == TAG_MODE_MULTI || it.type == 3 }
        if (choiceTags.isNotEmpty()) {
            val choiceText = if (choiceTags.size > 3)
                choiceTags.take(3).joinToString(", ") { it.name } + "..."
            else
                choiceTags.joinToString(", ") { it.name }

            options.add(
                TAG_MODE_AT to (
                        context.getString(R.string.tag_multi_mode) + "(${choiceText})"
                        )
            )
        }

        // Type 7 tags get their own row, which is stored under the id 7.
        val groupWithSubTags = habitTags.filter { it.type == 7 }
        if (groupWithSubTags.isNotEmpty()) {
            val groupText = if (groupWithSubTags.size > 3)
                groupWithSubTags.take(3).joinToString(", ") { it.name } + "..."
            else
                groupWithSubTags.joinToString(", ") { it.name }

            options.add(
                7 to (
                        context.getString(R.string.tag_type_group_num) + "(${groupText})"
                        )
            )
        }

        val textTags = habitTags.filter { it.type == TAG_MODE_SINGLE }
        if (textTags.isNotEmpty()) {
            val textStr = if (textTags.size > 3)
                textTags.take(3).joinToString(", ") { it.name } + "..."
            else
                textTags.joinToString(", ") { it.name }
            options.add(TAG_MODE_SINGLE to (context.getString(R.string.tag_text_mode) + "(${textStr})"))
        }
        // The note row is added for every habit, whatever tags it has.
        options.add(DISPLAY_TAGBEAN_NONE to context.getString(R.string.check_note))

        var position = -1
        val tagContent = MMKVConstants.getUserInt(
            habit.habitId, "KEY_HABIT_MONTH_TAG_CONTENT", -1
        )

        // The value summary row is offered for a habit with a unit or a timer. It is also kept
        // when it is the stored choice, so a saved 13 can still be preselected after both are
        // removed.
        if (!habit.checkUnit.isNullOrEmpty() || habit.timerEnabled || tagContent == DISPLAY_HABIT_VALUE_SUMMARY) {
            options.add(DISPLAY_HABIT_VALUE_SUMMARY to context.getString(R.string.title_habit_value_summary))
        }
        options.add(DISPLAY_DEFAULT to context.getString(R.string.title_default))

        if (options.isEmpty()) {
            return
        }
        // Preselection works in three steps. With nothing stored, habits without a unit and
        // without a timer default to 12, and all others to 13. A stored value overrides that
        // default. Finally the id becomes a row index, falling back to row 0 when no row has it,
        // for example a stored 7 after all type 7 tags are removed.
        position = if (habit.checkUnit.isNullOrEmpty() && habit.timerEnabled == false) DISPLAY_DEFAULT else DISPLAY_HABIT_VALUE_SUMMARY
        position = if (tagContent != -1) tagContent else position
        position = options.indexOfFirst { it.first == position }.coerceAtLeast(0)

        val labels = options.map { it.second }.toTypedArray()

        // The list has no click listener, so the handler reads the checked row itself. It compares
        // against tagContent, which may be -1.
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.month_view_tag_content)

            .setSingleChoiceItems(labels, position, null)
            .setPositiveButton(android.R.string.ok) { dialog, which ->
                onMonthTagContentSelected(options, tagContent, habit, onModeChanged, dialog, which)
            }
            .setNegativeButton(android.R.string.cancel, null)

            .show()
    }

    /**
     * 显示夜猫子模式设置对话框
     * 允许用户选择凌晨算作前一天的截止时间
     */
    fun showNightOwlModeDialog(
        context: Context,
        fragmentManager: FragmentManager,
        callback: () -> Unit
    ) {
        // The layout is inflated without a parent, because the dialog builder attaches it through
        // setView.
        val dialogView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_night_owl_mode, null, false)

        val descriptionView = dialogView.findViewById<TextView>(R.id.tv_night_owl_description)
        val timeButton = dialogView.findViewById<Button>(R.id.btn_select_time)
        // The views are filled before the dialog is shown, so the stored time appears at once.
        updateNightOwlTimeViews(timeButton, descriptionView, context)
        // Each tap opens a new picker on fragmentManager. Confirming it saves the time and
        // refreshes these same two views.
        timeButton.setOnClickListener {
            showNightOwlTimePicker(
                fragmentManager,
                callback,
                timeButton,
                descriptionView,
                context,
                it
            )
        }
        // The OK button has no listener because the picker has already saved the time, so closing
        // the dialog is all it does.
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.night_owl_mode)
            .setView(dialogView)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * 显示标签颜色模式设置对话框
     * 允许用户根据不同标签类型选择热力图的显示颜色
     */
    fun showTagColorModeDialog(
        context: Context,
        habit: HabitBean,
        onModeChanged: ((Boolean) -> Unit)? = null
    ) {
        // A habit with no tags gets a toast and no dialog.
        val habitTags = habit.habitTag
        if (habitTags.isNullOrEmpty()) {
            showAppToast(R.string.tag_multi_mode_tagbean_empty)
            return
        }

        val availableOptions = mutableListOf<Pair<String, CharSequence>>()

        // The mode keys are strings because they share one stored slot with tag ids, which are
        // saved as text.
        val TAG_MODE_COLOR_MULTI_NUM = "number"
        val TAG_MODE_COLOR_MULTI_CHOICE = "choice"
        val TAG_MODE_COLOR_MULTI_TEXT = "text"

        val tagBeans = habitTags.filter { it.type == 0 }
        if (tagBeans.isNotEmpty()) {
            val numText = if (tagBeans.size > 3)
                tagBeans.take(3).joinToString(", ") { it.name } + "..."
            else
                tagBeans.joinToString(", ") { it.name }
            availableOptions.add(
                TAG_MODE_COLOR_MULTI_NUM to
                        (context.getString(R.string.tag_multi_num) + "(${numText})")
            )
        }

        // Each tag of type 2, 3 or 7 gets its own row, keyed by its id as text. The row is
        // labelled with the tag name, plus up to three sub-tag names when it has sub-tags.
        val specificTags = habitTags.filter { it.type == 2 || it.type == 3 || it.type == 7 }
        specificTags.forEach { tagBean ->
            val subTags = tagBean.subTags ?: emptyList()
            val subText =
                if (subTags.size > 3) subTags.take(3)
                    .joinToString(", ") { it.name } + "..." else subTags.joinToString(", ") { it.name }
            val labelText = if (subTags.isEmpty()) tagBean.name else tagBean.name + "(${subText})"
            availableOptions.add(tagBean.id.toString() to labelText)
        }

        // After the per-tag rows comes one combined choice row covering all of those tags.
        if (specificTags.isNotEmpty()) {
            val choiceText = if (specificTags.size > 3)
                specificTags.take(3).joinToString(", ") { it.name } + "..."
            else
                specificTags.joinToString(", ") { it.name }
            availableOptions.add(
                TAG_MODE_COLOR_MULTI_CHOICE to
                        (context.getString(R.string.tag_multi_mode) + "(${choiceText})")
            )
        }

        val textTags = habitTags.filter { it.type == 1 }
        if (textTags.isNotEmpty()) {
            val textStr = if (textTags.size > 3)
                textTags.take(3).joinToString(", ") { it.name } + "..."
            else
                textTags.joinToString(", ") { it.name }
            availableOptions.add(
                TAG_MODE_COLOR_MULTI_TEXT to
                        (context.getString(R.string.tag_text_mode) + "(${textStr})")
            )
        }

        // This is reached when the habit has tags but none of them is of type 0, 1, 2, 3 or 7.
        if (availableOptions.isEmpty()) {
            showAppToast(R.string.tag_multi_mode_tagbean_empty)
            return
        }

        // For None, the first row's key becomes the current key, so confirming that row saves it
        // but reports no change.
        val currentKey = when (val target = TagBean.showTagColorTarget(habit)) {
            TagColorTarget.None -> availableOptions.first().first
            is TagColorTarget.Number -> TAG_MODE_COLOR_MULTI_NUM
            is TagColorTarget.Choice -> TAG_MODE_COLOR_MULTI_CHOICE
            is TagColorTarget.Text -> TAG_MODE_COLOR_MULTI_TEXT
            is TagColorTarget.SpecificTag -> target.tag.id.toString()
        }
        // When the current key has no row, row 0 is preselected while currentKey keeps the missing
        // key, so confirming row 0 counts as a change and needs VIP status.
        val defaultIndex = availableOptions.indexOfFirst { it.first == currentKey }.coerceAtLeast(0)
        val labels = availableOptions.map { it.second }.toTypedArray()
        val selectedPosition = Ref.IntRef()
        selectedPosition.element = defaultIndex  // 初始化为默认值

        // Unlike the month dialogs, this list has a click listener, because the position is
        // tracked in selectedPosition instead of being read from the list view.
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.tag_color_display_rules_title)

            .setSingleChoiceItems(labels, defaultIndex) { dialog, which ->
                onTagColorChoiceChanged(selectedPosition, dialog, which)
            }
            .setPositiveButton(android.R.string.ok) { dialog, which ->
                onTagColorConfirmed(
                    selectedPosition,
                    availableOptions,
                    currentKey,
                    context,
                    habit,
                    onModeChanged,
                    dialog,
                    which
                )
            }
            .setNegativeButton(android.R.string.cancel, null)

            .show()
    }

    /**
     *  确认对话框
     * @param context Context
     * @param title Int
     * @param message Int
     */
    fun showTipsDialog(context: Context, title: Int, message: Int) {
        // The title and message are string resource ids, and both buttons only close the dialog.
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { dialog, which ->
                doNothing(dialog, which)
            }
            .show()
    }
}
