/*
 * Describes a promotion code record stored as a Bmob object; the table name PromotionBoB is set on
 * construction and also returned by getTableName.
 */
package com.alravik.flowmark.data.pay

import cn.bmob.v3.BmobObject

data class PromotionBoB(
    val code: String,           // 推荐码
    val proType: String,        // 推荐码类型
    var value: String? = null,         // 推荐码对应的值
    var userName: String? = null,      // 用户名
    var isUsed: Boolean = false,       // 是否已使用
    var startTime: Long? = null        // 有效开始时间
) : BmobObject() {

    init {
        setTableName("PromotionBoB")
    }

    // 确保返回正确的表名
    override fun getTableName(): String {
        return "PromotionBoB"
    }
}
