/*
 * Holds one text comment with its creation time in epoch milliseconds, and implements Parcelable
 * by hand so the object can be passed through Android Bundles and Intents.
 */
package com.alravik.flowmark.model

import android.os.Parcel
import android.os.Parcelable

data class CommentBean(
    var content: String,
    var timestamp: Long = System.currentTimeMillis()
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CommentBean> {
        override fun createFromParcel(parcel: Parcel): CommentBean {
            // Reads must follow the order writeToParcel used, content then timestamp; a null
            // string here throws.
            return CommentBean(parcel.readString()!!, parcel.readLong())
        }

        override fun newArray(size: Int): Array<CommentBean?> {
            return arrayOfNulls(size)
        }
    }
}
