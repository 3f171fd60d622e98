/*
 * Supplies one blank full-width row, heightDp tall, that exists only while isVisible is true, so
 * it can be appended below other list content.
 */
package com.alravik.flowmark.ui.activity

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.util.AppUtils

/**
 * 占位 Adapter：控制是否显示底部占位空间
 */
class SpacerAdapter(
    private val heightDp: Int = 48
) : RecyclerView.Adapter<SpacerAdapter.VH>() {

    var isVisible = false
        set(value) {
            // Notifies only on a real change, switching the item count between 0 and 1.
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = View(parent.context).apply {
            // The height is converted from dp to pixels once per created view; the default is 48
            // dp.
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPxFloat(heightDp.toFloat()).toInt()
            )
        }
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Empty view, no binding needed
    }

    override fun getItemCount(): Int = if (isVisible) 1 else 0

    class VH(view: View) : RecyclerView.ViewHolder(view)
}
