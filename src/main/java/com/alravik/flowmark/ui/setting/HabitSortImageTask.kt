package com.alravik.flowmark.ui.setting

import com.alicloud.databox.opensdk.io.s_2
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.util.ImageStorageUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HabitSortImageTask(private val activity: BackupActivity, private val taskState: s_2.a_2) {
    suspend fun run() {
        // The cast fails with ClassCastException unless the state is the b_2 variant, so this task
        // must only run for that state.
        val s = (taskState as s_2.a_2.b_2).a()
        val checkInDao = AppDatabase.INSTANCE!!.checkInDao()
        // Images are imported before the temp file is deleted, because the import reads from the
        // value taken from the state.
        ImageStorageUtil.importCheckInImages(activity, s, checkInDao)
        ImageStorageUtil.deleteTempFile((taskState as s_2.a_2.b_2).a())
        // The list refresh touches views, so it is switched to the main thread after the
        // background work.
        withContext(Dispatchers.Main) { activity.refreshHabitSortList() }
    }
}
