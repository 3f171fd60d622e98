/*
 * A BottomSheetDialog whose sheet can be hidden, and whose cancel can be vetoed: when
 * onCancelListener returns true, the dialog stays open.
 */
package com.alravik.flowmark.ui.view

import android.content.Context
import android.os.Bundle

import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 可以隐藏的 BottomSheetDialog，配合 BottomSheetBehavior！！！！
 */
class HidableBottomSheetDialog @JvmOverloads constructor(
    context: Context,
    theme: Int = 0
) : BottomSheetDialog(context, theme) {

    var onCancelListener: () -> Boolean = { false }

    override fun cancel() {
        if (!onCancelListener()) {
            super.cancel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        behavior.isHideable = true
    }

}
