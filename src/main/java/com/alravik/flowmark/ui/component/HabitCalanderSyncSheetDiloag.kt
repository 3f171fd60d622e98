package com.alravik.flowmark.ui.component

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.databinding.ItemHabitCalanderListBinding
import com.alravik.flowmark.databinding.ItemSelectCalendarBinding
import com.alravik.flowmark.databinding.SheetHabitManagerBinding
import com.alravik.flowmark.databinding.SheetSelectCalendarBinding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.CalanderSyncUtil
import com.alravik.flowmark.util.CalendarInfo
import com.alravik.flowmark.util.MMKVConstants
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.alravik.flowmark.util.withAlpha
import com.alravik.flowmark.util.AppUtils

/**
 * Work is launched on the given scope without switching dispatcher in showCalendarSelector, which
 * creates dialogs and views there, so that scope must run on the main thread.
 */
class HabitCalanderSyncSheetDiloag(
    private val context: Context,
    private val viewModel: MainViewModel,
    private val scope: CoroutineScope
) {

    /**
     * Stays null until the IO load finishes and is then set to the same list that completes
     * calendarsDeferred.
     */
    private var calendars: List<CalendarInfo>? = null

    private val dialog: BottomSheetDialog
    private val binding: SheetHabitManagerBinding
    /**
     * Completed once by the IO load, so coroutines started before loading ends can suspend on it.
     */
    private val calendarsDeferred = CompletableDeferred<List<CalendarInfo>>()

    init {
        dialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)
        binding = SheetHabitManagerBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)
        dialog.setDismissWithAnimation(true)

        dialog.window?.setNavigationBarColor(
            ContextCompat.getColor(
                context, R.color.grey_bg
            )
        )

        // The parent only exists after setContentView, because BottomSheetDialog wraps the content
        // in its own sheet container. BottomSheetBehavior.from needs that container, not the
        // inflated root.
        val bottomSheet = binding.root.parent as View
        // With skipCollapsed set, dragging down hides the sheet straight from expanded instead of
        // stopping at a peek height.
        val behavior = BottomSheetBehavior.from(bottomSheet).apply {
            isDraggable = true
            isFitToContents = true
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }


        binding.rvList.layoutManager = LinearLayoutManager(context)
        // The click passes both the habit and its adapter position, so the selector can later
        // refresh just that row.
        val adapter = ListAdapter { habit, position ->
            showCalendarSelector(habit, position)
        }

        // The empty layout shows while the list is empty, which includes the time before the IO
        // load submits anything.
        adapter.isStateViewEnable = true

        adapter.setEmptyViewLayout(context, R.layout.view_empty);
        binding.rvList.isNestedScrollingEnabled = true
        binding.rvList.adapter = adapter

        // The bottom padding is the navigation bar height plus 48dp, so with clipToPadding off the
        // last row can scroll clear of the bar while items still draw beneath it.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            binding.rvList.setPadding(
                binding.rvList.paddingLeft,
                binding.rvList.paddingTop,
                binding.rvList.paddingRight,
                navBars.bottom + AppUtils.dpToPx(48f)
            )
            insets
        }
        binding.rvList.clipToPadding = false

        binding.tvHabitManager.isVisible = true

        scope.launch(Dispatchers.IO) {

            // Completing here lets a tap made during loading resume with the list instead of
            // reading the still-null field.
            calendars =    CalanderSyncUtil.getCalendars(context).also {
                calendarsDeferred.complete(it)
            }

            val habits = AppDatabase.INSTANCE?.checkInDao()?.getAllHabits() ?: emptyList()

            // Sort so that synced habits are above unsynced ones
            val sortedHabits = habits.sortedByDescending { it.calanderSync }
            // add todo
            val todoHabit = HabitBean(
                habitId = AppConfig.noHabitId,
                groupId = 0L,
                createTime = 0L,
                showType = 0,
                habitName = ContextCompat.getString(context, R.string.todo_name),
                habitColor = "#64B5F6",
                icon = "habit_event_24px",
                calanderSync = MMKVConstants.todoCalander
            )
            // submitList touches the RecyclerView, so it must run on Main.
            withContext(Dispatchers.Main) {
                adapter.submitList(listOf(todoHabit) + sortedHabits)
            }


        }

    }

    fun getViewModel(): MainViewModel {
        return viewModel
    }




    /**
     * Can be called before loading finishes; the rows appear when submitList runs.
     */
    fun showSheet() {
        dialog.show()
    }

    /**
     * Returns the cached list at once if loading is done, otherwise suspends until the IO load
     * completes the deferred.
     */
    private suspend fun awaitCalendars(): List<CalendarInfo> =
        calendars ?: calendarsDeferred.await()



   /**
    * The returned Job is not used by the click handler; each tap launches a separate selector.
    */
   private fun showCalendarSelector(habit: HabitBean, position: Int): Job =
        scope.launch {
            val calendars = awaitCalendars()

            // No calendars returned means there is nothing to bind, so a toast is shown and no
            // selector sheet opens.
            if (calendars.isEmpty()) {
                Toast.makeText(context, R.string.calendar_no_permission_or_empty, Toast.LENGTH_SHORT)
                    .show()
                return@launch
            }


            // These locals shadow the outer dialog and binding, which is why the row refresh below
            // qualifies the outer binding with the class label.
            val dialog =
                BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)
            val binding = SheetSelectCalendarBinding.inflate(LayoutInflater.from(context))
            dialog.setContentView(binding.root)
            dialog.setDismissWithAnimation(true)

            dialog.window?.setNavigationBarColor(
                ContextCompat.getColor(
                    context, R.color.grey_bg
                )
            )
            val bottomSheet = binding.root.parent as View
            val behavior = BottomSheetBehavior.from(bottomSheet).apply {
                isDraggable = true
                isFitToContents = true
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }

            // Unlike the habit list, only the navigation bar height is added here, with no extra
            // 48dp.
            ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
                val navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                binding.rvCalendars.setPadding(
                    binding.rvCalendars.paddingLeft,
                    binding.rvCalendars.paddingTop,
                    binding.rvCalendars.paddingRight,
                    navBars.bottom
                )
                insets
            }
            binding.rvCalendars.clipToPadding = false

            // Build list with a first item for "not synced"
            val all = ArrayList<CalendarInfo>()
            // id = -1L denotes none; use empty account name so adapter hides it
            all.add(
                CalendarInfo(
                    -1L,
                    context.getString(R.string.sync_to_calendar_not_synced),
                    ""
                )
            )
            // The sentinel stays at position 0, ahead of the real calendars.
            all.addAll(calendars)

            // May be null when no calendar was ever saved for this habit id.
            val selectedId = MMKVConstants.getHabitCalendarId(habit.habitId)

            val isCurrentlyNotSynced = if (habit.habitId == AppConfig.noHabitId) {
                !MMKVConstants.todoCalander || selectedId == null
            } else {
                !habit.calanderSync || selectedId == null
            }

            binding.rvCalendars.layoutManager = LinearLayoutManager(context)
            // if not synced show first option highlighted, else pre-highlight selected id
            val preSelectedForAdapter = if (isCurrentlyNotSynced) -1L else selectedId
            binding.rvCalendars.adapter =
                CalendarChoiceAdapter(all, preSelectedForAdapter) { sel ->
                    if (sel.id == -1L) {
                        // user selected explicit "not synced" option
                        MMKVConstants.saveHabitCalendarId(habit.habitId, null)
                        // Both the id and the name are cleared, because ListAdapter shows the
                        // saved name as the sync label.
                        MMKVConstants.saveHabitCalendarName(habit.habitId, null)
                        // This changes the bean held in the list adapter directly, so the rebind
                        // below sees the new flag.
                        habit.calanderSync = false
                        if (habit.habitId == AppConfig.noHabitId) {
                            MMKVConstants.todoCalander = false
                        } else {
                            viewModel.updateHabit(habit)
                        }
                    } else {
                        // Falls back to the account name when the calendar has no display name;
                        // this is the text the habit row later shows.
                        val name =
                            sel.displayName.ifEmpty { sel.accountName }


                        MMKVConstants.saveHabitCalendarId(habit.habitId, sel.id)
                        MMKVConstants.saveHabitCalendarName(habit.habitId, name)
                        habit.calanderSync = true
                        if (habit.habitId == AppConfig.noHabitId) {
                            MMKVConstants.todoCalander = true
                        } else {
                            viewModel.updateHabit(habit)
                        }
                    }
                    // Only the tapped row is rebound. The synced-first sort is not reapplied, so
                    // the row keeps its place until the sheet is built again.
                    this@HabitCalanderSyncSheetDiloag.binding.rvList.adapter?.notifyItemChanged(
                        position
                    )
                    // Closes the selector right after saving, so the check mark in the choice list
                    // never needs to move.
                    dialog.dismiss()
                }

            dialog.show()
        }

    /**
     * Single-choice list whose checked row is fixed when it is built; a selection closes the sheet
     * rather than re-rendering it.
     */
    class CalendarChoiceAdapter(
        items: List<CalendarInfo>,
        private val selectedCalendarId: Long?,
        private val onSelect: (CalendarInfo) -> Unit
    ) : BaseQuickAdapter<CalendarInfo, CalendarChoiceAdapter.VH>(items) {

        class VH(
            parent: ViewGroup,
            val binding: ItemSelectCalendarBinding = ItemSelectCalendarBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        ) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): VH {
            return VH(parent)
        }

        override fun onBindViewHolder(
            holder: VH,
            position: Int,
            item: CalendarInfo?
        ) {
            if (item == null) return
            holder.binding.tvCalendarTitle.text = item.displayName
            // The "not synced" sentinel has an empty account name, so its second line is hidden.
            if (item.accountName.isNotEmpty()) {
                holder.binding.tvAccountName.visibility = View.VISIBLE
                holder.binding.tvAccountName.text = item.accountName
            } else {
                holder.binding.tvAccountName.visibility = View.GONE
            }


            // The sentinel is checked for a null or -1 selection, and a real calendar only when
            // its id matches exactly. If the saved id is 5 and no calendar has id 5, no row is
            // checked.
            val isSel = if (item.id == -1L) {
                // 默认情况下，当没有选择任何日历时，高亮显示"未同步"选项
                selectedCalendarId == null || selectedCalendarId == -1L
            } else {
                selectedCalendarId != null && selectedCalendarId == item.id
            }
            holder.binding.ivCheck.visibility = if (isSel) View.VISIBLE else View.GONE

            holder.binding.root.setOnClickListener {
                onSelect(item)
            }
        }
    }

    class ListAdapter(
        private val onItemClick: (HabitBean, Int) -> Unit
    ) : BaseQuickAdapter<HabitBean, ListAdapter.VH>() {

        class VH(
            parent: ViewGroup,
            val binding: ItemHabitCalanderListBinding = ItemHabitCalanderListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        ) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): VH {
            return VH(parent)
        }

        override fun onBindViewHolder(
            holder: VH,
            position: Int,
            item: HabitBean?
        ) {
            if (item == null) return
            val context = holder.itemView.context

            holder.binding.tvName.text = item.habitName
            val icon = item.icon
            // If withAlpha returns null, AppConfig.backgroundColor is parsed as the background
            // instead.
            holder.binding.ivIcon.setIcon(
                icon, item.habitColor,
                Color.parseColor(item.habitColor.withAlpha(0.5f) ?: AppConfig.backgroundColor)
            )

            val calendarName = MMKVConstants.getHabitCalendarName(item.habitId)
            // A row counts as synced only when its flag is on and a non-empty calendar name was
            // saved. If either is missing, the grey "not synced" label is shown.
            val isSynced = if (item.habitId == AppConfig.noHabitId) {
                // Todo 的同步状态由 MMKVConstants.todoCalander 控制
                MMKVConstants.todoCalander && !calendarName.isNullOrEmpty()
            } else {
                item.calanderSync && !calendarName.isNullOrEmpty()
            }

            if (isSynced) {
                holder.binding.tvCalendarName.text = calendarName
                holder.binding.tvCalendarName.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorPrimary
                    )
                )
            } else {
                holder.binding.tvCalendarName.text =
                    context.getString(R.string.sync_to_calendar_not_synced)
                holder.binding.tvCalendarName.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.grey_tv999
                    )
                )
            }

            holder.binding.root.setOnClickListener {
                // The position is read at click time rather than captured at bind time, so it
                // follows any later shifts in the list.
                onItemClick(item, holder.bindingAdapterPosition)
            }
        }
    }
}
