package app.util

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

/**
 * Reads the system accessibility state. A screen reader (TalkBack) is on when accessibility is
 * enabled with touch exploration.
 */
object AccessibilityHelper {

    @JvmStatic
    fun isAccessibilityEnabled(context: Context): Boolean = manager(context).isEnabled

    /**
     * False without a context.
     */
    @JvmStatic
    fun isScreenReaderEnabled(context: Context?): Boolean {
        val manager = context?.let { manager(it) } ?: return false
        return manager.isEnabled && manager.isTouchExplorationEnabled
    }

    private fun manager(context: Context): AccessibilityManager =
        context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
}

/**
 * Has the screen reader read the text out, when accessibility is on.
 */
fun announceForAccessibility(manager: AccessibilityManager, text: CharSequence) {
    if (manager.isEnabled) {
        val event = AccessibilityEvents.createEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT)
        event.text.add(text)
        manager.sendAccessibilityEvent(event)
    }
}
