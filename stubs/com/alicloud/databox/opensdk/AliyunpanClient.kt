// Stand-in for the Aliyun drive open SDK's client: a drive kept in a local folder, with a local sign-in token instead of OAuth.
package com.alicloud.databox.opensdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alicloud.databox.opensdk.io.BaseTask
import com.alicloud.databox.opensdk.request.CreateFolderRequest
import com.alicloud.databox.opensdk.request.DriveInfoRequest
import com.alicloud.databox.opensdk.request.DriveRequest
import com.alicloud.databox.opensdk.request.FileListRequest
import java.io.File
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

/** The answer to a request: its JSON body. */
class ResultResponse(val data: Data) {
    class Data(private val json: String) {
        fun asJSONObject(): JSONObject = JSONObject(json)
        override fun toString() = json
    }

    override fun toString() = "ResultResponse(data=$data)"
}

internal object DriveThreads {
    val main = Handler(Looper.getMainLooper())
    val worker = Executors.newSingleThreadExecutor { Thread(it, "aliyunpan-local").apply { isDaemon = true } }
}

/**
 * Files live under the folder named by the system property "aliyunpan.local.root", or else under
 * the app's files dir in "aliyunpan"; a file's id is its path inside its drive, and "root" is the
 * drive itself. Requests work only after [oauth] has stored a token, and answer on the main thread.
 */
class AliyunpanClient private constructor(private val config: AliyunpanClientConfig) {
    private val prefs = config.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private val root: File
        get() = File(System.getProperty(ROOT_PROPERTY) ?: File(config.context.filesDir, "aliyunpan").path)

    init {
        if (isAuthorised()) AliyunpanBroadcastHelper.send(AliyunpanAction.NOTIFY_LOGIN_SUCCESS, "token restored")
    }

    private fun isAuthorised() = !prefs.getString(KEY_TOKEN, null).isNullOrEmpty()

    /** Issues a local token; there is no remote account. */
    fun oauth(onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        if (config.appId.isBlank()) {
            DriveThreads.main.post { onFailure(IllegalStateException("No app id configured")) }
            AliyunpanBroadcastHelper.send(AliyunpanAction.NOTIFY_LOGIN_FAILED, "no app id")
            return
        }
        prefs.edit().putString(KEY_TOKEN, UUID.randomUUID().toString()).putString(KEY_SCOPE, config.scope).apply()
        DriveThreads.main.post { onSuccess() }
        AliyunpanBroadcastHelper.send(AliyunpanAction.NOTIFY_LOGIN_SUCCESS, "authorised")
    }

    fun clearOauth() {
        prefs.edit().remove(KEY_TOKEN).remove(KEY_SCOPE).apply()
        AliyunpanBroadcastHelper.send(AliyunpanAction.NOTIFY_LOGOUT, "signed out")
    }

    /**
     * Answers from the local folder on one worker thread, whereas the Aliyun drive SDK sends each
     * request over HTTP to its open API.
     */
    fun send(request: DriveRequest, onSuccess: (ResultResponse) -> Unit, onFailure: (Exception) -> Unit) {
        DriveThreads.worker.execute {
            val result = runCatching {
                checkAuthorised()
                val json = when (request) {
                    is DriveInfoRequest -> driveInfo()
                    is CreateFolderRequest -> createFolder(request)
                    is FileListRequest -> listFiles(request)
                }
                ResultResponse(ResultResponse.Data(json.toString()))
            }
            DriveThreads.main.post {
                result.fold(onSuccess) { onFailure(it as? Exception ?: RuntimeException(it)) }
            }
        }
    }

    /** Builds a task that copies the local file into the parent folder; it runs on start(). */
    fun buildUpload(
        driveId: String, filePath: String, parentFileId: String, checkNameMode: String,
        onSuccess: (BaseTask) -> Unit, onFailure: (Exception) -> Unit,
    ) = build(onSuccess, onFailure) {
        val source = File(filePath)
        if (!source.isFile) throw FileNotFoundException(filePath)
        val parent = resolve(driveId, parentFileId)
        if (!parent.isDirectory) throw FileNotFoundException("No folder $parentFileId")
        BaseTask(::isAuthorised) {
            source.copyTo(place(parent, source.name, checkNameMode), overwrite = true)
            filePath
        }
    }

    /** Builds a task that copies the drive file into the configured download folder. */
    fun buildDownload(
        driveId: String, fileId: String,
        onSuccess: (BaseTask) -> Unit, onFailure: (Exception) -> Unit,
    ) = build(onSuccess, onFailure) {
        val source = resolve(driveId, fileId)
        if (!source.isFile) throw FileNotFoundException("No file $fileId")
        BaseTask(::isAuthorised) {
            config.downFolder.mkdirs()
            source.copyTo(File(config.downFolder, source.name), overwrite = true).absolutePath
        }
    }

    private fun build(onSuccess: (BaseTask) -> Unit, onFailure: (Exception) -> Unit, make: () -> BaseTask) {
        val result = runCatching { checkAuthorised(); make() }
        DriveThreads.main.post { result.fold(onSuccess) { onFailure(it as? Exception ?: RuntimeException(it)) } }
    }

    private fun checkAuthorised() {
        if (!isAuthorised()) throw IllegalStateException("Not signed in to the drive")
    }

    private fun driveDir(driveId: String): File {
        require(driveId.isNotBlank() && !driveId.contains('/') && driveId != "..") { "Bad drive id $driveId" }
        return File(root, driveId).also { it.mkdirs() }
    }

    /** Maps an id to its file, refusing ids that point outside the drive. */
    private fun resolve(driveId: String, fileId: String): File {
        val drive = driveDir(driveId).canonicalFile
        val file = if (fileId == ROOT_ID) drive else File(drive, fileId).canonicalFile
        if (file != drive && !file.path.startsWith(drive.path + File.separator)) throw FileNotFoundException(fileId)
        return file
    }

    /** The target for a new entry; "auto_rename" adds " (n)" to a taken name, "refuse" fails on one. */
    private fun place(parent: File, name: String, checkNameMode: String): File {
        var target = File(parent, name)
        if (!target.exists()) return target
        when (checkNameMode) {
            "refuse" -> throw IllegalStateException("$name already exists")
            "auto_rename" -> {
                val base = name.substringBeforeLast('.')
                val ext = if (name.contains('.')) "." + name.substringAfterLast('.') else ""
                var n = 1
                while (target.exists()) target = File(parent, "$base (${n++})$ext")
            }
        }
        return target
    }

    private fun driveInfo() = JSONObject()
        .put("default_drive_id", DRIVE_ID)
        .put("user_id", prefs.getString(KEY_TOKEN, ""))
        .put("name", "Local drive")
        .put("avatar", "")

    /** A taken name returns the existing folder (marked "exist"), unless the mode is "auto_rename". */
    private fun createFolder(request: CreateFolderRequest): JSONObject {
        val parent = resolve(request.driveId, request.parentFileId)
        if (!parent.isDirectory) throw FileNotFoundException("No folder ${request.parentFileId}")
        val existing = File(parent, request.name)
        if (existing.exists() && request.checkNameMode != "auto_rename") {
            return entry(request.driveId, existing).put("exist", true)
        }
        val folder = place(parent, request.name, "auto_rename")
        if (request.type == "folder") folder.mkdirs() else folder.createNewFile()
        return entry(request.driveId, folder)
    }

    /** Children of the parent, filtered by type, sorted, and paged by a numeric marker. */
    private fun listFiles(request: FileListRequest): JSONObject {
        val parent = resolve(request.driveId, request.parentFileId)
        if (!parent.isDirectory) throw FileNotFoundException("No folder ${request.parentFileId}")
        val children = (parent.listFiles() ?: emptyArray())
            .filter { request.type == null || (request.type == "folder") == it.isDirectory }
        val sorted = when (request.orderBy) {
            "name" -> children.sortedBy { it.name }
            "size" -> children.sortedBy { it.length() }
            else -> children.sortedBy { it.lastModified() }
        }.let { if (request.orderDirection.equals("DESC", ignoreCase = true)) it.reversed() else it }
        val start = request.marker?.toIntOrNull() ?: 0
        val end = minOf(sorted.size, start + (request.limit ?: 50))
        val items = JSONArray()
        for (i in start until end) items.put(entry(request.driveId, sorted[i]))
        return JSONObject().put("items", items).put("next_marker", if (end < sorted.size) end.toString() else "")
    }

    private fun entry(driveId: String, file: File): JSONObject {
        val drive = driveDir(driveId).canonicalFile
        fun idOf(f: File): String = if (f.canonicalFile == drive) ROOT_ID else f.canonicalFile.relativeTo(drive).invariantSeparatorsPath
        val time = isoTime(file.lastModified())
        return JSONObject()
            .put("drive_id", driveId)
            .put("file_id", idOf(file))
            .put("parent_file_id", idOf(file.parentFile!!))
            .put("name", file.name)
            .put("type", if (file.isDirectory) "folder" else "file")
            .put("file_extension", if (file.isDirectory) "" else file.name.substringAfterLast('.', ""))
            .put("size", if (file.isDirectory) 0 else file.length())
            .put("created_at", time)
            .put("updated_at", time)
    }

    private fun isoTime(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(millis))

    companion object {
        const val ROOT_PROPERTY = "aliyunpan.local.root"
        private const val PREFS = "YunpanSdk-PKCE.sp"
        private const val KEY_TOKEN = "local_token"
        private const val KEY_SCOPE = "local_scope"
        private const val DRIVE_ID = "local"
        private const val ROOT_ID = "root"

        @JvmStatic
        fun init(config: AliyunpanClientConfig): AliyunpanClient = AliyunpanClient(config)
    }
}
