/*
 * Saves the just-taken photo through batch storage, wraps each stored path as a file-URI preview
 * indexed by position, clears the capture and hands the previews to the main view model.
 */
package com.alravik.flowmark.ui.analysis

import android.net.Uri
import com.alravik.flowmark.model.ui.ImagePreview
import com.alravik.flowmark.util.ImageStorageUtil
import java.io.File

suspend fun handleTakenPicture(activity: HabitAnalysisActivity) {
    // Throws if no capture URI was recorded, so this must run only after a photo was taken.
    val uris = arrayListOf(activity.tempPhotoUri!!)
    val storedPaths = ImageStorageUtil.saveImagesInBatch(activity, uris)

    val images = storedPaths.mapIndexed { idx, path ->
        val fileUri = Uri.fromFile(File(path))
        ImagePreview(fileUri, idx, path)
    }
    ImageStorageUtil.deleteCapturedPhotos()
    activity.tempPhotoUri = null

    activity.mainViewModel.addImageUri(images)
}
