/*
 * Binds a list of color strings to small swatch views, painting each item's background with the
 * color parsed from its string.
 */
package com.alravik.flowmark.ui.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.databinding.ItemRecentColorBinding
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ColorTools

class RecentColorAdapter : BaseQuickAdapter<String, RecentColorAdapter.VH>() {
    class VH(parent: ViewGroup, val binding: ItemRecentColorBinding = ItemRecentColorBinding.inflate(LayoutInflater.from(parent.context), parent, false)) :
        RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: VH, position: Int, item: String?) {
        item?.let {
            val v = holder.binding.viewColor
            // Strings that Color.parseColor rejects fall back to ColorTools.getDefaultColor(). A
            // null item skips binding entirely, so a recycled view keeps whatever color it showed
            // before.
            AppUtils.setBackgroundFillColor(v, try { Color.parseColor(it) } catch (e: Exception) { ColorTools.getDefaultColor() })
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH = VH(parent)
}
