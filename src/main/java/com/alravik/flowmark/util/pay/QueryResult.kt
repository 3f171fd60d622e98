/*
 * Parcelable value holding the outcome of a trade query: status, amount, merchant and Alipay order
 * numbers, and a success flag. The Parcel constructor reads the fields in the exact order
 * writeToParcel writes them, so both must change together.
 */
package com.alravik.flowmark.util.pay

import android.os.Parcel
import android.os.Parcelable

data class QueryResult(
    val tradeStatus: String,
    val totalAmount: String,
    val outTradeNo: String,
    val tradeNo: String,
    val success: Boolean
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        tradeStatus = parcel.readString()!!,
        totalAmount = parcel.readString()!!,
        outTradeNo = parcel.readString()!!,
        tradeNo = parcel.readString()!!,
        success = parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tradeStatus)
        parcel.writeString(totalAmount)
        parcel.writeString(outTradeNo)
        parcel.writeString(tradeNo)
        // The flag is carried as an int, and any non-zero value reads back as true.
        parcel.writeInt(if (success) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the static CREATOR field that Android requires for
     * Parcelable types.
     */
    companion object CREATOR : Parcelable.Creator<QueryResult> {
        override fun createFromParcel(parcel: Parcel): QueryResult {
            return QueryResult(parcel)
        }

        override fun newArray(size: Int): Array<QueryResult?> {
            return arrayOfNulls(size)
        }
    }

}
