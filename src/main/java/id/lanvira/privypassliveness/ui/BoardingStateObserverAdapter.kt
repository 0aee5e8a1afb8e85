/*
 * Lets a BoardingStateObserver function serve as a LiveData Observer. Equality and hash come from
 * the wrapped function, so removing a new wrapper around the same function matches the registered
 * one.
 */
package id.lanvira.privypassliveness.ui

import androidx.lifecycle.Observer
import id.lanvira.privypassliveness.domain.model.LivenessSetup
import kotlin.jvm.internal.FunctionAdapter

internal class BoardingStateObserverAdapter(private val function: BoardingStateObserver) : Observer<Any?>, FunctionAdapter {

   @Suppress("EqualsOrHashCode")
   override fun equals(other: Any?): Boolean {
      return if (other is Observer<*> && other is FunctionAdapter) {
         function == other.getFunctionDelegate()
      } else {
         false
      }
   }

   override fun getFunctionDelegate(): Function<*> = function

   override fun hashCode(): Int = function.hashCode()

   override fun onChanged(value: Any?) {
      // The cast throws ClassCastException for any value that is not a LivenessSetup, null
      // included.
      function.invoke(value as LivenessSetup)
   }
}
