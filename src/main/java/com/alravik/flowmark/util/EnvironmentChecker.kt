/*
 * Decides whether the installed app looks untampered by running three checks: it scans the
 * directory where the platform unpacks native libraries for any .so outside a fixed list, compares
 * the signing certificate MD5 from SecureUtil with a constant, and asks SecureUtil about hook
 * frameworks. isEnvironmentUnsafe combines them and returns true only when all three pass.
 */
package com.alravik.flowmark.util

import android.content.Context
import java.io.File

object EnvironmentChecker {

    private val allowedNativeLibs = setOf(
        "libmmkv.so",
        "libjsc.so",
        "libbmob.so",
        "libbugly_native.so",
        "libumeng-spy.so"
    )

    /**
     * 检查 nativeLibraryDir 中是否存在不在白名单内的 .so
     */
    fun hasUnknownNativeLib(context: Context): Boolean {
        return try {
            val dir = File(context.applicationInfo.nativeLibraryDir)

            if (!dir.exists() || !dir.isDirectory) return false

            // A null from listFiles counts as no unknown library; names are lowercased before
            // lookup, so "LIBMMKV.SO" matches, and files not ending in .so are ignored.
            dir.listFiles()?.any { file ->
                val name = file.name.lowercase()
                name.endsWith(".so") && !allowedNativeLibs.contains(name)
            } ?: false
        } catch (e: Exception) {
            // Any failure while reading the directory is treated as nothing unknown found.
            false
        }
    }

    /**
     * 综合判断当前环境是否安全
     */
    fun isEnvironmentUnsafe(context: Context): Boolean {
        // The first failing check returns false immediately, so later checks run only if earlier
        // ones pass.
        if (!hasValidSignature(context)) return false
        if (hasUnknownNativeLib(context)) return false
        if (SecureUtil.hasHookFramework()) return false
        return true
    }

    /**
     * 验证签名是否合法
     */
    fun hasValidSignature(context: Context): Boolean {
        try {
            val expectedMd5 = "9825aa76eb2bafa45e951b09c8c77c02"
            // A null MD5 fails the check; the comparison ignores letter case.
            val currentMd5 = SecureUtil.getSignatureMd5(context) ?: return false
            return expectedMd5.equals(currentMd5, ignoreCase = true)
        } catch (_: Exception) {
        }
        return false
    }
}
