/*
 * Shows a list dialog of text choices for a tag, but only while the check-in bottom sheet is
 * showing. Picking an item stores its text as the tag's value, adds the tag to selectedTags unless
 * a matching entry exists, and refreshes tagAdapter.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.R
import com.alravik.flowmark.model.TagBean
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.alravik.flowmark.util.getAppString

fun CheckInSheetDialog.showTagTextList(tag: TagBean, data: Array<CharSequence>) {
    if (this.bottomSheet.isShowing) {
        MaterialAlertDialogBuilder(this.context)
            .setTitle(tag.name)
            .setPositiveButton(android.R.string.ok, null)
            .setItems(data) { dialog, which ->
                val value = data[which].toString()
                // Picking the empty-content placeholder leaves the tag and selectedTags unchanged.
                if (value == R.string.toast_empty_content.getAppString()) return@setItems
                tag.value = value
                // An entry matches by identity, by nonzero id, or by name, so the same tag is not
                // added twice.
                val add = selectedTags.none {
                    it === tag || (it.id != 0L && it.id == tag.id) || it.name == tag.name
                }
                if (add) selectedTags.add(tag)
                tagAdapter?.notifyDataChanged()
            }.show()
    }
}
