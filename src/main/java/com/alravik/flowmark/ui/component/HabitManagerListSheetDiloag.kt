/*
 * Shows a bottom sheet of habits that works in one of two modes, picked by comparing listType with
 * SortModePrefs. In archive mode, tapping a row asks whether to restore that habit. In sort mode,
 * rows can be dragged or sent to the top. The constructor sizes the sheet, filters the list by
 * group, wires the adapter and the drag helper, and registers a dismiss listener. ListAdapter
 * reports every move through changeListener, which sets sortChanged. On dismiss, the adapter's
 * current order becomes descending sort values that are handed to mainViewModel.updateHabitSort,
 * so callers only need show() after construction.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.dragswipe.QuickDragAndSwipe
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemHabitManagerListBinding
import com.alravik.flowmark.databinding.SheetHabitManagerBinding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.chad.library.adapter4.dragswipe.listener.DragAndSwipeDataCallback
import com.alravik.flowmark.util.withAlpha

class HabitManagerListSheetDiloag(
    val context: Context,
    private val habitList: List<HabitBean>,
    val mainViewModel: MainViewModel,
    val listType: Int,
    private val groupId: Long?,
) {

    private val sheetDialog: BottomSheetDialog =
        BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)
    /**
     * The drag flags allow all four directions. Swipe is switched off where the helper is
     * attached, so only drag reordering is active, and only in sort mode.
     */
    private val dragAndSwipe: QuickDragAndSwipe = QuickDragAndSwipe().setDragMoveFlags(
        ItemTouchHelper.LEFT or
                ItemTouchHelper.RIGHT or
                ItemTouchHelper.UP or
                ItemTouchHelper.DOWN
    )
    /**
     * Set by the adapter's change listener after any move and cleared on dismiss; it decides
     * whether the new order is written back.
     */
    private var sortChanged = false
    val binding: SheetHabitManagerBinding

    init {
        // Resets habitSortType in the view model to 0 every time a sheet is constructed.
        mainViewModel.habitSortType.value = 0
        binding = SheetHabitManagerBinding.inflate(LayoutInflater.from(context))
        sheetDialog.setContentView(binding.root)
        sheetDialog.setDismissWithAnimation(true)
        sheetDialog.window?.navigationBarColor = ContextCompat.getColor(context, R.color.grey_bg)

        // BottomSheetBehavior.from needs the sheet container that carries the behavior, which is
        // the parent of the content view, so this must run after setContentView.
        val parent = binding.root.parent as View
        val bsb = BottomSheetBehavior.from(parent)
        bsb.isDraggable = true
        // 高度自适应
        bsb.isFitToContents = true
        bsb.skipCollapsed = true
        // With skipCollapsed and STATE_EXPANDED the sheet opens fully, and hiding skips the
        // collapsed state.
        bsb.state = BottomSheetBehavior.STATE_EXPANDED
        // This is only the initial cap; the insets listener below replaces it once a real status
        // bar inset arrives.
        bsb.maxHeight = AppUtils.getScreenHeight() - AppUtils.getStatusBarHeight()

        binding.rvList.layoutManager = LinearLayoutManager(context)
        val listAdapter = ListAdapter(this, groupId) {
            sortChanged = true
        }
        listAdapter.isStateViewEnable = false
        listAdapter.setEmptyViewLayout(context, R.layout.view_empty)
        binding.rvList.isNestedScrollingEnabled = true
        binding.rvList.adapter = listAdapter

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _: View?, insets: WindowInsetsCompat ->
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            if (statusBarInsets > 0) {
                // For example, a screen height of 2400 and a top inset of 96 give a max height of
                // 2304. A zero inset keeps the earlier cap.
                bsb.maxHeight = AppUtils.getScreenHeight() - statusBarInsets
            }
            val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            //底部设置为导航栏的高度
            binding.rvList.setPadding(
                binding.rvList.paddingLeft,
                binding.rvList.paddingTop,
                binding.rvList.paddingRight,
                navigationBarInsets + AppUtils.dpToPx(48.0f)
            )

            insets
        }
        binding.rvList.clipToPadding = false

        val allGroupId = AppConfig.allGroupId
        var showList: List<HabitBean> = habitList
        // 归档列表和全部分组不按分组过滤
        if ((groupId == null || groupId != allGroupId) && SortModePrefs.getArchiveType() != listType) {
            val tempList = ArrayList<HabitBean>()
            for (item in habitList) {
                if (item.groupId == groupId) {
                    tempList.add(item)
                }
            }
            showList = tempList
        }

        listAdapter.submitList(showList)
        // Taps act only in archive or sort mode; in any other listType a tap does nothing.
        listAdapter.setOnItemClickListener { adapter, view, pos ->
            if (SortModePrefs.getArchiveType() == listType) {
                MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.title_archive_restore)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        val habit = listAdapter.items[pos]
                        // The restored habit is dropped from this list and passed back to the view
                        // model with archive cleared.
                        habit.archive = false
                        listAdapter.remove(habit)
                        mainViewModel.insertHabit(habit)
                    }.show()
            } else if (SortModePrefs.getSortType() == listType) {
                // Tapping a row below the top moves it to position 0, just like the ivTop button,
                // and dataMove marks sortChanged.
                if (pos > 0) {
                    listAdapter.dataMove(pos, 0)
                    binding.rvList.scrollToPosition(0)
                }
            }
        }
        if (SortModePrefs.getSortType() == listType) {
            // The adapter is the data callback, so every drag step goes through dataMove.
            dragAndSwipe.attachToRecyclerView(binding.rvList)
                .setItemViewSwipeEnabled(false)
                .setDataCallback(listAdapter)
        }
        sheetDialog.setOnDismissListener {
            // 按照当前的排列重新修改sort
            listAdapter.items.forEach { it.toSort() }
            if (sortChanged) {
                val listSize = listAdapter.items.size
                listAdapter.items.forEachIndexed { i, habitBean ->
                    // 因为是按照sort从大到小排序，所以要反过来才是从小到大
                    habitBean.sort = listSize - i
                }
                mainViewModel.updateHabitSort(listAdapter.items)
            }
            // Cleared so that a later dismiss with no moves does not rewrite the order.
            sortChanged = false
        }
    }

    fun show() {
        sheetDialog.show()
    }


    class ListAdapter(
        val dialog: HabitManagerListSheetDiloag,
        val groupId: Long? = null,
        var changeListener: (() -> Unit)? = null
    ) : BaseQuickAdapter<HabitBean, ListAdapter.VH>(),
        DragAndSwipeDataCallback {

        override fun onBindViewHolder(holder: VH, position: Int, item: HabitBean?) {
            holder.binding.tvName.text = item?.habitName
            // In sort mode the row shows the touch icon and the top button; otherwise it shows the
            // unarchive icon and hides the top button.
            holder.binding.ivAction.setImageResource(if (SortModePrefs.getSortType() == dialog.listType) R.drawable.touch_long_24 else R.drawable.unarchive_24)
            holder.binding.ivTop.visibility = if (SortModePrefs.getSortType() == dialog.listType) View.VISIBLE else View.GONE
            holder.binding.ivTop.setOnClickListener {
                // The position is read at click time because earlier moves make the bound position
                // stale. NO_POSITION means the holder is no longer tied to an adapter row.
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    if (pos > 0) {
                        dataMove(pos, 0)
                        dialog.binding.rvList.scrollToPosition(0)
                    }
                }
            }

            // The background uses the habit color at 0.5 alpha, or AppConfig.backgroundColor when
            // there is no habit color. Color.parseColor throws on a string it cannot parse.
            holder.binding.ivIcon.setIcon(
                item?.icon,
                item?.habitColor,
                Color.parseColor(
                    item?.habitColor?.withAlpha(0.5F)
                        ?: AppConfig.backgroundColor
                )
            )
        }

        override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
            return VH(parent)
        }

        class VH(parent: ViewGroup,val binding: ItemHabitManagerListBinding = ItemHabitManagerListBinding.inflate(LayoutInflater.from(parent.context),parent,false)) : RecyclerView.ViewHolder(binding.root) {

        }

        /**
         * Both drag steps and tap-to-top come through here, so every reorder updates the list and
         * then fires changeListener.
         */
        override fun dataMove(fromPosition: Int, toPosition: Int) {
            this.move(fromPosition, toPosition)
            changeListener?.invoke()
        }

        override fun dataRemoveAt(position: Int) {
            TODO("Not yet implemented")
        }


    }
}
