/*
 * Returns the activity's own view model store on each call, read from the activity at that moment.
 */
package com.alravik.flowmark.ui.setting

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class BackupViewModelStoreProducer(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
