package setup

import android.graphics.Color
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge

/**
 * Draws a Compose screen edge to edge. lightStatusBar picks dark status bar icons (for a light
 * top bar) or light ones (for a dark top bar).
 */
fun ComponentActivity.setupActivity(lightStatusBar: Boolean) {
    val statusBarStyle = if (lightStatusBar) {
        SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
    } else {
        SystemBarStyle.dark(Color.TRANSPARENT)
    }
    enableEdgeToEdge(statusBarStyle = statusBarStyle)
}
