package com.alravik.flowmark.util

import android.content.Context
import com.alravik.flowmark.R
import com.alravik.flowmark.data.CheckInDao
import com.alravik.flowmark.data.DatabaseBackup
import com.alravik.flowmark.model.CheckGroupBean
import java.io.File

suspend fun executeImportWork(dao: CheckInDao, backup: DatabaseBackup?, context: Context) {
    return dao.runInTransaction {
        dao.deleteAllGroups()
        dao.deleteAllHabits()
        dao.deleteAllCheckIns()

        // A null backup ends the transaction here, so the import leaves all three tables empty.
        backup ?: return@runInTransaction

        val groups = backup.groups.toMutableList()
        if (backup.groups.all { it.groupId != AppConfig.todoGroupId }) {
            groups.add(
                CheckGroupBean(
                    AppConfig.todoGroupId,
                    System.currentTimeMillis(),
                    R.string.todo_name.getAppString(),
                    AppConfig.textColor,
                    false
                )
            )
        }
        if (backup.groups.all { it.groupId != AppConfig.allGroupId }) {
            // Index 0 puts the generated all group at the front of the list that is inserted.
            groups.add(
                0, CheckGroupBean(
                    AppConfig.allGroupId,
                    System.currentTimeMillis(),
                    R.string.group_all.getAppString(),
                    AppConfig.textColor,
                    false
                )
            )
        }

        val baseExternalFilesDir = context.getExternalFilesDir(null);
        backup.checkIns?.forEach {
            if (it.isTodo) {
                it.repeatType
            }
            // Colons become underscores, the same replacement the export applies to image paths.
            // Names starting with flowmark_images are then resolved against this device's external
            // files dir, so "flowmark_images/a_b.jpg" becomes an absolute path. Any other name is
            // kept as it is.
            it.imgs = it.imgs?.map { img ->
                val imgName = img.replace(":", "_");
                if (imgName.startsWith("flowmark_images")) {
                    File(baseExternalFilesDir, imgName).absolutePath
                } else {
                    imgName
                }
            }
        }

        dao.insertGroups(groups)
        dao.insertHabits(backup.habits)
        dao.insertCheckIns(backup.checkIns)
    }
}
