/*
 * Shows a habit's "more" menu as an expanded bottom sheet. Every row maps to one Action value.
 * Tapping a row dismisses the sheet and hands that value to onAction, and the caller performs the
 * action itself. The habit is used only to fill the number-mode summary label.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.view.LayoutInflater
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.SheetHabitAnalysisMoreBinding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.dialog.DialogUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.alravik.flowmark.util.applyOfficialEdgeToEdge

class HabitAnalysisMoreSheetDialog(
    private val context: Context,
    private val habit: HabitBean,
    private val onAction: (Action) -> Unit
) {
    /**
     * Each value is dispatched by exactly one row in bindClickListeners. A new value needs a row
     * listener before it can be reached.
     */
    enum class Action {
        PHOTO_WALL,
        BATCH_CHECKIN,
        EXPORT_TEMPLATE,
        PERSONALIZE,
        HEATMAP_NUMBER_MODE,
        TAG_DISPLAY,
        TAG_COLOR_MODE,
        ARCHIVE,
        BIND_NFC,
        DELETE
    }

    private val dialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog_Official_Fixed)
    private val binding = SheetHabitAnalysisMoreBinding.inflate(LayoutInflater.from(context))

    init {
        dialog.setContentView(binding.root)
        dialog.setDismissWithAnimation(true)
        dialog.applyOfficialEdgeToEdge(binding.scrollView)
        dialog.behavior.apply {
            isDraggable = true
            isFitToContents = true
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        // Computed once at construction, so the label does not update while the sheet is open.
        binding.tvNumberModeSummary.text = DialogUtil.getValueLabel(context, habit)
        bindClickListeners()
    }

    fun show() {
        dialog.show()
    }

    private fun bindClickListeners() {
        binding.itemPhotoWall.setOnClickListener { dispatchAction(Action.PHOTO_WALL) }
        binding.itemBatchCheckin.setOnClickListener { dispatchAction(Action.BATCH_CHECKIN) }
        binding.itemExportTemplate.setOnClickListener { dispatchAction(Action.EXPORT_TEMPLATE) }
        binding.itemPersonalize.setOnClickListener { dispatchAction(Action.PERSONALIZE) }
        binding.itemNumberMode.setOnClickListener { dispatchAction(Action.HEATMAP_NUMBER_MODE) }
        binding.itemTagDisplay.setOnClickListener { dispatchAction(Action.TAG_DISPLAY) }
        binding.itemTagColorMode.setOnClickListener { dispatchAction(Action.TAG_COLOR_MODE) }
        binding.itemArchive.setOnClickListener { dispatchAction(Action.ARCHIVE) }
        binding.itemBindNfc.setOnClickListener { dispatchAction(Action.BIND_NFC) }
        binding.itemDelete.setOnClickListener { dispatchAction(Action.DELETE) }
    }

    private fun dispatchAction(action: Action) {
        // The sheet is dismissed before the callback runs, so the caller can open another dialog
        // or screen without this sheet still showing.
        dialog.dismiss()
        onAction(action)
    }
}
