package app.observers

object ObserverRegistry {
    /**
     * Set semantics: adding an equal observer again leaves one entry.
     */
    private val observers = mutableSetOf<Observer>()

    fun addObserver(observer: Observer) {
        observers.add(observer)
    }
}
