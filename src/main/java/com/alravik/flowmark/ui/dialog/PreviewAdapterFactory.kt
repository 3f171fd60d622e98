/*
 * Supplies a new, empty photo preview adapter each time it is invoked.
 */
package com.alravik.flowmark.ui.dialog

import com.alravik.flowmark.ui.view.images.PreviewPhotoAdapter

object PreviewAdapterFactory : () -> PreviewPhotoAdapter {
    override fun invoke(): PreviewPhotoAdapter {
        return PreviewPhotoAdapter()
    }
}
