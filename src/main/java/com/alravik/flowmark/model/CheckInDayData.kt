/*
 * A per-day display model built on DayInfoBean that holds one day's check-in items, habits and tag
 * colors, plus precomputed strings and progress arrays for showing them. Only the constructor
 * values go into a Parcel. writeToParcel and Creator must agree on their order: dayIndex, color,
 * each nullable list as a presence flag then a size and its elements, and finally colorTags.
 */
package com.alravik.flowmark.model

import android.os.Parcel
import android.os.Parcelable
import com.alravik.flowmark.data.DayInfoBean

//给数据添加一些方便展示的参数，计算过的，展示用
data class CheckInDayData(
    override var dayIndex: Int,//addTime归属的天数日期标记
    val color: Int,//自定义的颜色
    var checkInListOneDay: MutableList<CheckInItemBean>? = null,//某天的计划
    var habitListOneDay: MutableList<HabitBean>? = null,//某天的所有习惯
    val colorTags: IntArray? = null,//该天的标签颜色数组
) : DayInfoBean(dayIndex), Parcelable {

    /**
     * The fields declared in the class body, from dateInfo through valueData, are not parcelled,
     * so a restored copy has them at their defaults. The data class equals and copy also ignore
     * them.
     */
    var dateInfo: String = ""
    var weekString: String = ""
    var dayOfSummary: String = ""
    var daysSinceLastCheckIn: String = ""
    var tagRatioArray: FloatArray? = null
    var goalProgress: FloatArray? = null//目标进度值
    var goalProgressColor: IntArray? = null//目标进度 颜色

    var valueData: StepValueData? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(dayIndex)
        parcel.writeInt(color)
        // A 0 flag marks a null list, and 1 is followed by the size and the items, so an empty
        // list comes back empty rather than null.
        if (checkInListOneDay == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(checkInListOneDay!!.size)
            for (it in checkInListOneDay!!) {
                parcel.writeParcelable(it, flags)
            }
        }

        if (habitListOneDay == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(habitListOneDay!!.size)
            for (it in habitListOneDay!!) {
                parcel.writeParcelable(it, flags)
            }
        }

        parcel.writeIntArray(colorTags)
    }

    class Creator : Parcelable.Creator<CheckInDayData> {
        override fun createFromParcel(source: Parcel): CheckInDayData = CheckInDayData(
            source.readInt(),
            source.readInt(),
            if (source.readInt() == 0) null else mutableListOf<CheckInItemBean>().apply {
                // Each item is read with this class's class loader and forced non-null with !!, so
                // the count written before it must match exactly.
                repeat(source.readInt()) { add(source.readParcelable(CheckInDayData::class.java.classLoader)!!) }
            },
            if (source.readInt() == 0) null else mutableListOf<HabitBean>().apply {
                repeat(source.readInt()) { add(source.readParcelable(CheckInDayData::class.java.classLoader)!!) }
            },
            source.createIntArray()
        )

        override fun newArray(size: Int): Array<CheckInDayData?> = arrayOfNulls(size)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<CheckInDayData> = Creator()
    }
}
