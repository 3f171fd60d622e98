/*
 * Starts the image source the user picked: either the system photo picker, limited to images, or
 * the camera writing into a freshly created image URI.
 */
package com.alravik.flowmark.ui.monthhabit

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.util.ImageStorageUtil

internal class PhotoSourceCallback(private val mainActivity: MainActivity) : Function1<Boolean, Unit> {
    override fun invoke(pickFromGallery: Boolean) {
        if (pickFromGallery) {
            mainActivity.selectPicForResult.launch(
                PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly).build()
            )
        } else {
            // The URI is stored on the activity before launch because the TakePicture contract
            // writes the photo to that URI and returns only a success flag.
            mainActivity.tempPhotoUri = ImageStorageUtil.createImageUri()
            mainActivity.takePictureForResult.launch(mainActivity.tempPhotoUri!!)
        }
    }
}
