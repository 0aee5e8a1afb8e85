/*
 * Bridges ErrorStyleObserver into LiveData's Observer interface, typed to LivenessSetup so that
 * each value is handed on without a cast.
 */
package id.lanvira.privypassliveness.ui

import androidx.lifecycle.Observer
import id.lanvira.privypassliveness.domain.model.LivenessSetup
import kotlin.jvm.internal.FunctionAdapter

/**
 * Wraps ErrorStyleObserver as a LiveData Observer. Equality and hash follow the wrapped function,
 * so a second wrapper around it counts as the same observer.
 */
internal class ErrorStyleObserverAdapter(
    private val function: ErrorStyleObserver,
) : Observer<LivenessSetup>, FunctionAdapter {

    // Observers that wrap the same function are equal.
    override fun equals(other: Any?): Boolean {
        // Only the other side's delegate is compared, so an adapter of any FunctionAdapter class
        // that wraps an equal function counts as equal.
        if (other is Observer<*> && other is FunctionAdapter) return function == other.getFunctionDelegate()
        return false
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = function.hashCode()

    override fun onChanged(value: LivenessSetup) { function(value) }
}
