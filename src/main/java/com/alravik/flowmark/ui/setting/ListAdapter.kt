/*
 * Shows each backup's file name in a list row, with the row's action icon hidden.
 */
package com.alravik.flowmark.ui.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.databinding.ItemBackHistoryBinding

class ListAdapter : BaseQuickAdapter<BackupInfo, ListAdapter.VH>() {

    /**
     * The default argument inflates the row from the parent, so onCreateViewHolder only needs to
     * pass parent.
     */
    class VH(parent: ViewGroup, val binding: ItemBackHistoryBinding = ItemBackHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: VH, position: Int, item: BackupInfo?) {
        holder.apply {
            // A null item leaves the name empty.
            binding.tvName.text = item?.fileName
            binding.ivAction.visibility = View.GONE

        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)

    }
}
