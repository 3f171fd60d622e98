/*
 * A Room entity stored in the checkin_group table that can also be passed in a Parcel.
 * writeToParcel and Creator.createFromParcel handle its fields one by one in the same fixed order.
 */
package com.alravik.flowmark.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "checkin_group")
data class CheckGroupBean(
    @PrimaryKey(autoGenerate = true) val groupId: Long = 0,
    var createTime: Long,
    var name: String,
    var groupColor: String?,
    var isTodo: Boolean = false,
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The write order must match the order of constructor arguments read in createFromParcel, and
     * isTodo is stored as an int, 1 for true and 0 for false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(groupId)
        parcel.writeLong(createTime)
        parcel.writeString(name)
        parcel.writeString(groupColor)
        parcel.writeInt(if (isTodo) 1 else 0)
    }

    class Creator : Parcelable.Creator<CheckGroupBean> {
        override fun createFromParcel(parcel: Parcel): CheckGroupBean {
            // name is read with !!, so a parcel carrying a null name throws here, while groupColor
            // may come back null.
            return CheckGroupBean(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CheckGroupBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CheckGroupBean> = Creator()
    }
}
