/*
 * Returns the host activity's ViewModelStore, so ViewModels fetched with it are shared across that
 * activity's fragments.
 */
package com.alravik.flowmark.ui.monthhabit

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityStoreProvider(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        // Throws when the fragment is detached.
        return fragment.requireActivity().viewModelStore
    }
}
