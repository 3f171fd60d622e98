/*
 * Orders chart segments by ascending value, with null segments or values sorting first through
 * compareValues.
 */
package com.alravik.flowmark.ui.summary

import com.alravik.flowmark.ui.view.ChartSegment

/**
 * 内部比较器：按数值升序排列
 */
class SegmentComparator: Comparator<ChartSegment> {
    override fun compare(
        o1: ChartSegment?,
        o2: ChartSegment?
    ): Int {
        return compareValues(o1?.value, o2?.value)
    }
}
