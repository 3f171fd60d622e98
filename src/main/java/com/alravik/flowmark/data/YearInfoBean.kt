/*
 * Holds one year's time range, its per-day entries and per-month entries, and flattens them into a
 * Parcel by hand. writeToParcel emits year, start, end, the day count with each day, then the
 * month count with each month. createFromParcel reads the same fields in the same order, so a
 * change to one must be mirrored in the other.
 */
package com.alravik.flowmark.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.alravik.flowmark.model.BaseAnalysisBean
import com.alravik.flowmark.util.DateUtils

data class YearInfoBean(
    override var year: Int,
    override var start: Long,
    override var end: Long,
    override var dayInfo: List<DayInfoBean>,
    val monthList: List<MonthInfoBean>,

    ) : BaseAnalysisBean(year, start, end, dayInfo), Parcelable {

    // 仅指定年份的构造函数
    constructor(year: Int) : this(year, 0, 0, emptyList(), emptyList())

    override fun getTitle(): String {
        return year.toString()
    }

    // 实现 formattedInfo 方法
    override fun getFormattedInfo(): String {
        return StringBuilder()
            .append("YearInfoBean: $year\n")
            .append("Start: ${DateUtils.formatDateOrDefault(start, "--/--")}\n")
            .append("End: ${DateUtils.formatDateOrDefault(end, "--/--")}\n")
            .append("Days count: ${dayInfo.size}")
            .toString()
    }

    companion object CREATOR : Parcelable.Creator<YearInfoBean> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): YearInfoBean {
            val year = parcel.readInt()
            val start = parcel.readLong()
            val end = parcel.readLong()
            // Each list is preceded by its size, which drives the repeat loop; an empty list
            // writes 0 and reads back as empty.
            val dayInfoSize = parcel.readInt()
            val dayInfo = mutableListOf<DayInfoBean?>()
            repeat(dayInfoSize) {
                dayInfo.add(parcel.readParcelable(YearInfoBean::class.java.classLoader))
            }
            val monthInfoSize = parcel.readInt()
            val monthInfo = mutableListOf<MonthInfoBean>()
            repeat(monthInfoSize) {
                // Months are stored inline with no class name before them, so each is read
                // straight through the MonthInfoBean creator rather than readParcelable.
                monthInfo.add(parcelableCreator<MonthInfoBean>().createFromParcel(parcel))
            }
            return YearInfoBean(year, start, end, dayInfo as List<DayInfoBean>, monthInfo)
        }

        override fun newArray(size: Int): Array<YearInfoBean?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(year)
        dest.writeLong(start)
        dest.writeLong(end)
        dest.writeInt(dayInfo.size)
        // writeParcelable prefixes each day with its class name, which readParcelable relies on
        // when reading.
        dayInfo.forEach { dest.writeParcelable(it, flags) }
        dest.writeInt(monthList.size)
        monthList.forEach { it.writeToParcel(dest, flags) }
    }

}
