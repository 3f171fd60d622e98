/*
 * Restores the database from a JSON backup picked by Uri. It reads the text, parses it with Gson
 * into a DatabaseBackup, then in one runInTransaction call clears groups, habits and check-ins and
 * inserts the backup's contents. The outcome is posted to importResult rather than thrown.
 */
package com.alravik.flowmark.ui

import android.content.Context
import android.net.Uri
import com.alravik.flowmark.data.DatabaseBackup
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.ImageStorageUtil.ImportResult
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class ImportFromJsonLambda(private val context: Context, private val uri: Uri, private val viewModel: MainViewModel) {
    suspend operator fun invoke() {
        try {
            val json = context.contentResolver.openInputStream(uri)?.use { inputStream ->
                BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8)).readText()
            } ?: throw IOException("Cannot read file")

            val gson = GsonBuilder()
                .registerTypeAdapter(TagBean::class.java, JsonDeserializer<TagBean> { element, _, _ ->
                    // 旧格式中标签只是字符串，以其哈希值作为 id
                    if (element.isJsonPrimitive) {
                        TagBean(id = element.asString.hashCode().toLong(), type = 0, name = element.asString)
                    } else {
                        // A plain Gson() parses object-form tags, so this adapter is not invoked
                        // again on the same element.
                        Gson().fromJson(element, TagBean::class.java)
                    }
                })
                .create()

            val backup = gson.fromJson(json, DatabaseBackup::class.java)

            val checkInDao = viewModel.repository.checkInDao
            checkInDao.runInTransaction {
                checkInDao.deleteAllGroups()
                checkInDao.deleteAllHabits()
                checkInDao.deleteAllCheckIns()
                // Each image path is rewritten to the absolute path of the resolved local file,
                // and a path that does not resolve is kept unchanged.
                backup.checkIns.forEach { checkIn ->
                    checkIn.imgs = checkIn.imgs?.map { imagePath ->
                        (ImageStorageUtil.resolveFile(context, imagePath)?.absolutePath ?: imagePath)
                    }
                }
                checkInDao.insertGroups(backup.groups)
                checkInDao.insertHabits(backup.habits)
                checkInDao.insertCheckIns(backup.checkIns)
            }
            viewModel.importResult.postValue(ImportResult.success())
        } catch (e: Exception) {
            // Any exception, including a read or parse error, is reported with its message, or
            // with a fixed fallback text when the message is null.
            viewModel.importResult.postValue(ImportResult.failure(e.localizedMessage ?: "未知错误"))
        }
    }
}
