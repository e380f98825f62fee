/*
 * Two helpers for card text: copyToClipboard puts it on the system clipboard, and shareText sends
 * it as plain text through the chooser.
 */
package com.britezo.ovia.timeline.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent

/**
 * Copy and share helpers for timeline card text.
 */
object VisibilityScrollListener {

    @JvmStatic
    fun copyToClipboard(activity: Activity, text: String?) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip has a null label, and setting it replaces whatever the clipboard held.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }

    @JvmStatic
    fun shareText(activity: Activity, text: String?) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        // A null chooser title leaves the system's default heading.
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
