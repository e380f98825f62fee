/*
 * Builds ACTION_SEND intents for a card. share sends text with an optional image URI string, and
 * shareView captures a view to an image URI through AppUtils. Both open the system chooser with no
 * title.
 */
package com.britezo.ovia.timeline.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.britezo.ovia.utils.AppUtils

/**
 * Shares a timeline card: its text and image, or a picture of the card's view.
 */
object TimelineShareUtil {

    @JvmStatic
    fun share(activity: Activity, text: String?, imageUri: String?) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_TEXT, text)
        if (imageUri.isNullOrEmpty()) {
            intent.type = "text/plain"
        } else {
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri))
            // Lets the receiving app open the image stream.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        activity.startActivity(Intent.createChooser(intent, null))
    }

    @JvmStatic
    fun shareView(activity: Activity, view: View?) {
        // A null view, or a capture that yields no URI, returns without showing a chooser.
        if (view == null) return
        val uri = AppUtils.captureViewToUri(view) ?: return
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
