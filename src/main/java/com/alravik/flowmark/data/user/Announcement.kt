package com.alravik.flowmark.data.user

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class Announcement(
    val id: Int,
    val title: String,
    val content: String?,
    val tip: String?,
    val type: String,
    val startTime: String,
    val endTime: String,
    val discount: Double? = null,
    val isActive: Boolean,
    val inAppPrice: String?, // 一次性购买价格
    val allInAppPrice: String? = null, // 全部内购价格
    val updateDeadline: Long? = null, // 更新截止时间
    val subYearPrice: String?, // 订阅年价格
    val subMonthPrice: String? // 订阅月价格
) {
    // 验证公告是否在有效期内
    fun isValid(): Boolean {
        // Dates are day-only, so today is compared as its own midnight; the end day counts as
        // valid for the whole day.
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val today = formatter.parse(formatter.format(Date()))
        // A startTime or endTime not in yyyy-MM-dd format makes parse throw.
        val start = formatter.parse(startTime)
        val end = formatter.parse(endTime)
        return today >= start && today <= end
    }
}
