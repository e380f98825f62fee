package web

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Opens pages in a Chrome custom tab, where the device has a browser that offers custom tabs.
 */
object CustomTabLauncher {

    /** The url without surrounding whitespace; null stays null. */
    @JvmStatic
    fun cleanUrl(url: String?): String? = url?.trim()

    /** True when some browser on the device supports custom tabs. */
    @JvmStatic
    fun isAvailable(context: Context?): Boolean =
        context != null && CustomTabsClient.getPackageName(context, null) != null

    @JvmStatic
    fun launch(context: Context?, url: String) {
        context ?: return
        CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url))
    }
}
