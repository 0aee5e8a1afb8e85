/*
 * Creates one T from the argument of the first getInstance call and returns that cached value
 * afterwards, ignoring later arguments.
 */
package app.net

abstract class LazyHolder<T, A>(
    creator: (A) -> T,
) {
    var initializer: ((A) -> T)? = creator

    @Volatile
    private var value: T? = null

    // Double-checked locking: the initializer runs at most once and is released afterwards.
    fun getInstance(context: A): T {
        val current = value
        if (current != null) {
            return current
        }
        synchronized(this) {
            val locked = value
            if (locked != null) {
                return locked
            }
            val initialized = initializer!!.invoke(context)
            value = initialized
            // Dropping the creator lets it and anything it captures be garbage collected.
            initializer = null
            return initialized
        }
    }
}
