package web

/** Something that loads a url with extra request headers, as a WebView does. */
internal interface UrlView {
    fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>)
}
