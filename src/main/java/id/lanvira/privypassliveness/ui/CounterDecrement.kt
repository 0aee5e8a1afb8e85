package id.lanvira.privypassliveness.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

/**
 * Decrements under the shared mutex. There is no lower bound, so the count can go negative.
 */
class CounterDecrement(private val state: SyncCounter) {

    private val mutex = state.mutex

    // Returns the count as it was before the decrement
    suspend operator fun invoke(coroutineScope: CoroutineScope): Int {
        return mutex.withLock {
            state.count--
        }
    }
}
