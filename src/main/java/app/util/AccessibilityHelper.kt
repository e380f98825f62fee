package app.util

import android.content.Context
import android.view.accessibility.AccessibilityManager

/**
 * Asks the system's accessibility manager what assistance is on.
 */
object AccessibilityHelper {

    private fun manager(context: Context): AccessibilityManager =
        context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

    /**
     * Whether any accessibility service is on.
     */
    @JvmStatic
    fun isAccessibilityEnabled(context: Context): Boolean = manager(context).isEnabled

    /**
     * Whether a screen reader (a service with touch exploration, such as TalkBack) is on.
     */
    @JvmStatic
    fun isScreenReaderEnabled(context: Context): Boolean =
        manager(context).let { it.isEnabled && it.isTouchExplorationEnabled }

    @JvmStatic
    fun isTalkBackEnabled(context: Context): Boolean = isScreenReaderEnabled(context)

    @JvmStatic
    fun isTalkbackOn(context: Context): Boolean = isScreenReaderEnabled(context)
}
