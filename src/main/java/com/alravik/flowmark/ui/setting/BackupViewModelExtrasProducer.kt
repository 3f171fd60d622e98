/*
 * Supplies view model creation extras, using the given producer when one is present and otherwise
 * falling back to the activity's default extras.
 */
package com.alravik.flowmark.ui.setting

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class BackupViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
