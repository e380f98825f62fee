package com.britezo.ovia.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the links that text and deep links carry: web pages of other sites and the app's own
 * deep links go out through ACTION_VIEW (the app's deep links come back to IntentFilterActivity).
 */
object DeeplinkHandler {

    fun isWebUrl(url: String?): Boolean {
        val scheme = url?.let { Uri.parse(it).scheme } ?: return false
        return scheme.equals("http", true) || scheme.equals("https", true)
    }

    fun shouldOpenExternally(url: String?): Boolean = DeepLinkUtils.isExternalUrl(url)

    fun openLink(context: Context, url: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
        }
    }

    /** The video a "video" deep link names in its url parameter. */
    fun getVideoUrl(uri: Uri?): String? = DeepLinkUtils.getUrl(uri)
}
