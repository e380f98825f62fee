package extensions

import androidx.activity.ComponentActivity
import loader.ActivityLoader

/**
 * Sets the activity's content through [setContent] with the shared window setup (edge to edge,
 * content padded by the system bar insets).
 */
fun ComponentActivity.setupContentView(setContent: () -> Unit) {
    ActivityLoader.load(this, true, setContent)
}
