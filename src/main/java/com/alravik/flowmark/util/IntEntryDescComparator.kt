/*
 * Sorts map entries of any key type by their Int value, from largest to smallest.
 */
package com.alravik.flowmark.util

import java.util.Comparator
import java.util.Map

class IntEntryDescComparator : Comparator<Map.Entry<*, Int>> {
    override fun compare(o1: Map.Entry<*, Int>, o2: Map.Entry<*, Int>): Int {
        return o2.value.compareTo(o1.value) // 降序
    }
}
