/*
 * Holds one week of analysis data (year, start and end timestamps, per-day info) as a parcelable
 * BaseAnalysisBean, and renders a multi-line text summary and a start-to-end title.
 */
package com.alravik.flowmark.data

import android.os.Parcelable
import com.alravik.flowmark.model.BaseAnalysisBean
import com.alravik.flowmark.util.DateUtils
import kotlinx.parcelize.Parcelize

@Parcelize
data class WeekInfoBean(
    override var year: Int,
    override var start: Long,
    override var end: Long,
    override var dayInfo: List<DayInfoBean>
) : BaseAnalysisBean(year, start, end, dayInfo), Parcelable {

    override fun getFormattedInfo(): String {
        val sb = StringBuilder()
        sb.append("WeekInfoBean: $year\n")
        sb.append("Start: ${DateUtils.formatDateOrDefault(start, "--/--")}\n")
        sb.append("End: ${DateUtils.formatDateOrDefault(end, "--/--")}\n")
        sb.append("Days count: ${dayInfo.size}")
        return sb.toString()
    }

    override fun getTitle(): String {
        // The start is written as a localized date and the end as month and day only, joined by a
        // full-width tilde.
        return "${DateUtils.formatLocalizedDate(start)}～${DateUtils.formatMonthDay(end)}"
    }
}
