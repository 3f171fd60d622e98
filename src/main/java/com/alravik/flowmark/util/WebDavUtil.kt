package com.alravik.flowmark.util

import android.content.Context
import android.util.Base64
import android.util.Log
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.ui.setting.BackupInfo
import java.io.File
import java.io.FileOutputStream
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object WebDavUtil {
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()
    
    private var lastBackupTime = 0L

    suspend fun autoBackup(context: Context): Boolean {
        if (!VipManager.isVip()) {
            return false
        }
        
        if (MMKVConstants.backupCloudType != "webdav") {
            return false
        }
        
        val now = System.currentTimeMillis()
        if (now - lastBackupTime < 10000) {
            return false
        }

        val url = MMKVConstants.webdavUrl
        val account = MMKVConstants.webdavAccount
        val password = MMKVConstants.webdavPassword

        if (url.isEmpty() || account.isEmpty()) {
            return false
        }

        return withContext(Dispatchers.IO) {
            try {
                // 增量上传图片
                val imagesDir = File(context.getExternalFilesDir(null), "flowmark_images")
                val lastImageTime = MMKVConstants.webdavLastImageSyncTime
                val newLastImageTime = uploadImageIncrementally(url, account, password, imagesDir, lastImageTime) { _, _ -> }
                MMKVConstants.webdavLastImageSyncTime = newLastImageTime

                // 打包备份数据
                val db = AppDatabase.INSTANCE ?: return@withContext false
                val dao = db.checkInDao()
                val zipPath = exportToZipFileWork(true, context, dao, false)
                if (zipPath.isNullOrEmpty()) {
                    return@withContext false
                }

                val uploadSuccess = uploadFile(url, account, password, zipPath)
                ImageStorageUtil.deleteFile(zipPath)

                if (!uploadSuccess) {
                    return@withContext false
                }

                lastBackupTime = now
                MMKVConstants.lastCloudTime = zipPath

                // 清理旧的data备份（只保留最新的3个）
                val remoteFiles = listFiles(url, account, password)
                if (remoteFiles.size > 3) {
                    for (i in 3 until remoteFiles.size) {
                        val fileId = remoteFiles[i].fileId
                        if (fileId != null) {
                            deleteFile(url, account, password, fileId)
                        }
                    }
                }

                true
            } catch (e: Exception) {
                false
            }
        }
    }

    suspend fun createDirectory(url: String, account: String, password: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val normalizedUrl = normalizeUrl(url)
                if (normalizedUrl.isEmpty()) return@withContext false

                val remoteDir = "${normalizedUrl}FlowMark/"

                // 先用 PROPFIND 检查目录是否存在
                val propfindRequest = Request.Builder()
                    .url(remoteDir)
                    .method("PROPFIND", "".toRequestBody("text/plain".toMediaType()))
                    .header("Depth", "0")
                    .header("Authorization", buildBasicAuth(account, password))
                    .build()

                client.newCall(propfindRequest).execute().use { response ->
                    if (response.isSuccessful || response.code == 207) {
                        return@withContext true
                    }
                }

                val request = Request.Builder()
                    .url(remoteDir)
                    .method("MKCOL", "".toRequestBody("text/plain".toMediaType()))
                    .header("Authorization", buildBasicAuth(account, password))
                    .build()

                client.newCall(request).execute().use { response ->
                    Log.i("WebDavUtil", "createDirectory response: ${response.code}")
                    response.isSuccessful || response.code == 201 || response.code == 405
                }
            } catch (e: Exception) {
                false
            }
        }
    }

    suspend fun deleteFile(url: String, account: String, password: String, fileName: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val normalizedUrl = normalizeUrl(url)
                if (normalizedUrl.isEmpty()) return@withContext false

                val remoteUrl = "${normalizedUrl}FlowMark/$fileName"

                val request = Request.Builder()
                    .url(remoteUrl)
                    .delete()
                    .header("Authorization", buildBasicAuth(account, password))
                    .build()

                client.newCall(request).execute().use { response ->
                    Log.i("WebDavUtil", "deleteFile response: ${response.code}")
                    response.isSuccessful || response.code == 204 || response.code == 404
                }
            } catch (e: Exception) {
                false
            }
        }
    }

    suspend fun downloadFile(url: String, account: String, password: String, remoteFileName: String, localFile: File): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val normalizedUrl = normalizeUrl(url)
                if (normalizedUrl.isEmpty()) return@withContext false

                val remoteUrl = "${normalizedUrl}FlowMark/$remoteFileName"

                val request = Request.Builder()
                    .url(remoteUrl)
                    .get()
                    .header("Authorization", buildBasicAuth(account, password))
                    .build()

                client.newCall(request).execute().use { response ->
                    Log.i("WebDavUtil", "downloadFile response: ${response.code}")
                    if (!response.isSuccessful) return@withContext false

                    response.body?.byteStream()?.use { input ->
                        FileOutputStream(localFile).use { output ->
                            input.copyTo(output)
                        }
                    }
                    true
                }
            } catch (e: Exception) {
                false
            }
        }
    }

    suspend fun listFiles(url: String, account: String, password: String): List<BackupInfo> {
        return withContext(Dispatchers.IO) {
            try {
                // 先确保目录存在（自己内部会再次 normalizeUrl）
                createDirectory(url, account, password)

                val normalizedUrl = normalizeUrl(url)
                if (normalizedUrl.isEmpty()) return@withContext emptyList()

                val remoteDir = "${normalizedUrl}FlowMark/"

                val request = Request.Builder()
                    .url(remoteDir)
                    .method("PROPFIND", "".toRequestBody("text/plain".toMediaType()))
                    .header("Depth", "1")
                    .header("Authorization", buildBasicAuth(account, password))
                    .build()

                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful && response.code != 207) return@withContext emptyList()

                    val xml = response.body?.string() ?: ""
                    parseBackupList(xml)
                }
            } catch (e: Exception) {
                emptyList()
            }
        }
    }

    /**
     * 获取远端 images 目录下的文件名集合（用于比较，避免对每个文件单独请求）
     * - 返回去掉目录前缀的文件名集合（例如 ["img_170000.jpg", ...]）
     * - 若远端不存在 images 目录（404），会尝试创建目录并返回空集合（表示本地所有文件都需上传）
     */
    suspend fun listRemoteImageNames(url: String, account: String, password: String): Set<String> {
        return withContext(Dispatchers.IO) {
            try {
                val normalizedUrl = normalizeUrl(url)
                if (normalizedUrl.isEmpty()) return@withContext emptySet()

                val remoteImagesDir = "${normalizedUrl}FlowMark/images/"

                val request = Request.Builder()
                    .url(remoteImagesDir)
                    .method("PROPFIND", "".toRequestBody("text/plain".toMediaType()))
                    .header("Depth", "1")
                    .header("Authorization", buildBasicAuth(account, password))
                    .build()

                client.newCall(request).execute().use { response ->
                    // 如果目录不存在（404），尝试创建 images 目录并返回空集合
                    if (response.code == 404) {
                        val mkRequest = Request.Builder()
                            .url(remoteImagesDir)
                            .method("MKCOL", "".toRequestBody("text/plain".toMediaType()))
                            .header("Authorization", buildBasicAuth(account, password))
                            .build()
                        client.newCall(mkRequest).execute().close()
                        return@withContext emptySet()
                    }

                    if (!response.isSuccessful && response.code != 207) return@withContext emptySet()

                    val xml = response.body?.string() ?: ""
                    val names = mutableSetOf<String>()
                    val responsePattern = Pattern.compile("<[^:]*:?response>(.*?)</[^:]*:?response>", Pattern.DOTALL)
                    val hrefPattern = Pattern.compile("<[^:]*:?href>(.*?)</[^:]*:?href>")
                    val matcher = responsePattern.matcher(xml)
                    while (matcher.find()) {
                        val block = matcher.group(1) ?: continue
                        val hrefMatcher = hrefPattern.matcher(block)
                        if (hrefMatcher.find()) {
                            var href = hrefMatcher.group(1) ?: continue
                            try { href = URLDecoder.decode(href, "UTF-8") } catch (_: Exception) {}
                            val name = href.substringAfterLast('/')
                            if (name.isNotBlank() && name != "images" && !name.endsWith(".tmp")) {
                                names.add(name)
                            }
                        }
                    }
                    names
                }
            } catch (e: Exception) {
                emptySet()
            }
        }
    }

    suspend fun uploadFile(url: String, account: String, password: String, localFilePath: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                createDirectory(url, account, password)

                val normalizedUrl = normalizeUrl(url)
                if (normalizedUrl.isEmpty()) return@withContext false

                val localFile = File(localFilePath)
                if (!localFile.exists()) return@withContext false

                val remoteUrl = "${normalizedUrl}FlowMark/${localFile.name}"

                val request = Request.Builder()
                    .url(remoteUrl)
                    .put(localFile.asRequestBody("application/octet-stream".toMediaType()))
                    .header("Authorization", buildBasicAuth(account, password))
                    .build()

                client.newCall(request).execute().use { response ->
                    Log.i("WebDavUtil", "uploadFile response: ${response.code}")
                    response.isSuccessful || response.code == 201 || response.code == 204
                }
            } catch (e: Exception) {
                false
             }
         }
     }

     /**
      * 增量上传本地 images 目录中远端缺少或时间比 lastSyncTime 新的文件到 FlowMark/images/
      * - 返回最后一个成功上传文件的时间（若没有上传任何文件，返回原 lastSyncTime）
      */
     suspend fun uploadImageIncrementally(url: String, account: String, password: String, imagesDir: File, lastSyncTime: Long, onProgress: (progress: Int, total: Int) -> Unit): Long {
         return withContext(Dispatchers.IO) {
             if (!imagesDir.exists() || !imagesDir.isDirectory) return@withContext lastSyncTime

             createDirectory(url, account, password)

             val normalizedUrl = normalizeUrl(url)

             val remoteImagesUrl = "${normalizedUrl}FlowMark/images/"

             val files = imagesDir.listFiles { f -> f.isFile && !f.name.endsWith(".tmp") } ?: return@withContext lastSyncTime

             // 先获取远端文件列表
             val remoteNames = listRemoteImageNames(url, account, password)

             // 规范化本地文件名（冒号->下划线），并筛选需要上传的文件
             val normalizedSet = HashSet<String>()
             // 用于保存待上传/检测结果，后面按 timestamp 排序后再上传
             val pending = mutableListOf<Triple<File, String, Long>>()

             for (f in files) {
                 val normalized = f.name.replace(':', '_')
                 if (!normalizedSet.add(normalized)) {
                     continue
                 }

                 val remoteTs = parseTimestampFromName(normalized)
                 val localRef = if (remoteTs > 0) remoteTs else f.lastModified()

                 val needUpload = if (!remoteNames.contains(normalized)) {
                     true
                 } else {
                     localRef > lastSyncTime
                 }

                 if (!needUpload) continue

                 pending.add(Triple(f, normalized, localRef))
             }

             // 根据名字中的时间(或 lastModified 回退)升序排序，这样上传顺序按时间从旧到新
             val sorted = pending.sortedWith(compareBy { it.third })
             val totalToUpload = sorted.size

             var maxSeenModified = lastSyncTime
             var uploadedCount = 0

             for ((f, normalized, ref) in sorted) {
                 val remoteUrl = "$remoteImagesUrl$normalized"

                 val put = Request.Builder()
                     .url(remoteUrl)
                     .put(f.asRequestBody("application/octet-stream".toMediaType()))
                     .header("Authorization", buildBasicAuth(account, password))
                     .build()

                 val ok = try {
                     client.newCall(put).execute().use { resp ->
                         resp.isSuccessful || resp.code == 201 || resp.code == 204
                     }
                 } catch (e: Exception) {
                     Log.i("WebDavUtil", "uploadImageIncrementally failed for: $normalized")
                     break
                 }

                 if (!ok) break

                 uploadedCount++
                 // 更新已上传计数并回调
                 onProgress(uploadedCount, totalToUpload)
                 maxSeenModified = ref
             }

             maxSeenModified
         }
     }

     private fun buildBasicAuth(account: String, password: String): String {
          val credentials = "$account:$password"
          return "Basic ${Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP)}"
      }

     /**
      * 从文件名中解析时间戳 (毫秒)。
      * 支持格式示例：
      *  - "1768755751535_image_16_image_picker_xxx.jpg" -> 1768755751535
      *  - "img_1768755751535_xxx.jpg" -> 1768755751535
      * 解析规则：优先去掉常见前缀 "img_"，取最左侧的连续数字作为时间戳（无前缀时最多取 13 位）；若解析失败，返回 0。
      */
     fun parseTimestampFromName(fileName: String): Long {
         var s = fileName
         if (s.startsWith("img_")) s = s.substring(4)
         // 提取左侧连续数字
         val digits = s.takeWhile { it.isDigit() }
         if (digits.isEmpty()) return 0L
         val numPart = if (fileName.startsWith("img_")) digits else digits.take(13)
         return numPart.toLongOrNull() ?: 0L
     }

     private fun normalizeUrl(url: String): String {
        var u = url.trim()
        if (u.isEmpty()) return ""
        if (!u.startsWith("http://") && !u.startsWith("https://")) {
            u = "https://$u"
        }
        if (!u.endsWith("/")) {
            u += "/"
        }
        return u
    }

    private fun parseHttpDate(dateStr: String): Long {
        // 尝试多种HTTP日期格式
        val formats = arrayOf(
            "EEE, dd MMM yyyy HH:mm:ss z",           // RFC 1123: "Fri, 17 Jan 2026 13:19:24 GMT"
            "EEE, dd MMM yyyy HH:mm:ss Z",            // 变体
            "",
            "yyyy-MM-dd'T'HH:mm:ss'Z'"                // 部分实现
        )

         for (format in formats) {
             try {
                 val sdf = SimpleDateFormat(format, Locale.US)
                 sdf.timeZone = TimeZone.getTimeZone("GMT")
                 return sdf.parse(dateStr)?.time ?: continue
             } catch (_: Exception) {
                 // 尝试下一个格式
             }
         }

         // 如果所有格式都失败，返回当前时间
         return System.currentTimeMillis()
     }

     private fun parseBackupList(xml: String): List<BackupInfo> {
         val list = mutableListOf<BackupInfo>()
         val responsePattern = Pattern.compile("<[^:]*:?response>(.*?)</[^:]*:?response>", Pattern.DOTALL)
         val hrefPattern = Pattern.compile("<[^:]*:?href>(.*?)</[^:]*:?href>")
         val sizePattern = Pattern.compile("<[^:]*:?getcontentlength>(\\d+)</[^:]*:?getcontentlength>")
         val lastModifiedPattern = Pattern.compile("<[^:]*:?getlastmodified>(.*?)</[^:]*:?getlastmodified>")

         val matcher = responsePattern.matcher(xml)
         while (matcher.find()) {
             val block = matcher.group(1) ?: continue
             val hrefMatcher = hrefPattern.matcher(block)
             if (hrefMatcher.find()) {
                 var href = hrefMatcher.group(1) ?: continue
                 try {
                     href = URLDecoder.decode(href, "UTF-8")
                 } catch (_: Exception) {}
                 val name = href.substringAfterLast('/')
                 // 只保留备份 zip 文件
                 if (name.endsWith(".zip") && name.contains("backup")) {
                     val sizeMatcher = sizePattern.matcher(block)
                     val size = if (sizeMatcher.find()) {
                         sizeMatcher.group(1)?.toLongOrNull() ?: 0L
                     } else 0L

                     val lastModifiedMatcher = lastModifiedPattern.matcher(block)
                     val backupTime = if (lastModifiedMatcher.find()) {
                         val dateStr = lastModifiedMatcher.group(1)
                         if (!dateStr.isNullOrEmpty()) {
                             parseHttpDate(dateStr)
                         } else {
                             System.currentTimeMillis()
                         }
                     } else {
                         System.currentTimeMillis()
                     }

                     val backupType = name.replace("flowmark_", "")
                     list.add(BackupInfo(backupType, size, backupTime, name))
                 }
             }
         }
        
        // 按备份时间降序排序
        if (list.size > 1) {
            list.sortWith(BackupTimeComparator())
        }
        return list
    }

    private class BackupTimeComparator : Comparator<BackupInfo> {
        override fun compare(a: BackupInfo, b: BackupInfo): Int {
            return b.backupTime.compareTo(a.backupTime)  // 降序：新的在前面
        }
    }

    suspend fun testConnection(url: String, account: String, password: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val normalizedUrl = normalizeUrl(url)
                if (normalizedUrl.isEmpty()) return@withContext false

                val request = Request.Builder()
                    .url(normalizedUrl)
                    .method("PROPFIND", "".toRequestBody("text/plain".toMediaType()))
                    .header("Depth", "0")
                    .header("Authorization", buildBasicAuth(account, password))
                    .build()

                client.newCall(request).execute().use { response ->
                    Log.i("WebDavUtil", "testConnection response: ${response.code}")
                    response.isSuccessful || response.code == 207
                }
            } catch (e: Exception) {
                false
            }
        }
    }
}
