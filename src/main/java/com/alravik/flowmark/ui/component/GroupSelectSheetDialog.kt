/*
 * Shows a bottom sheet for picking one group from a fixed list, with the group whose id matches
 * selectedGroupId highlighted. Tapping a row passes that group to onGroupSelected and then
 * dismisses the sheet. The close button dismisses without choosing anything. The adapter works
 * directly over the list and id given to the constructor, so neither changes while the sheet is
 * open. The list's bottom padding follows the navigation bar inset.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemGroupSelectBinding
import com.alravik.flowmark.databinding.SheetGroupSelectBinding
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.util.AppUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class GroupSelectSheetDialog(
    private val context: Context,
    private val groupList: List<CheckGroupBean>,
    private val selectedGroupId: Long,
    private val onGroupSelected: (CheckGroupBean) -> Unit
) {
    private val dialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)
    private val binding = SheetGroupSelectBinding.inflate(LayoutInflater.from(context))

    init {
        dialog.setContentView(binding.root)
        dialog.setDismissWithAnimation(true)
        dialog.window?.navigationBarColor = ContextCompat.getColor(context, R.color.grey_bg)

        // The content root's parent is the sheet container that setContentView created, so this
        // cast must come after it.
        val bottomSheetInternal = binding.root.parent as View
        BottomSheetBehavior.from(bottomSheetInternal).apply {
            isDraggable = true
            isFitToContents = true
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }

        // The bottom padding is the navigation bar inset plus 16dp, recomputed whenever insets are
        // dispatched. Example: a 48px bar adds 48px on top of 16dp converted to pixels.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            binding.rvGroups.updatePadding(bottom = systemBars.bottom + AppUtils.dpToPx(16f))
            insets
        }
        // With clipping off, rows scroll into the bottom padding instead of being cut off above
        // it.
        binding.rvGroups.clipToPadding = false

        binding.btnClose.setOnClickListener { dialog.dismiss() }

        binding.rvGroups.layoutManager = LinearLayoutManager(context)
        // The caller's callback runs before dismiss, so it fires while the sheet is still showing.
        binding.rvGroups.adapter = GroupAdapter(
            items = groupList,
            selectedGroupId = selectedGroupId,
            onClick = {
                onGroupSelected(it)
                dialog.dismiss()
            }
        )
    }

    fun show() {
        dialog.show()
    }

    /**
     * Plain adapter over a list it never modifies. A row counts as selected when its groupId
     * equals the given id; if no id matches, no row is marked.
     */
    class GroupAdapter(
        private val items: List<CheckGroupBean>,
        private val selectedGroupId: Long,
        private val onClick: (CheckGroupBean) -> Unit
    ) : RecyclerView.Adapter<GroupAdapter.VH>() {
        class VH(val binding: ItemGroupSelectBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val binding = ItemGroupSelectBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return VH(binding)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            val context = holder.itemView.context
            val isSelected = item.groupId == selectedGroupId
            holder.binding.tvGroupName.text = item.name
            // Both branches set the color, the typeface and the check mark, because recycled
            // holders keep the previous row's state.
            if (isSelected) {
                holder.binding.tvGroupName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                holder.binding.tvGroupName.typeface = Typeface.DEFAULT_BOLD
                holder.binding.ivCheck.visibility = View.VISIBLE
            } else {
                holder.binding.tvGroupName.setTextColor(ContextCompat.getColor(context, R.color.tv_black_high))
                holder.binding.tvGroupName.typeface = Typeface.DEFAULT
                holder.binding.ivCheck.visibility = View.GONE
            }
            // A null or empty color hides the swatch. If the color helper throws, for example on a
            // string it cannot parse, the swatch is hidden too.
            if (item.groupColor.isNullOrEmpty()) {
                holder.binding.viewGroupColor.visibility = View.GONE
            } else {
                try {
                    holder.binding.viewGroupColor.visibility = View.VISIBLE
                    AppUtils.setBackgroundFillColorHex(holder.binding.viewGroupColor, item.groupColor!!)
                } catch (e: Exception) {
                    holder.binding.viewGroupColor.visibility = View.GONE
                }
            }
            // Only the last row hides its divider. With three items, positions 0 and 1 show it and
            // position 2 hides it.
            holder.binding.divider.visibility = if (position == items.size - 1) View.GONE else View.VISIBLE
            // The listener captures the item bound here, and rebinding replaces it.
            holder.itemView.setOnClickListener { onClick(item) }
        }

        override fun getItemCount(): Int = items.size
    }
}
