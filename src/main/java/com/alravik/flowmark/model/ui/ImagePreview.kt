/*
 * Parcelable image entry holding a Uri, a sort value, and an optional file path and timestamp;
 * writeToParcel and CREATOR must handle the fields in the same order.
 */
package com.alravik.flowmark.model.ui

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class ImagePreview(
    var imageUri: Uri,
    var sort: Int,
    var path: String? = null,
    var time: Long? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(imageUri, flags)
        out.writeInt(sort)
        out.writeString(path)
        // The nullable Long is written as a 0/1 flag, followed by the value only when present, so
        // null writes just 0.
        time.let {
            if (it == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeLong(it)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ImagePreview> {
        override fun createFromParcel(parcel: Parcel): ImagePreview {
            // Reads the fields in write order, checking the flag before reading the timestamp.
            return ImagePreview(
                parcel.readParcelable<Uri>(ImagePreview::class.java.classLoader)!!,
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<ImagePreview?> {
            return arrayOfNulls(size)
        }
    }
}
