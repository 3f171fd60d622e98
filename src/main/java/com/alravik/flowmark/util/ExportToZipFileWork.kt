/*
 * Writes a zip backup of all groups, habits and check-ins, optionally with image files, and
 * returns the zip's absolute path. It picks the app's external files dir or the public Documents
 * dir and writes data.json as pretty-printed JSON of a DatabaseBackup. Image files are then added
 * under images/, and every other file in the backup folder is deleted. A missing base dir or any
 * exception inside the try yields null.
 */
package com.alravik.flowmark.util

import android.content.Context
import android.os.Environment
import com.alravik.flowmark.data.CheckInDao
import com.alravik.flowmark.data.DatabaseBackup
import com.google.gson.GsonBuilder
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * 数据导出为zip文件到外部空间
 */
suspend fun exportToZipFileWork(inner: Boolean, context: Context, dao: CheckInDao, includeImages: Boolean): String? {
    // This call sits outside the try, so anything it throws reaches the caller.
    ExportPrecheck.precheck()
    try {
        val externalFilesDir = if (inner) {
            context.getExternalFilesDir(null)
        } else {
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        } ?: return null

        val backupDir = File(externalFilesDir, "flowmark/backups")
        if (!backupDir.exists()) {
            backupDir.mkdirs()
        }

        // The stamp has minute resolution, so two exports in the same minute share a file name and
        // the second overwrites the first.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmm", Locale.getDefault()).format(Date())
        val fileName = "flowmark_backup_$timeStamp.zip"
        val destFile = File(backupDir, fileName)

        val allCheckIn = dao.getAllCheckIns()
        for (checkIn in allCheckIn) {
            // The path rewrite only changes the backup's JSON. The zip entry names below use the
            // same replacement.
            checkIn.imgs = checkIn.imgs?.map { img ->
                img.replace(":", "_")
            }
        }

        val backup = DatabaseBackup(dao.getAllGroups(), dao.getAllHabits(), allCheckIn)
        ZipOutputStream(BufferedOutputStream(FileOutputStream(destFile))).use { zos ->
            zos.putNextEntry(ZipEntry("data.json"))
            val json = GsonBuilder().setPrettyPrinting().create().toJson(backup)
            zos.write(json.toByteArray(Charsets.UTF_8))
            zos.closeEntry()

            if (includeImages) {
                val photoDir = File(context.getExternalFilesDir(null), "flowmark_images")
                if (photoDir.exists()) {
                    // Only plain files directly inside flowmark_images are added. Subfolders are
                    // skipped.
                    photoDir.listFiles()?.forEach { photoFile ->
                        if (photoFile.isFile) {
                            val zipEntryName = "images/${photoFile.name.replace(":", "_")}"
                            zos.putNextEntry(ZipEntry(zipEntryName))
                            photoFile.inputStream().use { input ->
                                input.copyTo(zos)
                            }
                            zos.closeEntry()
                        }
                    }
                }
            }
        }

        // 删除旧备份
        backupDir.listFiles()?.forEach { oldFile ->
            if (oldFile != destFile) {
                // Every other file in the folder is passed for deletion, leaving the new zip as
                // the only backup.
                ImageStorageUtil.deleteFileIfExists(oldFile.absolutePath)
            }
        }

        return destFile.absolutePath
    } catch (e: Exception) {
        // 导出失败时返回 null
    }
    return null
}
