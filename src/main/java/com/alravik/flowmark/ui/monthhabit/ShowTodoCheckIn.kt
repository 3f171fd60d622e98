package com.alravik.flowmark.ui.monthhabit

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.ui.dialog.TodoCheckInDialog
import com.alravik.flowmark.util.ImageStorageUtil

internal class ShowTodoCheckIn(
    private val mainActivity: MainActivity,
    private val fragment: MonthHabitFragment
) : Function1<Long, Unit> {
    override fun invoke(timestamp: Long) {
        val fm = fragment.childFragmentManager
        val viewModel = fragment.mainViewModel
        TodoCheckInDialog(mainActivity, fm, null, timestamp, viewModel, { pickFromGallery ->
            if (pickFromGallery) {
                mainActivity.selectPicForResult.launch(
                    PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                        .build()
                )
            } else {
                // The camera writes into this URI and reports only success, so the URI is kept on
                // the activity, where the later result can read it.
                mainActivity.tempPhotoUri = ImageStorageUtil.createImageUri()
                mainActivity.takePictureForResult.launch(mainActivity.tempPhotoUri!!)
            }
        })
            .setOnSavedListener { item, subTasks ->
                fragment.mainViewModel.insertCheckInItem(item, true, subTasks)
                // Unlike the habit check-in path, this path updates no habit timestamp and does
                // not vibrate. It only redraws the current spread with the same left and right
                // days.
                fragment.bookFlipView.apply { setSpreadDays(currentLeftDay, currentRightDay) }
            }
            .show()
    }
}
