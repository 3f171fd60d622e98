package com.alravik.flowmark.model.ui

import android.os.Parcel
import android.os.Parcelable
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean

/**
 * 时间轴打卡项
 *
 * 封装了打卡记录和时间轴所需的关联信息。
 *
 * @property checkInItem 打卡记录对象
 * @property habit 关联的习惯对象
 * @property dayIndex 日期索引
 * @property habitColor 习惯主色调
 * @property secondColor 习惯副色调
 * @property secondColorLight 习惯副色调亮色版本
 * @property isFirstOfDay 是否为该天的第一个事件
 * @property icon 显示图标
 * @property checkValueUnit 打卡单位
 * @property displayYear 显示年份
 */
data class TimelineCheckInItem(
    var checkInItem: CheckInItemBean,
    val habit: HabitBean,
    var dayIndex: Int,
    val habitColor: String,
    val secondColor: Int,
    val secondColorLight: Int,
    var isFirstOfDay: Boolean,
    val icon: String,
    val checkValueUnit: String?,
    val displayYear: String? = null
): Parcelable {
    /**
     * 从 Parcel 读取数据的构造函数
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(TimelineCheckInItem::class.java.classLoader)!!,
        parcel.readParcelable(TimelineCheckInItem::class.java.classLoader)!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()
    )

    /**
     * 将对象写入 Parcel
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write order must match the Parcel constructor's read order exactly; reordering, adding
        // or removing a field on one side only shifts every later read.
        parcel.writeParcelable(checkInItem, flags)
        parcel.writeParcelable(habit, flags)
        parcel.writeInt(dayIndex)
        parcel.writeString(habitColor)
        parcel.writeInt(secondColor)
        parcel.writeInt(secondColorLight)
        // Boolean is stored as an int, 1 for true and 0 for false; the reader treats any nonzero
        // value as true.
        parcel.writeInt(if (isFirstOfDay) 1 else 0)
        parcel.writeString(icon)
        // The last two strings may be null; the reader keeps them nullable, while habitColor and
        // icon are read with a non-null assertion and throw if absent.
        parcel.writeString(checkValueUnit)
        parcel.writeString(displayYear)
    }

    /**
     * 描述内容的特殊标志（返回0）
     */
    override fun describeContents(): Int = 0

    /**
     * Parcelable 伴生对象
     *
     * 提供创建 TimelineCheckInItem 实例的工厂方法。
     */
    companion object CREATOR : Parcelable.Creator<TimelineCheckInItem> {
        /**
         * 从 Parcel 创建 TimelineCheckInItem 实例
         *
         * @param parcel 包含序列化数据的 Parcel 对象
         * @return 新创建的 TimelineCheckInItem 实例
         */
        override fun createFromParcel(parcel: Parcel): TimelineCheckInItem {
            // Reads the fields in the same sequence writeToParcel wrote them.
            return TimelineCheckInItem(parcel)
        }

        /**
         * 创建指定大小的数组
         *
         * @param size 数组大小
         * @return TimelineCheckInItem 数组
         */
        override fun newArray(size: Int): Array<TimelineCheckInItem?> {
            // Slots start null until the framework fills them.
            return arrayOfNulls(size)
        }
    }
}
