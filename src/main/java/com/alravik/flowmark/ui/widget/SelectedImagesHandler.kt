/*
 * Copies the picked image URIs into app storage in one batch, then wraps each saved path as an
 * ImagePreview with its file URI, list index and EXIF date-time, and hands the list to the
 * activity's view model. As a suspend function it must run inside a coroutine.
 */
package com.alravik.flowmark.ui.widget

import android.net.Uri
import com.alravik.flowmark.model.ui.ImagePreview
import com.alravik.flowmark.util.ImageStorageUtil
import java.io.File

class SelectedImagesHandler(private val activity: QuickCheckInActivity,
                            private val uris: List<Uri>) {


    suspend fun handle() {
        val newPaths = ImageStorageUtil.saveImagesInBatch(activity, uris)
        // The index is the position in newPaths, so the previews keep the order the batch save
        // returned.
        val list = newPaths.mapIndexed { index, s ->
            val uri = Uri.fromFile(File(s))
            val imageSize = ImageStorageUtil.getExifDateTime(activity, uri)
            ImagePreview(uri, index, s, imageSize)
        }
        activity.mainViewModel.addImageUri(list)
    }

}
