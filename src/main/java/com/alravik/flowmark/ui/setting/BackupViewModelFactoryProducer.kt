/*
 * Returns the activity's default view model factory on each call, read from the activity at that
 * moment rather than stored.
 */
package com.alravik.flowmark.ui.setting

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class BackupViewModelFactoryProducer(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
