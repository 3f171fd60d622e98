/*
 * Hands out the activity's default ViewModelProvider.Factory each time it is invoked, as a
 * function object used when creating a ViewModel.
 */
package com.alravik.flowmark.ui.widget

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ActivityFactoryProducer constructor(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // 返回 Factory
        return activity.defaultViewModelProviderFactory
    }
}
