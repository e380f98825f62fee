/*
 * Loads a URL in the view with the caller's headers plus ovia-requested-with, which replaces any
 * caller value under that name.
 */
package web

internal class HeaderedUrlLoader(private val view: UrlView) {
    fun loadUrl(url: String, requestedWithHeader: String, headers: Map<String, String>?) {
        val allHeaders = HashMap<String, String>()
        if (headers != null) {
            allHeaders.putAll(headers)
        }
        allHeaders["ovia-requested-with"] = requestedWithHeader
        view.loadUrl(url, allHeaders)
    }
}
