/*
 * Sorts map entries by Float value, largest first; NaN counts as largest and leads.
 */
package com.alravik.flowmark.util

import java.util.Comparator
import java.util.Map

class FloatEntryDescComparator : Comparator<Map.Entry<*, Float>> {
    override fun compare(o1: Map.Entry<*, Float>, o2: Map.Entry<*, Float>): Int {
        return o2.value.compareTo(o1.value) // 降序
    }
}
