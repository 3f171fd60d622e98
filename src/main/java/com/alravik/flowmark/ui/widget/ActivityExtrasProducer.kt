/*
 * Supplies CreationExtras for creating a ViewModel: the result of the given producer when one is
 * passed, otherwise the activity's default creation extras.
 */
package com.alravik.flowmark.ui.widget

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityExtrasProducer constructor(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
