package com.alravik.flowmark.backup

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.AppTest
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.setting.BackupActivity
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.WebDavUtil
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.data.DatabaseBackup
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The system document picker's side: content://flowmark.test.docs/<name>, kept in a folder. */
class PickedDocs : ContentProvider() {
    override fun onCreate() = true
    private fun file(uri: Uri) = File(context!!.cacheDir, "picked/" + uri.lastPathSegment).apply { parentFile!!.mkdirs() }
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))
    override fun getType(uri: Uri) = if (uri.toString().endsWith(".zip")) "application/zip" else "application/json"
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

/** Full backups from the settings tab and the backup screen: what is restored equals what was saved. */
class BackupJobsTest : AppTest() {
    private val dao get() = db.checkInDao()
    private val images get() = File(app.getExternalFilesDir(null), "flowmark_images")
    private var rclone: Process? = null

    private val screens = mutableListOf<ActivityController<BackupActivity>>()

    @After fun stopServer() { screens.forEach { it.pause().stop().destroy() }; rclone?.destroy(); rclone?.waitFor() }

    private data class Snapshot(val groups: List<CheckGroupBean>, val habits: List<HabitBean>, val checkIns: List<CheckInItemBean>)
    private fun snapshot() = runBlocking { Snapshot(dao.getAllGroups(), dao.getAllHabits(), dao.getAllCheckIns()) }

    /** A group, a habit with a tag and a check-in with a note, a tag and a photo. */
    private fun seed(): Snapshot = runBlocking {
        dao.insertGroup(CheckGroupBean(createTime = 5L, name = "Health", groupColor = "#22AA66"))
        val g = dao.getAllGroups().first { it.name == "Health" }
        val tag = TagBean(id = 7L, type = 0, name = "park")
        dao.insertHabit(HabitBean(groupId = g.groupId, createTime = 10L, showType = AppConfig.modeA, habitName = "Run", habitColor = "#FF8800", habitTag = listOf(tag)))
        val h = dao.getAllHabits().first()
        val photo = File(images.apply { mkdirs() }, "img_1700000000000_42.jpg").apply { writeBytes(ByteArray(300) { it.toByte() }) }
        dao.insertRecord(CheckInItemBean(habitId = h.habitId, checkTimeStamp = 1_700_000_000_000L, checkDayOfMonth = 14, checkValue = 2.5f,
            checkNote = "5 km", selectTag = listOf(tag), imgs = listOf(photo.absolutePath)))
        snapshot()
    }

    private fun wipe(photos: Boolean = true) = runBlocking {
        dao.deleteAllCheckIns(); dao.deleteAllHabits(); dao.deleteAllGroups()
        if (photos) images.deleteRecursively()
    }

    private fun assertRestored(saved: Snapshot) {
        assertTrue(waitFor(10000) { snapshot().checkIns.isNotEmpty() })
        val now = snapshot()
        assertEquals(saved.groups.sortedBy { it.groupId }, now.groups.sortedBy { it.groupId })
        assertEquals(saved.habits, now.habits)
        assertEquals(saved.checkIns, now.checkIns)
        assertArrayEquals(ByteArray(300) { it.toByte() }, File(now.checkIns.single().imgs!!.single()).readBytes())
    }

    private fun ok() { (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); ShadowLooper.idleMainLooper() }
    /** Answers the picker the settings tab just opened with [uri]. */
    private fun pick(action: String, uri: Uri) {
        val req = shadowOf(main).nextStartedActivityForResult
        assertEquals(action, req.intent.action)
        shadowOf(main).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(uri))
        ShadowLooper.idleMainLooper()
    }

    private fun exportAndImport(choice: Int, name: String) {
        Robolectric.setupContentProvider(PickedDocs::class.java, "flowmark.test.docs")
        val saved = seed()
        VipManager.cachedVipStatus = true
        openSettings()
        val uri = Uri.parse("content://flowmark.test.docs/$name")
        tapInSettings(R.id.item_data_export)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.setItemChecked(choice, true)
        ok()
        pick(Intent.ACTION_CREATE_DOCUMENT, uri)
        assertTrue(waitFor(10000) { MMKVConstants.lastExport > 0 || MMKVConstants.backupFlag })
        wipe(photos = name.endsWith(".zip"))
        tapInSettings(R.id.item_data_import)
        ok()
        pick(Intent.ACTION_OPEN_DOCUMENT, uri)
        assertRestored(saved)
        assertTrue(toast(R.string.setting_data_import_ok))
    }

    @Test fun zipExportFromSettingsImportsBack() = exportAndImport(0, "flowmark_backup.zip")

    @Test fun jsonExportFromSettingsImportsBack() = exportAndImport(1, "flowmark_backup.json")

    /** Every CSV row has the header's nine columns: a habit with no check-ins, and a name with a comma. */
    @Test fun csvExportKeepsTheHeadersColumns() = runBlocking {
        Robolectric.setupContentProvider(PickedDocs::class.java, "flowmark.test.docs")
        val h = seed().habits.single()
        dao.insertHabit(HabitBean(groupId = h.groupId, createTime = 1_700_000_000_000L, showType = AppConfig.modeA, habitName = "Read", habitColor = "#3366FF"))
        dao.insertHabit(h.copy(habitId = 0L, habitName = "Swim, bike"))
        val swim = dao.getAllHabits().first { it.habitName == "Swim, bike" }
        dao.insertRecord(CheckInItemBean(habitId = swim.habitId, checkTimeStamp = 1_700_000_000_000L, checkDayOfMonth = 14, checkValue = 1f))
        assertTrue(ImageStorageUtil.exportToZip(app, Uri.parse("content://flowmark.test.docs/out.csv"), dao))
        val rows = File(app.cacheDir, "picked/out.csv").readLines()
        assertEquals(4, rows.size)
        rows.forEach { assertEquals(it, 9, it.split(",").size) }
    }

    /** A habit template picked in settings (JSON, "template" in its name) is added as a habit; one without a name is refused. */
    @Test fun templatePickedInSettingsIsAddedAsAHabit() {
        Robolectric.setupContentProvider(PickedDocs::class.java, "flowmark.test.docs")
        File(app.cacheDir, "picked").mkdirs()
        File(app.cacheDir, "picked/templateStretch-20261201_080000.json").writeText("""{"habitName":"Stretch","habitColor":"#3366FF","showType":${AppConfig.modeA},"groupId":${AppConfig.allGroupId}}""")
        File(app.cacheDir, "picked/templateBroken.json").writeText("""{"habitColor":"#3366FF"}""")
        VipManager.cachedVipStatus = true
        openSettings()
        val before = runBlocking { dao.getAllHabits() }.size
        val toasts = listOf("templateStretch-20261201_080000.json", "templateBroken.json").map { name ->
            ShadowToast.reset()
            tapInSettings(R.id.item_data_import)
            ok()
            pick(Intent.ACTION_OPEN_DOCUMENT, Uri.parse("content://flowmark.test.docs/$name"))
            assertTrue(waitFor { ShadowToast.getTextOfLatestToast() != null })
            ShadowToast.getTextOfLatestToast().toString()
        }
        assertEquals(listOf(R.string.setting_data_import_ok, R.string.setting_data_import_fail).map { app.getString(it) }, toasts)
        val habits = runBlocking { dao.getAllHabits() }
        assertEquals(before + 1, habits.size)
        assertEquals("#3366FF", habits.single { it.habitName == "Stretch" }.habitColor)
    }

    /** What MainActivity's three-day timer runs: a JSON file in Documents/<app name>, which the import takes back. */
    @Test fun automaticBackupImportsBack() {
        Robolectric.setupContentProvider(PickedDocs::class.java, "flowmark.test.docs")
        val saved = seed()
        VipManager.cachedVipStatus = true
        openSettings()
        ViewModelProvider(main)[MainViewModel::class.java].exportToJson(main)
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), AppConfig.appName)
        assertTrue(waitFor(10000) { dir.listFiles()?.any { it.name.startsWith("backup_") } == true && MMKVConstants.lastExport > 0 })
        val uri = Uri.parse("content://flowmark.test.docs/auto.json")
        File(app.cacheDir, "picked").mkdirs()
        dir.listFiles()!!.single().copyTo(File(app.cacheDir, "picked/auto.json"))
        val keep = File(saved.checkIns.single().imgs!!.single()).readBytes()
        wipe()
        File(images.apply { mkdirs() }, "img_1700000000000_42.jpg").writeBytes(keep)
        tapInSettings(R.id.item_data_import)
        ok()
        pick(Intent.ACTION_OPEN_DOCUMENT, uri)
        assertRestored(saved)
    }

    // ---- WebDAV (a real server: Debian's rclone) ----

    private fun startWebDav(): String {
        val port = ServerSocket(0).use { it.localPort }
        val dir = File(app.cacheDir, "dav").apply { mkdirs() }
        rclone = ProcessBuilder("rclone", "serve", "webdav", dir.path, "--addr", "127.0.0.1:$port", "--user", "ann", "--pass", "s3cret")
            .redirectErrorStream(true).redirectOutput(File(app.cacheDir, "rclone.log")).start()
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end && runCatching { Socket("127.0.0.1", port).close() }.isFailure) Thread.sleep(100)
        return "http://127.0.0.1:$port"
    }

    private fun backupScreen(): BackupActivity = Robolectric.buildActivity(BackupActivity::class.java).setup().also { screens += it }.get()
    private fun BackupActivity.tapId(id: Int) { findViewById<View>(id).performClick(); ShadowLooper.idleMainLooper() }
    private fun BackupActivity.history(): RecyclerView = findViewById<RecyclerView>(R.id.rv_all_habits).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 2000)
    }
    private fun toast(id: Int) = waitFor(15000) { ShadowToast.getTextOfLatestToast() == app.getString(id) }

    private fun connect(a: BackupActivity, url: String, pass: String) {
        chooseWebDav(a)
        a.findViewById<EditText>(R.id.et_webdav_url).setText(url)
        a.findViewById<EditText>(R.id.et_webdav_account).setText("ann")
        a.findViewById<EditText>(R.id.et_webdav_password).setText(pass)
        a.tapId(R.id.tv_webdav_test)
    }

    private fun chooseWebDav(a: BackupActivity) {
        a.tapId(R.id.item_cloud_type)
        val lv = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        lv.performItemClick(lv.getChildAt(1) ?: lv.adapter.getView(1, null, lv), 1, 1)
        ShadowLooper.idleMainLooper()
        assertEquals("webdav", MMKVConstants.backupCloudType)
    }

    @Test fun webDavUploadListAndRestore() {
        val saved = seed()
        val url = startWebDav()
        VipManager.cachedVipStatus = true
        val a = backupScreen()
        connect(a, url, "s3cret")
        assertTrue(toast(R.string.webdav_connect_success))
        a.tapId(R.id.btn_save)
        assertTrue(toast(R.string.aliyun_sync_ok))
        val rv = a.history()
        assertTrue(waitFor(10000) { rv.adapter!!.itemCount == 1 })
        restoreFromHistory(a, saved)
    }

    @Test fun webDavWrongPasswordIsRefused() {
        val url = startWebDav()
        val a = backupScreen()
        assertEquals(listOf(app.getString(R.string.webdav_test)), texts(a.findViewById(R.id.tv_webdav_test)))
        connect(a, url, "wrong")
        assertTrue(toast(R.string.webdav_connect_fail))
        assertEquals(0, a.history().adapter!!.itemCount)
        assertFalse(File(app.cacheDir, "dav/FlowMark").exists())
    }

    /** Wipes the data, restores the newest backup from the screen's history and checks that what was saved is back. */
    private fun restoreFromHistory(a: BackupActivity, saved: Snapshot) {
        wipe()
        waitFor { a.history().childCount == 1 }
        a.history().getChildAt(0).performClick(); ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(toast(R.string.setting_data_import_ok))
        assertRestored(saved)
    }

    // ---- cloud drive (the local-folder stand-in) ----

    @Test fun cloudDriveUploadListAndRestore() {
        val saved = seed()
        VipManager.cachedVipStatus = true
        val a = backupScreen()
        assertEquals(listOf(app.getString(R.string.aliyun_login)), texts(a.findViewById(R.id.item_login)))
        a.tapId(R.id.item_login)
        assertTrue(waitFor { a.isLogin() })
        a.tapId(R.id.btn_save)
        assertTrue(toast(R.string.aliyun_sync_ok))
        assertTrue(waitFor(10000) { a.history().adapter!!.itemCount == 1 })
        restoreFromHistory(a, saved)
    }

    /** The backup screen's switch (on by default), then what MainActivity runs at launch while it is on. */
    @Test fun webDavAutomaticBackupRestores() {
        val saved = seed()
        val url = startWebDav()
        VipManager.cachedVipStatus = true
        val a = backupScreen()
        connect(a, url, "s3cret")
        assertTrue(a.findViewById<com.alravik.flowmark.ui.component.SwitchButton>(R.id.sw_auto_backup).isChecked && MMKVConstants.webdavAutoBackup)
        assertTrue(runBlocking { WebDavUtil.autoBackup(app) })
        assertFalse("a second run within 10 s is skipped", runBlocking { WebDavUtil.autoBackup(app) })
        val list = runBlocking { WebDavUtil.listFiles(url, "ann", "s3cret") }
        wipe()
        val zip = File(app.cacheDir, "r.zip")
        assertTrue(runBlocking { WebDavUtil.downloadFile(url, "ann", "s3cret", list.single().fileId!!, zip) })
        assertTrue(runBlocking { WebDavUtil.downloadFile(url, "ann", "s3cret", "images/img_1700000000000_42.jpg", File(images.apply { mkdirs() }, "img_1700000000000_42.jpg")) })
        assertTrue(runBlocking { ImageStorageUtil.importFromPath(app, zip.path, dao) })
        assertRestored(saved)
    }

    // ---- rules ----

    @Test fun freeUserStopsAtTheProSheet() {
        openSettings()
        tapInSettings(R.id.item_data_export); ok()
        assertEquals(null, shadowOf(main).nextStartedActivityForResult)
        assertTrue(ShadowDialog.getLatestDialog() is com.google.android.material.bottomsheet.BottomSheetDialog)
        tapInSettings(R.id.item_data_import)
        assertEquals(null, shadowOf(main).nextStartedActivityForResult)
    }

    @Test fun automaticWebDavBackupNeedsProAndTheWebDavProvider() {
        MMKVConstants.webdavUrl = "http://127.0.0.1:9"; MMKVConstants.webdavAccount = "ann"
        MMKVConstants.backupCloudType = "webdav"
        assertFalse(runBlocking { WebDavUtil.autoBackup(app) })
        VipManager.cachedVipStatus = true
        MMKVConstants.backupCloudType = "aliyun"
        assertFalse(runBlocking { WebDavUtil.autoBackup(app) })
        assertFalse(File(app.getExternalFilesDir(null), "flowmark/backups").exists())
    }

    @Test fun automaticBackupsKeepTheThreeNewestJsonFiles() {
        val dir = File(app.cacheDir, "docs").apply { mkdirs() }
        val files = (1..5).map { File(dir, "backup_$it.json").apply { writeText("{}"); setLastModified(it * 100_000L) } } + File(dir, "notes.json").apply { writeText("") }
        ImageStorageUtil.cleanOldBackups(dir, keepCount = 3)
        assertEquals(listOf(false, false, true, true, true, true), files.map { it.exists() })
    }

    @Test fun webDavHistoryListsOnlyBackupZipsNewestFirst() {
        val url = startWebDav()
        fun up(name: String) = assertTrue(runBlocking { WebDavUtil.uploadFile(url, "ann", "s3cret", File(app.cacheDir, name).apply { writeText(name) }.path) })
        up("flowmark_backup_1.zip"); Thread.sleep(1100)
        up("flowmark_backup_2.zip"); up("notes.zip"); up("flowmark_backup_3.json")
        val list = runBlocking { WebDavUtil.listFiles(url, "ann", "s3cret") }
        assertEquals(listOf("flowmark_backup_2.zip", "flowmark_backup_1.zip"), list.map { it.fileId })
        assertEquals(listOf("backup_2.zip", "backup_1.zip"), list.map { it.fileName })
        assertEquals(listOf<Any>(), runBlocking { WebDavUtil.listFiles(url, "ann", "bad") })
    }

    @Test fun importReplacesEverythingAddsMissingDefaultGroupsAndRebasesPhotos() = runBlocking {
        dao.insertGroup(CheckGroupBean(createTime = 1L, name = "Old", groupColor = null))
        dao.insertHabit(HabitBean(groupId = 1L, createTime = 1L, showType = AppConfig.modeA, habitName = "Old", habitColor = "#000000"))
        val g = CheckGroupBean(groupId = 30L, createTime = 2L, name = "Work", groupColor = "#112233")
        val h = HabitBean(habitId = 40L, groupId = 30L, createTime = 3L, showType = AppConfig.modeA, habitName = "Write", habitColor = "#445566")
        val c = CheckInItemBean(checkId = 50L, habitId = 40L, checkTimeStamp = 4L, checkDayOfMonth = 1, imgs = listOf("flowmark_images/img_1_a:b.jpg", "/sdcard/x:y.jpg"))
        val json = File(app.cacheDir, "b.json").apply { writeText(com.google.gson.Gson().toJson(DatabaseBackup(listOf(g), listOf(h), listOf(c)))) }
        assertTrue(ImageStorageUtil.importFromPath(app, json.path, dao))
        assertEquals(setOf(30L, AppConfig.allGroupId, AppConfig.todoGroupId), dao.getAllGroups().map { it.groupId }.toSet())
        assertEquals(listOf(h), dao.getAllHabits())
        assertEquals(listOf(File(app.getExternalFilesDir(null), "flowmark_images/img_1_a_b.jpg").path, "/sdcard/x_y.jpg"), dao.getAllCheckIns().single().imgs)
        val all = CheckGroupBean(groupId = AppConfig.allGroupId, createTime = 9L, name = "Mine", groupColor = null)
        json.writeText(com.google.gson.Gson().toJson(DatabaseBackup(listOf(all, g), listOf(h), listOf())))
        assertTrue(ImageStorageUtil.importFromPath(app, json.path, dao))
        assertEquals(mapOf(AppConfig.allGroupId to "Mine", 30L to "Work", AppConfig.todoGroupId to app.getString(R.string.todo_name)), dao.getAllGroups().associate { it.groupId to it.name })
        assertFalse(ImageStorageUtil.importFromPath(app, File(app.cacheDir, "none.zip").path, dao))
        assertEquals(listOf(h), dao.getAllHabits())
    }
}
