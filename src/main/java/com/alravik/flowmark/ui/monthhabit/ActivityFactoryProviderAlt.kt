/*
 * Returns the host activity's default ViewModel factory, giving fragments activity-level ViewModel
 * construction.
 */
package com.alravik.flowmark.ui.monthhabit

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityFactoryProviderAlt(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // Requires an attached fragment; otherwise requireActivity throws.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
