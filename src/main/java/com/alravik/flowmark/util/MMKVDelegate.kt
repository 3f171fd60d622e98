package com.alravik.flowmark.util

import com.alravik.flowmark.data.user.MyAppVersion
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class MMKVDelegate<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val kv = MMKV.defaultMMKV()
        return when (default) {
            is Boolean -> kv.decodeBool(key, default)
            is Int -> kv.decodeInt(key, default)
            is Long -> kv.decodeLong(key, default)
            is Float -> kv.decodeFloat(key, default)
            is String -> kv.decodeString(key, default) ?: default
            is MyAppVersion -> kv.decodeString(key)?.let {
                runCatching { Gson().fromJson(it, MyAppVersion::class.java) }.getOrNull()
            } ?: default
            else -> throw IllegalArgumentException("Unsupported type for $key")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val kv = MMKV.defaultMMKV()
        when (value) {
            is Boolean -> kv.encode(key, value)
            is Int -> kv.encode(key, value)
            is Long -> kv.encode(key, value)
            is Float -> kv.encode(key, value)
            is String -> kv.encode(key, value)
            is MyAppVersion -> kv.encode(key, Gson().toJson(value))
            else -> throw IllegalArgumentException("Unsupported type for $key")
        }
    }
}
