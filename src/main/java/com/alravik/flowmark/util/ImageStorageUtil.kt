/*
 * Moves check-in images and backups between the app's flowmark_images folder, the system media
 * store, and files or URIs the user picks. Stored image paths are matched to files in that folder
 * by safeName, which keeps only the last path segment and turns colons into underscores. Exports
 * apply the same colon rule to ZIP image entries, so an import can find the files again. Export
 * loads habits, groups and check-ins through the DAO into a DatabaseBackup and writes it as
 * pretty-printed JSON, as a ZIP with data.json plus an images/ folder, or as CSV. Import reads a
 * ZIP twice, once to unpack images and once to find data.json, then runs executeImportWork on the
 * IO dispatcher.
 */
package com.alravik.flowmark.util

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import com.alravik.flowmark.App
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.data.CheckInDao
import com.alravik.flowmark.data.DatabaseBackup
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no fields; each call rebuilds its directories from the Context or App.instance, so calls
 * share only the files on disk.
 */
object ImageStorageUtil {


    /**
     * 批量将图片复制到应用私有目录，返回保存后的文件路径
     */
    suspend fun saveImagesInBatch(context: Context, uris: List<Uri>): List<String> =
        withContext(Dispatchers.IO) {
            // When MMKVConstants.imageCompress is true, the whole batch goes to
            // saveImagesInBatchBlock and the plain copy below never runs.
            if (MMKVConstants.imageCompress) return@withContext saveImagesInBatchBlock(context, uris)
            // Same folder that resolveFile, cleanUnusedImages, recoverMissingImages and the
            // exporters read from.
            val imageDir = File(context.getExternalFilesDir(null), "flowmark_images")
            if (!imageDir.exists()) imageDir.mkdirs()
            // mapNotNull drops failed URIs, so the result can be shorter than uris and its indices
            // need not match the input; successes keep their input order.
            uris.mapNotNull { uri ->
                val imageFile = File(imageDir, buildImageFileName(context, uri))
                try {
                    // A null stream makes the block yield null, so that URI is dropped without an
                    // exception and no file is created.
                    context.contentResolver.openInputStream(uri)?.use { input ->
                        FileOutputStream(imageFile).use { output -> input.copyTo(output) }
                        imageFile.absolutePath
                    }
                } catch (e: Exception) {
                    // Removes a partly written copy, so a failed URI leaves nothing behind in
                    // flowmark_images.
                    imageFile.delete()
                    null
                }
            }
        }

    /**
     * 清理旧备份，只保留最新的 keepCount 个 backup_*.json 文件
     */
    fun cleanOldBackups(backupDir: File, keepCount: Int) {
        try {
            // listFiles returns null when the folder is missing or unreadable, which ends the call
            // with nothing deleted.
            val backups = backupDir.listFiles { file: File ->
                file.isFile && file.name.startsWith("backup_") && file.name.endsWith(".json")
            } ?: return
            // Example: with 5 matching files and keepCount 3, the list is sorted newest first, the
            // first 3 are kept and the 2 oldest are deleted; with keepCount 0 every match is
            // deleted.
            if (backups.size <= keepCount) return
            backups.sortedByDescending { it.lastModified() }
                .drop(keepCount)
                .forEach { it.delete() }
        } catch (e: Exception) {
            // 忽略清理错误
        }
    }


    /**
     * 创建图片保存 URI - 统一处理临时创建逻辑
     */
    fun createImageUri(): Uri {
        // Second-level timestamp, formatted with the default locale.
        val timeStamp: String =
            SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // The JPEG_ prefix is what deleteCapturedPhotos matches, so renaming it would stop that
        // cleanup.
        val imageFileName = "JPEG_" + timeStamp + "_"
        val context = App.instance
        val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile inserts random characters between prefix and suffix and creates the empty
        // file at once, so two calls in the same second still get distinct files; if storageDir is
        // null the system temp folder is used.
        val imageFile = File.createTempFile(
            imageFileName,
            ".jpg",
            storageDir
        )

        // The authority must match a FileProvider declared for this package whose paths cover the
        // file; otherwise getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(
            App.instance,
            App.instance.packageName + ".provider",
            imageFile
        )
    }


    /**
     * 删除图片文件 - 如果文件存在则删除
     */
    fun deleteFileIfExists(uri: String?) {
        // Takes a file system path, not a content URI; null is a no-op, and the Boolean from
        // delete is dropped.
        uri?.let { fileUri ->
            try {
                val file = File(fileUri)
                if (file.exists()) {
                    file.delete()
                }
            } catch (e: Exception) {
                // 忽略删除错误
            }
        }
    }

    /**
     * 删除所有拍照产生的临时文件 - 只删除以"JPEG_"开头的文件
     */
    fun deleteCapturedPhotos() {
        // Only looks at files directly in the app's Pictures folder; subfolders are not descended
        // into.
        try {
            // 应用内部存储的Pictures目录
            val privatePicturesDir = App.instance.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

            // 删除私有目录中的临时拍照文件
            privatePicturesDir?.listFiles()?.forEach { file ->
                if (file.name.startsWith("JPEG_") && file.isFile) {
                    // Any file there with the JPEG_ prefix is removed, including photos from
                    // createImageUri that were never picked up.
                    file.delete()
                }
            }
        } catch (e: Exception) {
            // 忽略清理错误
        }
    }

    /**
     * 删除指定路径的文件 - 通用文件删除方法
     */
    fun deleteFile(path: String?) {
        // Same outcome as deleteFileIfExists: File.delete simply returns false for a missing file.
        path?.let {
            try {
                val file = File(it)
                file.delete()  // 不检查是否存在，如果不存在也会返回false
            } catch (e: Exception) {
                // 忽略删除错误
            }
        }
    }


    /**
     * A success never has a message and a failure made through failure() always has one.
     */
    data class ImportResult(val isSuccess: Boolean, val message: String? = null) {
        companion object {
            fun success() = ImportResult(true)
            fun failure(message: String) = ImportResult(false, message)
        }
    }

    /**
     * Example: "C:\dir\img:1.jpg" becomes "C:/dir/img:1.jpg", then "img:1.jpg", then "img_1.jpg";
     * colons are replaced only after the last segment is taken.
     */
    private fun safeName(path: String) = path.replace('\\', '/').substringAfterLast('/').replace(":", "_")

    /**
     * Example: "a,b\nc" becomes "a，b c"; null gives an empty field.
     */
    private fun csvText(text: String?) = text.orEmpty().replace(",", "，").replace("\n", " ")

    /**
     * 存储的图片文件：原路径存在时用原路径，否则取 flowmark_images 下的同名文件，都没有时为 null
     */
    fun resolveFile(context: Context, path: String): File? {
        // Blank paths return null before any File check.
        if (path.isBlank()) return null
        // The exact stored path wins when it is still a regular file.
        File(path).takeIf { it.isFile }?.let { return it }
        // Fallback example: "/other/device/x:1.jpg" is looked up as flowmark_images/x_1.jpg, which
        // lets paths from another device or an import resolve.
        return File(File(context.getExternalFilesDir(null), "flowmark_images"), safeName(path)).takeIf { it.isFile }
    }

    /**
     * 删除 flowmark_images 中不再被任何打卡记录引用的图片，返回 (数量, 释放字节数)
     */
    suspend fun cleanUnusedImages(context: Context, dao: CheckInDao): Pair<Int, Long> = withContext(Dispatchers.IO) {
        // Set of safe names referenced by any check-in; a null imgs list counts as empty.
        val used = dao.getAllCheckIns().flatMap { it.imgs.orEmpty() }.map { safeName(it) }.toSet()
        var count = 0
        var bytes = 0L
        // A missing folder gives a null listing, so the result is (0, 0).
        File(context.getExternalFilesDir(null), "flowmark_images").listFiles()?.forEach { file ->
            val size = file.length()
            // Only a regular, unreferenced file whose delete returns true is counted; a file whose
            // name differs from a stored one only by ':' versus '_' counts as referenced.
            if (file.isFile && safeName(file.name) !in used && file.delete()) {
                count++
                bytes += size
            }
        }
        // Pair of deleted file count and freed bytes.
        count to bytes
    }

    /**
     * 本地缺失的打卡图片按文件名中的媒体 ID 从系统相册复制回 flowmark_images，返回 (缺失数, 找回数)
     */
    suspend fun recoverMissingImages(context: Context, dao: CheckInDao): Pair<Int, Int> = withContext(Dispatchers.IO) {
        // mkdirs so the copies below have a target folder.
        val imageDir = File(context.getExternalFilesDir(null), "flowmark_images").apply { mkdirs() }
        // Referenced images that resolveFile cannot find, reduced to safe names; blank names are
        // dropped and duplicates collapse to one.
        val missing = dao.getAllCheckIns().flatMap { it.imgs.orEmpty() }.filter { resolveFile(context, it) == null }
            .map { safeName(it) }.filter { it.isNotBlank() }.distinct()
        val repaired = missing.count { name ->
            val id = Regex("(\\d+)$").find(name.substringBeforeLast("."))?.value?.toLongOrNull() ?: return@count false
            try {
                // Whatever image the media store holds under that id is copied under this name, so
                // the match rests only on the number.
                val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                // A null stream counts as not repaired and leaves no file.
                context.contentResolver.openInputStream(uri)?.use { input ->
                    FileOutputStream(File(imageDir, name)).use { input.copyTo(it) }
                    true
                } ?: false
            } catch (e: Exception) {
                // Removes a partial copy; a SecurityException from a denied read also lands here.
                File(imageDir, name).delete()
                false
            }
        }
        // Pair of missing count and repaired count; repaired never exceeds missing.
        missing.size to repaired
    }

    /**
     * 数据导出方法，默认生成 *.zip文件
     * Returns whether the file was written.
     */
    suspend fun exportToZipFile(
        context: Context,
        dao: CheckInDao,
        includeImages: Boolean = true,
        includeData: Boolean = true
    ): Boolean {
        // The ZIP branch calls begin, onDataCollected and onWriteStarted in that order; the
        // JSON-only branch calls only begin.
        ExportPrecheck.begin()
        return withContext(Dispatchers.IO) {
            // Only includeImages picks the extension: true gives .zip, false gives .json, whatever
            // includeData is.
            val fileName = "flowmark_${System.currentTimeMillis()}.${if (includeImages) "zip" else "json"}"

            // 优先使用公共 Downloads 目录：/storage/emulated/0/Download/
            // 如果失败，降级到应用私有目录
            val downloadDir = try {
                // 尝试获取公共 Download 目录
                @Suppress("DEPRECATION")
                val publicDownloadDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                )

                // Only existence or creation is checked; a public folder that cannot be written
                // still gets picked, and the write error surfaces below as a false result.
                if (publicDownloadDir.exists() || publicDownloadDir.mkdirs()) {
                    publicDownloadDir
                } else {
                    // 降级到应用私有目录
                    File(context.getExternalFilesDir(null), "flowmark/backups").also {
                        // The mkdirs result is not checked; a missing folder shows up as a write
                        // error below.
                        it.mkdirs()
                    }
                }
            } catch (e: Exception) {
                // 降级到应用私有目录
                File(context.getExternalFilesDir(null), "flowmark/backups").also {
                    // Same private fallback, used when reaching the public folder throws.
                    if (!it.exists()) it.mkdirs()
                }
            }

            // The millisecond timestamp in fileName keeps repeated exports from overwriting each
            // other in most cases.
            val zipFile = File(downloadDir, fileName)

            // Any exception in either branch returns false; the partly written file is left in
            // place.
            try {
                // 如果启用了图片导出
                if (includeImages) {
                    // Called before anything is read from the DAO.
                    ExportPrecheck.onDataCollected()
                    // With includeData false the archive holds only images.
                    ZipOutputStream(FileOutputStream(zipFile)).use { zos ->
                        // 添加数据 JSON
                        if (includeData) {
                            // data.json is the entry name readBackupFromZip searches for on
                            // import.
                            zos.putNextEntry(ZipEntry("data.json"))
                            // The colon rewrite changes only the objects placed in this backup;
                            // nothing is written back through the DAO here.
                            val checkIns = dao.getAllCheckIns()
                            // 重命名文件（避免特殊字符）
                            checkIns.forEach { checkIn ->
                                checkIn.imgs = checkIn.imgs?.map { it.replace(":", "_") }
                            }
                            val groups = dao.getAllGroups()
                            val habits = dao.getAllHabits()
                            val backup = DatabaseBackup(
                                habits = habits,
                                groups = groups,
                                checkIns = checkIns
                            )
                            // The whole backup becomes one in-memory string before it is written.
                            val json = GsonBuilder()
                                .setPrettyPrinting()
                                .create()
                                .toJson(backup)
                            zos.write(json.toByteArray(Charsets.UTF_8))
                            zos.closeEntry()
                        }
                        // Called after data.json is written and before any image entries.
                        ExportPrecheck.onWriteStarted()
                        // 添加所有图片
                        val imageDir = File(context.getExternalFilesDir(null), "flowmark_images")
                        // Without an image folder the archive holds only data.json.
                        if (imageDir.exists()) {
                            val imageFiles = imageDir.listFiles() ?: emptyArray()
                            // Only top-level regular files are added; subfolders are skipped by
                            // isFile.
                            imageFiles.forEach { imgFile ->
                                if (imgFile.isFile) {
                                    // If two files map to the same entry name, ZipOutputStream
                                    // throws on the duplicate and the whole export returns false.
                                    zos.putNextEntry(
                                        ZipEntry("images/${imgFile.name.replace(":", "_")}")
                                    )
                                    // Streams the file into the open entry without loading it
                                    // whole.
                                    FileInputStream(imgFile).use { fis ->
                                        fis.copyTo(zos)
                                    }
                                    zos.closeEntry()
                                }
                            }
                        }
                    }

                } else {
                    // 否则导出 JSON
                    FileOutputStream(zipFile).use { fos ->
                        val checkIns = dao.getAllCheckIns()
                        val groups = dao.getAllGroups()
                        val habits = dao.getAllHabits()
                        val backup = DatabaseBackup(
                            habits = habits,
                            groups = groups,
                            checkIns = checkIns
                        )
                        val json = GsonBuilder()
                            .setPrettyPrinting()
                            .create()
                            .toJson(backup)
                        // Pretty-printed UTF-8 JSON, the same shape parseBackup reads.
                        fos.write(json.toByteArray(Charsets.UTF_8))
                    }
                }
                // True means the write finished without an exception.
                true
            } catch (e: Exception) {
                // 文件导出失败
                false
            }
        }
    }

    /**
     * 立即导出备份到指定 URI
     * 返回导出结果
     */
    suspend fun exportToZip(
        context: Context,
        uri: Uri,
        dao: CheckInDao
    ): Boolean {
        // No withContext wraps this body, so it runs on whatever dispatcher the caller uses.
        ExportPrecheck.begin()
        try {
            // Display name for content URIs, else the last path segment.
            val fileName = getFileNameFromUri(context, uri)
            var mimeType = ""
            try {
                // getType may throw for some providers; failure means an unknown type.
                mimeType = context.contentResolver.getType(uri) ?: ""
            } catch (e: Exception) {
                // 忽略
            }
            // Empty when the URI has no path.
            val lastPathSegment = uri.lastPathSegment ?: ""
            val extension = lastPathSegment.substringAfterLast(".", "").lowercase(Locale.ROOT)
            // Checked before isCsv in the when below, so a URI named "x.csv" with MIME
            // application/zip is written as a ZIP.
            val isZip = fileName.endsWith(".zip", ignoreCase = true) ||
                    lastPathSegment.endsWith(".zip", ignoreCase = true) ||
                    mimeType.equals("application/zip", ignoreCase = true)
            // Also accepts ".cvs", and any MIME type containing "csv" such as text/csv.
            val isCsv = fileName.endsWith(".csv", ignoreCase = true) ||
                    fileName.endsWith(".cvs", ignoreCase = true) ||
                    lastPathSegment.endsWith(".csv", ignoreCase = true) ||
                    lastPathSegment.endsWith(".cvs", ignoreCase = true) ||
                    mimeType.contains("csv", ignoreCase = true)
            // 收集数据
            val checkIns = dao.getAllCheckIns()
                .onEach { checkIn ->
                    checkIn.imgs = checkIn.imgs?.map { it.replace(":", "_") }
                }
            val groups = dao.getAllGroups()
            val habits = dao.getAllHabits()
            val backup = DatabaseBackup(
                habits = habits,
                groups = groups,
                checkIns = checkIns
            )
            // Called after all DAO reads finish and before the output is opened.
            ExportPrecheck.onDataCollected()
            // 确定导出格式：根据 URI 扩展名或 MIME 类型判断
            // 步骤 2: 开始写入
            ExportPrecheck.onWriteStarted()
            // Format order is ZIP, then CSV, then JSON for everything else.
            when {
                // A null output stream skips writing, yet the method still reaches return true.
                isZip -> {
                    // 导出为 ZIP 格式（.zip）
                    context.contentResolver.openOutputStream(uri)?.use { os ->
                        ZipOutputStream(os).use { zipOs ->
                            zipOs.putNextEntry(ZipEntry("data.json"))
                            // Same JSON text the JSON branch writes, stored as the first entry.
                            val json = GsonBuilder().setPrettyPrinting()
                                .create().toJson(backup)
                            zipOs.write(json.toByteArray(Charsets.UTF_8))
                            zipOs.closeEntry()
                            // Same flat image folder that exportToZipFile packs.
                            val imageDir = File(
                                context.getExternalFilesDir(null),
                                "flowmark_images"
                            )
                            if (imageDir.exists()) {
                                // A failure on one image is caught inside the loop, so later
                                // images are still tried.
                                imageDir.listFiles()?.forEach { file ->
                                    try {
                                        if (file.isFile) {
                                            zipOs.putNextEntry(
                                                ZipEntry("images/${file.name.replace(":", "_")}")
                                            )
                                            FileInputStream(file).use { it.copyTo(zipOs) }
                                            zipOs.closeEntry()
                                        }
                                    } catch (e: Exception) {
                                        // 单张图片失败时跳过
                                    }
                                }
                            }
                        }
                    }

                }

                // One row per check-in, plus one row for each habit without any.
                isCsv -> {
                    // 导出为 CSV 格式（.csv）
                    context.contentResolver.openOutputStream(uri)?.use { os ->
                        BufferedWriter(OutputStreamWriter(os, Charsets.UTF_8), 8192).use { writer ->
                            // 写 CSV 头部
                            val isZh =
                                java.util.Locale.getDefault().language == "zh"
                            // Header language follows only the default locale's language; both
                            // headers have the same nine columns.
                            val header = if (isZh) {
                                "习惯ID,习惯名称,习惯组,创建时间,打卡日期,打卡数值,标签列表,标签数值,打卡备注\n"
                            } else {
                                "Habit ID,Habit Name,Group,Create Time,Check-in Date,Check-in Value,Tags,Tag Values,Note\n"
                            }

                            // Header goes first; every later row keeps the same column order.
                            writer.write(header)

                            // 为每个习惯和打卡记录生成一行
                            for (habit in backup.habits) {
                                // 获取此习惯的所有打卡记录
                                val reports = backup.checkIns.filter { it.habitId == habit.habitId }

                                // A missing group gives an empty group column.
                                val groupName = backup.groups
                                    .find { it.groupId == habit.groupId }?.name ?: ""

                                // A habit with no check-ins still gets one row with an empty date,
                                // zero value, no tags and a tag value of zero, matching the
                                // nine-column header.
                                if (reports.isEmpty()) {
                                    // 即使没有打卡记录，也导出习惯信息
                                    val line =
                                        "${habit.habitId},${csvText(habit.habitName)},${csvText(groupName)},${DateUtils.formatDate(habit.createTime)},,0,,0,\n"
                                    // Row for a habit without check-ins.
                                    writer.write(line)
                                } else {
                                    // 为每条打卡记录生成一行
                                    for (report in reports) {
                                        // A null value is written as 0.
                                        val checkValue = report.checkValue ?: 0
                                        // Tag names joined with "|"; no tags give an empty column.
                                        val tags =
                                            report.selectTag?.joinToString("|") { it.name }
                                                ?: ""
                                        // Example: values "3" and null give "3|"; a null tag list
                                        // gives "0", an empty list gives "".
                                        val tagValues =
                                            report.selectTag?.joinToString("|") { it.value.orEmpty() }
                                                ?: "0"
                                        // Commas in notes become full-width commas and newlines
                                        // become spaces, so a note cannot split a CSV row. Habit
                                        // names and group names get the same treatment.
                                        val note =
                                            report.checkNote?.replace(",", "，")?.replace(
                                                "\n",
                                                " "
                                            )
                                                ?: ""
                                        // Column five holds formatDate and formatHourMinute joined
                                        // by one space.
                                        val dateStr = DateUtils.formatDate(report.checkTimeStamp)
                                        val timeStr =
                                            DateUtils.formatHourMinute(report.checkTimeStamp)
                                        val line =
                                            "${habit.habitId},${csvText(habit.habitName)},${csvText(groupName)}," +
                                                    "${DateUtils.formatDate(habit.createTime)}," +
                                                    "$dateStr $timeStr,$checkValue,$tags,$tagValues,$note\n"
                                        // One row per check-in, written through the 8 KB buffer.
                                        writer.write(line)
                                    }
                                }
                            }
                        }
                    }

                }

                else -> {
                    // 导出为 JSON 格式（.json 或默认）
                    context.contentResolver.openOutputStream(uri)?.use { os ->
                        val json = GsonBuilder().setPrettyPrinting()
                            .create().toJson(backup)
                        // Whole backup as one UTF-8 string; use closes the stream after the flush.
                        os.write(json.toByteArray(Charsets.UTF_8))
                        os.flush()
                    }

                }
            }

            // Also reached when openOutputStream returned null and nothing was written.
            return true
        } catch (e: Exception) {
            // 导出失败
            return false
        }
    }


    // ==================== 导入相关页面 ==========================

    /**
     * 通过 ContentResolver 读取 URI 的导入方法
     * 返回是否导入成功
     */
    suspend fun importFromJson(
        context: Context,
        uri: Uri,
        dao: CheckInDao
    ): Boolean {
        // Any exception in the parse or import path turns into false.
        return try {
            val uriString = uri.toString()
            // Any URI whose string contains "template" in any case takes this route, even a backup
            // ZIP with that word in its name.
            if (uriString.lowercase(Locale.ROOT).contains("template")) {
                // A null template ends the import with false.
                val template = HabitManager.readTemplate(context, uri)
                    ?: return false
                // Inserts through AppDatabase.INSTANCE rather than the dao argument; with a null
                // INSTANCE nothing is inserted and true is still returned.
                AppDatabase.INSTANCE?.checkInDao()?.insertHabit(template)
                return true
            }

            // check if it's a ZIP file (support both local URIs and SAF URIs)
            val isZip = uriString.lowercase(Locale.ROOT).endsWith(".zip") || getFileNameFromUri(context, uri).endsWith(".zip", true)

            // Set in both branches below, or an exception is thrown before it is read.
            lateinit var backup: DatabaseBackup
            // ZipInputStream only moves forward and extractImages reads to the end, so data.json
            // is read from a second stream opened on the same URI.
            if (isZip) {
                // handle ZIP file (local storage or SAF, all via InputStream)
                context.contentResolver.openInputStream(uri)?.use { inputStream ->
                    ZipInputStream(inputStream).use { zipStream ->
                        extractImages(context, zipStream)
                        // re-read backup with a fresh stream
                        context.contentResolver.openInputStream(uri)?.use { stream2 ->
                            ZipInputStream(stream2).use { zipStream2 ->
                                backup = readBackupFromZip(zipStream2)
                            }
                        } ?: throw IOException("Cannot reopen ZIP file")
                    }
                } ?: throw IOException("Cannot open ZIP file")
            } else {
                // handle JSON files (local storage or SAF, all via InputStream)
                backup = context.contentResolver.openInputStream(uri)?.use { inputStream ->
                    parseBackup(inputStream)
                } ?: throw IOException("Cannot read file")
            }
            // Runs only once backup is set; an exception inside executeImport also gives false.
            executeImport(context, dao, backup)
            true
        } catch (e: Exception) {
            // Covers open, unzip, parse and import failures alike.
            false
        }
    }

    /**
     * Import from a file path: ZIP files are unpacked (images and data), other files are read as JSON
     * Returns true if successful, false otherwise
     */
    suspend fun importFromPath(
        context: Context,
        uriString: String,
        dao: CheckInDao
    ): Boolean {
        // Any exception, including the missing-file one below, turns into false.
        return try {
            val file = File(uriString)
            // A missing path becomes an IOException, which the catch turns into false.
            if (!file.exists()) {
                throw IOException("File does not exist at path: $uriString")
            }

            // check if it's a ZIP file
            val isZip = uriString.lowercase(Locale.ROOT).endsWith(".zip")

            // Set in both branches below, or an exception is thrown before it is read.
            lateinit var backup: DatabaseBackup

            // Same two-pass read as importFromJson: first pass unpacks images, second finds
            // data.json.
            if (isZip) {
                // handle ZIP file - extract images and data
                java.io.FileInputStream(file).use { fis ->
                    ZipInputStream(fis).use { zipStream ->
                        extractImages(context, zipStream)

                        // re-read backup data from zip
                        java.io.FileInputStream(file).use { fis2 ->
                            ZipInputStream(fis2).use { zipStream2 ->
                                backup = readBackupFromZip(zipStream2)
                            }
                        }
                    }
                }
            } else {
                // handle JSON files
                backup = java.io.FileInputStream(file).use { fis ->
                    parseBackup(fis)
                }
            }

            // Images are already unpacked before the data import starts.
            executeImport(context, dao, backup)
            true
        } catch (e: Exception) {
            // Images from a ZIP stay on disk even when this returns false.
            false
        }
    }

    /**
     * The stream is not closed here; the caller's use block closes it.
     */
    fun parseBackup(inputStream: InputStream): DatabaseBackup {
        // Decodes the bytes as UTF-8 whatever charset the file was written in.
        val reader = JsonReader(InputStreamReader(inputStream, "UTF-8"))
        return Gson().fromJson(reader, DatabaseBackup::class.java)
    }

    // ==========================================================


    /**
     * Read backup data from ZIP file
     */
    fun readBackupFromZip(zipInputStream: ZipInputStream): DatabaseBackup {
        // The first entry named exactly data.json wins; other entries are skipped through
        // closeEntry.
        var entry: ZipEntry?
        while (zipInputStream.nextEntry.also { entry = it } != null) {
            if (entry?.name == "data.json") {
                // Parses straight from the open entry, so the stream is left inside it.
                return parseBackup(zipInputStream)
            }
            zipInputStream.closeEntry()
        }
        // Importers turn this into a false result.
        throw IOException("No data.json found in zip")
    }

    /**
     * Extract all images from ZIP file to app storage
     */
    fun extractImages(context: Context, zipInputStream: ZipInputStream) {
        // Reads the stream to the end, so it cannot be reused afterwards for data.json.
        var entry: ZipEntry?
        while (zipInputStream.nextEntry.also { entry = it } != null) {
            val entryName = entry?.name
            // Only entries under images/ are written; data.json and all else are skipped.
            if (entryName?.startsWith("images/") == true) {
                val imageDir = File(context.getExternalFilesDir(null), "flowmark_images")
                if (!imageDir.exists()) imageDir.mkdirs()

                // Example: "images/a:b.jpg" becomes "a_b.jpg"; "images/sub/x.jpg" points into a
                // subfolder that is not created, so FileOutputStream throws and the import fails.
                val imageFile = File(imageDir, entry!!.name.substringAfter("images/").replace(":", "_"))
                // Only write entries that resolve to a file inside the image directory
                if (imageFile.canonicalPath.startsWith(imageDir.canonicalPath + File.separator)) {
                    // A file with the same name is overwritten.
                    FileOutputStream(imageFile).use { fos ->
                        val buffer = ByteArray(8192)
                        var len: Int
                        // Reads stop at the end of the current entry.
                        while (zipInputStream.read(buffer).also { len = it } != -1) {
                            fos.write(buffer, 0, len)
                        }
                    }
                }
            }
            // Moves to the next entry whether or not this one was written.
            zipInputStream.closeEntry()
        }
    }

    /**
     * Runs executeImportWork with dao, backup, context on the IO dispatcher and returns once it
     * completes.
     */
    suspend fun executeImport(
        context: Context,
        dao: CheckInDao,
        backup: DatabaseBackup
    ) {
        withContext(Dispatchers.IO) {
            executeImportWork(dao, backup, context)
        }
    }


    // ==================== File URI Helper Methods ====================

    /**
     * Get file name from SAF URI
     * Uses the display name from the content resolver, falling back to the last path segment
     */
    fun getFileNameFromUri(context: Context, uri: Uri): String {
        // Stays empty unless one of the two lookups below finds a name.
        var fileName = ""

        // A failed query, for example on a revoked permission, falls through to the path segment.
        try {
            // Method 1: Query the display name for content:// URIs
            if (uri.scheme == "content") {
                // A null projection asks for all columns; only DISPLAY_NAME is read.
                val cursor = context.contentResolver.query(uri, null, null, null, null)
                cursor?.use {
                    if (it.moveToFirst()) {
                        val displayNameIndex =
                            it.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
                        if (displayNameIndex != -1) {
                            // A null column value keeps the name empty.
                            fileName = it.getString(displayNameIndex) ?: ""
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Fall back to the URI path below
        }

        // Method 2: Use the last path segment of the URI
        if (fileName.isEmpty()) {
            // For file URIs this is the file name; otherwise it is whatever the last segment
            // holds, and may be empty.
            val path = uri.lastPathSegment ?: ""
            fileName = path
        }

        // Callers compare this name against extensions such as .zip and .csv.
        return fileName
    }

    /**
     * Read EXIF DateTime from image and convert to timestamp
     * Returns null if EXIF data is not available
     */
    fun getExifDateTime(context: Context, uri: Uri): Long? {
        // Any read or parse failure returns null.
        return try {
            // A null stream returns null before ExifInterface is built.
            val inputStream =
                context.contentResolver.openInputStream(uri) ?: return null
            inputStream.use {
                // Reads the tags from the stream; use closes it afterwards.
                val exif = ExifInterface(inputStream)
                // Only TAG_DATETIME is read; other date tags are not consulted.
                val dateTimeStr = exif.getAttribute(ExifInterface.TAG_DATETIME)

                if (dateTimeStr.isNullOrEmpty()) {
                    // 没有EXIF数据
                    return null
                }

                // EXIF格式: "yyyy:MM:dd HH:mm:ss"
                val dateFormat = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault())
                // Unparseable text gives null instead of an exception.
                return try {
                    val date = dateFormat.parse(dateTimeStr)
                    // Epoch milliseconds of the parsed local time.
                    date?.time
                } catch (e: Exception) {
                    // 解析EXIF失败
                    null
                }
            }
        } catch (e: Exception) {
            // 读取EXIF失败
            null
        }
    }

    /**
     * Build filename from image URI, preserving extension and appending timestamp
     */
    fun buildImageFileName(context: Context, uri: Uri): String {
        // Stays null when no MIME type or no known extension is found.
        var ext: String? = null

        // Try content resolver MIME type
        try {
            // May be null for file URIs, which leaves ext null.
            val mime = context.contentResolver.getType(uri)
            if (!mime.isNullOrEmpty()) {
                // An unknown MIME type gives null here, so no extension is added.
                ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)
            }
        } catch (_: Exception) {
            ext = null
        }

        // Base name from the URI's last path segment, or a random UUID
        val last = uri.lastPathSegment ?: UUID.randomUUID().toString()
        // Path separators and colons become underscores, so the name stays one flat file inside
        // flowmark_images.
        val sanitized = last.replace(":", "_").replace("/", "_").replace("\\", "_")

        // Example: segment "1024" with image/jpeg gives "img_<millis>_1024.jpg"; "photo.png" with
        // image/jpeg gives "img_<millis>_photo.jpg"; with no MIME extension the cleaned segment is
        // kept whole. Two same segments in one millisecond give the same name, and the later copy
        // overwrites the first.
        return if (!ext.isNullOrEmpty()) {
            // append timestamp to keep names unique
            val base = if (sanitized.contains(".")) sanitized.substringBeforeLast(".") else sanitized
            "img_${System.currentTimeMillis()}_${base}.${ext}"
        } else {
            "img_${System.currentTimeMillis()}_${sanitized}"
        }
    }
}
