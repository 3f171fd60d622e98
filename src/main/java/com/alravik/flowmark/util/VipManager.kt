/*
 * Decides whether the user gets paid features by combining locally stored purchase and trial
 * values in MMKVConstants with the logged-in Bmob UserInfo. isVip caches the result of
 * checkVipStatus in cachedVipStatus and reuses it until the cache is set back to null, which
 * startTrial does. checkVipStatus needs EnvironmentChecker.isEnvironmentUnsafe to return true, a
 * login and a user not marked black. Only then does it accept an active trial or
 * isSubscriptionValid.
 */
package com.alravik.flowmark.util

import cn.bmob.v3.BmobUser
import com.alravik.flowmark.App
import com.alravik.flowmark.data.user.UserInfo
import kotlin.time.Duration.Companion.days

object VipManager {

    /**
     * Null means not computed yet; any other value is returned by isVip without rechecking.
     */
    var cachedVipStatus: Boolean? = null

    // 核心常量
    private val monthMillis = 31.days.inWholeMilliseconds
    /**
     * Used both as the longest allowed trial and as the furthest a trial end may lie ahead of now.
     */
    private val clockSkewMillis = 3.days.inWholeMilliseconds
    var integrityToken = 0xCAFEBABEL // 运行时混淆

    object ProductIds {

        //年
         val yearlySubId: String = "flowmark_year_sub"
         val yearlyDashSubId: String = "flowmark-yearly-sub"

        //月
        val monthlySubId: String = "flowmarkmonth"

        //Pro Max
        val proMaxId : String = "flowmark_pro_max"
        //Pro All
        val proAllId : String = "flowmark_pro_all"

        //new
        val monthlySub2Id = "sub_month_id2"//订阅（name里下划线）
        val monthlySub2BaseId = "sub-month-id2-base"//基础方案
    }

    fun reset() = Unit

    fun updateIntegrityToken(value: Long) {
        // Stores value XOR the constant; XORing the stored token with the same constant gives the
        // value back.
        integrityToken = value xor 0xCAFEBABEL
    }


    // 三次免费机会
    val freeTrialLimit: Int = 3

    //是否超过3次（不是vip）
    fun isOverFreeLimit(total: Int):Boolean  {
        // The limit is exclusive: with a non-VIP user, total 3 gives false and total 4 gives true.
        return total > freeTrialLimit && !isVip()
    }

    // 口播信随机锁功能封印（暂时恒为 false）
    fun isLocked(): Boolean = false

    //到期时间
    val expiryText: String
        get() {
            // Only the yearly and monthly ids produce a date, at payTime plus 366 or 30 days, and
            // a missing payTime counts as 0. Every other type yields an empty string.
            var future = 0L
            if (BmobUser.isLogin()) {
                val userInfo = BmobUser.getCurrentUser(UserInfo::class.java)
                if (userInfo?.proType == ProductIds.yearlySubId) {
                    future = (userInfo.payTime ?: 0L) + (366).days.inWholeMilliseconds
                } else if (userInfo?.proType == ProductIds.monthlySubId) {
                    future = (userInfo.payTime ?: 0L) + (30).days.inWholeMilliseconds
                }
            }
            return if (future > 0L) DateUtils.formatDate(future) else ""
        }


    /**
     * 快速判断当前是否满足“有有效续费订单”的前置条件
     * 说明：此方法同步读取本地登录信息与基础字段，不做网络请求。
     */
    fun hasActiveOrder(): Boolean {
        if (!BmobUser.isLogin()) return false
        val u = BmobUser.getCurrentUser(UserInfo::class.java) ?: return false
        val black = u.black == true
        if (black) return false
        // Only Pro All with a non-blank orderId counts; the Pro Max and subscription types return
        // false here.
        return u.proType == ProductIds.proAllId && !u.orderId.isNullOrBlank()
    }

    //登录用户的会员类型是否为 Pro Max 或 Pro All
    fun hasProMaxOrAll(): Boolean {
        if (BmobUser.isLogin()) {
            val userInfo = BmobUser.getCurrentUser(UserInfo::class.java)
            // Safe calls make a null current user fall through to false.
            if (userInfo?.proType == ProductIds.proMaxId || userInfo?.proType == ProductIds.proAllId) {
                return true
            }
        }
        return false
    }


    //是否为会员
    fun isVip(): Boolean {
        // 优先使用缓存的会员状态，为空时重新计算
        if (cachedVipStatus == null) {
            cachedVipStatus = checkVipStatus()
        }
        updateIntegrityToken((ProductIds.proMaxId).hashCode().toLong())
        return cachedVipStatus ?: checkVipStatus()
    }

    private fun checkVipStatus(): Boolean {
        if (!EnvironmentChecker.isEnvironmentUnsafe(App.context)) return false

        if (!BmobUser.isLogin()) return false
        val user = BmobUser.getCurrentUser(UserInfo::class.java)
        val black = user?.black == true
        if (black) return false

        // An active trial grants access before any subscription is examined.
        if (isWithinTrialWindow()) return true
        val now = System.currentTimeMillis()
        val elapsed = now - MMKVConstants.proLast
        val withinTwoDays = elapsed < (3).days.inWholeMilliseconds
        return isSubscriptionValid()
    }

    // 本地支付记录的结果，登录用户的会员类型匹配时以账号信息为准，黑名单用户恒为 false
    fun isSubscriptionValid(): Boolean = when (MMKVConstants.proType) {
        // Local record: Pro Max is always valid, and the yearly and sub2 ids only while proLast
        // lies within 7 days. For example, paid 2 days ago is true, 8 days ago is false.
        ProductIds.proMaxId -> true
        ProductIds.yearlySubId, ProductIds.monthlySub2Id -> {
            val last = MMKVConstants.proLast
            last > 0 && (System.currentTimeMillis() - last) < recentPaymentWindowMillis
        }
        else -> false
    }.let { localValid ->
        if (BmobUser.isLogin()) {
            val user = BmobUser.getCurrentUser(UserInfo::class.java)
            // When logged in, the account's type overrides the local result. Pro Max and Pro All
            // need an order id, and the yearly and monthly types are measured from payTime, so
            // unmatched types keep localValid.
            when (user?.proType) {
                ProductIds.proMaxId, ProductIds.proAllId -> {
                    val hasOrder = !user.orderId.isNullOrBlank()
                    hasOrder
                }

                ProductIds.yearlySubId -> {
                    (System.currentTimeMillis() - (user.payTime ?: 0L) < (366).days.inWholeMilliseconds)
                }

                ProductIds.monthlySubId -> {
                    (System.currentTimeMillis() - (user.payTime ?: 0L) < (30).days.inWholeMilliseconds)
                }
                else -> localValid
            }.let {
                // A black user is refused whatever the type check gave.
                if (user?.black == true) false else it
            }
        } else localValid
    }

    // 检查试用期是否在合理窗口内，且试用期总长度合理
    fun isWithinTrialWindow(): Boolean {
        // 逻辑: 起始时间必须早于当前，且结束时间必须晚于当前
        if (MMKVConstants.proFreeStartTime > System.currentTimeMillis()) return false
        val now = System.currentTimeMillis()
        val trialStart = MMKVConstants.proFreeStartTime
        val trialEnd = MMKVConstants.proFree
        // Start now−1 day and end now+2 days passes: length 3 days is not over the limit and the
        // end is ahead. A 4-day trial fails here.
        if (trialEnd - trialStart > clockSkewMillis) return false
        if (trialEnd - now > clockSkewMillis) return false
        return trialEnd > now
    }

    //判断是否开启过免费
    fun hasTrialStarted(): Boolean = MMKVConstants.proFree != 0L

    /**
     * 启动试用期
     */
    fun startTrial(durationDays: Long = 3L) {
        cachedVipStatus = null
        // Longer requests are capped, so 7 days becomes 3; clearing the cache above makes the next
        // isVip see the new trial.
        val duration = durationDays.coerceAtMost(3L).days.inWholeMilliseconds
        val now = System.currentTimeMillis()
        MMKVConstants.proFreeStartTime = now
        MMKVConstants.proFree = now + duration
    }

    //近期支付有效期：7天
    private val recentPaymentWindowMillis = 7.days.inWholeMilliseconds

}
