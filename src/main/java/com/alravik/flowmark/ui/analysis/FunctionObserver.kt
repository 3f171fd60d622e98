/*
 * Wraps a plain function as a LiveData Observer that passes each changed value straight to it.
 */
package com.alravik.flowmark.ui.analysis

import androidx.lifecycle.Observer

private class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) = function(value)
}
