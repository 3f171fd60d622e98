/*
 * A lighter form of the day model, not parcelable, holding only the day index, color and that
 * day's check-ins.
 */
package com.alravik.flowmark.model

import com.alravik.flowmark.data.DayInfoBean

data class CheckInDayDataMute(
    override var dayIndex: Int,//addTime归属的天数日期标记
    val color: Int,//自定义的颜色
    var checkInListOneDay: MutableList<CheckInItemBean>? = null,//某天的计划
) : DayInfoBean(dayIndex)
