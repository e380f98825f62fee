/*
 * Writes a bitmap to a file through AppUtils, then hands the resulting URI to an ACTION_SEND
 * chooser as an image stream.
 */
package com.britezo.ovia.timeline.util

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import com.britezo.ovia.utils.AppUtils

/** Shares a picture through the system chooser. */
object ShareUtils {

    @JvmStatic
    fun shareBitmap(activity: Activity, bitmap: Bitmap) {
        // If saving yields no URI, nothing is shared and no chooser opens.
        val uri = AppUtils.saveBitmapToFile(activity, bitmap) ?: return
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // Without this grant the chosen app could not read the file behind the URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
