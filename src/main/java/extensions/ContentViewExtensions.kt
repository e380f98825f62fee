package extensions

import android.app.Activity

/**
 * Sets the activity's content through the given block.
 */
inline fun <T : Activity> T.applyContentView(setContent: T.() -> Unit) {
    setContent()
}
