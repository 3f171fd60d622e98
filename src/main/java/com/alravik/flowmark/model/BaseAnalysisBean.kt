/*
 * Base for statistics over a start–end span of day data; toKey joins class name, year and start.
 */
package com.alravik.flowmark.model

import com.alravik.flowmark.data.DayInfoBean

/**
 * 描述：统计数据的基类
 */
abstract class BaseAnalysisBean(
     open var year: Int,
     open var start: Long,
     open var end: Long,
     open var dayInfo: List<DayInfoBean>
) {
    abstract fun getTitle(): String
    abstract fun getFormattedInfo():  String
    open fun toKey() = javaClass.name + year + start
}
