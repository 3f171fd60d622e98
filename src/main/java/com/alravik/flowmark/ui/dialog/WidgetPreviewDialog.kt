/*
 * Shows a widget preview dialog whose content is inflated during construction, sized to 90 percent
 * of the screen width with wrapped height over a transparent window background.
 */
package com.alravik.flowmark.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import com.alravik.flowmark.databinding.DialogWidgetPreviewBinding

class WidgetPreviewDialog(context: Context) : Dialog(context) {
    /**
     * Assigned in initView, which init calls, so it is set as soon as the constructor returns.
     */
    lateinit var binding: DialogWidgetPreviewBinding;


    init {
        initView()
    }

    fun initView() {
        binding = DialogWidgetPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.apply {
            val displayMetrics = context.resources.displayMetrics
            // For example, a 1080-pixel-wide screen gives 972.0, which toInt truncates to 972.
            val width = displayMetrics.widthPixels * 0.9
            setLayout(width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            // A transparent window background lets only the inflated layout's own background show
            // around the content.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }


}
