/*
 * Turns stored image strings into ImagePreview entries, preferring a file found by
 * ImageStorageUtil and otherwise checking the raw path on disk. Every entry gets sort 0, and a
 * null list yields null.
 */
@file:JvmName("ImagePreviewKt")

package com.alravik.flowmark.model.ui

import android.net.Uri
import com.alravik.flowmark.App
import com.alravik.flowmark.util.ImageStorageUtil
import java.io.File

/**
 * Uri 转 ImagePreview 列表
 */
fun List<String>?.uriToImages(): List<ImagePreview>? {
    this ?: return null
    return this.map {
        var uri = Uri.parse(it)
        val path: String? = it
        var pathString: String? = path

        if (path != null) {
            // When a file is resolved, both the Uri and the path switch to that file.
            val resolvedFile = ImageStorageUtil.resolveFile(App.context, path)
            if (resolvedFile != null) {
                pathString = resolvedFile.absolutePath
                uri = Uri.fromFile(resolvedFile)
            } else if (path.contains("flowmark_images")) {
                if (!File(path).exists()) {
                    // 文件不存在且路径本身是相对路径 (e.g. flowmark_images/...) 时，尝试在外部文件目录下补全
                    if (path.startsWith("flowmark_images") || path.startsWith("/flowmark_images")) {
                        val relative = path.removePrefix("/")
                        val root = App.context.getExternalFilesDir(null)
                        val potential = File(root, relative)
                        if (potential.exists()) {
                            pathString = potential.absolutePath
                        }
                    }
                }
            } else if (!File(path).exists()) {
                pathString = null
            }
        }

        ImagePreview(uri!!, 0, pathString)
    }
}
