package com.britezo.ovia.ui.fragment.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The app's web view (the wallet web app shows its pages in one); its callers configure the
 * settings and clients.
 */
open class OviaWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : WebView(context, attrs)
