// Stand-in for Tencent MMKV: a small file-backed, thread-safe key-value store with the members Flowmark calls.
package com.tencent.mmkv

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File

/** Values live in memory and every change rewrites the store's file, so they outlast the process. */
class MMKV private constructor(private val file: File) {
    private val values = HashMap<String, Any>()

    init {
        // An unreadable file leaves the store empty; the file uses this stub's own layout, which
        // real MMKV cannot read, and this stub cannot read real MMKV files.
        if (file.exists()) runCatching { read(file.readBytes()) }
    }

    @Synchronized fun encode(key: String, value: String?): Boolean = put(key, value)
    @Synchronized fun encode(key: String, value: Int): Boolean = put(key, value)
    @Synchronized fun encode(key: String, value: Long): Boolean = put(key, value)
    @Synchronized fun encode(key: String, value: Float): Boolean = put(key, value)
    @Synchronized fun encode(key: String, value: Double): Boolean = put(key, value)
    @Synchronized fun encode(key: String, value: Boolean): Boolean = put(key, value)
    @Synchronized fun encode(key: String, value: ByteArray?): Boolean = put(key, value)
    @Synchronized fun encode(key: String, value: Set<String>?): Boolean = put(key, value?.toSet())

    @Synchronized fun encode(key: String, value: Parcelable?): Boolean {
        if (value == null) return put(key, null)
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            return put(key, parcel.marshall())
        } finally {
            parcel.recycle()
        }
    }

    @Synchronized fun decodeString(key: String, defaultValue: String? = null): String? =
        values[key] as? String ?: defaultValue
    @Synchronized fun decodeInt(key: String, defaultValue: Int = 0): Int =
        (values[key] as? Number)?.toInt() ?: defaultValue
    @Synchronized fun decodeLong(key: String, defaultValue: Long = 0L): Long =
        (values[key] as? Number)?.toLong() ?: defaultValue
    @Synchronized fun decodeFloat(key: String, defaultValue: Float = 0f): Float =
        (values[key] as? Number)?.toFloat() ?: defaultValue
    @Synchronized fun decodeDouble(key: String, defaultValue: Double = 0.0): Double =
        (values[key] as? Number)?.toDouble() ?: defaultValue
    @Synchronized fun decodeBool(key: String, defaultValue: Boolean = false): Boolean =
        values[key] as? Boolean ?: defaultValue
    @Synchronized fun decodeBytes(key: String, defaultValue: ByteArray? = null): ByteArray? =
        (values[key] as? ByteArray)?.copyOf() ?: defaultValue
    @Suppress("UNCHECKED_CAST")
    @Synchronized fun decodeStringSet(key: String, defaultValue: Set<String>? = null): Set<String>? =
        (values[key] as? Set<String>)?.toMutableSet() ?: defaultValue

    /** Rebuilds the value through the class's CREATOR; a missing or unreadable value gives [defaultValue]. */
    @Synchronized fun <T : Parcelable> decodeParcelable(key: String, tClass: Class<T>, defaultValue: T? = null): T? {
        val bytes = values[key] as? ByteArray ?: return defaultValue
        val parcel = Parcel.obtain()
        return try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            @Suppress("UNCHECKED_CAST")
            val creator = tClass.getField("CREATOR").get(null) as Parcelable.Creator<T>
            creator.createFromParcel(parcel)
        } catch (e: Exception) {
            defaultValue
        } finally {
            parcel.recycle()
        }
    }

    // SharedPreferences-style accessors.
    @Synchronized fun getString(key: String, defValue: String?): String? = decodeString(key, defValue)
    @Synchronized fun putString(key: String, value: String?): MMKV = apply { put(key, value) }
    @Synchronized fun getLong(key: String, defValue: Long): Long = decodeLong(key, defValue)
    @Synchronized fun putLong(key: String, value: Long): MMKV = apply { put(key, value) }
    @Synchronized fun remove(key: String): MMKV = apply { put(key, null) }

    @Synchronized fun removeValueForKey(key: String) {
        put(key, null)
    }

    /** A null value removes the key, as a missing value and a null one read back the same. */
    private fun put(key: String, value: Any?): Boolean {
        if (value == null) values.remove(key) else values[key] = value
        return runCatching { save() }.isSuccess
    }

    /**
     * Every change rewrites the whole file through a temporary file, unlike MMKV, which appends
     * each change to a memory-mapped file, so the cost of one change here grows with the number of
     * keys.
     */
    private fun save() {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).use { out ->
            out.writeInt(values.size)
            for ((key, value) in values) {
                writeText(out, key)
                when (value) {
                    is String -> { out.writeByte(0); writeText(out, value) }
                    is Int -> { out.writeByte(1); out.writeInt(value) }
                    is Long -> { out.writeByte(2); out.writeLong(value) }
                    is Float -> { out.writeByte(3); out.writeFloat(value) }
                    is Double -> { out.writeByte(4); out.writeDouble(value) }
                    is Boolean -> { out.writeByte(5); out.writeBoolean(value) }
                    is ByteArray -> { out.writeByte(6); out.writeInt(value.size); out.write(value) }
                    is Set<*> -> {
                        out.writeByte(7); out.writeInt(value.size)
                        value.forEach { writeText(out, it as String) }
                    }
                }
            }
        }
        file.parentFile?.mkdirs()
        val tmp = File(file.path + ".tmp")
        tmp.writeBytes(bytes.toByteArray())
        if (!tmp.renameTo(file)) {
            file.writeBytes(bytes.toByteArray())
            tmp.delete()
        }
    }

    private fun read(bytes: ByteArray) {
        DataInputStream(ByteArrayInputStream(bytes)).use { input ->
            repeat(input.readInt()) {
                val key = readText(input)
                values[key] = when (val type = input.readByte().toInt()) {
                    0 -> readText(input)
                    1 -> input.readInt()
                    2 -> input.readLong()
                    3 -> input.readFloat()
                    4 -> input.readDouble()
                    5 -> input.readBoolean()
                    6 -> ByteArray(input.readInt()).also { input.readFully(it) }
                    7 -> (0 until input.readInt()).map { readText(input) }.toSet()
                    else -> error("unknown value type $type")
                }
            }
        }
    }

    private fun writeText(out: DataOutputStream, text: String) {
        val data = text.toByteArray(Charsets.UTF_8)
        out.writeInt(data.size)
        out.write(data)
    }

    private fun readText(input: DataInputStream): String =
        String(ByteArray(input.readInt()).also { input.readFully(it) }, Charsets.UTF_8)

    companion object {
        private var rootDir: File? = null
        private val instances = HashMap<String, MMKV>()

        /** Keeps the stores under the app's files dir and returns that folder. */
        @JvmStatic
        @Synchronized
        fun initialize(context: Context): String {
            val dir = File(context.filesDir, "mmkv")
            dir.mkdirs()
            rootDir = dir
            return dir.absolutePath
        }

        @JvmStatic
        @Synchronized
        fun defaultMMKV(): MMKV {
            val root = rootDir ?: throw IllegalStateException("Call MMKV.initialize(context) first")
            val file = File(root, "mmkv.default")
            return instances.getOrPut(file.absolutePath) { MMKV(file) }
        }
    }
}
