package app.net

internal abstract class LazyHolder(
    creator: (Any?) -> Any?,
) {
    var initializer: ((Any?) -> Any?)? = creator

    @Volatile
    private var value: Any? = null

    // Double-checked locking: the initializer runs at most once and is released afterwards.
    fun getOrCreate(context: Any?): Any? {
        // The fast path reads the volatile field without taking the lock.
        val current = value
        if (current != null) {
            return current
        }
        synchronized(this) {
            // The re-check under the lock stops a waiting thread from running the initializer a
            // second time.
            val locked = value
            if (locked != null) {
                return locked
            }
            val initialized = initializer!!.invoke(context)
            value = initialized
            // If the initializer returned null, value stays null and the next call throws on
            // initializer!!.
            initializer = null
            return initialized
        }
    }
}
