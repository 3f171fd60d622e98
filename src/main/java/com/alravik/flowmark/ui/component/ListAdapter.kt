/*
 * Binds one row per day of check-ins for a single habit, and each row holds a nested
 * CheckInTimelineDayItem list of that day's entries. Tapping an entry opens CheckInSheetDialog to
 * edit it, and a long press opens a popup menu to edit, copy, delete or switch style. Saves and
 * deletions go through MainViewModel first, then the matching day row's list is patched in this
 * adapter's items and only that position is redrawn. The row's adapter position is kept in
 * itemView.tag so listeners created on a holder's first bind act on whichever day the holder shows
 * now.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.util.updateLastCheckTime
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemCheckTimeLineBinding
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.analysis.HabitAnalysisActivity
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.showAppToast
import com.alravik.flowmark.util.showPopupMenu

class ListAdapter(
    val habitBean: HabitBean,
    var title: String,
    var mainViewModel: MainViewModel,
    var dialog: CheckTimeLineSheet
) :
    BaseQuickAdapter<CheckInDayData, ListAdapter.VH>() {
    /**
     * Picks one shade from the palette built from the habit's colour; with a columnCount of 6 the
     * index is 6 / 2 + 1 = 4.
     */
    val tagColor = run {
        val palette =
            ColorTools.generateShades(Color.parseColor(habitBean.habitColor))
        palette[AppConfig.columnCount / 2 + 1]
    }


    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    class VH(
        parent: ViewGroup,
        val binding: ItemCheckTimeLineBinding = ItemCheckTimeLineBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: VH, position: Int, item: CheckInDayData?) {
        /**
         * Refreshed on every bind because the nested click listeners are attached only once per
         * holder and read the position from this tag, not from a captured value.
         */
        holder.itemView.tag = position
        if (item != null) {
            holder.itemView.visibility = View.VISIBLE
            holder.binding.tvDate.text = item.dateInfo
            holder.binding.tvWeek.text = "·${item.weekString}"
            holder.binding.tvDaySumary.text = item.dayOfSummary
            // The summary line is hidden when the summary is null or blank.
            holder.binding.tvDaySumary.isVisible =
                !item.dayOfSummary.isNullOrBlank()

            holder.binding.tvTimeGap.text = item.daysSinceLastCheckIn + " \u2195"
            holder.binding.tvTimeGap.isVisible =
                !item.daysSinceLastCheckIn.isNullOrBlank()

            // A recycled holder keeps its nested adapter, so it is built only on that holder's
            // first bind and reused afterwards.
            var mAdapter =
                (holder.binding.verticalList.mAdapter as? CheckInTimelineDayItem)
            // A day with no check-in list shows an empty nested list.
            val checkInListOneDay = item.checkInListOneDay ?: emptyList()
            if (mAdapter == null) {
                mAdapter = CheckInTimelineDayItem(checkInListOneDay.toMutableList(), habitBean).apply {
                    setColorAndUnit(tagColor, habitBean.checkUnit ?: "")

                    setOnItemClickListener { checkInItemBean, _ ->
                        val tag = holder.itemView.tag as Int
                        handleItemClick(checkInItemBean as CheckInItemBean, holder, tag, this@ListAdapter)

                    }
                    setOnItemLongClickListener { checkInItemBean, _, view ->
                        val tag = holder.itemView.tag as Int
                        handleItemLongClick(checkInItemBean as CheckInItemBean, view, holder, tag, this@ListAdapter)

                    }
                }
                holder.binding.verticalList.setAdapter(mAdapter)
            } else {
                // Reused adapters get the colour, the unit and the new day's entries again, so
                // nothing from the previous day stays.
                mAdapter.setColorAndUnit(tagColor, habitBean.checkUnit ?: "")
                mAdapter.items = checkInListOneDay
            }


        } else {
            // A null item leaves the row in place but collapses it.
            holder.itemView.visibility = View.GONE
        }
    }

    /**
     * Deletes through the view model, then removes every entry with the same checkId from a copy
     * of that day's list and redraws only row pos, which must be a valid index into items.
     */
    private fun deleteCheckIn(
        checkInItemBean: CheckInItemBean,
        pos: Int,
        parentAdapter: ListAdapter
    ) {
        mainViewModel.deleteCheckIn(checkInItemBean, habitBean)
        val pair = parentAdapter.items[pos]
        val mutableListOf = (pair.checkInListOneDay?.toMutableList() ?: mutableListOf())
        mutableListOf.removeAll { it.checkId == checkInItemBean.checkId }
        pair.checkInListOneDay = mutableListOf
        parentAdapter.notifyItemChanged(pos)
    }

    private fun handleItemClick(
        checkInItemBean: CheckInItemBean,
        holder: ListAdapter.VH,
        pos: Int,
        parentAdapter: ListAdapter
    ) {
        // Kept from before the sheet opens so the save handler can tell whether the time was
        // changed.
        val checkTimeStamp = checkInItemBean.checkTimeStamp
        // Without a FragmentActivity in the context chain, nothing opens.
        val findFragmentActivity = AppUtils.findFragmentActivity(context) ?: return
        CheckInSheetDialog(
            findFragmentActivity,
            findFragmentActivity.supportFragmentManager,
            habitBean,
            checkInItemBean,
            viewModel = mainViewModel,
            onSheetActionListener = {
                val fragmentActivity = AppUtils.findFragmentActivity(context)
                val activity = fragmentActivity as? HabitAnalysisActivity
                if (it) {
                    // A true flag opens the image-only gallery picker and false opens the camera;
                    // both happen only when the host is HabitAnalysisActivity.
                    activity?.selectPicForResult?.launch(
                        PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                            .build()
                    )
                } else {
                    val uri = ImageStorageUtil.createImageUri()
                    // The URI is stored on the activity before launch so the photo result can be
                    // matched to it.
                    activity?.tempPhotoUri = uri
                    activity?.takePictureForResult?.launch(uri)
                }
            },
        ).setOnSaveListener { checkInItemBean ->
            checkInItemBean.toString()
            // The habit's last check time is updated from the saved entry's timestamp in the same
            // insert call.
            mainViewModel.insertCheckInItem(checkInItemBean, habitToUpdate = habitBean.updateLastCheckTime(checkInItemBean.checkTimeStamp))

            val pair = parentAdapter.items[pos]
            val mutableListOf = (pair.checkInListOneDay?.toMutableList() ?: mutableListOf())
            // Same time on an entry already in this row: update it in place; otherwise the whole sheet is closed
            if (checkTimeStamp == checkInItemBean.checkTimeStamp && mutableListOf.any { it.checkId == checkInItemBean.checkId }) {
                val index = mutableListOf.indexOfFirst { it.checkId == checkInItemBean.checkId }
                if (index > -1) {
                    mutableListOf[index] = checkInItemBean
                }
                pair.checkInListOneDay = mutableListOf
                parentAdapter.notifyItemChanged(pos)

            } else {
                dialog.dismissSheet()
            }

        }.setOnDeleteListener {
            // The delete goes through the same path as the long-press menu delete.
            deleteCheckIn(it, pos, parentAdapter)
        }
            .showSheet()


    }

    /**
     * Returns true so the long press is consumed and does not also count as a click.
     */
    private fun handleItemLongClick(
        checkInItemBean: CheckInItemBean,
        view: View,
        holder: ListAdapter.VH,
        pos: Int,
        parentAdapter: ListAdapter
    ): Boolean {
        view.showPopupMenu(
            R.menu.menu_timeline_item,
            anchor = view,
        ) { menu ->
            when (menu.itemId) {
                R.id.menu_edit -> {
                    handleItemClick(checkInItemBean, holder, pos, parentAdapter)
                }

                R.id.menu_copy -> {
                    // The copy gets a new checkId and the current time and day, and parentId is
                    // cleared. In the edit sheet its new checkId is never in the row's list, so
                    // saving it always dismisses the whole sheet rather than patching the row.
                    val newCheckItemBean = checkInItemBean.copy(
                        parentId = null,
                        checkId = System.currentTimeMillis(),
                        checkTimeStamp = System.currentTimeMillis(),
                        checkDayOfMonth = DateUtils.toDayTransfer(System.currentTimeMillis())
                    )
                    handleItemClick(newCheckItemBean, holder, pos, parentAdapter)
                }

                R.id.menu_delete -> {
                    deleteCheckIn(checkInItemBean, pos, parentAdapter)
                }

                R.id.menu_switch_style -> {
                    // The style choice is saved, and the sheet is closed with a toast asking the
                    // user to reopen it.
                    MMKVConstants.timelineNewStyle = true
                    dialog.dismissSheet()
                    showAppToast(R.string.analysis_toast_reopen)
                }
            }
            // Every menu selection is reported as handled, including ids that none of the branches
            // match.
            return@showPopupMenu true
        }
        return true
    }


}
