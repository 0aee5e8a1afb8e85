package id.lanvira.privypassliveness.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

/**
 * Increments under the counter's shared mutex, so it is ordered against decrement and reset.
 */
class CounterIncrement(private val state: SyncCounter) {

    private val mutex = state.mutex

    // Returns the count as it was before the increment
    suspend operator fun invoke(coroutineScope: CoroutineScope): Int {
        // No owner is given, so a second caller waits for the lock instead of failing.
        return mutex.withLock {
            state.count++
        }
    }
}
