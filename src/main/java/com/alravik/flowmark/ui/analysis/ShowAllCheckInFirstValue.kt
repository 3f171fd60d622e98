/*
 * Predicate that keeps only check-in items whose check value is non-null.
 */
package com.alravik.flowmark.ui.analysis

import com.alravik.flowmark.model.CheckInItemBean

object ShowAllCheckInFirstValue : (CheckInItemBean) -> Boolean {
    override fun invoke(it: CheckInItemBean): Boolean {
        return it.checkValue != null
    }
}
