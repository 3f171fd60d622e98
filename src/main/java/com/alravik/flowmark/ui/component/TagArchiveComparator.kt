/*
 * Sorts tags by their archive value in ascending order. compareValues puts null values first.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.model.TagBean

class TagArchiveComparator : Comparator<TagBean> {
    override fun compare(firstTag: TagBean, secondTag: TagBean): Int {
        return compareValues(firstTag.archive, secondTag.archive)
    }
}
