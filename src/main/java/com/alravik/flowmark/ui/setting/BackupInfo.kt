/*
 * Describes one backup archive; backupTime defaults to the moment the object is built.
 */
package com.alravik.flowmark.ui.setting

import androidx.annotation.Keep

@Keep
data class BackupInfo(
    val fileName: String,
    val fileSize: Long,
    val backupTime: Long = System.currentTimeMillis(),
    val fileId: String? = null // 文件id 云端备份文件id

)
