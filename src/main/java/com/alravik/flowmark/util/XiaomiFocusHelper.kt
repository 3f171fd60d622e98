package com.alravik.flowmark.util

import android.os.Build

object XiaomiFocusHelper {
    fun isXiaomiDevice(): Boolean =
        listOf(Build.MANUFACTURER, Build.BRAND).any { it.equals("Xiaomi", true) || it.equals("Redmi", true) || it.equals("POCO", true) }
}
