/*
 * A shared callback that takes an index and a view and ignores both.
 */
package com.alravik.flowmark.ui.component

import android.view.View

object NoOpIndexedViewCallback : (Int, View) -> Unit {
    override fun invoke(index: Int, view: View) {
        // Intentionally does nothing.
    }
}
