/*
 * Copies the camera's pending photo into app storage, turns each saved path into a file-URI
 * preview, clears the captured files and pending URI, then hands the previews to the view model.
 */
package com.alravik.flowmark.ui.widget

import android.net.Uri
import com.alravik.flowmark.model.ui.ImagePreview
import com.alravik.flowmark.util.ImageStorageUtil
import java.io.File

internal suspend fun QuickCheckInActivity.addTakenPictures() {
    // Throws when no capture is pending, so call only after the camera has set tempPhotoUri.
    val uris = arrayListOf(tempPhotoUri!!)

    // 保存拍摄的图片，得到新路径列表
    val newPaths = ImageStorageUtil.saveImagesInBatch(this, uris)

    // 将路径转换为 ImagePreview
    val imagePreviews = newPaths.mapIndexed { index, path ->
        // 使用 file:// URI
        val fileUri = Uri.fromFile(File(path))
        ImagePreview(fileUri, index, path)
    }
    // Runs after the batch save, so the originals are removed only once their copies exist.
    ImageStorageUtil.deleteCapturedPhotos()
    tempPhotoUri = null
    // 添加到当前已选图片列表
    mainViewModel.addImageUri(imagePreviews)
}
