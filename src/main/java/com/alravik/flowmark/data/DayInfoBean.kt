/*
 * Parcelable record for one day, known only by its day index, which toString prints alone.
 */
package com.alravik.flowmark.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 某一天的数据记录
 */
@Parcelize
open class DayInfoBean(
    @Transient
    open var dayIndex: Int
) :
    Parcelable {

    override fun toString(): String {
        return "${dayIndex}"
    }

}
