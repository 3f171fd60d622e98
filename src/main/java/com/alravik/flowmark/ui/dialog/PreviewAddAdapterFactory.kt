/*
 * Builds a new add-photo preview adapter each time, preloaded with the two-element list 1 and 2.
 */
package com.alravik.flowmark.ui.dialog

import com.alravik.flowmark.ui.view.images.PreviewPhotoAddAdapter

object PreviewAddAdapterFactory : () -> PreviewPhotoAddAdapter {
    override fun invoke(): PreviewPhotoAddAdapter {
        return PreviewPhotoAddAdapter().apply {
            submitList(listOf(1, 2))
        }
    }
}
