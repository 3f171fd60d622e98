/*
 * Provides a fresh PreviewPhotoAdapter each time the object is invoked.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.ui.view.images.PreviewPhotoAdapter

internal object PreviewAdapterFactory : () -> PreviewPhotoAdapter {
    override fun invoke(): PreviewPhotoAdapter {
        return PreviewPhotoAdapter()
    }
}
