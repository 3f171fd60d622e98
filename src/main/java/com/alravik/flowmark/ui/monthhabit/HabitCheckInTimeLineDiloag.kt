package com.alravik.flowmark.ui.monthhabit

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alravik.flowmark.R
import com.alravik.flowmark.data.DayInfoBean
import com.alravik.flowmark.databinding.SheetHabitCheckTimeLineBinding
import com.alravik.flowmark.model.ui.TimelineCheckInItem
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.ReceiptRenderer
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.applyOfficialEdgeToEdge
import com.alravik.flowmark.util.getAppString
import com.alravik.flowmark.util.showAppToast
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

/**
 * Bottom sheet with the check-in timeline of a month or a day (rows by monthhabit ListAdapter).
 */
class HabitCheckInTimeLineDiloag(
    private val context: Context,
    private val title: String,
    private val dayIndex: Int,
    data: List<TimelineCheckInItem>,
    onDismiss: (() -> Unit)? = null
) {
    private val dialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)
    private val binding = SheetHabitCheckTimeLineBinding.inflate(LayoutInflater.from(context))
    private val adapter = ListAdapter(true)

    init {
        dialog.setContentView(binding.root)
        dialog.setDismissWithAnimation(true)
        dialog.applyOfficialEdgeToEdge(binding.rvDay, isFullHeight = true)
        dialog.setOnDismissListener { onDismiss?.invoke() }
        // A positive dayIndex gives a per-day title built from the month title. Zero or a negative
        // index shows title unchanged.
        binding.tvTitleDate.text = if (dayIndex > 0) UIString.formatDateTitle(title, dayIndex) else title

        adapter.isStateViewEnable = true
        adapter.setEmptyViewLayout(context, R.layout.view_empty)
        // The third callback argument is ignored. Toggling only reaches the ViewModel when context
        // is a FragmentActivity, and then it uses the same activity-scoped MainViewModel as the
        // rest of that activity.
        adapter.onTodoChecked = { item, checked, _ ->
            (context as? FragmentActivity)?.let {
                ViewModelProvider(it)[MainViewModel::class.java].toggleTodoStatus(item, checked)
            }
        }
        binding.rvDay.layoutManager = LinearLayoutManager(context)
        binding.rvDay.adapter = adapter
        adapter.submitList(data)
        // indexOfFirst returns -1 when no item has this dayIndex, and coerceAtLeast turns that
        // into 0. For example, an empty list or a missing day scrolls to the top.
        val index = data.indexOfFirst { it.dayIndex == dayIndex }.coerceAtLeast(0)
        // The scroll is posted, so it runs after init has finished, the list has been submitted
        // and the view is attached.
        binding.rvDay.post {
            (binding.rvDay.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
        }

        binding.btnSwap.setOnClickListener {
            // With an empty list, tapping swap neither flips the stored preference nor shows a
            // toast.
            if (adapter.items.isEmpty()) return@setOnClickListener
            // The persisted flag is toggled, but the list below is only reversed, not re-sorted by
            // any key.
            MMKVConstants.timelineSort = !MMKVConstants.timelineSort
            binding.btnSwap.animate().rotationBy(180f).setDuration(250).start()
            showAppToast(
                if (MMKVConstants.timelineSort) R.string.timeline_sort_asc.getAppString()
                else R.string.timeline_sort_desc.getAppString()
            )
            // After reversing, each day's former last row comes first, so isFirstOfDay is
            // recomputed. lastDay starts at Int.MIN_VALUE, so the first row is always marked. For
            // example, days [3,3,5] reversed to [5,3,3] give flags true, true, false.
            var lastDay = Int.MIN_VALUE
            adapter.submitList(adapter.items.reversed().map {
                it.copy(isFirstOfDay = it.dayIndex != lastDay).also { item -> lastDay = item.dayIndex }
            })
            // Jumps back to the top of the reversed list once it has been submitted.
            binding.rvDay.post { binding.rvDay.scrollToPosition(0) }
        }
        binding.btnShare.setOnClickListener { chooseShareStyle() }
    }

    /**
     * Asks for a share style. Choice 0 captures the RecyclerView itself. Choice 1 renders a
     * receipt from the items. Either bitmap goes to share.
     */
    private fun chooseShareStyle() {
        if (adapter.items.isEmpty()) return
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.share_style_title)
            .setItems(
                arrayOf<CharSequence>(
                    R.string.share_style_original_title.getAppString(),
                    R.string.share_style_receipt_title.getAppString()
                )
            ) { _, which ->
                val bitmap = if (which == 0) {
                    // isScreenshot is on only for the duration of the capture call, because also
                    // resets it as soon as the bitmap returns.
                    adapter.isScreenshot = true
                    UIString.createTimelineBitmapSafe(binding.rvDay, label = title, day = dayIndex)
                        .also { adapter.isScreenshot = false }
                } else {
                    // For a month view (dayIndex <= 0) every item goes into the receipt. Otherwise
                    // only that day's items do.
                    val items = adapter.items.filter { dayIndex <= 0 || it.dayIndex == dayIndex }
                    ReceiptRenderer.renderReceipt(context, title, dayIndex, items)
                }
                share(bitmap)
            }
            .show()
    }

    /**
     * A null bitmap ends silently. Sending also needs context to be a LifecycleOwner, otherwise
     * nothing happens.
     */
    private fun share(bitmap: Bitmap?) {
        if (bitmap == null) return
        (context as? LifecycleOwner)?.lifecycleScope?.launch { UIString.shareImage(context, bitmap) }
    }

    fun show() {
        // Shows only for an Activity context that is not finishing, so a closing screen gets no
        // window.
        if (context is Activity && !context.isFinishing) dialog.show()
    }

    companion object {
        /**
         * Holds the sheet opened by the companion's show. While it is non-null, further calls to
         * show are ignored.
         */
        private var current: HabitCheckInTimeLineDiloag? = null

        /**
         * Today's timeline from the current month (long press on the home or calendar tab).
         */
        fun show(activity: FragmentActivity, viewModel: MainViewModel) {
            // Returns at once while a tracked sheet exists, so repeated long presses do not stack
            // sheets.
            if (current != null) return
            val month = DateUtils.getMonthInfo()
            val liveData = viewModel.getMonthData(month)
            liveData.observe(activity, object : Observer<List<DayInfoBean>> {
                override fun onChanged(value: List<DayInfoBean>) {
                    // The observer removes itself on its first value, so later data changes do not
                    // reopen the sheet.
                    liveData.removeObserver(this)
                    val today = DateUtils.toDayTransfer()
                    // The title is "year/month" and the day is today's index. The dismiss callback
                    // clears current, so the next long press can open a new sheet.
                    current = HabitCheckInTimeLineDiloag(
                        activity, "${month.year}/${month.month}", today, buildCheckInTimeline(value, today)
                    ) { current = null }.also { it.show() }
                }
            })
        }

        /**
         * Dismisses the tracked sheet, which also runs its onDismiss and resets current. current
         * is then cleared explicitly as well.
         */
        fun clear() {
            current?.dialog?.dismiss()
            current = null
        }
    }
}
