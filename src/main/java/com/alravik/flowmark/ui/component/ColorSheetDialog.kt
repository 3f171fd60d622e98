/*
 * Shows a bottom sheet for picking a color from palettes read out of array resources, one palette
 * per row, each drawn as a six-column grid of circular swatches. Construction inflates the layout,
 * sets the sheet to open fully expanded, reads every name in colorResNames into an IntArray and
 * submits the list of arrays to the outer list adapter. Tapping a swatch in an inner grid turns
 * its color into a hex string via ColorTools, passes it to the listener set with
 * setOnColorSelected, and then dismisses the sheet. Callers set the listener first and then call
 * show.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemColorCircleViewBinding
import com.alravik.flowmark.databinding.ItemColorListBinding
import com.alravik.flowmark.databinding.SheetColorSelectBinding
import com.alravik.flowmark.util.ColorTools
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class ColorSheetDialog(val context: Context) {
    private val bottomSheet = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)
    /**
     * Set only through setOnColorSelected and read by the grid click handler in ColorListAdapter;
     * when it is null, a tap still dismisses the sheet but reports no color.
     */
    private var onColorSelected: ((String) -> Unit)? = null

    /**
     * Array resource names resolved with getIdentifier in init, and their order becomes the row
     * order; they are read only during construction, so reassigning this later changes nothing on
     * screen.
     */
    var colorResNames: Array<String> = arrayOf(
        "indigo_colors",
        "blue_colors",
        "cyan_colors",
        "teal_colors",
        "green_colors",
        "lime_colors",
        "yellow_colors",
        "orange_colors",
        "brown_colors",
        "grey_colors",
        "blue_grey_colors",

        "red_colors",
        "pink_colors",
        "purple_colors",
    )

    private val binding: SheetColorSelectBinding = SheetColorSelectBinding.inflate(LayoutInflater.from(context))

    init {
        bottomSheet.setContentView(binding.root)
        bottomSheet.setDismissWithAnimation(true)
        bottomSheet.window?.navigationBarColor = ContextCompat.getColor(context, R.color.grey_bg)
        // After setContentView the content's parent is the sheet container that carries the
        // BottomSheetBehavior, so this lookup depends on the call above having run first.
        val parent = binding.root.parent as View
        val behavior = BottomSheetBehavior.from(parent)
        behavior.isDraggable = true
        behavior.isFitToContents = true
        // With skipCollapsed and the expanded state, the sheet opens at full content height, and
        // dragging it down dismisses it rather than stopping at a peek height.
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        binding.rvColorPick.layoutManager = LinearLayoutManager(context)
        val adapter = ColorListAdapter(this)

        binding.rvColorPick.isNestedScrollingEnabled = true
        binding.rvColorPick.adapter = adapter


        val colorList = ArrayList<IntArray>()
        // A single TypedArray variable is reused across palettes: the previous one is recycled
        // before the next is obtained, and the last one is recycled after the loop.
        var ta: TypedArray? = null
        colorResNames.forEach { name ->
            val id = context.resources.getIdentifier(name, "array", context.packageName)
            ta?.recycle()
            ta = context.resources.obtainTypedArray(id)
            ta?.let {
                val count = it.length()
                val arr = IntArray(count)
                for (i in 0 until count) {
                    // Any entry that is not a color falls back to black instead of failing the
                    // whole palette.
                    arr[i] = it.getColor(i, Color.BLACK)
                }
                // 如果需要，可在此处打印/处理 arr 每项的 #RRGGBB
                try {
                    arr.forEach { c -> String.format("#%06X", 0xFFFFFF and c) }
                } catch (e: Exception) {
                }
                // Each palette becomes one row of the outer list.
                colorList.add(arr)
            }
        }
        // 确保回收 TypedArray，避免内存/资源泄露
        ta?.recycle()

        // Submitting inside post queues the list on the view's message queue instead of handing it
        // over during construction.
        binding.rvColorPick.post {
            submitColors(adapter, colorList)
        }


        // Row clicks come here, while swatch selection is handled by the inner grid listener
        // installed in ColorListAdapter.
        adapter.setOnItemClickListener { listAdapter, v, pos ->
            onColorItemClick(listAdapter, v, pos)
        }
    }



    private fun onColorItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {


    }

    fun dismiss() {
        bottomSheet.dismiss()
    }

    /**
     * Returns this so that the listener and show can be chained on a new instance.
     */
    fun setOnColorSelected(listener: (String) -> Unit): ColorSheetDialog {
        this.onColorSelected = listener
        return this
    }

    fun show(){
        bottomSheet.show()
    }


    /**
     * Inner grid adapter, where each item is a single ARGB color int painted into a circle.
     */
    class ColorAdapter : BaseQuickAdapter<Int, ColorAdapter.VH>() {

            class VH(parent: ViewGroup, val binding: ItemColorCircleViewBinding): RecyclerView.ViewHolder(binding.getRoot()) {
                constructor(parent: ViewGroup) : this(parent, ItemColorCircleViewBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }

            override fun onBindViewHolder(
                holder: VH,
                position: Int,
                item: Int?
            ) {
                // mutate gives this swatch its own drawable state, so setting its color does not
                // also recolor other swatches that share the same background resource; a null item
                // leaves whatever color a recycled view last had.
                val background = holder.binding.colorView.background.mutate() as GradientDrawable
                item?.let {
                    background.setColor(it)
                }

            }

            override fun onCreateViewHolder(
                context: Context,
                parent: ViewGroup,
                viewType: Int
            ): VH {
                return VH(parent)
            }
        }


    /**
     * Outer adapter, where each item is one palette array shown as a nested grid; it keeps the
     * dialog so the grid can reach the listener and dismiss.
     */
    class ColorListAdapter(dialog: ColorSheetDialog): BaseQuickAdapter<IntArray, ColorListAdapter.VH>() {
        val dialog: ColorSheetDialog? = dialog

        class VH(parent: ViewGroup, val binding: ItemColorListBinding): RecyclerView.ViewHolder(binding.getRoot()) {
            constructor(parent: ViewGroup) : this(parent, ItemColorListBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun onBindViewHolder(
            holder: VH,
            position: Int,
            item: IntArray?
        ) {
            holder.binding.colorGrid.isNestedScrollingEnabled = false
            holder.itemView.tag = item
            // A recycled row already holds its ColorAdapter, so the layout manager, adapter and
            // click listener are set up only on a holder's first bind, and later binds just
            // resubmit the palette.
            var adapter = holder.binding.colorGrid.adapter as? ColorAdapter
            val gridAdapter = adapter ?: ColorAdapter()
            if (adapter == null) {
                holder.binding.colorGrid.layoutManager =
                    GridLayoutManager(context, 6)
                holder.binding.colorGrid.adapter = gridAdapter

                gridAdapter.setOnItemClickListener { gridAdapter, view, position ->
                    val item = getItem(holder.bindingAdapterPosition)
                    dialog?.onColorSelected?.let {
                        // For a palette of 10 colors, tapping index 3 reports item[3] as a hex
                        // string, and an index of 10 or more reports nothing.
                        if (item != null && position < item.size) {
                            it.invoke(
                                ColorTools.toHexString(
                                    item.get(position)
                                )
                            )
                        }
                    }
                    // Dismissal happens whether or not a listener was set.
                    dialog?.dismiss()
                }

            }
            // toList boxes the ints into a List<Int> for the grid, and a null palette submits
            // null.
            gridAdapter.submitList(item?.toList())

        }

        override fun onCreateViewHolder(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): VH {
            return VH(parent)
        }

    }

    companion object {
        private fun submitColors(adapter: ColorListAdapter, colorList: List<IntArray>) {
            adapter.submitList(colorList)
        }
    }
}
