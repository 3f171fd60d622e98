/*
 * Sorts map entries by the size of their list values, largest first, by passing the sizes to
 * compareValues in reverse order.
 */
package com.alravik.flowmark.ui.activity

import kotlin.comparisons.compareValues

internal class ListSizeDescComparator : Comparator<Map.Entry<*, List<*>>> {
    override fun compare(
        o1: Map.Entry<*, List<*>>,
        o2: Map.Entry<*, List<*>>
    ): Int =
        compareValues(o2.value.size, o1.value.size)
}
