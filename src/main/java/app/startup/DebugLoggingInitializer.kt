/*
 * Logs one debug line under its tag; priority 1 makes it run first, because the controller sorts
 * priorities in ascending order.
 */
package app.startup

import android.content.Context
import timber.log.Timber

class DebugLoggingInitializer : Initializer() {

    override val priority: Int = 1
    override val tag: String = "DebugLoggingInitializer"

    override fun initialize(context: Context) {
        Timber.tag(tag).d("A tree has been planted")
    }

}
