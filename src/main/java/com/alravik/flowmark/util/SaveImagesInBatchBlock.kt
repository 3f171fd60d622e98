/*
 * Copies each image Uri into a "flowmark_images" folder under the app's external files directory
 * and returns the absolute paths written. When MMKVConstants.imageCompress is set, sources are
 * first copied to the cache directory and then passed to Luban in one call, and its outputs are
 * copied to that folder. Otherwise each stream is copied straight there.
 */
package com.alravik.flowmark.util

import android.content.Context
import android.net.Uri
import java.io.File
import top.zibin.luban.Luban

/**
 * 批量保存图片到应用外部文件目录。
 * 开启压缩时先写入缓存目录，再统一压缩后复制到目标目录；失败返回空列表。
 */
internal suspend fun saveImagesInBatchBlock(context: Context, sourceUris: List<Uri>): List<String> {
    return try {
        val dir = File(context.getExternalFilesDir(null), "flowmark_images")
        if (!dir.exists()) dir.mkdirs()
        if (MMKVConstants.imageCompress) {
            // 压缩开启：先临时落盘，再收集到列表后单次压缩
            val tempFiles = sourceUris.mapNotNull { uri ->
                val fileName = ImageStorageUtil.buildImageFileName(context, uri)
                val tempFile = File(context.cacheDir, fileName)
                // Sources whose stream is null are skipped, so nothing is compressed for them.
                context.contentResolver.openInputStream(uri)?.use { input ->
                    tempFile.outputStream().buffered().use { output ->
                        input.copyTo(output)
                    }
                } ?: return@mapNotNull null
                tempFile
            }
            val result = mutableListOf<String>()
            try {
                val compressedFiles = Luban.with(context)
                    .load(tempFiles)
                    .ignoreBy(512)
                    .get()
                // Destination names come from Luban's output files, not from buildImageFileName.
                compressedFiles.forEach { compressedFile ->
                    val dstFile = File(dir, compressedFile.name)
                    // A file with the same name already in the folder is replaced.
                    compressedFile.copyTo(dstFile, overwrite = true)
                    result.add(dstFile.absolutePath)
                }
            } finally {
                // Temp copies are deleted even when compression or copying throws, before the
                // exception reaches the outer catch.
                tempFiles.forEach { if (it.exists()) it.delete() }
            }
            result
        } else {
            // 未开启压缩，直接复制到目标目录
            sourceUris.mapNotNull { uri ->
                val fileName = ImageStorageUtil.buildImageFileName(context, uri)
                // Opening the output stream truncates any existing file with this name.
                val targetFile = File(dir, fileName)
                context.contentResolver.openInputStream(uri)?.use { input ->
                    targetFile.outputStream().buffered().use { output ->
                        input.copyTo(output)
                    }
                } ?: return@mapNotNull null
                // Sources whose stream is null are skipped, so no path is returned for them.
                targetFile.absolutePath
            }
        }
    } catch (_: Exception) {
        // Any failure returns an empty list, even if some files were already written to the
        // folder.
        emptyList()
    }
}
