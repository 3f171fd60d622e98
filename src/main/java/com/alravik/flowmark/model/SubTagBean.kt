/*
 * Parcelable subtag compared by id only, with helpers that turn plain name strings into subtags.
 * Ids come from the name's hashCode, so the same name always maps to the same id.
 */
package com.alravik.flowmark.model

import android.os.Parcel
import android.os.Parcelable

data class SubTagBean(
    override var color: String? = null,
    var id: Long,
    var sort: Int = 0,
    override var name: String,
    var isDefault: Boolean? = false,
    var value: String? = null,
    override var archive: Boolean = false,
) : Parcelable, BaseTag {

    /**
     * The write order must match the read order in createFromParcel field for field. The nullable
     * isDefault takes one int (0 when null) or two ints.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(color)
            writeLong(id)
            writeInt(sort)
            writeString(name)
            // Presence flag followed by the value for the nullable Boolean
            val isDefault = this@SubTagBean.isDefault
            if (isDefault == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (isDefault) 1 else 0)
            }
            writeString(value)
            writeInt(if (archive) 1 else 0)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Two subtags with the same id are equal even when their names or colors differ, so sets and
     * distinct() keep only the first.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubTagBean) return false
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "SubTagBean(color=$color, id=$id, sort=$sort, name=$name, isDefault=$isDefault, value=$value, archive=$archive)"
    }

    class Creator : Parcelable.Creator<SubTagBean> {
        /**
         * Reads the fields in writeToParcel order. A first int of 0 restores isDefault as null;
         * any other value is followed by the Boolean int.
         */
        override fun createFromParcel(parcel: Parcel) = SubTagBean(
            color = parcel.readString(),
            id = parcel.readLong(),
            sort = parcel.readInt(),
            name = parcel.readString()!!,
            isDefault = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            value = parcel.readString(),
            archive = parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<SubTagBean>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubTagBean> = Creator()

        /**
         * 根据旧的 String 名称生成确定性 Long ID
         */
        fun generateId(name: String): Long = name.hashCode().toLong()

        /**
         * 将旧的 List<String> 名称列表迁移为 SubTagBean 列表。
         * 若列表为空，返回空列表（不自动填充默认标签）。
         */
        fun fromLegacyStrings(names: List<String>?, parentTag: TagBean): List<SubTagBean> {
            if (names.isNullOrEmpty()) return emptyList()
            // sort follows list position, so ["a","b"] gives sorts 0 and 1. Repeated names share
            // one id and so compare equal.
            return names.mapIndexed { index, name ->
                SubTagBean(
                    id = generateId(name),
                    name = name,
                    sort = index
                )
            }
        }
    }
}
