/*
 * Keeps one unpaid order per user in the default MMKV store under the key "pending_order_" plus
 * the user id, so that a later payment check can find it. MMKV stores the object through its
 * Parcelable methods, so writeToParcel and the Parcel constructor must handle the four strings in
 * the same order. Saving again for the same user replaces the earlier order.
 */
package com.alravik.flowmark.util.pay

import android.os.Parcel
import android.os.Parcelable
import com.tencent.mmkv.MMKV

data class PendingOrder(
    val out_trade_nostring: String,
    val money: String,
    val proType: String,
    val userId: String
) : Parcelable {

    companion object {

        fun removeOrder(userId: String) {
            MMKV.defaultMMKV().remove("pending_order_$userId")
        }

        /**
         * Returns null when nothing is stored under this user's key.
         */
        fun getOrder(userId: String): PendingOrder? {
            return MMKV.defaultMMKV().decodeParcelable("pending_order_$userId", PendingOrder::class.java)
        }

        fun saveOrder(order: PendingOrder) {
            // The key comes from order.userId, so getOrder and removeOrder must be given that same
            // id.
            MMKV.defaultMMKV().encode("pending_order_${order.userId}", order)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<PendingOrder> = object : Parcelable.Creator<PendingOrder> {
            override fun createFromParcel(parcel: Parcel): PendingOrder {
                return PendingOrder(parcel)
            }

            override fun newArray(size: Int): Array<PendingOrder?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Each !! throws if a stored string is null, and the read order must match writeToParcel.
     */
    private constructor(parcel: Parcel) : this(
        out_trade_nostring = parcel.readString()!!,
        money = parcel.readString()!!,
        proType = parcel.readString()!!,
        userId = parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(out_trade_nostring)
        parcel.writeString(money)
        parcel.writeString(proType)
        parcel.writeString(userId)
    }

    override fun describeContents(): Int = 0
}
