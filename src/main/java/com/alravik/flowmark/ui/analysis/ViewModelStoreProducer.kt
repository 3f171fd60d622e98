/*
 * Returns the activity's view-model store on each call, for use as a store producer.
 */
package com.alravik.flowmark.ui.analysis

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val activity: ComponentActivity) : (() -> ViewModelStore) {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
