/*
 * Wraps ImplementAssetStateHandler as an untyped LiveData Observer and passes each value, null
 * included, straight to it.
 */
package id.lanvira.privypassliveness.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapts ImplementAssetStateHandler to Observer. Two adapters wrapping the same handler are equal,
 * so observer removal matches either one.
 */
class ImplementAssetStateObserverAdapter(
    private val function: ImplementAssetStateHandler,
) : Observer<Any?>, FunctionAdapter {

    // Observers that wrap the same function are equal.
    override fun equals(other: Any?): Boolean {
        // hashCode follows the same function, so equal adapters land in the same hash bucket.
        if (other is Observer<*> && other is FunctionAdapter) return function == other.getFunctionDelegate()
        return false
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = function.hashCode()

    /**
     * No cast happens; the handler gets whatever the observed LiveData carries.
     */
    override fun onChanged(value: Any?) { function(value) }
}
