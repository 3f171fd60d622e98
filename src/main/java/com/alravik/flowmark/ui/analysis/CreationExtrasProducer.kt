/*
 * Supplies view-model creation extras on demand, returning the given producer's result when one
 * was passed and otherwise the activity's default extras.
 */
package com.alravik.flowmark.ui.analysis

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : (() -> CreationExtras) {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
