/*
 * Opens the tag dialog to create a tag, adds the result to the shared tag list and refreshes the
 * flow adapter so the new label appears.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.R
import com.alravik.flowmark.model.TagBean
import com.zhengsr.tablib.view.adapter.LabelFlowAdapter
import kotlin.jvm.internal.Ref
import com.alravik.flowmark.util.showAppToast

private class TagCreateAction(
    private val dialog: HabitCreateSheetDialog,
    private val tagList: Ref.ObjectRef<MutableList<TagBean>>,
    private val adapterTag: Ref.ObjectRef<LabelFlowAdapter<TagBean>?>
) : (Int, Boolean) -> Unit {
    override fun invoke(type: Int, isParent: Boolean) {
        // type and isParent pass straight through to the dialog; the list is changed only inside
        // onConfirm.
        DialogManager(dialog.requireContext()).showTagDialog(onConfirm = { createTag ->
            if (tagList.element.any { it.name == createTag.name || it.id == createTag.id }) {
                showAppToast(R.string.error_cannot_create_duplicate_tag)
                return@showTagDialog
            }

            tagList.element.add(createTag)
            if (tagList.element.size > 1) {
                // sortBy is stable and false sorts before true, so unarchived tags come first and
                // keep their relative order.
                tagList.element.sortBy { it.archive }
            }
            adapterTag.element?.notifyDataChanged()
        }, titleRes = R.string.creat_title, type = type, isParent = isParent)
    }
}
