package com.alravik.flowmark.util.pay

data class PayInfo(
    val pro: Boolean,               // 是否 Pro 版本
    val security: Boolean,          // 是否开启保护
    val version: String,            // 当前版本号
    val tryTime: String? = null,            // 试用时间
    val pwd: String? = null,             // 密码
    val firstOpenTime: String? = null, // 首次打开时间
)
