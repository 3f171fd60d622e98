/*
 * A singleton factory that builds a new PreviewPhotoAddAdapter on every call, already holding a
 * two-item list.
 */
package com.alravik.flowmark.ui.widget

import com.alravik.flowmark.ui.view.images.PreviewPhotoAddAdapter

object PreviewAddAdapterProvider : () -> PreviewPhotoAddAdapter {
    override fun invoke(): PreviewPhotoAddAdapter {

        return PreviewPhotoAddAdapter().apply {
            submitList(listOf(1, 2))
        }
    }
}
