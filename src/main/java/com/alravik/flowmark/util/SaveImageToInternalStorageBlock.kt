package com.alravik.flowmark.util

import android.content.Context
import android.net.Uri
import java.io.File
import top.zibin.luban.Luban

/**
 * 压缩并保存图片到应用外部文件目录
 *
 * @param context 上下文
 * @param sourceUri 源图片 Uri
 * @return 保存后的文件绝对路径，失败返回 null
 */
internal suspend fun saveImageToInternalStorageBlock(context: Context, sourceUri: Uri): String? {
    return try {
        val startTime = System.currentTimeMillis()
        val dir = File(context.getExternalFilesDir(null), "flowmark_images")
        if (!dir.exists()) dir.mkdirs()

        val fileName = ImageStorageUtil.buildImageFileName(context, sourceUri)
        val targetFile = File(dir, fileName)
        // 临时原图
        val tempFile = File(context.cacheDir, "temp_$fileName")
        // A null stream means the source could not be read, so nothing is saved.
        context.contentResolver.openInputStream(sourceUri)?.use { input ->
            tempFile.outputStream().buffered().use { output ->
                input.copyTo(output)
            }
        } ?: return null
        try {
            val compressed = Luban.with(context)
                .load(tempFile)
                .ignoreBy(512)
                .get()
            // If compression yields no file, nothing is copied and null is returned.
            val copied = compressed.firstOrNull()?.copyTo(targetFile, overwrite = true)
            copied?.absolutePath
        } finally {
            // The temporary original is deleted whether compression succeeds or throws.
            if (tempFile.exists()) tempFile.delete()
        }
    } catch (_: Exception) {
        null
    }
}
