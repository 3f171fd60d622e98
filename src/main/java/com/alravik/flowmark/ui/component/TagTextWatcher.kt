/*
 * Keeps a tag's selection in step with its text field. After each edit, trimmed non-empty text
 * becomes the tag's value and marks the tag selected in the label view, the dialog's selected list
 * and the adapter. Blank text clears the value and unselects the tag in all three.
 */
package com.alravik.flowmark.ui.component

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alravik.flowmark.model.TagBean

class TagTextWatcher(
    private val tag: TagBean,
    private val dialog: CheckInSheetDialog,
    private val view: View,
    private val index: Int,
) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        val s = editable?.toString()?.trim()
        if (!s.isNullOrEmpty()) {
            tag.value = s
            dialog.binding.lableTags.selecteds.add(index)
            // The match check stops a second entry for the same tag from being added on every
            // keystroke.
            if (dialog.selectedTags.none(TagMatchPredicate(tag))) {
                dialog.selectedTags.add(tag)
            }
            dialog.tagAdapter?.onItemSelectState(view, true)
        } else {
            tag.value = null
            dialog.selectedTags.removeAll(TagMatchPredicate(tag))
            dialog.tagAdapter?.onItemSelectState(view, false)
            dialog.binding.lableTags.selecteds.remove(index)
        }
    }
}
