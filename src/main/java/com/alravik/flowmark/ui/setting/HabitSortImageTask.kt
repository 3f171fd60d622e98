package com.alravik.flowmark.ui.setting

import com.alicloud.databox.opensdk.io.BaseTask
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.util.ImageStorageUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HabitSortImageTask(private val activity: BackupActivity, private val taskState: BaseTask.TaskState) {
    suspend fun run() {
        // The cast fails with ClassCastException unless the state is the Completed variant, so this task
        // must only run for that state.
        val filePath = (taskState as BaseTask.TaskState.Completed).filePath
        val checkInDao = AppDatabase.INSTANCE!!.checkInDao()
        // Images are imported before the temp file is deleted, because the import reads from the
        // value taken from the state.
        ImageStorageUtil.importFromPath(activity, filePath, checkInDao)
        ImageStorageUtil.deleteFile(filePath)
        // The list refresh touches views, so it is switched to the main thread after the
        // background work.
        withContext(Dispatchers.Main) { activity.onCloudImportDone() }
    }
}
