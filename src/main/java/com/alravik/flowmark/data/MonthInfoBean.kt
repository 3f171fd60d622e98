/*
 * Holds one calendar month of day records, with equality keyed on year and month. It turns a
 * one-based day index into a date or weekday label, offset from the month's start timestamp.
 */
package com.alravik.flowmark.data

import android.os.Parcelable
import com.alravik.flowmark.model.BaseAnalysisBean
import com.alravik.flowmark.util.DateUtils
import kotlinx.parcelize.Parcelize
import kotlin.time.Duration.Companion.days

/**
 * 某个月的数据记录
 */
@Parcelize
data class MonthInfoBean(
    override var year: Int,
    val month: Int,
    override var start: Long,
    override var end: Long,
    override var dayInfo: List<DayInfoBean>
) :
    BaseAnalysisBean(year, start, end, dayInfo), Parcelable {

    /**
     * Only year and month decide equality; start, end and the day list are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MonthInfoBean) return false

        return year == other.year && month == other.month
    }

    /**
     * Hashes the same two fields that equals compares, so equal beans hash alike.
     */
    override fun hashCode(): Int {
        var result = year.hashCode()
        result = 31 * result + month.hashCode()
        return result
    }

    /**
     * 时间标识
     */
    override fun getTitle(): String {
        return DateUtils.formatYearMonth(start)
    }

    override fun getFormattedInfo(): String {
        return "MonthInfo: $year-$month\n" +
                "Start: ${DateUtils.formatDateOrDefault(start, "--/--")}\n" +
                "End: ${DateUtils.formatDateOrDefault(end, "--/--")}\n" +
                "Days count: ${dayInfo?.size ?: 0}"
    }

    /**
     * 日期id转换为时间标识
     */
    fun getTitleForMat(dayIndex: Int): String {
        // The day index is one-based: index 3 adds two days (172,800,000 ms) to start, and index 1
        // gives start itself.
        val currentDayMs = start + (dayIndex - 1).days.inWholeMilliseconds
        return DateUtils.formatDate(currentDayMs)
    }


    fun getWeekForMat(dayIndex: Int): String {
        val currentDayMs = start + (dayIndex - 1).days.inWholeMilliseconds
        return DateUtils.getShortWeekName(currentDayMs)
    }
}
