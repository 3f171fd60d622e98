/*
 * Adapts a Kotlin function to a LiveData Observer that forwards each value, null included.
 */
package com.alravik.flowmark.ui.monthhabit

import androidx.lifecycle.Observer

internal class FunctionObserver<T>(private val function: Function1<T?, Unit>) : Observer<T?> {
    override fun equals(other: Any?): Boolean {
        // Two wrappers around the same function count as equal, so one can stand in for the other
        // when matching observers.
        return (other is FunctionObserver<*>) && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun onChanged(value: T?) {
        function(value)
    }
}
