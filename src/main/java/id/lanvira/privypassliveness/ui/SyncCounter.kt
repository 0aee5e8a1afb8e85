/*
 * Holds a count and the mutex that the counter operations lock around it.
 */
package id.lanvira.privypassliveness.ui

import kotlinx.coroutines.sync.Mutex

class SyncCounter {
    var count = 0
    val mutex = Mutex()
}
