/*
 * Shows a list dialog of a tag's child values. Picking any entry other than the empty-content
 * string writes it into tagBean.value, adds tagBean to the activity's selectTags when no matching
 * entry is there, and refreshes the tag adapter.
 */
package com.alravik.flowmark.ui.widget

import com.alravik.flowmark.R
import com.alravik.flowmark.model.TagBean
import com.google.android.material.dialog.MaterialAlertDialogBuilder

fun showTagItemsDialog(
    activity: QuickCheckInActivity,
    tagBean: TagBean,
    tagChildren: Array<String>
) {

    if (activity.isFinishing || activity.isDestroyed) {
        return
    }
    MaterialAlertDialogBuilder(activity)
        .setTitle(tagBean.name)
        .setPositiveButton(android.R.string.ok, null)
        .setItems(tagChildren) { _, which ->
            tagChildren[which].let {
                if (it != activity.getString(R.string.toast_empty_content)) {
                    tagBean.value = it
                    // A match is found by identity, by a non-zero equal id, or by name. An id of 0
                    // is never used, so two unsaved tags match only by identity or name.
                    val tag = activity.selectTags.find { tag ->
                        tag === tagBean
                                || tag.id != 0L && tag.id == tagBean.id
                                || tag.name == tagBean.name
                    }
                    if (tag == null) {
                        activity.selectTags.add(tagBean)
                    }
                    activity.tagAdapter.notifyDataChanged()
                }
            }

        }
        .show()
}
