/*
 * Holds two RecyclerView adapters for an emoji picker built the same way as the color sheet. The
 * outer adapter's items are lists of emoji strings, and each list is bound to a nested six-column
 * grid of text cells. The enclosing abstract class has no members of its own; the outer adapter
 * only keeps a reference to it, which getDialog returns. Taps in the grid go to an empty listener,
 * so they select nothing.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.databinding.ItemColorListBinding
import com.alravik.flowmark.databinding.ItemEmojiViewBinding

abstract class EmojiSheetDialog {

    /**
     * Each item is one emoji string shown in tv; a null item shows empty text.
     */
    class ColorAdapter : BaseQuickAdapter<String, ColorAdapter.VH>() {
        class VH(parent: ViewGroup, val binding: ItemEmojiViewBinding) :
            RecyclerView.ViewHolder(binding.getRoot()) {
            constructor(parent: ViewGroup) : this(
                parent,
                ItemEmojiViewBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
            )
        }

        override fun onBindViewHolder(holder: VH, position: Int, item: String?) {
            holder.binding.tv.setText(if (item == null) "" else item)
        }

        override fun onCreateViewHolder(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): VH = VH(parent)
    }


    /**
     * Each item is one group of emoji strings, rendered as a nested grid.
     */
    class ColorListAdapter(dialog: EmojiSheetDialog) :
        BaseQuickAdapter<List<String>, ColorListAdapter.VH>() {
        private var dialog: EmojiSheetDialog? = dialog

        class VH(parent: ViewGroup, val binding: ItemColorListBinding) :
            RecyclerView.ViewHolder(binding.getRoot()) {
            constructor(parent: ViewGroup) : this(
                parent,
                ItemColorListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
            )
        }

        override fun onBindViewHolder(holder: VH, position: Int, item: List<String>?) {
            holder.binding.colorGrid.setNestedScrollingEnabled(false)
            holder.itemView.setTag(item)
            // As with the color rows, a recycled holder keeps its grid adapter, so setup runs only
            // on the first bind and later binds only resubmit.
            var adapter = holder.binding.colorGrid.getAdapter() as? ColorAdapter
            val gridAdapter = adapter ?: ColorAdapter()
            if (adapter == null) {
                // Six emoji per line, so a group of 8 fills two lines of 6 and 2.
                holder.binding.colorGrid.setLayoutManager(GridLayoutManager(context, 6))
                holder.binding.colorGrid.setAdapter(gridAdapter)

                // Emoji clicks are ignored
                gridAdapter.setOnItemClickListener { _, _, _ ->
                }
            }
            // The list is passed to the grid unchanged, and a null group submits null.
            gridAdapter.submitList(item)
        }

        override fun onCreateViewHolder(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): VH = VH(parent)

        fun getDialog(): EmojiSheetDialog? {
            return dialog
        }
    }
}
