/*
 * Yields creation extras for a ViewModel: a non-null producer wins, and when it is null the host
 * activity's defaults are used.
 */
package com.alravik.flowmark.ui.monthhabit

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityExtrasProviderAlt(
    private val extrasProducer: Function0<CreationExtras>?,
    private val fragment: Fragment
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // Called while detached, requireActivity throws instead of returning null.
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
