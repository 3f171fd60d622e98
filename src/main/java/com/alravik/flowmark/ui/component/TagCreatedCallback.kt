/*
 * Adds a newly created tag to the dialog's habit. It rejects the tag with a toast if one with the
 * same id or name already exists. Otherwise it saves the habit through the view model, when there
 * is one, and refreshes the dialog's tag lists and chips.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.R
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.util.showAppToast

class TagCreatedCallback(
    private val dialog: CheckInSheetDialog,
) : (Any) -> Unit {
    override fun invoke(result: Any) {
        val tag = result as TagBean
        val tags = dialog.getHabit().habitTag?.toMutableList() ?: mutableListOf()
        if (tags.any { it.id == tag.id || it.name == tag.name }) {
            showAppToast(R.string.error_cannot_create_duplicate_tag)
            return
        }
        // The habit stores a copy with no value, while the original tag object goes into the
        // dialog's lists.
        tags.add(tag.copy(value = null))
        if (tags.size > 1) {
            tags.sortWith(TagArchiveComparator())
        }
        dialog.getHabit().habitTag = tags
        dialog.getViewModel()?.updateHabit(dialog.getHabit())
        dialog.habitTags.add(tag)
        dialog.selectedTags.add(tag)
        dialog.handleTags()
    }
}
