/*
 * Keeps a small list of registered devices as a JSON array string. parseDevices turns the text
 * into mutable DeviceRecord objects, registerDevice and removeDevice edit that list, and toJson
 * writes it back, so every call takes the stored string and returns a new one with no state held
 * in between. The current device is matched by AppConfig's device id and named from Build's
 * manufacturer and model. Registration is capped at three records, and canRegisterDevice checks
 * the same condition that registerDevice applies.
 */
package com.alravik.flowmark.util

import android.os.Build
import org.json.JSONArray
import org.json.JSONObject

/**
 * 设备管理工具类
 */
object DeviceUtil {

    /**
     * 获取当前设备 ID
     */
    fun getDeviceId(): String = AppConfig.getDeviceId()

    /**
     * 获取设备名称
     */
    fun getDeviceName(): String {
        val model = Build.MODEL ?: ""
        val manufacturer = Build.MANUFACTURER ?: ""
        // With manufacturer "Google" and model "Pixel 7" the name is "Google Pixel 7", while a
        // model that already starts with the manufacturer, in any case, is used alone; an empty
        // manufacturer also takes the first branch, since every string starts with "".
        val name = if (model.startsWith(manufacturer, ignoreCase = true)) {
            model
        } else {
            "$manufacturer $model".trim()
        }
        // Only reached empty when both Build fields are null or empty.
        return name.ifEmpty { "Android Device" }
    }

    /**
     * 判断当前设备是否在列表中（列表为空时也返回 true）
     */
    fun isCurrentDeviceNew(devicesJson: String?): Boolean {
        // Null, blank or unparsable input (which parseDevices turns into an empty list) all give
        // true; otherwise the result is true only when the current id is in the list.
        if (devicesJson.isNullOrBlank()) return true
        val devices = parseDevices(devicesJson)
        if (devices.isEmpty()) return true
        val currentId = getDeviceId()
        return devices.any { it.id == currentId }
    }

    /**
     * 解析设备列表 JSON
     */
    fun parseDevices(devicesJson: String?): MutableList<DeviceRecord> {
        val list = mutableListOf<DeviceRecord>()
        if (devicesJson.isNullOrBlank()) return list
        // Only the JSONArray constructor can throw here, so malformed text yields an empty list
        // rather than an exception.
        try {
            val json = devicesJson.trim()
            val jsonArray = JSONArray(json)
            for (i in 0 until jsonArray.length()) {
                // Elements that are not objects, or whose id is missing or blank, are skipped;
                // other missing fields fall back to the defaults below.
                val obj = jsonArray.optJSONObject(i) ?: continue
                val id = obj.optString("id").takeIf { it.isNotBlank() } ?: continue
                val os = obj.optString("os", "android")
                val name = obj.optString("name", "Unknown")
                val time = obj.optLong("time", 0L)
                val replaceTime = obj.optLong("replaceTime", 0L)
                list.add(DeviceRecord(id, os, name, time, replaceTime))
            }
        } catch (e: Exception) {
            // 解析失败返回空列表
        }
        return list
    }

    /**
     * 注册当前设备到列表中
     */
    fun registerDevice(devicesJson: String?, os: String = "android"): String {
        val devices = parseDevices(devicesJson)
        val currentId = getDeviceId()
        val now = System.currentTimeMillis()
        val name = getDeviceName()

        // A known device only has its time refreshed, keeping its stored os and name. A new device
        // is appended only while fewer than three records exist; with three already stored, the
        // output holds the same records as the input.
        val existing = devices.indexOfFirst { it.id == currentId }
        if (existing >= 0) {
            devices[existing].time = now
        } else {
            if (devices.size < 3) {
                devices.add(DeviceRecord(currentId, os, name, now))
            }
        }
        return toJson(devices)
    }

    /**
     * 移除指定设备
     */
    fun removeDevice(devicesJson: String?, targetDeviceId: String): String {
        val devices = parseDevices(devicesJson)
        // Removes every record with that id; an unknown id returns the same records re-serialized.
        devices.removeAll { it.id == targetDeviceId }
        return toJson(devices)
    }

    /**
     * 设备是否可以注册（已在列表中或列表未满）
     */
    fun canRegisterDevice(devicesJson: String?): Boolean {
        val devices = parseDevices(devicesJson)
        val currentId = getDeviceId()
        return devices.any { it.id == currentId } || devices.size < 3
    }

    fun toJson(list: List<DeviceRecord>): String {
        val jsonArray = JSONArray()
        list.forEach { device ->
            jsonArray.put(JSONObject().apply {
                put("id", device.id)
                put("os", device.os)
                put("name", device.name)
                put("time", device.time)
                // replaceTime is written only when positive; parseDevices reads a missing key as
                // 0, so values round-trip unchanged.
                if (device.replaceTime > 0) {
                    put("replaceTime", device.replaceTime)
                }
            })
        }
        return jsonArray.toString()
    }
}
