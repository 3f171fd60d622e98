/*
 * Orders map entries by the size of their list values in descending order; entries with equal
 * sizes compare as 0, so a stable sort keeps their order.
 */
package com.alravik.flowmark.ui.activity

import kotlin.comparisons.compareValues

internal class ListSizeDescComparatorCopy : Comparator<Map.Entry<*, List<*>>> {
    override fun compare(
        o1: Map.Entry<*, List<*>>,
        o2: Map.Entry<*, List<*>>
    ): Int =
        compareValues(o2.value.size, o1.value.size)
}
