/*
 * Downloads a backup over WebDAV, imports it into the check-in database and deletes the local
 * copy. After a successful import, images named by the check-ins but absent locally are fetched,
 * and the newest timestamp parsed from image names is stored. Every exit dismisses the activity's
 * dialog and shows a toast.
 */
package com.alravik.flowmark.ui.setting

import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.WebDavUtil
import com.alravik.flowmark.util.showAppToast
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 从 WebDAV 下载备份文件并导入打卡数据，随后补下载本地缺失的图片并记录最新的图片同步时间。
 */
internal suspend fun importBackupFile(
	activity: BackupActivity,
	fileItem: BackupInfo,
	url: String,
	account: String,
	password: String,
) {
	val downloadDir = File(CloudFileConverter.getDownloadDir(activity).toString())
	val importPath = File(downloadDir, fileItem.fileId)
	// The canonical check rejects a fileId such as ../x that would resolve outside the download
	// directory, and nothing is downloaded then.
	if (!isInsideDir(downloadDir, importPath)) {
		activity.dialog.dismiss()
		showAppToast(R.string.setting_data_import_fail)
		return
	}
	val ok = withContext(Dispatchers.IO) {
		WebDavUtil.downloadFile(url, account, password, fileItem.fileId!!, importPath)
	}
	if (ok) {
		val result = withContext(Dispatchers.IO) {
			ImageStorageUtil.importFromPath(
				activity, importPath.absolutePath,
				AppDatabase.INSTANCE!!.checkInDao()
			)
		}
		// The downloaded backup is removed whether or not the import succeeded.
		ImageStorageUtil.deleteFile(importPath.absolutePath)
		if (result) {
			val dao = AppDatabase.INSTANCE!!.checkInDao()
			val importedCheckIns = withContext(Dispatchers.IO) { dao.getAllCheckIns() }
			// Colons become underscores, so a path ending in a:b.jpg maps to a_b.jpg; blank names
			// are dropped and duplicates removed so each image is handled once.
			val importedImageNames = importedCheckIns
				.flatMap { it.imgs ?: emptyList() }
				.map { File(it).name.replace(":", "_") }
				.filter { it.isNotBlank() }
				.distinct()
			if (importedImageNames.isNotEmpty()) {
				withContext(Dispatchers.IO) {
					val targetDir = File(activity.getExternalFilesDir(null), "flowmark_images")
					if (!targetDir.exists()) targetDir.mkdirs()
					// Starts from the stored sync time and only ever rises; images already present
					// count toward it, failed downloads do not.
					var latestSeenTimestamp = MMKVConstants.webdavLastImageSyncTime
					importedImageNames.forEach { name ->
						val target = File(targetDir, name)
						if (!isInsideDir(targetDir, target)) return@forEach
						if (!target.exists()) {
							val downloaded = WebDavUtil.downloadFile(
								url,
								account,
								password,
								"images/$name",
								target
							)
							if (downloaded) {
								val ts = WebDavUtil.parseTimestampFromName(name)
								if (ts > latestSeenTimestamp) latestSeenTimestamp = ts
							}
						} else {
							val ts = WebDavUtil.parseTimestampFromName(name)
							if (ts > latestSeenTimestamp) latestSeenTimestamp = ts
						}
					}
					MMKVConstants.webdavLastImageSyncTime = latestSeenTimestamp
				}
			}
			activity.dialog.dismiss()
			showAppToast(R.string.setting_data_import_ok)
		} else {
			activity.dialog.dismiss()
			showAppToast(R.string.setting_data_import_fail)
		}
	} else {
		activity.dialog.dismiss()
		showAppToast(R.string.setting_data_import_fail)
	}
}

private fun isInsideDir(dir: File, file: File): Boolean {
	val basePath = dir.canonicalFile.path
	val filePath = file.canonicalFile.path
	// Adding the separator stops a sibling such as /data/imgs2 passing as inside /data/imgs.
	val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
	return filePath.startsWith(prefix)
}
