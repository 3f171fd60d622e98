package com.alravik.flowmark.util

import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.model.TagStatsData
import java.util.Comparator

/**
 * Sorts stats in the order their tag holds in the given tag list, following the index that
 * indexOfTag returns.
 */
class TagStatsOrderComparator(private val tags: List<TagBean>) : Comparator<TagStatsData> {
    override fun compare(o1: TagStatsData, o2: TagStatsData): Int {
        val idx1 = DatasUtil.indexOfTag(tags, o1.tag)
        val idx2 = DatasUtil.indexOfTag(tags, o2.tag)
        return compareValues(idx1, idx2)
    }
}
