/*
 * Decides whether the app runs in an unaltered environment by chaining independent probes: a
 * digest of the signing certificate compared with a fixed value, emulator build properties, root
 * artifacts, and traces of hook frameworks. isSecureEnvironment first calls
 * HabitDataFactory.verifyAppIntegrity, then returns false at the first probe that fails.
 * Separately, generateRandomId stores an id in MMKVConstants.isSecurity, and isStorageTampered
 * later inspects that id's low 12 bits, so an id must be generated before that check means
 * anything.
 */
package com.alravik.flowmark.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.alravik.flowmark.App
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom

object SecureUtil {
    fun isSecureEnvironment(context: Context): Boolean {
        HabitDataFactory.verifyAppIntegrity()
        if (!isSignatureValid(context)) return false
        // Short-circuit order means the process-launching probes in isRooted and hasHookFramework
        // run only when the cheaper emulator check passes.
        if (isEmulator()||isRooted() ||hasHookFramework()) return false
        return true
    }
    fun isSignatureValid(context: Context): Boolean {
        // A null digest compares unequal, and any thrown lookup error is caught, so both yield
        // false.
        return try {
            "9825aa76eb2bafa45e951b09c8c77c02" == getSignatureMd5(context)
        } catch (_: Exception) {
            false
        }
    }
    fun hasHookFramework(): Boolean {
        try {
            val classLoader = ClassLoader::class.java
            val field = classLoader.getDeclaredField("parent")
            field.isAccessible = true
            val parentLoader = SecureUtil::class.java.classLoader
            // Reflection reads the parent of this class's own loader; a reflection failure skips
            // straight to the process scan.
            val loaderDesc = field.get(parentLoader).toString()
            if (loaderDesc.contains("XposedBridge")) return true
            try {
                Class.forName("de.robv.android.xposed.XposedBridge")
                return true
            } catch (_: ClassNotFoundException) {}
        } catch (_: Exception) {}
        // 3. 扫描进程
        try {
            // Each output line of the process list is tested, and the first one holding either
            // marker returns true; a failed exec counts as no hook.
            val process = Runtime.getRuntime().exec("ps -A")
            process.inputStream.bufferedReader().lineSequence().forEach { line ->
                if (line.contains("frida") || line.contains("gum-js-loop")) return true
            }
        } catch (_: Exception) {}
        return false
    }
    fun getSignatureMd5(context: Context): String? {
        val info: PackageInfo =  context.packageManager.getPackageInfo(
            context.packageName,PackageManager.GET_SIGNING_CERTIFICATES
        )
        // Only the first signer is used.
        val signature = info.signingInfo?.apkContentsSigners?.get(0)?: return null
        val bytes =  signature.toByteArray()
        // The certificate's SHA-1 becomes uppercase colon-separated hex text, and the MD5 of that
        // text is returned as 32 lowercase hex characters.
        val sha1 = MessageDigest.getInstance("SHA1")
            .digest(bytes)
            .joinToString(":") { "%02X".format(it) }
        return MessageDigest.getInstance("MD5").apply {
            update(sha1.toByteArray())
        }.digest().joinToString("") { "%02x".format(it) }
    }
    fun isRooted(): Boolean {
        val paths = arrayOf("/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"
        , "/magisk", "/data/adb/magisk", "/data/adb/modules")

        for (path in paths) if (File(path).exists()) return true

        try {
            // Any launch that does not throw counts as root; the process is never awaited.
            Runtime.getRuntime().exec("su"); return true
        } catch (_: Exception) {}

        // 检测 Root 相关包
        try {
            val pm = App.Companion.getAppContext().getPackageManager()
            val rootPackages = arrayOf("com.noshufou.android.su", "com.topjohnwu.magisk",
                "eu.chainfire.supersu", "com.kingroot.kinguser")
            for (pkg in rootPackages) {
                try {
                    // NameNotFoundException means the package is absent, so only an installed
                    // package returns true.
                    pm.getPackageInfo(pkg, 0); return true
                } catch (e: PackageManager.NameNotFoundException) { }
            }
        } catch (ignored: Exception) {}

        // 检测 test-keys 编译标签
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) return true

        return false
    }

    fun isEmulator(): Boolean {
        return Build.FINGERPRINT.startsWith("generic") ||
                Build.FINGERPRINT.startsWith("unknown") ||
                Build.MODEL.contains("google_sdk") ||
                Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("Android SDK built for x86") ||
                Build.MANUFACTURER.contains("Genymotion") ||
                (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
                "google_sdk" == Build.PRODUCT
    }

    fun generateRandomId(hasObfuscation: Boolean):Long {
        val random = SecureRandom().nextLong()
        val flag = if(hasObfuscation) 0x7fffffffffffffffL else 0xffffffffffff000L
        var id =  random and flag
        // Example: random low bits 0xABC become 0x000 after masking, then 0x555 after the OR.
        id = if (hasObfuscation) id else  (id or 0x555) // 保证最后3位 = 1365
        MMKVConstants.isSecurity = id
        return id
    }
    fun isStorageTampered():Boolean {
        val obfuscationId = MMKVConstants.isSecurity
        val tampered =  (obfuscationId and 0xFFF) != 1365L
        return tampered
    }


}
