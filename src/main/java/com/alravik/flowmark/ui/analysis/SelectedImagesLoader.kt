package com.alravik.flowmark.ui.analysis

import android.net.Uri
import com.alravik.flowmark.model.ui.ImagePreview
import com.alravik.flowmark.util.ImageStorageUtil
import java.io.File

internal suspend fun HabitAnalysisActivity.addSelectedImages(uris: List<Uri>) {
    // Images are copied first; previews point at the copies, not the picked URIs.
    val compressed = ImageStorageUtil.saveImagesInBatch(this, uris)
    // The index is the position within this batch, starting at zero.
    val previews = compressed.mapIndexed { index, path ->
        val contentUri = Uri.fromFile(File(path))
        ImagePreview(contentUri, index, path, ImageStorageUtil.getExifDateTime(this, contentUri))
    }
    mainViewModel.addImageUri(previews)
}
