package logging

import timber.log.Timber

/**
 * A tagged debug log line.
 */
object Logger {
    fun log(tag: String, message: String) {
        Timber.tag(tag).d(message)
    }
}
