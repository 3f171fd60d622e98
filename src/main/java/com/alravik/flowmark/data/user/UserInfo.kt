/*
 * Bmob user record with payment and device fields; every construction fills device id, brand name
 * and current time from AppConfig in init.
 */
package com.alravik.flowmark.data.user

import cn.bmob.v3.BmobUser
import com.alravik.flowmark.util.AppConfig

data class UserInfo(
    var orderId: String? = null,
    var proType: String? = null,
    var payTime: Long? = null,
    var payMoney: String? = null
) : BmobUser() {
    constructor(
        deviceId: String,
        channel: String,
        lastTime: Long,
        oerderId: String? = null,
        proType: String? = null,
        payTime: Long? = null,
        payMoney: String? = null
    ) : this(oerderId, proType, payTime, payMoney) {
        // The secondary constructor body runs after init, so these caller values replace the
        // AppConfig ones.
        this.deviceId = deviceId
        this.channel = channel
        this.lastTime = lastTime
    }

    var black: Boolean? = null
    var devices: String? = null
    var aiPoints = 0
    var vipExt: String? = null
    var deviceId = ""
    var channel: String = ""
    var lastTime: Long = 0
    var backUp: String? = ""
    var pwd: String? = ""

    init {
        AppConfig.run {
            // The label keeps the assignment on this UserInfo rather than on any same-named
            // AppConfig member.
            this@UserInfo.deviceId = getDeviceId()
            channel = getBrandName()
            lastTime = System.currentTimeMillis()
        }
    }


    /**
     * Lists payment, device and backup fields; aiPoints, devices and vipExt are left out.
     */
    override fun toString(): String {
        return "UserInfo(orderId=$orderId, proType=$proType, payTime=$payTime, payMoney=$payMoney, " +
                "deviceId=$deviceId, channel=$channel, lastTime=$lastTime, black=$black, backUp=$backUp, pwd=$pwd)"
    }
}
