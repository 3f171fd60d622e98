/*
 * Binds the check-in timeline shown inside a CheckInTimeLineFullDiloag. Each row is one day
 * (CheckInDayData) with its date, weekday, summary and gap since the previous check-in, plus a
 * nested CheckInTimelineDayItem that lists that day's entries. A tap on an entry opens
 * CheckInSheetDialog for editing, and a long press opens a menu to edit, copy, delete or switch
 * the timeline style. Saves and deletes go to the dialog's mainViewModel and are also patched into
 * this adapter's own items, followed by notifyItemChanged, so only that row rebinds. CalendarState
 * is a separate holder for a displayed year and a refresh flag.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.data.YearInfoBean
import com.alravik.flowmark.databinding.ItemCheckTimeLineBinding
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.analysis.HabitAnalysisActivity
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.showAppToast
import com.alravik.flowmark.util.showPopupMenu
import com.alravik.flowmark.util.updateLastCheckTime

class ListAdapterFull(val habitBean: HabitBean, var dialog: CheckInTimeLineFullDiloag) :
    BaseQuickAdapter<CheckInDayData, ListAdapterFull.VH>() {

    val tagColor = habitBean.habitColor.let {
        // One shade from the palette generated from the habit colour, picked at index columnCount
        // / 2 + 1. For example, a columnCount of 7 gives 7 / 2 + 1 = 4.
        ColorTools.generateShades(Color.parseColor(it))[AppConfig.columnCount / 2 + 1]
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
         * The nested listeners are attached only once, when a holder is first bound. They read
         * this tag instead of a captured position, so a recycled holder still acts on the row it
         * currently shows.
         */
        holder.itemView.tag = position

        if (item == null) {
            holder.itemView.visibility = View.GONE
            return
        } else {
            holder.itemView.visibility = View.VISIBLE

            holder.binding.tvDate.text = item.dateInfo
            if (item.weekString.isNotBlank()) {
                holder.binding.tvWeek.text = "·${item.weekString}"
            } else {
                holder.binding.tvWeek.text = ""
            }

            holder.binding.tvDaySumary.text = item.dayOfSummary
            holder.binding.tvDaySumary.visibility =
                if (item.dayOfSummary.isNullOrBlank()) View.GONE else View.VISIBLE

            // A null gap would render as "null ↕", but the next line hides the view in that case.
            holder.binding.tvTimeGap.text = item.daysSinceLastCheckIn + " ↕"
            holder.binding.tvTimeGap.visibility =
                if (item.daysSinceLastCheckIn.isNullOrBlank()) View.GONE else View.VISIBLE

            val mAdapter = holder.binding.verticalList.mAdapter
            // A holder that already has a day adapter is reused: only colour, unit and items are
            // refreshed, and the earlier listeners stay in place.
            if (mAdapter is CheckInTimelineDayItem) {
                mAdapter.setColorAndUnit(tagColor, habitBean.checkUnit ?: "")
                mAdapter.items = item.checkInListOneDay ?: emptyList()
            } else {
                val adapter = CheckInTimelineDayItem(
                    item.checkInListOneDay ?: mutableListOf(), habitBean
                )
                adapter.setColorAndUnit(tagColor, habitBean.checkUnit ?: "")
                adapter.clickListener = {
                    t, index ->
                    handleItemClick(t as CheckInItemBean, holder, holder.itemView.tag as Int, this)
                }
                adapter.longClickListener = {
                        t, _, itemView ->
                    handleItemLongClick(
                        t as CheckInItemBean, itemView, holder, holder.itemView.tag as Int, this
                    )
                }
                holder.binding.verticalList.setAdapter(adapter)
            }


        }

    }

    override fun onCreateViewHolder(
        context: Context, parent: ViewGroup, viewType: Int
    ): VH {
        return VH(parent)
    }


    /**
     * Holds the year being displayed and a flag for whether its data must be reloaded.
     * resetToCurrentYear sets the flag again.
     */
    class CalendarState(
        var currentYear: YearInfoBean
    ) {
        var timestamp: Long? = null
        var needsRefresh: Boolean = true

        fun adjustYear() {
            currentYear = DateUtils.getShiftedYear(currentYear, false)
        }

        /**
         * 时间戳为空或为0时返回 true
         * 年数据比时间戳代表的年大，无需刷新
         */
        fun isYearNotAfter(timestamp: Long?): Boolean {
            if ((timestamp == null || timestamp == 0L) || timestamp == null) return true
            val yearInt = DateUtils.getYearMonth(timestamp).first
            // For example, a currentYear of 2024 with a timestamp in 2023 gives false. A timestamp
            // in 2024 or 2025 gives true.
            return currentYear.year <= yearInt
        }

        fun resetToCurrentYear() {
            val year = DateUtils.getYearMonth(System.currentTimeMillis()).first
            // Only the year number comes from the clock. getYearInfo expands it into the full
            // YearInfoBean.
            currentYear = DateUtils.getYearInfo(YearInfoBean(year))
            needsRefresh = true
        }
    }


    private fun deleteCheckIn(
        checkInItemBean: CheckInItemBean, pos: Int, parentAdapter: ListAdapterFull
    ) {

        dialog.mainViewModel.deleteCheckIn(checkInItemBean, habitBean)

        // The day's list is copied into a new ArrayList (null becomes empty) before removing by
        // checkId. The rebuilt list is then assigned back, so the row's data changes without
        // waiting for the view model.
        val list =
            ArrayList(parentAdapter.items[pos].checkInListOneDay ?: emptyList())
        list.removeIf {
            it.checkId == checkInItemBean.checkId
        }
        parentAdapter.items[pos].checkInListOneDay = list
        parentAdapter.notifyItemChanged(pos)
    }

    private fun handleItemClick(
        checkInItemBean: CheckInItemBean, holder: VH, pos: Int, parentAdapter: ListAdapterFull
    ) {

        // The timestamp before editing is captured here, so the save handler can tell whether the
        // entry stayed on this day.
        val checkTimeStamp = checkInItemBean.checkTimeStamp
        // Every branch below needs a FragmentActivity, both for the sheet's fragment manager and
        // for the launchers. Without one, the tap does nothing.
        if (AppUtils.findFragmentActivity(context) == null) return
        val mainViewModel = dialog.mainViewModel
        CheckInSheetDialog(
            viewModel = mainViewModel,
            context = AppUtils.findFragmentActivity(context)!!,
            fragmentManager = AppUtils.findFragmentActivity(context)!!.supportFragmentManager,
            habit = habitBean,
            checkInItem = checkInItemBean,
        ) {
            if (AppUtils.findFragmentActivity(context) is MainActivity) {
                val mainActivity = AppUtils.findFragmentActivity(context) as MainActivity
                // The sheet's callback flag picks the source: true opens the image-only photo
                // picker, false opens the camera.
                if (it) {
                    mainActivity.selectPicForResult.launch(
                        PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly).build()
                    )
                } else {
                    val uri = ImageStorageUtil.createImageUri()
                    // The URI is stored on the activity before launch so that its result handler
                    // knows where the photo was written.
                    mainActivity.tempPhotoUri = uri
                    mainActivity.takePictureForResult.launch(uri)
                }
            } else if (AppUtils.findFragmentActivity(context) is HabitAnalysisActivity) {
                val mainActivity = AppUtils.findFragmentActivity(context) as HabitAnalysisActivity
                if (it) {
                    mainActivity.selectPicForResult.launch(
                        PickVisualMediaRequest.Builder()
                            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly).build()
                    )
                } else {
                    val uri = ImageStorageUtil.createImageUri()
                    mainActivity.tempPhotoUri = uri
                    mainActivity.takePictureForResult.launch(uri)
                }
            } else {
                "不支持的Activity类型: ${AppUtils.findFragmentActivity(context)?.javaClass?.simpleName}"
            }
        }.setOnSaveListener {
            it.toString()
            // The entry is saved together with a habit copy whose last check time is updated from
            // the entry's timestamp.
            mainViewModel.insertCheckInItem(
                it,
                habitToUpdate = habitBean.updateLastCheckTime(it.checkTimeStamp)
            )

            val list =
                ArrayList(parentAdapter.items[pos].checkInListOneDay ?: emptyList())
            // Same timestamp means the entry stays on this day and is replaced by checkId. If no
            // entry matches, as with a new copy, the dialog closes. A changed timestamp may move it
            // to another day, so the dialog closes instead.
            if (checkTimeStamp == it.checkTimeStamp) {
                var index = -1
                for ((i, v) in list.withIndex()) {
                    if (v.checkId == it.checkId) {
                        index = i
                        break
                    }
                }
                if (index > -1) {
                    list[index] = it
                    parentAdapter.items[pos].checkInListOneDay = list
                    parentAdapter.notifyItemChanged(pos)
                } else dialog.dismiss()
            } else dialog.dismiss()
        }.setOnDeleteListener {
            deleteCheckIn(it, pos, parentAdapter)
        }.showSheet()
    }

    private fun handleItemLongClick(
        checkInItemBean: CheckInItemBean,
        view: View,
        holder: VH,
        pos: Int,
        parentAdapter: ListAdapterFull
    ): Boolean {
        // Menu clicks are handled in the lambda. Returning true, here and at the end, marks both
        // the menu click and the long press as consumed.
        view.showPopupMenu(R.menu.menu_timeline_item, view) {

            when (it.itemId) {
                R.id.menu_edit -> {
                    handleItemClick(checkInItemBean, holder, pos, parentAdapter)
                }

                R.id.menu_copy -> {
                    // The copy gets checkId 0, the current time and day, and no images, then opens
                    // in the edit sheet. Because the copy's id matches no entry in the row, saving
                    // it closes the timeline dialog.
                    checkInItemBean.copy(
                        checkId = 0L,
                        checkTimeStamp = System.currentTimeMillis(),
                        checkDayOfMonth = DateUtils.toDayTransfer(System.currentTimeMillis()),
                        imgs = null
                    ).apply {
                        handleItemClick(this, holder, pos, parentAdapter)
                    }
                }

                R.id.menu_delete -> {
                    deleteCheckIn(checkInItemBean, pos, parentAdapter)

                }

                R.id.menu_switch_style -> {
                    // The style preference only takes effect when the timeline is opened again, so
                    // the dialog is closed and the user is told to reopen it.
                    MMKVConstants.timelineNewStyle = true
                    dialog.dismiss()
                    showAppToast(R.string.analysis_toast_reopen)
                }
            }
            true

        }

        return true
    }

}
