/*
 * Lists saved reports as rounded cards showing each title and date; a tap opens the report's
 * content in AiReportSheet, and a long press asks to delete it. Deletion removes the entry by
 * position from the list held in MMKVConstants.aiReportList, saves it back and passes the new list
 * to setData, which redraws every row. The adapter's own list changes only through setData.
 */
package com.alravik.flowmark.ui.ai

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.R
import com.alravik.flowmark.data.AiReportBean
import com.alravik.flowmark.databinding.ItemAiReportBinding
import com.alravik.flowmark.ui.component.AiReportSheet
import com.alravik.flowmark.util.MMKVConstants
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class AiReportListAdapter : RecyclerView.Adapter<AiReportListAdapter.ReportViewHolder>() {

    private var reportsList: List<AiReportBean> = emptyList()

    override fun onBindViewHolder(holder: ReportViewHolder, position: Int) {
        val item = reportsList[position]
        val b = holder.binding
        val context = b.root.context

        b.tvReportTitle.text = item.title

        // Format date
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        // The millisecond timestamp is shown as a date in the device's time zone.
        val dateStr = LocalDateTime.ofInstant(
            Instant.ofEpochMilli(item.timestamp),
            ZoneId.systemDefault()
        ).format(formatter)
        b.tvReportTime.text = dateStr

        // Setup rounded background drawable based on position
        val backgroundRes = when {
            // A single item gets the fully rounded shape; otherwise the first item is rounded on
            // top, the last at the bottom, and the rest use the middle shape. With three items the
            // shapes are top, middle and bottom.
            reportsList.size == 1 -> R.drawable.round_shape_white_real_16
            position == 0 -> R.drawable.round_shape_white_real_16_top
            position == reportsList.size - 1 -> R.drawable.round_shape_white_real_16_bottom
            else -> R.drawable.round_shape_white_real_16_middle
        }
        b.layoutItemContent.setBackgroundResource(backgroundRes)

        // Divider visibility
        b.divider.visibility = if (position == reportsList.size - 1) View.GONE else View.VISIBLE

        // Adjust margins
        val layoutParams = b.root.layoutParams as ViewGroup.MarginLayoutParams
        // Only the first and last rows get a 16dp outer margin, so the rows read as one card with
        // space above and below.
        layoutParams.topMargin = if (position == 0) dp2px(16f, context) else 0
        layoutParams.bottomMargin = if (position == reportsList.size - 1) dp2px(16f, context) else 0
        b.root.layoutParams = layoutParams

        // Click listener opens the report
        b.layoutItemContent.setOnClickListener {
            AiReportSheet(context, item.title, item.content).showReport()
        }

        b.layoutItemContent.setOnLongClickListener {
            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.dialog_delete_title)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val currentList = MMKVConstants.aiReportList.toMutableList()
                    // The position is read when OK is pressed, not when the row was bound. It is
                    // used as the index into the stored list, so this relies on the shown list
                    // having the same order as the stored one.
                    val pos = holder.bindingAdapterPosition
                    // NO_POSITION (-1) or an index beyond the stored list leaves everything
                    // unchanged.
                    if (pos >= 0 && pos < currentList.size) {
                        currentList.removeAt(pos)
                        MMKVConstants.aiReportList = currentList
                        setData(currentList)
                    }
                }
                .show()
            // Returning true marks the long press as handled.
            true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportViewHolder {
        val b = ItemAiReportBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ReportViewHolder(b)
    }

    private fun dp2px(dp: Float, context: Context): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 16dp at density 2.1 gives 33.6
        // + 0.5 = 34.1, so 34.
        return (dp * scale + 0.5f).toInt()
    }

    override fun getItemCount(): Int = reportsList.size

    /**
     * Redraws all rows, which also refreshes the shapes, dividers and margins that depend on list
     * size.
     */
    fun setData(list: List<AiReportBean>) {
        this.reportsList = list
        notifyDataSetChanged()
    }

    class ReportViewHolder(val binding: ItemAiReportBinding) : RecyclerView.ViewHolder(binding.root)
}
