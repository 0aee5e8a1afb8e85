package app.observers

object ObserverRegistry {
    /**
     * Set semantics: adding an equal observer again leaves one entry.
     */
    private val observers = mutableSetOf<Observer>()

    fun addObserver(observer: Observer) {
        observers.add(observer)
    }

    /** An observer that ends (a short-lived component) takes itself out, so it is not held for good. */
    fun removeObserver(observer: Observer) {
        observers.remove(observer)
    }
}
