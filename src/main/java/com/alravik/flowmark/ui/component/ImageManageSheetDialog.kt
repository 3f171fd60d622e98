/*
 * Builds a bottom sheet with three image-maintenance actions: a compression switch backed by
 * MMKVConstants.imageCompress, a cleanup of unused images, and a recovery of missing ones from the
 * system gallery. The constructor inflates the sheet, forces it fully expanded, syncs the views
 * and only then attaches the listeners. Both long actions follow the same path. A loading dialog
 * is shown, the ImageStorageUtil call runs in the fragment's view lifecycleScope, and the loading
 * dialog is dismissed in a finally block. The result is reported only if the fragment is still
 * added. The fragment must be attached and have a view when this is constructed and used.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.util.showAppToast
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import com.alravik.flowmark.util.applyOfficialEdgeToEdge

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.alravik.flowmark.R
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.databinding.SheetImageManageBinding
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.MMKVConstants
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import com.permissionx.guolindev.PermissionX

import java.util.Locale

import kotlinx.coroutines.launch

class ImageManageSheetDialog(private val fragment: Fragment) {

    /**
     * requireContext throws IllegalStateException if the fragment is not attached, so this object
     * can only be built while the fragment is attached.
     */
    private val context = fragment.requireContext()
    private val dialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Official_Fixed)
    private val binding = SheetImageManageBinding.inflate(LayoutInflater.from(context))

    init {
        dialog.setContentView(binding.root)
        dialog.setDismissWithAnimation(true)
        dialog.applyOfficialEdgeToEdge()

        // The parent of the root exists only after setContentView, so this must follow it.
        // skipCollapsed together with STATE_EXPANDED opens the sheet at full content height with
        // no half-open stop.
        BottomSheetBehavior.from(binding.root.parent as View).apply {
            isDraggable = true
            isFitToContents = true
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }

        // updateViews runs before setupListeners, so setting the switch's initial state does not
        // write back to MMKV.
        updateViews()
        setupListeners()
    }

    fun showDialog() { dialog.show() }
    fun dismissDialog() { dialog.dismiss() }

    // ─── 视图初始化 ───────────────────────────────────────────────────────────

    fun updateViews() {
        binding.switchImageCompress.isChecked = MMKVConstants.imageCompress
        val hasPermission = hasPhotoPermission(context)
        // The repair row and its divider are hidden entirely when the manifest does not declare
        // the gallery read permission.
        binding.dividerImageRepair.isVisible = hasPermission
        binding.itemImageRepair.isVisible = hasPermission
    }

    fun setupListeners() {
        binding.switchImageCompress.setOnCheckedChangeListener(CompressSwitchListener())
        binding.itemImageClean.setOnClickListener { cleanUnusedImages() }
        binding.itemImageRepair.setOnClickListener { recoverMissingImages() }
        binding.btnConfirm.setOnClickListener { dismissDialog() }
    }

    // ─── 图片压缩开关 ─────────────────────────────────────────────────────────
    private class CompressSwitchListener : SwitchButton.OnCheckedChangeListener {
        /**
         * Each toggle is saved at once, with no confirm step, so closing the sheet does not undo
         * it.
         */
        override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
            MMKVConstants.imageCompress = isChecked
        }
    }

    // ─── 清理无用图片 ─────────────────────────────────────────────────────────

    fun cleanUnusedImages() {
        // With no database instance, the method returns before any loading dialog is shown.
        val dao = AppDatabase.INSTANCE?.checkInDao() ?: return
        val isZh = Locale.getDefault().language == "zh"

        val loadingDialog = DialogManager(context).createLoadingDialog()
        loadingDialog.show()

        fragment.viewLifecycleOwner.lifecycleScope.launch {
            // If the cleanup throws, finally still dismisses the loading dialog, but the exception
            // leaves the coroutine and no toast is shown.
            val (count, freedBytes) = try {
                ImageStorageUtil.cleanUnusedImages(context, dao)
            } finally {
                loadingDialog.dismiss()
            }

            // Skips the toast when the fragment was removed while the cleanup was running.
            if (!fragment.isAdded) return@launch

            val message = if (count > 0) {
                // Locale.US forces a dot as the decimal separator. For example, 3,145,728 bytes
                // gives "3.00".
                val freedMB = String.format(Locale.US, "%.2f", freedBytes / (1024f * 1024f))
                if (isZh)
                    "已清理 $count 张无用图片（释放 ${freedMB}MB）"
                else
                    "Cleaned $count unused images (${freedMB}MB freed)"
            } else {
                if (isZh) "暂无无用图片需要清理" else "No unused images found"
            }
            showAppToast(message)
        }
    }

    // ─── 图片修复 ─────────────────────────────────────────────────────────────

    // 检查清单中是否声明了相册读取权限
    fun hasPhotoPermission(context: Context): Boolean {
        // Checks only whether the manifest declares the permission, not whether it has been
        // granted. The runtime grant is handled by PermissionX in recoverMissingImages.
        return try {
            // Android 13 (TIRAMISU) and later use READ_MEDIA_IMAGES, and older versions use
            // READ_EXTERNAL_STORAGE. The same split is repeated in recoverMissingImages.
            val permissionName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                Manifest.permission.READ_MEDIA_IMAGES
            else
                Manifest.permission.READ_EXTERNAL_STORAGE

            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(
                    context.packageName,
                    android.content.pm.PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS.toLong())
                )
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            }
            // requestedPermissions is null when the manifest declares no permissions, and that
            // case yields false. Any exception from the lookup also yields false.
            packageInfo.requestedPermissions?.contains(permissionName) == true
        } catch (e: Exception) {
            false
        }
    }

    fun recoverMissingImages() {
        val isZh = Locale.getDefault().language == "zh"
        // Returns silently when the permission is not declared. This matches updateViews hiding
        // the row in that case.
        if (!hasPhotoPermission(context)) return
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Manifest.permission.READ_MEDIA_IMAGES
        else
            Manifest.permission.READ_EXTERNAL_STORAGE

        // PermissionX shows the explain-reason dialog after a denial and the settings dialog after
        // a permanent denial. request runs once with the final outcome.
        PermissionX.init(fragment)
            .permissions(permission)
            .onExplainRequestReason { scope, deniedList ->
                scope.showRequestReasonDialog(deniedList,
                    message = if (isZh)
                        "需要读取系统相册权限，才能根据打卡记录中的照片ID从您的手机相册找回原图"
                    else
                        "Photo library permission is required to recover original check-in photos from your device",
                    positiveText = context.getString(android.R.string.ok),
                    negativeText = context.getString(android.R.string.cancel)
                )
            }
            .onForwardToSettings { scope, deniedList ->
                scope.showForwardToSettingsDialog(deniedList,
                    message = if (isZh)
                        "请前往系统设置开启“照片和视频/存储”读取权限后再试"
                    else
                        "Please enable photo permission in system settings",
                    positiveText = context.getString(android.R.string.ok),
                    negativeText = context.getString(android.R.string.cancel)
                )
            }
            .request { allGranted, _, _ ->
                if (allGranted) {
                    // The database check happens only after the permission is granted, so a
                    // missing instance ends the flow with no feedback.
                    val dao = AppDatabase.INSTANCE?.checkInDao() ?: return@request
                    val loadingDialog = DialogManager(context).createLoadingDialog()
                    loadingDialog.show()

                    fragment.viewLifecycleOwner.lifecycleScope.launch {
                        // Here total is the number of missing images found and repaired is the
                        // number restored. An exception leaves the coroutine after the loading
                        // dialog is dismissed.
                        val (total, repaired) = try {
                            ImageStorageUtil.recoverMissingImages(context, dao)
                        } finally {
                            loadingDialog.dismiss()
                        }

                        if (!fragment.isAdded) return@launch

                        val alertTitle = if (isZh) "图片修复完成" else "Recovery Complete"
                        // A total of zero is reported as success, whatever repaired holds.
                        val alertMessage = if (total == 0) {
                            if (isZh)
                                "检测完成：当前所有打卡图片均正常存在，已为您自动完成格式兼容校准，重新打开打卡列表即可查看。"
                            else
                                "All check-in images are intact and calibrated."
                        } else if (repaired > 0) {
                            // For example, total 5 and repaired 3 gives failed = 2. If repaired
                            // exceeds total, the clamp keeps failed at 0.
                            val failed = (total - repaired).coerceAtLeast(0)
                            if (isZh) {
                                if (failed == 0)
                                    "已成功从系统相册为您自动找回全部 $repaired 张丢失的打卡图片！"
                                else
                                    "已从系统相册自动找回 $repaired 张图片！\n另有 $failed 张图片因系统相册原图已被删除无法直接找回。"
                            } else {
                                "Recovered $repaired photos from system gallery ($failed remaining)."
                            }
                        } else {
                            // This branch means images were missing but none were recovered.
                            if (isZh) "检测到 $total 张打卡图片本地文件缺失，且系统相册中未找到对应原图。"
                            else "$total photos missing and not found in system gallery."
                        }

                        MaterialAlertDialogBuilder(context)
                            .setTitle(alertTitle)
                            .setMessage(alertMessage)
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                    }
                } else {
                    // This covers both a denial and a cancel from the explain or settings dialogs.
                    showAppToast(if (isZh) "未授予相册读取权限，无法从系统相册找回原图" else "Permission denied")
                }
            }
    }

}
