/*
 * Runs the backup screen, where the user picks the Aliyunpan drive or WebDAV as the backup target,
 * uploads a zipped export of the app data there, and restores a chosen backup from the list.
 * onCreate loads the stored WebDAV fields, registers a receiver for drive login broadcasts, builds
 * the list and ends with updateCloudTypeUI, which reloads the history for the selected target.
 * Drive login state lives only in deviceId: getDriveInfo sets it after a login broadcast, and
 * logout or the logout and reset broadcasts clear it. Each long action creates the shared loading
 * dialog if needed and shows it. Its completion or failure callbacks dismiss it.
 */
package com.alravik.flowmark.ui.setting

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil3.load

import com.alicloud.databox.opensdk.AliyunpanAction
import com.alicloud.databox.opensdk.AliyunpanBroadcastHelper
import com.alicloud.databox.opensdk.io.BaseTask
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseActivity
import com.alravik.flowmark.databinding.ActivityBackupBinding
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.component.DialogManager
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.WebDavUtil
import com.alravik.flowmark.util.exportToZipFileWork
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.fitsSystemWindow
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import com.alicloud.databox.opensdk.request.DriveInfoRequest
import com.alravik.flowmark.util.showAppToast

/**
 * Settings are read from MMKVConstants on every action rather than cached, so each edit takes
 * effect at once.
 */
class BackupActivity : BaseActivity() {

    private lateinit var binding: ActivityBackupBinding
    /**
     * Created lazily by whichever action first needs it. Dismiss calls in upload and import
     * callbacks assume an earlier action has already created and shown it.
     */
    lateinit var dialog: AlertDialog
    /**
     * Assigned in initHabitSortList during onCreate. loadBackupHistory, logout and the receiver
     * call submitList on it, so they need it to exist first.
     */
    lateinit var listAdapter: ListAdapter
    private val mainViewModel: MainViewModel by viewModels()

    /**
     * Default drive id taken from the drive info response. The empty string means logged out,
     * which is all isLogin checks.
     */
    var deviceId = ""

    /**
     * Login prompt text, shown in the user name slot whenever no drive account is active.
     */
    var userNameDefault = ""

    /**
     * True only between startOAuth and its result. A success broadcast shows the login toast only
     * when this flag is set; otherwise it just loads the drive info.
     */
    private var isOAuthInitiated = false

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BackupActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding = ActivityBackupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        binding.rvAllHabits.fitsSystemWindow(getColor(R.color.white))
        userNameDefault = getString(R.string.aliyun_login)
        // Paired with the unregister in onDestroy, so broadcasts reach this screen only while it
        // exists.
        AliyunpanBroadcastHelper.registerReceiver(this, receive)
        CloudFileConverter.initClient(this)
        // Must run before updateCloudTypeUI, because loading the history may submit to
        // listAdapter.
        initHabitSortList(binding.rvAllHabits)

        // WebDAV
        binding.etWebdavUrl.setText(MMKVConstants.webdavUrl)
        binding.etWebdavAccount.setText(MMKVConstants.webdavAccount)
        binding.etWebdavPassword.setText(MMKVConstants.webdavPassword)
        // Each text change writes straight to storage, so testing, backup and history always read
        // the latest input without a separate save step.
        binding.etWebdavUrl.doAfterTextChanged {
            MMKVConstants.webdavUrl = it?.toString() ?: ""
        }
        binding.etWebdavAccount.doAfterTextChanged {
            MMKVConstants.webdavAccount = it?.toString() ?: ""
        }
        binding.etWebdavPassword.doAfterTextChanged {
            MMKVConstants.webdavPassword = it?.toString() ?: ""
        }

        // 定时备份开关
        binding.swAutoBackup.isChecked = MMKVConstants.webdavAutoBackup
        // Only the flag is stored here. Nothing on this screen acts on it.
        binding.swAutoBackup.setOnCheckedChangeListener { _, isChecked ->
            MMKVConstants.webdavAutoBackup = isChecked
        }

        binding.itemLogin.setOnClickListener {
            startOAuth()
        }
        binding.itemCloudType.setOnClickListener {
            onCreateCloudTypeClick(this)
        }
        binding.tvWebdavTest.setOnClickListener {
            onSaveClick()
        }
        binding.ivExit.setOnClickListener {
            logout()
        }
        binding.btnSave.setOnClickListener {
            onBtnSaveClick(this)
        }

        // Runs last so the adapter and the stored WebDAV fields are already in place when the
        // history loads.
        updateCloudTypeUI()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Item id 1 is the value onOptionsItemSelected matches to open the help dialog.
        menu?.add(0, 1, 0, getString(R.string.backup_help_title))?.apply {
            setIcon(R.drawable.svg_rounded_help_24)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            1 -> {
                showHelpDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AliyunpanBroadcastHelper.unregisterReceiver(this, receive)
    }

    private fun onCreateCloudTypeClick(context: Context) {
        val types = arrayOf(getString(R.string.aliyun_name), getString(R.string.webdav_name))
        // Any stored value other than "webdav", including an unset one, preselects the drive
        // option at index 0.
        val checkedItem = if (MMKVConstants.backupCloudType == "webdav") 1 else 0
        MaterialAlertDialogBuilder(context)
            .setTitle(getString(R.string.setting_data_cloud))
            .setSingleChoiceItems(types, checkedItem) { dialog, which ->
                val newType = if (which == 1) "webdav" else "aliyun"
                // Picking the type that is already active only closes the dialog, with no UI
                // change and no history reload.
                if (newType != MMKVConstants.backupCloudType) {
                    MMKVConstants.backupCloudType = newType
                    updateCloudTypeUI()
                }
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Switches the header icon and title, shows either the login row or the WebDAV form, then
     * reloads the history for the new target.
     */
    private fun updateCloudTypeUI() {
        val isWebdav = MMKVConstants.backupCloudType == "webdav"
        if (isWebdav) {
            binding.ivTheme.setImageResource(R.drawable.language_24px)
            binding.tvThemeTitle.text = getString(R.string.webdav_name)
            binding.itemLogin.visibility = View.GONE
            binding.dividerLogin.visibility = View.GONE
            binding.layoutWebdav.visibility = View.VISIBLE
        } else {
            binding.ivTheme.setImageResource(R.drawable.ic_aliyun)
            binding.tvThemeTitle.text = getString(R.string.aliyun_name)
            binding.itemLogin.visibility = View.VISIBLE
            binding.dividerLogin.visibility = View.VISIBLE
            binding.layoutWebdav.visibility = View.GONE
        }
        loadBackupHistory()
    }

    private fun showHelpDialog() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.backup_help_title)
            .setMessage(R.string.backup_help_content)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * Connection test with the stored values. Only the URL must be non-empty here, while backup
     * and history also require an account.
     */
    private fun onSaveClick() {
        val webdavUrl = MMKVConstants.webdavUrl
        val webdavAccount = MMKVConstants.webdavAccount
        val webdavPassword = MMKVConstants.webdavPassword
        if (webdavUrl.isEmpty()) {
            showAppToast(R.string.toast_empty_content)
            return
        }
        if (!::dialog.isInitialized) {
            dialog = DialogManager(this).createLoadingDialog()
        }
        dialog.show()
        lifecycleScope.launch {
            WebDavConnectTask(webdavUrl, webdavAccount, webdavPassword, this@BackupActivity).run()
        }
    }

    /**
     * The VIP check comes first, so non-VIP users see the pro sheet whatever the target. For the
     * drive, a logged-out user is sent into OAuth, and the backup does not resume after login: it
     * needs another tap.
     */
    private fun onBtnSaveClick(context: Context) {
        if (!VipManager.isVip()) {
            ProIntroSheetDialog(this, this).show()
            return
        }
        val isWebdav = MMKVConstants.backupCloudType == "webdav"
        if (isWebdav) {
            val url = MMKVConstants.webdavUrl
            val account = MMKVConstants.webdavAccount
            if (url.isEmpty() || account.isEmpty()) {
                showAppToast(R.string.toast_empty_content)
                return
            }
            backupFileUploadWebdav(context)
        } else {
            if (!isLogin()) {
                binding.itemLogin.performClick()
                return
            }
            backupFileUpload(context)
        }
    }

    /**
     * Loads the backup list for the current target, or shows an empty list when the WebDAV URL or
     * account is missing or no drive is logged in.
     */
    fun loadBackupHistory() {
        val isWebdav = MMKVConstants.backupCloudType == "webdav"
        if (isWebdav) {
            val url = MMKVConstants.webdavUrl
            val account = MMKVConstants.webdavAccount
            val password = MMKVConstants.webdavPassword
            if (url.isNotEmpty() && account.isNotEmpty()) {
                lifecycleScope.launch {
                    LoadBackupHistoryTask(url, account, password, this@BackupActivity).run()
                }
            } else {
                listAdapter.submitList(emptyList())
            }
        } else {
            if (isLogin()) {
                handleBackList(deviceId)
            } else {
                listAdapter.submitList(emptyList())
            }
        }
    }

    /**
     * deviceId is cleared before showLoginState so that method sees the logged-out state and hides
     * the exit button.
     */
    fun logout() {
        deviceId = ""
        CloudFileConverter.logout(this)
        showLoginState(userNameDefault, null)
        listAdapter.submitList(emptyList())
    }

    fun isLogin() = deviceId.isNotEmpty()

    /**
     * Translates drive SDK broadcasts into login state, UI and history updates for this screen.
     */
    private val receive: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val action = intent?.action ?: return
            intent.getStringExtra("message")
            // valueOf needs the action string to match an AliyunpanAction constant name exactly.
            // Any other action throws IllegalArgumentException.
            when (AliyunpanAction.valueOf(action)) {
                AliyunpanAction.NOTIFY_LOGIN_SUCCESS -> {
                    if (isOAuthInitiated) {
                        showAppToast(R.string.aliyun_login_ok)
                        isOAuthInitiated = false
                    }
                    getDriveInfo()
                }
                AliyunpanAction.NOTIFY_LOGIN_CANCEL -> {
                    isOAuthInitiated = false
                    // When WebDAV is the selected target, a cancelled drive login clears the flag
                    // silently with no failure toast.
                    if (MMKVConstants.backupCloudType == "webdav") return
                    showAppToast(R.string.aliyun_login_fail)
                }
                AliyunpanAction.NOTIFY_LOGOUT -> {
                    // Logout and reset are handled the same way: the id is cleared, the default
                    // name is shown and the list is emptied.
                    deviceId = ""
                    showLoginState(userNameDefault)
                    listAdapter.submitList(emptyList())
                }
                AliyunpanAction.NOTIFY_RESET_STATUS -> {
                    deviceId = ""
                    showLoginState(userNameDefault)
                    listAdapter.submitList(emptyList())
                }
                AliyunpanAction.NOTIFY_LOGIN_FAILED -> {
                    isOAuthInitiated = false
                    if (MMKVConstants.backupCloudType == "webdav") return
                    showAppToast(R.string.aliyun_login_fail)
                }
                else -> {}
            }
        }
    }

    /**
     * 获取网盘信息并显示登录用户
     */
    private fun getDriveInfo() {
        // Does nothing if the client is not available. On success, a missing or non-string
        // default_drive_id leaves deviceId empty, so the name is shown but isLogin stays false.
        val client = CloudFileConverter.getClient() ?: return
        client.send(DriveInfoRequest(), { res ->
            deviceId = res.data.asJSONObject()["default_drive_id"] as? String ?: ""
            val userName = res.data.asJSONObject().getString("name")
            val logo = res.data.asJSONObject().getString("avatar")
            res.toString()
            showLoginState(userName, logo)

            // Loads the drive backup list as soon as the id is known, so the list appears right
            // after login.
            handleBackList(deviceId)
        }, { error ->
            showLoginState(userNameDefault)
        })
    }

    /**
     * The exit button and sync-time state follow isLogin, not the name passed in, so callers must
     * update deviceId first. A null or empty icon falls back to the bundled drive icon.
     */
    fun showLoginState(name: String?, icon: String? = null) {
        binding.tvUserName.text = name
        if (isLogin()) {
            binding.ivExit.visibility = View.VISIBLE
            binding.tvSyncTime.isEnabled = true
        } else {
            binding.tvSyncTime.isEnabled = false
            binding.ivExit.visibility = View.GONE
        }
        if (!icon.isNullOrEmpty()) {
            binding.ivAvatar.load(icon)
        } else {
            binding.ivAvatar.load(R.drawable.ic_aliyun)
        }
    }

    private fun startOAuth() {
        val client = CloudFileConverter.getClient() ?: return
        // Set before the call so the success broadcast that follows can see it.
        isOAuthInitiated = true
        client.oauth(
            {
                // 登录结果通过广播回调
            },
            { exception ->
                isOAuthInitiated = false
                showAppToast(R.string.aliyun_login_fail)
            }
        )
    }

    private fun handleBackList(driveId: String) {
        // The callback object is given the same driveId, so it handles the result against the
        // drive that was listed.
        CloudFileConverter.listFiles(driveId, "root", "folder", 100, HandleBackListCallback(driveId, this))
    }

    private fun initHabitSortList(rv: RecyclerView) {
        rv.layoutManager = LinearLayoutManager(this)
        listAdapter = ListAdapter()
        rv.adapter = listAdapter
        // Tap flow: an item without a fileId gets a failure toast. Otherwise, after confirmation,
        // the loading dialog shows and the restore runs over WebDAV in a coroutine, or as a drive
        // download whose states go to handleImportState.
        listAdapter.setOnItemClickListener { _, _, position ->
            val item = listAdapter.getItem(position)
            if (item?.fileId == null) {
                showAppToast(R.string.setting_data_import_fail)
                return@setOnItemClickListener
            }
            MaterialAlertDialogBuilder(this@BackupActivity)
                .setTitle(getString(R.string.setting_data_import_dialog))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    if (!::dialog.isInitialized) {
                        dialog = DialogManager(this@BackupActivity).createLoadingDialog()
                    }
                    dialog.show()
                    if (MMKVConstants.backupCloudType == "webdav") {
                        val webdavUrl = MMKVConstants.webdavUrl
                        val webdavAccount = MMKVConstants.webdavAccount
                        val webdavPassword = MMKVConstants.webdavPassword
                        lifecycleScope.launch {
                            importBackupFile(this@BackupActivity, item, webdavUrl, webdavAccount, webdavPassword)
                        }
                    } else {
                        CloudFileConverter.getClient()?.buildDownload(deviceId, item.fileId, { result ->
                            result.addStateChange { t -> handleImportState(this@BackupActivity, t) }
                            result.start()
                        }, { error ->
                            showAppToast(R.string.setting_data_import_fail)
                        })
                    }
                }
                .show()
        }
    }

    /**
     * Abort and Failed post the toast and the dismiss to the main thread through runOnUiThread.
     * Completed hands the task state to HabitSortImageTask on the Main dispatcher. Other states do
     * nothing, so the dialog stays up until a final state arrives.
     */
    private fun handleImportState(activity: BackupActivity, t: BaseTask.TaskState) {
        when (t) {
            BaseTask.TaskState.Abort -> {
                activity.runOnUiThread {
                    showAppToast(R.string.setting_data_import_fail)
                    activity.dialog.dismiss()
                }
            }
            is BaseTask.TaskState.Completed -> {
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    HabitSortImageTask(activity, t).run()
                }
            }
            is BaseTask.TaskState.Failed -> {
                activity.runOnUiThread {
                    showAppToast(R.string.setting_data_import_fail)
                    activity.dialog.dismiss()
                }
            }
            else -> {}
        }
    }

    /**
     * tvResult is an optional log view. Every call on this screen omits it, so the appendWithTime
     * lines are skipped.
     */
    fun startUploadFile(
        driveId: String,
        filePath: String,
        parentId: String,
        tvResult: TextView? = null
    ) {
        val client = CloudFileConverter.getClient() ?: return
        client.buildUpload(
            driveId, filePath, parentId, "auto_rename", { startResult ->
                tvResult?.appendWithTime("buildUpload success $startResult")
                startResult.addStateChange { taskState ->
                    handleUploadState(tvResult, this, filePath, parentId, taskState)
                }
                val task = startResult.start()
                tvResult?.appendWithTime("start task = $startResult startResult = $task")
            },
            { exception ->
                tvResult?.appendWithTime("buildUpload failed $exception")
                // Upload could not be built or started, so the loading dialog is closed here; no
                // toast is shown.
                dialog.dismiss()
                exception.toString()
            })
    }

    /**
     * On Completed, the local path is saved, a success toast is shown, the local zip is deleted,
     * and the files of the upload folder are listed for BackupUploadResultHandler. Abort and
     * Failed only close the dialog.
     */
    private fun handleUploadState(
        tvResult: TextView?,
        activity: BackupActivity,
        filePath: String,
        parentId: String,
        taskState: BaseTask.TaskState
    ) {
        when (taskState) {
            BaseTask.TaskState.Abort -> {
                activity.dialog.dismiss()
                tvResult?.appendWithTime("taskState Abort ")
            }

            is BaseTask.TaskState.Completed -> {
                activity.dialog.dismiss()
                MMKVConstants.lastBackupPath = filePath
                showAppToast(R.string.aliyun_sync_ok)
                val f = File(filePath)
                BackupInfo(fileName = f.name, fileSize = f.length())
                ImageStorageUtil.deleteFile(filePath)
                CloudFileConverter.listFiles(activity.deviceId, parentId, "file", callBack = BackupUploadResultHandler(activity))
                tvResult?.appendWithTime("taskState Completed " + taskState.filePath)
            }

            is BaseTask.TaskState.Failed -> {
                activity.dialog.dismiss()
                tvResult?.appendWithTime("taskState Failed " + taskState.exception)
            }

            is BaseTask.TaskState.Running -> {}

            BaseTask.TaskState.Waiting -> {
                tvResult?.appendWithTime("taskState Waiting")
            }

            else -> {}
        }
    }

    /**
     * Adds a timestamped log entry, for example "14:03:07 : buildUpload success ..." followed by a
     * blank line. The date format is created on each call with the default locale.
     */
    fun TextView.appendWithTime(input: String) {
        val ft = SimpleDateFormat("HH:mm:ss")
        this.append(ft.format(Date()))
        this.append(" : ")
        this.append(input)
        this.append("\n\n")
    }

    /**
     * Drive backup entry point. It shows the loading dialog, then runs the export and upload on
     * the main dispatcher.
     */
    fun backupFileUpload(context: Context) {
        if (!::dialog.isInitialized) {
            dialog = DialogManager(context).createLoadingDialog()
        }
        dialog.show()
        lifecycleScope.launch(Dispatchers.Main) {
            backupFileUploadTask(context, this@BackupActivity)
        }
    }

    private fun backupFileUploadWebdav(context: Context) {
        if (!::dialog.isInitialized) {
            dialog = DialogManager(context).createLoadingDialog()
        }
        dialog.show()
        lifecycleScope.launch(Dispatchers.Main) {
            backupFileUploadWebdavTask(context, this@BackupActivity)
        }
    }

    /**
     * Public hook that shows the import success message and closes the dialog.
     */
    fun onCloudImportDone() = showImportOkAndDismiss(this)

    /**
     * Exports the data to a zip, looks up the target folder in the drive root, then starts the
     * upload. Any failure before the upload closes the dialog and shows the sync failure toast.
     */
    private suspend fun backupFileUploadTask(context: Context, activity: BackupActivity) {
        // runCatching turns any export exception, including a null database instance hitting the
        // !! operator, into null, so it reaches the failure branch below.
        val zipPath = runCatching { exportToZipFileWork(true, context, AppDatabase.INSTANCE!!.checkInDao(), true) }.getOrNull()
        if (zipPath.isNullOrEmpty()) {
            activity.dialog.dismiss()
            showAppToast(R.string.aliyun_sync_fail)
            return
        }
        CloudFileConverter.listRootFolders(activity.deviceId) { res ->
            val folderId = res?.data?.asJSONObject()?.optString("file_id")
            if (folderId.isNullOrEmpty()) {
                activity.dialog.dismiss()
                showAppToast(R.string.aliyun_sync_fail)
            } else {
                activity.startUploadFile(activity.deviceId, zipPath, folderId)
            }
        }
    }

    /**
     * The steps are chained with &&, so a failed directory creation skips all uploads. The dialog
     * dismiss and the result toast always run, while the history reload runs only on success.
     */
    private suspend fun backupFileUploadWebdavTask(context: Context, activity: BackupActivity) {
        val url = MMKVConstants.webdavUrl
        val account = MMKVConstants.webdavAccount
        val password = MMKVConstants.webdavPassword
        val ok = WebDavUtil.createDirectory(url, account, password) && run {
            val imagesDir = File(context.getExternalFilesDir(null), "flowmark_images")
            // The returned time replaces the stored one and is passed back on the next run. It is
            // saved before the zip step, so it is kept even if the zip upload later fails.
            MMKVConstants.webdavLastImageSyncTime = WebDavUtil.uploadImageIncrementally(
                url, account, password, imagesDir, MMKVConstants.webdavLastImageSyncTime
            ) { _, _ -> }
            val zipPath = runCatching { exportToZipFileWork(true, context, AppDatabase.INSTANCE!!.checkInDao(), false) }.getOrNull()
            // Deletes the local zip after the upload attempt whatever its result. If the export
            // failed, nothing is uploaded or deleted and the result is false.
            !zipPath.isNullOrEmpty() && WebDavUtil.uploadFile(url, account, password, zipPath).also {
                ImageStorageUtil.deleteFile(zipPath)
            }
        }
        activity.dialog.dismiss()
        showAppToast(if (ok) R.string.aliyun_sync_ok else R.string.aliyun_sync_fail)
        if (ok) activity.loadBackupHistory()
    }

}
