package app.startup

import android.content.Context
import timber.log.Timber

class InitializationController(vararg default: Initializer) {

    /**
     * Ascending order: lower priority values run first, e.g. 1 before 2 before 3.
     */
    private class PriorityComparator : Comparator<Initializer> {

        override fun compare(a: Initializer, b: Initializer): Int {
            return compareValues(a.priority, b.priority)
        }

    }

    /**
     * Mutable list of initializers which hold the information about
     * parts of application that need to be initialized on launch
     */
    private val initializers: MutableList<Initializer> = default.toMutableList()

    fun addInitializer(initializer: Initializer) {
        synchronized (initializers) {
            initializers.add(initializer)
        }
    }

    fun addInitializers(vararg args: Initializer) {
        args.forEach { addInitializer(it) }
    }

    fun findInitializer(tag: String): Initializer? {
        // Returns the first match in registration order, or null when no tag matches.
        return initializers.firstOrNull { it.tag == tag }
    }

    /**
     * Initializes all registered initializers (in priority order) with the specified context
     */
    fun initializeAll(context: Context) {
        // sortedWith returns a stable sorted copy, so equal priorities keep registration order and
        // the stored list is untouched.
        val ordered = initializers
            .sortedWith(PriorityComparator())
        ordered
            .forEach { initializer ->
                initializer.initialize(context)
                // An exception thrown by an initializer propagates and skips all remaining ones.
                Timber.tag("InitializationController")
                    .d(initializer.tag + " has been initialized")
            }
    }

    /**
     * Notifies all registered initializers that they are disabled
     */
    fun disableAll() {
        // Runs in registration order, not priority order, and reaches every initializer whatever
        // its isEnabled value.
        initializers.forEach { it.onDisable() }
    }

    private companion object
}
