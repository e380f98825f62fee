package device

import android.content.Context

/** Facts about the device the app runs on. */
object DeviceUtils {

    /** True on tablets: the smallest screen width is at least 600dp (the sw600dp bucket). */
    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600
}
