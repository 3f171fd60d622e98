/*
 * Holds analysis data for a span between two timestamps with its per-day records. It formats a
 * range title and a text summary from that data.
 */
package com.alravik.flowmark.data

import android.os.Parcelable
import com.alravik.flowmark.model.BaseAnalysisBean
import com.alravik.flowmark.util.DateUtils
import kotlinx.parcelize.Parcelize

/**
 * 一段时间内的分析信息
 */
@Parcelize
data class DayInfoAnalyBean(
    override var year: Int,
    override var start: Long,
    override var end: Long,
    override var dayInfo: List<DayInfoBean>
) : BaseAnalysisBean(year, start, end, dayInfo),
    Parcelable {

    override fun getTitle(): String {
        // The end date leaves out the year only when start and end fall in the same year, so a
        // cross-year range shows both years.
        val titleEnd = if (DateUtils.isSameYear(start, end)) {
            DateUtils.formatMonthDay(end)
        } else {
            DateUtils.formatDate(end)
        }
        return DateUtils.formatDate(this.start) + "～" + titleEnd
    }

    override fun getFormattedInfo(): String {
        return "WeekInfoBean: $year\n" +
                "Start: ${DateUtils.formatDateOrDefault(start, "--/--")}\n" +
                "End: ${DateUtils.formatDateOrDefault(end, "--/--")}\n" +
                "Days count: ${dayInfo?.size ?: 0}"
    }
}
