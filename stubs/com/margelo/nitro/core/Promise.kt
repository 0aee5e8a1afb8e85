// Stand-in for the Nitro runtime's Promise (the Nitro runtime is not served): it settles once, with a
// value or an error, and hands the outcome to whoever listens, before or after it settles.
package com.margelo.nitro.core

class Promise<T> {
    private var settled = false
    private var value: T? = null
    private var error: Throwable? = null
    private val resolvedListeners = mutableListOf<(T) -> Unit>()
    private val rejectedListeners = mutableListOf<(Throwable) -> Unit>()

    @Synchronized
    fun resolve(result: T) {
        if (settled) return
        settled = true
        value = result
        resolvedListeners.forEach { it(result) }
    }

    @Synchronized
    fun reject(error: Throwable) {
        if (settled) return
        settled = true
        this.error = error
        rejectedListeners.forEach { it(error) }
    }

    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun then(listener: (T) -> Unit): Promise<T> {
        if (settled && error == null) listener(value as T) else if (!settled) resolvedListeners += listener
        return this
    }

    @Synchronized
    fun catch(listener: (Throwable) -> Unit): Promise<T> {
        val failure = error
        if (failure != null) listener(failure) else if (!settled) rejectedListeners += listener
        return this
    }
}
