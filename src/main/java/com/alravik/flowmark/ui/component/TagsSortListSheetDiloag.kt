/*
 * Shows a bottom sheet where the user reorders tags by dragging, and hands the reordered list back
 * when the sheet closes. The constructor puts a view-binding layout into an expanded sheet and
 * attaches ListAdapter to the RecyclerView. It then hooks QuickDragAndSwipe to that RecyclerView,
 * with the adapter as its data callback. Each drag step reaches ListAdapter.dataMove, which moves
 * the item and sets the changed flag through changeListener. On dismissal, onDismiss gets the
 * adapter's current items only if a move happened, and the flag is then cleared.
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
import com.alravik.flowmark.model.BaseTag
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.chad.library.adapter4.dragswipe.listener.DragAndSwipeDataCallback

class TagsSortListSheetDiloag(
    private val context: Context,
    private val list: List<BaseTag>,
    onDismiss: ((newList: List<BaseTag>) -> Unit)?
) {

    /**
     * Set by any drag move and cleared on every dismissal; it alone decides whether onDismiss is
     * called.
     */
    private var changed = false
    private val dialog: BottomSheetDialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)
    private val binding = SheetHabitManagerBinding.inflate(LayoutInflater.from(context))
    /**
     * Drag flags allow all four directions; swiping is turned off when the helper is attached, so
     * rows can be reordered but not swiped.
     */
    private val dragAndSwipe: QuickDragAndSwipe = QuickDragAndSwipe().setDragMoveFlags(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
    )

    init {
        dialog.setContentView(binding.root)
        dialog.setDismissWithAnimation(true)
        dialog.window?.navigationBarColor = ContextCompat.getColor(context, R.color.grey_bg)

        val bottomSheet = binding.root.parent as View
        BottomSheetBehavior.from(bottomSheet).apply {
            isDraggable = true
            isFitToContents = true
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        binding.rvList.layoutManager = LinearLayoutManager(context)
        // The lambda becomes changeListener, which dataMove invokes after each move.
        val adapter = ListAdapter(this) {
            changed = true
        }
        // The empty layout is registered, but with isStateViewEnable false the adapter does not
        // switch to it while the list is empty.
        adapter.isStateViewEnable = false
        adapter.setEmptyViewLayout(context, R.layout.view_empty)
        binding.rvList.setNestedScrollingEnabled(true)

        binding.rvList.adapter = adapter
        // The list is submitted from a posted runnable, so items are bound on a later main-thread
        // pass rather than inside the constructor.
        binding.rvList.post {
            adapter.submitList(this.list)
        }

        // The adapter is the data callback, so drag events are applied through its dataMove.
        dragAndSwipe
            .attachToRecyclerView(binding.rvList)
            .setItemViewSwipeEnabled(false)
            .setDataCallback(adapter)


        dialog.setOnDismissListener { di ->
            adapter.items.forEach { b -> }
            if (changed) {
                // adapter.items holds the tags in their dragged order, not the order of the list
                // passed in.
                onDismiss?.invoke(adapter.items)
            }
            changed = false
        }
    }

    fun show() = dialog.show()

    class ListAdapter(
        val dialog: TagsSortListSheetDiloag,
        var changeListener: (() -> Unit)? = null
    ) : BaseQuickAdapter<BaseTag, ListAdapter.VH>(), DragAndSwipeDataCallback {
        // The binding defaults to a fresh inflation against parent without attaching it, so
        // onCreateViewHolder only needs to pass parent.
        class VH(parent: ViewGroup,val binding: ItemHabitManagerListBinding = ItemHabitManagerListBinding.inflate(
            LayoutInflater.from(
                parent.context
            ), parent, false
        ), ) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): VH {
            return VH(parent)
        }

        // The item is nullable here; a null item leaves the name text empty. The icon is always
        // hidden because each row shows only the tag name.
        override fun onBindViewHolder(holder: VH, position: Int, item: BaseTag?) {
            holder.binding.tvName.text = item?.name
            holder.binding.ivIcon.visibility = View.GONE
        }

        override fun dataRemoveAt(position: Int) {
            TODO("Not yet implemented")
        }

        // Called while a row is dragged over another position. move reorders the adapter's list
        // and the displayed rows, and changeListener then marks the sheet as changed.
        override fun dataMove(fromPosition: Int, toPosition: Int) {
            items.get(fromPosition)
            items.get(toPosition)
            move(fromPosition, toPosition)
            changeListener?.invoke()
        }
    }


}
