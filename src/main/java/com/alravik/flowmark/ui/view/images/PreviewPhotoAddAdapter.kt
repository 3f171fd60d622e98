/*
 * Shows a row of add-photo cells whose list items are only compared, never read, so each cell's
 * look depends solely on its position, and reports taps as adapter positions to a caller-supplied
 * listener.
 */
package com.alravik.flowmark.ui.view.images

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemPreviewPhotoAddBinding

class PreviewPhotoAddAdapter: ListAdapter<Any, PreviewPhotoAddAdapter.ViewHolder>(DiffCallback()) {

    /**
     * Receives the adapter position of a tapped cell; while null, taps do nothing.
     */
    var onItemAddListener : ((Int) -> Unit)? = null


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.apply{
            // Position 0 gets one add-photo icon and every later position the other, whatever the
            // item holds.
            btnIcon.setImageResource(if(position==0) R.drawable.add_photo_alternate_24px else R.drawable.round_add_a_photo_24)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemPreviewPhotoAddBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val viewHolder = ViewHolder(binding)
        // Set once per holder, and the position is read at tap time, so it follows moves made
        // after binding.
        viewHolder.itemView.setOnClickListener {
            onItemAddListener?.invoke(viewHolder.absoluteAdapterPosition)
        }
        return  viewHolder
    }

    class DiffCallback : DiffUtil.ItemCallback<Any>() {
        /**
         * Items are matched by equality, so two equal items are treated as the same cell.
         */
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem

        /**
         * Matched items always count as unchanged, so only inserts, removals and moves trigger
         * rebinding.
         */
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = true
    }

    class ViewHolder(val binding: ItemPreviewPhotoAddBinding): RecyclerView.ViewHolder(binding.root)
}
