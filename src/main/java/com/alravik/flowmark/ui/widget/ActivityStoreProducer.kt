/*
 * Returns the activity's ViewModelStore on each call, as a function object a ViewModel lookup can
 * take for its store.
 */
package com.alravik.flowmark.ui.widget

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ActivityStoreProducer constructor(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // 返回 store
        return activity.viewModelStore
    }
}
