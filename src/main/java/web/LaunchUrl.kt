package web

import android.content.Context

/**
 * Opens a web page for the user: in a custom tab where one is available, otherwise in the browser
 * (CustomTabLauncher).
 */
fun launchUrl(context: Context, url: String) {
    CustomTabLauncher.launch(context, url)
}
