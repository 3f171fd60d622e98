/*
 * Builds plain-text crash reports (local time, app version, OS and device fields, then the stack
 * trace with its cause chain) and writes each one to a timestamped .log file in a folder named
 * AppConfig.appName under the public Documents directory. As an uncaught-exception handler, it
 * sends the throwable through handleException, which builds the report with the application
 * context and saves it, then waits three seconds and ends the process. reportError uses the same
 * report and save path for caught errors, adds a tag and optional extra text, and leaves the
 * process running. Write failures are caught, so reporting itself never throws.
 */
package com.alravik.flowmark.util

import android.content.Context
import android.os.Environment
import com.alravik.flowmark.App
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.system.exitProcess

/**
 * 全局崩溃捕获
 */
object CrashHandler : Thread.UncaughtExceptionHandler {

    /**
     * Nothing in this object assigns this, so it stays null until set from outside. While it is
     * null, uncaughtException never delegates.
     */
    @JvmField
    var defaultHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * The header lines come first, with a blank line after Manufacturer, and the trace section
     * follows. Both timestamps use the device's default time zone and locale.
     */
    fun buildCrashReport(ctx: Context, ex: Throwable): String {
        val sb = StringBuilder()
        sb.append("Crash Time: ").append(
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
        ).append("\n")
        sb.append("App Version: ").append(getAppVersion(ctx)).append("\n")
        sb.append("OS Version: ").append(android.os.Build.VERSION.RELEASE).append("\n")
        sb.append("API Level: ").append(android.os.Build.VERSION.SDK_INT).append("\n")
        sb.append("Device: ").append(android.os.Build.DEVICE).append("\n")
        sb.append("Model: ").append(android.os.Build.MODEL).append("\n")

        sb.append("Channel: ").append("110").append("\n") //如需统计渠道，这里修改app的渠道编号
        sb.append("Manufacturer: ").append(android.os.Build.MANUFACTURER).append("\n\n")

        sb.append("----------- Stack Trace -----------\n")

        val sw = StringWriter()

        val pw = PrintWriter(sw)
        // 打印主异常
        ex.printStackTrace(pw)
        // 打印所有子异常 (Cause)
        var cause = ex.cause
        // Walks the cause chain and appends each cause's own printStackTrace output after the
        // top-level trace. For A caused by B caused by C, the writer receives A's trace, then B's,
        // then C's.
        while (cause != null) {
            cause.printStackTrace(pw)
            cause = cause.cause
        }

        // Closing flushes the PrintWriter into sw before its text is read, and StringWriter keeps
        // its buffer after close.
        pw.close()

        sb.append(sw.toString())

        return sb.toString()
    }

    fun getAppVersion(context: Context): String {
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)

            // A package with no versionName gives an empty string. "Unknown" is returned only when
            // the lookup throws.
            return packageInfo.versionName ?: ""
        } catch (e: Exception) {
        }
        return "Unknown"
    }


    /**
     * Returns false only for a null throwable. Otherwise it saves the report and reports success,
     * even if saveCrashLog swallowed a write failure.
     */
    fun handleException(e: Throwable?): Boolean {
        if (e == null) {
            return false
        }
        saveCrashLog(buildCrashReport(App.appContext(), e))
        return true
    }


    /**
     * 上报错误
     * @param tag 错误标签
     * @param ex 异常对象
     */
    fun reportError(tag: String, ex: Throwable, extra: String?) {
        try {
            val sb = StringBuilder()

            sb.append("Error Tag: ").append(tag).append("\n")

            // A null or empty extra leaves out the Extra Message line.
            if (!extra.isNullOrEmpty()) {
                sb.append("Extra Message: ").append(extra).append("\n")
            }

            sb.append(buildCrashReport(App.appContext(), ex))

            // 本地日志保存
            saveCrashLog(sb.toString())

        } catch (e: Exception) {
        }
    }


    /**
     * The file name has one-second resolution, so a second report in the same second truncates and
     * overwrites the first. Any exception, such as missing storage access, is caught and the text
     * is not written.
     */
    fun saveCrashLog(crashInfo: String) {
        try {
            val fileName = "crash_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())}.log"

            // 获取外部文档目录
            val docDir =
                File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                    AppConfig.appName
                )

            if (!docDir.exists()) {
                // The result of mkdirs is not checked, and a failed creation surfaces only as the
                // FileOutputStream exception below.
                docDir.mkdirs()
            }

            val file = File(docDir, fileName)
            // Kotlin's toByteArray encodes as UTF-8, and use closes the stream even if write
            // throws.
            FileOutputStream(file).use { fos ->
                fos.write(crashInfo.toByteArray())
            }

            "Crash log saved to: ${file.absolutePath}"
        } catch (e: Exception) {
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        // 1. 调用统一方法处理异常
        val handled = handleException(e)

        // Since handleException returns false only for null, delegation to defaultHandler happens
        // only on that result.
        if (!handled && defaultHandler != null) {
            // 2. 只有异常没有成功上报/处理时，才走系统的默认崩溃弹窗
            defaultHandler!!.uncaughtException(t, e)
            return
        }

        // 3. 暂停 3 秒
        try {
            // Blocks the crashing thread for 3000 ms before the process ends. An interrupt only
            // cuts the wait short.
            Thread.sleep(3000)
        } catch (e1: InterruptedException) {
        }

        // 4. 结束进程
        android.os.Process.killProcess(android.os.Process.myPid())
        // Runs only if the process is still alive after killProcess, and exits the JVM with status
        // 1.
        exitProcess(1)
    }
}
