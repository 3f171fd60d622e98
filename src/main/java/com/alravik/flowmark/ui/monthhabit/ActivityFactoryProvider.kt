/*
 * Hands out the host activity's default ViewModel factory, so ViewModels are built the way the
 * activity builds them.
 */
package com.alravik.flowmark.ui.monthhabit

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityFactoryProvider(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // Throws if the fragment is detached.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
