/*
 * Wraps a one-argument function as a LiveData Observer and forwards each changed value to it.
 * Equality and hashing follow the wrapped function, so adapters around the same function compare
 * equal.
 */
package id.lanvira.privypassliveness.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class Function1ObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        return (other is Observer<*> && other is FunctionAdapter) && function == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
