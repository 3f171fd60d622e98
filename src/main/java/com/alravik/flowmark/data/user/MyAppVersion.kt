/*
 * Extends Bmob's AppVersion with price strings and optional code bounds; ProInApp defaults to
 * Pro_Price.
 */
package com.alravik.flowmark.data.user

import cn.bmob.v3.update.AppVersion

data class MyAppVersion(
    val yearSubPrice: String = "46.00",
    val ProInApp: String = Pro_Price,
    val minCode: Int? = null,
    val maxCode: Int? = null,
    val aiPrice: String? = null
) : AppVersion()

const val Pro_Price = "78.00"
