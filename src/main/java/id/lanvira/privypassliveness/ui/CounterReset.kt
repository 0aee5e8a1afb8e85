/*
 * Sets the shared count to zero while holding its mutex, so it never interleaves with other users
 * of that lock.
 */
package id.lanvira.privypassliveness.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

class CounterReset(private val state: SyncCounter) {

    private val mutex = state.mutex

    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        mutex.withLock {
            state.count = 0
        }
    }
}
