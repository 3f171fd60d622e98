/*
 * Binds habits into ItemWidget22Binding rows for the widget preview in the configuration screen,
 * drawing each habit's icon and a ring stroked in the habit color. The widget type given at
 * construction decides whether rows take the compact form with a visible name and a 32dp ring.
 */
package com.alravik.flowmark.ui.widget

import com.alravik.flowmark.util.AppUtils
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.databinding.ItemWidget22Binding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.util.AppUtils.dpToPxFloat
import com.alravik.flowmark.util.setStrokeColorWidth

class WidgetAdapter(val type: String) : BaseQuickAdapter<HabitBean, WidgetAdapter.VH>() {

    override fun onBindViewHolder(holder: VH, position: Int, item: HabitBean?) {
        if (item != null) {
            holder.binding.iconView.setIcon(item.icon, item.habitColor)
            // type is fixed for the adapter's lifetime, so every row takes the same branch and
            // recycled holders never need their visibility reset.
            if (isSimpleType(type)) {
                holder.binding.tvCount.visibility = View.GONE
                holder.binding.tvName.visibility = View.VISIBLE
                holder.binding.tvName.text = item.habitName
                holder.binding.ivRing.layoutParams.width = AppUtils.dpToPxFloat(32f).toInt()
                holder.binding.ivRing.layoutParams.height = AppUtils.dpToPxFloat(32f).toInt()
            }
            holder.binding.ivRing.setStrokeColorWidth(item.habitColor)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH = VH(parent)

    class VH(parent: ViewGroup, val binding: ItemWidget22Binding = ItemWidget22Binding.inflate(LayoutInflater.from(parent.context), parent, false)) :
        RecyclerView.ViewHolder(binding.root)
}
