/*
 * A singleton factory that builds a new PreviewPhotoAdapter on every call, so callers never share
 * one.
 */
package com.alravik.flowmark.ui.widget

import com.alravik.flowmark.ui.view.images.PreviewPhotoAdapter

object PreviewAdapterProvider : () -> PreviewPhotoAdapter {
    override fun invoke(): PreviewPhotoAdapter {
        return PreviewPhotoAdapter()
    }
}
