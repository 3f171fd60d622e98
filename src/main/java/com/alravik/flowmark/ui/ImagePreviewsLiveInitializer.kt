/*
 * Creates a new LiveData for image previews that starts with an empty list.
 */
package com.alravik.flowmark.ui

import androidx.lifecycle.MutableLiveData
import com.alravik.flowmark.model.ui.ImagePreview

object ImagePreviewsLiveInitializer {
    operator fun invoke() = MutableLiveData<List<ImagePreview>>(mutableListOf())
}
