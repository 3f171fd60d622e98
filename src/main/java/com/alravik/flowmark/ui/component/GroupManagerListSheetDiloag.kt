/*
 * Shows a bottom sheet listing groups that the user can reorder by dragging rows up or down;
 * swiping is turned off. Each drag move goes from the touch helper to the adapter's dataMove,
 * which reorders the items and sets the outer orderChanged flag. When the sheet is dismissed with
 * that flag set, the existing createTime values are handed out again in ascending order along the
 * new row order. The reordered list is then passed to onOrderChanged. Build the object, then call
 * show().
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.dragswipe.QuickDragAndSwipe
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemHabitManagerListBinding
import com.alravik.flowmark.databinding.SheetHabitManagerBinding
import com.alravik.flowmark.model.CheckGroupBean
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.chad.library.adapter4.dragswipe.listener.DragAndSwipeDataCallback

class GroupManagerListSheetDiloag(
    private val context: Context,
    private val list: List<CheckGroupBean>,
    private val onOrderChanged: ((List<CheckGroupBean>) -> Unit)?,
) {
    private val dialog: BottomSheetDialog
    private val binding = SheetHabitManagerBinding.inflate(LayoutInflater.from(context))
    /**
     * Only vertical drag flags are set, and swiping is also disabled when attaching, so the data
     * callback sees only moves.
     */
    private val dragAndSwipe: QuickDragAndSwipe = QuickDragAndSwipe()
        .setDragMoveFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN)

    /**
     * Set by the adapter's listener on every drag move, and read and cleared when the sheet is
     * dismissed. If the user opens and closes the sheet without dragging, onOrderChanged is never
     * called.
     */
    private var orderChanged = false

    init {
        dialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)
        dialog.setContentView(binding.root)
        dialog.setDismissWithAnimation(true)
        dialog.window?.navigationBarColor = ContextCompat.getColor(context, R.color.grey_bg)
        // The parent of the content root is the sheet container that setContentView creates, so
        // this cast depends on setContentView having run first.
        val bottomSheetInternal = binding.root.parent as View

        BottomSheetBehavior.from(bottomSheetInternal).apply {
            isDraggable = true
            isFitToContents = true
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }

        binding.rvList.layoutManager = LinearLayoutManager(context)
        val listAdapter = ListAdapter(this) { orderChanged = true }
        listAdapter.apply {
            isStateViewEnable = true
            setEmptyViewLayout(this@GroupManagerListSheetDiloag.context, R.layout.view_empty)
        }
        binding.rvList.isNestedScrollingEnabled = true
        binding.rvList.adapter = listAdapter
        // The list is submitted on the view's next message-queue pass, after the adapter and
        // layout manager are set.
        binding.rvList.post {
            listAdapter.submitList(list)
        }
        // Passing the adapter as data callback routes each drag move to ListAdapter.dataMove.
        dragAndSwipe.attachToRecyclerView(binding.rvList)
            .setItemViewSwipeEnabled(false)
            .setDataCallback(listAdapter)

        dialog.setOnDismissListener {
            if (orderChanged) {
                // Hand out the existing creation times in ascending order along the dragged order,
                // keeping them strictly increasing
                val currentTimes = listAdapter.items.map { it.createTime }
                val sortedTimes = currentTimes.sorted()
                // Starting at Long.MIN_VALUE lets the first item always keep its candidate time.
                var previousTime = Long.MIN_VALUE
                listAdapter.items.forEachIndexed { index, bean ->
                    val candidate = sortedTimes.getOrElse(index) { System.currentTimeMillis() }
                    // A duplicate is bumped one past the previous value. Example: times [5, 5, 9]
                    // give 5, then 6 (5 is not above 5), then 9. Times [300, 100, 200] in dragged
                    // order become 100, 200, 300.
                    val assigned = if (candidate > previousTime) candidate else previousTime + 1
                    bean.createTime = assigned
                    previousTime = assigned
                }
                // The beans are changed in place, and the listener gets the adapter's items in
                // their displayed order.
                onOrderChanged?.invoke(listAdapter.items)
            }
            // Cleared on every dismiss so a later dismiss without moves does not repeat the
            // renumbering.
            orderChanged = false
        }
    }

    fun show() {
        dialog.show()
    }

    /**
     * Binds only the group name and hides the icon. It implements the drag data callback so the
     * helper's moves change the item list.
     */
    class ListAdapter(
        val dialog: GroupManagerListSheetDiloag,
        var changeListener: (() -> Unit)? = null
    ) : BaseQuickAdapter<CheckGroupBean, ListAdapter.VH>(), DragAndSwipeDataCallback {

        class VH(parent: ViewGroup, val binding: ItemHabitManagerListBinding = ItemHabitManagerListBinding.inflate(LayoutInflater.from(parent.context), parent, false)) :
            RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): VH {
            return VH(parent)
        }

        override fun onBindViewHolder(
            holder: VH,
            position: Int,
            item: CheckGroupBean?
        ) {
            holder.binding.tvName.text = item?.name
            holder.binding.ivIcon.visibility = View.GONE
        }

        override fun dataMove(fromPosition: Int, toPosition: Int) {
            move(fromPosition, toPosition)
            // Runs after move() so that by dismiss time the flag matches the reordered items.
            changeListener?.invoke()
        }

        override fun dataRemoveAt(position: Int) {
            TODO("Not yet implemented")
        }
    }
}
