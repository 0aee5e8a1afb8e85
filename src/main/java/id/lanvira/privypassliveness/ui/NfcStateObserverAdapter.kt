/*
 * Forwards values from an observed LiveData to an NfcStateObserver function. It is equal to any
 * Observer that is a FunctionAdapter holding an equal function, which lets removeObserver match a
 * wrapper other than the one registered.
 */
package id.lanvira.privypassliveness.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Observer that forwards each value to the wrapped NfcStateObserver.
 */
class NfcStateObserverAdapter(
    @JvmField
    val function: NfcStateObserver
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        // Values pass through without a cast, null included.
        function.invoke(value)
    }

    /**
     * Matches any Observer FunctionAdapter whose delegate equals the wrapped function. Two
     * adapters around the same function are therefore equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            // functionDelegate is the Kotlin property form of getFunctionDelegate.
            return function.equals(other.functionDelegate)
        }
        return false
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * Hashes the wrapped function so that hashCode agrees with equals.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
