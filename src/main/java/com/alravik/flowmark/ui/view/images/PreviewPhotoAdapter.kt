/*
 * Shows ImagePreview thumbnails through a ListAdapter that diffs each submitted list with
 * DiffCallback. Each holder wires its tap and delete handlers once, at creation, and they report
 * the holder's current adapter position with the clicked view. Images load through Coil.
 */
package com.alravik.flowmark.ui.view.images

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil3.load
import com.alravik.flowmark.databinding.ItemPreviewPhotoBinding
import com.alravik.flowmark.model.ui.ImagePreview

class PreviewPhotoAdapter :
    ListAdapter<ImagePreview, PreviewPhotoAdapter.ViewHolder>(DiffCallback()) {

    /**
     * Both listeners stay null until set and are read at click time, so setting one after holders
     * exist still takes effect.
     */
    private var onItemClickListener: ((Int, View) -> Unit)? = null

    private var onItemDeleteListener: ((Int, View) -> Unit)? = null

    /**
     * 设置删除事件
     */
    fun setOnItemDeleteListener(onItemDeleteListener: (Int, View) -> Unit) {
        this.onItemDeleteListener = onItemDeleteListener
    }

    /**
     * 设置点击回调
     */
    fun setOnItemClickListener(onItemClickListener: (Int, View) -> Unit) {
        this.onItemClickListener = onItemClickListener
    }


    inner class ViewHolder(private val binding: ItemPreviewPhotoBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // bindingAdapterPosition is read at click time, so it reflects moves since
                // binding; it is RecyclerView.NO_POSITION while the holder has no adapter
                // position.
                onItemClickListener?.invoke(bindingAdapterPosition, it)
            }
            binding.btnDelete.setOnClickListener {
                onItemDeleteListener?.invoke(bindingAdapterPosition, it)
            }
        }

        fun bind(item: ImagePreview) {
            val previewImageUri = item.imageUri.toString()
            // A non-null path is loaded in place of imageUri.
            binding.ivPicture.load(item.path ?: item.imageUri)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemPreviewPhotoBinding.inflate(
            android.view.LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * 查找两个列表之间的增量改变的回调。
     */
    class DiffCallback : DiffUtil.ItemCallback<ImagePreview>() {

        /**
         * Identity and contents both use equals, so an item whose fields change is treated as
         * removed and re-inserted rather than changed.
         */
        override fun areItemsTheSame(oldItem: ImagePreview, newItem: ImagePreview): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: ImagePreview, newItem: ImagePreview): Boolean {
            return oldItem == newItem
        }
    }
}
