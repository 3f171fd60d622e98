/*
 * Wraps one shared Aliyunpan SDK client for cloud backups: initClient must run first, since every
 * request method reports null through its callback while the client is unset. Requests either
 * create the app folder under root or list a folder's children; success passes the response on and
 * any error is reduced to null. The parse helpers then read the response's items array to pick out
 * zip backups or a folder's id.
 */
package com.alravik.flowmark.ui.setting

import android.content.Context
import android.os.Environment
import com.alicloud.databox.opensdk.AliyunpanClient
import com.alicloud.databox.opensdk.AliyunpanClientConfig
import com.alicloud.databox.opensdk.ResultResponse
import com.alravik.flowmark.util.AppConfig
import com.alicloud.databox.opensdk.request.CreateFolderRequest
import com.alicloud.databox.opensdk.request.FileListRequest
import java.io.File

/**
 * 阿里云网盘api相关转换
 */
object CloudFileConverter {


    /**
     * Null until initClient runs; getClient exposes it.
     */
    private var client: AliyunpanClient? = null

    fun initClient(context: Context) {
        // 确保输出目录存在
        val downloadDir =getDownloadDir(context)

        // Requests write access to all files and sends downloads to the app's aliyun directory.
        val config = AliyunpanClientConfig.Builder(context, "YOUR_ALIYUNPAN_APP_ID")
            .scope("file:all:write")
            .downFolder(downloadDir)
            .build()
        client = AliyunpanClient.init(config)
    }

    /**
     * Drops the client's authorisation and wipes every entry of that preferences file; an
     * exception there is ignored so logout still completes.
     */
    fun logout(context: Context) {
        client?.clearOauth()
        try {
            val sp = context.getSharedPreferences("YunpanSdk-PKCE.sp", Context.MODE_PRIVATE)
            sp.edit().clear().apply()
        } catch (e: Exception) {
        }
    }

    /**
     * Despite the name, this creates a folder named AppConfig.appName in the drive root, refusing
     * a duplicate name; the callback gets the response, or null on error or with no client.
     */
    fun listRootFolders(deviceId: String, callBack:(forum: ResultResponse?)->Unit) {
        val rootFileRequest = CreateFolderRequest(
            deviceId,
            "root", // 根目录文件夹
            AppConfig.appName, // 指定想要操作的文件夹名称
            "folder", // 指定想要创建的类型为文件夹
            "refuse" // 该字段表示文件夹重名策略
        )
        if (client == null) {
            callBack.invoke(null)
            return
        }
        client!!.send(rootFileRequest,
            {
                // 在应用根目录下创建一个文件夹， 文件夹命名为 AppConfig.appName
                notifyResponse(callBack,it)


            },
            { error ->
                notifyError(callBack,error)
            })
    }
    /**
     * Lists the children of fileId, newest first by created_at, at most pageSize per call and
     * filtered by type; only the first page is requested.
     */
    fun listFiles(deviceId: String, fileId: String, type: String, pageSize:Int=10, callBack:(forum: ResultResponse?)->Unit) {

        val listFileRequest = FileListRequest(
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
        client!!.send(listFileRequest,
            {
                forwardResponse(callBack,it)


            },
            { error ->
                forwardError(callBack,error)


            })
    }


    /**
     * Keeps only entries of type file with extension zip and strips flowmark_ from the name;
     * backupTime is the parse time and an entry that throws is skipped. A null response or one
     * without items yields an empty list.
     */
    fun parseBackups(response: ResultResponse?):List<BackupInfo> {
        val fileList = mutableListOf<BackupInfo>()
        val result = response?.data?.asJSONObject()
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
    fun findFolderId(response: ResultResponse?, folderName: String): String? {
        val result = response?.data?.asJSONObject()
        val item = result?.optJSONArray("items")
        if (item == null) {
            return null
        }
        for (i in 0 until item.length()) {
            val jsonObject = item.getJSONObject(i)
            val type = jsonObject.optString("type")
            val fileName = jsonObject.optString("name")
            val fileId = jsonObject.optString("file_id")

            // Returns the first folder whose name matches exactly; files with that name are passed
            // over, and no match gives null.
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
        // The folder sits under the app's external Downloads directory and is created on first
        // use.
        val dir = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "aliyun")
        if (!dir.exists()) {
            dir.mkdirs()

        }
        return dir
    }

    private fun notifyResponse(
        callBack: (ResultResponse?) -> Unit,
        it: ResultResponse
    ) {
        callBack.invoke(it)
    }

    /**
     * The exception is dropped, so callers see null just as when no client exists.
     */
    private fun notifyError(callBack: (ResultResponse?) -> Unit, it: Exception) {
        callBack.invoke(null)
    }

    private fun forwardResponse(callBack: (ResultResponse?) -> Unit, it: ResultResponse) {
        callBack.invoke(it)
    }

    private fun forwardError(callBack: (ResultResponse?) -> Unit, it: Exception) {
        callBack.invoke(null)
    }
}
