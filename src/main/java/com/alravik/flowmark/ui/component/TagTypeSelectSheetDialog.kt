/*
 * Shows a bottom sheet listing the kinds of tag a user can pick, and reports the chosen kind to
 * the caller. The constructor builds the whole sheet. It inflates the layout, opens the sheet
 * fully expanded, fills a RecyclerView with a fixed list of TagTypeItem rows and pads the content
 * above the navigation bar. TagTypeAdapter binds each row and turns a tap into a (type, hasUnit)
 * pair. The sheet dismisses itself before calling onTypeSelected, so callers only construct the
 * object and call show().
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class TagTypeSelectSheetDialog(
    private val context: Context,
    private val onTypeSelected: (type: Int, hasUnit: Boolean) -> Unit
) {

    /**
     * Created with the edge-to-edge bottom sheet style; every other member works on this single
     * dialog instance.
     */
    private val dialog: BottomSheetDialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Edge)

    /**
     * One selectable row: icon, title and subtitle resource ids plus the values returned on tap.
     * type alone does not identify a row, because the first two rows both use type 0 and differ
     * only in hasUnit.
     */
    data class TagTypeItem(
        val iconRes: Int,
        val titleRes: Int,
        val subtitleRes: Int,
        val type: Int,
        val hasUnit: Boolean = true
    )

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.sheet_tag_type_select, null)
        dialog.setContentView(view)
        dialog.setDismissWithAnimation(true)

        dialog.window?.navigationBarColor = ContextCompat.getColor(context, R.color.grey_bg)
        // setContentView wraps the inflated view in the sheet container, so its parent is the view
        // BottomSheetBehavior controls; this lookup only works after setContentView.
        val bottomSheet = view.parent as View
        BottomSheetBehavior.from(bottomSheet).apply {
            isDraggable = true
            isFitToContents = true
            // Expanded state together with skipCollapsed makes the sheet open at full content
            // height, and a downward drag hides it instead of stopping at a peek height.
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
        }

        // 定义选项列表
        val items = listOf(
            TagTypeItem(
                iconRes = R.drawable.svg_123_24px,
                titleRes = R.string.tag_type_num_no_unit,
                subtitleRes = R.string.tag_type_num_no_unit_desc,
                type = 0,
                hasUnit = false
            ),
            TagTypeItem(
                iconRes = R.drawable.show_chart_24px,
                titleRes = R.string.tag_type_num_unit,
                subtitleRes = R.string.tag_type_num_desc,
                type = 0,
                hasUnit = true
            ),
            TagTypeItem(
                iconRes = R.drawable.radio_button_checked_24px_origin,
                titleRes = R.string.tag_multi_mode,
                subtitleRes = R.string.tag_type_multi_desc,
                type = 3
            ),

            TagTypeItem(
                iconRes = R.drawable.grouped_bar_chart_18px,
                titleRes = R.string.tag_type_group_num,
                subtitleRes = R.string.tag_type_group_num_desc,
                type = 7
            ),
            TagTypeItem(
                iconRes = R.drawable.text_fields_24px,
                titleRes = R.string.tag_text_mode,
                subtitleRes = R.string.tag_type_text_desc,
                type = 1
            ),
            TagTypeItem(
                iconRes = R.drawable.rating_family_star_24px,
                titleRes = R.string.tag_rating_mode,
                subtitleRes = R.string.tag_type_rating_desc,
                type = 6
            ),
        )

        val rv = view.findViewById<RecyclerView>(R.id.rv_tag_types)
        rv.layoutManager = LinearLayoutManager(context)
        // The sheet is dismissed first and the caller's callback runs afterwards, so anything the
        // callback opens appears while this sheet is closing.
        rv.adapter = TagTypeAdapter(items) { type, hasUnit ->
            dialog.dismiss()
            onTypeSelected(type, hasUnit)
        }
        // The close button only dismisses, so onTypeSelected is not called when the user leaves
        // without choosing.
        view.findViewById<View>(R.id.btn_close).setOnClickListener { dialog.dismiss() }

        // Replaces only the bottom padding with the navigation bar height, keeping the other three
        // sides. For example, a 48 px bar gives 48 px bottom padding whatever the layout declared.
        // Returning insets unconsumed lets child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                v.paddingRight,
                bottomInset
            )
            insets
        }
    }

    fun show() = dialog.show()

    /**
     * Binds the fixed TagTypeItem list and forwards taps as (type, hasUnit); it holds no selection
     * state.
     */
    class TagTypeAdapter(
        private val items: List<TagTypeItem>,
        private val onClick: (type: Int, hasUnit: Boolean) -> Unit
    ) : RecyclerView.Adapter<TagTypeAdapter.VH>() {

        // Looks up the four row views once per holder, so binding does not search the view tree
        // again.
        class VH(view: View) : RecyclerView.ViewHolder(view) {
            val ivIcon: ImageView = view.findViewById(R.id.iv_icon)
            val tvTitle: TextView = view.findViewById(R.id.tv_title)
            val tvSubtitle: TextView = view.findViewById(R.id.tv_subtitle)
            val divider: View = view.findViewById(R.id.divider)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_tag_type_select, parent, false)
            return VH(v)
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            holder.ivIcon.setImageResource(item.iconRes)
            holder.tvTitle.setText(item.titleRes)
            holder.tvSubtitle.setText(item.subtitleRes)

            // 最后一项隐藏分割线
            holder.divider.visibility =
                if (position == items.size - 1) View.GONE else View.VISIBLE

            // The listener is replaced on every bind, so a recycled row always reports the item
            // currently bound to it.
            holder.itemView.setOnClickListener {
                onClick(item.type, item.hasUnit)
            }
        }
    }
}
