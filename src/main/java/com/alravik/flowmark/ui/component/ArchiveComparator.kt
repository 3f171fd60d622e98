/*
 * Orders SubTagBean items by archive through compareValues, so a null archive sorts first.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.model.SubTagBean

internal class ArchiveComparator : Comparator<SubTagBean> {
    override fun compare(o1: SubTagBean, o2: SubTagBean): Int {
        return compareValues(o1.archive, o2.archive)
    }

}
