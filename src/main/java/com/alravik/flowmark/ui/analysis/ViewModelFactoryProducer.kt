/*
 * Returns the activity's default view-model provider factory on each call, for use as a factory
 * producer.
 */
package com.alravik.flowmark.ui.analysis

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProducer(private val activity: ComponentActivity) : (() -> ViewModelProvider.Factory) {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
