/*
 * Provides a new PreviewPhotoAddAdapter on each call, already given a two-item list before it is
 * returned.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.ui.view.images.PreviewPhotoAddAdapter

internal object PreviewAddAdapterFactory : () -> PreviewPhotoAddAdapter {

    override fun invoke(): PreviewPhotoAddAdapter {
        return PreviewPhotoAddAdapter().apply {
            submitList(listOf(1, 2))
        }
    }

}
