/*
 * Wraps a function as a DataStore corruption handler; the value it builds from the exception
 * replaces the corrupt data.
 */
package app.datastore

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler

class ReplaceDataCorruptionHandler(private val produceNewData: (CorruptionException) -> Any?): CorruptionHandler<Any?> {
    override suspend fun handleCorruption(exception: CorruptionException): Any? {
        return produceNewData(exception)
    }
}
