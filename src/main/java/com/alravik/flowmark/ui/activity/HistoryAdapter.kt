/*
 * Shows history strings in rows that share one layout, with a fixed history icon and a visible
 * action icon on every row.
 */
package com.alravik.flowmark.ui.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemBackHistoryBinding

class HistoryAdapter :
    BaseQuickAdapter<String, HistoryAdapter.VH>() {
    /**
     * A null item sets a null text, which leaves the row's label empty.
     */
    override fun onBindViewHolder(holder: VH, position: Int, item: String?) {
        val binding = holder.binding
        binding.tvName.text = item
        // Set on every bind, so a recycled row always shows the action icon.
        binding.ivAction.visibility = View.VISIBLE
        binding.ivIcon.setImageResource(R.drawable.history_24px)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    /**
     * The default argument inflates a fresh row from parent, which lets onCreateViewHolder pass
     * only parent.
     */
    class VH(
        parent: ViewGroup,
        val binding: ItemBackHistoryBinding = ItemBackHistoryBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)
}
