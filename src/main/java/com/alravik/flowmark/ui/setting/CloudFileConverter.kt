package com.alravik.flowmark.ui.setting

import android.content.Context
import android.os.Environment
import com.alicloud.databox.opensdk.AliyunpanClient
import com.alicloud.databox.opensdk.AliyunpanClientConfig
import com.alicloud.databox.opensdk.n_2
import com.alravik.flowmark.util.AppConfig
import n.b_2
import n.e_2
import java.io.File

/**
 * 阿里云网盘api相关转换
 */
object CloudFileConverter {


    /**
     * Null until initClient runs; while null, every request reports null to its callback.
     */
    private var client: AliyunpanClient? = null

    fun initClient(context: Context) {
        // 确保输出目录存在
        val downloadDir =getDownloadDir(context)

        val config = AliyunpanClientConfig.a_2(context, "YOUR_ALIYUNPAN_APP_ID")
            .a("file:all:write")
            .c(downloadDir)
            .b()
        client = AliyunpanClient.f.a(config)
    }

    fun logout(context: Context) {
        // Errors while clearing the preferences file are swallowed, so logout does not fail on
        // them.
        client?.m()
        try {
            val sp = context.getSharedPreferences("YunpanSdk-PKCE.sp", Context.MODE_PRIVATE)
            sp.edit().clear().apply()
        } catch (e: Exception) {
        }
    }

    /**
     * The callback gets the response on success, or null if there is no client or the request
     * fails.
     */
    fun listRootFolders(deviceId: String, callBack:(forum: n_2?)->Unit) {
        val rootFileRequest = b_2(
            deviceId,
            "root", // 根目录文件夹
            AppConfig.instance.appName, // 指定想要操作的文件夹名称
            "folder", // 指定想要创建的类型为文件夹
            "refuse" // 该字段表示文件夹重名策略
        )
        // With no client the callback runs at once, on the caller's thread.
        if (client == null) {
            callBack.invoke(null)
            return
        }
        client!!.C(rootFileRequest,
            {
                // 在应用根目录下创建一个文件夹， 文件夹命名为 AppConfig.instance.appName
                notifyResponse(callBack,it)


            },
            { error ->
                notifyError(callBack,error)
            })
    }
    /**
     * Lists children of fileId, newest first by created_at, pageSize (default 10) per page.
     */
    fun listFiles(deviceId: String, fileId: String, type: String, pageSize:Int=10, callBack:(forum: n_2?)->Unit) {

        val listFileRequest = e_2(
            deviceId,
            pageSize,
            null,
            "created_at",
            "DESC",
            fileId,
            null,
            type, // folder 代表文件夹 file 代表文件
            null,
            null,
            null,
            "*" // 列表中返回的字段
        )
        if (client == null) {
            callBack.invoke(null)
            return
        }
        client!!.C(listFileRequest,
            {
                forwardResponse(callBack,it)


            },
            { error ->
                forwardError(callBack,error)


            })
    }


    /**
     * Keeps only zip files. replace strips every "flowmark_", so "flowmark_backup.zip" becomes
     * "backup.zip". backupTime is the parse time. A missing size gives 0, and an entry that throws
     * is skipped. A null response gives an empty list.
     */
    fun parseBackups(response: n_2?):List<BackupInfo> {
        val fileList = mutableListOf<BackupInfo>()
        val result = response?.a()?.a()
        val item = result?.optJSONArray("items")
        if (item == null) {
            return emptyList()
        }

        for (i in 0 until item.length()) {
            try {
                val jsonObject = item.getJSONObject(i)
                val type = jsonObject.optString("type")
                val fileExtension = jsonObject.optString("file_extension")
                if (type == "file" && fileExtension == "zip") {
                    // 这是一个备份压缩包
                    val folderName =  jsonObject.optString("name").replace("flowmark_", "")
                    val fileId = jsonObject.optString("file_id")
                    val fileSize = jsonObject.optLong("size")

                    if (fileId != null && folderName != null) {
                        fileList.add(
                            BackupInfo(
                                folderName,
                                fileSize,
                                System.currentTimeMillis(),
                                fileId
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                // 忽略解析错误
            }
        }
        return fileList
    }

    /**
     * 从root 目录下查找相关文件名, 拿到目录FiledId
     */
    fun findFolderId(response: n_2?, folderName: String): String? {
        val result = response?.a()?.a()
        val item = result?.optJSONArray("items")
        if (item == null) {
            return null
        }
        for (i in 0 until item.length()) {
            val jsonObject = item.getJSONObject(i)
            val type = jsonObject.optString("type")
            val fileName = jsonObject.optString("name")
            val fileId = jsonObject.optString("file_id")

            if (type == "folder" && fileName == folderName) {
                return fileId
            }
        }
        return null
    }

    fun getClient(): AliyunpanClient? {
        return client
    }

    // 在app的外部文件目录创建下载目录
    fun getDownloadDir(context: Context):File {
        // Uses the app's own external files area, under Downloads/aliyun.
        val dir = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "aliyun")
        if (!dir.exists()) {
            dir.mkdirs()

        }
        return dir
    }

    private fun notifyResponse(
        callBack: (n_2?) -> Unit,
        it: n_2
    ) {
        callBack.invoke(it)
    }

    /**
     * The error detail is dropped; callers see only null.
     */
    private fun notifyError(callBack: (n_2?) -> Unit, it: Exception) {
        callBack.invoke(null)
    }

    private fun forwardResponse(callBack: (n_2?) -> Unit, it: n_2) {
        callBack.invoke(it)
    }

    private fun forwardError(callBack: (n_2?) -> Unit, it: Exception) {
        callBack.invoke(null)
    }
}
