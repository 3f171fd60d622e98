/*
 * Imports check-ins from the given uri into the repository's check-in DAO, then posts the wrapped
 * result to importResult.
 */
package com.alravik.flowmark.ui

import android.content.Context
import android.net.Uri
import com.alravik.flowmark.util.ImageStorageUtil

 suspend fun importToZip(viewModel: MainViewModel, context: Context, uri: Uri) {
    val result = ImageStorageUtil.ImportResult(ImageStorageUtil.importFromJson(context, uri, viewModel.repository.checkInDao))
    viewModel.importResult.postValue(result)
}
