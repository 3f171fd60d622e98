package com.alravik.flowmark.util

// 设备记录数据类
// id: 设备ID, os: 设备类型, name: 设备名称, time: 时间, replaceTime: 被替换时间
data class DeviceRecord(
    val id: String,
    val os: String,
    val name: String,
    var time: Long,
    val replaceTime: Long = 0L
)
