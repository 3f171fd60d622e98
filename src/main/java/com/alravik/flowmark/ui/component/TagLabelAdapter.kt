/*
 * Binds tag labels for the habit-creation sheet and opens an edit dialog when one is clicked. The
 * adapter is built over tagList.element, and the edit callbacks change that list, then call
 * notifyDataChanged through the shared adapterTag box. Each label is styled in two passes: colors
 * by archive state and type, then unit text, mode text or sub-tags by type.
 */
package com.alravik.flowmark.ui.component

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.alravik.flowmark.R
import com.alravik.flowmark.model.TagBean
import com.google.android.flexbox.FlexboxLayout
import com.zhengsr.tablib.view.adapter.LabelFlowAdapter
import kotlin.jvm.internal.Ref
import com.alravik.flowmark.util.AppUtils

class TagLabelAdapter(
    private val tagList: Ref.ObjectRef<MutableList<TagBean>>,
    private val dialog: HabitCreateSheetDialog,
    private val defaultColor: Ref.ObjectRef<String>,
    private val adapterTag: Ref.ObjectRef<LabelFlowAdapter<TagBean>?>,
    layoutId: Int
) : LabelFlowAdapter<TagBean>(layoutId, tagList.element) {

    fun bindTagView(view: View, data: TagBean, position: Int) {
        view.findViewById<TextView>(R.id.item_text).apply {
            text = data.name
            // The flag is set or cleared in both branches, so the result depends only on archive
            // and not on flags the view already had.
            paintFlags = if (data.archive) {
                this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                this.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
        }
        view.alpha = if (data.archive) 0.6f else 1.0f
        val magView = view.findViewById<View>(R.id.container_tag)
        val unitView = view.findViewById<TextView>(R.id.item_unit)
        val unitContainerView = view.findViewById<View>(R.id.item_unit_container)
        val iconTypeView = view.findViewById<ImageView>(R.id.iv_type)
        val subTagsContainer = view.findViewById<FlexboxLayout>(R.id.linear_sub_tags)
        // Archive is checked before type, so an archived type 6 tag gets grey text rather than the
        // darker text of the type 6 branch.
        when {
            data.archive -> {
                AppUtils.setBackgroundFillColor(magView, dialog.requireContext().getColor(R.color.grey_bg))
                setTextColor(view, R.id.item_text, dialog.requireContext().getColor(R.color.grey_tv))
            }

            data.type == 6 -> {
                AppUtils.setBackgroundFillColor(magView, dialog.requireContext().getColor(R.color.grey_bg))
                setTextColor(
                    view,
                    R.id.item_text,
                    dialog.requireContext().getColor(R.color.tv_black_high)
                )
            }

            else -> {
                setTextColor(
                    view,
                    R.id.item_text,
                    dialog.requireContext().getColor(R.color.white_warm)
                )
                // A null or empty color falls back to defaultColor.element, which is read at bind
                // time, so a changed default applies on the next bind.
                val color = if (data.color.isNullOrEmpty()) defaultColor.element else data.color!!
                AppUtils.setBackgroundFillColorHex(magView, color)
            }
        }
        // Any type not listed here leaves the unit, unit container and icon views as they were.
        when (data.type) {
            0 -> {
                // Type 0 shows the unit container only when a unit exists; the unit view's own
                // visibility isn't set here.
                unitContainerView.isVisible = !data.unit.isNullOrEmpty()
                iconTypeView.isGone = true
                unitView.text = data.unit
            }

            1 -> {
                unitContainerView.isVisible = true
                unitView.isVisible = true
                iconTypeView.isGone = true
                unitView.text = dialog.requireContext().getString(R.string.tag_text_mode)
            }

            3, 6 -> {
                unitContainerView.isVisible = true
                unitView.isGone = true
                iconTypeView.isGone = true
                // Sub-tag layout is handed to the dialog together with this label's Flexbox
                // container.
                dialog.bindSubTags(data, subTagsContainer)
            }

            7 -> {
                unitView.isVisible = !data.unit.isNullOrEmpty()
                unitContainerView.isVisible = !data.unit.isNullOrEmpty()
                iconTypeView.isGone = true
                unitView.text = data.unit
                dialog.bindSubTags(data, subTagsContainer)
            }

        }
    }

    fun showTagEditDialog(view: View?, data: TagBean?, position: Int) {
        // The superclass click handling runs first, then the edit dialog opens with data as
        // editTag.
        super.onItemClick(view, data, position)
        // On confirm, the updated tag replaces the entry that indexOf finds by TagBean equality,
        // or is appended if none matches. isParent is passed only for type 0 tags: true when the
        // unit isn't blank, otherwise null.
        DialogManager(dialog.requireContext()).showTagDialog(onConfirm = { updateTag ->
            val index = tagList.element.indexOf(data)
            if (index != -1) tagList.element[index] = updateTag
            else tagList.element.add(updateTag)

            if (tagList.element.size > 1) {
                // Keeps unarchived tags ahead of archived ones, so archiving a tag in the dialog
                // moves it toward the end.
                tagList.element.sortBy { it.archive }
            }
            adapterTag.element?.notifyDataChanged()
        }, titleRes = R.string.creat_title, editTag = data, onDelete = {
            tagList.element.remove(data)
            adapterTag.element?.notifyDataChanged()
        }, isParent = if (data != null && data.type == 0) !data.unit.isNullOrBlank() else null)
    }

    /**
     * The two overrides route the library's bind and click callbacks to the public methods above.
     */
    override fun bindView(view: View, data: TagBean, position: Int) = bindTagView(view, data, position)

    override fun onItemClick(view: View?, data: TagBean?, position: Int) =
        showTagEditDialog(view, data, position)
}
