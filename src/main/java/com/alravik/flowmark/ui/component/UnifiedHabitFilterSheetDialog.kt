/*
 * Shows a bottom sheet where the user picks which habits to include. Habits are arranged as
 * expandable cards, one per group, and a final card holds a single to-do entry. The constructor
 * sorts allHabits into FilterGroupCard objects, and both nested adapters read and change those
 * same FilterHabitItem objects, so the card list is the only place selection is stored. Clicks on
 * a habit, on a card's select action or on the global button flip isSelected flags, then refresh
 * labels upward: habit grid, then card header, then the global button. Confirm reads the flags
 * back, passes the results to onConfirm and dismisses the sheet.
 */
package com.alravik.flowmark.ui.component

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.DialogUnifiedHabitFilterBinding
import com.alravik.flowmark.databinding.ItemFilterGroupCardBinding
import com.alravik.flowmark.databinding.ItemFilterHabitGridBinding
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.alravik.flowmark.util.applyOfficialEdgeToEdge

/**
 * A null selectedHabitIds starts every habit selected, while an empty set starts none selected.
 * defaultSelected seeds the to-do entry and is also the fallback flag at confirm. onConfirm
 * receives, in order, the selected habit ids, the to-do flag and whether every non-to-do habit is
 * selected.
 */
class UnifiedHabitFilterSheetDialog(
    private val context: Context,
    private val allHabits: List<HabitBean>,
    private val groupCards: List<CheckGroupBean>?,
    private val selectedHabitIds: Set<Long>?,
    private val defaultSelected: Boolean,
    private val onConfirm: (List<Long>, Boolean, Boolean) -> Unit
) {
    private val bottomSheetDialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Official)
    /**
     * GroupCardAdapter receives this same list object, so changes to its items are both what the
     * adapters display and what confirm reads.
     */
    private val filterGroups = mutableListOf<FilterGroupCard>()
    private val binding: DialogUnifiedHabitFilterBinding
    /**
     * Assigned in setupRecyclerView; onSelectAllClicked uses it, so the click listeners must be
     * bound after that call.
     */
    private lateinit var groupAdapter: GroupCardAdapter

    /**
     * One selectable row; isSelected is mutable and is the selection state itself, flipped in
     * place by the adapters.
     */
    data class FilterHabitItem(
        val habitId: Long,
        val habitName: String,
        val habitColor: String?,
        var isSelected: Boolean
    )

    data class FilterGroupCard(
        val groupId: Long,
        val groupName: String,
        val groupColor: String?,
        var isExpanded: Boolean = true,
        val habits: MutableList<FilterHabitItem> = mutableListOf()
    ) {
        /**
         * Counts selected habits against the total, e.g. 2 of 5 selected gives "(2/5)".
         */
        fun getHabitCountText(): String {
            val selected = habits.count { it.isSelected }
            return "($selected/${habits.size})"
        }

        /**
         * An empty card counts as not all selected, so its header shows the select label and its
         * action selects nothing.
         */
        fun isAllSelected(): Boolean = habits.isNotEmpty() && habits.all { it.isSelected }
    }

    init {
        binding = DialogUnifiedHabitFilterBinding.inflate(LayoutInflater.from(context))
        bottomSheetDialog.setContentView(binding.root)
        bottomSheetDialog.applyOfficialEdgeToEdge()
        bottomSheetDialog.setDismissWithAnimation(true)

        // The sheet is fixed at 80% of the screen height, e.g. a 2000px screen gives 1600px. The
        // height is applied to the content and to its parent, the container that
        // BottomSheetBehavior controls.
        val sheetHeight = (AppUtils.getScreenHeight() * 0.8f).toInt()

        binding.root.layoutParams.height = sheetHeight
        (binding.root.parent as? View)?.layoutParams?.height = sheetHeight

        // Peek and max height both equal the sheet height and collapsing is skipped, so the sheet
        // opens fully expanded at one size with no shorter resting state.
        val behavior = BottomSheetBehavior.from(binding.root.parent as View)
        behavior.isDraggable = true
        behavior.skipCollapsed = true
        behavior.peekHeight = sheetHeight
        behavior.maxHeight = sheetHeight
        behavior.state = BottomSheetBehavior.STATE_EXPANDED


        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // The action row is kept above the navigation bar with a 14dp gap. For example, a 48px
            // bar gives a bottom padding of 48 + AppUtils.dpToPx(14).
            binding.llBottomActions.setPadding(
                binding.llBottomActions.paddingLeft,
                binding.llBottomActions.paddingTop,
                binding.llBottomActions.paddingRight,
                navInsets.bottom + AppUtils.dpToPx(14f)
            )
            // The insets are returned as received, so they are not marked consumed here.
            insets
        }

        // The order matters. Groups must exist before the adapter is built over them, the adapter
        // must exist before the global select click can run, and the label is computed from the
        // built groups.
        buildFilterGroups()
        setupRecyclerView()
        bindClicks()
        updateSelectAllText()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCloseClicked(view: View) {
        dismissSheet()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSelectAllClicked(view: View) {
        // Works over every card, including the to-do one. If all items are selected it clears them
        // all, otherwise it selects all, e.g. 3 of 5 selected turns all 5 on. With no items
        // nothing changes but the label.
        val allHabitItems = filterGroups.flatMap { it.habits }
        val isAllSelected = allHabitItems.isNotEmpty() && allHabitItems.all { it.isSelected }
        val targetState = !isAllSelected

        allHabitItems.forEach { it.isSelected = targetState }
        // A full refresh rebinds each card, which rebuilds its header and habit grid from the
        // changed flags.
        groupAdapter.notifyDataSetChanged()
        updateSelectAllText()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCancelClicked(view: View) {
        dismissSheet()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onConfirmClicked(view: View) {
        // The to-do card is excluded, so its entry's id never appears in the selected ids and does
        // not affect the all-selected flag.
        val allHabitsFromGroups = filterGroups.filter { it.groupId != todoGroupId }
            .flatMap {
                it.habits
            }
        val selectedIds = allHabitsFromGroups.filter {
            it.isSelected
        }.map { it.habitId }
        val isAllSelected =
            allHabitsFromGroups.isNotEmpty() && allHabitsFromGroups.all { it.isSelected }
        val todoGroup = filterGroups.find {
            it.groupId == todoGroupId
        }
        // The to-do flag comes from the first item of the to-do card, falling back to the
        // constructor value if that card or item is absent. E.g. three grouped habits all selected
        // with the to-do entry off gives (the three ids, false, true).
        val defaultSelected = todoGroup?.habits?.firstOrNull()?.isSelected ?: this.defaultSelected

        // The callback runs before the sheet is dismissed.
        onConfirm.invoke(selectedIds, defaultSelected, isAllSelected)
        dismissSheet()
    }

    private fun dismissSheet() {
        bottomSheetDialog.dismiss()
    }

    private fun bindClicks() {
        binding.btnClose.setOnClickListener(::onCloseClicked)
        binding.btnGlobalSelectAll.setOnClickListener(::onSelectAllClicked)
        binding.btnCancel.setOnClickListener(::onCancelClicked)
        binding.btnConfirm.setOnClickListener(::onConfirmClicked)
    }

    /**
     * Rebuilds filterGroups from scratch: category cards in groupCards order, then the
     * unknown-group card, then the archived card, and the to-do card last.
     */
    private fun buildFilterGroups() {
        filterGroups.clear()
        val categoryGroups =
            groupCards?.filter {
                // The all and to-do ids are left out, so habits carrying either id fall into the
                // ungrouped card.
                it.groupId != AppConfig.allGroupId && it.groupId != AppConfig.todoGroupId
            } ?: emptyList()
        val groupNameMap = categoryGroups.associateBy { it.groupId }
        val archivedHabits = mutableListOf<HabitBean>()
        val categoryHabits = mutableMapOf<Long, MutableList<HabitBean>>()
        val ungroupedHabits = mutableListOf<HabitBean>()

        allHabits.forEach { habit ->
            when {
                // Archive is checked first, so an archived habit goes to the archived card even
                // when its group is known. A group id of 0, or an id with no category card, sends
                // the habit to ungrouped.
                habit.archive -> archivedHabits.add(habit)
                habit.groupId == 0L || !groupNameMap.containsKey(habit.groupId) -> ungroupedHabits.add(
                    habit
                )

                else -> categoryHabits.getOrPut(habit.groupId) { mutableListOf() }.add(habit)
            }
        }

        categoryGroups.forEach { group ->
            val habits = categoryHabits[group.groupId] ?: emptyList()
            // A group with no matching active habits gets no card.
            if (habits.isNotEmpty()) {
                filterGroups.add(
                    FilterGroupCard(
                        groupId = group.groupId,
                        groupName = group.name,
                        groupColor = group.groupColor,
                        isExpanded = true,
                        habits = habits.map {
                            // Starting state per habit: selected if selectedHabitIds is null,
                            // otherwise only if its id is in that set; the same rule applies to
                            // the other two cards.
                            FilterHabitItem(
                                habitId = it.habitId,
                                habitName = it.habitName,
                                habitColor = it.habitColor,
                                isSelected = selectedHabitIds?.contains(it.habitId) ?: true
                            )
                        }.toMutableList()
                    )
                )
            }
        }

        // Ungrouped and archived habits get synthetic negative group ids
        if (ungroupedHabits.isNotEmpty()) {
            val groupName = this.context.getString(R.string.group_unknown)
            filterGroups.add(
                FilterGroupCard(
                    groupId = -200L,
                    groupName = groupName,
                    groupColor = "#9E9E9E",
                    isExpanded = true,
                    habits = ungroupedHabits.map {
                        FilterHabitItem(
                            habitId = it.habitId,
                            habitName = it.habitName,
                            habitColor = it.habitColor,
                            isSelected = selectedHabitIds?.contains(it.habitId) ?: true
                        )
                    }.toMutableList()
                )
            )
        }

        if (archivedHabits.isNotEmpty()) {
            val archiveName = context.getString(R.string.title_archive)
            filterGroups.add(
                FilterGroupCard(
                    groupId = -201L,
                    groupName = archiveName,
                    groupColor = "#78909C",
                    isExpanded = true,
                    habits = archivedHabits.map {
                        FilterHabitItem(
                            habitId = it.habitId,
                            habitName = it.habitName,
                            habitColor = it.habitColor,
                            isSelected = selectedHabitIds?.contains(it.habitId) ?: true
                        )
                    }.toMutableList()
                )
            )
        }

        val todoGroupName = this.context.getString(R.string.todo_name)
        val todoCardName = this.context.getString(R.string.todo_name)

        // The to-do card holds a single synthetic entry keyed by AppConfig.noHabitId, seeded from
        // defaultSelected rather than from selectedHabitIds.
        val todoHabit = listOf(
            FilterHabitItem(
                habitId = AppConfig.noHabitId,
                habitName = todoCardName,
                habitColor = "#42A5F5",
                isSelected = this.defaultSelected
            )
        ).toMutableList()
        filterGroups.add(
            FilterGroupCard(
                groupId = todoGroupId,
                groupName = todoGroupName,
                groupColor = "#42A5F5",
                isExpanded = true,
                habits = todoHabit
            )
        )
    }

    private fun setupRecyclerView() {
        binding.rvGroupCards.layoutManager = LinearLayoutManager(this.context)
        // The callback refreshes the global label after any change made inside a card.
        groupAdapter = GroupCardAdapter(filterGroups) {
            updateSelectAllText()
        }
        binding.rvGroupCards.adapter = groupAdapter
    }

    /**
     * Includes the to-do entry, so the label switches to unselect only when that entry is also on,
     * matching the rule onSelectAllClicked uses.
     */
    private fun updateSelectAllText() {
        val allHabitItems = filterGroups.flatMap { it.habits }
        val isAllSelected = allHabitItems.isNotEmpty() && allHabitItems.all { it.isSelected }
        binding.btnGlobalSelectAll.text = if (isAllSelected) {
            this.context.getString(R.string.dialog_unselect)
        } else {
            this.context.getString(R.string.dialog_select)
        }
    }

    /**
     * Only shows the dialog; all content is built in the constructor.
     */
    fun showSheet() {
        bottomSheetDialog.show()
    }

    /**
     * Binds one card per FilterGroupCard. Each bind creates a fresh HabitGridAdapter over the
     * card's own habits list, so the grid and the header share the same item objects.
     */
    inner class GroupCardAdapter(
        private val cards: List<FilterGroupCard>,
        private val onItemSelectionChanged: () -> Unit
    ) : RecyclerView.Adapter<GroupCardAdapter.GroupCardViewHolder>() {

        inner class GroupCardViewHolder(val cardBinding: ItemFilterGroupCardBinding) :
            RecyclerView.ViewHolder(cardBinding.root) {
            /**
             * Kept so the card's select action can refresh the grid most recently bound to this
             * holder.
             */
            var habitAdapter: HabitGridAdapter? = null

            init {
                // Two columns, set once per holder rather than on every bind.
                cardBinding.rvGroupHabits.layoutManager = GridLayoutManager(this@UnifiedHabitFilterSheetDialog.context, 2)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupCardViewHolder {
            val binding = ItemFilterGroupCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return GroupCardViewHolder(binding)
        }

        override fun onBindViewHolder(holder: GroupCardViewHolder, position: Int) {
            val card = cards[position]
            val binding = holder.cardBinding

            binding.tvGroupName.text = card.groupName

            // Null or blank colors, and strings that Color.parseColor rejects, both fall back to
            // gray.
            if (card.groupColor.isNullOrBlank()) {
                binding.viewGroupColor.backgroundTintList = ColorStateList.valueOf(Color.GRAY)
            } else {
                val color = try {
                    Color.parseColor(card.groupColor)
                } catch (e: Exception) {
                    Color.GRAY
                }
                binding.viewGroupColor.backgroundTintList = ColorStateList.valueOf(color)
            }

            binding.tvHabitCount.text = card.getHabitCountText()
            binding.cbGroupSelectAll.isChecked = card.isAllSelected()
            binding.tvGroupSelectAction.text = if (card.isAllSelected()) {
                this@UnifiedHabitFilterSheetDialog.context.getString(R.string.dialog_unselect)
            } else {
                this@UnifiedHabitFilterSheetDialog.context.getString(R.string.dialog_select)
            }

            // Expansion is stored on the card, so a recycled or rebound view shows that card's own
            // state. The arrow angle is set directly here and only animated on clicks.
            binding.rvGroupHabits.visibility = if (card.isExpanded) View.VISIBLE else View.GONE
            binding.viewDivider.visibility = if (card.isExpanded) View.VISIBLE else View.GONE
            binding.ivExpandArrow.rotation = if (card.isExpanded) 180f else 0f

            // The header toggle changes only this view and the card flag, without notifying the
            // adapter.
            binding.llGroupHeader.setOnClickListener {
                card.isExpanded = !card.isExpanded
                binding.rvGroupHabits.visibility = if (card.isExpanded) View.VISIBLE else View.GONE
                binding.viewDivider.visibility = if (card.isExpanded) View.VISIBLE else View.GONE
                animateArrow(binding.ivExpandArrow, card.isExpanded)
            }

            // Follows the isAllSelected rule: a fully selected card is cleared, anything else
            // becomes fully selected. The grid is refreshed first, then the header, then the outer
            // callback updates the global label.
            binding.llGroupAction.setOnClickListener {
                val newState = !card.isAllSelected()
                card.habits.forEach { it.isSelected = newState }
                holder.habitAdapter?.notifyDataSetChanged()
                binding.tvHabitCount.text = card.getHabitCountText()
                binding.cbGroupSelectAll.isChecked = card.isAllSelected()
                binding.tvGroupSelectAction.text = if (card.isAllSelected()) {
                    this@UnifiedHabitFilterSheetDialog.context.getString(R.string.dialog_unselect)
                } else {
                    this@UnifiedHabitFilterSheetDialog.context.getString(R.string.dialog_select)
                }
                onItemSelectionChanged()
            }

            val adapter = HabitGridAdapter(card.habits) {
                binding.tvHabitCount.text = card.getHabitCountText()
                binding.cbGroupSelectAll.isChecked = card.isAllSelected()
                binding.tvGroupSelectAction.text = if (card.isAllSelected()) {
                    this@UnifiedHabitFilterSheetDialog.context.getString(R.string.dialog_unselect)
                } else {
                    this@UnifiedHabitFilterSheetDialog.context.getString(R.string.dialog_select)
                }
                onItemSelectionChanged()
            }
            holder.habitAdapter = adapter
            binding.rvGroupHabits.adapter = adapter
        }

        override fun getItemCount(): Int = cards.size

        private fun animateArrow(arrow: ImageView, expanded: Boolean) {
            // Animates from the current angle over 200ms, so a click during a running animation
            // continues from where the arrow is.
            ObjectAnimator.ofFloat(arrow, "rotation", arrow.rotation, if (expanded) 180f else 0f)
                .setDuration(200)
                .start()
        }
    }

    /**
     * Renders the habits of one card. The list is the card's own habits, so toggles here change
     * card state directly.
     */
    inner class HabitGridAdapter(
        private val habits: List<FilterHabitItem>,
        private val onHabitCheckChanged: () -> Unit
    ) : RecyclerView.Adapter<HabitGridAdapter.HabitGridViewHolder>() {

        inner class HabitGridViewHolder(val itemBinding: ItemFilterHabitGridBinding) : RecyclerView.ViewHolder(itemBinding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HabitGridViewHolder {
            val binding = ItemFilterHabitGridBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return HabitGridViewHolder(binding)
        }

        override fun onBindViewHolder(holder: HabitGridViewHolder, position: Int) {
            val habit = habits[position]
            val binding = holder.itemBinding

            binding.tvHabitName.text = habit.habitName
            binding.cbHabit.isChecked = habit.isSelected

            // Flips the item flag and updates the checkbox on this view. The callback then lets
            // the card refresh its count and labels, and the global label after that.
            holder.itemView.setOnClickListener {
                habit.isSelected = !habit.isSelected
                binding.cbHabit.isChecked = habit.isSelected
                onHabitCheckChanged()
            }
        }

        override fun getItemCount(): Int = habits.size
    }

    companion object {
        /**
         * Read once from AppConfig. It is both the to-do card's id and the key confirm uses to set
         * that card apart.
         */
        private val todoGroupId: Long = AppConfig.todoGroupId
    }
}
