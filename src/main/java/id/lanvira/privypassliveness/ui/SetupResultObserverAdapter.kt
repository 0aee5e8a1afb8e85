/*
 * Adapts a SetupResultObserver function to a LiveData Observer of UiState. It exposes the function
 * as its delegate, so equality with other FunctionAdapter wrappers is decided by the wrapped
 * function.
 */
package id.lanvira.privypassliveness.ui

import androidx.lifecycle.Observer
import id.lanvira.privypassliveness.ui.viewmodel.UiState
import kotlin.jvm.internal.FunctionAdapter

/**
 * Equal to any observer that is also a FunctionAdapter wrapping an equal function, so removing a
 * fresh wrapper still matches.
 */
internal class SetupResultObserverAdapter(val function: SetupResultObserver) : Observer<UiState>, FunctionAdapter {

    /**
     * The property form of FunctionAdapter's delegate, which equals on other adapters reads.
     */
    override val functionDelegate: Function<*>
        get() = function

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
            other is FunctionAdapter &&
            function == other.functionDelegate
    }

    /**
     * Hashes the function alone, consistent with equals.
     */
    override fun hashCode(): Int = function.hashCode()

    /**
     * Every UiState is passed on, not only SetupResult values.
     */
    override fun onChanged(value: UiState) {
        function(value)
    }
}
