/*
 * Orders tags by their position in the dialog's habitTags list, so sorting keeps that list's
 * order.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.model.TagBean

class SelectedTagOrderComparator(
    private val dialog: CheckInSheetDialog,
) : Comparator<TagBean> {
    override fun compare(firstTag: TagBean, secondTag: TagBean): Int {
        // A tag missing from habitTags gets -1 from indexOf, so it sorts before every listed tag.
        val firstIndex = dialog.habitTags.indexOf(firstTag)
        val secondIndex = dialog.habitTags.indexOf(secondTag)
        return firstIndex.compareTo(secondIndex)
    }
}
