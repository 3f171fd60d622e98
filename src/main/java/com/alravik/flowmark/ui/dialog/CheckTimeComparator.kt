/*
 * Orders items by ascending check time stamp and treats zero or negative stamps as unset, so they
 * come after every set time.
 */
package com.alravik.flowmark.ui.dialog

import com.alravik.flowmark.model.CheckInItemBean

class CheckTimeComparator : Comparator<CheckInItemBean> {
    override fun compare(first: CheckInItemBean, second: CheckInItemBean): Int {
        // Items without a check time sort last
        val firstKey = if (first.checkTimeStamp <= 0L) Long.MAX_VALUE else first.checkTimeStamp
        val secondKey = if (second.checkTimeStamp <= 0L) Long.MAX_VALUE else second.checkTimeStamp
        return compareValues(firstKey, secondKey)
    }
}
