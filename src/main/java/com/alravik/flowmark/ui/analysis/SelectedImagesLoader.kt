package com.alravik.flowmark.ui.analysis

import android.net.Uri
import com.alravik.flowmark.model.ui.ImagePreview
import com.alravik.flowmark.util.ImageStorageUtil
import java.io.File

internal suspend fun HabitAnalysisActivity.addSelectedImages(uris: List<Uri>) {
    // Images are compressed first; previews point at the compressed files, not the picked URIs.
    val compressed = ImageStorageUtil.compressImages(this, uris)
    // The index is the position within this batch, starting at zero.
    val previews = compressed.mapIndexed { index, path ->
        val contentUri = Uri.fromFile(File(path))
        ImagePreview(contentUri, index, path, ImageStorageUtil.getImageSize(this, contentUri))
    }
    mainViewModel.addImageUri(previews)
}
