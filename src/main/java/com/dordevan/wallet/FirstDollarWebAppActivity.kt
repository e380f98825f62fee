/*
 * Hosts one web page in a Compose screen: the URL from the launch intent is loaded into an
 * embedded WebView beneath a toolbar that has a back control and a centred title. The page client
 * hides the progress overlay when a page finishes, and it sends each navigation to a custom tab, a
 * separate web view screen, a link handler, or back into the same view. The chrome client passes
 * file-chooser requests to the media picker and returns the chosen file as a URI. The system back
 * gesture steps through the WebView history first and closes the activity only when there is no
 * history left.
 */
@file:OptIn(ExperimentalComposeUiApi::class)

package com.dordevan.wallet

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.viewinterop.AndroidView
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandTheme
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.views.ProgressOverlay
import com.britezo.ovia.ui.activity.BaseActivity
import com.britezo.ovia.ui.fragment.webview.OviaWebView
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.utils.DeepLinkUtils
import com.britezo.ovia.utils.MediaContentPicker
import resources.R
import theme.AppTheme
import timber.log.Timber
import urls.toUrlString
import web.CustomTabLauncher
import web.WebViewFragment
import java.io.File

class FirstDollarWebAppActivity : BaseActivity() {

    /**
     * Replaced when the web view is built and released in onDestroy, so the chrome client always
     * calls whichever instance is current.
     */
    private lateinit var mediaContentPicker: MediaContentPicker
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var initialUrl: String? = null
    /**
     * Compose state, so Content recomposes when PageClient changes it; it starts at PROGRESS, so
     * the overlay shows until the first page finishes.
     */
    private var progressState by mutableStateOf(ProgressShowToggle.State.PROGRESS)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before setContent because createWebView reads it when the view is built; without
        // the extra it stays null and no page is loaded.
        initialUrl = intent.getStringExtra("extra_url")
        mediaContentPicker = MediaContentPicker(this)
        setContent {
            AppTheme {
                FirstDollarPageWithToolbar { Content() }
            }
        }
    }

    @Composable
    private fun Content() {
        Box(modifier = Modifier) {
            OviaWebView()
            // The overlay is declared after the web view in the Box, so it draws on top and covers
            // the page while loading.
            if (progressState == ProgressShowToggle.State.PROGRESS) {
                ProgressOverlay()
            }
        }
    }

    @Composable
    private fun FirstDollarPageWithToolbar(content: @Composable (PaddingValues) -> Unit) {
        // The result is not used; the Scaffold keeps its default modifier.
        Modifier.semantics { testTagsAsResourceId = true }
        Scaffold(
            topBar = {
                AppBarContent()
            },
            content = content
        )
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun AppBarContent() {
        TopAppBar(
            title = { ToolbarRow() },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = BrandTheme.colors.toolbarBackground
            ),
        )
    }

    @Composable
    private fun ToolbarRow() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(AppDimens.toolbarHeight()),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The visible button sits on the left and a hidden copy on the right, so the weighted
            // title is centred between two equal widths.
            OviaUpButton()
            val title = stringResource(R.string.toolbar_title)
            Text(
                text = title,
                modifier = Modifier
                    .weight(weight = 1f)
                    .clearAndSetSemantics {
                        heading()
                        contentDescription = title
                        testTag = "header"
                        testTagsAsResourceId = true
                    },
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = ThemeColors.toolbarContent(),
                    fontSize = AppDimens.toolbarTitleSize(),
                    fontFamily = AppTypography.titleFontFamily(),
                    textAlign = TextAlign.Center
                )
            )
            // Takes the same space as the real button, but its transparent tint and cleared
            // semantics keep it invisible and out of the accessibility tree.
            OviaUpButton(isVisible = false)
        }
    }

    @Composable
    private fun OviaUpButton(isVisible: Boolean = true) {
        val modifier = if (isVisible) {
            Modifier
        } else {
            Modifier.clearAndSetSemantics { }
        }
        val tint = if (isVisible) ThemeColors.toolbarContent() else ThemeColors.transparent()
        IconButton(onClick = { finish() }, modifier = modifier) {
            UpButtonContent(tint)
        }
    }

    @Composable
    private fun UpButtonContent(tint: Color) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                painter = painterResource(R.drawable.ic_up_arrow),
                contentDescription = stringResource(R.string.up_button_description),
                tint = tint
            )
            Text(
                text = stringResource(R.string.up_button_label),
                modifier = Modifier.padding(start = AppDimens.spacingSmall()),
                color = tint,
                fontFamily = AppTypography.bodyFontFamily()
            )
        }
    }

    @Composable
    private fun OviaWebView() {
        // Holds the view the factory creates so that BackHandler can reach it; onRelease sets it
        // back to null so a released view is not used.
        val webViewState = remember { mutableStateOf<WebView?>(null) }
        AndroidView(
            factory = { createWebView(webViewState, it) },
            onRelease = { webViewState.value = null }
        )

        BackHandler {
            // For example, after the user opens two links from the start page, two back presses
            // return to the start page and a third closes the activity.
            if (webViewState.value != null && webViewState.value?.canGoBack() == true) {
                webViewState.value?.goBack()
            } else {
                finish()
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun createWebView(webViewState: MutableState<WebView?>, context: Context) = com.britezo.ovia.ui.fragment.webview.OviaWebView(this).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Set before loadUrl below, so the first navigation already runs through the progress and
        // routing logic.
        webViewClient = PageClient()
        with(settings) {
            javaScriptEnabled = true
        }
        mediaContentPicker.release()
        // The old picker is released and a new one is bound to this activity each time a view is
        // created.
        mediaContentPicker = MediaContentPicker(this@FirstDollarWebAppActivity)
        with(settings) {
            domStorageEnabled = true
        }
        focusable = View.FOCUSABLE
        isFocusableInTouchMode = true
        webChromeClient = FileChooserClient()
        // Copied into a local so that the null-or-empty check smart-casts it for loadUrl.
        val url = initialUrl
        if (!url.isNullOrEmpty()) {
            loadUrl(url)
        }
        // Publishes the view only after it is fully configured.
        webViewState.value = this
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the picker and drops the pending chooser callback together with the activity.
        mediaContentPicker.release()
        filePathCallback = null
    }

    private inner class FileChooserClient : WebChromeClient() {
        private fun deliverFilePath(callback: ValueCallback<Array<Uri>>?, filePath: String) {
            // Turns the picked path into a file URI and delivers it as a one-element array, which
            // is the shape WebView expects.
            val uri = Uri.fromFile(File(filePath))
            callback?.onReceiveValue(arrayOf(uri))
        }

        private fun cancelFileChooser(callback: ValueCallback<Array<Uri>>?) {
            // A null value tells WebView the chooser was dismissed without a selection.
            callback?.onReceiveValue(null)
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?,
        ): Boolean {
            // Kept on the activity so that onDestroy can drop it.
            this@FirstDollarWebAppActivity.filePathCallback = filePathCallback
            mediaContentPicker.pickMedia(
                { filePath ->
                    deliverFilePath(filePathCallback, filePath)
                },
                {
                    cancelFileChooser(filePathCallback)
                }
            )
            // Returning true tells WebView that this client will answer the callback through one
            // of the two picker lambdas.
            return true
        }
    }

    private inner class PageClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Runs on every finished page, including later navigations; nothing here switches the
            // overlay back on.
            progressState = ProgressShowToggle.State.CONTENT
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // A request without a URL falls through and returns false below.
            if (request?.url != null) {
                val url = request.url.toUrlString()
                val context = this@FirstDollarWebAppActivity
                Timber.d("Determining if we should override url $url")
                val isDeepLink = DeepLinkUtils.isDeepLink(url)
                // isInternal becomes true when the URL is a deep link, an app URL, or both.
                var isInternal = false
                if (isDeepLink) {
                    isInternal = true
                }
                if (DeepLinkUtils.isAppUrl(url)) {
                    isInternal = true
                }
                // An app URL that is not a deep link opens in a custom tab when one is available;
                // for example, an app URL on a device without custom tab support skips this
                // branch.
                if (CustomTabLauncher.isAvailable(context) && !isDeepLink && isInternal) {
                    CustomTabLauncher.launch(context, url)
                    return true
                }
                // Any URL that is neither a deep link nor an app URL opens in a separate web view
                // screen rather than in this one.
                if (!isInternal) {
                    context.startActivity(WebViewFragment.createIntent(context, url))
                    return true
                }
                // Deep links, and app URLs when custom tabs are unavailable, are offered to the
                // link handler first.
                if (DeepLinkUtils.handleDeepLink(context, url)) {
                    return true
                }
                // If the handler declines, the URL loads in the current view; returning true means
                // WebView does not also load it itself.
                view?.loadUrl(url)
                return true
            }
            // Reached when the request has no URL, so WebView proceeds with its own loading.
            return false
        }
    }

    companion object {
        /**
         * Entry point for callers: it stores the URL under the same extra key that onCreate reads.
         */
        fun launch(context: Context, url: String) {
            val intent = Intent(context, FirstDollarWebAppActivity::class.java)
            intent.putExtra("extra_url", url)
            context.startActivity(intent)
        }
    }
}
