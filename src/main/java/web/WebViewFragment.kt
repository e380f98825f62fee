/*
 * Shows a URL in a WebView inside BaseFragmentHolderActivity, configured entirely from the
 * arguments bundle that the companion factories build. onCreate resolves the URL by cleaning it
 * and adding user parameters where needed, and reads the title, share and redirect flags.
 * onViewCreated sets up the WebView and calls loadUrl. WebClient sends each navigation to custom
 * tabs, launchFirstDollarWebApp, in-app deep links or the WebView itself, and finishes the
 * activity on device-auth success or close-webview requests. After a page loads it shows the
 * content and may adopt the page title.
 */
package web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import appres.LayoutRes
import appres.MenuRes
import app.resources.StringRes
import app.resources.ViewIds
import com.britezo.ovia.data.network.INetworkInfoProvider
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.utils.ProgressToggleController
import com.britezo.ovia.utils.DeepLinkUtils
import errordialog.ErrorMessage
import phrase.PhraseBuilder
import app.AppPreferences
import timber.log.Timber
import urls.toUrlString

@Suppress("TooManyFunctions")
open class WebViewFragment : BaseWebFragment() {
    /**
     * config and appInfo are read by resolveUrl during onCreate, so both must be assigned before
     * it runs.
     */
    lateinit var config: AppPreferences

    lateinit var appInfo: INetworkInfoProvider

    /**
     * Receives a context and a URL accepted by DeepLinkUtils.isDollarWebApp, and every caller
     * finishes the activity right after it.
     */
    lateinit var launchFirstDollarWebApp: Function2<Context, String, Unit>

    private lateinit var defaultTitle: String
    private var webView: WebView? = null
    private var progressToggle: ProgressToggleController? = null
    /**
     * Set only by reloadUrl. The next onPageFinished clears it and the back history.
     */
    private var pageLoading = false
    private var url: String? = null
    private lateinit var title: String
    private var isShare = false
    /**
     * Both redirect flags default to true when the argument key is missing, as happens with
     * bundles from buildBundle alone.
     */
    private var customTabsRedirect = true
    private var closeAfterRedirect = true
    private var hasCustomTitle = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        val arguments = requireArguments()
        defaultTitle = getString(StringRes.tracking_title_url)
        url = resolveUrl(arguments.getString(PARAM_URL))
        // The default applies only when the key is missing or maps to null, so an explicitly empty
        // title stays empty and hasCustomTitle becomes false.
        title = arguments.getString(PARAM_TITLE, defaultTitle)
        isShare = arguments.getBoolean(PARAM_IS_SHARE, false)
        customTabsRedirect = arguments.getBoolean(PARAM_CUSTOM_TABS_REDIRECT, true)
        closeAfterRedirect = arguments.getBoolean(PARAM_CLOSE_WEBVIEW_AFTER_REDIRECT, true)
        // With no title argument, title is defaultTitle, so this is true unless that string is
        // empty and onCreateView then sets it as the activity title.
        hasCustomTitle = title.isNotEmpty()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The share item appears only when requested and the resolved URL is non-empty.
        if (isShare && !url.isNullOrEmpty()) {
            inflater.inflate(MenuRes.share, menu)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (hasCustomTitle) {
            val activity = requireActivity()
            activity.setTitle(title)
        }

        return inflater.inflate(LayoutRes.fragment_web_view, container, false)
    }

    override fun onDestroy() {
        // Drops the reference before the base teardown, so later WebClient callbacks and loads see
        // null and do nothing.
        webView = null
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == ViewIds.action_share) {
            shareUrl()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressToggle = ProgressToggleController(
            activity,
            view,
            ViewIds.web_view,
            ProgressShowToggle.State.PROGRESS
        )
        webView = view.findViewById(ViewIds.web_view)
        webView?.let {
            // The back key walks the page history before the screen handles it.
            it.setOnKeyListener(this::handleBackKey)
            it.webViewClient = WebClient()
            it.settings.javaScriptEnabled = true
            // Only rich-content URLs get a chrome client, script-opened windows, focusability and
            // DOM storage.
            if (DeepLinkUtils.isRichContent(url)) {
                it.webChromeClient = WebChromeClient()
                it.settings.javaScriptCanOpenWindowsAutomatically = true
                it.focusable = View.FOCUSABLE
                it.isFocusableInTouchMode = true
                it.settings.domStorageEnabled = true
            }
        }
        // Must run after webView is assigned, because loadUrl loads into it.
        loadUrl()
    }

    override fun screenName(): String = "WebViewFragment"

    private fun handleBackKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        // Consumes only the key-up of back and only when the page has history, otherwise returns
        // false and leaves back to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            webView?.let { webView ->
                if (webView.canGoBack()) {
                    this.webView?.goBack()
                    return true
                }
            }
        }
        return false;
    }

    private fun shareUrl() {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        val builder = StringBuilder()
        builder.append(
            PhraseBuilder.from(resources, StringRes.share_app)
                .put("share_app_url", "https://www.app.example/join/?utm_channel=inapp&utm_adset=usershare")
                .build()
        ).append("\n")
        // The shared link drops everything from the first '?', so path?id=7 becomes path, and a
        // null url shares only the invitation text.
        url?.let { url1 ->
            if (url1.contains("?")) {
                val sharedUrl = url1.substring(0, url1.indexOf("?"))
                builder.append(sharedUrl)
            } else {
                builder.append(url1)
            }
        }

        sharingIntent.putExtra(Intent.EXTRA_TEXT, builder.toString())
        // The same text is also put under sms_body.
        sharingIntent.putExtra("sms_body", builder.toString())

        startActivity(Intent.createChooser(sharingIntent, getString(StringRes.select_a_social_media)))
    }

    private fun resolveUrl(url: String?): String? {
        // Cleaning comes first. User code, app mode and user type are appended only when
        // DeepLinkUtils says the cleaned, non-empty URL needs them, and null or empty results pass
        // through unchanged.
        var url = CustomTabLauncher.cleanUrl(url)
        if (url != null && url.isNotEmpty() && DeepLinkUtils.needsParams(url)) {
            url = DeepLinkUtils.addParams(
                url,
                config.getUserCode(),
                config.getAppMode().mode.toString(),
                appInfo.getUserType()
            )
        }
        return url
    }

    protected fun finishActivity() {
        activity?.finish()
    }

    protected fun loadUrl() {
        Timber.d("Loading URL $url")

        // URLs accepted by isDollarWebApp go to launchFirstDollarWebApp and finish the activity
        // without touching the WebView, and the activity finishes even when there is no context.
        // Otherwise a non-empty url is loaded, and null or empty loads nothing.
        url.takeIf { DeepLinkUtils.isDollarWebApp(it) }
            ?.also {
                context?.let { context1 -> launchFirstDollarWebApp(context1, it) }
                finishActivity()
            }
            ?:run {
                url?.takeIf(String::isNotEmpty)?.let { url1 ->
                    webView?.loadUrl(url1)
                }
            }

    }

    protected fun reloadUrl(url: String?) {
        Timber.d("Being asked to reload URL $url")
        val resolved = resolveUrl(url)
        Timber.d("Actually loading URL $resolved")
        // Returns before changing any state when resolution gives null or empty.
        if (resolved == null || resolved.isEmpty()) return
        // The arguments keep the unresolved URL, so a recreated fragment resolves it again in
        // onCreate, while this.url holds the resolved form.
        requireArguments().putString(PARAM_URL, url)
        this.url = resolved
        // Makes the finish of this load clear the back history, so back cannot return to the page
        // shown before the reload.
        pageLoading = true
        webView?.loadUrl(resolved)
    }

    /**
     * Sets the error, then switches to the error state, and does nothing until onViewCreated has
     * created the toggle.
     */
    protected fun showError(error: ErrorMessage?) {
        progressToggle?.showError(error)
        progressToggle?.setState(ProgressShowToggle.State.ERROR)
    }

    /**
     * Decides where each navigation goes and reacts to page finishes. It reads the fragment's
     * flags and title state, so it only works as an inner class of a live fragment.
     */
    private inner class WebClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // A request without a URL is left to the WebView's default loading.
            if (request == null || request.url == null) return false
            val urlStr = request.url.toUrlString()
            Timber.d("Determining if we should override url $urlStr")
            val isDollarWebApp = DeepLinkUtils.isDollarWebApp(urlStr)
            // isExternal is true for URLs that are neither internal nor accepted by
            // isDollarWebApp.
            val isExternal = !DeepLinkUtils.isInternal(urlStr) && !isDollarWebApp

            // Together these conditions send only internal URLs to custom tabs, and only when
            // redirecting is enabled and custom tabs are available. The activity then closes
            // unless closeAfterRedirect is false.
            if (customTabsRedirect && CustomTabLauncher.isAvailable(context) && !isDollarWebApp && !isExternal) {
                CustomTabLauncher.launch(context, urlStr)
                if (closeAfterRedirect) finishActivity()
                return true
            }

            if (isDollarWebApp) {
                context?.let { context1 -> launchFirstDollarWebApp(context1, urlStr) }
                finishActivity()
                return true
            }

            // Deep links the app opens itself stop here. Everything left, external URLs included,
            // loads in this WebView, and the method still returns true.
            if (context != null && DeepLinkUtils.openInApp(context!!, urlStr)) return true

            view?.loadUrl(urlStr)

            return true
        }

        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            // Always returns null, so every request is fetched normally. The URL is only checked
            // to finish the activity with RESULT_OK on device-auth success or on any URL
            // containing close-webview.
            val url = request?.url?.toString()
            Timber.d("Determining if we should intercept request $url")
            if (url?.startsWith("https://user.app.example/device-auth?status=success") == true
                || url?.contains("close-webview") == true
            ) {
                activity?.setResult(Activity.RESULT_OK)

                finishActivity()
            }
            return null
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // Clears history once, after the load started by reloadUrl finishes.
            if (pageLoading) {
                pageLoading = false
                webView?.clearHistory()
            }
            // Skips the progress switch when the fragment is no longer attached.
            if (activity != null) {
                progressToggle?.setState(ProgressShowToggle.State.CONTENT)
            }
            val pageTitle = view?.title
            // The page title is adopted only when title still equals defaultTitle and the page has
            // one. A page title equal to the URL sets the activity title to null instead.
            if (title == defaultTitle && !pageTitle.isNullOrEmpty()) {
                val activityOrNull = activity
                activityOrNull?.title = pageTitle.takeIf { it != url }
            }
        }
    }

    companion object {
        const val PARAM_URL = "url"
        const val PARAM_TITLE = "title"
        const val PARAM_IS_SHARE = "is_share"
        const val PARAM_CUSTOM_TABS_REDIRECT = "custom_tabs_redirect"
        const val PARAM_CLOSE_WEBVIEW_AFTER_REDIRECT = "close_webview_after_redirect"

        /**
         * Every factory opens WebViewFragment by name in BaseFragmentHolderActivity. Bundles built
         * here through createIntentForUrl and createIntentWithShare lack the redirect keys, so
         * onCreate turns both flags on.
         */
        fun createIntent(context: Context?, url: String?) =
            createIntentForUrl(context, url, null)

        /**
         * closeAfterRedirect is always true here, and only customTabsRedirect can be turned off.
         */
        @JvmStatic
        @JvmOverloads
        fun createIntentWithRedirect(
            context: Context?, url: String?,
            title: String?,
            isShare: Boolean,
            customTabsRedirect: Boolean = true
        ): Intent =
            BaseFragmentHolderActivity.createLaunchIntent(
                context,
                "WebViewFragment",
                buildArguments(url, title, isShare, customTabsRedirect, true)
            )

        @JvmStatic
        fun createIntentForUrl(context: Context?, url: String?, title: String?) =
            createIntentWithShare(context, url, title, false)

        @JvmStatic
        fun createIntentWithShare(
            context: Context?,
            url: String?,
            title: String?,
            isShare: Boolean
        ): Intent {
            return BaseFragmentHolderActivity.createLaunchIntent(context, "WebViewFragment",
                buildBundle(url, title, isShare))

        }

        @JvmStatic
        fun buildBundle(url: String?, title: String?, isShare: Boolean): Bundle {
            // A null url or title is stored as a null mapping, which onCreate reads as missing, so
            // the title falls back to defaultTitle.
            return Bundle().apply {
                putString(PARAM_URL, url)
                putString(PARAM_TITLE, title)
                putBoolean(PARAM_IS_SHARE, isShare)
            }
        }

        fun buildArguments(
            url: String?,
            title: String?,
            isShare: Boolean,
            customTabsRedirect: Boolean,
            closeAfterRedirect: Boolean
        ): Bundle {
            val bundle = buildBundle(url, title, isShare)
            bundle.putBoolean(PARAM_CUSTOM_TABS_REDIRECT, customTabsRedirect)
            bundle.putBoolean(PARAM_CLOSE_WEBVIEW_AFTER_REDIRECT, closeAfterRedirect)

            return bundle
        }
    }
}
