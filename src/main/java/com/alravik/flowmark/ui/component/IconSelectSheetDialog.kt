/*
 * Shows a bottom-sheet picker that offers vector icons and grouped emoji in a five-column grid,
 * with a row of group tags above it and a preview of the current choice. The init block builds one
 * flat list of IconItem titles, vectors and emoji, and hands that list to both IconAdapter for the
 * grid and ChipAdapter for the tags. Tapping a grid cell or entering a custom emoji updates the
 * preview and reports the chosen string to the listener. Tapping a tag scrolls the grid so that
 * group's title sits at the top. A caller builds the dialog, attaches a listener with
 * setOnIconSelectListener and then calls show.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemEmojiSelectBinding
import com.alravik.flowmark.databinding.ItemIconSelectBinding
import com.alravik.flowmark.databinding.ItemIconSelectTitleBinding
import com.alravik.flowmark.databinding.SheetIconSelectBinding
import com.alravik.flowmark.model.ui.IconItem
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.withAlpha
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zhengsr.tablib.view.adapter.LabelFlowAdapter
import com.alravik.flowmark.util.getHabitIconNames
import com.alravik.flowmark.util.showAppToast
import com.alravik.flowmark.util.getAppString
import com.alravik.flowmark.util.AppUtils

class IconSelectSheetDialog(
    private val context: Context,
    private val selectIcon: String,
    color: String,
) {
    /**
     * The sheet uses the edge-styled bottom sheet theme, and init fills it with the inflated
     * layout.
     */
    private val sheetDialog: BottomSheetDialog =
        BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)
    /**
     * The handlers read this field only when a click happens, so a listener set after construction
     * still receives every selection.
     */
    private var onIconSelected: ((String) -> Unit)? = null

    private val binding = SheetIconSelectBinding.inflate(LayoutInflater.from(context))

    /**
     * Gives the string a selection produces: the emoji text itself or the vector's icon name.
     * Title rows give null, so taps on group headers do nothing.
     */
    fun iconValueOf(iconItem: IconItem): String? {
        return when (iconItem) {
            is IconItem.Emoji -> iconItem.emoji
            is IconItem.Vector -> iconItem.iconName
            else -> null
        }
    }

    init {
        sheetDialog.setContentView(binding.root)
        sheetDialog.setDismissWithAnimation(true)
        sheetDialog.window?.setNavigationBarColor(
            ContextCompat.getColor(
                context,
                R.color.grey_bg
            )
        )

        // setContentView wraps the layout in the bottom-sheet container, and the behavior is
        // attached to that parent, not to the root itself.
        val bottomSheetBehavior = BottomSheetBehavior.from<View>(binding.root.parent as View)
        // 让拖拽功能开启
        bottomSheetBehavior.setDraggable(true)
        //让BottomSheetBehavior根据内容大小计算视图高度
        bottomSheetBehavior.isFitToContents = true
        // Dragging the expanded sheet down dismisses it rather than stopping at a peek height.
        bottomSheetBehavior.skipCollapsed = true
        // 默认展开
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // The preview starts with the icon passed in and uses the chosen color with a background
        // of that color at 0.2 alpha.
        binding.ivSelect.setIcon(
            selectIcon,
            color,
            Color.parseColor(color.withAlpha(0.2f))
        )
        // 设置列数
        val gridLayoutManager = QuickGridLayoutManager(binding.rvIcons.context, 5)
        binding.rvIcons.apply {
            layoutManager = gridLayoutManager
            isNestedScrollingEnabled = true
            adapter = IconAdapter(this@IconSelectSheetDialog)
        }
        // The cast gets back the same IconAdapter instance assigned just above.
        val adapter = binding.rvIcons.adapter as IconAdapter
        adapter.isStateViewEnable = true
        // The empty layout is what shows until the posted submitList call fills the grid.
        adapter.setEmptyViewLayout(context, R.layout.view_empty)
        binding.ivAddEmoji.setOnClickListener {
            // Only what UIString.firstCharacter returns from the typed text is used. An empty
            // result shows a toast and the preview and listener stay unchanged.
            DialogManager(context).showEditDialog({ emoji, _ ->
                val result = UIString.firstCharacter(emoji)
                if (result.isNotEmpty()) {
                    binding.ivSelect.setIcon(
                        result, color, Color.parseColor(color.withAlpha(0.2f))
                    )
                    onIconSelected?.invoke(result)

                } else {
                    showAppToast(R.string.toast_empty_content)
                }
            }, R.string.add_emoji)
        }

        // 1. 构建数据源
        val data = mutableListOf<IconItem>()
        // 图标库
        val vectorTitle = R.string.icon_group_vector.getAppString()
        // The list order is: vector title, every vector, then for each emoji group its title
        // followed by its emoji. The tag bar and the scroll targets depend on this order.
        data.add(IconItem.Title(vectorTitle))

        getHabitIconNames().forEach {
            data.add(IconItem.Vector(it))
        }

        // Emoji 库
        val emojiArrays = context.resources.getStringArray(R.array.emoji_arrays)

        // Each entry in the string array is one group of comma-separated emoji. For example, "a,
        // b" becomes ["a", "b"] after trimming.
        val emojiList = emojiArrays.map {
            it.split(",").map { s -> s.trim() }
        }
        // Pairs each group title with its index in emoji_arrays. The array must have at least
        // eight entries, or emojiList[arrayIdx] throws.
        val titleMapping = listOf(
            R.string.icon_group_emoji_face to 0,
            R.string.icon_group_emoji_people to 1,
            R.string.icon_group_emoji_nature to 2,
            R.string.icon_group_emoji_food to 3,
            R.string.icon_group_emoji_places to 4,
            R.string.icon_group_emoji_activity to 5,
            R.string.icon_group_emoji_objects to 6,
            R.string.icon_group_emoji_symbols to 7
        )
        titleMapping.forEach { (titleRes, arrayIdx) ->
            data.add(IconItem.Title(context.getString(titleRes)))
            emojiList[arrayIdx].forEach { emoji ->
                data.add(IconItem.Emoji(emoji))
            }
        }


        /**
         * 等待RecycleView布局完成，然后提交数据
         */
        binding.rvIcons.post {
            adapter.submitList(data)
        }

        // The click position indexes the local data list. That list was also passed to submitList,
        // so adapter positions line up with it.
        adapter.setOnItemClickListener { _, _, position ->
            iconValueOf(data[position])?.let {
                onIconSelected?.invoke(it)
                binding.ivSelect.setIcon(
                    it,
                    color,
                    Color.parseColor(color.withAlpha(0.2f))
                )
            }
        }
        sheetDialog.setOnDismissListener {
        }

        // 分组标题，用于顶部标签
        val titles = data.filterIsInstance<IconItem.Title>().map { it.text }

        // If color can't be parsed, the selected tag falls back to the primary app color instead
        // of throwing.
        val barColor = try { Color.parseColor(color) }
        catch (e: Exception) { ContextCompat.getColor(context, R.color.colorPrimary) }
        val defaultColor = ContextCompat.getColor(context, R.color.grey_segment)
        val defaultTextColor = ContextCompat.getColor(context, R.color.tv_black_high)
        // The tag labels are the nine titles in list order, so tag 0 is the vector group.
        binding.flowTags.setAdapter(ChipAdapter(
            titles,
            defaultTextColor,
            barColor,
            defaultColor,
            data,
            this@IconSelectSheetDialog,
            R.layout.item_icon_title_tag)
            )
        // 默认选中第一个分组
        binding.flowTags.setSelects(0)
    }

    /**
     * Returns the dialog so that setup can be chained before show.
     */
    fun setOnIconSelectListener(listener: (String?) -> Unit): IconSelectSheetDialog {
        onIconSelected = listener
        return this
    }


    /**
     * Gives each IconItem subclass its own view type and holder. Any other subclass makes
     * onItemViewType throw.
     */
    class IconAdapter(private val dialog: IconSelectSheetDialog) : BaseMultiItemAdapter<IconItem>() {
        companion object {
            private const val TYPE_TITLE = 0
            private const val TYPE_VECTOR = 1
            private const val TYPE_EMOJI = 2
        }

        class VHTitle(val binding: ItemIconSelectTitleBinding) : RecyclerView.ViewHolder(binding.root)
        class VHVector(val binding: ItemIconSelectBinding) : RecyclerView.ViewHolder(binding.root)
        class VHEmoji(val binding: ItemEmojiSelectBinding) : RecyclerView.ViewHolder(binding.root)

        init {
            addItemType(TYPE_VECTOR, object : BaseMultiItemAdapter.OnMultiItemAdapterListener<IconItem, VHVector> {

                override fun onBind(holder: VHVector, position: Int, item: IconItem?) {
                    val vector = item as? IconItem.Vector
                    if (vector != null) {
                        // The icon name is turned into a drawable resource id at bind time.
                        val resId = AppUtils.getDrawableResId(context, vector.iconName)
                        holder.binding.ivIcon.setImageResource(resId)
                    }
                }

                override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): VHVector {
                    return VHVector(
                        ItemIconSelectBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        )
                    )
                }

            })

            addItemType(TYPE_EMOJI, object : BaseMultiItemAdapter.OnMultiItemAdapterListener<IconItem, VHEmoji> {
                override fun onBind(holder: VHEmoji, position: Int, item: IconItem?) {
                    val emoji = item as? IconItem.Emoji
                    if (emoji != null) {
                        holder.binding.tvEmoji.text = emoji.emoji
                    }
                }

                override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): VHEmoji {
                    return VHEmoji(
                        ItemEmojiSelectBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        )
                    )
                }
            })

            addItemType(TYPE_TITLE, object : BaseMultiItemAdapter.OnMultiItemAdapterListener<IconItem, VHTitle> {

                override fun onBind(holder: VHTitle, position: Int, item: IconItem?) {
                    val title = item as? IconItem.Title
                    if (title != null) {
                        holder.binding.tv.text = title.text
                    }
                }

                // Title rows fill a whole row of the five-column grid, so each group starts on a
                // new line.
                override fun isFullSpanItem(itemType: Int): Boolean {
                    return true
                }

                override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): VHTitle {
                    return VHTitle(
                        ItemIconSelectTitleBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        )
                    )
                }

            })

            onItemViewType { position, _ ->
                when (getItem(position)) {
                    is IconItem.Title -> TYPE_TITLE
                    is IconItem.Vector -> TYPE_VECTOR
                    is IconItem.Emoji -> TYPE_EMOJI
                    else -> throw IllegalStateException("Unknown view type")
                }
            }
        }

    }

    /**
     * Drives the tag bar: it draws each tag and restyles a tag when its selection changes. On a
     * click it scrolls the icon grid to the matching group.
     */
    class ChipAdapter(
        data: List<String>,
        private val textColor: Int,
        private val selectColor: Int,
        private val borderColor: Int,
        private val items: List<IconItem>,
        private val dialog: IconSelectSheetDialog,
        layoutId: Int
    ) : LabelFlowAdapter<String>(layoutId, data) {
        override fun bindView(
            view: View,
            data: String,
            pos: Int
        ) {
            setText(view, R.id.item_text, data)
            // A new binding is always drawn unselected. Selected styling comes only from
            // onItemSelectState.
            applyIconItemStyle(textColor,selectColor,borderColor,view,false)
        }

        override fun onItemClick(
            view: View?,
            data: String?,
            position: Int
        ) {
            // The superclass is called first so the flow view updates which tag is selected before
            // the grid scrolls.
            super.onItemClick(view, data, position)
            // Finds the first Title whose text equals the tapped label. If two groups shared a
            // title, the tag would jump to the first one.
            val index = items.indexOfFirst { item ->
                (item as? IconItem.Title)?.text == data
            }
            dialog.binding.rvIcons.run {
                scrollToPosition(index)
                val layoutManager = (layoutManager as GridLayoutManager)
                // Calling scrollToPosition alone only makes the row visible. The offset of 0 pins
                // the group title to the top edge of the grid.
                layoutManager.scrollToPositionWithOffset(index, 0)
            }
        }

        override fun onItemSelectState(view: View, selected: Boolean) {
            super.onItemSelectState(view, selected)
            applyIconItemStyle(textColor,selectColor,borderColor,view,selected)
        }
    }

    fun show(){
        sheetDialog.show()
    }



}

/**
 * Builds a new 14dp rounded background for a tag on each call. Selected tags are filled and
 * stroked in selectColor with white text; unselected tags are transparent with a borderColor
 * stroke and textColor text.
 */
private fun applyIconItemStyle(
    textColor: Int,
    selectColor: Int,
    borderColor: Int,
    view: View,
    selected: Boolean
){
    val textVIew = view.findViewById<TextView>(R.id.item_text)
    val border = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = AppUtils.dpToPx(14f).toFloat()
    }
    if (selected) {
        border.setColor(selectColor)
        border.setStroke(
            AppUtils.dpToPx(1f),
            selectColor
        )
    } else {
        border.setColor(Color.TRANSPARENT)
        border.setStroke(
            AppUtils.dpToPx(1f),
            borderColor
        )
    }
    view.background = border
    // The safe call leaves the text color alone if the tag layout has no item_text view.
    textVIew?.setTextColor(if (selected) Color.WHITE else textColor)
}
