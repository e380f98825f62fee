package app.startup

import android.content.Context

abstract class Initializer {

    /**
     * Performs all initialization steps
     */
    abstract fun initialize(context: Context)

    /**
     * Called from InitializationController.disableAll for every registered initializer; the
     * default does nothing, so only initializers holding state override it.
     */
    open fun onDisable() {}

    /**
     * Priority of the initializer
     */
    abstract val priority: Int

    /**
     * Tag of the initializer which can be later utilized to retrieve
     * initializer from the [InitializationController.findInitializer]
     */
    abstract val tag: String

    var isEnabled: Boolean = true

    internal companion object

}
