/*
 * Wraps another comparator and orders items it treats as equal by their checkId, so ties get a
 * definite order instead of depending on input order.
 */
package com.alravik.flowmark.ui.dialog

import com.alravik.flowmark.model.CheckInItemBean

class CheckIdTieBreakComparator(
    private val comparator: Comparator<CheckInItemBean>,
) : Comparator<CheckInItemBean> {
    override fun compare(first: CheckInItemBean, second: CheckInItemBean): Int {
        val primary = comparator.compare(first, second)
        if (primary != 0) {
            return primary
        }
        return compareValues(first.checkId, second.checkId)
    }
}
